/*
 * Shows one signed bank card from the caller's intent (bank name, last four characters of the
 * account code and a charge limit) and handles taps on the screen. onCreate reads the logged-in
 * member id and the intent extras before initView fills the views, so those fields must be set
 * first. The reset-password row opens ResetpwdActivity, and the cancel label shows a toast.
 * cancelSignCard posts the member id and account code as a JSON body, then closes the screen when
 * the parsed reply carries code 200.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.utils.NumberUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CancelSignCardActivity extends Activity implements View.OnClickListener{
	public static final String TAG = "AAA" + CancelSignCardActivity.class.getSimpleName();
	private String bankName;
    private String payAcntCode;
    private TextView tv_bankName;
	private int chargeLimit;
    private TextView tv_chargeLimit;
    private TextView tv_cardCode;
    /**
     * Stays null when no user is logged in. It is then concatenated into the request JSON as the
     * text null, giving "memberId":"null".
     */
    private String memberVoId;
	private User user;
    private TextView tv_cardCancle;
    private RelativeLayout rl_resetpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_sign_card);
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null){
            memberVoId = user.getMemberVoId();
        }
        Intent itnet = getIntent();
        bankName = itnet.getStringExtra("bankName");
        payAcntCode = itnet.getStringExtra("payAcntCode");
        // Defaults to 0 when the caller omits the extra, so 0 is then passed to NumberUtils.getInt
        // for the label.
        chargeLimit = itnet.getIntExtra("chargeLimit",0);
        initView();
    }

    private void initView() {
        tv_cardCancle = (TextView) findViewById(R.id.tv_cardCancle);
        tv_cardCancle.setOnClickListener(this);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        tv_bankName.setText(bankName);
        tv_cardCode = (TextView) findViewById(R.id.tv_cardCode);
        String bankode = "";
        // Only the last four characters are shown, so 12345678 gives 5678. A code shorter than
        // four characters leaves the label empty. The intent must carry payAcntCode: a missing
        // extra is null, and length() would throw here.
        if (payAcntCode.length() >= 4) {
            bankode = payAcntCode.substring(payAcntCode.length() - 4, payAcntCode.length());
        }
        tv_cardCode.setText(bankode);
        tv_chargeLimit= (TextView) findViewById(R.id.tv_chargeLimit);
        tv_chargeLimit.setText(NumberUtils.getInt(chargeLimit)+"元");
        rl_resetpwd = (RelativeLayout) findViewById(R.id.rl_resetpwd);
        rl_resetpwd.setOnClickListener(this);
    }
	
    public void back(View v){
    	this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cardCancle:
                // This branch only shows a toast; it sends no request.
                MyToast.makeText(this,"该功能暂未开放，敬请期待");
                break;

            case R.id.rl_resetpwd:
                Intent it = new Intent(CancelSignCardActivity.this,ResetpwdActivity.class);
                startActivity(it);
                break;
        }


    }

    private void cancelSignCard(){
        String url = "https://api.finance-app.example/finance/cancelSignCard";
        // The body is built by string concatenation with both values inside JSON quotes. For
        // example, member m1 and code 1234 give {"memberId":"m1","payAcntCode":"1234"}.
        String json = "{\"memberId\":\""+memberVoId+"\",\"payAcntCode\":\""+payAcntCode+"\"}";
        RequestParams params = new RequestParams(url);
        Log.e(TAG, "解绑银行卡: " + json);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        // xUtils calls onSuccess or onError first and onFinished last. The parsed reply is
        // therefore kept in the callback's own field and acted on only in onFinished. An error
        // gets its toast in onError and no second toast, because safeCode stays null.
        x.http().post(params, new Callback.CommonCallback<String>() {
            SafeCode safeCode;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    safeCode  = FastjsonUtil.json2object(result, SafeCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(CancelSignCardActivity.this,"解绑银行卡失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // no parsed response (request failed or empty body)
                if (safeCode == null) {
                    return;
                }
                // Only code 200 counts as success and closes the screen. Any other code shows a
                // failure toast and leaves the card displayed.
                if (safeCode.getCode() == 200){
                    MyToast.makeText(CancelSignCardActivity.this,"解绑银行卡成功");
                    CancelSignCardActivity.this.finish();
                }else {
                    MyToast.makeText(CancelSignCardActivity.this,"解绑银行卡失败");
                }
            }
        });
    }

}
