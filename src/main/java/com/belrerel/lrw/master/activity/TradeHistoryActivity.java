/*
 * Shows the logged-in user's trade history in a pull-to-refresh list. onCreate reads the user and
 * builds the adapter over infoList, then initData posts a JSON body carrying the user's id. A
 * successful reply replaces infoList's contents and refreshes the adapter. MyListener reruns that
 * request on pull-down and, on pull-up, advances pageNumLocal against pageNumGet.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyTradeHistoryAdapter;
import com.belrerel.lrw.master.domain.TradeHistoryInfo;
import com.belrerel.lrw.master.domain.TradeHistoryPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TradeHistoryActivity extends Activity {
    public static final String TAG = "AAA_TradeHistoryActivity";
    private TextView tv_title;
    private PullToRefreshLayout refreshview;//下拉刷新控件
    private PullableListView listview;
    private MyTradeHistoryAdapter myTradeHistoryAdapter;


    private boolean firstIn = true;
    private int pageNum = 10;
    private int pageNumLocal = 1;
    private int pageNumGet = 1;
    private int pageSize = 50;
    private int rankingFlag;
    private String memberVoId;
    private User user;
    /**
     * List shared by reference with the adapter; initData clears and refills it in place rather
     * than assigning a new list.
     */
    private List<TradeHistoryInfo> infoList = new ArrayList<TradeHistoryInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_history);

        //获取user
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
        }
        initView();
        initData(pageNumLocal);


    }

    /**
     * 数据初始化
     *
     * @param pageNumLocal
     */
    private void initData(int pageNumLocal) {

        String path = "https://api.trading.example/report/trade/order/list";
        // The body is built by string concatenation. A memberVoId of abc gives
        // {"data":{"userUuid": "abc"}}, and a null one is written as the text null inside the
        // quotes.
        String mbodyEntity = "{\"data\":{\"userUuid\": \"" + memberVoId + "\"}}";

        RequestParams params = new RequestParams(path);
        // Auth headers are added only when a user is logged in; the timestamp is the current time
        // in milliseconds since the epoch.
        if (user != null) {
            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }

        Log.e(TAG, "交易明细initEntrustData: " + mbodyEntity);
        Log.e(TAG, "交易明细接口: " + params.toString());

        // Marks the request as JSON, so the string below is sent as the raw POST body instead of
        // as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(mbodyEntity);


        x.http().post(params, new Callback.CommonCallback<String>() {
            // Filled by onSuccess and read in onFinished, which xUtils calls after success, error
            // or cancel.
            TradeHistoryPage historyPage;

            @Override
            public void onSuccess(String result) {
                if (!android.text.TextUtils.isEmpty(result)) {
                    historyPage = FastjsonUtil.json2object(result, TradeHistoryPage.class);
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
                // This endpoint signals success with code 0, unlike the ranking request's 200. A
                // null page from an empty body, an error or a cancel falls to the log branch and
                // leaves the list as it was.
                if (historyPage != null && historyPage.getCode() == 0) {

                    // Clearing before adding makes each good reply replace the whole list, so a
                    // reply with no rows empties the screen.
                    infoList.clear();
                    if (historyPage.getData().size() > 0) {

                        infoList.addAll(historyPage.getData());

                    }

                    // The adapter from initView normally exists, so this branch just notifies it.
                    if (myTradeHistoryAdapter != null) {
                        myTradeHistoryAdapter.notifyDataSetChanged();
                    } else {
                        myTradeHistoryAdapter = new MyTradeHistoryAdapter(TradeHistoryActivity.this, infoList);
                        listview.setAdapter(myTradeHistoryAdapter);
                    }
                } else {
                    Log.e(TAG, "onFinished: 交易明细数据加载失败");
                }


            }
        });
    }

    private void initView() {


        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());

        listview = (PullableListView) findViewById(R.id.lv_noscroTrade);
        // Built over infoList before data arrives, so later clears and adds appear after
        // notifyDataSetChanged.
        myTradeHistoryAdapter = new MyTradeHistoryAdapter(TradeHistoryActivity.this, infoList);
        listview.setAdapter(myTradeHistoryAdapter);


    }


    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }


    //    下拉刷新,上拉加载
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Resets the page counter before reloading. The finish signal below fires after a
            // fixed 1000 ms, whether or not the request has finished.
            pageNumLocal = 1;
            initData(pageNumLocal);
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

                    // Advances the page only when the delayed message runs, and requests it only
                    // while it does not exceed pageNumGet. The load-more indicator is closed
                    // either way.
                    pageNumLocal += 1;
                    Log.e(TAG, "首页上拉pageNum: " + pageNumLocal + "---" + pageNumGet);
                    if (pageNumLocal <= pageNumGet) {
                        initData(pageNumLocal);

                    } else {
                        MyToast.makeText(TradeHistoryActivity.this, "没有更多数据了哦");
                    }
                    // 千万别忘了告诉控件刷新完毕了哦！
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
