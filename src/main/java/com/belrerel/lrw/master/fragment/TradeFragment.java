/*
 * Shows a member's trading summary: profile name and avatar, counts of items on sale and being
 * bought, totals for stock, cost, today's increase and expected profit, and a list of held
 * products. onCreateView reads the logged-in user's member id, binds every view, then starts four
 * separate asynchronous xUtils requests. Each callback parses JSON in onSuccess into a field and
 * touches views only in onFinished, so the four results can land in any order. onResume repeats
 * three of the requests, and pull-to-refresh repeats all four after emptying the list.
 * profitInfoList is the single list shared by the adapter, the list callback and item clicks.
 */
package com.belrerel.lrw.master.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.activity.ProductDetailActivity;
import com.belrerel.lrw.master.activity.StockManagementActivity;
import com.belrerel.lrw.master.activity.TradeHistoryActivity;
import com.belrerel.lrw.master.adapter.MyTradeAdapter;
import com.belrerel.lrw.master.domain.TradeNumberPage;
import com.belrerel.lrw.master.domain.TradeProfitInfo;
import com.belrerel.lrw.master.domain.TradeProfitList;
import com.belrerel.lrw.master.domain.UserMaterialInfo;
import com.belrerel.lrw.master.domain.UserMaterialPage;
import com.belrerel.lrw.master.domain.UserProfitInfo;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MySimpleImageLoadingListener;
import com.belrerel.lrw.master.utils.NumberUtils;
import com.belrerel.lrw.master.widget.NoScrollListView;
import com.belrerel.lrw.master.widget.RoundImageView;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TradeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "AAA_TradeFragment";
    private NoScrollListView listview;
    private MyTradeAdapter myTradeAdapter;
    private int pageNum = 10;
    private PullToRefreshLayout refreshview;
    private ImageView iv_transtrade;
    private RoundImageView roundImage_head;
    private TextView tv_stockManage;
    /**
     * State of the entrust switch; a tap flips it and swaps the icon, and no request in this class
     * reads it.
     */
    private boolean isEntrust = false;
    private LinearLayout ll_nullData;
    private TextView tv_username;
    private ImageView iv_isEntrust;
    private TextView tv_selling; //  出售中
    private TextView tv_buying;  //   采购中
    private TextView tv_totalQuantity;
    private TextView tv_totalCost;
    private TextView tv_todayProfit;
    private TextView tv_totalProfit;
    /**
     * Stays empty when no user is logged in, so memberId goes out empty and the path-style URLs
     * end at their trailing slash; with id "42" the stock URL ends in "/stock/42".
     */
    private String memberVoId = ""; //用户 users 对象id
    /**
     * Kept between requests: if a later response body is empty, onSuccess leaves the previous
     * object here and onFinished shows those old figures again.
     */
    private UserProfitInfo profitInfo = null;
    /**
     * Cleared and refilled in place rather than replaced, so the adapter and the click handler
     * keep seeing the same list object.
     */
    private List<TradeProfitInfo> profitInfoList = new ArrayList<>();
    private User user;
    private UserMaterialInfo userInfo = new UserMaterialInfo();
    private String nickName;
    private String avatar;

    /**
     * A failed load falls back to the default avatar; RGB_565 stores 2 bytes per pixel instead of
     * 4 for ARGB_8888, with no alpha.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.touxiang_moren)
            .cacheInMemory(true).
                    cacheOnDisk(true).
                    bitmapConfig(Bitmap.Config.RGB_565).
                    build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade, container, false);
        // The user may be null here, in which case memberVoId keeps its empty default for every
        // request below.
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
        }
        // Must run before the requests, because their onFinished callbacks write straight into
        // these views.
        initView(view);
        // Calling order sets only the send order; the views fill in whichever order the responses
        // come back.
        initProfitData();
        initMemberDetail();
        inittradeNummber();
        initProfitList();
        return view;
    }

    /**
     * POSTs the member id as a query parameter; onFinished runs after success, error or cancel
     * alike, so its single null-and-code check covers every outcome and leaves the old name and
     * avatar on failure.
     */
    private void initMemberDetail() {
        String path = "https://api.trade-app.example/member/getMemberDetail";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("memberId", memberVoId);
        Log.e(TAG, "账号管理接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Each request gets its own anonymous callback, so this field carries the parsed page
            // only from onSuccess to onFinished of that one call.
            UserMaterialPage userMaterialPage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    userMaterialPage = FastjsonUtil.json2object(result, UserMaterialPage.class);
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
                if (userMaterialPage != null && userMaterialPage.getCode() == 200) {
                    if (userMaterialPage.getData() != null) {
                        userInfo = userMaterialPage.getData();
                        nickName = userInfo.getNickName();
                        avatar = userInfo.getAvatar();
                        tv_username.setText(nickName);
                        // The avatar value is appended to the host as a relative path; the
                        // listener is given the same default image used by the display options.
                        ImageLoader.getInstance().displayImage("https://api.trade-app.example" + avatar, roundImage_head, options, new MySimpleImageLoadingListener(R.mipmap.touxiang_moren, roundImage_head));
                    }
                } else {
                    Log.e(TAG, "onFinished: 用户管理数据加载失败" );
                }
            }
        });
    }

    /**
     * GETs the sale and purchase counts for the member and writes both labels only when the reply
     * code is 200.
     */
    private void inittradeNummber() {

        String path = "https://api.trade-app.example/trade/tradeNummber";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("memberId", memberVoId);
        Log.e(TAG, "交易出售采购接口: " + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            TradeNumberPage numberPage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    numberPage = FastjsonUtil.json2object(result, TradeNumberPage.class);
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
                if (numberPage != null && numberPage.getCode() == 200) {
                    tv_selling.setText("出售中：" + numberPage.getData().getSale());
                    tv_buying.setText("采购中：" + numberPage.getData().getBuy());
                } else {
                    Log.e(TAG, "onFinished: 出售采购数据加载失败" );
                }
            }
        });
    }

    /**
     * The member id is part of the path, not a query parameter; success refills the list and
     * failure shows the empty-data placeholder.
     */
    private void initProfitList() {
        String path = "https://api.trade-app.example/report/trade/trade/stock/";
        path += memberVoId;
        Log.e(TAG, "交易持仓列表接口: " + path);
        RequestParams params = new RequestParams(path);
        x.http().get(params, new Callback.CommonCallback<String>() {
            TradeProfitList list;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    list = FastjsonUtil.json2object(result, TradeProfitList.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error list stays null, so onFinished also takes its failure branch and shows
                // the placeholder again.
                ll_nullData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (list != null && list.getCode() == 200) {
                    // An empty result shows the placeholder and leaves any rows already in
                    // profitInfoList untouched.
                    if (list.getData().size() > 0) {
                        ll_nullData.setVisibility(View.GONE);
                        profitInfoList.clear();
                        profitInfoList.addAll(list.getData());
                        // initView already built the adapter, so the usual path is a notify; the
                        // else branch only matters if the adapter is still null.
                        if (myTradeAdapter != null) {
                            myTradeAdapter.notifyDataSetChanged();
                        } else {
                            myTradeAdapter = new MyTradeAdapter(getContext(), profitInfoList);
                            listview.setAdapter(myTradeAdapter);
                        }
                    } else {
                        ll_nullData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_nullData.setVisibility(View.VISIBLE);
                    Log.e(TAG, "onFinished: 交易产品列表数据加载失败" );
                }
            }
        });

    }

    /**
     * Only this request sends accessToken and a millisecond timestamp header, and only when a user
     * is logged in; without one it goes out with no headers.
     */
    private void initProfitData() {
        String path = "https://api.trade-app.example/report/trade/profitInfo/";
        path += memberVoId;
        RequestParams params = new RequestParams(path);
        if (user != null) {
            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }
        Log.e(TAG, "交易持仓及收益总计接口: " + path);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    profitInfo = FastjsonUtil.json2object(result, UserProfitInfo.class);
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
                // Only cost, today's increase and expected profit are null-checked; total quantity
                // is passed to NumberUtils as returned.
                if (profitInfo != null && profitInfo.getTotalCost() != null && profitInfo.getTodayIncrease() != null
                        && profitInfo.getExpectedProfit() != null) {
                    tv_totalQuantity.setText("总库存：" + NumberUtils.getInt(profitInfo.getTotalQuantity()));
                    // The three money values are turned to double and formatted by NumberUtils
                    // before the currency suffix is added.
                    tv_totalCost.setText("总成本：" + NumberUtils.getDouble(profitInfo.getTotalCost().doubleValue()) + "元");
                    tv_todayProfit.setText("今日涨幅：" + NumberUtils.getDouble(profitInfo.getTodayIncrease().doubleValue()) + "元");
                    tv_totalProfit.setText("预计收益：" + NumberUtils.getDouble(profitInfo.getExpectedProfit().doubleValue()) + "元");
                } else {
                    Log.e(TAG, "onFinished: 交易持仓收益数据加载失败" );
                }
            }
        });
    }

    private void initView(View view) {
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        listview = (NoScrollListView) view.findViewById(R.id.lv_product_trade);

        // Built over the still-empty list, so the first list response only needs
        // notifyDataSetChanged.
        myTradeAdapter = new MyTradeAdapter(getContext(), profitInfoList);
        listview.setAdapter(myTradeAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("productId", profitInfoList.get(position).getProductUuid());
                intent.putExtra("productName", profitInfoList.get(position).getProductName());
                startActivity(intent);
            }
        });
        iv_transtrade = (ImageView) view.findViewById(R.id.iv_transtrade);
        iv_transtrade.setOnClickListener(this);
        roundImage_head = (RoundImageView) view.findViewById(R.id.roundImage_head);

        tv_stockManage = (TextView) view.findViewById(R.id.tv_stockManage);
        tv_stockManage.setOnClickListener(this);

        ll_nullData = (LinearLayout) view.findViewById(R.id.ll_nullData);
        // Hidden at start; only the list request's callbacks make it visible.
        ll_nullData.setVisibility(View.GONE);

        tv_username = (TextView) view.findViewById(R.id.tv_username);

        iv_isEntrust = (ImageView) view.findViewById(R.id.iv_isEntrust);
        iv_isEntrust.setOnClickListener(this);

        tv_selling = (TextView) view.findViewById(R.id.tv_selling);
        tv_buying = (TextView) view.findViewById(R.id.tv_buying);
        tv_totalQuantity = (TextView) view.findViewById(R.id.tv_totalQuantity);
        tv_totalCost = (TextView) view.findViewById(R.id.tv_totalCost);
        tv_todayProfit = (TextView) view.findViewById(R.id.tv_todayProfit);
        tv_totalProfit = (TextView) view.findViewById(R.id.tv_totalProfit);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; the three views registered in initView each
        // have a case.
        switch (v.getId()) {
            case R.id.iv_transtrade:
                startActivity(new Intent(getActivity(), TradeHistoryActivity.class));
                break;
            case R.id.iv_isEntrust: //委托交易开关
                // The icon is chosen from the old value before flipping: from false the tap shows
                // neikuang and sets true, the next tap shows gouxuan and sets false.
                if (isEntrust) {
                    iv_isEntrust.setImageResource(R.mipmap.gouxuan);
                } else {
                    iv_isEntrust.setImageResource(R.mipmap.neikuang);
                }
                isEntrust = !isEntrust;
                break;
            case R.id.tv_stockManage: //库存管理
                startActivity(new Intent(getActivity(), StockManagementActivity.class));
                break;
        }
    }

    /**
     * Pull-down reloads everything; pull-up only closes the load-more indicator.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            initMemberDetail();
            initProfitData();
            inittradeNummber();
            // Emptying the list first makes old rows vanish while the new list request is in
            // flight.
            profitInfoList.clear();
            myTradeAdapter.notifyDataSetChanged();
            initProfitList();
            // The refresh indicator closes after a fixed 1000 ms, whether or not the four requests
            // have finished by then.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // No further page is requested; the load-more state is ended after 1000 ms through the
            // refreshview field rather than the passed layout.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Reads the logged-in user again so a changed login shows up, then repeats the profit, count
     * and profile requests but not the product list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreateView, so at first display these three
        // requests are sent twice.
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
        }
        initProfitData();
        inittradeNummber();
        initMemberDetail();
    }
}
