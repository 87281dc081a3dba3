/*
 * Drives the Trade tab, the product detail with its buy, sell and revoke panels, stock management,
 * history, pending and deliver screens under Robolectric. It checks screen texts against sums
 * worked out from the seed, and the backend's wallets, orders and holdings afterwards. Each test
 * starts from a reset backend. Orders are placed either straight in the backend with place, or
 * through a panel whose confirm dialog is checked line by line. Backend access takes the lock on
 * b, and pullWhileBusy holds that lock across a whole refresh.
 */
package com.belrerel.lrw;

import static com.belrerel.lrw.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerel.lrw.backend.Backend;
import com.belrerel.lrw.backend.Trade;
import com.belrerel.lrw.master.activity.*;
import com.belrerel.lrw.master.fragment.*;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 13-20: the Trade tab, product detail, buy, sell, revoke, stock management, history, pending and deliver.
 * Seed: M1001 (13900000001) holds P1001 2000 at 9.8 and P1002 500 at 20.5 and offers 500 P1001 at 10.8 and
 * 200 P1002 at 21.5; M1002 (13900000002) holds P1001 1000 at 10.2 and offers 300 at 11.0; last prices 10.5, 21.0.
 */
@RunWith(AppTestRunner.class)
public class TradingTest {
    /**
     * SELLER and OTHER are the two seeded members. The phones logged in with abc12345 start with
     * nothing to sell, as the refusal tests show.
     */
    private static final String SELLER = "13900000001", OTHER = "13900000002", PWD = "lrw123456";
    /**
     * TEA is the name shown for P1001 and VASE the name for P1002.
     */
    private static final String TEA = "云南古树普洱茶饼", VASE = "景德镇青花瓷瓶";
    private Backend b;

    @Before
    public void setUp() throws Exception {
        b = backend();
        b.reset();
    }

