/*
 * Lists the logged-in member's buy-side stock-management orders and lets the user revoke one.
 * onCreateView reads the login user, builds the views and loads the list. Tapping a revoke control
 * in a row calls clickListener with the row position taken from the view tag. initRevokeInfo
 * copies that row's fields into instance fields and shows a confirm dialog, and confirming posts a
 * cancel request built from those fields, reloading the list on code 200. The order of calls
 * matters: a confirm uses whatever row was last tapped.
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

public class StockBuyingFragment extends Fragment implements MyStockManageAdapter.MyAdapterClickListener, CenterDialog.OnCenterItemClickListener {

    public static final String TAG = "AAA_StockBuyingFragment";
    private PullToRefreshLayout refreshview;
    private PullableListView listview;
    private MyStockManageAdapter myStockManageAdapter;
    private boolean firstIn = true;
    private CenterDialog centerDialog;

    private List<StockManageInfo> stockList = new ArrayList<>();
    /**
     * Stays null when no user is logged in; it is used both as the memberId query parameter and as
     * userUuid in the cancel body.
     */
    private String memberVoId;
    private User user;
    private LinearLayout ll_nullData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_buying,container,false);

        // Read once per view creation; later login changes are not picked up until the view is
        // recreated.
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null){
            memberVoId = user.getMemberVoId();
        }

        initView(view);
        
        initDataList();

        return view;
    }

    private void initDataList() {
        String path = "https://api.trade-service.example/trade/stockManagement";
        RequestParams params = new RequestParams(path);

        params.addQueryStringParameter("memberId",memberVoId);
        // Fixes the query to the buy side of the member's orders.
        params.addQueryStringParameter("type","buy");

        Log.e(TAG,"库存管理买入接口: "+params.toString());

        // The token and a millisecond epoch timestamp are sent only when a user exists; otherwise
        // the request goes out without these headers.
        if (user != null){
            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }

        x.http().get(params, new Callback.CommonCallback<String>() {
            // Filled by onSuccess and read by onFinished; remains null if the body is empty or the
            // request fails.
            StockManagePage stockManagePage;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    stockManagePage = FastjsonUtil.json2object(result, StockManagePage.class);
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

                if(stockManagePage != null && stockManagePage.getCode()==200){
                    // Clearing before the size check means an empty result also wipes old rows,
                    // which the else branch then shows as the empty placeholder.
                    stockList.clear();
                    if (stockManagePage.getData().size()>0){
                        listview.setVisibility(View.VISIBLE);
                        ll_nullData.setVisibility(View.GONE);
                        stockList.addAll(stockManagePage.getData());
                        if (myStockManageAdapter != null) {
                            myStockManageAdapter.notifyDataSetChanged();
                        } else {
                            // This fallback adapter gets a listener that ignores clicks, unlike
                            // the one built in initView, which routes clicks to this fragment.
                            myStockManageAdapter = new MyStockManageAdapter(getContext(), stockList, new MyStockManageAdapter.MyAdapterClickListener() {
                                @Override
                                public void clickListener(View v) {
                                }
                            });
                            listview.setAdapter(myStockManageAdapter);
                        }
                    }else{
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
                        // An empty result hides the list and shows the no-data layout; the
                        // non-empty branch above does the reverse.
                        listview.setVisibility(View.GONE);
                        ll_nullData.setVisibility(View.VISIBLE);
                    }
                }else{
                    Log.e(TAG,"onFinished: 库存管理买入数据加载失败");
                }
            }
        });

    }

    private void initView(View view) {
        refreshview=view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        listview= view.findViewById(R.id.lv_noscroTrade);
        // Passing this routes row clicks to clickListener below.
        myStockManageAdapter = new MyStockManageAdapter(getContext(),stockList,this);
        listview.setAdapter(myStockManageAdapter);
        listview.setCanPullUp(false);

        // The dialog is given a cancel ID and a sure ID, but OnCenterItemClick acts only on the
        // sure ID.
        centerDialog = new CenterDialog(getContext(),R.layout.dialog_layout,new int[]{R.id.dialog_cancel,R.id.dialog_sure});
        centerDialog.setOnCenterItemClickListener(this);
        
        ll_nullData = view.findViewById(R.id.ll_nullData);
        // The placeholder stays hidden until a successful response with an empty list.
        ll_nullData.setVisibility(View.GONE);
    }

    @Override
    public void clickListener(View v) {
        // Expects the clicked view's tag to hold the row position as an Integer; a null or
        // non-Integer tag throws on this cast.
        int position = (int)v.getTag();
        switch (v.getId()){
            case R.id.tv_revoke: //撤单
                initRevokeInfo(position);
                break;
        }
    }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        switch (view.getId()){
            case R.id.dialog_sure: //确定
                initRevokeData();
                break;
        }
    }

    /**
     * These fields hold the row chosen by the last revoke tap and keep their empty or zero
     * defaults until one occurs; initRevokeData reads them later.
     */
    String productName = "";
    String productUuid = "";
    String bookUuid = "";
    /**
     * tradeType is recorded here, but the cancel body sends the fixed value buy.
     */
    String tradeType = "";
    double entrustPrice = 0.00;
    int quantityLog = 0;
    int alreadySalequantity = 0;
    private void initRevokeInfo(int position) {
        productName = stockList.get(position).getProductName();
        productUuid = stockList.get(position).getProductId();
        bookUuid = stockList.get(position).getBookUuid();
        tradeType = stockList.get(position).getTradeBookType();
        entrustPrice = stockList.get(position).getEntrustPrice();
        quantityLog = stockList.get(position).getQuantityLog();
        alreadySalequantity = stockList.get(position).getAlreadySalequantity();

        centerDialog.show();
        TextView tv_wanchengBuying = centerDialog.findViewById(R.id.tv_wanchengBuying);
        TextView tv_nameBuying = centerDialog.findViewById(R.id.tv_nameBuying);
        TextView tv_priceBuying = centerDialog.findViewById(R.id.tv_priceBuying);
        TextView tv_numBuying = centerDialog.findViewById(R.id.tv_numBuying);

        tv_nameBuying.setText("名称："+ productName);
        tv_priceBuying.setText("委托单价：" + entrustPrice +"元");
        tv_numBuying.setText("委托数量：" + quantityLog +"吨");

        tv_wanchengBuying.setVisibility(View.VISIBLE);
        // Shows completed against remaining: with quantityLog 10 and alreadySalequantity 4 it
        // reads 4/6.
        tv_wanchengBuying.setText("已完成/未完成："+alreadySalequantity + "/" + (quantityLog-alreadySalequantity));
    }

    private void initRevokeData(){
        String path = "https://api.trade-service.example/trade/cancel";

        // Values are placed into the JSON by plain concatenation inside quotes, so a null
        // memberVoId appears as the text null, and any quote in a value is not escaped.
        String bodyEntity = "{"
                + "\"userUuid\":" + "\"" + memberVoId + "\""
                + ",\"productUuid\":" + "\"" + productUuid + "\""
                + ",\"bookUuid\":" + "\"" + bookUuid + "\""
                + ",\"tradeType\":" + "\"buy\""
                + "}";
        RequestParams params = new RequestParams(path);

        Log.e(TAG, "库存管理撤单bodyEntity: " + bodyEntity);

        // The body string is sent as JSON content of the POST.
        params.setAsJsonContent(true);
        params.setBodyContent(bodyEntity);

        if (user != null) {
            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            SafeCode info ;
            @Override
            public void onSuccess(String result) {
                // The raw response is logged before the empty check.
                Log.e(TAG, "onSuccess: " + result.toString());
                if (!TextUtils.isEmpty(result)) {
                    info = FastjsonUtil.json2object(result, SafeCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(getContext(),ex.toString());

            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(getContext(),cex.toString());

            }

            @Override
            public void onFinished() {
                // On 200 a success toast is shown and the list reloads, so the revoked order
                // disappears. Any other code shows the server message. When nothing was parsed, no
                // toast is shown here beyond what onError or onCancelled showed.
                if(info != null && info.getCode() == 200){
                    MyToast.makeText(getContext(),"撤单成功");
                    initDataList();
                }else if (info != null){
                    MyToast.makeText(getContext(),info.getMsg());
                }
            }
        });
    }

    //上拉、下拉刷新监听
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Reloads the list, then reports SUCCEED after a fixed one-second delay regardless of
            // the request's result.
            initDataList();
            //模拟刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //模拟刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Load-more is disabled on the list, so this path only closes the footer after
                    // one second.
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
