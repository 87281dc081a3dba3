/*
 * Lists trade detail records for one product in a pull-to-refresh list. The product id is passed
 * to the constructor and also stored in the fragment arguments, so an instance rebuilt through the
 * no-argument constructor can restore it in onCreateView. initView builds the adapter over the
 * shared mingxiInfoList, and initData fetches the records; its onFinished callback replaces the
 * list contents and notifies the adapter. A pull-down refresh clears the list, fetches again, and
 * ends the refresh animation after a fixed one-second delay whatever the request's outcome.
 */
package com.belrerel.lrw.master.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.adapter.MyMingXiAdapter;
import com.belrerel.lrw.master.domain.MingxiInfo;
import com.belrerel.lrw.master.domain.MingxiList;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("ValidFragment")
public class ProductMingXiFragment extends Fragment {

    public static final String TAG = "AAA_ProductMingXiFragment";
    private PullToRefreshLayout refreshview;
    private PullableListView listview;
    private MyMingXiAdapter myMingXiAdapter;
    private boolean firstIn = true;
    private int pageNum = 10;
    /**
     * The adapter is built over this list and notified after each change, so its contents are
     * replaced in place rather than the field being reassigned.
     */
    private List<MingxiInfo> mingxiInfoList = new ArrayList<>();
    private String productId;

    public ProductMingXiFragment() {
    }

    @SuppressLint("ValidFragment")
    public ProductMingXiFragment(String productId) {
        this.productId = productId;
        // Arguments are kept by the fragment manager across recreation, unlike the plain field set
        // above.
        Bundle args = new Bundle();
        args.putString("productId", productId);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_mingxi,container,false);
        // Runs when the instance came from the no-argument constructor, so the field is still null
        // but the arguments hold the id.
        if (productId == null && getArguments() != null) { // 系统重建时由无参构造创建
            productId = getArguments().getString("productId");
        }
        initView(view);
        initData();
        return view;
    }

    /**
     * 数据加载
     */
    private void initData() {
        String path = "https://api.trade-service.example/trade/productTradeInfo";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("productId",productId);

        Log.e(TAG,"产品明细接口: "+params.toString());

        x.http().get(params, new Callback.CommonCallback<String>() {

            // Set in onSuccess and read in onFinished; stays null when the body is empty or the
            // request fails.
            private MingxiList list = null;
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    list = FastjsonUtil.json2object(result, MingxiList.class);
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

                if (list != null && list.getCode() == 200) {
                    // An empty data list leaves the current rows and adapter unchanged.
                    if (list.getData().size() > 0) {
                        mingxiInfoList.clear();
                        mingxiInfoList.addAll(list.getData());
                        // initView normally creates the adapter first, so the notify branch is the
                        // usual path; the else branch only builds one if none exists yet.
                        if (myMingXiAdapter != null) {
                            myMingXiAdapter.notifyDataSetChanged();
                        } else {
                            myMingXiAdapter = new MyMingXiAdapter(getContext(),mingxiInfoList);
                            listview.setAdapter(myMingXiAdapter);
                        }
                    }
                } else {
                    Log.e(TAG, "onFinished: 产品明细数据加载失败");
                }
            }
        });

    }

    private void initView(View view) {
        refreshview=view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        // Load-more is switched off on both the layout and the list, so only the pull-down path is
        // used here.
        refreshview.setCanPullUp(false);

        listview= view.findViewById(R.id.lv_noscroMingxi);
        myMingXiAdapter = new MyMingXiAdapter(getContext(),mingxiInfoList);
        listview.setAdapter(myMingXiAdapter);
        listview.setCanPullDown(false);
        listview.setCanPullUp(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    //上拉、下拉刷新监听
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Old rows are cleared and shown as gone at once, while the new request is still in
            // flight.
            mingxiInfoList.clear();
            myMingXiAdapter.notifyDataSetChanged();
            initData();
            //模拟刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //模拟刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Finishes load-more on the refreshview field, the same layout that was passed
                    // in as the argument.
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
