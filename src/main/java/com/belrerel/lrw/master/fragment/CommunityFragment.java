/*
 * Builds the community tab from three server-backed lists (a monthly profit ranking, hot topics
 * and the newest information) plus a slideshow, and opens detail or full-list screens on taps.
 * Each list field is shared by its adapter, its item-click listener and its request callback: the
 * callback parses JSON in onSuccess, then in onFinished changes the list in place and notifies the
 * adapter. initView must run before any request so the adapters and list views already exist when
 * callbacks fire. Pull-down reloads all three lists and resets news paging to page 1. Pull-up
 * fetches the next news page only while pageNumLocal stays within the page count the server last
 * reported in pageNumGet.
 */
package com.belrerel.lrw.master.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.activity.NewsDetailActivity;
import com.belrerel.lrw.master.activity.StockHotActivity;
import com.belrerel.lrw.master.activity.StockNewActivity;
import com.belrerel.lrw.master.activity.StockSuperActivity;
import com.belrerel.lrw.master.activity.TopicDetailActivity;
import com.belrerel.lrw.master.activity.UserDetailActivity;
import com.belrerel.lrw.master.adapter.MyHotAdapter;
import com.belrerel.lrw.master.adapter.MyNewestAdapter;
import com.belrerel.lrw.master.adapter.MyRecCommAdapter;
import com.belrerel.lrw.master.domain.HotTopicInfo;
import com.belrerel.lrw.master.domain.HotTopicList;
import com.belrerel.lrw.master.domain.HotTopicPage;
import com.belrerel.lrw.master.domain.NewInfo;
import com.belrerel.lrw.master.domain.NewInfoList;
import com.belrerel.lrw.master.domain.NewInfoPage;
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
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommunityFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "CommunityFragment";
    private SlideShowView_Home slideshowView;
    private ArrayList<AdDomain> adDomains;
    private PullToRefreshLayout refreshview;
    private NoScrollListView lv_recommend;

    private MyRecCommAdapter myRecCommAdapter;
    private NoScrollListView lv_hot_home;
    private MyHotAdapter myHotAdapter;
    private NoScrollListView lv_new_home;
    private TextView tv_title;
    private LinearLayout ll_stockNew;
    private LinearLayout ll_stockHot;

    private LinearLayout ll_stockSuper;
    private PullableScrollView scrollview;
    private int data = 10;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the slideshow; ACTION_MOVE measures its
     * drag from here.
     */
    private int lastX;
    private int lastY;
    private boolean firstIn = true;
    private MyNewestAdapter myNewestAdapter;
    /**
     * Backing list for MyHotAdapter and the hot-topic click listener; callbacks refill this same
     * instance so both keep seeing current data.
     */
    private List<HotTopicInfo> hotTopicList = new ArrayList<>();
    /**
     * News page most recently requested. It starts at 1, rises by one on each load-more and drops
     * back by one when a later page fails.
     */
    private int pageNumLocal = 1;
    /**
     * Total news page count from the last successful response. Its start value of 1 means
     * load-more is refused until a response reports more pages.
     */
    private int pageNumGet = 1;
    /**
     * Items per news page, sent as the pageSize query parameter.
     */
    private int pageSize = 10;
    private List<NewInfo> newInfoList = new ArrayList<>();
    private List<RankingDataInfo> rankingInfoList = new ArrayList<>();
    /**
     * Member id of the logged-in user, left null when nobody is logged in; sent as memberId or
     * userId.
     */
    private String memberVoId;
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        // The user is read before the requests start because the topic and ranking requests need
        // its member id and token.
        user = ChatApplication.getInstance().getLoginUser();
        if(user != null){
            memberVoId = user.getMemberVoId();
        }
        // Views and adapters must exist before the loads below, since their callbacks notify or
        // replace these adapters.
        initView(view);
        initRankingData();
        initTopicData();
        // Page 1 makes the first news callback clear the list instead of appending to it.
        pageNumLocal = 1;
        initNewInfoData(pageNumLocal);//加载最新资讯列表数据
        return view;
    }



    /********************************************加载最新行情数据*****************************************************/
    private void initNewInfoData(final int pageNumLocal) {
        // The pageNumLocal parameter shadows the field. onFinished compares the two to tell
        // whether a newer request has changed the field since this one was sent.
        final String path = "https://api.example/information/selectTbBbsInformationAll";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("pageNum", String.valueOf(pageNumLocal));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        Log.e("AAA", "社区最新行情接口: " + params.toString());
        // xUtils calls onSuccess before onFinished. On an error or cancel, newInfoPage stays null,
        // so onFinished takes the failure branch.
        x.http().post(params, new Callback.CommonCallback<String>() {

            // Per-request state owned by this anonymous callback, so overlapping page requests do
            // not share parse results.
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
                // Only a parsed body whose code is 200 counts as success. An empty body or a
                // failed request lands in the else branch.
                if (newInfoPage != null && newInfoPage.getCode() == 200) {
                    list = newInfoPage.getData();
                    // The reported total replaces pageNumGet on every success, so the load-more
                    // limit follows the server's latest count.
                    pageNumGet = list.getTotalPageNum();
                    // Page 1 replaces the list and later pages append. For example, page 1 and
                    // then page 2 with 10 items each leave 20 rows.
                    if (pageNumLocal == 1) {
                        newInfoList.clear();
                    }
                    // An empty page adds nothing, but the adapter is still notified below.
                    if (list.getData().size() > 0) {
                        newInfoList.addAll(list.getData());
                    }
                    // The adapter created in initView is normally present, so the usual path just
                    // notifies it of the in-place change.
                    if (myNewestAdapter != null) {
                        myNewestAdapter.notifyDataSetChanged();
                    } else {
                        myNewestAdapter = new MyNewestAdapter(getActivity(), newInfoList);
                        lv_new_home.setAdapter(myNewestAdapter);
                    }

                } else {
                    // Rollback happens only for pages above 1 whose number still matches the
                    // field. Example: load-more set the field to 3 and page 3 failed, so it
                    // returns to 2 and the next pull-up asks for 3 again. A refresh that meanwhile
                    // reset the field to 1 is left alone.
                    if (pageNumLocal > 1 && CommunityFragment.this.pageNumLocal == pageNumLocal) {
                        CommunityFragment.this.pageNumLocal--;
                    }
                    Log.e(TAG, "onFinished: " + "社区最新行情数据加载失败");
                }


            }
        });

    }

    /********************************************加载热门话题数据*****************************************************/

    private void initTopicData() {
        // Asks for the first 6 hot topics only; this list is never paged.
        String path = "https://api.example/topic/selectTbBbsTopicAll";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("pageNum", "1");
        params.addQueryStringParameter("pageSize", "6");
        // With nobody logged in, memberVoId is null and is passed as it is.
        params.addQueryStringParameter("memberId", memberVoId);
        if(user != null){
            params.addHeader("accessToken", user.getToken());
            // The timestamp is milliseconds since the epoch and is sent only together with the
            // access token.
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }
        Log.e(TAG, "社区热门话题接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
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
                    // The list is replaced only when the response has items. A successful but
                    // empty response keeps the topics already on screen.
                    if(list.getData().size() >0 ){
                        hotTopicList.clear();
                        hotTopicList.addAll(list.getData());
                        if (myHotAdapter != null) {
                            myHotAdapter.notifyDataSetChanged();
                        } else {
                            myHotAdapter = new MyHotAdapter(getActivity(), hotTopicList);
                            lv_hot_home.setAdapter(myHotAdapter);
                        }
                    }
                } else {
                    Log.e(TAG, "onFinished: " + "热门话题数据加载失败");
                }
            }
        });
    }

    /**********************************************加载社区大神榜数据*****************************************/
    private void initRankingData() {

        // Asks for the top 3 entries of the ranking list.
        final String path = "https://api.example/memberUserController/queryTradeMounthProfitRateRanking";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("pageNum", "1");
        params.addQueryStringParameter("pageSize", "3");
        params.addQueryStringParameter("userId", memberVoId);
        Log.e("AAA", "社区排行榜接口: " + params.toString());
        if (user != null) {
            params.addHeader("accessToken",user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            RankingDataList list;
            RankingPage rankingPage;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    rankingPage = FastjsonUtil.json2object(result, RankingPage.class);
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

                if (rankingPage != null && rankingPage.getCode() == 200) {
                    // Unlike the topic list, the ranking list is cleared before the size check. A
                    // successful empty response therefore empties the ranking rows. The notify
                    // right after the clear keeps the list view from holding rows for removed
                    // entries.
                    rankingInfoList.clear();
                    myRecCommAdapter.notifyDataSetChanged();
                    list = rankingPage.getData();
                    // getDate is this type's accessor for the ranking items.
                    if(list.getDate().size() >0){
                        rankingInfoList.addAll(list.getDate());
                        if (myRecCommAdapter != null) {
                            myRecCommAdapter.notifyDataSetChanged();
                        } else {
                            myRecCommAdapter = new MyRecCommAdapter(getActivity(), rankingInfoList);
                            lv_recommend.setAdapter(myRecCommAdapter);
                        }
                    }
                } else {
                    Log.e(TAG, "onFinished: "+ "社区排行数据加载失败");
                }
            }
        });

    }

    /****************************************顶部轮播图数据********************************************/
    private void initSlideData() {
        // Fills the slideshow with three fixed, non-ad entries that share one id, then starts
        // playback.
        adDomains = new ArrayList<>();
        slideshowView.setVisibility(View.VISIBLE);
        adDomains.clear();
        AdDomain adDomain1 = new AdDomain();
        adDomain1.setId("108078");
        adDomain1.setDate("3月4日");
        adDomain1.setTitle("我和令计划只是同姓");
        adDomain1.setTopicFrom("用户甲");
        adDomain1.setTopic("我想知道令狐安和令计划有什么关系？");
        adDomain1.setImg("http://img.example/slide1.jpg");
        adDomain1.setAd(false);
        adDomains.add(adDomain1);

        AdDomain adDomain2 = new AdDomain();
        adDomain2.setId("108078");
        adDomain2.setDate("3月5日");
        adDomain2.setTitle("我和令计划只是同姓");
        adDomain2.setTopicFrom("用户乙");
        adDomain2.setTopic("“我想知道令狐安和令计划有什么关系？”");
        adDomain2.setImg("http://img.example/slide2.jpg");
        adDomain2.setAd(false);
        adDomains.add(adDomain2);

        AdDomain adDomain3 = new AdDomain();
        adDomain3.setId("108078");
        adDomain3.setDate("3月6日");
        adDomain3.setTitle("我和令计划只是同姓");
        adDomain3.setTopicFrom("用户丙");
        adDomain3.setTopic("“我想知道令狐安和令计划有什么关系？”");
        adDomain3.setImg("http://e.hiphotos.baidu.com/image/w%3D310/sign=392ce7f779899e51788e3c1572a6d990/8718367adab44aed22a58aeeb11c8701a08bfbd4.jpg");
        adDomain3.setAd(false);
        adDomains.add(adDomain3);

        // The data must be set before startPlay so playback has entries to cycle through.
        slideshowView.setDatas(adDomains);
        slideshowView.startPlay();
    }


    /**
     * Looks up the views and sets the click, refresh and touch listeners. It also creates the
     * three adapters over the shared field lists, so later notifyDataSetChanged calls reach them.
     */
    private void initView(View view) {

        ll_stockNew = (LinearLayout) view.findViewById(R.id.ll_stockNew);
        ll_stockNew.setOnClickListener(this);
        ll_stockHot = (LinearLayout) view.findViewById(R.id.ll_stockHot);
        ll_stockHot.setOnClickListener(this);
        ll_stockSuper = (LinearLayout) view.findViewById(R.id.ll_stockSuper);
        ll_stockSuper.setOnClickListener(this);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        scrollview = (PullableScrollView) view.findViewById(R.id.pullableScrollView);
        // Enables pull-up on the scroll view, which drives onLoadMore for news paging.
        scrollview.setCanPullUp(true);
        slideshowView = (SlideShowView_Home) view.findViewById(R.id.slideshowView);
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        lv_recommend = (NoScrollListView) view.findViewById(R.id.lv_recommend_home);
        lv_hot_home = (NoScrollListView) view.findViewById(R.id.lv_hot_home);
        lv_new_home = (NoScrollListView) view.findViewById(R.id.lv_new_home);

        myRecCommAdapter = new MyRecCommAdapter(getContext(), rankingInfoList);
        lv_recommend.setAdapter(myRecCommAdapter);

        lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                // The tapped position indexes rankingInfoList directly, so the adapter must show
                // that list in the same order with no extra rows.
                intent.putExtra("memberId", rankingInfoList.get(position).getMemberId());
                startActivity(intent);
            }
        });

        myHotAdapter = new MyHotAdapter(getContext(), hotTopicList);
        lv_hot_home.setAdapter(myHotAdapter);
        myNewestAdapter = new MyNewestAdapter(getContext(), newInfoList);
        lv_new_home.setAdapter(myNewestAdapter);

        lv_hot_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                // Opens the topic detail screen for the tapped row; position maps straight into
                // hotTopicList.
                intent.putExtra("topicId", hotTopicList.get(position).getTopicId());
                startActivity(intent);
            }
        });

        lv_new_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // Opens the news detail screen; position maps straight into newInfoList, which
                // holds every page loaded so far.
                intent.putExtra("informationId", newInfoList.get(position).getInformationId());
                startActivity(intent);
            }
        });

        lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("memberId", rankingInfoList.get(position).getMemberId());
                startActivity(intent);
            }
        });

        //触摸ScrollView时，允许父布局重新拦截事件
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touching the scroll view clears the disallow flag that the slideshow may have
                // set, so the parent can intercept again.
                slideshowView.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        //通过事件判断是否同意ScrollView滚动事件的拦截，子View传递给父view
        slideshowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //通知父布局，是否拦截事件，true 表不拦截。false 表示拦截
                slideshowView.getParent().requestDisallowInterceptTouchEvent(true);

                // Raw coordinates keep the drag delta independent of where the slideshow itself
                // sits.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int mcurrentX, mcurrentY;
                        mcurrentX = x - lastX;
                        // Drag distance since ACTION_DOWN; only its two absolute values are
                        // compared below.
                        mcurrentY = y - lastY;

                        //在这里修改判断的逻辑，来解决具体的滑动冲突
                        if (Math.abs(mcurrentX) * 10 < Math.abs(mcurrentY)) {

                            // The parent takes the gesture only when vertical travel is more than
                            // ten times the horizontal. Example: dx 5, dy 60 gives 50 < 60, so the
                            // page scrolls. Example: dx 10, dy 60 gives 100 > 60, so the slideshow
                            // keeps the swipe.
                            slideshowView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {

                            slideshowView.getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false lets the slideshow's own touch handling still process every
                // event.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id to the full-list screens. A registered id with no case here, such
        // as tv_title, does nothing.
        switch (v.getId()){

            case R.id.ll_stockSuper://点击进入大神榜
                startActivity(new Intent(getActivity(), StockSuperActivity.class));
                break;

            case R.id.ll_stockHot://点击进入热门话题
                startActivity(new Intent(getActivity(), StockHotActivity.class));
                break;
            case R.id.ll_stockNew://点击进入最新行情
                startActivity(new Intent(getActivity(), StockNewActivity.class));
                break;
        }
    }


    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //社区页刷新逻辑
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Refresh starts all three requests and closes the indicator after a fixed 1 s, whether or
         * not the requests have finished or succeeded.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            initRankingData();
            initTopicData();
            // The page is reset before the request so its callback replaces the news list instead
            // of appending to it.
            pageNumLocal =1;
            initNewInfoData(pageNumLocal);
            // This Handler is created on the thread running onRefresh, so the delayed message is
            // handled on that thread's looper.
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
                // After 1 s the next page is requested if it is within pageNumGet. Example:
                // pageNumGet 3 and pageNumLocal 2 request page 3; the next pull makes it 4 > 3 and
                // shows the no-more toast. The indicator is closed as SUCCEED in both branches,
                // before any response arrives.
                @Override
                public void handleMessage(Message msg) {
                    pageNumLocal++;
                    Log.e(TAG, "首页上拉pageNum: " + pageNumLocal + "---" + pageNumGet);
                    if (pageNumLocal <= pageNumGet) {
                        initNewInfoData(pageNumLocal);
                    } else {
                        MyToast.makeText(getActivity(), "没有更多数据了哦");
                    }
                    // 千万别忘了告诉控件加载完毕了哦！
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }


}
