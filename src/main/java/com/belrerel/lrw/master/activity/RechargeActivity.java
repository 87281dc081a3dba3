/*
 * Collects a bank-card recharge request (amount, bank name, card number, account holder) and posts
 * it as a JSON body with xUtils. The confirm button checks that all four trimmed fields are
 * non-empty, stores them in fields, and then calls createRecharge. createRecharge builds the body
 * from those stored values and the logged-in user's member id read in onCreate. A code-200 reply
 * opens a confirmation dialog, and either of its buttons closes the activity.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.domain.RechargePage;
import com.belrerel.lrw.master.domain.SignCardInfo;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.CenterDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RechargeActivity extends Activity implements View.OnClickListener, CenterDialog.OnCenterItemClickListener {

    private EditText et_bankUserName, et_bankName, et_bankCardCode;
    private EditText et_rechargeNum;
    private TextView tv_cardType, tv_cardCode, tv_chargeLimit;
    private TextView tv_rechargeSure;
    private List<SignCardInfo> cardInfoList = new ArrayList<SignCardInfo>();
    private int chargeLimit;
    /**
     * Filled by onClick just before createRecharge, which reads these fields rather than the
     * EditTexts.
     */
    private String amount, bankName, bankCardCode, bankUserName;
    private String memberVoId;
    private User user;
    public static final String TAG = "AAA_RechargeActivity";
    private CenterDialog centerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null) {
            memberVoId = user.getMemberVoId();
        }
        initView();
    }

    private void initView() {
        et_bankUserName = (EditText) findViewById(R.id.et_bankUserName);
        et_bankName = (EditText) findViewById(R.id.et_bankName);
        et_bankCardCode = (EditText) findViewById(R.id.et_bankCardCode);
        // Numeric keyboard for the card number, which is still sent as a quoted JSON string.
        et_bankCardCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_rechargeNum = (EditText) findViewById(R.id.et_amount);
        // The amount is written into the body unquoted, as a JSON number, e.g. input 500 gives
        // "amount":500.
        et_rechargeNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_cardType = (TextView) findViewById(R.id.tv_cardType);
        tv_cardCode = (TextView) findViewById(R.id.tv_cardCode);
        tv_chargeLimit = (TextView) findViewById(R.id.tv_chargeLimit);
        tv_rechargeSure = (TextView) findViewById(R.id.tv_rechargeSure);
        tv_rechargeSure.setOnClickListener(this);
        // The dialog is built once with the cancel and sure button ids, and clicks on them reach
        // OnCenterItemClick.
        centerDialog = new CenterDialog(this, R.layout.dialog_layout_recharge, new int[]{R.id.dialog_cancel, R.id.dialog_sure});
        centerDialog.setOnCenterItemClickListener(this);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rechargeSure:
                amount = et_rechargeNum.getText().toString().trim();
                bankName = et_bankName.getText().toString().trim();
                bankCardCode = et_bankCardCode.getText().toString().trim();
                bankUserName = et_bankUserName.getText().toString().trim();
                // All four values are required, and because they are trimmed, input of only spaces
                // counts as empty.
                if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankCardCode) && !TextUtils.isEmpty(bankUserName)) {
                    createRecharge();
                } else {
                    MyToast.makeText(this, "请完善付款信息");
                }
                break;
        }
    }

    private void createRecharge() {
        // String concatenation turns a null memberVoId into the text null inside the quoted
        // userUuid value.
        String path = "https://api.rankapp.example/finance/createRecharge";
        // user-entered text is escaped with JSONObject.quote so it cannot break the JSON body
        String bodyEntity = "{" +
                "\"balanceChangeType\":\"RECHARGE_BANK_CARD\","+
                "\"userUuid\":\"" + memberVoId + "\","+
                "\"amount\":" + amount + ","+
                "\"direction\":1,"+
                "\"exts\":{" +
                "\"bankName\": " + JSONObject.quote(bankName) + ", " +
                "\"bankCardCode\": " + JSONObject.quote(bankCardCode) + ", " +
                "\"bankUserName\": " + JSONObject.quote(bankUserName) +
                "}"+
            "}";
        RequestParams params = new RequestParams(path);
        Log.e(TAG, "initEntrustData: " + amount);
        Log.e(TAG, "申请充值接口: " + params.toString());
        //设置请求参数类型
        params.setAsJsonContent(true);
        // The body is sent as JSON content, as set by setAsJsonContent on the line above.
        params.setBodyContent(bodyEntity);
        x.http().post(params, new Callback.CommonCallback<String>() {
            RechargePage rechargePage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.e(TAG, "onSuccess: " + result.toString());
                    // Parsing happens only for a non-empty reply; otherwise rechargePage stays
                    // null and onFinished reports a failure.
                    rechargePage = FastjsonUtil.json2object(result, RechargePage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(RechargeActivity.this, "充值申请失败，请检查付款信息是否正确");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // onFinished runs after any outcome, so a cancelled, failed or non-200 request ends
            // with the failure toast here.
            @Override
            public void onFinished() {
                if (rechargePage != null && rechargePage.getCode() == 200) {
                    centerDialog.show();
                } else {
                    MyToast.makeText(RechargeActivity.this, "充值申请失败，请检查付款信息是否正确");
                }
            }
        });
    }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                finish();
                break;
            case R.id.dialog_sure:
                finish();
                break;
        }
    }
}
