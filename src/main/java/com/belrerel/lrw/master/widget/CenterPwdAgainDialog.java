package com.belrerel.lrw.master.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * 居中输入弹框：点击ids中任一控件时回调监听，由调用者决定是否关闭
 */
public class CenterPwdAgainDialog extends Dialog implements View.OnClickListener {
    private int layoutResID;
    private int[] ids;
    private OnCenterItemClickListener listener;

    public CenterPwdAgainDialog(Context context, int layoutResID, int[] ids) {
        super(context);
        this.layoutResID = layoutResID;
        this.ids = ids;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(layoutResID);
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterPwdAgainDialog dialog, View view);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.OnCenterItemClick(this, v);
        }
    }
}
