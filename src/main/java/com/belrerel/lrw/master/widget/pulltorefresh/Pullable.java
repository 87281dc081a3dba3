/*
 * Tells PullToRefreshLayout whether its content sits at its top or bottom edge.
 */
package com.belrerel.lrw.master.widget.pulltorefresh;

/**
 * PullToRefreshLayout中的内容控件：判断当前能否下拉或上拉
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
