/*
 * Centred dialog that passes each tap on a listed view to its listener and leaves closing entirely
 * to that listener.
 */
package com.belrerel.lrw.master.widget;

import android.content.Context;
import android.view.View;

/**
 * 居中输入弹框：点击ids中任一控件时回调监听，由调用者决定是否关闭
 */
public class CenterPwdDialog extends CenterBaseDialog {
    private OnCenterItemClickListener listener;

    public CenterPwdDialog(Context context, int layoutResID, int[] ids) {
        super(context, layoutResID, ids);
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterPwdDialog dialog, View view);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // No dismiss here, so without a listener the dialog can only be closed by code or the back
        // key.
        if (listener != null) {
            listener.OnCenterItemClick(this, v);
        }
    }
}
