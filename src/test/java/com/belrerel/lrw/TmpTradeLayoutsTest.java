package com.belrerel.lrw;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;
import com.belrerel.lrw.master.activity.*;
import com.belrerel.lrw.master.adapter.*;
import com.belrerel.lrw.master.domain.*;
import com.belrerel.lrw.master.fragment.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpTradeLayoutsTest {
    @Test
    public void layouts() throws Exception {
        Robolectric.buildActivity(TradeHistoryActivity.class).setup();
        Robolectric.buildActivity(PendingActivity.class).setup().get().findViewById(R.id.iv_isEntrust).performClick();
        Robolectric.buildActivity(DeliverApplyActivity.class).setup();
        StockManagementActivity s = Robolectric.buildActivity(StockManagementActivity.class).setup().get();
        s.findViewById(R.id.tv_tabSell).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.findViewById(R.id.tv_tabSell).isSelected());
        Robolectric.buildActivity(UserDetailActivity.class, new Intent().putExtra("memberId", "m1")).setup();
        Intent i = new Intent().putExtra("productId", "p1").putExtra("productName", "大米").putExtra("proSalesPrice", 12.5);
        ProductDetailActivity p = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
        for (int id : new int[]{R.id.tv_tabMingxi, R.id.tv_tabBuying, R.id.tv_tabSell, R.id.tv_tabRevoke, R.id.tv_tabFive, R.id.tv_tabBuying}) {
            p.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("大米", ((TextView) p.findViewById(R.id.tv_productName)).getText().toString());
        ((EditText) p.findViewById(R.id.et_num)).setText("3");
        p.findViewById(R.id.ll_buying).performClick();
        p.getSupportFragmentManager().beginTransaction().add(new TradeFragment(), "t").commitNow();
        p.getSupportFragmentManager().beginTransaction().add(new RepertorySellFragment(), "r").commitNow();
        List<TradeProfitInfo> tp = new ArrayList<>(); TradeProfitInfo t = new TradeProfitInfo(); t.setProductName("x"); tp.add(t);
        List<MingxiInfo> mx = new ArrayList<>(); mx.add(new MingxiInfo());
        List<TradeHistoryInfo> th = new ArrayList<>(); th.add(new TradeHistoryInfo());
        List<RevokeInfo> rv = new ArrayList<>(); RevokeInfo r = new RevokeInfo(); r.setTradeBookType("buy"); rv.add(r);
        List<StockManageInfo> sm = new ArrayList<>(); StockManageInfo m = new StockManageInfo(); m.setCreateDate("2024-01-01 10:00"); sm.add(m);
        BaseAdapter[] as = {new MyMarketBuyingAdapter(p, tp), new MyTradeAdapter(p, tp), new MyUserDetailAdapter(p, tp),
            new MyMingXiAdapter(p, mx), new MyTradeHistoryAdapter(p, th), new MyPendingAdapter(p, 1), new MyRepertoryAdapter(p, 1),
            new MyTradesAdapter(p, 1), new MyMarketAdapter(p, 1), new MyMarketRevokeAdapter(p, rv, null), new MyStockManageAdapter(p, sm, null)};
        for (BaseAdapter a : as) a.getView(0, null, new FrameLayout(p));
    }
}
