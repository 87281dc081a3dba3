/*
 * Shows the logged-in user's profit records in a pull-to-refresh list, fetched one page at a time
 * from a report endpoint keyed by the user's member id. onCreateView reads the user, binds an
 * adapter to the shared profitList, then requests page 1. A pull down resets the page counter to 1
 * and reloads. A pull up waits one second, bumps the counter and loads the next page while it does
 * not exceed the page count from the last response. Each response's onFinished then replaces or
 * appends rows, ignores a page made stale by a refresh, or steps the counter back.
 */
package com.belrerel.lrw.master.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.adapter.MyEarningDetailAdapter;
import com.belrerel.lrw.master.domain.UserProfitListInfo;
import com.belrerel.lrw.master.domain.UserProfitListPage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.widget.pulltorefresh.PullToRefreshLayout;
import com.belrerel.lrw.master.widget.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A simple {@link Fragment} subclass.
 */
public class EarningDetailFragment extends Fragment {
    public static final String TAG = "AAAEarningDetailFragment";
    private boolean firstIn = true;
    private PullToRefreshLayout refreshview;
    private PullableListView listview;
    private int pageNum = 10;
    /**
     * One list instance shared with the adapter; it is cleared and appended to but never
     * reassigned, so the adapter keeps seeing current rows.
     */
    private List<UserProfitListInfo> profitList = new ArrayList<>();
    private MyEarningDetailAdapter myEarningDetailAdapter;

    //    当前用户
    private User user;
    /**
     * Stays empty when no user is logged in, so the request path then ends at the trailing slash.
     */
    private String memberVoId = "";
    //    首页上拉
    private int pageNumLocal = 1;
    //    上接口传参数
    private int pageSize = 10;
    /**
     * Total page count taken from the last non-empty page; starting at 1 means a pull up before
     * any data arrives asks for page 2 > 1 and only shows the toast.
     */
    private int pageNumGet = 1;


    public EarningDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_earning_detail, container, false);
        // The user is read before initData runs, because the request needs its member id and
        // token.
        user=ChatApplication.getInstance().getLoginUser();
        if(user!=null){
            memberVoId=user.getMemberVoId();
        }
        initView(view);
        initData(pageNumLocal);
        return view;
    }

    /**
     * The parameter shadows the field of the same name; the callback compares the two to spot a
     * refresh that happened while this page was loading.
     */
    private void initData(int pageNumLocal) {
        //        用户id---用户收益明细接口
        String url="https://api.earnings.example/report/trade/profit/list/";
        url=url+memberVoId;
        RequestParams params=new RequestParams(url);
        // Paging values go out as query strings: the requested page and a fixed size of 10.
        params.addQueryStringParameter("currentPageNum", pageNumLocal+"");
        params.addQueryStringParameter("pageSize", pageSize+"");

        Log.e("AAA", "用户收益明细接口: "+params.toString());

        // Without a logged-in user no auth headers are added; the timestamp is the current epoch
        // time in milliseconds.
        if(user!=null){
            params.addHeader("accessToken",user.getToken());
            params.addHeader("timestamp",new Date().getTime()+"");
        }

        // onSuccess only parses the body into listPage, and onFinished acts on it after success,
        // error or cancel alike; an error, cancel or empty body leaves listPage null, which lands
        // in the failure branch.
        x.http().get(params, new Callback.CommonCallback<String>() {
            UserProfitListPage listPage;
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    listPage=FastjsonUtil.json2object(result, UserProfitListPage.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Example: page 3 is in flight, a refresh sets the field to 1, then 3 > 1, so the
                // page-3 rows are dropped instead of being appended to the fresh page 1.
                if (pageNumLocal > EarningDetailFragment.this.pageNumLocal) {
                    return; // a refresh went back to page 1 while this later page was loading
                }
                if(listPage!=null && listPage.getCode()==0){
                    // A page-1 response replaces the whole list; later pages append to it.
                    // The adapter holds this same list instance, so notifyDataSetChanged shows the
                    // new rows.
                    if (pageNumLocal == 1) {
                        profitList.clear();
                    }
                    if(listPage.getData().size()>0){
                        // The page count only changes when a page with rows arrives.
                        pageNumGet=listPage.getPageInfo().getPages();
                        profitList.addAll(listPage.getData());
                        if (myEarningDetailAdapter!=null){
                            myEarningDetailAdapter.notifyDataSetChanged();
                        }else {
                            myEarningDetailAdapter=new MyEarningDetailAdapter(getContext(),profitList);
                            listview.setAdapter(myEarningDetailAdapter);
                        }
                    }else {
                        // An empty page still notifies, so an emptied first page shows no rows.
                        if (myEarningDetailAdapter!=null){
                            myEarningDetailAdapter.notifyDataSetChanged();
                        }else {
                            myEarningDetailAdapter=new MyEarningDetailAdapter(getContext(),profitList);
                            listview.setAdapter(myEarningDetailAdapter);
                        }
                    }

                }else {
                    // A failed later page steps the counter back, so the next pull asks for it again.
                    if (pageNumLocal > 1) {
                        EarningDetailFragment.this.pageNumLocal = pageNumLocal - 1;
                    }
                    Log.e(TAG, "onFinished: 用户收益明细数据加载失败");
                }
            }
        });
    }

    private void initView(View view) {
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new MyListener());
        listview = (PullableListView) view.findViewById(R.id.lv_noscroTrade);
        // The adapter is created up front, so the callback normally takes the notify path and the
        // setAdapter branches run only if it is still null.
        myEarningDetailAdapter=new MyEarningDetailAdapter(getContext(),profitList);
        listview.setAdapter(myEarningDetailAdapter);
    }

    public class MyListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Resetting the field before the request is what lets onFinished discard later pages
            // still in flight.
            pageNumLocal=1;  //刷新
            initData(pageNumLocal);

            // The refresh indicator closes after a fixed one-second delay, whether or not the
            // request has finished by then.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The counter is bumped inside the delayed handler, so it changes one second after the
            // pull rather than at once.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {

//                    加载更多  ，  接口+1
                    pageNumLocal+=1;
                    Log.e(TAG, "首页上拉pageNum: "+pageNumLocal+"---"+pageNumGet );
                    // With 3 pages reported, pulls request pages 2 and 3, then show the toast.
                    // pageNumLocal keeps growing past the limit until a refresh resets it to 1; a
                    // failed page steps it back.
                    if(pageNumLocal<=pageNumGet){
                        initData(pageNumLocal);
                    }else {
                        MyToast.makeText(getContext(),"没有更多数据了哦");
                    }


                    // The load-more indicator closes both when a page was requested and when only
                    // the toast was shown.
                    refreshview.loadmoreFinish(PullToRefreshLayout.SUCCEED);


                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
