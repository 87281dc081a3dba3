/*
 * Pull-to-refresh container that moves its first child by hand rather than scrolling it.
 * onFinishInflate adds a text header and footer; onLayout stacks header, content and footer and
 * shifts all three by the current pull offset. dispatchTouchEvent tracks vertical drags, updates
 * the offset and a five-value state, cancels the child's own handling while pulling, and on
 * release either snaps back or pins the header or footer and calls the listener. The caller ends a
 * refresh or load with refreshFinish or loadmoreFinish, which clear the offset.
 */
package com.belrerel.lrw.master.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局：唯一的子控件是实现Pullable的内容控件，头部和底部用文字提示自动添加
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * The finish methods show the failure text for any value other than SUCCEED.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3, LOADING = 4;
    private int state = INIT;
    private OnRefreshListener listener;
    private View headView, pullableView, footView;
    /**
     * pullDownY is zero or positive and pullUpY zero or negative; their sum shifts the children,
     * and lastY is the previous touch position.
     */
    private float pullDownY, pullUpY, lastY;
    /**
     * True once the current gesture has moved the content; while set, the child's events are
     * turned into cancels.
     */
    private boolean pulling;
    /**
     * Layout-wide switch, combined with the content's own canPullUp.
     */
    private boolean canPullUp = true;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a child nothing is added and onLayout falls back to FrameLayout; otherwise the
        // header and footer become children 1 and 2.
        if (getChildCount() > 0) {
            pullableView = getChildAt(0);
            headView = newTip("下拉刷新");
            footView = newTip("上拉加载更多");
        }
    }

    private View newTip(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        int p = dp(15);
        tv.setPadding(p, p, p, p);
        tv.setText(text);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private int dp(int dp) {
        // Truncates: at density 2.0, 15 dp is 30 px and 50 dp is 100 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void setTip(View v, String text) {
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    private float refreshDist() {
        // Before the header has been measured, the threshold falls back to 50 dp.
        return headView != null && headView.getMeasuredHeight() > 0 ? headView.getMeasuredHeight() : dp(50);
    }

    private float loadDist() {
        return footView != null && footView.getMeasuredHeight() > 0 ? footView.getMeasuredHeight() : dp(50);
    }

    private boolean canDown() {
        // Content that doesn't implement Pullable can always be pulled.
        return !(pullableView instanceof Pullable) || ((Pullable) pullableView).canPullDown();
    }

    private boolean canUp() {
        return canPullUp && (!(pullableView instanceof Pullable) || ((Pullable) pullableView).canPullUp());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Custom stacking needs the header and footer that onFinishInflate creates alongside the
        // content.
        if (pullableView == null) {
            super.onLayout(changed, l, t, r, b);
        } else {
            positionChildren();
        }
    }

    private void positionChildren() {
        if (pullableView == null) {
            return;
        }
        // Example: pullDownY 120 puts the content's top and the header's bottom edge at 120, so
        // the header is fully shown once 120 reaches its height; at offset 0 the header sits above
        // the view and the footer below it.
        int offset = (int) (pullDownY + pullUpY);
        int ch = pullableView.getMeasuredHeight();
        headView.layout(0, offset - headView.getMeasuredHeight(), headView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + ch);
        footView.layout(0, offset + ch, footView.getMeasuredWidth(), offset + ch + footView.getMeasuredHeight());
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving makes the content follow the finger at half speed: a 100 px drag moves
                // it 50 px.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // While refreshing or loading, moves don't change the pull but still reach the
                // child.
                if (state == REFRESHING || state == LOADING) {
                    break;
                }
                // Continues a pull-down already under way, or starts one only when there is no
                // pull-up, the finger moves down and the content is at its top.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canDown())) {
                    // Clamped at zero, so pushing back past the start ends the pull instead of
                    // turning it into a pull-up in the same move.
                    pullDownY = Math.max(0, pullDownY + dy);
                    // Example: with a 100 px threshold, pullDownY 100 arms a refresh and 99 does
                    // not.
                    state = pullDownY >= refreshDist() ? RELEASE_TO_REFRESH : INIT;
                    setTip(headView, state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
                    pulling = true;
                } else if (pullUpY < 0 || (dy < 0 && canUp())) {
                    // Mirror of the pull-down case with negative offsets, reached only while
                    // pullDownY is zero.
                    pullUpY = Math.min(0, pullUpY + dy);
                    state = -pullUpY >= loadDist() ? RELEASE_TO_LOAD : INIT;
                    setTip(footView, state == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
                    pulling = true;
                }
                if (pulling) {
                    positionChildren();
                    // The child receives a cancel instead of the move, so it drops its own
                    // scrolling or press while the layout drags it.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    startRefresh();
                } else if (state == RELEASE_TO_LOAD) {
                    state = LOADING;
                    // Pins the footer fully visible while loading.
                    pullUpY = -loadDist();
                    setTip(footView, "正在加载...");
                    positionChildren();
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
                    // Released short of a threshold: snap straight back, with no animation.
                    pullDownY = 0;
                    pullUpY = 0;
                    positionChildren();
                }
                if (pulling) {
                    // The release reaches the child as a cancel, so a pull never ends in a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                pulling = false;
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always claims the event so the layout keeps receiving the whole gesture even when the
        // child declines it.
        return true;
    }

    private void startRefresh() {
        state = REFRESHING;
        // Holds the header fully visible while refreshing; the listener is called once per start.
        pullDownY = refreshDist();
        setTip(headView, "正在刷新...");
        positionChildren();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** 自动刷新 */
    public void autoRefresh() {
        // Ignored while a refresh or load is running, so the listener isn't called again mid-run.
        if (state != REFRESHING && state != LOADING) {
            startRefresh();
        }
    }

    /** 结束刷新，refreshResult为SUCCEED或FAIL */
    public void refreshFinish(int refreshResult) {
        // The result text stays on the header until the next pull-down move replaces it.
        setTip(headView, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        // State is reset only from REFRESHING, but the offset is cleared regardless; requestLayout
        // leads to onLayout, which hides the header again.
        if (state == REFRESHING) {
            state = INIT;
        }
        pullDownY = 0;
        requestLayout();
    }

    /** 结束加载，refreshResult为SUCCEED或FAIL */
    public void loadmoreFinish(int refreshResult) {
        setTip(footView, refreshResult == SUCCEED ? "加载成功" : "加载失败");
        // Same rule as refreshFinish, applied to the footer and pullUpY.
        if (state == LOADING) {
            state = INIT;
        }
        pullUpY = 0;
        requestLayout();
    }
}
