/*
 * Shows one paged ranking list, fetched over HTTP with xUtils and displayed through
 * MyRankingListAdapter. The integer intent extra "rankingFlag" chooses both the endpoint and the
 * title. onCreate reads the logged-in user's member id, builds the views, then requests page 1.
 * Pull-to-refresh and a successful follow toggle reload page 1, and load-more asks for the next
 * page only while it stays within the page count the server last reported. Every callback parses
 * the reply in onSuccess and acts on it in onFinished, and the shared rankingInfoList feeds the
 * adapter, item clicks and the follow button by position.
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
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyRankingListAdapter;
import com.belrerel.lrw.master.domain.AttentionCode;
import com.belrerel.lrw.master.domain.RankingDataInfo;
import com.belrerel.lrw.master.domain.RankingDataList;
import com.belrerel.lrw.master.domain.RankingPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RankingListActivity extends Activity implements MyRankingListAdapter.MyAdapterClickListener {

    private TextView tv_title;

    public static final String TAG = "AAA_RankingListActivity";
    private PullToRefreshLayout refreshview;
    private PullableListView listview;
    private MyRankingListAdapter myRankingListAdapter;
    private boolean firstIn = true;
    private int pageNum = 10;
    /**
     * Rows shown by the adapter and read by position in item clicks and the follow request; it is
     * cleared only when page 1 returns rows, so later pages append after earlier ones.
     */
    private List<RankingDataInfo> rankingInfoList = new ArrayList<RankingDataInfo>();
    /**
     * Page last asked for: refresh and a successful follow toggle reset it to 1, load-more
     * advances it, and a failed load steps it back by one.
     */
    private int pageNumLocal = 1;
    /**
     * Total page count from the last successful reply, used as the load-more limit; it starts at
     * 1, so load-more before any reply already goes past it.
     */
    private int pageNumGet = 1;
    private int pageSize = 10;
    private User user;
    private String memberVoId;
    /**
     * A value of 1 or 2 picks one of two ranking endpoints and titles; any other value picks the
     * attention ranking.
     */
    private int rankingFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        // With no logged-in user, memberVoId stays null and is still passed as userId in the
        // requests.
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
        }
        // Read before initView and initRankingData, because both branch on it.
        rankingFlag = getIntent().getIntExtra("rankingFlag", 1);
        initView();
        initRankingData(pageNumLocal);

    }

    /**
     * The parameter shadows the field, so the callback clears the list and steps back using the
     * page this request asked for, not the field's later value.
     */
    private void initRankingData(int pageNumLocal) {
        String path = "https://api.rankapp.example";
        if (rankingFlag == 1) {
            path = path + "/memberUserController/queryTradeMounthProfitRateRanking";
        } else if (rankingFlag == 2) {
            path = path + "/memberUserController/queryTradeStockProfitResult";
        } else {
            path = path + "/memberUserController/attentionRow";
        }
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("pageNum", String.valueOf(pageNumLocal));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        // The user id goes as a query parameter with every ranking request, whichever endpoint is
        // chosen.
        params.addQueryStringParameter("userId", memberVoId);
        Log.e("AAA", "社区排行榜接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            RankingPage rankingPage;
            RankingDataList list;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // An empty body or a parse that yields null leaves rankingPage null, which
                    // onFinished treats as a failure.
                    rankingPage = FastjsonUtil.json2object(result, RankingPage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // onFinished runs after success, error and cancel alike, so all list updates and the
            // page rollback happen here.
            @Override
            public void onFinished() {
                if (rankingPage != null && rankingPage.getCode() == 200) {
                    // The page limit is refreshed on every successful reply, so load-more follows
                    // the server's current total.
                    pageNumGet = rankingPage.getData().getPage().getPages();
                    list = rankingPage.getData();
                    // A reply with no rows leaves the current list and adapter as they are, even
                    // on page 1.
                    if (list.getDate().size() > 0) {
                        Log.e(TAG, "onFinished: " + pageNumLocal);
                        // Replacing rows only for page 1 lets refresh and follow reloads start
                        // over, while later pages append.
                        if (pageNumLocal == 1) {
                            rankingInfoList.clear();
                        }
                        rankingInfoList.addAll(list.getDate());
                        // Existing adapter is just told the rows changed; if none exists, one is
                        // built over the same list with a click listener that does nothing.
                        if (myRankingListAdapter != null) {
                            myRankingListAdapter.notifyDataSetChanged();
                        } else {
                            myRankingListAdapter = new MyRankingListAdapter(RankingListActivity.this, rankingInfoList, new MyRankingListAdapter.MyAdapterClickListener() {
                                @Override
                                public void clickListener(View v) {
                                }
                            });
                            listview.setAdapter(myRankingListAdapter);
                        }
                    }
                } else {
                    Log.e(TAG, "onFinished: 社区排行数据加载失败");
                    // Rolls the field back so the next load-more retries the same page, e.g. a
                    // failed page 3 sets it to 2, and the next pull asks for 3 again.
                    RankingListActivity.this.pageNumLocal = pageNumLocal - 1;
                }
            }
        });
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (rankingFlag == 1) {
            tv_title.setText("操盘新秀");
        } else if (rankingFlag == 2) {
            tv_title.setText("收益达人");
        } else {
            tv_title.setText("人气榜");
        }
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        listview = (PullableListView) findViewById(R.id.lv_noscroTrade);
        myRankingListAdapter = new MyRankingListAdapter(this, rankingInfoList, this);
        listview.setAdapter(myRankingListAdapter);
        // The clicked position indexes rankingInfoList directly to get the member id passed to
        // UserDetailActivity.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RankingListActivity.this, UserDetailActivity.class);
                intent.putExtra("memberId",rankingInfoList.get(position).getMemberId());
                startActivity(intent);
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void clickListener(View v) {
        // The clicked view's tag must hold the row position as an Integer, since it is unboxed to
        // int here.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.tv_attention:
                //排行榜关注/取消关注
                initAttention(position);
                break;
        }
    }

    /**
     * Posts the row's member id, the current user id and type "0" to the follow/unfollow toggle
     * endpoint.
     */
    private void initAttention(int position) {
        String path = "https://api.rankapp.example/likeandcollectandattention/AttentionAndOff";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("byAttentionId", rankingInfoList.get(position).getMemberId());
        params.addQueryStringParameter("userId", memberVoId);
        params.addQueryStringParameter("type", "0");
        Log.e(TAG, "排行榜关注或取消关注接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            AttentionCode attentionCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    attentionCode = FastjsonUtil.json2object(result, AttentionCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(RankingListActivity.this, "操作失败，请稍后重试" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(RankingListActivity.this, "操作失败，请稍后重试" + cex.toString());
            }

            @Override
            public void onFinished() {
                // On success the list is reloaded from page 1, so the row shows the server's
                // follow state and any extra loaded pages are dropped.
                if (attentionCode != null && attentionCode.getCode() == 200) {
                    pageNumLocal = 1;
                    initRankingData(pageNumLocal);
                } else {
                    MyToast.makeText(RankingListActivity.this, "操作失败，请稍后重试");
                }
            }
        });
    }

    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Refresh resets to page 1; the spinner closes after a fixed 1000 ms whether or not
            // the request has finished.
            pageNumLocal = 1;
            initRankingData(pageNumLocal);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // After the 1000 ms delay the counter is incremented before the limit check,
                    // e.g. with pageNumGet 3 and pageNumLocal 3 it becomes 4, shows the no-more
                    // toast and stays at 4, and each further pull raises it again.
                    pageNumLocal = pageNumLocal + 1;
                    Log.e(TAG, "首页上拉pageNum: " + pageNumLocal + "---" + pageNumGet);
                    if (pageNumLocal <= pageNumGet) {
                        initRankingData(pageNumLocal);
                    } else {
                        MyToast.makeText(RankingListActivity.this, "没有更多数据了哦");
                    }
                    // The load-more footer is always closed as succeeded, whether or not a request
                    // was sent.
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
