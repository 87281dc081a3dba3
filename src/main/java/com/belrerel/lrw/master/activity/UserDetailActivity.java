/*
 * Lists the holdings of the member whose memberId arrives in the launching intent. onCreate wires
 * a ListView, with an empty-view placeholder, to MyUserDetailAdapter over profitInfoList.
 * initProfitList then requests the member's stock report and, when the request ends, replaces the
 * list contents and notifies the adapter. Until rows arrive, or if none do, the placeholder is
 * what the ListView shows.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.adapter.MyUserDetailAdapter;
import com.belrerel.lrw.master.domain.TradeProfitInfo;
import com.belrerel.lrw.master.domain.TradeProfitList;
import com.belrerel.lrw.master.utils.FastjsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户详情：该用户的持仓
 */
public class UserDetailActivity extends Activity {
    public static final String TAG = "AAA_UserDetailActivity";
    private String memberId;
    private ListView listview;
    private MyUserDetailAdapter myUserDetailAdapter;
    /**
     * Passed to the adapter at creation, then cleared and refilled in place but never reassigned.
     */
    private List<TradeProfitInfo> profitInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        memberId = getIntent().getStringExtra("memberId");
        listview = (ListView) findViewById(R.id.lv_userDetail);
        listview.setEmptyView(findViewById(R.id.tv_nullData));
        myUserDetailAdapter = new MyUserDetailAdapter(this, profitInfoList);
        listview.setAdapter(myUserDetailAdapter);
        initProfitList();
    }

    private void initProfitList() {
        String path = "https://api.trade.example/report/trade/trade/stock/" + memberId;
        Log.e(TAG, "用户持仓列表接口: " + path);
        RequestParams params = new RequestParams(path);
        x.http().get(params, new Callback.CommonCallback<String>() {
            // Set only by onSuccess when the body is not empty; it stays null on an error, a
            // cancel or an empty reply, and onFinished treats that as failure.
            TradeProfitList list;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    list = FastjsonUtil.json2object(result, TradeProfitList.class);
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
                // Needs a parsed reply, code 200 and a non-null data list. For example, code 500
                // or a missing data list keeps the old rows and only logs.
                if (list != null && list.getCode() == 200 && list.getData() != null) {
                    profitInfoList.clear();
                    profitInfoList.addAll(list.getData());
                    myUserDetailAdapter.notifyDataSetChanged();
                } else {
                    Log.e(TAG, "onFinished: 用户持仓数据加载失败");
                }
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
