/*
 * Third step of adding a bank card. The user asks for an SMS code using the authentication cipher
 * from the previous screen, types the code, and submits it with both ciphers to the sign-contract
 * endpoint. A successful send starts a one-minute countdown on the send control. A 200 sign reply
 * opens PayPasswordActivity with the code and both ciphers. The ciphers are read once from the
 * intent in onCreate and reused by both requests, so sending and signing can be repeated without
 * leaving the screen.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.domain.IdentifyingCode;
import com.belrerel.lrw.master.utils.CountDownTimerUtils;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddSendcodeActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_sendCode;
    private TextView tv_sendCodes;
    private ImageView iv_clearCode;
    public static final String TAG = "AAA_AddSendcodeActivity";
    private EditText et_phoneCode;
    private Button btn_toSafecode;
    /**
     * The code as trimmed at submit time; it goes into the sign body and on to
     * PayPasswordActivity.
     */
    private String identifyingCode;
    /**
     * Copy of the code field kept by textWatcher and cleared by iv_clearCode; submitting reads the
     * EditText directly, not this field.
     */
    private String phoneCode;
    private String ciphertextAuthentication;
    private String ciphertextCardDescribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sendcode);
        user = ChatApplication.getInstance().getLoginUser();
        if(user != null){
            memberVoId = user.getMemberVoId();
            accountInput = user.getAccountInput();//输入的账号
            pwdInput = user.getPwdInput();//输入的密码
        }
        //获取intent
        Intent intent = getIntent();
        // Keys match the extras put by AddIDnumberActivity; a missing extra becomes null and is
        // written as the text null in the sign body.
        ciphertextAuthentication = intent.getStringExtra("ciphertextAuthentication");
        ciphertextCardDescribe = intent.getStringExtra("ciphertextCardDescribe");

        initView();
    }

    private void initView() {
        ll_sendCode = (LinearLayout) findViewById(R.id.ll_sendCode);
        ll_sendCode.setOnClickListener(this);

        tv_sendCodes = (TextView) findViewById(R.id.tv_sendCodes);

        btn_toSafecode = (Button) findViewById(R.id.btn_toSafecode);
        btn_toSafecode.setOnClickListener(this);

        iv_clearCode = (ImageView) findViewById(R.id.iv_clearCode);
        iv_clearCode.setOnClickListener(this);

        et_phoneCode = (EditText) findViewById(R.id.et_phoneCode);
        et_phoneCode.addTextChangedListener(textWatcher);
        et_phoneCode.setInputType(InputType.TYPE_CLASS_NUMBER);// 只允许键盘输入数字
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clearCode:
                // Clears both the field and its copy; setText also fires textWatcher, which sets
                // phoneCode to the empty string again.
                phoneCode = "";
                et_phoneCode.setText("");
                break;
            case R.id.ll_sendCode:
                // Sends a request on each tap; the countdown starts only after a reply with code
                // 800.
                sendIdentifyingCode();
                break;
            case R.id.btn_toSafecode:
                //获取验证码
                identifyingCode = et_phoneCode.getText().toString().trim();
                // Only emptiness is checked; the code's length and digits are not checked before
                // signing.
                if (TextUtils.isEmpty(identifyingCode)) {
                    MyToast.makeText(this, "请输入验证码");
                } else {
                    //签约
                    signContract();
                }
                break;
        }
    }

    //签约
    private void signContract() {
        String path = "https://api.service.example/finance/signContract";
        //参数identifyingCode;payAcntType;ciphertextAuthentication;ciphertextCardDescribe
        String bodyEntity = "{\"identifyingCode\":\"" + identifyingCode + "\",\"payAcntType\":\"1\",\"ciphertextAuthentication\":\"" + ciphertextAuthentication + "\",\"ciphertextCardDescribe\":\"" + ciphertextCardDescribe + "\"}";
        RequestParams params = new RequestParams(path);
        params.setAsJsonContent(true);
        params.setBodyContent(bodyEntity);
        Log.e(TAG, "signContract: "+bodyEntity);
        x.http().post(params, new Callback.CommonCallback<String>() {

            // Filled in onSuccess and read in onFinished, which runs after success or error.
            IdentifyingCode data;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    data = FastjsonUtil.json2object(result, IdentifyingCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(AddSendcodeActivity.this, "操作失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                //请求失败时没有返回数据
                if (data == null) {
                    return;
                }
                // Only 200 advances; any other code shows the server's msg text and keeps the
                // screen open for another try.
                if (data.getCode() == 200) {
                    //跳转到下一页面
                    Intent intent = new Intent(AddSendcodeActivity.this, PayPasswordActivity.class);
                    //验证码，卡描述，身份验证
                    intent.putExtra("identifyingCode", identifyingCode);
                    intent.putExtra("ciphertextCardDescribe", ciphertextCardDescribe);
                    intent.putExtra("ciphertextAuthentication", ciphertextAuthentication);
                    startActivity(intent);
                    finish();
                } else {
                    //返回失败信息
                    MyToast.makeText(AddSendcodeActivity.this, data.getMsg());
                }
            }
        });
    }

    private void sendIdentifyingCode() {
        String path = "https://api.service.example/finance/sendIdentifyingCode";
        RequestParams params = new RequestParams(path);
        // Sent as a URL query parameter even though the request is a POST.
        params.addQueryStringParameter("ciphertextAuthentication", ciphertextAuthentication);
        Log.e(TAG, "客户签约时发送短信验证码接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            // Shadows the identifyingCode String field inside this callback; here it is the parsed
            // reply, not the typed code.
            IdentifyingCode identifyingCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    identifyingCode = FastjsonUtil.json2object(result, IdentifyingCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(AddSendcodeActivity.this, "发送失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                //请求失败时没有返回数据
                if (identifyingCode == null) {
                    return;
                }
                // This endpoint counts 800 as success, whereas signContract checks for 200; any
                // other code shows msg and starts no countdown.
                if (identifyingCode.getCode() == 800) {
                    //发送成功1分钟后可重新发送
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(ll_sendCode, tv_sendCodes, 60000L, 1000L, 1);
                    mCountDownTimerUtils.start();
                } else {
                    //返回失败信息
                    MyToast.makeText(AddSendcodeActivity.this, identifyingCode.getMsg());
                }
            }
        });
    }

    //验证码
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the clear done by iv_clearCode.
            phoneCode = et_phoneCode.getText().toString().trim();
        }
    };

    private User user;
    private String accountInput;//保存的账号
    private String pwdInput;//保存的密码
    private String memberVoId;

}
