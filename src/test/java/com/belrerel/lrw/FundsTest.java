/*
 * Drives the app's funds screens end to end under Robolectric, then checks what the screens show
 * and what the in-process Backend holds. It covers opening an account, the Mine figures,
 * withdrawal, recharge, the signed card and pay password, funds records and messages, and the
 * refusals along each path. Each test starts from a reset backend and logs in through the Drive
 * helpers. It reaches a screen by tapping from Mine or by building the activity directly, and
 * confirms dialogs with dialog(). pullUp and rows test paging with a real touch gesture, while
 * last() reads backend state under the lock on b.
 */
package com.belrerel.lrw;

import static com.belrerel.lrw.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerel.lrw.backend.Backend;
import com.belrerel.lrw.backend.Finance;
import com.belrerel.lrw.master.activity.*;
import com.belrerel.lrw.master.fragment.*;
import com.belrerel.lrw.master.utils.NumberUtils;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 6-12: open an account, Mine's overview, withdraw, recharge, the signed card and pay password, the funds records
 * and messages; and the rules they rest on. Seed: M1001 (13900000001) has 200000 in cash, an ICBC card ending 4567
 * (limit 50000), pay password 123456, and stock held since 2026-11-20.
 */
@RunWith(AppTestRunner.class)
public class FundsTest {
    /**
     * RICH is the seeded account with cash and a signed card. NEW is a phone with no card, so Mine
     * offers account opening for it. PWD logs in both. CARD is the number the account-opening path
     * is expected to accept, and openAccount finds it stored afterwards.
     */
    private static final String RICH = "13900000001", NEW = "13712345678", PWD = "lrw123456", CARD = "6228480000000000001";
    /**
     * Set afresh by setUp before each test. Tests both read its state and replace its routes.
     */
    private Backend b;

    @Before
    public void setUp() throws Exception {
        // Reset per test, so assertions such as assertNull(last()) and the exact wallet sums see
        // only this test's changes on top of the seed.
        b = backend();
        b.reset();
    }

    /** Types into the dialog shown last and confirms it. */
    private static void dialog(int field, String text) {
        // Takes whichever dialog was shown last, so the caller must have triggered it first. The
        // field id is looked up inside that dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(field)).setText(text);
        // Clearing toasts before the click means a later toast check can only match a toast that
        // this confirmation produced.
        ShadowToast.reset();
        d.findViewById(R.id.dialog_sure).performClick();
    }

    /** The app started after a login, on Mine, with its figures come. */
    private static MainActivity mine(String phone) {
        // Logs in through Drive with the shared PWD before the activity is built.
        login(phone, PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_container_mine).performClick();
        // The Mine fragment must be visible before its figures can be read. settle then lets its
        // replies land.
        until("mine", () -> view(main, MineFragment.class) != null);
        settle();
        return main;
    }

