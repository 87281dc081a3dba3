/*
 * First step of adding a bank card. The user types a name and a card number, and the card number
 * is posted to the card-description endpoint. A 200 reply opens AddIDnumberActivity with the name,
 * card number, bank name and encrypted card description as extras. The name is copied into
 * usernameCard on every edit by a TextWatcher, while the card number is read only when the button
 * is pressed. Each request gets its own xUtils callback: onSuccess only parses the reply, and
 * onFinished decides what happens once the outcome is known.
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

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.CardDescribeInfo;
import com.belrerel.lrw.master.domain.CardDescribePage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddBankCardActivity extends Activity implements View.OnClickListener {
    private EditText et_bankcodeCard;
    private Button btn_toAddID;
    /**
     * Card number as trimmed at the last button press; it is sent in getCardDescribe and passed to
     * the next screen by the callback.
     */
    private String bankCode;
    private CardDescribeInfo describeInfo;
    private EditText et_usernameCard;
    /**
     * Latest trimmed name, kept current by textWatcher; if the name field is never edited it stays
     * null, and the next screen then receives a null extra.
     */
    private String usernameCard;
    public static final String TAG = "AAA_AddBankCardActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initView();
    }

    private void initView() {
        btn_toAddID = (Button) findViewById(R.id.btn_toAddID);
        btn_toAddID.setOnClickListener(this);

        et_usernameCard = (EditText) findViewById(R.id.et_usernameCard);
        et_usernameCard.setOnClickListener(this);
        //记录输入的姓名
        et_usernameCard.addTextChangedListener(textWatcher);

        et_bankcodeCard = (EditText) findViewById(R.id.et_bankcodeCard);
        et_bankcodeCard.setInputType(InputType.TYPE_CLASS_NUMBER);// 只允许键盘输入数字
    }

    /**
     * Has the public void (View) signature that a layout's android:onClick attribute requires.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toAddID:
                // Read and trimmed at press time, so spaces around the digits are not sent; an
                // empty field still starts the request.
                bankCode = et_bankcodeCard.getText().toString().trim();
                getCardDescribe();
                break;
        }
    }

    //查询银行卡所属行信息接口
    private void getCardDescribe() {
        String path = "https://api.service.example/finance/getCardDescribe";
        RequestParams params = new RequestParams(path);
        // Sent as a form body parameter named cardNo.
        params.addBodyParameter("cardNo", bankCode);
        Log.e(TAG, "查询银行卡所属行信息接口: "+path);
        x.http().post(params, new Callback.CommonCallback<String>() {

            // Holds the parsed reply between onSuccess and onFinished; each request builds a new
            // callback, so one reply never sees another request's page.
            CardDescribePage describePage;

            @Override
            public void onSuccess(String result) {
                // An empty body leaves describePage null, which onFinished treats as no data and
                // ignores.
                if (!TextUtils.isEmpty(result)){
                    describePage = FastjsonUtil.json2object(result, CardDescribePage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.makeText(AddBankCardActivity.this,"暂未查询到该卡，请重新输入");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                //请求失败时没有返回数据
                if (describePage == null) {
                    return;
                }
                // Only code 200 advances; any other code shows the server's msg text and leaves
                // the user here to retry.
                if (describePage.getCode() == 200) {
                    describeInfo = describePage.getData();
                    //跳转到下一页面
                    Intent intent = new Intent(AddBankCardActivity.this,AddIDnumberActivity.class);
                    //用户姓名，银行卡号，银行名称，加密串
                    intent.putExtra("usernameCard",usernameCard);
                    // These keys must match the getStringExtra keys in
                    // AddIDnumberActivity.onCreate, or the next screen reads null.
                    intent.putExtra("bankCode",bankCode);
                    intent.putExtra("bankName",describeInfo.getBankName());
                    intent.putExtra("ciphertextCardDescribe",describeInfo.getCiphertextCardDescribe());
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from the next
                    // step does not return here.
                    finish();
                } else {
                    //返回失败信息
                    MyToast.makeText(AddBankCardActivity.this, describePage.getMsg());
                }
            }
        });
    }

    //文本监听
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //记录输入的姓名
            usernameCard = et_usernameCard.getText().toString().trim();
        }
    };
}
