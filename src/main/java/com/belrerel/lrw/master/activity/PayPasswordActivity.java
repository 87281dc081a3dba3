/*
 * Lets a logged-in user set a six-digit numeric payment password and sends it to the server
 * RSA-encrypted. onCreate copies the member id, account and login password from the application's
 * login user, then starts two asynchronous requests. One fetches the RSA modulus, exponent and an
 * orderId. The other clears the stored login and logs in again to refresh the global user. A text
 * watcher mirrors the first entry into pwdFirst, and the submit button opens a confirmation
 * dialog. A matching confirmation is encrypted with the fetched key and posted with the member id
 * and orderId, so it only succeeds after the key request has finished.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.belrerel.lrw.chat.domain.UserInfo;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.domain.IdentifyingCode;
import com.belrerel.lrw.master.domain.ParseJson;
import com.belrerel.lrw.master.domain.PublicKeyPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.utils.RSAUtils;
import com.belrerel.lrw.master.widget.CenterDialog;
import com.belrerel.lrw.master.widget.PassWordEditText;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设置支付密码
 */

public class PayPasswordActivity extends Activity implements View.OnClickListener, CenterDialog.OnCenterItemClickListener {

    public static final String TAG = "AAA_PayPasswordActivity";

    /**
     * First entry field; pwdWatcher copies its text into pwdFirst on every change.
     */
    private PassWordEditText payeditText;

    /**
     * Its container ll_paypwdAgain is hidden on resume and after a mismatch and is never shown
     * here, so the confirmation is typed into the dialog's pw_payeditText instead.
     */
    private PassWordEditText payeditTextAgain;

    private ImageView iv_back;

    private LinearLayout ll_paypwd;

    private LinearLayout ll_paypwdAgain;

    private TextView tv_forgetpwd;

    private Button btn_pwdpay;

    /**
     * Built once in initView with cancel and confirm ids; pw_payeditText is only looked up when
     * the submit button shows the dialog, and only the confirm id is handled.
     */
    private CenterDialog centerDialog;
    private EditText pw_payeditText;

    //第一次输入的密码
    private String pwdFirst = "";
    //第二次输入的密码
    private String pwdAgain = "";
    private boolean isAgain = false;
    private boolean isClickable = false;
    private boolean isStartIntent = false;
    /**
     * Set from the application in onCreate, then nulled by reLoginAccount; the login callback
     * declares its own user field, so this one is not refilled.
     */
    private  User user;
    private String accountInput;
    private String pwdInput;

