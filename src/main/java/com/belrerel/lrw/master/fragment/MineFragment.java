/*
 * Shows the signed-in member's profile and balance summary, lets the user mask the money figures,
 * and sends taps on to the account, record, feedback, message, deposit, recharge and
 * sign-cancellation screens. onCreateView reads the logged-in User from ChatApplication, binds
 * every view in initView, then starts two asynchronous POSTs. initMemberDetail fills the profile
 * fields and the avatar; initBalanceData fills balanceInfo, the text views and the pie chart. Both
 * requests run again in onResume and on pull-to-refresh. Deposit, recharge and cancel-sign first
 * call querySignCard, which opens the target screen only when at least one signed card comes back
 * and otherwise shows the bottom dialog.
 */
package com.belrerel.lrw.master.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.activity.AddBankCardActivity;
import com.belrerel.lrw.master.activity.CancelSignCardActivity;
import com.belrerel.lrw.master.activity.DepositActivity;
import com.belrerel.lrw.master.activity.InformationActivity;
import com.belrerel.lrw.master.activity.InsertFeedback;
import com.belrerel.lrw.master.activity.RechargeActivity;
import com.belrerel.lrw.master.activity.SettingActivity;
import com.belrerel.lrw.master.activity.TradingRecordActivity;
import com.belrerel.lrw.master.domain.SignCardPage;
import com.belrerel.lrw.master.domain.UserBalanceInfo;
import com.belrerel.lrw.master.domain.UserBalancePage;
import com.belrerel.lrw.master.domain.UserMaterialInfo;
import com.belrerel.lrw.master.domain.UserMaterialPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyChartUtils;
import com.belrerel.lrw.master.utils.MySimpleImageLoadingListener;
import com.belrerel.lrw.master.utils.NumberUtils;
import com.belrerel.lrw.master.widget.BottomDialog;
import com.belrerel.lrw.master.widget.CenterDialog;
import com.belrerel.lrw.master.widget.RoundImageView;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**我 界面二级页面*/
public class MineFragment extends BaseFragment implements View.OnClickListener, BottomDialog.OnBottomMenuItemClickListener {

    public static final String TAG = "AAAMineFragment";
    private RelativeLayout rl_zhanghu,rl_tradingRecord;
    private RelativeLayout rl_settings;
    private RelativeLayout rl_trading;
    private RelativeLayout rl_aboutus;
    private RelativeLayout rl_feedback;
    private TextView tv_sumAmount;
    private TextView tv_message;
    private TextView tv_mingxi;
    private TextView tv_title;
    private ImageView iv_today,iv_yesterday;
    private TextView tv_amount02;
    private TextView tv_unableAmount;
    private TextView tv_yesterdayProfit;
    private RoundImageView iv_head;
    private ImageView iv_redact;
    private ImageView iv_deposit;
    private ImageView iv_recharge;
    private ImageView iv_isVisible;
    /**
     * Colour of the available-amount slice; LOCK_COLOR paints the unavailable-amount slice, and
     * LOCK_ZERO paints the single filler slice that generateData draws when both amounts are zero.
     */
    public static final int CANUSE_COLOR = Color.parseColor("#455B95");
    public static final int LOCK_COLOR = Color.parseColor("#FAA45F");
    public static final int LOCK_ZERO = Color.parseColor("#5CA1EC");
    private TextView tv_yesterdayProfitRate;
    private TextView tv_totalProfit;
    private TextView tv_totalValue;
    private TextView tv_todayProfit;
    private TextView tv_todayProfitRate;
    private PieChartView chart;
    private PieChartData data;
    private BottomDialog bottomDialog;
    /**
     * True means real figures are shown. The eye icon flips it, and the balance callback reads it,
     * so a refresh while masked updates balanceInfo and the chart but leaves the "****"
     * placeholders in place.
     */
    private boolean isVisible = true;
    private User user;
    /**
     * Copied from the logged-in user in onCreateView and sent as the memberId query parameter by
     * the member, balance and card requests. It stays null when no user was logged in at creation.
     */
    private String memberVoId;
    private RelativeLayout ll_myCard;
    private String bankName;
    private String accountInput;
    private String pwdInput;
    private String avatar;
    private String token;
    /**
     * Passed to the BottomDialog in initView. It stays 0 when the no-argument constructor is used.
     */
    private int mainHeight;
    private String nickName;
    /**
     * loginAccount, boundPhone, realName and nickName are null until initMemberDetail succeeds,
     * and are forwarded as Intent extras to SettingActivity.
     */
    private String loginAccount;
    private String boundPhone;
    private String realName;

