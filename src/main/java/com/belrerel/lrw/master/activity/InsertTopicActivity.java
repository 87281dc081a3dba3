/*
 * Lets the logged-in member publish a topic with a title and a body. Both inputs are trimmed on
 * the submit tap, and if either is empty a toast stops the flow. Otherwise insertTopic posts the
 * member id and name, the title, the body and two fixed literal values as query parameters. The
 * parsed reply is judged in onFinished: code 200 clears both inputs, shows a toast and closes the
 * screen, and any other code shows a failure toast.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 发表新话题
 */

public class InsertTopicActivity extends Activity implements View.OnClickListener{
    public static final String TAG = "AAA_" + InsertTopicActivity.class.getSimpleName();
    private EditText et_insertTopicTitle;
    private TextView tv_insertSure;
    private EditText et_insertTopicContent;
    /**
     * Both the id and the name stay null when no user is logged in, and are then sent unchanged.
     */
    private String memberVoId;
    private String memberName;
    /**
     * Hold the trimmed text from the last submit tap; insertTopic reads these fields, not the
     * views.
     */
    private String insertTopicTitle;
    private String insertTopicContent;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_topic);
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null){
            memberVoId = user.getMemberVoId();
            memberName = user.getMemberName();
        }
        initView();
    }

    private void initView() {
        et_insertTopicTitle = (EditText) findViewById(R.id.et_insertTopicTitle);
        et_insertTopicContent = (EditText) findViewById(R.id.et_insertTopicContent);
        tv_insertSure = (TextView) findViewById(R.id.tv_insertSure);
        tv_insertSure.setOnClickListener(this);
    }

    public void back(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //点击发布
            case R.id.tv_insertSure:
                insertTopicTitle = et_insertTopicTitle.getText().toString().trim();
                insertTopicContent = et_insertTopicContent.getText().toString().trim();
                //内容是否为空
                if(TextUtils.isEmpty(insertTopicTitle) || TextUtils.isEmpty(insertTopicContent)){
                    MyToast.makeText(this, "请完善话题");
                }else {
                    insertTopic();
                }

                break;
        }
    }

    /**
     * @Description: 新话题接口
     */
    private void insertTopic() {
        String url = "https://api.finance-app.example/topic/insertTopic";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("memberId",memberVoId);
        // photo and topicImg are sent as the fixed strings photo and topicImg, not taken from any
        // input.
        params.addQueryStringParameter("photo","photo");
        params.addQueryStringParameter("memberName",memberName);
        params.addQueryStringParameter("topicName",insertTopicTitle);
        params.addQueryStringParameter("topicContent",insertTopicContent);
        params.addQueryStringParameter("topicImg","topicImg");
        Log.e(TAG, "发表话题接口: " + params.toString());
        // onSuccess only parses, and onError shows a toast. onFinished runs last and acts on the
        // parsed code, so a failed request yields exactly one toast.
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
                MyToast.makeText(InsertTopicActivity.this,"发表失败，请稍后重试");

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
                // Only code 200 counts as published. Any other code keeps the typed title and body
                // so they can be sent again.
                if (safeCode.getCode() == 200) {
                    MyToast.makeText(InsertTopicActivity.this,"发表成功");
                    // On success the inputs are emptied and the activity finishes at once, with no
                    // delay.
                    et_insertTopicTitle.setText("");
                    et_insertTopicContent.setText("");
                    InsertTopicActivity.this.finish();
                } else {
                    MyToast.makeText(InsertTopicActivity.this,"发表失败，请稍后重试");
                }
            }
        });
    }

}
