/*
 * Runs the login screen: it collects a phone number and password, posts them to the member login
 * endpoint through xUtils, and on a 200 code hands the parsed User to ChatApplication before
 * opening MainActivity. Two TextWatchers strip spaces as the user types and recolour the login
 * button from the trimmed contents of both fields. accountInput and pwdInput are shared between
 * the watchers, the click handler and the request callback. progressShow links the progress dialog
 * to the callback, so a login cancelled from the dialog is dropped when the request finishes. The
 * back key and back() both return to MainActivity on tab 0.
 */
package com.belrerel.lrw.master.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.chat.domain.UserInfo;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.domain.ParseJson;
import com.belrerel.lrw.master.utils.CheckUtils;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录界面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "LoginActivity";
    private RelativeLayout rl_share;
    private Button btn_login;
    private TextView tv_register;
    private EditText et_account;
    private EditText et_pwd;

    /**
     * Trimmed field contents, rewritten by the watchers on every edit and again when login is
     * clicked. pwdInput starts null, which TextUtils.isEmpty treats as empty.
     */
    private String accountInput;
    private String pwdInput;
    private ImageView iv_isVisible;

    /**
     * True while the password is masked; each tap on iv_isVisible flips it along with the input
     * type and icon.
     */
    private boolean flagPwdIsAvilible = true;
    private int TABINDEX;// 默认首页
    private ProgressDialog progressDialog = null;


    /**
     * Set true before each login and false by the dialog's cancel listener; onFinished ignores the
     * response while it is false.
     */
    private boolean progressShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        Intent intent = getIntent();
        // Defaults to 0 when the launching intent carries no TABINDEX extra.
        TABINDEX = intent.getIntExtra("TABINDEX", 0);
        initView();
    }

    private void initView() {
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        et_account.addTextChangedListener(accountWatcher);
        // Numeric keyboard for the account field, whose value must pass
        // CheckUtils.checkPhoneNumber before a request is sent.
        et_account.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_pwd.addTextChangedListener(pwdWatcher);
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        iv_isVisible = (ImageView) findViewById(R.id.iv_isVisible);
        tv_register.setOnClickListener(this);
        iv_isVisible.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_isVisible:
                // Masked: switch to the visible-password variation and show R.mipmap.bukejian.
                // Visible: restore the class-plus-variation mask and show R.mipmap.kejian.
                if (flagPwdIsAvilible) {
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    flagPwdIsAvilible = false;
                    iv_isVisible.setImageResource(R.mipmap.bukejian);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    flagPwdIsAvilible = true;
                    iv_isVisible.setImageResource(R.mipmap.kejian);
                }
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_login:
                // The network is checked first, so no dialog appears and no request is built while
                // offline.
                if (!CheckUtils.isNetWorkConnected(this)) {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Re-read at click time so the request uses exactly what is on screen rather than
                // the watcher copies.
                accountInput = et_account.getText().toString().trim();
                pwdInput = et_pwd.getText().toString().trim();
                // Only the account is validated here; the password is sent as typed, minus
                // surrounding whitespace.
                if (CheckUtils.checkPhoneNumber(accountInput)){
                    //执行登陆
                    progressShow = true;
                    // A new dialog is made on each attempt and kept in the field so the request
                    // callback can dismiss it.
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Touches outside cannot cancel the dialog, but a cancel (such as the back
                    // key) clears progressShow. The request keeps running and its result is then
                    // discarded.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            progressShow = false;
                        }
                    });
                    progressDialog.setMessage("正在登录");
                    progressDialog.show();
                    loginAccount();
                }else {
                    MyToast.makeText(this,"用户名或密码无效，请确认后重新输入");
                }

                break;
            case R.id.rl_share:
               MyToast.makeText(this,"该功能暂未开放，敬请期待");
                break;
            default:
                break;
        }
    }

    /**
     * Sends phone and password as POST body parameters. The outcome arrives only through the
     * callback, which ends in onFinished.
     */
    private void loginAccount() {
        String path = "https://api.app.example/member/login";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("phone", accountInput);
        params.addBodyParameter("password", pwdInput);
        Log.e(TAG, "登录接口: " + path);
        x.http().post(params, new Callback.CommonCallback<String>() {

            // Filled only by onSuccess with a non-empty body; after an error, a cancel or an empty
            // reply both stay null, and onFinished returns early.
            User user;
            UserInfo userInfo;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.e(TAG, "onSuccess-result: " + result.toString());
                    // The same JSON is read twice: UserInfo supplies the code and message, while
                    // ParseJson.getUser builds the User together with the entered credentials.
                    userInfo = FastjsonUtil.json2object(result, UserInfo.class);
                    user = ParseJson.getUser(result,  accountInput,  pwdInput);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures and cancels show the same wrong-credentials message; the null userInfo
                // then stops onFinished from going further.
                progressDialog.dismiss();
                MyToast.makeText(LoginActivity.this, "账号或密码有误，请重新输入");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                progressDialog.dismiss();
                MyToast.makeText(LoginActivity.this, "账号或密码有误，请重新输入");
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after onSuccess, onError or onCancelled, so the dialog
                // is always dismissed here whatever the outcome.
                progressDialog.dismiss();
                // 请求失败或返回为空时没有解析结果，或登录已被取消
                if (userInfo == null || !progressShow) {
                    return;
                }
                Log.e(TAG, "onFinished: " + userInfo.getCode());
                Log.e(TAG, "onFinished: " + userInfo.getUser());
                // Only code 200 counts as success; any other code shows the server's msg and
                // leaves the user on this screen.
                if (userInfo.getCode() == 200) {
                    if (user != null) {
                        Log.e(TAG, "onFinished: " + user.toString());

                        ChatApplication.getInstance().saveUser(user,  accountInput,  pwdInput);

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // Login always lands on tab 0. flagAccount 1 tells MainActivity the user
                        // has just logged in, and MainActivity passes it on to HomeFragment.
                        intent.putExtra("TABINDEX", 0);
                        intent.putExtra("flagAccount", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        // A 200 reply that yields no User clears the stored login, and the screen
                        // stays open.
                        ChatApplication.getInstance().saveUser(null, null, null);
                        Log.e(TAG, "onFinished: user为空");
                    }
                } else {
                    progressDialog.dismiss();
                    MyToast.makeText(LoginActivity.this, userInfo.getMsg());

                }
            }

        });
    }

    /**
     * Removes spaces from the account as it is typed. Because setText fires the watcher again,
     * that second pass sees no space and stops, which ends the recursion.
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing a space after "138" gives "138 " with start 3. The split gives
            // ["138"], the joined text is "138", and the cursor goes back to index 3.
            if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                String account = "";
                for (int i = 0; i < str.length; i++) {
                    account += str[i];
                }
                et_account.setText(account);
                et_account.setSelection(start);
                MyToast.makeText(LoginActivity.this, "禁止输入空格等非法字符");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also runs for the setText above. The button turns active only when both the account
            // and the password are non-empty.
            accountInput = et_account.getText().toString().trim();
            Log.e("AAA", "afterTextChanged: " + accountInput);
            if (!TextUtils.isEmpty(accountInput) && !TextUtils.isEmpty(pwdInput)) {
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.mipmap.huangse));
                btn_login.setClickable(true);
            } else {
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.mipmap.huise));
                btn_login.setClickable(false);
            }
        }
    };

    /**
     * Same space stripping and button logic as accountWatcher, applied to the password field.
     */
    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                String pwd = "";
                for (int i = 0; i < str.length; i++) {
                    pwd += str[i];
                }
                et_pwd.setText(pwd);
                et_pwd.setSelection(start);
                MyToast.makeText(LoginActivity.this, "禁止输入空格等非法字符");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            pwdInput = et_pwd.getText().toString().trim();
            // Logs only that a change happened, not the password itself.
            Log.e("AAA", "afterTextChanged: password changed");
            if (!TextUtils.isEmpty(accountInput) && !TextUtils.isEmpty(pwdInput)) {
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.mipmap.huangse));
                btn_login.setClickable(true);
            } else {
                btn_login.setBackgroundDrawable(getResources().getDrawable(R.mipmap.huise));
                btn_login.setClickable(false);
            }
        }
    };

    /**
     * Public with a single View parameter, the form a layout's android:onClick needs. It returns
     * to MainActivity on tab 0 instead of simply closing.
     */
    public void back(View view) {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("TABINDEX", 0);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The first back press (repeat count 0) replaces the default back action with a jump to
     * MainActivity on tab 0. Held-key repeats and all other keys return false and are not consumed
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("TABINDEX", 0);
                    startActivity(intent);
                    finish();
                    return true;
                } else {
                    return false;
                }

        }
        return false;
    }
}
