/*
 * Shared setup for centred dialogs: untitled, transparent window, the given layout, and this
 * dialog as the click listener of each listed view. It leaves onClick to subclasses, which decide
 * whether a tap dismisses.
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

/**
 * 居中弹框的共同部分：layoutResID布局居中显示，ids中的控件点击时交给onClick
 */
abstract class CenterBaseDialog extends Dialog implements View.OnClickListener {
    private int layoutResID;
    private int[] ids;

    CenterBaseDialog(Context context, int layoutResID, int[] ids) {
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
        // A null ids array, or an id absent from the layout, throws NullPointerException here.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }
}
