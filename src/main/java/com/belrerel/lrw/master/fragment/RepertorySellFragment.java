/*
 * Shows a list whose length is driven only by pageNum, which starts at 10. No network request is
 * made here. A pull-down refresh finishes after one second, and a pull-up, after one second,
 * raises pageNum by 10 and installs a new adapter built with the larger count.
 */
package com.belrerel.lrw.master.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.adapter.MyRepertoryAdapter;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableListView;

public class RepertorySellFragment extends Fragment {

    public static final String TAG = "RepertorySellFragment";
    private PullToRefreshLayout refreshview;
    private PullableListView listview;
    private MyRepertoryAdapter myRepertoryAdapter;
    private boolean firstIn = true;
    private int pageNum = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repertory,container,false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        refreshview=view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        listview= view.findViewById(R.id.lv_noscroTrade);
        // The adapter receives a row count, not a data list, so the size shown comes from pageNum
        // alone.
        myRepertoryAdapter = new MyRepertoryAdapter(getContext(),pageNum);
        listview.setAdapter(myRepertoryAdapter);
    }


    //上拉、下拉刷新监听
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            //模拟刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //模拟加载更多
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Each load-more adds 10, so successive pulls give 20, 30, 40 rows.
                    pageNum = pageNum + 10;
                    Log.e(TAG, "handleMessage: "+pageNum );
                    // A new adapter is built each time because the count is passed only at
                    // construction; the list then shows the larger count.
                    myRepertoryAdapter = new MyRepertoryAdapter(getContext(),pageNum);
                    listview.setAdapter(myRepertoryAdapter);
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
