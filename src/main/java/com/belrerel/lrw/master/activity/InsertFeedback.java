/*
 * Collects a feedback text from the logged-in member and posts it, with the member id, as query
 * parameters. Tapping the submit label trims the text and rejects empty input with a toast;
 * otherwise saveFeedback sends it. The reply is parsed in onSuccess and judged in onFinished. Code
 * 200 shows a success toast and closes the screen about a second later; any other code shows a
 * failure toast.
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
 * @Description: 意见反馈
 */

public class InsertFeedback extends Activity implements View.OnClickListener{
    public static final String TAG = "AAA_" + InsertFeedback.class.getSimpleName();
    private EditText et_insertContent;
    private TextView tv_insertSure;
    /**
     * Null when no user is logged in, and sent as memberId unchanged.
     */
    private String memberVoId;
    /**
     * Trimmed text from the last submit tap; saveFeedback reads this field rather than the view.
     */
    private String insertContent;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_feedback);
        user = ChatApplication.getInstance().getLoginUser();
        if (user != null){
            memberVoId = user.getMemberVoId();
        }
        initView();
    }

    private void initView() {
        et_insertContent = (EditText) findViewById(R.id.et_insertContent);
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
                insertContent = et_insertContent.getText().toString().trim();
                //内容是否为空
                if(TextUtils.isEmpty(insertContent)){
                    MyToast.makeText(this, "请输入反馈内容");
                }else {
                    saveFeedback();
                }

                break;
        }
    }

    /**
     * @Description: 意见反馈接口
     */
    private void saveFeedback() {
        String url = "https://api.finance-app.example/member/saveFeedback";
        RequestParams params = new RequestParams(url);
        // Both values go as query string parameters even though the request is a POST. The
        // feedback is sent in its trimmed form.
        params.addQueryStringParameter("memberId",memberVoId);
        params.addQueryStringParameter("feedBackContent",insertContent);
        Log.e(TAG, "意见反馈接口: " + params.toString());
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
                // After this toast, onFinished returns early because safeCode was never set, so
                // the user sees only one failure message.
                MyToast.makeText(InsertFeedback.this,"反馈失败，请稍后重试");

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
                if (safeCode.getCode() == 200) {
                    MyToast.makeText(InsertFeedback.this,"反馈提交成功");
                    // finish is delayed by sleeping one second on a new thread instead of closing
                    // the screen immediately.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            InsertFeedback.this.finish();
                        }
                    }).start();
                } else {
                    MyToast.makeText(InsertFeedback.this,"反馈失败，请稍后重试");
                }
            }
        });
    }
}
