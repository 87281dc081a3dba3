/*
 * Shows a pull-to-refresh list whose adapter is told only how many rows to show; nothing is
 * fetched here. Pulling up raises that count by ten after a one-second delay, while pulling down
 * just closes the indicator after the same delay.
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
import com.belrerel.lrw.master.adapter.MyInforAdapter;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableListView;

public class InformPersonageFragment extends Fragment {
  public static final String TAG = "InformPersonageFragment";
  private PullToRefreshLayout refreshview;
  private PullableListView listview;
  private MyInforAdapter myInforAdapter;
  private boolean firstIn = true;
  /**
   * Row count handed to the adapter, not a page number; starts at 10.
   */
  private int pageNum = 10;

  public InformPersonageFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_inform_personage, container, false);
    initView(view);
    return view;
  }

  private void initView(View rootView) {
    refreshview = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
    refreshview.setOnRefreshListener(new MyListener());
    listview = (PullableListView) rootView.findViewById(R.id.lv_noscroTrade);
    // The adapter receives the starting count and the value 1; later counts reach it only through
    // setDataNum.
    myInforAdapter = new MyInforAdapter(getContext(), pageNum, 1);
    listview.setAdapter(myInforAdapter);
  }

  //刷新
  public class MyListener implements PullToRefreshLayout.OnRefreshListener {
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
      // Refresh changes no data; it only closes the indicator after 1000 ms.
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
      }.sendEmptyMessageDelayed(0, 1000);
    }

    //加载更多
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          // Each load-more raises the count, for example 10 → 20 → 30. It then gives the adapter
          // the new count, so the list keeps its scroll position.
          pageNum = pageNum+10;
          Log.e(TAG, "handleMessage: "+pageNum);
          myInforAdapter.setDataNum(pageNum);
          myInforAdapter.notifyDataSetChanged();
          refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
      }.sendEmptyMessageDelayed(0, 1000);
    }
  }
}
