/*
 * Shows the logged-in member's recharge and withdrawal records page by page in a pull-to-refresh
 * list. initData posts a JSON page request, and its onFinished either replaces infoList (page 1)
 * or appends to it (later pages), with the adapter redrawing from that shared list. pageNumLocal
 * holds the last requested page. Refresh resets it to 1 and load-more advances it. pageNumGet
 * holds the server's total page count, which gates further loads, and responses for pages above
 * the current counter are discarded.
 */
package com.belrerel.lrw.master.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyTradingRecordAdapter;
import com.belrerel.lrw.master.domain.RechargeDetailInfo;
import com.belrerel.lrw.master.domain.RechargeDetailPage;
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

public class TradingRecordFragment extends Fragment{
    public static final String TAG = "AAA_TradingRecordFragment";

    private PullableListView listview;

    private PullToRefreshLayout refreshview;

    private boolean firstIn = true;

    private int pageNum = 10;

    private MyTradingRecordAdapter myTradingRecordAdapter;

    private List<RechargeDetailInfo> infoList = new ArrayList<>();
    private User user;
    private String memberVoId = "";

    /**
     * pageNumGet also starts at 1, so no load-more request goes out until a response reports the
     * real total; a pull before that makes the counter 2, finds 2 > 1 and only shows the no-more
     * toast.
     */
    private int pageNumLocal = 1;
    private int pageSize = 10;
    private int pageNumGet = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_inform_system, container, false);
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
        }

        initView(view);
        initData(pageNumLocal);

        return view;
    }

    /**
     * The parameter shadows the field of the same name; onFinished compares the two to tell
     * whether this response is still wanted.
     */
    private void initData(final int pageNumLocal) {
        String path = "https://api.trade-app.example/finance/queryRecharge";
        // Page numbers go out as JSON strings; for example, page 2 gives
        // "pageNum":"2","pageSize":"10".
        String bodyEntity = "{" +
                "\"data\":{\"memberId\": "+"\""+memberVoId+"\""+"}," +
                "\"pageNum\":"+"\""+pageNumLocal+"\"," +
                "\"pageSize\":"+"\""+pageSize+"\"" +
                "}";
        RequestParams params = new RequestParams(path);
        if (user != null) {
            params.addHeader("accessToken",user.getToken());
            params.addHeader("timestamp",String.valueOf(new Date().getTime()));
        }
        Log.e(TAG, "查询充值及提现记录initEntrustData: "+bodyEntity);
        Log.e(TAG, "查询充值及提现记录接口: "+params.toString() );
        params.setAsJsonContent(true);
        params.setBodyContent(bodyEntity);
        x.http().post(params, new Callback.CommonCallback<String>() {
            RechargeDetailPage detailPage;
            @Override
            public void onSuccess(String result) {

                if (!TextUtils.isEmpty(result)) {
                    Log.e(TAG, "提现onSuccess: "+result.toString() );
                    detailPage = FastjsonUtil.json2object(result,RechargeDetailPage.class);
                }
            }

            // Errors and cancels leave detailPage null, which onFinished handles as a failed page.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (pageNumLocal > TradingRecordFragment.this.pageNumLocal) {
                    return; // a refresh went back to page 1 while this later page was loading
                }
                if(detailPage!=null && detailPage.getCode()==200){
                    // Every successful page refreshes the total, so load-more always checks
                    // against the latest count.
                    pageNumGet = detailPage.getData().getTotalPageNum();
                    // Page 1 clears the list first so a refresh replaces the old records instead
                    // of appending to them.
                    if(pageNumLocal==1){
                        infoList.clear();
                    }
                    if (detailPage.getData().getData().size()>0){
                        infoList.addAll(detailPage.getData().getData());
                    }
                    if(myTradingRecordAdapter!=null){
                        myTradingRecordAdapter.notifyDataSetChanged();
                    }else {
                        myTradingRecordAdapter = new MyTradingRecordAdapter(getContext(),infoList);
                        listview.setAdapter(myTradingRecordAdapter);
                    }
                }else {
                    // A failed later page steps the counter back, so the next pull asks for it again.
                    if (pageNumLocal > 1) {
                        TradingRecordFragment.this.pageNumLocal = pageNumLocal - 1;
                    }
                    Log.e(TAG, "onFinished: 查询充值及提现记录数据加载失败" );
                }
            }
        });
    }

    /**
     * Pull-up is not turned off here, because paging runs through onLoadMore.
     */
    private void initView(View view) {
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        listview = (PullableListView) view.findViewById(R.id.lv_noscroTrade);
        myTradingRecordAdapter = new MyTradingRecordAdapter(getContext(),infoList);
        listview.setAdapter(myTradingRecordAdapter);

    }


    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Resetting to 1 makes the response replace the list instead of appending to it, and
            // drops a later page still on its way.
            pageNumLocal = 1;
            initData(pageNumLocal);
            // The header closes after one second whatever the request's outcome.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The counter step and the request both run inside the delayed handler, one second
            // after the pull.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The page number is incremented before the check; only a failed page steps it
                    // back. With 3 total pages, a pull at page 3 moves to 4, shows the no-more toast,
                    // and later pulls keep counting up until onRefresh resets it to 1.
                    pageNumLocal = pageNumLocal + 1;
                    Log.e(TAG, "首页上拉pageNum: "+pageNumLocal+"---"+pageNumGet);
                    // For example, with pageNumGet at 3 and the counter at 2, the pull makes the
                    // counter 3 and requests page 3.
                    if(pageNumLocal<=pageNumGet){
                        initData(pageNumLocal);
                    }else {
                        MyToast.makeText(getContext(),"没有更多数据了哦");
                    }
                    // The footer closes as soon as the request is sent, without waiting for its
                    // response.
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }


    }
}