    private static View view(android.support.v4.app.FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the root view of the first visible fragment of that type, or null while none is
        // visible; the until conditions wait on that null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /** Mine → one of its icons or rows: the screen it opens. */
    private static <T extends Activity> T open(MainActivity main, int id, Class<T> type) {
        // Clearing the queue first means the peek below only sees an activity this click started,
        // not one left from login or an earlier step.
        shadowOf(main).clearNextStartedActivities();
        view(main, MineFragment.class).findViewById(id).performClick();
        until("opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, type);
    }

    /** Scrolls the list of this pull-to-refresh view to its end and pulls up: the next page. */
    private static void pullUp(View root, int count) {
        // Selecting the last row and waiting until it is the last visible one puts the list at its
        // end before the drag starts.
        ListView list = (ListView) root.findViewById(R.id.lv_noscroTrade);
        list.setSelection(list.getCount() - 1);
        until("scrolled", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        View layout = root.findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        // A press at y 400, dragged to y 0 and released, makes a 400 px upward pull at a fixed x.
        // The event times are t, t+10 and t+20 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 0, 0));
        // Advances the main looper two seconds so that delayed work posted by the gesture runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Then waits for the adapter to reach count, for example 10 rows before one page and 20
        // after.
        rows(root, count);
    }

    private static ListView rows(View root, int count) {
        ListView list = (ListView) root.findViewById(R.id.lv_noscroTrade);
        // The adapter can still be null before the first reply, hence the check before getCount.
        until(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a new row view, so the text comes from the
        // adapter's data at that position whether or not the row is on screen.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private Finance.Record last() {
        // Reads under b's monitor, the same lock the tests take around other backend state.
        // Returns null when there are no records.
        synchronized (b) {
            return b.finance.records.isEmpty() ? null : b.finance.records.get(b.finance.records.size() - 1);
        }
    }

    /** The bottom dialog (no card yet) → 立即开户 → card → ID: the code screen; with rules, the card and ID rules on the way. */
    private AddSendcodeActivity toCode(MainActivity main, String name, boolean rules) {
        // The account-opening dialog shows for a phone without a card, such as NEW, after the
        // caller has tapped into it.
        until("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_actAccount).performClick();
        AddBankCardActivity card = next(main, AddBankCardActivity.class);
        type(card, R.id.et_usernameCard, name);
        if (rules) {
            // With rules, an unknown card number is tried first and must be refused with a toast
            // before CARD is typed.
            type(card, R.id.et_bankcodeCard, "6200000000000000001");
            tap(card, R.id.btn_toAddID);
            toast("暂未查询到该卡，请重新输入");
        }
        type(card, R.id.et_bankcodeCard, CARD);
        tap(card, R.id.btn_toAddID);
        // The card screen finishing marks the number as accepted. next then takes the ID screen it
        // started.
        until("card", () -> card.isFinishing());
        AddIDnumberActivity id = next(card, AddIDnumberActivity.class);
        // The ID screen shows the bank found for CARD and carries over the name typed on the card
        // screen.
        assertEquals("中国农业银行", text(id, R.id.tv_cardtype));
        assertEquals(name, text(id, R.id.et_usernameCard));
        if (rules) {
            // ID screen rules: empty fields are refused. Then an ID number that differs from the
            // accepted one only in its last digit is also refused.
            tap(id, R.id.btn_toSendCode);
            toast("请完善个人信息");
            type(id, R.id.et_IDnumber, "440304199001011234");
            type(id, R.id.et_phoneNumber, NEW);
            tap(id, R.id.btn_toSendCode);
            toast("认证失败，请填写正确信息");
        }
        type(id, R.id.et_IDnumber, "440304199001011233");
        type(id, R.id.et_phoneNumber, NEW);
        tap(id, R.id.btn_toSendCode);
        until("id", () -> id.isFinishing());
        return next(id, AddSendcodeActivity.class);
    }

    @Test
    public void openAccount() {
        login(NEW, PWD);
        // Starts MainActivity from the intent the login left, so it receives what that intent
        // carries rather than a bare launch.
        Intent afterLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, afterLogin).setup().get();
        AddSendcodeActivity code = toCode(main, "张三", false);
        code.findViewById(R.id.ll_sendCode).performClick();
        // The countdown label appearing shows that the code request went out, so the backend now
        // holds a code for NEW.
        until("code sent", () -> text(code, R.id.tv_sendCodes).endsWith("秒后重新获取"));
        // Reads the code the backend issued for NEW.
        type(code, R.id.et_phoneCode, b.accounts.code(NEW));
        tap(code, R.id.btn_toSafecode);
        until("signed", () -> code.isFinishing());
        PayPasswordActivity pay = next(code, PayPasswordActivity.class);
        settle();
        // The pay password is typed here and again in the confirmation dialog, and the two must
        // match.
        type(pay, R.id.pw_payeditText, "135790");
        tap(pay, R.id.btn_pwdpay);
        // Cleared so that the peek below waits only for the screen started after the confirmation.
        shadowOf(pay).clearNextStartedActivities();
        dialog(R.id.pw_payeditText, "135790");
        until("done", () -> shadowOf(pay).peekNextStartedActivity() != null);
        next(pay, AddSucceedActivity.class);
        // The backend must now hold the card, the real name and the pay password under NEW's
        // member id.
        String id = b.accounts.byPhone(NEW).id;
        assertEquals(CARD, b.finance.cards.get(id).cardNo);
        assertEquals("张三", b.accounts.byPhone(NEW).realName);
        assertEquals("135790", b.finance.payPasswords.get(id));
    }

    @Test
    public void overview() {
        String id = b.accounts.byPhone(RICH).id;
        synchronized (b) {
            // Frozen cash of 500 is set before Mine loads, so the figures below include it.
            b.finance.wallet(id).unableAmount = 500;
        }
        MainActivity main = mine(RICH);
        View v = view(main, MineFragment.class);
        double value = b.trade.marketValue(id);
        // Total = cash 200000 + frozen 500 + market value. The expected text is formatted with
        // NumberUtils.getDouble so it matches the screen's format.
        assertEquals(NumberUtils.getDouble(200500 + value), text(v, R.id.tv_sumAmount));
        assertEquals(NumberUtils.getDouble(value), text(v, R.id.tv_totalValue));
        assertEquals(NumberUtils.getDouble(b.trade.totalProfit(id)), text(v, R.id.tv_totalProfit));
        assertEquals("200000.00元", text(v, R.id.tv_amount02));
        assertEquals("500.00元", text(v, R.id.tv_unableAmount));
        // The pie's first slice is the frozen 500 and the second is the 200000 cash.
        List<SliceValue> slices = ((PieChartView) v.findViewById(R.id.chartPie)).getPieChartData().getValues();
        assertEquals(500f, slices.get(0).getValue(), 0.01);
        assertEquals(200000f, slices.get(1).getValue(), 0.01);
        // The eye icon toggles masking: the first tap hides the figures as ****, the second
        // restores them.
        v.findViewById(R.id.iv_isVisible).performClick();
        assertEquals("****", text(v, R.id.tv_sumAmount));
        assertEquals("****元", text(v, R.id.tv_amount02));
        v.findViewById(R.id.iv_isVisible).performClick();
        assertEquals("200000.00元", text(v, R.id.tv_amount02));
        // Masks again before the pull-down refresh; the mask must survive the new figures
        // arriving.
        v.findViewById(R.id.iv_isVisible).performClick();
        ((PullToRefreshLayout) v.findViewById(R.id.refresh_view)).autoRefresh();
        settle();
        assertEquals("****元", text(v, R.id.tv_amount02));
    }

    @Test
    public void withdraw() {
        MainActivity main = mine(RICH);
        DepositActivity d = open(main, R.id.iv_deposit, DepositActivity.class);
        // The card label names the bank and the seeded card's last four digits. The amount is
        // typed only after it loads.
        until("card", () -> text(d, R.id.tv_bankName).equals("中国工商银行（尾号4567）"));
        settle();
        type(d, R.id.et_rechargeNum, "1000");
        tap(d, R.id.tv_depositSure);
        // The seeded pay password 123456 confirms the withdrawal.
        dialog(R.id.pw_payeditText, "123456");
        toast("提现申请成功");
        Finance.Wallet w = b.finance.wallet(b.accounts.byPhone(RICH).id);
        // 1000 moves from cash to frozen: cash 200000 → 199000, frozen 0 → 1000. The record has
        // direction 0 and state ING.
        assertEquals(199000, w.amount, 0.001);
        assertEquals(1000, w.unableAmount, 0.001);
        assertEquals(0, last().direction);
        assertEquals("ING", last().state);
    }

    @Test
    public void recharge() {
        MainActivity main = mine(RICH);
        RechargeActivity r = open(main, R.id.iv_recharge, RechargeActivity.class);
        type(r, R.id.et_bankName, "招商银行");
        type(r, R.id.et_bankCardCode, "6214830000000001");
        type(r, R.id.et_bankUserName, "王建国");
        type(r, R.id.et_amount, "3000");
        tap(r, R.id.tv_rechargeSure);
        until("confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The pending record already exists while the confirmation dialog is up, with direction 1
        // and the typed 3000.
        assertEquals(1, last().direction);
        assertEquals("ING", last().state);
        assertEquals(3000, last().amount, 0.001);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // Confirming the dialog closes the recharge screen.
        assertTrue(r.isFinishing());
        // No log line may contain the payer's card number or name.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("6214830000000001") || l.msg.contains("王建国")));
    }

    /** With no public key no pay password goes out as "null"; a failed re-login keeps the stored login. */
    @Test
    public void payPasswordScreensWithoutBackend() {
        login(RICH, PWD);
        // Both routes answer null, so no public key can be fetched and the re-login gets no reply.
        b.route("/finance/getPublicKey", c -> null);
        b.route("/member/login", c -> null);
        PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        settle();
        // The stored login id survives the failed re-login.
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("LRWLoginUser", 0).getString("memberVoId", null));
        type(pay, R.id.pw_payeditText, "135790");
        tap(pay, R.id.btn_pwdpay);
        dialog(R.id.pw_payeditText, "135790");
        // Setting the pay password reports failure instead of completing.
        toast("设置失败，请稍后重试");
        ResetpwdActivity r = Robolectric.buildActivity(ResetpwdActivity.class).setup().get();
        settle();
        type(r, R.id.pw_payeditText, "123456");
        tap(r, R.id.btn_resetpwd);
        // Checking the old password on the reset screen fails in the same way.
        toast("操作失败，请稍后重试");
    }

    @Test
    public void signedCardAndPayPassword() {
        MainActivity main = mine(RICH);
        // For RICH, who has a card, this row opens the signed-card screen. For NEW,
        // openAccountRules shows it raising the account-opening dialog instead.
        CancelSignCardActivity c = open(main, R.id.rl_trading, CancelSignCardActivity.class);
        assertEquals("中国工商银行", text(c, R.id.tv_bankName));
        assertEquals("4567", text(c, R.id.tv_cardCode));
        // The limit shows as a whole number.
        assertEquals("50000元", text(c, R.id.tv_chargeLimit));
        c.findViewById(R.id.rl_resetpwd).performClick();
        ResetpwdActivity r = next(c, ResetpwdActivity.class);
        settle();
        // The old password is checked first. Only then does the dialog for the new password
        // appear, and it is asked for twice.
        type(r, R.id.pw_payeditText, "123456");
        tap(r, R.id.btn_resetpwd);
        until("new password", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialog(R.id.pw_payeditText, "654321");
        dialog(R.id.pw_payeditText, "654321");
        toast("密码修改成功");
        assertEquals("654321", b.finance.payPasswords.get(b.accounts.byPhone(RICH).id));

        // TradeSettingActivity is built with the signed-card screen's intent so it gets the same
        // extras. Its rows open the reset screen and the card screen, which shows the same last
        // four digits.
        Intent extras = c.getIntent();
        TradeSettingActivity t = Robolectric.buildActivity(TradeSettingActivity.class, extras).setup().get();
        t.findViewById(R.id.rl_resetpwd).performClick();
        next(t, ResetpwdActivity.class);
        t.findViewById(R.id.rl_feedback).performClick();
        assertEquals("4567", text(next(t, CancelSignCardActivity.class), R.id.tv_cardCode));
    }

    @Test
    public void records() {
        MainActivity main = mine(RICH);
        // Makes eleven recharges of 1 to 11. Each waits on the record count so they are stored in
        // order, and n is the final copy the lambda needs.
        for (int i = 1; i <= 11; i++) {
            RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
            type(r, R.id.et_bankName, "招商银行");
            type(r, R.id.et_bankCardCode, "6214830000000001");
            type(r, R.id.et_bankUserName, "王建国");
            type(r, R.id.et_amount, "" + i);
            r.findViewById(R.id.tv_rechargeSure).performClick();
            int n = i;
            until("recharge " + i, () -> b.finance.records.size() == n);
        }
        synchronized (b) {
            // Only the last recharge, of 11, is confirmed, so cash becomes 200011 and the other
            // ten stay pending.
            b.finance.confirm(last().id, true);
        }
        TradingRecordActivity t = open(main, R.id.rl_settings, TradingRecordActivity.class);
        View v = view(t, TradingRecordFragment.class);
        // The first page holds 10 rows, newest first: row 0 is the confirmed 11 and row 1 is the
        // pending 10.
        ListView list = rows(v, 10);
        assertEquals("充值", row(list, 0, R.id.tv_titleInfor));
        assertEquals("完成", row(list, 0, R.id.tv_rechargeResultType));
        assertEquals("+ 11.00", row(list, 0, R.id.tv_amount));
        assertEquals("余额：200011.00元", row(list, 0, R.id.tv_amountCurrent));
        assertEquals("处理中", row(list, 1, R.id.tv_rechargeResultType));
        // Takes the real route out of the backend's private routes map so it can be put back after
        // the failure.
        Backend.Route real = ReflectionHelpers.<Map<String, Backend.Route>>getField(b, "routes").get("/finance/queryRecharge");
        // While the page request fails, pulling up must leave the 10 rows as they were.
        b.route("/finance/queryRecharge", c -> Backend.fail("系统繁忙"));
        pullUp(v, 10);
        settle();
        // Once the route is restored, the next pull-up adds an eleventh row at position 10: the
        // oldest recharge, of 1.
        b.route("/finance/queryRecharge", real);
        pullUp(v, 11);
        assertEquals("+ 1.00", row(list, 10, R.id.tv_amount));

        // Earnings start with 10 days. After loading 20, row 0 still shows the same day, so the
        // new page was appended rather than replacing the list.
        t.findViewById(R.id.rl_earningDetail).performClick();
        until("earnings", () -> view(t, EarningDetailFragment.class) != null);
        View e = view(t, EarningDetailFragment.class);
        ListView days = rows(e, 10);
        assertEquals("库存数量：2500", row(days, 0, R.id.tv_totalQuantity));
        String first = row(days, 0, R.id.tv_createDateDay);
        pullUp(e, 20);
        assertEquals(first, row(days, 0, R.id.tv_createDateDay));
    }

    @Test
    public void messages() {
        InformationActivity info = open(mine(RICH), R.id.tv_message, InformationActivity.class);
        View v = view(info, InformPersonageFragment.class);
        rows(v, 10);
        pullUp(v, 20);
        // After loading more, the list has scrolled past its first row.
        assertTrue(rows(v, 20).getFirstVisiblePosition() > 0);
    }

    @Test
    public void openAccountRules() {
        MainActivity main = mine(NEW);
        // NEW has no card, so this row brings up the dialog that toCode waits for.
        view(main, MineFragment.class).findViewById(R.id.rl_trading).performClick();
        AddSendcodeActivity code = toCode(main, "李四", true);
        // The refusals come in order: an empty code, a code before any was requested, then a wrong
        // code.
        tap(code, R.id.btn_toSafecode);
        toast("请输入验证码");
        type(code, R.id.et_phoneCode, "123456");
        tap(code, R.id.btn_toSafecode);
        toast("请先获取验证码");
        code.findViewById(R.id.ll_sendCode).performClick();
        until("code sent", () -> b.accounts.code(NEW) != null);
        // Picks a code sure to differ from the issued one: 111111 if the backend issued 000000,
        // otherwise 000000.
        type(code, R.id.et_phoneCode, b.accounts.code(NEW).equals("000000") ? "111111" : "000000");
        tap(code, R.id.btn_toSafecode);
        toast("验证码错误");
        // A pay password followed by a different confirmation is refused.
        PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class).setup().get();
        settle();
        type(pay, R.id.pw_payeditText, "135790");
        tap(pay, R.id.btn_pwdpay);
        dialog(R.id.pw_payeditText, "135791");
        toast("密码不一致，请重新输入");
        String id = b.accounts.byPhone(NEW).id;
        // None of the failed steps stored a card or a pay password.
        assertNull(b.finance.cards.get(id));
        assertNull(b.finance.payPasswords.get(id));
    }

    @Test
    public void payPasswordWithdrawAndRechargeRules() {
        MainActivity main = mine(RICH);
        ResetpwdActivity r = Robolectric.buildActivity(ResetpwdActivity.class).setup().get();
        settle();
        // A wrong old password is refused on the reset screen.
        type(r, R.id.pw_payeditText, "111111");
        tap(r, R.id.btn_resetpwd);
        toast("密码错误");
        DepositActivity d = open(main, R.id.iv_deposit, DepositActivity.class);
        until("card", () -> text(d, R.id.tv_bankName).contains("4567"));
        settle();
        // Withdrawal refusals in turn: no amount, then 300000 against 200000 in cash, then a wrong
        // pay password.
        tap(d, R.id.tv_depositSure);
        toast("请输入提现金额");
        type(d, R.id.et_rechargeNum, "300000");
        tap(d, R.id.tv_depositSure);
        dialog(R.id.pw_payeditText, "123456");
        toast("可用余额不足");
        type(d, R.id.et_rechargeNum, "100");
        tap(d, R.id.tv_depositSure);
        dialog(R.id.pw_payeditText, "111111");
        toast("支付密码错误");
        // A recharge with an amount but no payer fields is refused.
        RechargeActivity c = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        type(c, R.id.et_amount, "100");
        tap(c, R.id.tv_rechargeSure);
        toast("请完善付款信息");
        // After all the refusals, cash is untouched and no funds record exists.
        assertEquals(200000, b.finance.wallet(b.accounts.byPhone(RICH).id).amount, 0.001);
        assertNull(last());
    }
}
