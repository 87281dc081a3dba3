/*
 * Input limited to six characters, drawn as a grey six-cell grid with one black dot per typed
 * character; super.onDraw is not called, so the digits and any hint never appear.
 */
package com.belrerel.lrw.master.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位支付密码输入框：六个格子，每输入一位显示一个圆点
 */
public class PassWordEditText extends EditText {
    private static final int LENGTH = 6;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PassWordEditText(Context context) {
        this(context, null);
    }

    public PassWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One pixel is taken off so the right and bottom border strokes stay inside the view; a
        // 601-pixel width gives cells 100 wide.
        float w = (getWidth() - 1f) / LENGTH, h = getHeight() - 1f;
        paint.setColor(Color.parseColor("#CCCCCC"));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, w * LENGTH, h, paint);
        // Five inner dividers at w, 2w up to 5w split the outer rectangle into six cells.
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(w * i, 0, w * i, h, paint);
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < length(); i++) {
            // Dot centred in cell i; with w 100 and h 80 the radius is 10 and the first centre is
            // at x 50.
            canvas.drawCircle(w * i + w / 2, h / 2, Math.min(w, h) / 8, paint);
        }
    }
}
