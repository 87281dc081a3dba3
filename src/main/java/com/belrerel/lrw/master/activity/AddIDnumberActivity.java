/*
 * Second step of adding a bank card. It shows the bank name and cardholder name passed from the
 * previous screen, collects an ID number and a phone number, and posts them to the real-name
 * authentication endpoint with the logged-in member id and the encrypted card description. A 200
 * reply opens AddSendcodeActivity with the returned authentication cipher and the card description
 * cipher. The member id, account and password are read once in onCreate from ChatApplication's
 * login user and kept in fields. A tap on the agreement icon enables or disables the send button,
 * and reLoginAccount posts the saved account and password to the login endpoint and stores the
 * result in ChatApplication.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.chat.domain.UserInfo;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.domain.CardDescribeInfo;
import com.belrerel.lrw.master.domain.ParseJson;
import com.belrerel.lrw.master.domain.RealNameInfo;
import com.belrerel.lrw.master.domain.RealNamePage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddIDnumberActivity extends Activity implements View.OnClickListener{
    private EditText et_IDnumber;
    private EditText et_phoneNumber;
    private TextView tv_cardtype;
    private TextView et_usernameCard;
    private ImageView iv_agreeCard;
    private Button btntoSendCode;
    /**
     * Starts true, so the send button works before the agreement icon is ever tapped; each tap on
     * iv_agreeCard flips it.
     */
    private boolean isAgree = true;
    public static final String TAG = "AAA_AddIDnumberActivity";
    private String certNo;
    private String cardTel;
    private String usernameCard;
    private String bankCode;
    private String bankName;
    private RealNameInfo realNameInfo;
    private String ciphertextCardDescribe;
    private CardDescribeInfo describeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_idnumber);
        // If no user is logged in, memberVoId stays null and the authentication body then carries
        // the text null as memberId.
        user = ChatApplication.getInstance().getLoginUser();
        if(user != null){
            memberVoId = user.getMemberVoId();
            accountInput = user.getAccountInput();//输入的账号
            pwdInput = user.getPwdInput();//输入的密码
        }
        //用户姓名
        Intent intent = getIntent();
        // These keys match the extras put by AddBankCardActivity; a missing extra reads as null,
        // and the TextViews in initView then show empty text.
        usernameCard = intent.getStringExtra("usernameCard");
        //银行卡号
        bankCode = intent.getStringExtra("bankCode");
        //银行名称
        bankName = intent.getStringExtra("bankName");
        //加密串
        ciphertextCardDescribe = intent.getStringExtra("ciphertextCardDescribe");

        // Must run after the extras are read, because it copies bankName and usernameCard into
        // their TextViews.
        initView();
        Log.e(TAG, "onCreate: "+usernameCard+"--bankCode--"+bankCode+"--bankName--"+bankName+"--ciphertextCardDescribe--"+ ciphertextCardDescribe);
    }

    private void initView() {
        et_IDnumber = (EditText) findViewById(R.id.et_IDnumber);
        et_IDnumber.setInputType(InputType.TYPE_CLASS_NUMBER);// 只允许键盘输入数字

        et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        et_phoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);// 只允许键盘输入数字

        //卡类型
        tv_cardtype = (TextView) findViewById(R.id.tv_cardtype);
        tv_cardtype.setText(bankName);//银行名称

        //用户名
        et_usernameCard = (TextView) findViewById(R.id.et_usernameCard);
        et_usernameCard.setText(usernameCard);//用户姓名

        iv_agreeCard = (ImageView) findViewById(R.id.iv_agreeCard);
        iv_agreeCard.setOnClickListener(this);

        btntoSendCode = (Button) findViewById(R.id.btn_toSendCode);
        btntoSendCode.setOnClickListener(this);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_agreeCard:
                // Icon, flag and button state always change together: unchecking switches the
                // button to background_btnlogin_round and blocks clicks, and checking restores
                // background_btnlogin_orange and clicks.
                if (isAgree) {
                    iv_agreeCard.setImageResource(R.mipmap.waik);
                    isAgree = false;
                    btntoSendCode.setBackgroundResource(R.drawable.background_btnlogin_round);
                    btntoSendCode.setClickable(false);
                } else {
                    iv_agreeCard.setImageResource(R.mipmap.dui);
                    isAgree = true;
                    btntoSendCode.setBackgroundResource(R.drawable.background_btnlogin_orange);
                    btntoSendCode.setClickable(true);
                }
                break;
            case R.id.btn_toSendCode:
                //身份证
                certNo = et_IDnumber.getText().toString().trim();
                //手机号
                cardTel = et_phoneNumber.getText().toString().trim();
                // Both fields are required; only emptiness is checked before the request is sent.
                if (TextUtils.isEmpty(certNo) || TextUtils.isEmpty(cardTel)) {
                    MyToast.makeText(AddIDnumberActivity.this, "请完善个人信息");
                    return;
                }

                realNameAuthentication();
                break;
        }
    }

    //银行卡实名认证接口
    private void realNameAuthentication() {
        String path = "https://api.service.example/finance/realNameAuthentication";
        //memberId;customerName;certType;certNo;cardTel;ciphertextCardDescribe
        String bodyEntity = "{\"memberId\":\""+memberVoId+"\",\"customerName\":"+JSONObject.quote(usernameCard)+",\"certType\":\"1\",\"certNo\":"+JSONObject.quote(certNo)+",\"cardTel\":"+JSONObject.quote(cardTel)+",\"ciphertextCardDescribe\":\""+ciphertextCardDescribe+"\"}";
        Log.e(TAG, "realNameAuthentication: "+memberVoId);
        RequestParams params = new RequestParams(path);
        // Makes xUtils send bodyEntity as a JSON request body rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(bodyEntity);
        Log.e(TAG, "realNameAuthentication: 银行卡实名认证接口");
        x.http().post(params, new Callback.CommonCallback<String>() {

            // Filled in onSuccess and read in onFinished, which xUtils runs after either success
            // or error.
            RealNamePage realNamePage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    realNamePage = FastjsonUtil.json2object(result, RealNamePage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(AddIDnumberActivity.this,"认证失败，请填写正确信息");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                //请求失败时没有返回数据
                if (realNamePage == null) {
                    return;
                }
                // A non-200 reply shows a fixed message here, not the server's msg text.
                if (realNamePage.getCode() == 200) {
                    realNameInfo = realNamePage.getData();
                    //跳转到下一页面
                    Intent intent = new Intent(AddIDnumberActivity.this, AddSendcodeActivity.class);
                    // Only the new authentication cipher and the card description cipher go
                    // forward; the keys match what AddSendcodeActivity.onCreate reads.
                    intent.putExtra("ciphertextAuthentication",realNameInfo.getCiphertextAuthentication());
                    intent.putExtra("ciphertextCardDescribe",ciphertextCardDescribe);
                    startActivity(intent);
                    // Finishing here means Back from the code screen skips this form.
                    finish();
                } else {
                    //返回失败信息
                    MyToast.makeText(AddIDnumberActivity.this, "认证失败，请填写正确信息");
                }
            }
        });
    }

    //重新登录并保存账号密码
    private void reLoginAccount() {
        // Posts the stored account and password as the form fields phone and password.
        String path = "https://api.service.example/member/login";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("phone", accountInput);
        params.addBodyParameter("password", pwdInput);
        Log.e(TAG, "登录接口: " + path);
        x.http().post(params, new Callback.CommonCallback<String>() {

            //声明用来储存自定义实体
            UserInfo userInfo;
            // Built by ParseJson.getUser from the same reply plus the account and password,
            // separately from userInfo, so either one can be null without the other.
            User user;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.e(TAG, "onSuccess-result: " + result.toString());
                    //用户数据的实体获取
                    userInfo = FastjsonUtil.json2object(result, UserInfo.class);
                    //聊天部分的实体获取
                    user = ParseJson.getUser(result, accountInput, pwdInput);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(AddIDnumberActivity.this,"操作失败，请重新输入");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancelling shows the same message as an error; onFinished still runs and returns
                // early, because onSuccess never set userInfo.
                MyToast.makeText(AddIDnumberActivity.this,"操作失败，请重新输入");
            }

            @Override
            public void onFinished() {
                //请求失败时没有返回数据
                if (userInfo == null) {
                    return;
                }
                Log.e(TAG, "onFinished: " + userInfo.getCode());
                Log.e(TAG, "onFinished: " + userInfo.getUser());
                // Saving needs both code 200 and a non-null user. With 200 but no user, the stored
                // login is cleared by saving nulls and a toast shows. Any other code only shows
                // the toast and leaves the saved login as it was.
                if (userInfo.getCode() == 200) {
                    if (user != null) {
                        Log.e(TAG, "onFinished: " + user.toString());
                        //保存数据和账号密码
                        ChatApplication.getInstance().saveUser(user, accountInput, pwdInput);
                    }else {
                        //user实体获取失败时保存空值
                        ChatApplication.getInstance().saveUser(null, null, null);
                        Log.e(TAG, "onFinished: user为空");
                        //返回Toast,不跳转页面
                        MyToast.makeText(AddIDnumberActivity.this,"操作失败，请重新输入");
                    }
                } else {
                    MyToast.makeText(AddIDnumberActivity.this,"操作失败，请重新输入");
                }
            }
        });
    }

    /**
     * Login data copied from ChatApplication in onCreate: memberVoId goes into
     * realNameAuthentication, and accountInput and pwdInput go into reLoginAccount.
     */
    private User user;
    private String accountInput;//保存的账号
    private String pwdInput;//保存的密码
    private String memberVoId;
}
