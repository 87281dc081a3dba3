/*
 * ScrollView that reports whether it sits at its top or bottom edge for pull gestures.
 */
package com.belrerel.lrw.master.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {
    private boolean canPullUp = true;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        View child = getChildAt(0);
        // At the bottom once scrollY reaches child height minus view height, so 1500 and 1000 need
        // 500; a child shorter than the view, or no child, counts as at the bottom.
        return canPullUp && (child == null || getScrollY() >= child.getHeight() - getMeasuredHeight());
    }
}
