/*
 * ListView that allows pulling only at its ends, with setters that switch each direction off.
 */
package com.belrerel.lrw.master.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {
    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        if (!canPullDown) {
            return false;
        }
        View first = getChildAt(0);
        // An empty list always allows pulling down; otherwise the first item must be position 0
        // with its top not above the list's top.
        return getCount() == 0 || (getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        if (!canPullUp) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        // Bottom case: the last item is visible and its bottom lies inside the list; with 20
        // items, last visible position 19 and a bottom of 800 in an 800-high list qualifies.
        return getCount() == 0 || (getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getMeasuredHeight());
    }
}
