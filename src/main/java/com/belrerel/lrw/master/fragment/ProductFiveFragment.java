/*
 * Shows a five-level order book for one product, with five sell rows and five buy rows of price
 * and quantity. onCreateView binds twenty TextViews into four parallel arrays and then requests
 * data, and onResume requests it again. The xUtils callback parses the response in onSuccess and
 * keeps the parsed page in a callback field. Only onFinished copies the sale and buy entries into
 * the two lists and writes them into the text views by row index.
 */
package com.belrerel.lrw.master.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.FiveInfo;
import com.belrerel.lrw.master.domain.FiveList;
import com.belrerel.lrw.master.domain.FivePage;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("ValidFragment")
public class ProductFiveFragment extends Fragment {

    public static final String TAG = "AAA_ProductFiveFragment";
    /**
     * Only the one-argument constructor sets this; the no-argument constructor leaves it null, and
     * it is sent as the productId query parameter.
     */
    private String productId;

    //卖盘五档数据
    private List<FiveInfo> saleList = new ArrayList<>();
    //买盘五档数据
    private List<FiveInfo> buyList = new ArrayList<>();

    //卖价文本框
    private TextView[] tv_salePrice=new TextView[5];
    //卖量文本框
    private TextView[] tv_saleQuantity=new TextView[5];

    //买价文本框
    private TextView[] tv_buyPrice=new TextView[5];
    //买量文本框
    private TextView[] tv_buyQuantity=new TextView[5];

    public ProductFiveFragment() {
    }

    @SuppressLint("ValidFragment")
    public ProductFiveFragment(String productId) {
        this.productId = productId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_product_five,container,false);
        // The view arrays must be filled before initData starts a request whose callback writes
        // into them.
        initView(view);
        initData();
        return view;
    }

    /**
     * 数据加载
     */
    public void initData() {
        String path = "https://api.trade-service.example/trade/fiveRangeInfo";
        RequestParams params = new RequestParams(path);
        params.addQueryStringParameter("productId",productId);

        Log.e(TAG,"产品五档接口: "+params.toString());

        x.http().get(params, new Callback.CommonCallback<String>() {

            // These fields carry state between callbacks: onSuccess sets fivePage and onFinished
            // reads it, and fivePage stays null if the body was empty or the request failed.
            private FivePage fivePage = null;
            private FiveList list = null;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    fivePage = FastjsonUtil.json2object(result, FivePage.class);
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

                // A code of 200 is treated as success; anything else, or no parsed page, only
                // logs.
                if (fivePage != null && fivePage.getCode() == 200) {
                    // Both lists are cleared before refilling, so a repeated load from onResume
                    // replaces rows instead of appending to them.
                    saleList.clear();
                    buyList.clear();
                    //提取出FiveList
                    list = fivePage.getData();

                    saleList.addAll(list.getBookSaleInfos());
                    buyList.addAll(list.getBookBuyInfos());

                    initViewByData();

                } else {
                    Log.e(TAG, "onFinished: 产品五档数据加载失败");
                }
            }
        });

    }

    /**
     * Fills rows 0 to 4 by index and touches a row only when that list has an entry there and the
     * entry is non-null. For example, with 3 sale entries and 5 buy entries, sale rows 0–2 and all
     * buy rows are updated, while sale rows 3–4 keep whatever text they had.
     */
    private void initViewByData() {
        for (int i=0; i<5; i++){
            if (i < saleList.size() && saleList.get(i) != null){
                tv_salePrice[i].setText(NumberUtils.getDouble(saleList.get(i).getPrice()));
                tv_saleQuantity[i].setText(NumberUtils.getInt(saleList.get(i).getQuantity()));
            }
            if (i < buyList.size() && buyList.get(i) != null){
                tv_buyPrice[i].setText(NumberUtils.getDouble(buyList.get(i).getPrice()));
                tv_buyQuantity[i].setText(NumberUtils.getInt(buyList.get(i).getQuantity()));
            }
        }
    }

    private void initView(View view) {
        // Each price ID and its quantity ID differ only in letter case: the lowercase fivesale and
        // fivebuying IDs go to the price arrays, and the capitalised fiveSale and fiveBuying IDs
        // go to the quantity arrays.
        tv_salePrice[0]=view.findViewById(R.id.tv_fivesale01);
        tv_salePrice[1]=view.findViewById(R.id.tv_fivesale02);
        tv_salePrice[2]=view.findViewById(R.id.tv_fivesale03);
        tv_salePrice[3]=view.findViewById(R.id.tv_fivesale04);
        tv_salePrice[4]=view.findViewById(R.id.tv_fivesale05);
        tv_saleQuantity[0]=view.findViewById(R.id.tv_fiveSale01);
        tv_saleQuantity[1]=view.findViewById(R.id.tv_fiveSale02);
        tv_saleQuantity[2]=view.findViewById(R.id.tv_fiveSale03);
        tv_saleQuantity[3]=view.findViewById(R.id.tv_fiveSale04);
        tv_saleQuantity[4]=view.findViewById(R.id.tv_fiveSale05);
        tv_buyPrice[0]=view.findViewById(R.id.tv_fivebuying01);
        tv_buyPrice[1]=view.findViewById(R.id.tv_fivebuying02);
        tv_buyPrice[2]=view.findViewById(R.id.tv_fivebuying03);
        tv_buyPrice[3]=view.findViewById(R.id.tv_fivebuying04);
        tv_buyPrice[4]=view.findViewById(R.id.tv_fivebuying05);
        tv_buyQuantity[0]=view.findViewById(R.id.tv_fiveBuying01);
        tv_buyQuantity[1]=view.findViewById(R.id.tv_fiveBuying02);
        tv_buyQuantity[2]=view.findViewById(R.id.tv_fiveBuying03);
        tv_buyQuantity[3]=view.findViewById(R.id.tv_fiveBuying04);
        tv_buyQuantity[4]=view.findViewById(R.id.tv_fiveBuying05);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display both onCreateView and onResume call initData, so two requests are made.
        initData();
    }
}
