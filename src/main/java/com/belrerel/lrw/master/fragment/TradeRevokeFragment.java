/*
 * Lists the logged-in member's open trading-book entries and lets the member cancel one after
 * confirming in a dialog. initDatas fetches the entries with a GET and refills revokeInfoList, the
 * list the adapter draws from. It runs from onCreateView, onResume, pull-down refresh and after a
 * successful cancel. A tap on a row's revoke button copies that row's fields into the
 * pending-cancel fields and opens the dialog. Its confirm button then posts those fields through
 * initRevokeData.
 */
package com.belrerel.lrw.master.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyMarketRevokeAdapter;
import com.belrerel.lrw.master.domain.RevokeInfo;
import com.belrerel.lrw.master.domain.RevokeList;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.CenterDialog;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as both the adapter's row-click listener and the dialog's button listener, so revoke taps
 * and dialog presses both arrive here; the View.OnClickListener method does nothing.
 */
public class TradeRevokeFragment extends BaseFragment implements View.OnClickListener,MyMarketRevokeAdapter.MyAdapterClickListener,
        CenterDialog.OnCenterItemClickListener{
    public TradeRevokeFragment(){

    }
    /**
     * Android recreates fragments through the no-arg constructor, and after that productId and
     * productName stay null.
     */
    public TradeRevokeFragment(String productId, String productName){
        this.productId = productId;
        this.productName = productName;
    }
    private  String productId,productName;
    public static final String TAG = "AAA_TradeRevokeFragment";

    private LinearLayout ll_nullData;
    private PullableListView listview;
    private boolean firstIn = true;
    private int pageNum = 10;
    private PullToRefreshLayout refreshview;
    private List<RevokeInfo> revokeInfoList = new ArrayList<>();
    private MyMarketRevokeAdapter myMarketAdapter;
    private User user;
    /**
     * Stays empty when no user is logged in; requests then send an empty member id and no auth
     * headers.
     */
    private String memberVoId = "";

    /**
     * Pending-cancel fields: initRevokeInfo fills them from the tapped row and initRevokeData
     * sends them when confirm is pressed, so they always hold the most recently tapped entry.
     */
    String productUuid = "";
    String bookUuid = "";
    String tradeType = "";
    /**
     * These three only feed the dialog text; the cancel request sends just the member id and the
     * three string fields above.
     */
    double   entrustPrice  = 0;
    int  quantityLog  = 0;
    int   alreadySalequantity  = 0;

    private CenterDialog centerDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traderevoke, container, false);
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
        }
        initView(view);
        initDatas();
        return view;
    }

    /**
     * Each call replaces the whole list with the server's entries, with no paging. onSuccess only
     * parses, and onFinished, which runs after success, error or cancel, decides what to show.
     */
    private void initDatas() {
        String path ="https://api.trade-app.example/trade/queryTradingBook";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("memberId",memberVoId);
        if (user != null) {
            // Auth headers are the token plus the current epoch time in milliseconds; both are
            // left off when there is no logged-in user.
            params.addHeader("accessToken",user.getToken());
            params.addHeader("timestamp",String.valueOf(new Date().getTime()));
        }
        Log.e(TAG, "撤单明细接口: "+params.toString() );
        x.http().get(params, new Callback.CommonCallback<String>() {
            RevokeList list;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // An empty body leaves list null, which onFinished treats as a failed load.
                    list = FastjsonUtil.json2object(result,RevokeList.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the raw exception text and swaps the list for the empty layout; list stays
                // null, so onFinished takes its failure branch as well.
                MyToast.makeText(getContext(),ex.toString());
                listview.setVisibility(View.GONE);
                ll_nullData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Success needs a parsed body with code 200; an empty body, an error or a cancel
                // all end in the last branch, which shows the empty layout.
                if(list!=null && list.getCode()==200){
                    if (list.getData().size()>0){
                        listview.setVisibility(View.VISIBLE);
                        ll_nullData.setVisibility(View.GONE);
                        // Clearing and refilling keeps the same list instance the adapter was
                        // built with, so notifyDataSetChanged is enough to redraw.
                        revokeInfoList.clear();
                        revokeInfoList.addAll(list.getData());
                        if(myMarketAdapter!=null){
                            myMarketAdapter.notifyDataSetChanged();
                        }else {
                            // This fallback adapter gets a listener that ignores clicks, so rows
                            // drawn by it do not open the cancel dialog.
                            myMarketAdapter = new MyMarketRevokeAdapter(getContext(),revokeInfoList, new MyMarketRevokeAdapter.MyAdapterClickListener() {
                                @Override
                                public void clickListener(View v) {

                                }
                            });
                            listview.setAdapter(myMarketAdapter);
                        }
                    }else {
                        listview.setVisibility(View.GONE);
                        // Rows are still cleared and the adapter notified, so entries from an
                        // earlier load do not linger once the server returns none.
                        revokeInfoList.clear();
                        if(myMarketAdapter!=null){
                            myMarketAdapter.notifyDataSetChanged();
                        }else {
                            myMarketAdapter = new MyMarketRevokeAdapter(getContext(),revokeInfoList, new MyMarketRevokeAdapter.MyAdapterClickListener() {
                                @Override
                                public void clickListener(View v) {

                                }
                            });
                            listview.setAdapter(myMarketAdapter);
                        }
                        // The refresh layout stays visible around the empty layout, so the user
                        // can still pull down to reload.
                        refreshview.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        ll_nullData.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onFinished: 撤单明细数据为空" );
                    }
                }else {
                    listview.setVisibility(View.GONE);
                    ll_nullData.setVisibility(View.VISIBLE);
                    Log.e(TAG, "onFinished: 撤单明细数据加载失败" );
                }
            }
        });
    }

    /**
     * Pull-up is turned off on both the layout and the list, so only pull-down refresh can reload.
     * The adapter gets this fragment as its click listener, which routes revoke taps to
     * clickListener.
     */
    private void initView(View view) {
        ll_nullData = (LinearLayout) view.findViewById(R.id.ll_nullData);
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        refreshview.setVisibility(View.VISIBLE);
        refreshview.setCanPullUp(false);
        listview = (PullableListView) view.findViewById(R.id.lv_noscroTrade);
        myMarketAdapter = new MyMarketRevokeAdapter(getContext(),revokeInfoList,this);
        listview.setAdapter(myMarketAdapter);
        listview.setCanPullUp(false);




        // One dialog is built here and reused for every cancel; only its cancel and confirm
        // buttons are registered as click items.
        centerDialog = new CenterDialog(getContext(),R.layout.dialog_layout, new int[]{
                R.id.dialog_cancel,R.id.dialog_sure});
        centerDialog.setOnCenterItemClickListener(this);
    }

    @Override
    public void clickListener(View v) {
        // The cast requires each clickable row view to carry its row position as an Integer tag.
        int position  = (int) v.getTag();
        switch (v.getId()){
            case R.id.tv_btnRevoke:
                initRevokeInfo(position);
                break;
        }
    }

    /**
     * 撤单确认
     */
    private void initRevokeInfo(int position) {

        // The position indexes the current revokeInfoList, so it must still match the row that was
        // drawn when the tap happened.
        productUuid = revokeInfoList.get(position).getProductId();
        bookUuid = revokeInfoList.get(position).getBookUuid();
        tradeType =revokeInfoList.get(position).getTradeBookType();
        entrustPrice = revokeInfoList.get(position).getEntrustPrice();
        quantityLog = revokeInfoList.get(position).getQuantityLog();
        alreadySalequantity = revokeInfoList.get(position).getAlreadySalequantity();

        centerDialog.show();
        TextView tv_wanchengBuying = (TextView) centerDialog.findViewById(R.id.tv_wanchengBuying);
        TextView tv_nameBuying = (TextView) centerDialog.findViewById(R.id.tv_nameBuying);
        TextView tv_priceBuying = (TextView) centerDialog.findViewById(R.id.tv_priceBuying);
        TextView tv_numBuying = (TextView) centerDialog.findViewById(R.id.tv_numBuying);
        tv_nameBuying.setText("名称："+revokeInfoList.get(position).getProductName());
        // The price uses the default double formatting, so 12.5 shows as 12.5 and 12 shows as
        // 12.0.
        tv_priceBuying.setText("委托单价："+entrustPrice+"元");
        tv_numBuying.setText("委托数量："+quantityLog+"吨");
        tv_wanchengBuying.setVisibility(View.VISIBLE);
        // Shows completed against remaining quantity. For example, 3 of 10 gives "3/7".
        tv_wanchengBuying.setText("已完成/未完成："+alreadySalequantity+"/"+(quantityLog-alreadySalequantity));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        // Only confirm starts a request; the cancel button's click falls through with no action
        // here.
        switch (view.getId()){
            case R.id.dialog_sure:
                initRevokeData();
                break;
        }
    }

    /**
     * 确认撤单
     */
    private void initRevokeData() {
        String path ="https://api.trade-app.example/trade/cancel";
        // The JSON is built by joining strings, so each value goes in verbatim between quotes. For
        // example, member m1 gives {"userUuid":"m1",...}, followed by the ids saved by the last
        // initRevokeInfo call.
        String bodyEntity = "{" +
                "\"userUuid\":"+"\""+memberVoId+"\"," +
                "\"productUuid\":"+"\""+productUuid+"\"," +
                "\"bookUuid\":"+"\""+bookUuid+"\"," +
                "\"tradeType\":"+"\""+tradeType+"\"" +
                "}";
        RequestParams params = new RequestParams(path);
        if (user != null) {
            params.addHeader("accessToken",user.getToken());
            params.addHeader("timestamp",String.valueOf(new Date().getTime()));
        }
        Log.e(TAG, "撤单bodyEntity: "+bodyEntity );
        params.setAsJsonContent(true);
        params.setBodyContent(bodyEntity);
        x.http().post(params, new Callback.CommonCallback<String>() {
            SafeCode  info;
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: "+result.toString() );
                if (!TextUtils.isEmpty(result)) {
                    info = FastjsonUtil.json2object(result,SafeCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Error and cancel only show a toast; info stays null, so onFinished shows nothing
                // more.
                MyToast.makeText(getContext(),ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(getContext(),cex.toString());
            }

            @Override
            public void onFinished() {
                // On success the list is reloaded so the cancelled entry drops out; any other code
                // shows the server's message.
                if(info!=null && info.getCode()==200){
                    MyToast.makeText(getContext(),"撤单成功");
                    initDatas();
                }else if(info!=null) {
                    MyToast.makeText(getContext(),info.getMsg());
                }
            }
        });
    }


    /**
     * onRefresh reloads at once but closes the refresh header after a fixed one-second delay, not
     * when the response arrives.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            initDatas();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Loads nothing and only closes the footer after one second; pull-up is switched off
            // in initView anyway.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }


    @Override
    public void onResume() {
        // Reloads on every resume; because onResume follows onCreateView, the first display sends
        // the list request twice.
        super.onResume();
        initDatas();
    }
}
