package com.belrerel.lrw;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;
import com.belrerel.lrw.master.activity.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TmpAcctLayoutsTest {
    @Test
    public void layouts() throws Exception {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int[] ls = {R.layout.dialog_bottom_layout, R.layout.dialog_bottom_layout_main, R.layout.dialog_password,
            R.layout.dialog_layout_nickname, R.layout.dialog_layout_recharge, R.layout.dialog_layout_waring,
            R.layout.item_earning_detail, R.layout.item_trading_record, R.layout.item_information, R.layout.fragment_mine,
            R.layout.fragment_earning_detail, R.layout.fragment_inform_system, R.layout.fragment_inform_personage};
        for (int l : ls) LayoutInflater.from(a).inflate(l, null);
        Class[] cs = {MainActivity.class, RegisterActivity.class, SettingActivity.class, InsertFeedback.class,
            AddBankCardActivity.class, AddIDnumberActivity.class, AddSendcodeActivity.class, AddSucceedActivity.class,
            PayPasswordActivity.class, DepositActivity.class, RechargeActivity.class, ResetpwdActivity.class,
            TradeSettingActivity.class, TradingRecordActivity.class, InformationActivity.class};
        for (Class c : cs) {
            System.out.println("start " + c.getSimpleName());
            Robolectric.buildActivity(c).setup();
        }
        Intent i = new Intent().putExtra("bankName", "工商银行").putExtra("payAcntCode", "6222001234").putExtra("chargeLimit", 5000);
        Robolectric.buildActivity(CancelSignCardActivity.class, i).setup();
        ActivityController<TradingRecordActivity> t = Robolectric.buildActivity(TradingRecordActivity.class).setup();
        t.get().findViewById(R.id.rl_earningDetail).performClick();
        assertTrue(t.get().findViewById(R.id.rl_earningDetail).isSelected());
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0xffff7f00, ((TextView) ((android.view.ViewGroup) m.findViewById(R.id.btn_container_home)).getChildAt(0)).getCurrentTextColor());
    }
}
