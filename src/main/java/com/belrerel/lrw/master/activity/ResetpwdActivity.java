/*
 * Lets a logged-in member change a six-character payment password in three stages. onCreate reads
 * the member id from the login user and fetches an RSA public key plus orderId, which getKey uses
 * to encrypt each password sent. The old password is checked by checkUnlockKey, and a 200 reply
 * opens dialogPwd for the new password. Its confirm button opens centerPwdAgainDialog for the
 * repeat, and a match calls updateUnlockKey with both old and new ciphertexts. Three
 * OnCenterItemClick overloads, chosen by dialog type, route the dialog buttons, while pwdFirst,
 * oldPwd and orderId carry values between the stages.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.domain.CheckCode;
import com.belrerel.lrw.master.domain.PublicKeyPage;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.utils.RSAUtils;
import com.belrerel.lrw.master.widget.CenterDialog;
import com.belrerel.lrw.master.widget.CenterPwdAgainDialog;
import com.belrerel.lrw.master.widget.CenterPwdDialog;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 该类用于：密码重置
 */
public class ResetpwdActivity extends Activity implements View.OnClickListener, CenterDialog.OnCenterItemClickListener, CenterPwdDialog.OnCenterItemClickListener, CenterPwdAgainDialog.OnCenterItemClickListener {

    private EditText pw_payeditTextOld;
    private Button btn_resetpwd;
    private CenterPwdDialog dialogPwd;
    private CenterDialog dialogWarning;
    private CenterPwdAgainDialog centerPwdAgainDialog;
    private EditText pw_payeditText;
    /**
     * pwdFirst is set when the first dialog's sure button passes the length check, and is
     * encrypted later in updateUnlockKey.
     */
    private String pwdFirst = ""; //后来输入的新密码
    private String pwdAgain = ""; //再次输入的新密码
    private EditText pw_payeditAgain;
    private int dialogFlag = 1;
    private User user;
    /**
     * memberVoId stays null when no user is logged in. orderId, publickey_m and publickey_k stay
     * null until getPublicKey's reply arrives with code 200 and data, and getKey cannot build a
     * key before then.
     */
    private String memberVoId;
    private String publickey_m;
    private String publickey_k;
    private String orderId;
    private String oldPwd;

