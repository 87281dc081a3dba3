/*
 * Shows the logged-in member's sell-side stock entries in a pull-to-refresh list and lets the user
 * revoke one of them. onCreateView reads the login user, initView builds the dialog, list and
 * adapter over the shared stockList, and initDataList fetches and renders the rows. A revoke tap
 * goes to clickListener and then initRevokeInfo, which copies the row into fields and opens a
 * confirm dialog. Confirming calls initRevokeData, which posts the cancel request from those
 * fields, so initRevokeInfo must run first; on success the list is reloaded.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyStockManageAdapter;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.domain.StockManageInfo;
import com.belrerel.lrw.master.domain.StockManagePage;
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

public class StockSellFragment extends Fragment implements
        MyStockManageAdapter.MyAdapterClickListener,
        CenterDialog.OnCenterItemClickListener {
    public static final String TAG = "AAA_StockSellFragment";
    /**
     * Null when nobody is logged in; requests then go out without the token and timestamp headers.
     */
    private User user;
    private PullableListView listview;
    private MyStockManageAdapter myStockManageAdapter;
    private LinearLayout ll_nullData;
    /**
     * Sent as memberId in the list query and as userUuid in the cancel body.
     */
    private String memberVoId;
    private boolean firstIn = true;
    private CenterDialog centerDialog;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<StockManageInfo> stockList = new ArrayList<>();
    private PullToRefreshLayout refreshview;
    /**
     * These fields hold a snapshot of the row chosen for revocation, written by initRevokeInfo and
     * read by the dialog text and initRevokeData.
     */
    String productName = "";
    String productUuid = "";
    String bookUuid = "";
    String tradeType = "";
    double entrustPrice = 0;
    int quantityLog = 0;
    int alreadySalequantity = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_sell, container, false);
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            // Set before initDataList, because the query string is built from it.
            memberVoId = user.getMemberVoId();
        }
        // Runs before initDataList so that listview and ll_nullData exist when the request
        // callbacks touch them.
        initView(view);
        initDataList();
        return view;
    }

    private void initDataList() {

        String path = "https://api.stock-trade.example/trade/stockManagement";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("memberId", memberVoId);
        params.addQueryStringParameter("type", "sale");
        Log.e(TAG, "库存管理卖出接口: " + params.toString());
        if (user != null) {

            params.addHeader("accessToken", user.getToken());
            // Milliseconds since the epoch at the moment the request is built.
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));

        }
        // onSuccess only parses the reply; onFinished runs after success, error or cancel, so all
        // UI decisions are made there based on whether a page was parsed.
        x.http().get(params, new Callback.CommonCallback<String>() {
            // Carries the parse result from onSuccess to onFinished; it stays null on error,
            // cancel or an empty body.
            StockManagePage stockManagePage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    stockManagePage = FastjsonUtil.json2object(result, StockManagePage.class);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // onFinished still runs afterwards with a null page and repeats this empty-state
                // display.
                listview.setVisibility(View.GONE);
                ll_nullData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Rows are shown only for a parsed page whose code is 200; anything else shows the
                // empty view.
                if (stockManagePage != null && stockManagePage.getCode() == 200) {
                    // Clearing first makes a refresh replace the rows instead of appending
                    // duplicates.
                    stockList.clear();
                    if (stockManagePage.getData().size() > 0) {
                        listview.setVisibility(View.VISIBLE);
                        ll_nullData.setVisibility(View.GONE);
                        stockList.addAll(stockManagePage.getData());
                        // initView always creates the adapter, so normally this notify path is
                        // taken.
                        if (myStockManageAdapter != null) {
                            myStockManageAdapter.notifyDataSetChanged();
                        } else {
                            myStockManageAdapter = new MyStockManageAdapter(getContext(), stockList, new MyStockManageAdapter.MyAdapterClickListener() {
                                @Override
                                public void clickListener(View v) {

                                }
                            });
                            listview.setAdapter(myStockManageAdapter);
                        }
                    } else {
                        // With no rows, the adapter is still notified so it drops the cleared rows
                        // before the list is hidden.
                        if (myStockManageAdapter != null) {
                            myStockManageAdapter.notifyDataSetChanged();
                        } else {
                            myStockManageAdapter = new MyStockManageAdapter(getContext(), stockList, new MyStockManageAdapter.MyAdapterClickListener() {
                                @Override
                                public void clickListener(View v) {

                                }
                            });
                            listview.setAdapter(myStockManageAdapter);
                        }

                        Log.e(TAG, "onFinished: 数据为空");
                        listview.setVisibility(View.GONE);
                        ll_nullData.setVisibility(View.VISIBLE);
                    }
                } else {
                    listview.setVisibility(View.GONE);
                    ll_nullData.setVisibility(View.VISIBLE);
                    Log.e(TAG, "onFinished: 库存管理卖出数据加载失败");
                }
            }
        });

    }

    private void initView(View view) {

        // The two ids are the dialog buttons that OnCenterItemClick tells apart.
        centerDialog = new CenterDialog(
                getContext(),
                R.layout.dialog_layout, new int[]{
                R.id.dialog_cancel,
                R.id.dialog_sure
        });
        centerDialog.setOnCenterItemClickListener(this);
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        listview = (PullableListView) view.findViewById(R.id.lv_noscroTrade);
        // Only pull-down refresh is active, which routes to MyListener.onRefresh.
        listview.setCanPullUp(false);        //上拉加载不可用
        // Passing this as the listener sends row button clicks to clickListener.
        myStockManageAdapter = new MyStockManageAdapter(getContext(), stockList, this);
        listview.setAdapter(myStockManageAdapter);
        ll_nullData = (LinearLayout) view.findViewById(R.id.ll_nullData);
        ll_nullData.setVisibility(View.GONE);
    }

    //接口回调
    @Override
    public void clickListener(View v) {
        // The clicked view's tag is cast to Integer and used as an index into stockList.
        int position = (Integer) v.getTag();
        switch (v.getId()) {

            // Only the revoke button is handled; other ids fall through with no action.
            case R.id.tv_revoke:
                initRevokeInfo(position);

                break;
        }
    }

    private void initRevokeInfo(int position) {
        // Every value the dialog and the cancel request need is copied out now, so a later reload
        // of stockList does not change what is revoked.
        productName = stockList.get(position).getProductName();
        productUuid = stockList.get(position).getProductId();
        bookUuid = stockList.get(position).getBookUuid();
        tradeType = stockList.get(position).getTradeBookType();
        entrustPrice = stockList.get(position).getEntrustPrice();
        quantityLog = stockList.get(position).getQuantityLog();
        alreadySalequantity = stockList.get(position).getAlreadySalequantity();
        centerDialog.show();
        TextView tv_wanchengBuying = (TextView) centerDialog.findViewById(R.id.tv_wanchengBuying);
        TextView tv_nameBuying = (TextView) centerDialog.findViewById(R.id.tv_nameBuying);
        TextView tv_priceBuying = (TextView) centerDialog.findViewById(R.id.tv_priceBuying);
        TextView tv_numBuying = (TextView) centerDialog.findViewById(R.id.tv_numBuying);
        tv_nameBuying.setText("名称：" + productName);
        tv_priceBuying.setText("委托单价：" + entrustPrice + "元");
        tv_numBuying.setText("委托数量：" + quantityLog + "吨");
        tv_wanchengBuying.setVisibility(View.VISIBLE);
        // Shows completed over remaining; for quantityLog 10 and alreadySalequantity 4 the text
        // ends in "4/6".
        tv_wanchengBuying.setText("已完成/未完成：" + alreadySalequantity + "/" + (quantityLog - alreadySalequantity));

    }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        switch (view.getId()) {
            // Cancel does nothing in this method.
            case R.id.dialog_cancel:

                break;
            case R.id.dialog_sure:
                // Uses the fields filled by the last initRevokeInfo call.
                initRevokeData();
                break;
        }
    }

    private void initRevokeData() {
        String path = "https://api.stock-trade.example/trade/cancel";
        // The JSON body is built by string concatenation; the trade type is always the literal
        // "sale", matching the type used by the list query.
        String bodyEntity = "{\"userUuid\":\"" + memberVoId + "\"," +
                "\"productUuid\":\"" + productUuid + "\"," +
                "\"bookUuid\":\"" + bookUuid + "\"," +
                "\"tradeType\":\"" + "sale" + "\"}";

        RequestParams params = new RequestParams(path);
        Log.e(TAG, "库存管理撤单bodyEntity: " + bodyEntity);
        // Marks the body as JSON content for the POST.
        params.setAsJsonContent(true);
        params.setBodyContent(bodyEntity);
        if (user != null) {

            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));

        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Holds the parsed reply between onSuccess and onFinished.
            SafeCode info;

            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result.toString());
                if (!TextUtils.isEmpty(result)) {
                    info = FastjsonUtil.json2object(result, SafeCode.class);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the exception text to the user; onFinished then returns early because info
                // is still null.
                MyToast.makeText(getContext(), ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(getContext(), cex.toString());
            }

            @Override
            public void onFinished() {
                // nothing parsed (request failed or empty reply)
                if (info == null) {
                    return;
                }
                // On code 200 the list is fetched again so the displayed rows follow the server
                // state after the cancel.
                if (info.getCode() == 200) {
                    MyToast.makeText(getContext(), "撤单成功");
                    initDataList();
                } else {
                    // Any other code shows the server's message and leaves the list unchanged.
                    MyToast.makeText(getContext(), info.getMsg());
                }

            }
        });
    }


    //下拉刷新
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            initDataList();
            // The refresh indicator is closed 1000 ms later whether or not the fetch has finished
            // or succeeded.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //上拉加载 操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Ends the load-more state through the refreshview field after the same 1000
                    // ms delay.
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