    /**
     * Sets the text of a field found under any root view, so it works for panels as well as
     * activities.
     */
    private static void type(View root, int id, String text) {
        ((android.widget.EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Waits for the exact text, not a prefix.
     */
    private static void see(View root, int id, String text) {
        until(text, () -> text(root, id).equals(text));
    }

    private static ListView rows(View root, int id, int count) {
        ListView list = (ListView) root.findViewById(id);
        until(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds the row fresh from the adapter, so rows that are off screen can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    /** The confirm dialog shown last: its lines, then 确定. */
    private static void confirm(String... lines) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog lines in order: name, unit price, quantity, then done/remaining. Passing
        // fewer lines checks only the first ones.
        int[] ids = {R.id.tv_nameBuying, R.id.tv_priceBuying, R.id.tv_numBuying, R.id.tv_wanchengBuying};
        for (int i = 0; i < lines.length; i++) {
            assertEquals(lines[i], ((TextView) d.findViewById(ids[i])).getText().toString());
        }
        // Toasts are cleared so that the check that follows sees only what this confirmation
        // caused.
        ShadowToast.reset();
        d.findViewById(R.id.dialog_sure).performClick();
    }

    /** Recharge through the app's screen, then the bank's confirmation. */
    private void money(String id, int amount) {
        // Recharging through the screen leaves a pending record. The wait is for the newest record
        // to belong to id.
        View r = Robolectric.buildActivity(RechargeActivity.class).setup().get().getWindow().getDecorView();
        type(r, R.id.et_bankName, "中国工商银行");
        type(r, R.id.et_bankCardCode, "6222020200001111111");
        type(r, R.id.et_bankUserName, "张三");
        type(r, R.id.et_amount, "" + amount);
        r.findViewById(R.id.tv_rechargeSure).performClick();
        until("recharge", () -> {
            synchronized (b) {
                return b.finance.records.size() > 0 && b.finance.records.get(b.finance.records.size() - 1).memberId.equals(id);
            }
        });
        synchronized (b) {
            // Confirming that record with true must succeed, which puts the amount in the wallet,
            // for example 20000 in the buy test.
            assertTrue(b.finance.confirm(b.finance.records.get(b.finance.records.size() - 1).id, true));
        }
    }

    private String place(String phone, String product, boolean buy, double price, int quantity) {
        synchronized (b) {
            // Places the order straight in the backend; the tests expect null back for an accepted
            // order.
            return b.trade.place(b.accounts.byPhone(phone).id, product, buy, price, quantity);
        }
    }

    private Map<String, Object> holding(String id, String product) {
        synchronized (b) {
            // Holdings are maps keyed by field name. Returns the one whose productUuid matches, or
            // null.
            for (Map<String, Object> h : b.trade.holdings(id)) {
                if (h.get("productUuid").equals(product)) {
                    return h;
                }
            }
        }
        return null;
    }

    private Trade.Order lastOrder() {
        synchronized (b) {
            // Returns the newest order; the seeded three keep the list non-empty in these tests.
            return b.trade.orders.get(b.trade.orders.size() - 1);
        }
    }

    /** The Trade tab of a started app. */
    private static MainActivity tradeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_container_trade).performClick();
        // tv_selling appearing marks the Trade tab as inflated.
        until("trade tab", () -> main.findViewById(R.id.tv_selling) != null);
        return main;
    }

    /** A holding of the Trade tab → its detail, with the prices loaded. */
    private static ProductDetailActivity holdingDetail(int position, int count, String endPrice) {
        MainActivity main = tradeTab();
        // Waits for count holdings, then taps the one at position.
        rows(main.getWindow().getDecorView(), R.id.lv_product_trade, count).performItemClick(null, position, 0);
        ProductDetailActivity d = next(main, ProductDetailActivity.class);
        // The last price showing marks the detail's prices as loaded.
        see(d.getWindow().getDecorView(), R.id.tv_endPrice, endPrice);
        return d;
    }

    /** A recommended product of the Home tab → its detail, with the prices loaded. */
    private static ProductDetailActivity homeDetail(String endPrice) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Home tab lists three recommended products, and the tests tap the first, the tea.
        rows(main.getWindow().getDecorView(), R.id.lv_recommend_home, 3).performItemClick(null, 0, 0);
        ProductDetailActivity d = next(main, ProductDetailActivity.class);
        see(d.getWindow().getDecorView(), R.id.tv_endPrice, endPrice);
        return d;
    }

    /** Opens a panel of the detail by its tab and returns the panel's view. */
    private static View panel(ProductDetailActivity d, int tab, Class<? extends Fragment> type) {
        d.findViewById(tab).performClick();
        // Waits for a visible fragment of that type that has a view, then returns the view of the
        // first fragment of that type.
        until("panel", () -> {
            for (Fragment f : d.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.isVisible()) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static void pull(PullToRefreshLayout layout, float from, float to) {
        // Scrolls the child to its end for an upward drag or to its top for a downward one. Thus
        // 600→200 loads more and 200→600 refreshes in the pending test.
        layout.getChildAt(0).scrollTo(0, from > to ? 100000 : 0);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
        // Two seconds of looper time let the gesture's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Pulls down the pull-to-refresh layout around this list. */
    private static void refresh(View list) {
        View layout = list;
        // Climbs from the list to the enclosing refresh_view; the list must sit inside one.
        while (layout.getId() != R.id.refresh_view) {
            layout = (View) layout.getParent();
        }
        pull((PullToRefreshLayout) layout, 200, 600);
    }

    /** Refreshes a list of two rows while the backend answers nothing: it shows no row its data lost. */
    private void pullWhileBusy(View root, int id) {
        ListView list = rows(root, id, 2);
        // The refresh runs while this thread holds b's lock. Meanwhile the list must lay out
        // exactly as many children as its adapter has rows.
        synchronized (b) {
            refresh(list);
            assertEquals(list.getAdapter().getCount(), list.getChildCount());
        }
        // Once the lock is released, the two rows come back.
        rows(root, id, 2);
    }

    // ---- the jobs ----

    @Test
    public void tradeTabShowsHeaderCountsTotalsAndHoldings() {
        login(SELLER, PWD);
        MainActivity main = tradeTab();
        View v = main.getWindow().getDecorView();
        // Header sums from the seed: stock 2000 + 500 = 2500. Cost 2000×9.8 + 500×20.5 = 19600 +
        // 10250 = 29850. Expected profit 2000×(10.5−9.8) + 500×(21.0−20.5) = 1400 + 250 = 1650.
        // The two offers give a selling count of 2.
        see(v, R.id.tv_username, "藏家老王");
        see(v, R.id.tv_selling, "出售中：2");
        assertEquals("采购中：0", text(v, R.id.tv_buying));
        see(v, R.id.tv_totalQuantity, "总库存：2500");
        assertEquals("总成本：29850.00元", text(v, R.id.tv_totalCost));
        assertEquals("今日涨幅：0.00元", text(v, R.id.tv_todayProfit));
        assertEquals("预计收益：1650.00元", text(v, R.id.tv_totalProfit));
        ListView list = rows(v, R.id.lv_product_trade, 2);
        View row = row(list, 1);
        assertEquals(VASE, text(row, R.id.tv_productName));
        // The vase row shows 300: the 500 held minus the 200 offered.
        assertEquals("300", text(row, R.id.tv_stockQuantity));
        assertEquals("20.50", text(row, R.id.tv_avgCost));
        list.performItemClick(null, 1, 0);
        ProductDetailActivity d = next(main, ProductDetailActivity.class);
        assertEquals(VASE, text(d, R.id.tv_productName));
    }

    @Test
    public void productDetailShowsFiguresFiveLevelsAndEachTradeOnce() {
        // OTHER's bid of 100 at 10.8 trades with SELLER's offer at 10.8, which makes 10.80 the
        // last price.
        assertNull(place(OTHER, "P1001", true, 10.8, 100));
        ProductDetailActivity d = homeDetail("10.80");
        View v = d.getWindow().getDecorView();
        assertEquals("昨收：10.50", text(v, R.id.tv_yesterdayEndPrice));
        assertEquals("今开：10.80", text(v, R.id.tv_todayFirstPrice));
        // The change from yesterday's 10.50 is 0.30 / 10.50 = 2.86%.
        assertEquals("2.86%", text(v, R.id.tv_todayProfitRate));
        assertEquals("委卖量：700", text(v, R.id.tv_totalBookSaleQuantity));
        assertEquals("委卖均价：10.89", text(v, R.id.tv_avgBookSalePrice));
        // The best sale level is the 400 left of the 500 offer at 10.80, then OTHER's 300 at
        // 11.00. The third level and the buy side are empty.
        see(v, R.id.tv_fiveSale01, "400");
        assertEquals("10.80", text(v, R.id.tv_fivesale01));
        assertEquals("11.00", text(v, R.id.tv_fivesale02));
        assertEquals("0", text(v, R.id.tv_fiveSale03));
        assertEquals("0.00", text(v, R.id.tv_fivebuying01));
        View mingxi = panel(d, R.id.tv_tabMingxi, ProductMingXiFragment.class);
        ListView trades = rows(mingxi, R.id.lv_noscroMingxi, 1);
        // After settling, the one trade must still be listed only once.
        settle();
        assertEquals(1, trades.getAdapter().getCount());
        assertEquals("100", text(row(trades, 0), R.id.tv_tradeQuantity));
    }

    @Test
    public void buyWithStepsAndShortcutsTradesAgainstTheBestOffer() {
        String me = login("13800000015", "abc12345");
        // The fresh member gets 20000 in cash.
        money(me, 20000);
        View p = panel(homeDetail("10.50"), R.id.tv_tabBuying, TradeBuyingFragment.class);
        // 20000 / 10.5 = 1904.76, shown as 1904. The price starts at the last price, 10.5, and
        // steps by 0.01.
        see(p, R.id.tv_numbuying, "可购入：1904吨");
        assertEquals("10.5", text(p, R.id.et_price));
        tap(p, R.id.tv_priceUp);
        assertEquals("10.51", text(p, R.id.et_price));
        tap(p, R.id.tv_priceDown);
        tap(p, R.id.tv_numUp);
        tap(p, R.id.tv_numUp);
        assertEquals("2", text(p, R.id.et_num));
        // Two steps up give 2, and 2 × 10.5 = 21.0.
        assertEquals("总计：21.0", text(p, R.id.tv_numtotal));
        // This shortcut fills in half the affordable quantity: 1904 / 2 = 952.
        tap(p, R.id.tv_spaceTwo);
        assertEquals("952", text(p, R.id.et_num));
        type(p, R.id.et_price, "10.8");
        // At 10.8 the affordable quantity is 20000 / 10.8 = 1851.85, shown as 1851. The order
        // total is 600 × 10.8 = 6480.
        assertEquals("可购入：1851吨", text(p, R.id.tv_numbuying));
        type(p, R.id.et_num, "600");
        assertEquals("总计：6480.0", text(p, R.id.tv_numtotal));
        tap(p, R.id.ll_buying);
        confirm("名称：" + TEA, "采购单价：10.8元", "采购数量：600吨");
        toast("恭喜您，委托买入成功");
        rows(p, R.id.lv_noscroTrade, 1);
        synchronized (b) {
            // 500 of the 600 fill against SELLER's offer at 10.8 and 100 stay open. Cash is 20000
            // − 6480 = 13520, and 100 × 10.8 = 1080 is frozen.
            assertEquals(13520, b.finance.wallet(me).amount, 0.001);
            assertEquals(1080, b.finance.wallet(me).unableAmount, 0.001);
            assertEquals(500, lastOrder().done);
            assertTrue(lastOrder().open);
        }
        assertEquals(500, holding(me, "P1001").get("stockTotalQuantity"));
        assertEquals(10.8, holding(me, "P1001").get("avgCost"));
    }

    @Test
    public void sellTheSecondHoldingTradesAgainstTheBestBid() {
        // OTHER's bid freezes 100 × 21.0 = 2100.
        assertNull(place(OTHER, "P1002", true, 21.0, 100));
        String me = login(SELLER, PWD);
        View p = panel(holdingDetail(1, 2, "21.00"), R.id.tv_tabSell, TradeSellFragment.class);
        // Sellable is 300: the 500 held minus the 200 already offered. This shortcut fills in all
        // of it.
        see(p, R.id.tv_numbuying, "可卖出：300");
        assertEquals(VASE, text(p, R.id.tv_stockcode));
        tap(p, R.id.tv_spaceOne);
        assertEquals("300", text(p, R.id.et_num));
        tap(p, R.id.ll_sell);
        confirm("名称：" + VASE, "采购单价：21.0元", "采购数量：300吨");
        toast("恭喜您，委托卖出成功");
        see(p, R.id.tv_numbuying, "可卖出：0");
        String other = b.accounts.byPhone(OTHER).id;
        synchronized (b) {
            // 100 of the 300 sell against the bid, so SELLER gains 2100 and reaches 202100, and
            // OTHER's frozen cash drops to 0. SELLER's locked stock is the earlier 200 plus the
            // 200 still offered, 400.
            assertEquals(202100, b.finance.wallet(me).amount, 0.001);
            assertEquals(0, b.finance.wallet(other).unableAmount, 0.001);
        }
        assertEquals(100, holding(other, "P1002").get("stockTotalQuantity"));
        assertEquals(400, holding(me, "P1002").get("stockLockQuantity"));
    }

    @Test
    public void revokeNamesTheOrdersProductAndItsRemainder() {
        // OTHER takes 100 of SELLER's 500 offer, which leaves 400 open.
        assertNull(place(OTHER, "P1001", true, 10.8, 100));
        String me = login(SELLER, PWD);
        View p = panel(holdingDetail(1, 2, "21.00"), R.id.tv_tabRevoke, TradeRevokeFragment.class);
        // The revoke panel lists both of SELLER's orders even from the vase's detail; row 1 is the
        // tea offer.
        ListView list = rows(p, R.id.lv_noscroTrade, 2);
        row(list, 1).findViewById(R.id.tv_btnRevoke).performClick();
        confirm("名称：" + TEA, "委托单价：10.8元", "委托数量：500吨", "已完成/未完成：100/400");
        toast("撤单成功");
        rows(p, R.id.lv_noscroTrade, 1);
        // After revoking, stock is 2000 − 100 sold = 1900, and none of it is locked.
        assertEquals(1900, holding(me, "P1001").get("stockQuantity"));
        assertEquals(0, holding(me, "P1001").get("stockLockQuantity"));
    }

    @Test
    public void stockManagementRevokesABuyAndASale() {
        // OTHER's bid freezes 50 × 20.0 = 1000.
        assertNull(place(OTHER, "P1002", true, 20.0, 50));
        String me = login(OTHER, PWD);
        MainActivity main = tradeTab();
        see(main.getWindow().getDecorView(), R.id.tv_buying, "采购中：1");
        main.findViewById(R.id.tv_stockManage).performClick();
        StockManagementActivity s = next(main, StockManagementActivity.class);
        ListView buys = rows(s.getWindow().getDecorView(), R.id.lv_noscroTrade, 1);
        View row = row(buys, 0);
        assertEquals("0/50", text(row, R.id.tv_alreadySalequantity));
        row.findViewById(R.id.tv_revoke).performClick();
        confirm("名称：" + VASE, "委托单价：20.0元", "委托数量：50吨", "已完成/未完成：0/50");
        toast("撤单成功");
        synchronized (b) {
            // Revoking the bid returns the 1000: cash 50000, frozen 0.
            assertEquals(50000, b.finance.wallet(me).amount, 0.001);
            assertEquals(0, b.finance.wallet(me).unableAmount, 0.001);
        }
        s.findViewById(R.id.tv_tabSell).performClick();
        // The sell list is the second fragment, so the wait is for two fragments.
        until("sell tab", () -> s.getSupportFragmentManager().getFragments().size() == 2);
        View sales = s.getSupportFragmentManager().getFragments().get(1).getView();
        row(rows(sales, R.id.lv_noscroTrade, 1), 0).findViewById(R.id.tv_revoke).performClick();
        confirm("名称：" + TEA, "委托单价：11.0元", "委托数量：300吨", "已完成/未完成：0/300");
        toast("撤单成功");
        rows(sales, R.id.lv_noscroTrade, 0);
        // Revoking the 300 offer frees that stock, giving 1000.
        assertEquals(1000, holding(me, "P1001").get("stockQuantity"));
    }

    @Test
    public void tradeHistoryListsTheMembersOrders() {
        login(SELLER, PWD);
        MainActivity main = tradeTab();
        main.findViewById(R.id.iv_transtrade).performClick();
        TradeHistoryActivity h = next(main, TradeHistoryActivity.class);
        // The first row is the vase offer of 200 at 21.50.
        View row = row(rows(h.getWindow().getDecorView(), R.id.lv_noscroTrade, 2), 0);
        assertEquals(VASE, text(row, R.id.tv_productName));
        assertEquals("卖出", text(row, R.id.tv_tradeType));
        assertEquals("价格：21.50", text(row, R.id.tv_tradePrice));
        assertEquals("数量：200吨", text(row, R.id.tv_tradeQuantity));
    }

    @Test
    public void pendingRefreshesAndLoadsMoreAndDeliverOpens() {
        PendingActivity p = Robolectric.buildActivity(PendingActivity.class).setup().get();
        // Pending starts with 10 rows. Pulling up loads 10 more, and the list must grow and lay
        // out all 20.
        rows(p.getWindow().getDecorView(), R.id.lv_product_pending, 10);
        PullToRefreshLayout layout = (PullToRefreshLayout) p.findViewById(R.id.refresh_view);
        ListView list = (ListView) p.findViewById(R.id.lv_product_pending);
        int height = list.getHeight();
        pull(layout, 600, 200);
        assertEquals(20, list.getAdapter().getCount());
        assertTrue("20 rows laid out", list.getHeight() > height && list.getChildCount() == 20);
        // Pulling down afterwards keeps the 20 rows.
        pull(layout, 200, 600);
        assertEquals(20, list.getAdapter().getCount());
        // The deliver screen opens and does not finish itself.
        DeliverApplyActivity d = Robolectric.buildActivity(DeliverApplyActivity.class).setup().get();
        assertFalse(d.isFinishing());
    }

    // ---- rules and error paths ----

    @Test
    public void badPriceOrQuantityIsRefusedOnBothPanels() {
        login("13800000016", "abc12345");
        ProductDetailActivity d = homeDetail("10.50");
        View buy = panel(d, R.id.tv_tabBuying, TradeBuyingFragment.class);
        // Empty fields, a price of 0 and a sell quantity of 0 are each refused.
        tap(buy, R.id.ll_buying);
        toast("价格或数量输入有误，请重新输入");
        type(buy, R.id.et_price, "0");
        type(buy, R.id.et_num, "5");
        tap(buy, R.id.ll_buying);
        toast("价格或数量输入有误，请重新输入");
        View sell = panel(d, R.id.tv_tabSell, TradeSellFragment.class);
        type(sell, R.id.et_num, "0");
        tap(sell, R.id.ll_sell);
        toast("价格或数量输入有误，请重新输入");
        synchronized (b) {
            // The order count stays at the seed's three.
            assertEquals(3, b.trade.orders.size());
        }
    }

    @Test
    public void steppersStopAtZero() {
        login("13800000017", "abc12345");
        ProductDetailActivity d = homeDetail("10.50");
        for (View p : new View[]{panel(d, R.id.tv_tabBuying, TradeBuyingFragment.class),
                panel(d, R.id.tv_tabSell, TradeSellFragment.class)}) {
            // Quantity steps down stop at 0, and a price of 0.01 stepped down twice stops at 0.0.
            tap(p, R.id.tv_numDown);
            tap(p, R.id.tv_numDown);
            assertEquals("0", text(p, R.id.et_num));
            type(p, R.id.et_price, "0.01");
            tap(p, R.id.tv_priceDown);
            tap(p, R.id.tv_priceDown);
            assertEquals("0.0", text(p, R.id.et_price));
        }
    }

    @Test
    public void ordersTheBackendRefusesShowItsMessage() {
        login("13800000018", "abc12345");
        ProductDetailActivity d = homeDetail("10.50");
        View buy = panel(d, R.id.tv_tabBuying, TradeBuyingFragment.class);
        // With no cash, the backend refuses buying 10 at 10.5; with no stock, it refuses the sale.
        // Each refusal message shows as the toast.
        type(buy, R.id.et_num, "10");
        tap(buy, R.id.ll_buying);
        confirm("名称：" + TEA, "采购单价：10.5元", "采购数量：10吨");
        toast("可用资金不足");
        View sell = panel(d, R.id.tv_tabSell, TradeSellFragment.class);
        type(sell, R.id.et_num, "10");
        tap(sell, R.id.ll_sell);
        confirm("名称：" + TEA);
        toast("可卖数量不足");
        // No order was added to the seed's three.
        synchronized (b) {
            assertEquals(3, b.trade.orders.size());
        }
    }

    @Test
    public void tappingAHoldingSwitchesProductAndNameOnBothPanels() {
        login(SELLER, PWD);
        ProductDetailActivity d = holdingDetail(0, 2, "10.50");
        View buy = panel(d, R.id.tv_tabBuying, TradeBuyingFragment.class);
        // Tapping the vase holding on the buy panel switches the product, the name and the price
        // to 21.0.
        rows(buy, R.id.lv_noscroTrade, 2).performItemClick(null, 1, 0);
        assertEquals(VASE, text(buy, R.id.tv_stockcode));
        type(buy, R.id.et_num, "1");
        tap(buy, R.id.ll_buying);
        confirm("名称：" + VASE, "采购单价：21.0元");
        toast("恭喜您，委托买入成功");
        assertEquals("P1002", lastOrder().productId);
        View sell = panel(d, R.id.tv_tabSell, TradeSellFragment.class);
        // Sellable tea is 2000 − 500 offered = 1500; the vase holding gives 300.
        see(sell, R.id.tv_numbuying, "可卖出：1500");
        rows(sell, R.id.lv_noscroTrade, 2).performItemClick(null, 1, 0);
        assertEquals("可卖出：300", text(sell, R.id.tv_numbuying));
        type(sell, R.id.et_num, "1");
        tap(sell, R.id.ll_sell);
        confirm("名称：" + VASE);
        toast("恭喜您，委托卖出成功");
        assertEquals("P1002", lastOrder().productId);
        assertFalse(lastOrder().buy);
    }

    @Test
    public void refreshingListsShowNoRowTheyLost() {
        login(SELLER, PWD);
        // Tests the Trade tab list first, then the holding lists on the buy and sell panels.
        pullWhileBusy(tradeTab().getWindow().getDecorView(), R.id.lv_product_trade);
        ProductDetailActivity d = holdingDetail(0, 2, "10.50");
        pullWhileBusy(panel(d, R.id.tv_tabBuying, TradeBuyingFragment.class), R.id.lv_noscroTrade);
        pullWhileBusy(panel(d, R.id.tv_tabSell, TradeSellFragment.class), R.id.lv_noscroTrade);
    }

    @Test
    public void aRefusedTotalsReplyOrAThinBookLeavesNoStaleFigure() {
        login(SELLER, PWD);
        View v = tradeTab().getWindow().getDecorView();
        // With the totals route refused, the refresh must leave 2500 as it was.
        see(v, R.id.tv_totalQuantity, "总库存：2500");
        b.route("/report/trade/profitInfo/*", c -> Backend.fail("登录已失效"));
        refresh(v.findViewById(R.id.lv_product_trade));
        settle();
        assertEquals("总库存：2500", text(v, R.id.tv_totalQuantity));
        ProductDetailActivity d = holdingDetail(0, 2, "10.50");
        View[] panels = {panel(d, R.id.tv_tabBuying, TradeBuyingFragment.class), panel(d, R.id.tv_tabSell, TradeSellFragment.class)};
        for (View p : panels) {
            // Both panels first show 11.0 as the tea's second sale level.
            see(p, R.id.tv_fivesale02, "11.0");
        }
        // The five-level route now answers one sale level and no bids for any product.
        b.route("/trade/fiveRangeInfo", c -> Backend.ok(Map.of("bookSaleInfos", List.of(Map.of("price", 21.5, "quantity", 200)),
                "bookBuyInfos", List.of())));
        for (View p : panels) {
            // Switching to the vase must show its single level and -- for the second level, not
            // the tea's 11.0.
            rows(p, R.id.lv_noscroTrade, 2).performItemClick(null, 1, 0);
            see(p, R.id.tv_fivesale01, "21.5");
            assertEquals("--", text(p, R.id.tv_fivesale02));
        }
    }

    @Test
    public void recreatedPanelsKeepTheirProductAndPrice() {
        login(SELLER, PWD);
        // Rebuilds the detail from the intent that holdingDetail used, for the tea at 10.50.
        ActivityController<ProductDetailActivity> c = Robolectric.buildActivity(ProductDetailActivity.class,
                holdingDetail(0, 2, "10.50").getIntent()).setup();
        see(c.get().getWindow().getDecorView(), R.id.tv_endPrice, "10.50");
        panel(c.get(), R.id.tv_tabBuying, TradeBuyingFragment.class);
        panel(c.get(), R.id.tv_tabSell, TradeSellFragment.class);
        // Recreating the activity also recreates its fragments.
        c.recreate();
        int panels = 0;
        // Each recreated buy or sell panel still names the tea and steps its price from 10.50 to
        // 10.51, and there must be exactly two such panels.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof TradeBuyingFragment || f instanceof TradeSellFragment) {
                assertEquals(TEA, text(f.getView(), R.id.tv_stockcode));
                tap(f.getView(), R.id.tv_priceUp);
                assertEquals("10.51", text(f.getView(), R.id.et_price));
                panels++;
            }
        }
        assertEquals(2, panels);
        settle();
    }
}
