/*
 * Provides a buy-order screen for one product at a time. It loads the user's balance, the
 * five-level order book and the user's holdings list, and lets the user set a price and a
 * whole-ton quantity before confirming through a dialog. onCreateView restores the product from
 * the arguments if needed, then initView binds every widget before the three network loads start,
 * so their callbacks can write into those views. The shared fields lastPrice, buyNum, amount and
 * buyableNum are recomputed by the text watchers and button clicks, which keeps the
 * affordable-quantity and total labels in step with the inputs. Clicking the buy area copies both
 * inputs into priceBuy and numBuy and opens the dialog. Its confirm button posts the order, and
 * success reloads the holdings list.
 */
package com.belrerel.lrw.master.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyMarketBuyingAdapter;
import com.belrerel.lrw.master.adapter.MyTradeAdapter;
import com.belrerel.lrw.master.domain.FiveInfo;
import com.belrerel.lrw.master.domain.FiveList;
import com.belrerel.lrw.master.domain.FivePage;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.domain.TradeProfitInfo;
import com.belrerel.lrw.master.domain.TradeProfitList;
import com.belrerel.lrw.master.domain.UserBalanceInfo;
import com.belrerel.lrw.master.domain.UserBalancePage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.CenterDialog;
import com.belrerel.lrw.master.widget.NoScrollListView;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("ValidFragment")
public class TradeBuyingFragment extends BaseFragment implements View.OnClickListener,CenterDialog.OnCenterItemClickListener{

     public static final  String TAG = "AAA_TradeBuyingFragment";
    private boolean firstIn = true;
    private PullToRefreshLayout refreshview;
    private NoScrollListView listview;
    private PullableScrollView pullableScrollView;
    private int pageNum = 10;
    /**
     * Backing list shared with myMarketAdapter. It is changed in place with clear and addAll, so
     * the adapter sees updates after notifyDataSetChanged without being rebuilt.
     */
    private List<TradeProfitInfo> profitInfoList = new ArrayList<>();
    private MyMarketBuyingAdapter myMarketAdapter;
    private MyTradeAdapter myTradeAdapter;
    private TextView tv_numtotal;
    private TextView tv_spaceFour;
    private TextView tv_spaceThree;
    private TextView tv_spaceTwo;
    private TextView tv_spaceOne;
    private TextView tv_numbuying;
    /**
     * Whole tons affordable at lastPrice, computed as (int)(amount / lastPrice), which truncates:
     * amount 1000.0 at price 3.3 gives 303.03, shown as 303.
     */
    private int buyableNum;
    private LinearLayout ll_buying;
    private CenterDialog centerDialog;
    private TextView tv_stockcode;
    private String productId;
    /**
     * Working price for every total and affordability figure. It is changed by typing in et_price,
     * by the price up and down buttons, and by any code that sets et_price's text, because the
     * watcher parses it back.
     */
    private Double lastPrice;
    /**
     * Quantity used for the total. The quick-fill buttons, the plus and minus buttons and the
     * et_num watcher all write it.
     */
    private int buyNum = 0;
    /**
     * Always stored after round(..., 2), so the total label shows at most two decimals.
     */
    private double moneyTotal = 0;
    private TextView tv_numUp;
    private TextView tv_numDown;
    private TextView tv_priceDown;
    private TextView tv_priceUp;
    /**
     * Sell and buy levels of the order book, replaced wholesale on each initDatas result. Index 0
     * fills the first row of labels.
     */
    private List<FiveInfo> saleList = new ArrayList<>();
    private List<FiveInfo> buyList = new ArrayList<>();
    /**
     * Five labels per column. Index i shows level i of saleList or buyList and is filled by
     * initViewByData.
     */
    private TextView[] tv_salePrice = new TextView[5];
    private TextView[] tv_saleQuantity = new TextView[5];
    private TextView[] tv_buyPrice = new TextView[5];
    private TextView[] tv_buyQuantity = new TextView[5];
     private String memberVoId = "";
     private User user;
    private UserBalanceInfo balanceInfo = new UserBalanceInfo();
    /**
     * Balance amount from the server. It stays 0 until initBalanceData succeeds, so buyableNum
     * computed before then is 0.
     */
    private double amount;
    private EditText et_price;
    private EditText et_num;
    /**
     * Snapshot of the price taken when the buy area is clicked. initEntrustData sends this value,
     * not whatever et_price holds when the dialog is confirmed.
     */
    private Double priceBuy;
    /**
     * Snapshot of the quantity, taken at the same moment as priceBuy and sent with it.
     */
    private int numBuy;
    private String productName;
    private LinearLayout ll_mediaNull;

