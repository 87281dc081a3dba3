/*
 * Dialog pinned to the bottom of the screen at full width, with a transparent window so only the
 * layout's own drawing shows. It inflates the given layout, can force one view's height, and sends
 * taps on the listed views to a single listener. It never dismisses itself on a tap, so the
 * listener decides when to close it.
 */
package com.belrerel.lrw.master.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹框：viewMainId对应的控件高度设为底部导航栏高度mainHeight，点击ids中任一控件时回调监听
 */
public class BottomDialog extends Dialog implements View.OnClickListener {
    private int layoutResID;
    private int[] ids;
    private int viewMainId;
    private int mainHeight;
    private OnBottomMenuItemClickListener listener;

    public BottomDialog(Context context, int layoutResID, int[] ids, int viewMainId, int mainHeight) {
        super(context);
        this.layoutResID = layoutResID;
        this.ids = ids;
        this.viewMainId = viewMainId;
        this.mainHeight = mainHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android only accepts window features before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(layoutResID);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the window to the full screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        View viewMain = findViewById(viewMainId);
        // A missing view or a height of zero or less leaves the layout's own height in place.
        if (viewMain != null && mainHeight > 0) {
            viewMain.getLayoutParams().height = mainHeight;
        }
        // Every id must exist in the layout: findViewById returns null for a missing one and this
        // call then throws NullPointerException.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(BottomDialog dialog, View view);
    }

    public void setOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onBottomMenuItemClick(this, v);
        }
    }
}
