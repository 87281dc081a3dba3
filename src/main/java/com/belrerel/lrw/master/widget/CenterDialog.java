/*
 * Centred dialog that closes on any listed tap and then notifies its optional listener.
 */
package com.belrerel.lrw.master.widget;

import android.content.Context;
import android.view.View;

/**
 * 居中弹框：点击ids中任一控件时关闭弹框并回调监听
 */
public class CenterDialog extends CenterBaseDialog {
    private OnCenterItemClickListener listener;

    public CenterDialog(Context context, int layoutResID, int[] ids) {
        super(context, layoutResID, ids);
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterDialog dialog, View view);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog closes even with no listener set, and the listener
        // cannot keep it open.
        dismiss();
        if (listener != null) {
            listener.OnCenterItemClick(this, v);
        }
    }
}
