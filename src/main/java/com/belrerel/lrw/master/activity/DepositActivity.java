/*
 * Lets the logged-in member withdraw a typed amount to their first signed bank card. onCreate
 * starts two independent requests. One fetches an RSA public key (hex m and k) together with an
 * order id; the other fetches the signed cards and shows the first card's bank name and last four
 * digits. Confirming an amount opens a password dialog, and confirming a non-empty password
 * encrypts it with the fetched key and posts the withdrawal JSON. Both initial requests finish
 * asynchronously, so createRecharge refuses to send until a key and a card have arrived.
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
import com.belrerel.lrw.master.domain.PublicKeyPage;
import com.belrerel.lrw.master.domain.RechargePage;
import com.belrerel.lrw.master.domain.SignCardInfo;
import com.belrerel.lrw.master.domain.SignCardPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.utils.RSAUtils;
import com.belrerel.lrw.master.widget.CenterDialog;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 提现界面
 */

public class DepositActivity extends Activity implements View.OnClickListener,CenterDialog.OnCenterItemClickListener{
    public static final String TAG = "AAA_" + DepositActivity.class.getSimpleName();
    private TextView tv_depositTime;
    private TextView tv_depositSure;
    private TextView tv_bankName;
    private String bankName;
    /**
     * Set only by querySignCard from the first signed card. createRecharge treats null as no card
     * loaded and sends nothing.
     */
    private String bankCardCode;
    private String amount;
    private String bankUserName;
    private EditText pw_payeditText;
    private CenterDialog centerDialog;
    private EditText et_depositNum;
    private User user;
    private String memberVoId;
    /**
     * Filled once from the card query; only element 0 is ever read.
     */
    private List<SignCardInfo> cardInfoList = new ArrayList<>();
    private int chargeLimit;
    private String publickey_m;//公钥的m值
    private String publickey_k;//公钥的k值
    /**
     * Comes with the public key and is echoed back in the withdrawal body. If the key request
     * failed it stays null, but getKey then also fails and blocks the request.
     */
    private String orderId;//订单号
    /**
     * Kept after the dialog's text field is cleared, so createRecharge can still encrypt it.
     */
    private String password;//支付密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null){
            memberVoId = user.getMemberVoId();
        }
        initView();
        getPublicKey();
        querySignCard();
    }

    /**
     * 对密码进行加密
     * @param pwdInput
     * @return
     */
    public String getKey(String pwdInput) {
        // Returns null on any failure. This includes publickey_m or publickey_k still being null
        // because getPublicKey has not answered: new BigInteger(null, 16) throws, and the catch
        // swallows the exception.
        String encryptedData = null;

        try {
            // m and k arrive as hexadecimal text and are converted to decimal strings for
            // RSAUtils.getPublicKey; for example, hex ff becomes 255.
            BigInteger bigm = new BigInteger(publickey_m, 16);
            BigInteger bigk = new BigInteger(publickey_k, 16);
            Log.e(TAG, "m: " + bigm.toString() +"--k--"+ bigk.toString());
            // RSA加密公钥
            RSAPublicKey pubKey = RSAUtils.getPublicKey(bigm.toString(), bigk.toString());
            // 加密
            encryptedData = RSAUtils.encryptByPublicKey(pwdInput, pubKey);
            Log.e(TAG,"加密后的密文: "+encryptedData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * @Description: 获取rsa公钥接口
     */
    private void getPublicKey() {
        // Posted without any parameters; the reply alone supplies the key and the order id.
        String url = "https://api.finance-app.example/finance/getPublicKey";
        RequestParams params = new RequestParams(url);
        Log.e(TAG, "getPublicKey: " + "获取rsa公钥接口" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            PublicKeyPage keyPage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    keyPage  = FastjsonUtil.json2object(result, PublicKeyPage.class);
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
                // The fields stay null unless the code is 200 and data is present. A failure here
                // is only logged, so the user only sees it later, when createRecharge finds no
                // key.
                if (keyPage != null && keyPage.getCode() == 200) {

                    if (keyPage.getData()!=null){
                        // orderId, m and k are all taken from one response, so the encrypted key
                        // and the order id sent later come from the same reply.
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
     * @Description: 查询客户已签约银行卡
     */
    private void querySignCard() {
        String url = "https://api.finance-app.example/finance/querySignCard";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("memberId",memberVoId);
        Log.e(TAG, "查询客户已签约银行卡接口: " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            SignCardPage cardPage;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    cardPage  = FastjsonUtil.json2object(result, SignCardPage.class);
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
                // Only the first card is used: its bank name, account code, holder name and limit
                // become the withdrawal target. An empty list sets nothing, so bankCardCode stays
                // null and createRecharge later sends nothing.
                if (cardPage != null && cardPage.getCode() == 200) {
                    if (cardPage.getData().size()>0){
                        cardInfoList.addAll(cardPage.getData());
                        bankName = cardInfoList.get(0).getBankName();
                        bankCardCode = cardInfoList.get(0).getPayAcntCode();
                        bankUserName = cardInfoList.get(0).getRealName();
                        chargeLimit = cardInfoList.get(0).getChargeLimit();
                        //获取银行卡后四位
                        String bankode = "";
                        // Codes of four or more characters show their last four, so 12345678 shows
                        // 尾号5678. Shorter codes show an empty suffix.
                        if (bankCardCode.length() >= 4) {
                            bankode = bankCardCode.substring(bankCardCode.length() - 4, bankCardCode.length());
                        }
                        tv_bankName.setText(bankName+"（尾号"+bankode+"）");
                    }
                } else {
                    Log.e(TAG, "onFinished: " + "客户已签约银行卡数据加载失败");
                }
            }
        });
    }

    private void initView() {
        et_depositNum = (EditText) findViewById(R.id.et_rechargeNum);
        // The numeric input type gives a digit keyboard. This matters because the amount is
        // inserted unquoted into the withdrawal JSON.
        et_depositNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        tv_depositSure = (TextView) findViewById(R.id.tv_depositSure);
        tv_depositSure.setOnClickListener(this);
        // Built once and reused for every withdrawal attempt. The cancel and sure ids are passed
        // in, and this activity is registered as the listener, so those buttons land in
        // OnCenterItemClick.
        centerDialog = new CenterDialog(this, R.layout.dialog_password, new int[]{R.id.dialog_cancel, R.id.dialog_sure});
        centerDialog.setOnCenterItemClickListener(this);
        tv_depositTime = (TextView) findViewById(R.id.tv_depositTime);
        //打款时间
        SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("MM月dd日");
        Date date= new Date();
        // Whole seconds plus 86400 give the moment exactly one day ahead, so the label shows
        // tomorrow's month and day in the device time zone. Late on a month's last day, the label
        // rolls to day 01 of the next month.
        long timestamp = (date.getTime())/1000 + 86400;
        date.setTime(timestamp*1000);
        String time = sDateFormat.format(date).toString();
        Log.e(TAG, "时间initView: "+time );
        tv_depositTime.setText("预计"+time+" (1天后) 23:59前到账");
    }

    public void back(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_depositSure://提现
                amount = et_depositNum.getText().toString().trim();
                // An empty or whitespace-only amount only shows a toast. Otherwise the trimmed
                // amount is kept in the field for createRecharge, and the password dialog opens.
                if (TextUtils.isEmpty(amount)) {
                    MyToast.makeText(this, "请输入提现金额");
                }  else {
                    centerDialog.show();
                    // The password field is looked up after show() and stored here.
                    // OnCenterItemClick relies on at least one show having set pw_payeditText.
                    pw_payeditText = (EditText) centerDialog.findViewById(R.id.pw_payeditText);
                    pw_payeditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                break;
        }
    }

    //弹框被点击
    @Override
    public void OnCenterItemClick(CenterDialog dialog, View view) {
        switch (view.getId()) {
            // Cancel only clears any typed password here.
            case R.id.dialog_cancel:
                // 点击关闭按钮
                pw_payeditText.setText("");
                break;
            case R.id.dialog_sure:
                // 点击确定按钮
                password = pw_payeditText.getText().toString().trim();
                Log.e(TAG, "OnCenterItemClick");
                // An empty password just shows a toast. A non-empty one is wiped from the field
                // before the request, while the copy kept in password is used for encryption.
                if (TextUtils.isEmpty(password)) {
                    MyToast.makeText(this, "请输入支付密码");
                } else {
                    pw_payeditText.setText("");
                    createRecharge();
                }
                break;
        }
    }

    /**
     *  申请提现
     */
    private void createRecharge() {
        String url = "https://api.finance-app.example/finance/createRecharge";
        // Encryption runs before the guard. A key that is still missing makes getKey return null,
        // so the request is never sent.
        String key = getKey(password);
        //公钥或银行卡未取到时不发出提现申请
        if (key == null || bankCardCode == null) {
            MyToast.makeText(this, "提现失败，请重试");
            return;
        }
        // Values are spliced into the JSON text. amount is written unquoted as a number (a typed
        // 100 gives "amount":100), and direction is fixed at 0. The card details go under exts,
        // and key and orderId carry the encrypted password and the order id from getPublicKey.
        String json = "{\"balanceChangeType\":\"WITHDRAW_BANK_CARD\",\"userUuid\":\"" + memberVoId + "\",\"amount\":" + amount + ",\"direction\":0," +
                "\"exts\":{\"bankName\": \""+bankName+"\", \"bankCardCode\": \""+bankCardCode+"\"," +
                " \"bankUserName\": \""+bankUserName+"\"},\"key\":\""+key+"\",\"orderId\":\""+orderId+"\"}";
        RequestParams params = new RequestParams(url);
        Log.e(TAG, "提现initEntrustData: " + amount);
        Log.e(TAG, "申请提现接口: " + params.toString());
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        // As in the other requests, onSuccess only parses and onFinished decides. An error
        // therefore produces just the onError toast.
        x.http().post(params, new Callback.CommonCallback<String>() {
            RechargePage rechargePage;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Log.e(TAG, "提现onSuccess: "+result.toString() );
                    rechargePage = FastjsonUtil.json2object(result, RechargePage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(DepositActivity.this, "提现失败，请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // no parsed response (request failed or empty body)
                if (rechargePage == null) {
                    return;
                }
                // Code 200 toasts success and closes the screen. Any other code shows the
                // response's msg text as the toast and keeps the screen open, so the user can
                // retry.
                if (rechargePage.getCode() == 200) {
                    MyToast.makeText(DepositActivity.this,"提现申请成功");
                   DepositActivity.this.finish();
                } else {
                    //提现失败
                    MyToast.makeText(DepositActivity.this, rechargePage.getMsg());
                }
            }
        });
    }
}