    public static final String TAG = "AAA_ResetpwdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        user= ChatApplication.getInstance().getLoginUser();
        if (user!=null){
            memberVoId=user.getMemberVoId();
        }
        initView();
        // The key fetch starts as the screen opens, so it can arrive while the user types. If it
        // has not arrived, the null check in checkUnlockKey stops the request.
        getPublicKey();
    }

    /**
     * 初始化
     */
    private void initView() {

        // The old-password field uses the id pw_payeditText, the same id as the dialogs' input in
        // their own layout. This lookup is on the activity; the dialog handlers look up on each
        // dialog.
        pw_payeditTextOld = (EditText) findViewById(R.id.pw_payeditText);
        pw_payeditTextOld.setOnClickListener(this);

        btn_resetpwd = (Button) findViewById(R.id.btn_resetpwd);
        btn_resetpwd.setOnClickListener(this);

        // Each dialog is built once with cancel and sure as its clickable ids and reused on every
        // show. Both password dialogs share dialog_password, so their prompt texts are set in
        // code.
        dialogWarning = new CenterDialog(this, R.layout.dialog_layout_waring, new int[]{R.id.dialog_cancel,
                R.id.dialog_sure});
        dialogWarning.setOnCenterItemClickListener(this);

        dialogPwd = new CenterPwdDialog(this, R.layout.dialog_password, new int[]{R.id.dialog_cancel,
                R.id.dialog_sure});
        dialogPwd.setOnCenterItemClickListener(this);

        centerPwdAgainDialog = new CenterPwdAgainDialog(this, R.layout.dialog_password, new int[]{R.id.dialog_cancel,
                R.id.dialog_sure});
        centerPwdAgainDialog.setOnCenterItemClickListener(this);

    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resetpwd:
                oldPwd = pw_payeditTextOld.getText().toString().trim();
                // Exactly six characters are required after trimming; five or seven shows the
                // prompt toast and no request is sent.
                if (oldPwd.length() == 6) {
                    //校验密码
                    checkUnlockKey();

                } else {
                    MyToast.makeText(this,"请输入支付密码");
                }
                break;
        }
    }

    /**
     * 获取公钥RSA
     */
    private void getPublicKey() {
        String path = "https://api.shop.example/finance/getPublicKey";
        RequestParams params = new RequestParams(path);
        Log.e(TAG, "getPublicKey: 获取rsa公钥接口" + params.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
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
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // 请求失败时没有结果
                if (keyPage == null) {
                    return;
                }
                // Only a 200 reply with data stores the key parts. Any other outcome leaves the
                // fields as they were and is just logged, so later encryption finds no key.
                if (keyPage.getCode() == 200) {
                    if (keyPage.getData() != null) {
                        orderId = keyPage.getData().getOrderId();
                        publickey_m = keyPage.getData().getM();
                        publickey_k = keyPage.getData().getK();
                    }

                } else {
                    Log.e(TAG, "onFinished: 获取rsa公钥失败");
                }
            }
        });

    }

    /**
     * 加密
     *
     * @param pwdInput
     * @return
     */
    public String getKey(String pwdInput) {
        String encryptString = null;
        try {

            // The key parts arrive as hexadecimal strings and are handed to RSAUtils as decimal
            // strings, so "ff" becomes 255. If either part is still null, the BigInteger
            // constructor throws, the catch prints it and the method returns null, which callers
            // treat as no key.
            BigInteger m = new BigInteger(publickey_m, 16);
            BigInteger k = new BigInteger(publickey_k, 16);
            Log.e(TAG, "m: " + m.toString() + "--k--" + k.toString());
            RSAPublicKey pubKey = RSAUtils.getPublicKey(m.toString(), k.toString());

            encryptString = RSAUtils.encryptByPublicKey(pwdInput, pubKey);
            Log.e(TAG, "加密后的密文: " + encryptString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptString;
    }

    /**
     * 校验旧密码是否正确
     */
    private void checkUnlockKey() {
        String path = "https://api.shop.example/finance/checkUnlockKey";
        // Encryption happens before the request is built. A null ciphertext means the public key
        // is not loaded, so the user gets a retry toast instead.
        String key = getKey(oldPwd);
        //公钥未取到时没有密文可发
        if (key == null) {
            MyToast.makeText(this, "操作失败，请稍后重试");
            return;
        }

        // The JSON body is assembled by hand from memberId, the encrypted old password and the
        // orderId from the key fetch, and is sent as JSON content.
        String bodyEntity = "{" +
                "\"memberId\":\"" + memberVoId + "\"," +
                "\"key\":\"" + key + "\"," +
                "\"orderId\":\"" + orderId + "\"" +
                "}";

        RequestParams params = new RequestParams(path);
        params.setAsJsonContent(true);
        params.setBodyContent(bodyEntity);
        Log.e(TAG, "密码校验bodyEntity: " + bodyEntity);
        Log.e(TAG, "密码校验接口: " + params.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            CheckCode checkCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {

                    Log.e(TAG, "onSuccess: " + result.toString());
                    checkCode = FastjsonUtil.json2object(result, CheckCode.class);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Both a transport error here and a non-200 reply in onFinished report a wrong
                // password. After an error checkCode stays null, so onFinished returns without a
                // second toast.
                MyToast.makeText(ResetpwdActivity.this, "密码错误");

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // 请求失败时没有结果
                if (checkCode == null) {
                    return;
                }

                // Only code 200 moves on, by opening the first new-password dialog.
                if (checkCode.getCode() == 200) {
                    dialogPwd.show();
                    Log.e(TAG, "onFinished: 密码验证成功");

                } else {
                    MyToast.makeText(ResetpwdActivity.this, "密码错误");
                }

            }
        });



    }

    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
    // Only the warning dialog's cancel button has a case, which shows a not-yet-available toast;
    // dialog_sure does nothing here.
    switch (view.getId()) {
        case R.id.dialog_cancel: //暂无
            MyToast.makeText(this,"该功能暂未开放，敬请期待");
            break;

    }
    }

    @Override
    public void OnCenterItemClick(CenterPwdDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                dialogPwd.dismiss();
                break;
            case R.id.dialog_sure://弹出第二次设置交易密码
                // The dialog's input and prompt are looked up when its sure button is pressed. Six
                // characters are required: "12345" keeps the dialog open with a toast and leaves
                // the entry in place for correction.
                pw_payeditText = (EditText) dialogPwd.findViewById(R.id.pw_payeditText);
                pw_payeditText.setInputType(InputType.TYPE_CLASS_NUMBER);

                TextView text = (TextView) dialogPwd.findViewById(R.id.dialog_text);
                text.setText("请输入支付密码");

                pwdFirst = pw_payeditText.getText().toString().trim();
                if (pwdFirst.length() != 6) {
                    MyToast.makeText(this,"请输入支付密码");
                } else {
                    dialogPwd.dismiss();
                    pw_payeditText.setText("");
                    // The repeat dialog is shown before its views are looked up. pw_payeditAgain
                    // is assigned only here, so the repeat handler below can read it only after
                    // this branch has run once.
                    centerPwdAgainDialog.show();
                    pw_payeditAgain = (EditText) centerPwdAgainDialog.findViewById(R.id.pw_payeditText);
                    pw_payeditAgain.setInputType(InputType.TYPE_CLASS_NUMBER);
                    TextView textAgain = (TextView) centerPwdAgainDialog.findViewById(R.id.dialog_text);
                    textAgain.setText("请确认支付密码");
                }
                break;
        }
    }

    @Override
    public void OnCenterItemClick(CenterPwdAgainDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel://取消
                centerPwdAgainDialog.dismiss();

                break;
            case R.id.dialog_sure://确定
                // A wrong length keeps the dialog open. A mismatch clears only the repeat field
                // and keeps pwdFirst, so the user retries the confirmation without re-entering the
                // first password.
                pwdAgain = pw_payeditAgain.getText().toString().trim();
                if (pwdAgain.length() != 6) {
                    MyToast.makeText(this,"请输入支付密码");
                } else {
                    //验证2次输入密码是否一致
                    if (pwdFirst.equals(pwdAgain)) { //一致
                        //进行下一步操作
                        pw_payeditAgain.setText("");
                        centerPwdAgainDialog.dismiss();
                        // On a match the field is cleared and the dialog closed before the update
                        // request starts.
                        Log.e(TAG, "OnCenterItemClick: 调用接口");
                        //修改密码
                        updateUnlockKey();
                    } else {
                        pw_payeditAgain.setText("");
                        MyToast.makeText(this,"两次密码输入不一致，请重新输入");
                    }

                }
                break;
        }
    }

    /**
     * 调用修改密码接口
     */
    private void updateUnlockKey() {
        String path = "https://api.shop.example/finance/updateUnlockKey";
        // Both passwords are encrypted with the same key. oldPwd still holds the value checked
        // earlier, so the server receives the old and new ciphertexts together with orderId. If
        // either is null, nothing is sent.
        String newKey = getKey(pwdFirst), key = getKey(oldPwd);
        //公钥未取到时没有密文可发
        if (newKey == null || key == null) {
            MyToast.makeText(this, "操作失败，请稍后重试");
            return;
        }

        String bodyEntity = "{" +
                "\"memberId\":\"" + memberVoId + "\"," +
                "\"newKey\":\"" + newKey + "\"," +
                "\"key\":\"" + key + "\"," +
                "\"orderId\":\"" + orderId + "\"" +
                "}";
        RequestParams params = new RequestParams(path);
        params.setAsJsonContent(true);
        params.setBodyContent(bodyEntity);

        Log.e(TAG, "修改密码bodyEntity: " + bodyEntity);

        Log.e(TAG, "修改密码接口: " + params.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            SafeCode safeCode;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.e(TAG, "onSuccess: " + result);
                    safeCode = FastjsonUtil.json2object(result, SafeCode.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // As in the check request, an error leaves safeCode null, so onFinished returns
                // early and this toast is the only message.
                MyToast.makeText(ResetpwdActivity.this, "密码错误");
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
                // Code 200 shows success and closes the screen; any other code is reported as a
                // wrong password.
                if (safeCode.getCode() == 200) {

                    MyToast.makeText(ResetpwdActivity.this, "密码修改成功");
                    ResetpwdActivity.this.finish();

                } else {
                    MyToast.makeText(ResetpwdActivity.this, "密码错误");
                }
            }
        });


    }
}
