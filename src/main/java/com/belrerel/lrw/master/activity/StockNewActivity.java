/*
 * Shows a paged list of the latest community information items, fetched by POST through xUtils,
 * parsed with FastjsonUtil and opened in NewsDetailActivity on tap. onCreate binds the views and
 * requests page 1. onFinished appends each non-empty page to newInfoList and notifies the adapter,
 * clearing the list first when the page is 1. MyListener pages the same way: a pull-down resets to
 * page 1, and a delayed pull-up moves a page forward, bounded by the total page count from the
 * last successful response.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.adapter.MyNewestAdapter;
import com.belrerel.lrw.master.domain.NewInfo;
import com.belrerel.lrw.master.domain.NewInfoList;
import com.belrerel.lrw.master.domain.NewInfoPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StockNewActivity extends Activity {
	public static final String TAG = "StockNewActivity";

	private boolean firstIn = true;

	// 下拉刷新上拉加载
	private PullToRefreshLayout refreshview;
	private int pageNum = 10;

	private MyNewestAdapter myNewestAdapter;
	private PullableListView listview;

	private int pageNumLocal = 1;
	private int pageNumGet = 1;

	private int pageSize = 10;

	/**
	 * Shared with MyNewestAdapter and the click handler; a page-1 response that has items replaces
	 * the contents, and later pages append to them.
	 */
	private List<NewInfo> newInfoList = new ArrayList<NewInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_new);

		initView();
		initNewInfoData(pageNumLocal);
	}

	/**
	 * The parameter shadows the field, so the callback compares against the page this request was
	 * sent with, not the field's current value.
	 */
	private void initNewInfoData(int pageNumLocal) {
		String path = "https://api.stockforum.example/information/selectTbBbsInformationAll";

		RequestParams params = new RequestParams(path);
		// Only the paging parameters are sent, with no token header or member id.
		params.addQueryStringParameter("pageNum", String.valueOf(pageNumLocal));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));

		Log.e("AAA", "社区最新行情接口: " + params.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {

			NewInfoPage newInfoPage = null;
			NewInfoList list = null;

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					newInfoPage = FastjsonUtil.json2object(result, NewInfoPage.class);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				if (newInfoPage != null && newInfoPage.getCode() == 200) {
					list = newInfoPage.getData();
					pageNumGet = list.getTotalPageNum();
					// An empty page leaves the list and adapter untouched, including on page 1, so
					// a refresh that returns no items keeps the earlier items on screen.
					if (list.getData().size() > 0) {
						if (pageNumLocal == 1) {
							newInfoList.clear();
						}
						newInfoList.addAll(list.getData());
						if (myNewestAdapter != null) {
							myNewestAdapter.notifyDataSetChanged();
						} else {
							myNewestAdapter = new MyNewestAdapter(StockNewActivity.this, newInfoList);
							listview.setAdapter(myNewestAdapter);
						}
					}
				} else {
					// Only logs; pageNumLocal keeps the value it had when this request was sent,
					// so the next load-more asks for the page after it.
					Log.e(TAG, "onFinished: 社区最新行情数据加载失败");
				}
			}
		});
	}

	private void initView() {

		refreshview = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refreshview.setOnRefreshListener(new MyListener());

		listview = (PullableListView) findViewById(R.id.lv_noscroTrade);

		myNewestAdapter = new MyNewestAdapter(this, newInfoList);
		listview.setAdapter(myNewestAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StockNewActivity.this, NewsDetailActivity.class);
				// position is used directly as an index into newInfoList, the same list the
				// adapter was built with.
				intent.putExtra("informationId", newInfoList.get(position).getInformationId());
				startActivity(intent);
			}
		});
	}

	public void back(View v) {
		finish();
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			pageNumLocal = 1;
			initNewInfoData(pageNumLocal);
			// Reports the refresh finished after one second, whether or not the response has
			// arrived.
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

					// The bound is pageNumGet from the last successful response; if none has
					// succeeded yet it is 1, so the first pull-up moves to page 2 and only shows
					// the toast.
					pageNumLocal = pageNumLocal + 1;
					Log.e(TAG, "首页上拉pageNum: " + pageNumLocal + "---" + pageNumGet);
					if (pageNumLocal <= pageNumGet) {
						initNewInfoData(pageNumLocal);
					} else {
						MyToast.makeText(StockNewActivity.this, "没有更多数据了哦");
					}

					// Reported finished at once, even while the request just sent is still
					// pending.
					refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}
}
