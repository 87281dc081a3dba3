/*
 * Runs a countdown that disables the button view and shows the remaining seconds on each tick,
 * then restores the original text and re-enables the button when it finishes. As with any
 * CountDownTimer, nothing happens until start() is called.
 */
package com.belrerel.lrw.master.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 验证码倒计时：type 0 时文字本身是按钮，type 1 时按钮是外层layout
 */
public class CountDownTimerUtils extends CountDownTimer {
    private View layout;
    private TextView textView;
    private int type;
    private CharSequence text;

    public CountDownTimerUtils(View layout, TextView textView, long millisInFuture, long countDownInterval, int type) {
        super(millisInFuture, countDownInterval);
        this.layout = layout;
        this.textView = textView;
        this.type = type;
        // The label is captured at construction, so onFinish restores the text as it was then.
        this.text = textView.getText();
    }

    /**
     * Falls back to the text view when type is 1 but no layout was given.
     */
    private View button() {
        return type == 1 && layout != null ? layout : textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button().setClickable(false);
        button().setEnabled(false);
        // Rounds up to whole seconds: with 59001 ms left, (59001 + 999) / 1000 = 60.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        button().setEnabled(true);
        button().setClickable(true);
    }
}