    /**
     * The no-argument constructor lets the framework recreate the fragment; mainHeight then keeps
     * its default of 0.
     */
    public MineFragment() {
    }

    public MineFragment(int mainHeight) {
        this.mainHeight=mainHeight;
        Log.e(TAG, "MineFragment:mainHeight---" + mainHeight);
    }

    /**
     * Display switches read only by generateData. With these values the chart has no labels, has a
     * centre circle and has no centre text.
     */
    private boolean hasLabels = false;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = true;
    private boolean hasCenterText1 = false;
    private boolean hasCenterText2 = false;
    private boolean isExploded = false;
    private boolean hasLabelForSelected = false;
    private PullToRefreshLayout refreshview;
    /**
     * Starts as an empty object so that unmasking through the eye icon before the balance request
     * returns still has a non-null source for initDataToView.
     */
    private UserBalanceInfo balanceInfo=new UserBalanceInfo();
    private CenterDialog centerDialog;
    /**
     * Copied from the user in onCreateView and only written to the log in onResume.
     */
    private int isSign=0;
    /**
     * Charge limit of the first signed card, set in querySignCard and passed to
     * CancelSignCardActivity.
     */
    private int chargeLimit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // When user is null, the requests below go out without the accessToken and timestamp
        // headers and with a null memberId.
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null){
            memberVoId = user.getMemberVoId();
            token = user.getToken();
            isSign = user.getIsSign();
            accountInput=user.getAccountInput();
            pwdInput = user.getPwdInput();
            avatar=user.getAvatar();
        }
        // initView must run before the two requests, because their onFinished callbacks write into
        // the views it binds.
        initView(view);
        initMemberDetail();
        initBalanceData();
        return view;
    }

    private static final int IMAGE_REQUEST_CODE = 0;
    //用户头像等基本信息展示
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.touxiang_moren)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Holds the last profile received. onFinished resets it to null on a 200 response and leaves
     * it null when that response carries no data.
     */
    private UserMaterialInfo userInfo=new UserMaterialInfo();
    /**
     * The POST carries accessToken and timestamp headers when logged in, plus a memberId query
     * parameter. onSuccess only parses the body; onFinished, which runs after success, error or
     * cancel alike, applies it. A failed or empty response leaves the parsed page null, which
     * sends control to the failure log.
     */
    private void initMemberDetail() {
        Date date = new Date();
        Long time = date.getTime();
        String timeStamp = String.valueOf(time);
        String path = "https://api.app.example/member/getMemberDetail";
        RequestParams params = new RequestParams(path);
        if (user != null){
            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }
        params.addQueryStringParameter("memberId",memberVoId);
        Log.e(TAG, "账号管理接口: "+params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            // Lives in each callback instance, carrying the parsed page from onSuccess to
            // onFinished.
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
                // Only response code 200 counts as success; any other code, or no parsed page at
                // all, just logs.
                if (userMaterialPage != null && userMaterialPage.getCode()==200){
                    userInfo=null;
                    if (userMaterialPage.getData()!=null){
                        userInfo=userMaterialPage.getData();
                        nickName=userInfo.getNickName();
                        avatar=userInfo.getAvatar();
                        loginAccount=userInfo.getLoginAccount();
                        boundPhone=userInfo.getBoundPhone();
                        realName=userInfo.getRealName();
                        // avatar is a path relative to the API host and is appended to it.
                        // MySimpleImageLoadingListener receives the default head image as its
                        // fallback, and the options show that same image on failure.
                        ImageLoader.getInstance().displayImage("https://api.app.example"+avatar
                                , iv_head, options, new MySimpleImageLoadingListener(R.mipmap.touxiang_moren, iv_head));
                        Log.e(TAG, "用户头像接口: http://api.app.example"+avatar );
                    }
                }else {
                    Log.e(TAG, "onFinished: 用户管理数据加载失败");
                }
            }
        });
    }

    //用户资金详情
    private void initBalanceData() {
        // This request uses the same headers and memberId parameter as initMemberDetail, and the
        // same two-step pattern in which onSuccess parses and onFinished applies. The result
        // replaces balanceInfo, which is shared with the eye toggle.
        String path = "https://api.app.example/finance/getBalanceByUserUuid";
        RequestParams params = new RequestParams(path);
        if (user != null) {
            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }
        params.addQueryStringParameter("memberId", memberVoId);
        Log.e(TAG, "用户资金详情接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            UserBalancePage balancePage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {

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
                if (balancePage != null && balancePage.getCode() == 200) {
                    if (balancePage.getData() != null) {
                        balanceInfo = balancePage.getData();
                        // When the figures are masked, the text views keep their placeholders; the
                        // new values appear only once the user unmasks them.
                        if (isVisible) {
                            initDataToView();
                        }
                        // The chart is redrawn even while the figures are masked. amount becomes
                        // the available slice and unableAmount the locked slice.
                        generateData(balanceInfo.getAmount(),balanceInfo.getUnableAmount());
                    }
                } else {
                    Log.e(TAG, "onFinished: 用户资金数据加载失败");
                }
            }
        });
    }
    @SuppressLint("SetTextI18n")
    private void initDataToView() {

        // Writes every figure from balanceInfo through NumberUtils formatting. The balance
        // callback calls it when visible, and so does the eye toggle when unmasking.
        tv_totalProfit.setText(NumberUtils.getDouble(balanceInfo.getTotalProfit()));
        tv_totalValue.setText(NumberUtils.getDouble(balanceInfo.getTotalValue()));
        tv_sumAmount.setText(NumberUtils.getDouble(balanceInfo.getSumAmount()));
        tv_yesterdayProfit.setText(NumberUtils.getDouble(balanceInfo.getYesterdayProfit()));
        // The rate text views carry a label prefix before the formatted rate, unlike the plain
        // amount views.
        tv_yesterdayProfitRate.setText("昨日收益" + NumberUtils.getDoubleRate(balanceInfo.getYesterdayProfitRate()));
        tv_todayProfitRate.setText("今日收益" + NumberUtils.getDoubleRate(balanceInfo.getTodayProfitRate()));
        // A rate of exactly 0 counts as a rise: 0 shows the shangzhang icon, while -0.5 shows
        // xiajiang.
        if (balanceInfo.getYesterdayProfitRate()>=0){
            iv_yesterday.setImageResource(R.mipmap.shangzhang);
        }else {
            iv_yesterday.setImageResource(R.mipmap.xiajiang);
        }
        if (balanceInfo.getTodayProfitRate()>=0){
            iv_today.setImageResource(R.mipmap.shangzhang);
        }else {
            iv_today.setImageResource(R.mipmap.xiajiang);
        }
        tv_todayProfit.setText(NumberUtils.getDouble(balanceInfo.getTodayProfit()));
        // The available and unavailable balances get the 元 suffix; the other amounts are shown
        // bare.
        tv_amount02.setText(NumberUtils.getDouble(balanceInfo.getAmount())+"元");
        tv_unableAmount.setText(NumberUtils.getDouble(balanceInfo.getUnableAmount())+"元");

    }
    /**
     * Replaces each figure with "****" but keeps the same label prefixes and 元 suffixes. The up
     * and down arrow icons keep whatever state initDataToView last set.
     */
    private void initNullDataToView() {

        tv_totalProfit.setText("****");
        tv_totalValue.setText("****");
        tv_sumAmount.setText("****");
        tv_yesterdayProfit.setText("****");
        tv_yesterdayProfitRate.setText("昨日收益****");
        tv_todayProfitRate.setText("今日收益****");
        tv_todayProfit.setText("****");
        tv_amount02.setText("****"+"元");
        tv_unableAmount.setText("****"+"元");

    }
    private void initView(View view) {
        // Pull-up is disabled, so only pulling down reaches MyListener.onRefresh.
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        refreshview.setCanPullUp(false);
        rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);//反馈留言
        rl_feedback.setOnClickListener(this);
        iv_head= (RoundImageView) view.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        iv_yesterday = (ImageView) view.findViewById(R.id.iv_yesterday);
        iv_today = (ImageView) view.findViewById(R.id.iv_today);
        rl_aboutus = (RelativeLayout) view.findViewById(R.id.rl_aboutus);//关于我们
        rl_aboutus.setOnClickListener(this);
        rl_trading = (RelativeLayout) view.findViewById(R.id.rl_trading);//撤销签约
        rl_trading.setOnClickListener(this);
        rl_zhanghu = (RelativeLayout) view.findViewById(R.id.rl_zhanghu);//账户管理
        rl_zhanghu.setOnClickListener(this);
        iv_redact= (ImageView) view.findViewById(R.id.iv_redact);//编辑资料
        iv_redact.setOnClickListener(this);
        iv_deposit = (ImageView) view.findViewById(R.id.iv_deposit);//存款
        iv_deposit.setOnClickListener(this);
        iv_recharge= (ImageView) view.findViewById(R.id.iv_recharge);//充值
        iv_recharge.setOnClickListener(this);
        iv_isVisible = (ImageView) view.findViewById(R.id.iv_isVisible);//是否显示资金信息
        iv_isVisible.setOnClickListener(this);
        tv_totalProfit = (TextView) view.findViewById(R.id.tv_totalProfit);//总收益
        tv_totalProfit.setOnClickListener(this);
        tv_totalValue = (TextView) view.findViewById(R.id.tv_totalValue);//总市值
        tv_totalValue.setOnClickListener(this);
        tv_sumAmount= (TextView) view.findViewById(R.id.tv_sumAmount);//总金额
        tv_sumAmount.setOnClickListener(this);
        tv_amount02= (TextView) view.findViewById(R.id.tv_amount02);//账户余额
        tv_unableAmount= (TextView) view.findViewById(R.id.tv_unableAmount);
        tv_yesterdayProfit= (TextView) view.findViewById(R.id.tv_yesterdayProfit);//昨日收益
        tv_yesterdayProfitRate = (TextView) view.findViewById(R.id.tv_yesterdayProfitRate);//昨日收益率
        tv_todayProfit = (TextView) view.findViewById(R.id.tv_todayProfit);//今日收益
        tv_todayProfitRate = (TextView) view.findViewById(R.id.tv_todayProfitRate);//今日收益率
        tv_title= (TextView) view.findViewById(R.id.tv_title);//我
        tv_title.setOnClickListener(this);
        tv_message= (TextView) view.findViewById(R.id.tv_message);//消息
        tv_message.setOnClickListener(this);
        tv_mingxi= (TextView) view.findViewById(R.id.tv_mingxi);//明细
        tv_mingxi.setOnClickListener(this);
        rl_settings = (RelativeLayout) view.findViewById(R.id.rl_settings);//交易记录
        rl_settings.setOnClickListener(this);
        //创建饼状图的数据
        chart = (PieChartView)view.findViewById(R.id.chartPie);
        chart.setOnValueTouchListener(new ValueTouchListener());
        //底部选框
        bottomDialog = new BottomDialog(getContext(),R.layout.dialog_bottom_layout,
                new int[]{R.id.ll_diss,R.id.btn_actAccount,R.id.ll_accountAgree,R.id.tv_xindetong,R.id.view_main},
                R.id.view_main,mainHeight);
        // Taps on the views listed in the id array above are reported to onBottomMenuItemClick.
        bottomDialog.setOnBottomMenuItemClickListener(this);
    }

    private class ValueTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {
        }

        @Override
        public void onValueDeselected() {

        }

    }

    /** 生成数据
     */
    private void generateData(double sliceUse, double sliceLock) {
        // Builds the pie from the available and locked amounts. For example, sliceUse 300 and
        // sliceLock 100 give two slices in a 1:3 ratio, with the locked slice added first. When
        // both are 0, a single slice of value 1 in LOCK_ZERO is drawn so the ring is not empty.
        chart.setCircleFillRatio(3f);
        List<SliceValue> values = new ArrayList<SliceValue>();
        // This is an exact double comparison; any non-zero amount, however small, takes the
        // two-slice branch.
        if (sliceUse==0 && sliceLock==0){
            SliceValue sliceValueLock = new SliceValue(1f, MyChartUtils.pickColors(LOCK_ZERO));
            values.add(sliceValueLock);
        }else {
            SliceValue sliceValueLock = new SliceValue((float)sliceLock,MyChartUtils.pickColors(LOCK_COLOR));
            values.add(sliceValueLock);
            SliceValue sliceValueUse = new SliceValue((float)sliceUse, MyChartUtils.pickColors(CANUSE_COLOR));
            values.add(sliceValueUse);
        }



        // A new PieChartData is built on every call and replaces the chart's data, so no slices
        // carry over from an earlier call.
        data = new PieChartData(values);
        data.setHasLabels(hasLabels);
        data.setHasLabelsOnlyForSelected(hasLabelForSelected);
        data.setHasLabelsOutside(hasLabelsOutside);
        data.setHasCenterCircle(hasCenterCircle);

        if (isExploded) {
            data.setSlicesSpacing(24);
        }
        data.setSlicesSpacing(0);
        // The centre-text branches run only when their flags are true. Both are false here, so the
        // font asset is never loaded.
        if (hasCenterText1) {
            data.setCenterText1("Hello!");

            // Get roboto-italic font.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Italic.ttf");
            data.setCenterText1Typeface(tf);

            data.setCenterText1FontSize(12);
        }

        if (hasCenterText2) {
            data.setCenterText2("Charts (Roboto Italic)");

            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Italic.ttf");

            data.setCenterText2Typeface(tf);
            data.setCenterText2FontSize(12);
        }

        chart.setPieChartData(data);

    }

    @Override
    public void onBottomMenuItemClick(BottomDialog dialog, View child) {
        // ll_diss and view_main close the dialog. btn_actAccount opens AddBankCardActivity without
        // closing it. The other registered ids match no case and do nothing.
        switch (child.getId()){
            case R.id.ll_diss:
                bottomDialog.dismiss();
                break;
            case R.id.view_main:
                bottomDialog.dismiss();
                break;
            case R.id.btn_actAccount://立即开户
                startActivity(new Intent(getActivity(), AddBankCardActivity.class));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // rl_zhanghu and iv_redact both open SettingActivity with the same profile extras. These
        // are null if the detail request has not succeeded yet.
        switch (v.getId()){//账户管理就是设置
            case R.id.rl_zhanghu://账户管理
                Intent user_intent = new Intent(getActivity(), SettingActivity.class);
                user_intent.putExtra("nickName", nickName);
                user_intent.putExtra("avatar", avatar);
                user_intent.putExtra("loginAccount", loginAccount);
                user_intent.putExtra("boundPhone", boundPhone);
                user_intent.putExtra("realName", realName);
                startActivity(user_intent);
                break;
            case R.id.rl_settings://交易记录
                startActivity(new Intent(getActivity(), TradingRecordActivity.class));
                break;
            case R.id.rl_feedback://反馈
                startActivity(new Intent(getActivity(), InsertFeedback.class));
                break;
            case R.id.tv_message://消息
                startActivity(new Intent(getActivity(), InformationActivity.class));
                break;
            case R.id.iv_redact://编辑资料
                Intent intentRedact = new Intent(getActivity(), SettingActivity.class);
                intentRedact.putExtra("nickName", nickName);
                intentRedact.putExtra("avatar", avatar);
                intentRedact.putExtra("loginAccount", loginAccount);
                intentRedact.putExtra("boundPhone", boundPhone);
                intentRedact.putExtra("realName", realName);
                startActivity(intentRedact);
                break;
            case R.id.iv_isVisible://是否显示资金信息
                // Flips the mask and swaps the eye icon. Unmasking redraws from the cached
                // balanceInfo rather than fetching again.
                if (isVisible){
                    isVisible=false;
                    iv_isVisible.setImageResource(R.mipmap.biyan);
                    initNullDataToView();
                }else {
                    isVisible=true;
                    iv_isVisible.setImageResource(R.mipmap.xianshi);
                    initDataToView();
                }
                break;
            case R.id.iv_deposit://转账存款
                // The flag picks the screen opened after the card check: 1 opens the deposit
                // screen, 2 the recharge screen and 3 sign cancellation.
                querySignCard(1);
                break;
            case R.id.iv_recharge://充值
                querySignCard(2);
                break;
            case R.id.rl_trading://撤销签约
                querySignCard(3);
                break;
        }
    }
    /**
     * Sends a GET with a token header (not accessToken) and only logs a non-empty body.
     */
    private void initHead() {
        String path = "https://p.dev.app.example/test";
        RequestParams params = new RequestParams(path);
        if (user != null){
            params.addHeader("token", user.getToken());
        }

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {

                    Log.e(TAG, "onSuccess: "+result);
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

            }
        });
    }
    /**
     * Asks for the member's signed bank cards, then acts on intentFlag once the request finishes.
     * Only the first card in the list supplies bankName, payAcntCode and chargeLimit.
     */
    private void querySignCard(final int intentFlag) {
        String path ="https://api.app.example/finance/querySignCard";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("memberId",memberVoId);
        Log.e(TAG, "查询客户已签约银行卡接口: "+params.toString() );
        if (user != null){
            params.addHeader("accessToken", user.getToken());
            params.addHeader("timestamp", String.valueOf(new Date().getTime()));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            SignCardPage cardPage;
            // payAcntCode lives in the callback and is sent only in the cancel-sign Intent.
            private String payAcntCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {

                    cardPage = FastjsonUtil.json2object(result, SignCardPage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: " );
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (cardPage != null && cardPage.getCode() == 200) {

                   // A list with one or more cards counts as an opened account; an empty list
                   // means the account is not open yet.
                   if (cardPage.getData().size()>0){
                       bankName=cardPage.getData().get(0).getBankName();
                       payAcntCode = cardPage.getData().get(0).getPayAcntCode();
                       chargeLimit=cardPage.getData().get(0).getChargeLimit();
                       // Deposit and recharge open without extras; only cancel-sign receives the
                       // first card's details. A flag other than 1, 2 or 3 opens nothing.
                       if (intentFlag==1){
                           startActivity(new Intent(getActivity(), DepositActivity.class));
                       }else if (intentFlag==2){
                           startActivity(new Intent(getActivity(), RechargeActivity.class));
                       }else if (intentFlag==3){
                           Intent intent = new Intent(getActivity(), CancelSignCardActivity.class);
                           intent.putExtra("bankName",bankName);
                           intent.putExtra("payAcntCode",payAcntCode);
                           intent.putExtra("chargeLimit",chargeLimit);
                           startActivity(intent);
                       }

                   }else {//长度=0
                       // With no signed card, the account-opening dialog appears in place of the
                       // requested screen, whichever flag was passed.
                       bottomDialog.show();
                       Log.e(TAG, "onFinished: 未开户");
                   }
                } else {
                    Log.e(TAG, "onFinished: 客户已签约银行卡数据加载失败");
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on every resume. If there is none, the host activity closes;
        // otherwise balance and profile are fetched again. memberVoId keeps the value taken in
        // onCreateView.
        user = ChatApplication.getInstance().getLoginUser();
        if (user == null){
            getActivity().finish();
        }else {
            initBalanceData();
            initMemberDetail();
            Log.e(TAG, "isSign: "+isSign+"--avatar--"+avatar);
        }
    }
    /**
     * Handles the pull-to-refresh gestures from refreshview.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            initMemberDetail();
            // The refresh indicator is closed with SUCCEED after a fixed 1000 ms, whether or not
            // the two requests have finished or succeeded by then.
            initBalanceData();                //开始刷新完成之后结束刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

            }.sendEmptyMessageDelayed(0, 1000);
        }

        /**
         * Pull-up is turned off in initView, so this runs only if that setting changes. It then
         * reports load-more success after 1000 ms without fetching anything.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //模拟加载网络数据

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

}
