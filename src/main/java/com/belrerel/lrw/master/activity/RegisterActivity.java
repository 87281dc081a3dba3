/*
 * Drives a phone-number sign-up screen. initView wires the controls to the single onClick switch,
 * which either toggles local UI state or starts one of two xUtils POST requests. Asking for a code
 * reads the phone field, validates it and calls getSafeCode, whose reply starts a countdown on the
 * code button. Submitting reads all four fields into the shared string fields, validates them in a
 * fixed order and calls registerAccount. Both requests parse the reply in onSuccess into a
 * callback-local SafeCode and act on it in onFinished, and a successful registration opens
 * LoginActivity and closes this screen.
 */
package com.belrerel.lrw.master.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.utils.CheckUtils;
import com.belrerel.lrw.master.utils.CountDownTimerUtils;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "RegisterActivity";
    private TabLayout tablayoutTrade;
    private ImageView iv_back;
    private EditText et_account;
    private EditText et_safecode;
    private TextView btn_safecode;
    private EditText et_pwd;
    private EditText et_pwdagain;
    private ImageView iv_agree;
    private Button btn_login;
    private ImageView iv_isVisible;
    private ImageView iv_isVisibleagain;
    private TextView tv_agreement;

    /**
     * These four fields are refilled from the inputs by the click that starts a request, and the
     * request methods read them from here, so each request sends what was typed at that click.
     */
    private String phoneNum;// 手机号
    private String safeCode;// 安全码
    private String pwdFirst;// 密码
    private String pwdSure;// 确认密码

    /**
     * isAgree starts true, so the first tap on iv_agree disables the register button. The two
     * visibility flags start true, so the first tap on an eye icon reveals its password field,
     * which initView starts masked.
     */
    private boolean isAgree = true; //是否同意协议
    private boolean isVisible = true; //是否可见
    private boolean isVisibleAgain = true; //是否可见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);

        initView();

    }

    /**
     * 初始化
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        et_account = (EditText) findViewById(R.id.et_account);
        et_account.setOnClickListener(this);
        // The numeric input type brings up a number keypad for the phone and code fields.
        et_account.setInputType(InputType.TYPE_CLASS_NUMBER);

        et_safecode = (EditText) findViewById(R.id.et_safecode);
        et_safecode.setOnClickListener(this);
        et_safecode.setInputType(InputType.TYPE_CLASS_NUMBER);

        btn_safecode = (TextView) findViewById(R.id.btn_safecode);
        btn_safecode.setOnClickListener(this);

        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd.setOnClickListener(this);
        et_pwdagain = (EditText) findViewById(R.id.et_pwdagain);
        et_pwdagain.setOnClickListener(this);
        // The password variation masks both password fields from the start, matching the
        // visibility flags' initial meaning.
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_pwdagain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        iv_agree.setOnClickListener(this);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);


        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        iv_isVisible = (ImageView) findViewById(R.id.iv_isVisible);
        iv_isVisible.setOnClickListener(this);

        iv_isVisibleagain = (ImageView) findViewById(R.id.iv_isVisibleagain);
        iv_isVisibleagain.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every control registered in initView routes here. Ids without a case, such as the edit
        // fields, match nothing and the click does nothing.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

            case R.id.btn_safecode://获取安全码

                // The phone is trimmed first, so surrounding spaces are dropped before validation
                // and sending. An empty field short-circuits before CheckUtils is called.
                phoneNum = et_account.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNum) && CheckUtils.checkPhoneNumber(phoneNum)) {
                    //调接口获取验证码
                    getSafeCode();

                } else {

                    MyToast.makeText(RegisterActivity.this, "手机号不合法,请重新输入");
                }
                break;

            case R.id.iv_agree: //协议

                // Unchecking swaps the icon, greys the register button and makes it unclickable.
                // Checking again restores both, so registration is blocked while isAgree is false.
                if (isAgree) {
                    iv_agree.setImageResource(R.mipmap.waik);
                    isAgree = false;
                    btn_login.setBackgroundResource(R.mipmap.register_huise);
                    btn_login.setClickable(false);
                } else {
                    iv_agree.setImageResource(R.mipmap.dui);
                    isAgree = true;
                    btn_login.setBackgroundResource(R.mipmap.register);
                    btn_login.setClickable(true);

                }
                break;

            //密码显隐
            case R.id.iv_isVisible:
                // Switching between the visible-password and password variations shows or masks
                // the characters. The flag flips after either branch, so taps alternate: the first
                // tap (flag true) reveals and sets it false, and the second masks again.
                if (isVisible) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_isVisible.setImageResource(R.mipmap.bukejian);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_isVisible.setImageResource(R.mipmap.kejian);
                }
                isVisible = !isVisible;
                break;

            // Same toggle for the confirmation field, with its own flag so the two fields switch
            // independently.
            case R.id.iv_isVisibleagain:
                if (isVisibleAgain) {
                    et_pwdagain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_isVisibleagain.setImageResource(R.mipmap.bukejian);
                } else {
                    et_pwdagain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_isVisibleagain.setImageResource(R.mipmap.kejian);
                }
                isVisibleAgain = !isVisibleAgain;

                break;

            case R.id.btn_login://注册
                // Checks run in order: all four fields non-empty, then both passwords accepted by
                // CheckUtils.checkUserpwd, then equal. The first failure shows its own toast and
                // nothing is sent. For example, two valid passwords differing in one character
                // pass the first two checks and stop at the mismatch toast. Because of the
                // trimming, surrounding spaces are never part of the password.
                phoneNum = et_account.getText().toString().trim();
                safeCode = et_safecode.getText().toString().trim();
                pwdFirst = et_pwd.getText().toString().trim();
                pwdSure = et_pwdagain.getText().toString().trim();

                if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(safeCode) && !TextUtils.isEmpty(pwdFirst) && !TextUtils.isEmpty(pwdSure)) {

                    if (CheckUtils.checkUserpwd(pwdFirst) && CheckUtils.checkUserpwd(pwdSure)) {//密码合法

                        if (pwdFirst.equals(pwdSure)) {//密码一致
                            //调用接口
                            registerAccount();

                        } else { //密码输入不一致
                            MyToast.makeText(RegisterActivity.this, "密码输入不一致,请重新输入");
                        }

                    } else {//密码不合法
                        MyToast.makeText(RegisterActivity.this, "密码不合法,请重新输入");
                    }
                } else {
                    MyToast.makeText(RegisterActivity.this, "请完善账号信息");
                }
                break;

            case R.id.tv_agreement://服务协议

                break;
        }
    }

    /**
     * 注册账号
     */
    private void registerAccount() {
        Log.e(TAG, "registerAccount: 登录------");

        String path = "https://api.shop.example/member/register";
        // Phone and password go in the POST body while the code goes in the query string. All
        // three come from the fields filled by the btn_login branch.
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("phone", phoneNum);
        params.addBodyParameter("password", pwdFirst);
        params.addQueryStringParameter("authCode", safeCode);

        Log.e(TAG, "registerAccount: " + path);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            // The parsed reply is kept in the callback rather than the activity, so each request
            // judges only its own response.
            SafeCode safeCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.e(TAG, "onSuccess-result: " + result.toString());
                    safeCode = FastjsonUtil.json2object(result, SafeCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            // xUtils calls onFinished after success, error or cancel. The null check covers an
            // error, a cancel or an empty reply, all of which leave the callback's SafeCode unset
            // and end silently.
            @Override
            public void onFinished() {
                // 请求失败时没有结果
                if (safeCode == null) {
                    return;
                }
                Log.e(TAG, "onFinished: " + safeCode.getCode() );
                // Only code 200 counts as success. The activity is finished after starting the
                // login screen, so it does not stay beneath it. Any other code shows the reply's
                // message.
                if (safeCode.getCode() == 200) {
                    MyToast.makeText(RegisterActivity.this, "注册成功");

                    startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                    finish();
                } else {
                    MyToast.makeText(RegisterActivity.this, safeCode.getMsg());
                }
            }
        });

    }

    /**
     * 获取安全码
     */
    private void getSafeCode() {
        String path = "https://api.shop.example/member/sendIdentifyingCode";
        RequestParams params = new RequestParams(path);
        // Both parameters travel in the query string of the POST.
        params.addQueryStringParameter("phone", phoneNum);
        params.addQueryStringParameter("smsType", "register-sms");

        Log.e(TAG, "getSafeCode: " + params.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            SafeCode safeCode;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {

                    Log.e(TAG, "onSuccess-result: " + result.toString());

                    safeCode = FastjsonUtil.json2object(result, SafeCode.class);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // 请求失败时没有结果
                if (safeCode == null) {
                    return;
                }
                Log.e(TAG, "onFinished: " + safeCode.getCode() );
                // Unlike registration, this request's success check is code 800. Only then does a
                // countdown start on btn_safecode, with 60000 and 1000 passed along with the
                // button; any other code shows the reply's message instead.
                if (safeCode.getCode() == 800){
                    //开始倒计时
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(null,btn_safecode,60000,1000,0);
                    mCountDownTimerUtils.start();
                }else {
                    MyToast.makeText(RegisterActivity.this, safeCode.getMsg());
                }
            }
        });

    }

}
