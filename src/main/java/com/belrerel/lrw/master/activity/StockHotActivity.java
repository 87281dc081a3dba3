/*
 * Shows a community hot-topic feed under an auto-playing image slideshow, with both loaded over
 * HTTP through xUtils and parsed with FastjsonUtil. onCreate reads the logged-in user, binds the
 * views, then sends the slide request and the page-1 topic request. Each callback stores the
 * parsed body in onSuccess and applies it to the UI in onFinished. Topics live in one list shared
 * with the adapter: page 1 replaces its contents and later pages append to it. MyListener drives
 * paging through pageNumLocal and pageNumGet, and the slideshow starts and stops with the
 * activity's start, stop and destroy.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyHotAdapter;
import com.belrerel.lrw.master.domain.HotTopicInfo;
import com.belrerel.lrw.master.domain.HotTopicList;
import com.belrerel.lrw.master.domain.HotTopicPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.AdDomain;
import com.belrerel.lrw.master.widget.NoScrollListView;
import com.belrerel.lrw.master.widget.SlideShowView_Home;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StockHotActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "StockHotActivity";

	// 轮播图
	private SlideShowView_Home slideshowView;
	/**
	 * Backing list handed to the slideshow; it is refilled in place from each successful slide
	 * response.
	 */
	private ArrayList<AdDomain> adDomains;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN on the slideshow, used to measure the drag on
	 * each ACTION_MOVE.
	 */
	private int lastX, lastY; // 记录触点的位置
	private boolean firstIn = true;

	private ImageView iv_insertTopic;

	// 下拉刷新上拉加载
	private PullToRefreshLayout refreshview;
	private int pageNum = 10;

	private MyHotAdapter myHotAdapter;
	private NoScrollListView listview;

	// 排行榜
	private LinearLayout ll_toRankinglist;

	private PullableScrollView scrollview;

	/**
	 * Single list shared with MyHotAdapter and the item click handler; a page-1 response replaces
	 * its contents and later pages append to it.
	 */
	private List<HotTopicInfo> hotTopicList = new ArrayList<HotTopicInfo>();

	private User user;

	/**
	 * Stays null when no user is logged in; otherwise it is sent as memberId with every topic
	 * request.
	 */
	private String memberVoId;

	/**
	 * pageNumLocal is the last page requested; a failed request sets it back a page, so the next
	 * load-more asks for that page again. pageNumGet is the total page count from the latest
	 * successful response; it stays 1 until one arrives, so load-more stops after page 1 before
	 * then.
	 */
	private int pageNumLocal = 1;
	private int pageNumGet = 1;

	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_hot);

		user = ChatApplication.getInstance().getLoginUser();
		if (user != null) {
			memberVoId = user.getMemberVoId();
		}

		initView();
		initSlideData();
		initTopicData(pageNumLocal);
	}

	/**
	 * The parameter shadows the field of the same name, and the callback reads the parameter, so
	 * it sees the page this request was sent for even if the field changes before the response
	 * arrives.
	 */
	private void initTopicData(int pageNumLocal) {
		String path = "https://api.stockforum.example/topic/selectTbBbsTopicAll";

		RequestParams params = new RequestParams(path);
		// Token and timestamp headers are added only for a logged-in user; requests without a user
		// go out without them.
		if (user != null) {
			params.addHeader("accessToken", user.getToken());

			params.addHeader("timestamp", String.valueOf(new Date().getTime()));
		}

		params.addQueryStringParameter("pageNum", String.valueOf(pageNumLocal));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		params.addQueryStringParameter("memberId", memberVoId);
		Log.e(TAG, "社区热门话题接口: " + params.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {

			// xUtils calls onFinished after onSuccess, onError or onCancelled. Only onSuccess
			// fills this field, so an error, a cancel or an empty body leaves it null and ends in
			// the failure branch.
			HotTopicPage hotTopicPage = null;
			HotTopicList list = null;

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					hotTopicPage = FastjsonUtil.json2object(result, HotTopicPage.class);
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
				if (hotTopicPage != null && hotTopicPage.getCode() == 200) {
					list = hotTopicPage.getData();
					// The server's total page count becomes the upper bound that onLoadMore checks
					// before requesting another page.
					pageNumGet = list.getTotalPageNum();

					// The clear comes before the size check, so a successful but empty page 1
					// leaves the list empty.
					if (pageNumLocal == 1) {
						hotTopicList.clear();
					}
					if (list.getData().size() > 0) {
						hotTopicList.addAll(list.getData());
					}
					// initView already builds the adapter, so this branch normally just notifies;
					// the else runs only if no adapter was set.
					if (myHotAdapter != null) {
						myHotAdapter.notifyDataSetChanged();
					} else {
						myHotAdapter = new MyHotAdapter(StockHotActivity.this, hotTopicList);
						listview.setAdapter(myHotAdapter);
					}
				} else {
					Log.e(TAG, "onFinished: 热门话题数据加载失败");
					// Writes the field, not the parameter: a failed page 3 sets the field to 2, so
					// the next load-more asks for page 3 again, and a failed page 1 sets it to 0.
					StockHotActivity.this.pageNumLocal = pageNumLocal - 1;
				}
			}
		});
	}

	private void initView() {
		iv_insertTopic = (ImageView) findViewById(R.id.iv_insertTopic);
		iv_insertTopic.setOnClickListener(this);

		// 轮播图
		slideshowView = (SlideShowView_Home) findViewById(R.id.slideshowView);
		slideshowView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Claims the gesture for the slideshow on every event; the move test below may
				// then hand it back to the parent.
				slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = x;
					lastY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					int dy = y - lastY;
					int dx = x - lastX;

					// Vertical motion wins only when it is more than ten times the horizontal: dx
					// 3 and dy 40 give 30 < 40, so the parent scroll view takes over, while dx 5
					// and dy 40 give 50, so the slideshow keeps it.
					if (Math.abs(dx) * 10 < Math.abs(dy)) {// 简单的scrollview的事件冲突解决方法：水平方向进行图片切换，其他方向，传递给父级scrollview

						slideshowView.getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed here, so the slideshow's own
				// handling still runs.
				return false;
			}
		});

		refreshview = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refreshview.setOnRefreshListener(new MyListener());

		listview = (NoScrollListView) findViewById(R.id.lv_noscroTrade);

		// The adapter is bound to hotTopicList up front, so the first page only needs a notify
		// when it arrives.
		myHotAdapter = new MyHotAdapter(this, hotTopicList);
		listview.setAdapter(myHotAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StockHotActivity.this, TopicDetailActivity.class);
				// position is used directly as an index into hotTopicList, the list the adapter
				// was built with.
				intent.putExtra("topicId", hotTopicList.get(position).getTopicId());
				startActivity(intent);
			}
		});

	}

	private void initSlideData() {
		adDomains = new ArrayList<AdDomain>();
		String path = "https://slides.example/default/slider_list";
		Log.e(TAG, "首页轮播接口--" + path);
		RequestParams params = new RequestParams(path);
		x.http().get(params, new Callback.CommonCallback<String>() {

			ArrayList<AdDomain> datas;

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {

					datas = FastjsonUtil.json2list(result, AdDomain.class);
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
				if (datas != null && datas.size() > 0) {
					// Playback stops before the backing list is swapped and restarts after
					// setDatas, so it is not running while the list changes.
					adDomains.clear();
					slideshowView.stopPlay();
					adDomains.addAll(datas);
					slideshowView.setVisibility(View.VISIBLE);
					slideshowView.setDatas(adDomains);
					slideshowView.startPlay();

				} else {
					// A failed, empty or unparsed slide response hides the slideshow.
					slideshowView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_insertTopic:
			Intent intent = new Intent(this, InsertTopicActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	public void back(View v) {
		finish();
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			pageNumLocal = 1;
			initTopicData(pageNumLocal);
			// The Handler binds to the calling thread's looper and reports success after one
			// second, whether or not the topic response has arrived.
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

					// Example: with pageNumGet 3 and pageNumLocal 3 the field becomes 4, fails the
					// test and only shows the toast; it stays past the total and grows on each
					// further pull until a pull-down resets it to 1.
					pageNumLocal = pageNumLocal + 1;
					Log.e(TAG, "首页上拉pageNum: " + pageNumLocal + "---" + pageNumGet);
					if (pageNumLocal <= pageNumGet) {
						initTopicData(pageNumLocal);
					} else {
						MyToast.makeText(StockHotActivity.this, "没有更多数据了哦");
					}

					// Load-more is reported finished here even when a request was just sent and is
					// still pending.
					refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

	public void onStart() {
		// On the first start this runs before any slide response has passed data to the slideshow.
		slideshowView.startPlay(); // 开始轮播
		super.onStart();
	}

	// 离开视图就停止轮播，防止资源浪费
	public void onStop() {
		slideshowView.stopPlay(); // 停止轮播
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one, which comes right after onCreate has
		// already sent the page-1 request.
		refreshview.autoRefresh();
	}

	@Override
	public void onDestroy() {
		slideshowView.stopPlay(); // 停止轮播
		// Playback is stopped before the bitmaps are released, and both happen before
		// super.onDestroy.
		slideshowView.destoryBitmaps(); // 释放内存
		super.onDestroy();
	}
}