    /**
     * Constructor used when the system recreates the fragment. The product fields are then read
     * back from the arguments in onCreateView.
     */
    public TradeBuyingFragment() {
    }

    /**
     * Stores the product in fields for immediate use and also in the arguments Bundle, so a
     * no-argument recreation can restore it. lastPrice goes in as Serializable because it is a
     * boxed Double.
     */
    public TradeBuyingFragment (String productId,String productName,Double lastPrice){
        this.productId = productId;
        this.productName = productName;
        this.lastPrice = lastPrice;
        Bundle args = new Bundle();
        args.putString("productId", productId);
        args.putString("productName", productName);
        args.putSerializable("lastPrice", lastPrice);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tradebuying, container, false);
        // Only runs when the fields are empty, so values passed to the parameterised constructor
        // take precedence over the Bundle.
        if (productId == null && getArguments() != null){ // 系统重建时由无参构造创建
            productId = getArguments().getString("productId");
            productName = getArguments().getString("productName");
            lastPrice = (Double) getArguments().getSerializable("lastPrice");
        }
         // Without a logged-in user, memberVoId stays empty and every request below is sent
         // without the token and timestamp headers.
         user = ChatApplication.getInstance().getLoginUser();
         if (user != null){
             memberVoId = user.getMemberVoId();
         }
         // initView must come first: the load callbacks started next write to views and adapters
         // that it looks up and creates.
         initView(view);
         initDatas();
         initBalanceData();
         initProfitList();
       return  view;
    }

    /**
     * Posts the member id to fetch the balance, then sets amount, balanceInfo and the
     * affordable-quantity label. Parsing happens in onSuccess and the decision in onFinished,
     * which xUtils calls after success, error or cancel alike, so a failed request simply leaves
     * balancePage null.
     */
    private void initBalanceData(){
        String path = "https://api.trade.example/finance/getBalanceByUserUuid";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("memberId",memberVoId);
        if (user != null){
            params.addHeader("accessToken",user.getToken());
            // Timestamp is the current epoch time in milliseconds, sent as a decimal string
            // alongside the token.
            params.addHeader("timestamp",String.valueOf(new Date().getTime()));
        }
        Log.e(TAG, "用户资金详情接口: " + params.toString() );
        x.http().post(params, new Callback.CommonCallback<String>() {
            UserBalancePage balancePage;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    balancePage = FastjsonUtil.json2object(result, UserBalancePage.class);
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
                if (balancePage == null){
                    Log.e(TAG, "onFinished: 用户资金数据加载失败" );
                    return;
                }
                if (balancePage.getCode() == 200){
                    if (balancePage.getData() != null){
                        balanceInfo = balancePage.getData();
                        amount = balancePage.getData().getAmount();
                        // Uses whatever lastPrice holds when the response arrives, which may
                        // already reflect the user's edits. A price of 0 makes the double division
                        // infinite, and the int cast then yields Integer.MAX_VALUE.
                        buyableNum = (int) (amount/lastPrice); //可买入数量
                        tv_numbuying.setText("可购入：" + buyableNum +  "吨");
                    }
                } else {
                    Log.e(TAG, "onFinished: 用户资金数据加载失败" );
                }
            }
        });
    }
    /**
     * Fetches the holdings list with the member id appended to the path, and mirrors it into
     * profitInfoList. ll_mediaNull is the empty-state view: it is shown for an empty list, a
     * non-200 code, an unparsed response or a request error.
     */
    private void initProfitList(){
        String path = "https://api.trade.example/report/trade/trade/stock/";//持仓列表
        path = path + memberVoId;
        Log.e(TAG, "交易持仓列表接口: " + path );
        RequestParams params = new RequestParams(path);
        if (user != null){
            params.addHeader("accessToken",user.getToken());
            params.addHeader("timestamp",String.valueOf(new Date().getTime()));
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            TradeProfitList list;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    list = FastjsonUtil.json2object(result, TradeProfitList.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // onFinished still runs after this and, with list still null, takes its final else
                // branch, which sets the same visibility.
                ll_mediaNull.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (list != null){
                    if (list.getCode() == 200){
                        // Clearing before addAll keeps repeated loads, after an order or a
                        // refresh, from duplicating rows. A 200 response with no rows leaves the
                        // list empty.
                        profitInfoList.clear();
                        if (list.getData().size() > 0){
                            ll_mediaNull.setVisibility(View.GONE);
                            profitInfoList.addAll(list.getData());
                        }else {
                            ll_mediaNull.setVisibility(View.VISIBLE);
                        }
                        // initView always creates the adapter, so the notify branch is the usual
                        // one. The else branch only builds and attaches an adapter when none
                        // exists yet.
                        if (myMarketAdapter != null){
                            myMarketAdapter.notifyDataSetChanged();
                        }else {
                            myMarketAdapter = new MyMarketBuyingAdapter(getContext(),profitInfoList);
                            listview.setAdapter(myMarketAdapter);
                        }
                    }else {
                        ll_mediaNull.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onFinished: 交易产品列表数据加载失败" );
                    }
                }else {
                    ll_mediaNull.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Loads the five-level order book for the current productId and redraws the rows. It is called
     * again after a holdings row is tapped (with the new productId) and on pull-to-refresh.
     */
    private void initDatas() {
        String path = "https://api.trade.example/trade/fiveRangeInfo";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("productId",productId);
        Log.e(TAG, "买入五档接口: " + params.toString() );
        x.http().get(params, new Callback.CommonCallback<String>() {
            FivePage fivePage = null;
            FiveList list = null;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    fivePage = FastjsonUtil.json2object(result, FivePage.class);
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
                if (fivePage != null){
                    if (fivePage.getCode() == 200){
                        // Both level lists are cleared and refilled together, so the sell and buy
                        // sides always come from the same response.
                        list = fivePage.getData();
                        saleList.clear();
                        buyList.clear();
                        saleList.addAll(list.getBookSaleInfos());
                        buyList.addAll(list.getBookBuyInfos());
                        initViewByData();
                    }else {
                        Log.e(TAG, "onFinished: 买入五档数据加载失败" );
                    }
                } else {
                    Log.e(TAG, "onFinished: 买入五档数据加载失败" );
                }
            }
        });
    }

    /**
     * Writes the five rows from the level lists; indexes past a list's size show "--". With three
     * sell levels, rows 0 to 2 get prices and quantities and rows 3 and 4 show "--". Those label
     * texts are what the row click handlers copy into et_price.
     */
    private void initViewByData() {
        for (int i = 0; i < 5; i++) {
            tv_salePrice[i].setText(i < saleList.size() ? "" + saleList.get(i).getPrice() : "--");
            tv_saleQuantity[i].setText(i < saleList.size() ? "" + saleList.get(i).getQuantity() : "--");
            tv_buyPrice[i].setText(i < buyList.size() ? "" + buyList.get(i).getPrice() : "--");
            tv_buyQuantity[i].setText(i < buyList.size() ? "" + buyList.get(i).getQuantity() : "--");
        }
    }

    private void initView(View view) {
        ll_mediaNull = (LinearLayout) view.findViewById(R.id.ll_mediaNull);
        ll_mediaNull.setVisibility(View.GONE);
        tv_numbuying = (TextView) view.findViewById(R.id.tv_numbuying);
        tv_spaceOne = (TextView) view.findViewById(R.id.tv_spaceOne);
        tv_spaceOne.setOnClickListener(this);
        tv_spaceTwo = (TextView) view.findViewById(R.id.tv_spaceTwo);
        tv_spaceTwo.setOnClickListener(this);
        tv_spaceThree = (TextView) view.findViewById(R.id.tv_spaceThree);
        tv_spaceThree.setOnClickListener(this);
        tv_spaceFour = (TextView) view.findViewById(R.id.tv_spaceFour);
        tv_spaceFour.setOnClickListener(this);
        tv_numtotal = (TextView) view.findViewById(R.id.tv_numtotal);
        // moneyTotal is still 0 here, so the label starts as "总计：0.0".
        tv_numtotal.setText("总计：" + moneyTotal);
        tv_numtotal.setOnClickListener(this);
        tv_stockcode = (TextView) view.findViewById(R.id.tv_stockcode);
        tv_stockcode.setText(productName);
        ll_buying = (LinearLayout) view.findViewById(R.id.ll_buying);
        ll_buying.setOnClickListener(this);
        // The dialog reports clicks on its cancel and confirm ids to OnCenterItemClick through
        // this fragment.
        centerDialog = new CenterDialog(getContext(),
                R.layout.dialog_layout, new int[]{
                R.id.dialog_cancel,
                R.id.dialog_sure});
        centerDialog.setOnCenterItemClickListener(this);

        et_price = (EditText) view.findViewById(R.id.et_price);
        // Price accepts decimals; quantity below accepts digits only, matching the Double and
        // Integer parsing used on them.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_num = (EditText) view.findViewById(R.id.et_num);
        et_num.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Set before the watcher is attached, so this initial text does not trigger a recompute.
        et_price.setText(""+lastPrice);
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field keeps the previous lastPrice.
                // Programmatic setText calls (price buttons, order-book clicks, holdings row
                // clicks) also pass through here.
                if (et_price.getText().toString().trim().length() > 0){
                    try {
                        lastPrice = Double.valueOf(et_price.getText().toString().trim());
                        buyableNum =(int) (amount/lastPrice);
                        tv_numbuying.setText("可购入：" + buyableNum + "吨");
                        // Example: price 0.1 and quantity 3 multiply to 0.30000000000000004, and
                        // rounding to two places shows 0.3.
                        moneyTotal = lastPrice * buyNum;
                        moneyTotal = round(moneyTotal,2);
                        tv_numtotal.setText("总计：" + moneyTotal);
                    } catch (Exception e) {
                        MyToast.makeText(getContext(),"操作有误，请重新输入");
                    }
                }
            }
        });

        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored. A value too large for an int fails parsing and resets
                // buyNum to 0 without updating the total label.
                if (et_num.getText().toString().trim().length() > 0){
                    try {
                        buyNum = Integer.parseInt(et_num.getText().toString().trim());
                        moneyTotal = lastPrice * buyNum;
                        moneyTotal = round(moneyTotal,2);
                        tv_numtotal.setText("总计：" + moneyTotal);
                    }  catch (Exception e) {
                        buyNum = 0;
                    }
                }
            }
        });

        tv_priceUp = (TextView) view.findViewById(R.id.tv_priceUp);
        tv_priceUp.setOnClickListener(this);
        tv_priceDown = (TextView) view.findViewById(R.id.tv_priceDown);
        tv_priceDown.setOnClickListener(this);
        tv_numUp = (TextView) view.findViewById(R.id.tv_numUp);
        tv_numUp.setOnClickListener(this);
        tv_numDown = (TextView) view.findViewById(R.id.tv_numDown);
        tv_numDown.setOnClickListener(this);
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // Pull-down reloads the order book and the holdings; pull-up only ends its indicator (see
        // MyListener).
        refreshview.setOnRefreshListener(new MyListener());
        listview = (NoScrollListView) view.findViewById(R.id.lv_noscroTrade);
        // Created up front with the shared list, so MyListener can always call
        // notifyDataSetChanged on it.
        myMarketAdapter = new MyMarketBuyingAdapter(getContext(), profitInfoList);
        listview.setAdapter(myMarketAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Setting et_price fires the price watcher, so lastPrice, buyableNum and the total
               // follow the tapped row's last trade price before the product switches.
               et_price.setText("" + profitInfoList.get(position).getLastTradePrice());
                productId = profitInfoList.get(position).getProductUuid();
                productName = profitInfoList.get(position).getProductName();
                tv_stockcode.setText(productName);
                // Reloads the order book for the newly selected product. The balance is not
                // reloaded.
                initDatas();
            }
        });

        tv_salePrice[0] = (TextView) view.findViewById(R.id.tv_fivesale01);
        tv_salePrice[1] = (TextView) view.findViewById(R.id.tv_fivesale02);
        tv_salePrice[2] = (TextView) view.findViewById(R.id.tv_fivesale03);
        tv_salePrice[3] = (TextView) view.findViewById(R.id.tv_fivesale04);
        tv_salePrice[4] = (TextView) view.findViewById(R.id.tv_fivesale05);

        tv_saleQuantity[0] = (TextView) view.findViewById(R.id.tv_fiveSale01);
        tv_saleQuantity[1] = (TextView) view.findViewById(R.id.tv_fiveSale02);
        tv_saleQuantity[2] = (TextView) view.findViewById(R.id.tv_fiveSale03);
        tv_saleQuantity[3] = (TextView) view.findViewById(R.id.tv_fiveSale04);
        tv_saleQuantity[4] = (TextView) view.findViewById(R.id.tv_fiveSale05);

        tv_buyPrice[0] = (TextView) view.findViewById(R.id.tv_fivebuying01);
        tv_buyPrice[1] = (TextView) view.findViewById(R.id.tv_fivebuying02);
        tv_buyPrice[2] = (TextView) view.findViewById(R.id.tv_fivebuying03);
        tv_buyPrice[3] = (TextView) view.findViewById(R.id.tv_fivebuying04);
        tv_buyPrice[4] = (TextView) view.findViewById(R.id.tv_fivebuying05);

        tv_buyQuantity[0] = (TextView) view.findViewById(R.id.tv_fiveBuying01);
        tv_buyQuantity[1] = (TextView) view.findViewById(R.id.tv_fiveBuying02);
        tv_buyQuantity[2] = (TextView) view.findViewById(R.id.tv_fiveBuying03);
        tv_buyQuantity[3] = (TextView) view.findViewById(R.id.tv_fiveBuying04);
        tv_buyQuantity[4] = (TextView) view.findViewById(R.id.tv_fiveBuying05);
        initOnClickListener();
    }

    /**
     * Makes every order-book cell a price picker. Tapping a level's price or its quantity copies
     * that level's price into et_price, and the watcher then updates the totals. finalI gives each
     * anonymous listener its own fixed copy of the index, and the text is read at click time, so
     * it reflects the latest initViewByData.
     */
    private void initOnClickListener() {
        for (int i = 0; i < 5; i++) {
            final int finalI = i;
            tv_salePrice[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_price.setText(tv_salePrice[finalI].getText());
                }
            });
            tv_saleQuantity[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_price.setText(tv_salePrice[finalI].getText());
                }
            });
            tv_buyPrice[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_price.setText(tv_buyPrice[finalI].getText());
                }
            });
            tv_buyQuantity[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_price.setText(tv_buyPrice[finalI].getText());
                }
            });
        }
    }
    /**
     * Only the confirm id places the order; any other id, including cancel, does nothing in this
     * method.
     */
    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.dialog_sure:
                initEntrustData();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the buy order built from the values captured when the dialog was opened, with
     * tradeType "buy". A success toast is followed by a holdings reload; a non-200 code shows the
     * server's msg.
     */
    private void initEntrustData() {
        String path = "https://api.trade.example/trade/productTrade";
        //创建json请求体
        String bodyEntity = "{\"userUuid\":\""+memberVoId+"\",\"productUuid\":\""+productId+"\",\"price\":"+priceBuy+",\"quantity\":"+numBuy+",\"tradeType\":\"buy\"}";
        RequestParams params = new RequestParams(path);
        Log.e(TAG, "initEntrustData: " + bodyEntity );
        // Marks the body as JSON content, so bodyEntity is sent as the request body rather than as
        // form fields.
        params.setAsJsonContent(true);//设置提交json
        params.setBodyContent(bodyEntity);
        if (user != null){
            params.addHeader("accessToken",user.getToken());
            params.addHeader("timestamp",String.valueOf(new Date().getTime()));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            SafeCode info;
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result.toString());
                if (!TextUtils.isEmpty(result)){
                    info = FastjsonUtil.json2object(result, SafeCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After this toast, onFinished runs with info still null and returns without a
                // second message.
                MyToast.makeText(getContext(),ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.makeText(getContext(),cex.toString());
            }

            @Override
            public void onFinished() {
                if (info == null){
                    return;
                }
                if (info.getCode() == 200){
                    MyToast.makeText(getContext(),"恭喜您，委托买入成功");
                    initProfitList();
                } else {
                    MyToast.makeText(getContext(),info.getMsg());
                }
            }
        });

    }

    /**
     * Handles the price and quantity steppers, the four quick-fill buttons and the buy area. Every
     * branch that changes price or quantity also refreshes the labels that depend on it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_priceDown:
                // Steps by one cent. The views update only when the result is zero or more;
                // otherwise this branch leaves them as they were.
                lastPrice = lastPrice - 0.01;
                if (lastPrice >= 0){
                    // Subtracting 0.01 in double can leave a tail of binary error; rounding to two
                    // places removes it, so 3.30 steps to 3.29.
                    lastPrice = round(lastPrice,2);
                    // This setText also fires the price watcher, which parses the text and sets
                    // the same values again.
                    et_price.setText("" + lastPrice);
                    buyableNum = (int) (amount/lastPrice);
                    tv_numbuying.setText("可购入：" + buyableNum + "吨");
                    moneyTotal = lastPrice * buyNum;
                    moneyTotal = round(moneyTotal,2);
                    tv_numtotal.setText("总计：" + moneyTotal);
                }
                break;
            case R.id.tv_priceUp:
                lastPrice = lastPrice + 0.01;
                    lastPrice = round(lastPrice,2);
                    et_price.setText("" + lastPrice);
                    buyableNum = (int) (amount/lastPrice);
                    tv_numbuying.setText("可购入：" + buyableNum + "吨");
                    moneyTotal = lastPrice * buyNum;
                    moneyTotal = round(moneyTotal,2);
                    tv_numtotal.setText("总计：" + moneyTotal);
                break;
            case R.id.tv_numDown:
                // Steps the quantity down but clamps at 0, so repeated presses at 0 keep writing
                // "0".
                buyNum = buyNum -1;
                if (buyNum >= 0){
                    // Setting et_num fires the quantity watcher, which reparses buyNum from the
                    // text.
                    et_num.setText("" + buyNum);
                    moneyTotal = lastPrice * buyNum;
                    moneyTotal = round(moneyTotal,2);
                    tv_numtotal.setText("总计：" + moneyTotal);
                } else {
                    buyNum = 0;
                    et_num.setText("0");
                }
                break;
            case R.id.tv_numUp:
                buyNum = buyNum + 1;
                et_num.setText("" + buyNum);
                moneyTotal = lastPrice * buyNum;
                moneyTotal = round(moneyTotal,2);
                tv_numtotal.setText("总计：" + moneyTotal);
                break;
            // The four quick-fill buttons highlight themselves, grey out the others and fill the
            // quantity with a share of buyableNum. With 303 affordable, they give 303, 151, 101
            // and 75, using integer division that truncates. The et_num watcher then recomputes
            // the total.
            case R.id.tv_spaceOne:
                tv_spaceOne.setBackgroundResource(R.drawable.background_trade_orange);
                tv_spaceTwo.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceThree.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceFour.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceOne.setTextColor(getResources().getColor(R.color.white));
                tv_spaceTwo.setTextColor(getResources().getColor(R.color.dgray));
                tv_spaceThree.setTextColor(getResources().getColor(R.color.dgray));
                tv_spaceFour.setTextColor(getResources().getColor(R.color.dgray));
                buyNum = buyableNum ;
                et_num.setText("" + buyNum);
                break;
            case R.id.tv_spaceTwo:
                tv_spaceOne.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceTwo.setBackgroundResource(R.drawable.background_trade_orange);
                tv_spaceThree.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceFour.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceOne.setTextColor(getResources().getColor(R.color.dgray));
                tv_spaceTwo.setTextColor(getResources().getColor(R.color.white));
                tv_spaceThree.setTextColor(getResources().getColor(R.color.dgray));
                tv_spaceFour.setTextColor(getResources().getColor(R.color.dgray));
                buyNum = buyableNum / 2;
                et_num.setText("" + buyNum);
                break;
            case R.id.tv_spaceThree:
                tv_spaceOne.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceTwo.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceThree.setBackgroundResource(R.drawable.background_trade_orange);
                tv_spaceFour.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceOne.setTextColor(getResources().getColor(R.color.dgray));
                tv_spaceTwo.setTextColor(getResources().getColor(R.color.dgray));
                tv_spaceThree.setTextColor(getResources().getColor(R.color.white));
                tv_spaceFour.setTextColor(getResources().getColor(R.color.dgray));
                buyNum = buyableNum / 3;
                et_num.setText("" + buyNum);
                break;
            case R.id.tv_spaceFour:
                tv_spaceOne.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceTwo.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceThree.setBackgroundResource(R.drawable.background_trade_round);
                tv_spaceFour.setBackgroundResource(R.drawable.background_trade_orange);
                tv_spaceOne.setTextColor(getResources().getColor(R.color.dgray));
                tv_spaceTwo.setTextColor(getResources().getColor(R.color.dgray));
                tv_spaceThree.setTextColor(getResources().getColor(R.color.dgray));
                tv_spaceFour.setTextColor(getResources().getColor(R.color.white));
                buyNum = buyableNum / 4;
                et_num.setText("" + buyNum);
                break;
            case R.id.ll_buying:
                try {
                    // Both inputs are parsed fresh from the fields here and stored as the order
                    // snapshot, whatever buyNum and lastPrice currently hold.
                    priceBuy = Double.valueOf(et_price.getText().toString().trim());
                    numBuy = Integer.parseInt(et_num.getText().toString().trim());
                    // Both must be strictly positive; zero, negatives and parse failures all end
                    // in the same toast, and the dialog stays closed.
                    if (priceBuy > 0 && numBuy > 0){
                        centerDialog.show();
                        // The dialog's labels are filled on every opening, so it always shows the
                        // latest snapshot. The completion label is hidden for this buy flow.
                        TextView tv_wanchengBuying = (TextView) centerDialog.findViewById(R.id.tv_wanchengBuying);
                        tv_wanchengBuying.setVisibility(View.GONE);
                        TextView tv_nameBuying = (TextView) centerDialog.findViewById(R.id.tv_nameBuying);
                        TextView tv_priceBuying = (TextView) centerDialog.findViewById(R.id.tv_priceBuying);
                        TextView tv_numBuying = (TextView) centerDialog.findViewById(R.id.tv_numBuying);
                        tv_nameBuying.setText("名称：" + productName);
                        tv_priceBuying.setText("采购单价：" + priceBuy + "元");
                        tv_numBuying.setText("采购数量：" + numBuy + "吨");
                    } else {
                        MyToast.makeText(getContext(),"价格或数量输入有误，请重新输入");
                    }
                } catch (Exception e) {
                    MyToast.makeText(getContext(),"价格或数量输入有误，请重新输入");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rounds half up to the given number of decimals and returns a double. The value goes through
     * Double.toString first, so the shortest decimal form is rounded: 0.30000000000000004 becomes
     * 0.30, returned as 0.3. A null value yields 0.0, and a negative scale throws.
     */
    public double round(Double v,int scale){
        if (scale < 0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal bigDecimal;
        if (v == null){
            bigDecimal = new BigDecimal("0.0");
        } else{
            bigDecimal = new BigDecimal(Double.toString(v));
        }
        BigDecimal one = new BigDecimal("1");
        // Dividing by one with an explicit scale and rounding mode is what applies the rounding;
        // the quotient is otherwise unchanged.
        return bigDecimal.divide(one,scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Pull-down clears both order-book lists and the holdings, and notifies the adapter so the
     * list empties at once. It then reissues both loads. The refresh indicator is ended after a
     * fixed 1000 ms, whether or not the loads have finished.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            saleList.clear();
            buyList.clear();
            initDatas();
            profitInfoList.clear();
            myMarketAdapter.notifyDataSetChanged();
            initProfitList();
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 告诉控件刷新完毕
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 告诉控件加载完毕
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

}
