/*
 * Settings screen with two rows. One opens ResetpwdActivity; the other passes the bank name,
 * payment account code and charge limit this screen was started with on to CancelSignCardActivity.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrerel.lrw.R;

/**
 * 交易设置
 */
public class TradeSettingActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_resetpwd;
    private RelativeLayout rl_feedback;
    private String bankName;
    private String payAcntCode;

    private int chargeLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_setting);

        Intent intent = getIntent();
        bankName = intent.getStringExtra("bankName");
        payAcntCode = intent.getStringExtra("payAcntCode");
        // Defaults to 0 when the starting intent has no chargeLimit extra; the two strings stay
        // null when their extras are absent.
        chargeLimit = intent.getIntExtra("chargeLimit", 0);
        initView();


    }

    private void initView() {
        rl_resetpwd = (RelativeLayout) findViewById(R.id.rl_resetpwd);
        rl_resetpwd.setOnClickListener(this);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_feedback.setOnClickListener(this);
    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two rows match no case and do nothing.
        switch (v.getId()) {
            case R.id.rl_resetpwd:
                startActivity(new Intent(TradeSettingActivity.this, ResetpwdActivity.class));
                break;

            case R.id.rl_feedback:
                //解除绑定
                Intent intent = new Intent(TradeSettingActivity.this, CancelSignCardActivity.class);
                // The three values are forwarded unchanged, under the same keys they were read
                // with in onCreate.
                intent.putExtra("bankName", bankName);
                intent.putExtra("payAcntCode", payAcntCode);
                intent.putExtra("chargeLimit", chargeLimit);
                startActivity(intent);
                break;
        }
    }
}
