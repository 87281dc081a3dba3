/*
 * Shows a paged ranking of members' monthly profit rate below a banner slideshow, with header rows
 * that open RankingListActivity for three ranking kinds. onCreate reads the logged-in user's
 * member id, wires the views, and then fires two independent xUtils requests. One request fills
 * the slideshow, and the other appends the first ranking page to rankingInfoList, the list the
 * adapter shares. Pull-to-refresh and load-more on MyListener drive later pages through
 * pageNumLocal, the page last asked for, and pageNumGet, the page count from the last good
 * response. Loading stops once pageNumLocal passes pageNumGet.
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
import android.widget.LinearLayout;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyRecCommAdapter;
import com.belrerel.lrw.master.domain.RankingDataInfo;
import com.belrerel.lrw.master.domain.RankingDataList;
import com.belrerel.lrw.master.domain.RankingPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.AdDomain;
import com.belrerel.lrw.master.widget.NoScrollListView;
import com.belrerel.lrw.master.widget.SlideShowView_Home;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StockSuperActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "StockSuperActivity";
    private LinearLayout ll_profitMounth;
    private LinearLayout ll_profit;
    private LinearLayout ll_attentionNum;
    private SlideShowView_Home slideshowView;
    private LinearLayout ll_toRankinglist;

    private PullToRefreshLayout refreshview;//下拉刷新控件

    private PullableScrollView scrollview;
    private NoScrollListView listview;
    private MyRecCommAdapter myRecCommAdapter;
    private ArrayList<AdDomain> adDomains;

    private boolean firstIn = true;
    private int pageNum = 10;

    /**
     * Backing list handed to MyRecCommAdapter by reference. Pages are appended to it and only a
     * pull-to-refresh empties it, so item positions in the list view index it directly.
     */
    private List<RankingDataInfo> rankingInfoList = new ArrayList<RankingDataInfo>();
    /**
     * Page number last requested, starting at 1. Load-more bumps it before asking, and a failed
     * response moves it back one.
     */
    private int pageNumLocal = 1;
    /**
     * Total page count reported by the last successful ranking response. It is 1 until then, so a
     * load-more before any response moves pageNumLocal to 2 and only shows the toast.
     */
    private int pageNumGet = 1;
    /**
     * Sent as pageSize on every ranking request.
     */
    private int pageSize = 10;
    /**
     * Stays null when no user is logged in, and is then passed as the userId query value as is.
     */
    private String memberVoId;
    private User user;

    // 轮播图触摸起点
    private int lastX;
    /**
     * Raw screen coordinates from the last ACTION_DOWN on the slideshow, compared against each
     * ACTION_MOVE to tell a vertical drag from a horizontal one.
     */
    private int lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_super);

        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
        }

        initView();
        initSlideData();

        //初始化RankingList
        initRankingData(pageNumLocal);
    }

    /**
     * 排行榜数据 分页初始化
     *
     * @param pageNumLocal
     */
    private void initRankingData(int pageNumLocal) {

        // The parameter shadows the field of the same name, so the page sent is the one the caller
        // passed; only the failure branch writes back to the field.
        String path = "https://api.trading.example/memberUserController/queryTradeMounthProfitRateRanking";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("pageNum", String.valueOf(pageNumLocal));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("userId", memberVoId);
        Log.e("AAA", "社区排行榜接口: " + params.toString());
        // The callback fields carry the parsed page from onSuccess into onFinished, which xUtils
        // calls after success, error or cancel alike, so all list updates happen in one place.
        x.http().post(params, new Callback.CommonCallback<String>() {
            RankingPage rankingPage;
            RankingDataList list;

            @Override
            public void onSuccess(String result) {
                if (!android.text.TextUtils.isEmpty(result)) {

                    // Stays null on an empty body, and onFinished then treats the reply as a
                    // failure.
                    rankingPage = FastjsonUtil.json2object(result, RankingPage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Only a parsed page with code 200 counts as success; anything else, including an
                // error or cancel where onSuccess never ran, takes the else branch.
                if (rankingPage != null && rankingPage.getCode() == 200) {

                    // If the response reports 4 pages, load-more requests pages 2, 3 and 4 and
                    // shows the no-more toast when pageNumLocal reaches 5.
                    pageNumGet = rankingPage.getData().getPage().getPages();
                    list = rankingPage.getData();

                    // An empty page leaves the list and adapter untouched, but pageNumGet is still
                    // updated above.
                    if (list.getDate().size() > 0) {
                        rankingInfoList.addAll(list.getDate());

                        // initView already created the adapter, so this normally only notifies it;
                        // the else branch covers a null adapter.
                        if (myRecCommAdapter != null) {
                            myRecCommAdapter.notifyDataSetChanged();
                        } else {
                            myRecCommAdapter = new MyRecCommAdapter(StockSuperActivity.this, rankingInfoList);
                            listview.setAdapter(myRecCommAdapter);
                        }
                    }

                } else {
                    Log.e(TAG, "onFinished: 社区排行数据加载失败");
                    // Writes one less than the requested page into the field, so the next
                    // load-more increments back to the same page and retries it; for a failed page
                    // 3 the field becomes 2.
                    StockSuperActivity.this.pageNumLocal = pageNumLocal - 1;
                }


            }
        });

    }

    private void initView() {

        ll_profitMounth = (LinearLayout) findViewById(R.id.ll_profitMounth);
        ll_profitMounth.setOnClickListener(this);
        ll_profit = (LinearLayout) findViewById(R.id.ll_profit);
        ll_profit.setOnClickListener(this);
        ll_attentionNum = (LinearLayout) findViewById(R.id.ll_attentionNum);
        ll_attentionNum.setOnClickListener(this);

        slideshowView = (SlideShowView_Home) findViewById(R.id.slideshowView);
        slideshowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 不允许父控件拦截触摸事件
                slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
                // Before this point the listener forbids the parent from intercepting, so the
                // slideshow keeps the gesture; each move then releases or keeps that hold.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                switch (event.getAction()) {
                    //滑动导致的事件
                    case MotionEvent.ACTION_DOWN: {
                        lastX = x;
                        lastY = y;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int deltaY = y - lastY;
                        int deltaX = x - lastX;
                        // A drag counts as vertical only when the vertical travel is more than ten
                        // times the horizontal. With dx 5 and dy 60, 50 < 60, so the parent may
                        // take the drag and scroll; with dx 10 and dy 60, 100 is not less than 60,
                        // so the slideshow keeps it.
                        if ((Math.abs(deltaX) * 10) < Math.abs(deltaY)) {
                            // 竖向滑动
                            slideshowView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            // 横向滑动
                            slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    }
                }
                // Returning false leaves the event to the slideshow's own handling; the listener
                // only adjusts the parent's interception.
                return false;
            }
        });

        ll_toRankinglist = (LinearLayout) findViewById(R.id.ll_toRankinglist);
        ll_toRankinglist.setOnClickListener(this);


        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());

        listview = (NoScrollListView) findViewById(R.id.lv_noscroTrade);
        // Built before any data arrives, so refresh and onFinished can call notifyDataSetChanged
        // on it directly.
        myRecCommAdapter = new MyRecCommAdapter(StockSuperActivity.this, rankingInfoList);
        listview.setAdapter(myRecCommAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                //跳转到用户详情页面
                Intent intent = new Intent(StockSuperActivity.this, UserDetailActivity.class);
                // The position maps straight into rankingInfoList because the adapter is built on
                // that same list.
                intent.putExtra("memberId", rankingInfoList.get(position).getMemberId());
                startActivity(intent);

            }
        });

    }

    /**
     * 幻灯片加载数据
     */
    private void initSlideData() {
        // The list given to the slideshow; the same instance is kept and refilled, not replaced.
        adDomains = new ArrayList<>();
        String path = "https://slider.example/default/slider_list";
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or failure; an empty or unparsed reply hides the slideshow.
                if (datas != null && datas.size() > 0) {

                    adDomains.clear();
                    // Playback is stopped before the list it shows is cleared and refilled, then
                    // restarted with the new items.
                    slideshowView.stopPlay();
                    adDomains.addAll(datas);
                    slideshowView.setVisibility(View.VISIBLE);
                    slideshowView.setDatas(adDomains);
                    slideshowView.startPlay();

                } else {
                    slideshowView.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The ranking-list entry row shares the monthly-profit case and opens the same screen
            // with rankingFlag 1.
            case R.id.ll_toRankinglist:
            case R.id.ll_profitMounth:
                //本月收益率
                Intent profitMonthIntent = new Intent(StockSuperActivity.this, RankingListActivity.class);
                profitMonthIntent.putExtra("rankingFlag", 1);
                startActivity(profitMonthIntent);
                break;
            case R.id.ll_profit:
                //历史总收益率
                Intent profitIntent = new Intent(StockSuperActivity.this, RankingListActivity.class);
                // The rankingFlag value, 1, 2 or 3, is the only thing that differs between the
                // three rows.
                profitIntent.putExtra("rankingFlag", 2);
                startActivity(profitIntent);
                break;
            case R.id.ll_attentionNum:
                //被关注量
                Intent attentionNumIntent = new Intent(StockSuperActivity.this, RankingListActivity.class);
                attentionNumIntent.putExtra("rankingFlag", 3);
                startActivity(attentionNumIntent);
                break;


            default:
                break;
        }

    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * Banner playback runs only while the activity is visible: it starts here and stops in onStop.
     */
    @Override
    public void onStart() {
        //启动Banner
        slideshowView.startPlay();
        super.onStart();
    }

    @Override
    public void onStop() {
        slideshowView.stopPlay();

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();


    }


    @Override
    public void onDestroy() {

        slideshowView.stopPlay();
        slideshowView.destoryBitmaps();
        super.onDestroy();
    }

    /**
     * Drives both gestures of the pull-to-refresh layout; each reports completion after a fixed
     * one-second delay rather than when the request finishes.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Refresh resets to page 1 and empties the shared list first, so the page-1 response
            // is appended to an empty list instead of after old rows.
            pageNumLocal = 1;

            rankingInfoList.clear();
            myRecCommAdapter.notifyDataSetChanged();
            initRankingData(pageNumLocal);
            // The finish signal is posted after 1000 ms whether or not the ranking request has
            // returned or succeeded.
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

                    // The increment happens inside the delayed handler, so the page check uses
                    // whatever pageNumGet the latest finished response left.
                    pageNumLocal += 1;
                    Log.e(TAG, "首页上拉pageNum: " + pageNumLocal + "---" + pageNumGet);
                    // With pageNumGet 3, successive load-mores request pages 2 and 3; the next one
                    // sets pageNumLocal to 4 and only shows the toast.
                    if (pageNumLocal <= pageNumGet) {
                        initRankingData(pageNumLocal);

                    } else {
                        MyToast.makeText(StockSuperActivity.this, "没有更多数据了哦");
                    }
                    // 千万别忘了告诉控件刷新完毕了哦！
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

}
