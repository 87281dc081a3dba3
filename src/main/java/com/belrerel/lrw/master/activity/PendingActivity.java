/*
 * Shows a pending-earnings list inside a pull-to-refresh layout, with an icon that toggles an
 * entrust flag. The adapter is created with pageNum. Each load-more waits one second, adds ten to
 * pageNum and replaces the adapter with a new one built from the larger count. Pull-to-refresh
 * only ends its animation after one second and does not change the data.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.adapter.MyPendingAdapter;
import com.belrerel.lrw.master.widget.NoScrollListView;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;

/**
 * 待收益
 */

public class PendingActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "PendingActivity";

    private NoScrollListView listview;
    private PullToRefreshLayout refreshview;
    private MyPendingAdapter myPendingAdapter;
    /**
     * Starts at 10 and grows by 10 per load-more, so the adapter gets 10, 20, 30 and so on.
     */
    private int pageNum = 10;

    private ImageView iv_isEntrust;
    private boolean isEntrust = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending);
        initView();
    }

    private void initView() {
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());

        listview = (NoScrollListView) findViewById(R.id.lv_product_pending);
        myPendingAdapter = new MyPendingAdapter(this, pageNum);
        listview.setAdapter(myPendingAdapter);

        iv_isEntrust = (ImageView) findViewById(R.id.iv_isEntrust);
        iv_isEntrust.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_isEntrust:
                // The image is chosen from the state before the flip: false shows neikuang and
                // becomes true, while true shows gouxuan and becomes false.
                if (isEntrust) {
                    iv_isEntrust.setImageResource(R.mipmap.gouxuan);
                } else {
                    iv_isEntrust.setImageResource(R.mipmap.neikuang);
                }
                isEntrust = !isEntrust;
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen; its View parameter lets it serve as a click handler.
     */
    public void back(View view) {
        finish();
    }


    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pageNum += 10;
                    // A new adapter with the larger count is set instead of updating the existing
                    // one, so the list is rebuilt, and then refreshview is told that loading
                    // finished.
                    myPendingAdapter = new MyPendingAdapter(PendingActivity.this, pageNum);
                    listview.setAdapter(myPendingAdapter);
                    // 千万别忘了告诉控件加载完毕了哦！
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