    /**
     * Sent as memberId by createUnlockKey; stays null if there was no login user at onCreate.
     */
    private String memberVoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);

        // The account and password must be captured before reLoginAccount runs, because that
        // method clears the stored login and needs them to log in again or to save the user back
        // on failure.
        user = ChatApplication.getInstance().getLoginUser();
        if (user!=null){
            //用户id
            memberVoId = user.getMemberVoId();
            //用户账号
            accountInput = user.getAccountInput();
            //用户密码
            pwdInput = user.getPwdInput();
        }

        initView();
        // Both requests are asynchronous; the key fields stay null until getPublicKey's onFinished
        // runs.
        getPublicKey();

        //重新登录一下账号，重新获取用户的对象
        reLoginAccount();
    }


    //重新登录账号
    private void reLoginAccount() {
        //1.清空本地用户登录信息
        SharedPreferences sp = getApplication().getSharedPreferences("LRWLoginUser", Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored login stays empty until onFinished saves a
        // user again.
        sp.edit().clear().commit();
        user=null;
        //2.发送登陆请求
        String path = "https://api.lrw.example/member/login";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("phone", accountInput);
        params.addBodyParameter("password", pwdInput);
        Log.e(TAG, "登录接口: "+path );
        // The fields below shadow the activity's user; onSuccess only parses, and all saving
        // happens in onFinished, which runs after success, error or cancel.
        x.http().post(params, new Callback.CommonCallback<String>() {

            UserInfo userInfo;
            User user;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    //解析
                    Log.e(TAG, "onSuccess-result: " + result.toString());
                    userInfo = FastjsonUtil.json2object(result, UserInfo.class);
                    user = ParseJson.getUser(result, accountInput, pwdInput);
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
                //请求失败时把清空的登录信息存回去
                if (userInfo == null) {
                    ChatApplication.getInstance().saveUser(ChatApplication.getInstance().getLoginUser(), accountInput, pwdInput);
                    return;
                }
                Log.e(TAG, "onFinished: "+userInfo.getCode());
                Log.e(TAG, "onFinished: "+userInfo.getUser());
                // On code 200 the parsed user is saved, or nulls are saved if no user could be
                // parsed; any other code saves nothing, so the cleared login stays empty.
                if (userInfo.getCode() == 200) {
                    if (user != null) {
                        Log.e(TAG, "onFinished: "+user.toString());
                        //将登录的用户保存到全局单例保存起来
                        ChatApplication.getInstance().saveUser(user, accountInput, pwdInput);
                    } else {
                        ChatApplication.getInstance().saveUser(null, null, null);
                        Log.e(TAG, "onFinished: user为空");
                    }
                }
            }
        });
    }

    /**
     * Filled by getPublicKey; orderId is sent back next to the ciphertext, and m and k are the hex
     * modulus and exponent used by getKey.
     */
    private String orderId;
    private String publickey_m;
    private String publickey_k;
    //获取rsa公钥
    private void getPublicKey() {
        String path = "https://api.lrw.example/finance/getPublicKey";

        RequestParams params = new RequestParams(path);

        Log.e(TAG, "getPublicKey: " + "获取rsa公钥接口"+params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            PublicKeyPage keyPage;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    keyPage = FastjsonUtil.json2object(result, PublicKeyPage.class);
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
                // The fields are only assigned on code 200 with data; otherwise they keep their
                // earlier values, which on a fresh activity are null.
                if (keyPage != null && keyPage.getCode() == 200) {
                    if (keyPage.getData() != null) {

                        orderId = keyPage.getData().getOrderId();
                        publickey_m = keyPage.getData().getM();
                        publickey_k = keyPage.getData().getK();
                    }
                } else {
                    Log.e(TAG, "onFinished: " + "获取rsa公钥失败");
                }
            }
        });
    }


    /**
     * RSA公钥加密
     */
    public String getKey(String pwdInput) {
        String cipherContent = null;
        try {
            // m and k arrive as hex text, for example "ff" parses to 255, and are passed on as
            // decimal text through toString. A null value makes the BigInteger constructor throw,
            // which the catch turns into a null result.
            BigInteger N = new BigInteger(publickey_m, 16);
            BigInteger E = new BigInteger(publickey_k, 16);
            Log.e(TAG, "m: " + N.toString() + "--k--" + E.toString());

            //通过N、E的值得到公钥
            RSAPublicKey pubKey = RSAUtils.getPublicKey(N.toString(), E.toString());
            cipherContent = RSAUtils.encryptByPublicKey(pwdInput, pubKey);//加密后的内容
            Log.e(TAG, "加密后的密文: " + cipherContent);
        } catch (Exception e) {
            // Any failure, such as a missing key or a parse or encryption error, yields null,
            // which createUnlockKey reports with a failure toast.
            cipherContent = null;
            e.printStackTrace();
        }
        return cipherContent;
    }

    private void initView() {

        payeditText = (PassWordEditText) findViewById(R.id.pw_payeditText);
        payeditText.setOnClickListener(this);
        // A number input type limits the keyboard to digits; the six-digit length is only checked
        // at the submit button.
        payeditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        payeditText.addTextChangedListener(pwdWatcher);

        payeditTextAgain = (PassWordEditText) findViewById(R.id.pw_payeditTextAgain);
        payeditTextAgain.setOnClickListener(this);
        payeditTextAgain.setInputType(InputType.TYPE_CLASS_NUMBER);
        payeditTextAgain.addTextChangedListener(pwdAgainWatcher);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ll_paypwd = (LinearLayout) findViewById(R.id.ll_paypwd);
        ll_paypwd.setOnClickListener(this);

        ll_paypwdAgain = (LinearLayout) findViewById(R.id.ll_paypwdAgain);
        ll_paypwdAgain.setOnClickListener(this);

        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        tv_forgetpwd.setOnClickListener(this);
        tv_forgetpwd.setVisibility(View.GONE);

        btn_pwdpay = (Button) findViewById(R.id.btn_pwdpay);
        btn_pwdpay.setOnClickListener(this);

        centerDialog = new CenterDialog(this, R.layout.dialog_password, new int[]{R.id.dialog_cancel, R.id.dialog_sure});
        centerDialog.setOnCenterItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //回退
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pwdpay:
                // Only the first entry's length is checked here: 5 digits shows the toast, while 6
                // opens the dialog and fetches its input field.
                if (pwdFirst.length() == 6) {
                    centerDialog.show();
                    pw_payeditText = (EditText) centerDialog.findViewById(R.id.pw_payeditText);
                    pw_payeditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    MyToast.makeText(this, "请输入六位密码.");
                }
                break;
            default:
                break;
        }

    }

    //创建设置支付密码接口
    private void createUnlockKey(String key) {
        //公钥未取到时没有密文可发
        if (key == null) {
            MyToast.makeText(this, "设置失败，请稍后重试");
            return;
        }
        String path = "https://api.lrw.example/finance/createUnlockKey";

        // The JSON body is built by hand; key holds the RSA ciphertext, not the plain password.
        String bodyEntity = "{\"memberId\":\"" + memberVoId + "\"," +
                "\"key\":\"" + key + "\"," +
                "\"orderId\":\"" + orderId + "\"}";

        RequestParams params = new RequestParams(path);
        // Marks the body as JSON content rather than form parameters.
        params.setAsJsonContent(true);
        params.setBodyContent(bodyEntity);

        Log.e(TAG, "创建支付密码bodyEntity: " + bodyEntity);
        Log.e(TAG, "创建支付密码接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            IdentifyingCode data;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.e(TAG, "onSuccess: " + result.toString());
                    data = FastjsonUtil.json2object(result, IdentifyingCode.class);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After this toast onFinished still runs, and it returns early because data was
                // never parsed.
                MyToast.makeText(PayPasswordActivity.this, "设置失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // data is also null after a cancel or an empty body, in which case no message is
                // shown.
                if (data == null) {
                    return;
                }
                if (data.getCode() == 200) {
                    // On code 200 a background thread waits one second, then opens
                    // AddSucceedActivity and closes this screen.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            startActivity(new Intent(PayPasswordActivity.this, AddSucceedActivity.class));
                            finish();
                        }

                    }).start();
                } else {
                    // Any other code shows the server's message at once and closes the screen
                    // after one second, without opening the success page.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            finish();
                        }

                    }).start();
                    MyToast.makeText(PayPasswordActivity.this, data.getMsg());
                }
            }
        });
    }


    /**
     * Reads the whole field on each edit, so pwdFirst always matches payeditText, including when
     * it is cleared by setText("").
     */
    private  TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            pwdFirst = payeditText.getText().toString();
            Log.e(TAG, "afterTextChanged:初始密码长度--" + pwdFirst.length());
        }
    };

    /**
     * Keeps pwdAgain in step with the second field; OnCenterItemClick overwrites pwdAgain with the
     * dialog's text on confirm.
     */
    private  TextWatcher pwdAgainWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            pwdAgain = payeditTextAgain.getText().toString();
            Log.e(TAG, "afterTextChanged:确认密码长度--" + pwdAgain.length());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the foreground resets both entries and shows only the first input.
        ll_paypwd.setVisibility(View.VISIBLE);
        ll_paypwdAgain.setVisibility(View.GONE);

        payeditText.setText("");
        payeditTextAgain.setText("");
        pwdFirst = "";
        pwdAgain = "";
    }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.dialog_sure:
                // The trimmed confirmation is compared with pwdFirst. With 123456 and then 123456,
                // the password is encrypted and submitted. With 123456 and then 123457, everything
                // is cleared and the toast asks for a new entry.
                pwdAgain = pw_payeditText.getText().toString().trim();
                Log.e(TAG, "OnCenterItemClick: " + pwdAgain.length());
                if (TextUtils.isEmpty(pwdAgain)) {
                    MyToast.makeText(this, "请输入支付密码");
                } else if (pwdAgain.equals(pwdFirst)) {
                    //创建支付密码接口
                    Log.e(TAG, "设置的密码长度为: " + pwdFirst.length());
                    // Matching a non-empty confirmation already implies pwdFirst is non-empty, so
                    // this check only guards the encryption call.
                    if (!TextUtils.isEmpty(pwdFirst)) {
                        //获取公钥加密后的密文
                        createUnlockKey(getKey(pwdFirst));
                    }
                    // Clearing right after the request starts also empties pwdFirst through
                    // pwdWatcher, so a second confirm cannot resend it.
                    payeditText.setText("");
                    pw_payeditText.setText("");
                } else {
                    pw_payeditText.setText("");
                    MyToast.makeText(this, "密码不一致，请重新输入");
                    ll_paypwd.setVisibility(View.VISIBLE);
                    ll_paypwdAgain.setVisibility(View.GONE);

                    // Clearing both fields resets pwdFirst and pwdAgain through their watchers,
                    // which sends the user back to the first entry.
                    payeditText.setText("");
                    payeditTextAgain.setText("");
                }
                break;
            default:
                break;
        }
    }

}
