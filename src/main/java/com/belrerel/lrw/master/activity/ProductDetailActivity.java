/*
 * Shows one product's price figures above five tabs: five-level book, trade detail, buy, sell and
 * revoke. onCreate reads productId, productName and a starting price from the intent, builds the
 * views with the first tab's fragment, then requests the price data. When that request ends, the
 * figures are written and lastPrice is replaced by the end price. Tab fragments are created on
 * first use by getFragment and cached in fragments, and onTabClicked hides and shows them while
 * currentIndex tracks the visible one.
 */
package com.belrerel.lrw.master.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.domain.ProductDetailInfo;
import com.belrerel.lrw.master.fragment.ProductFiveFragment;
import com.belrerel.lrw.master.fragment.ProductMingXiFragment;
import com.belrerel.lrw.master.fragment.TradeBuyingFragment;
import com.belrerel.lrw.master.fragment.TradeRevokeFragment;
import com.belrerel.lrw.master.fragment.TradeSellFragment;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.NumberUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 产品详情：价格数据，五档、明细、买入、卖出、撤单
 */
public class ProductDetailActivity extends BaseActivity {
    public static final String TAG = "AAA_ProductDetailActivity";
    private String productId;
    private String productName;
    /**
     * Starts as the proSalesPrice extra, or 0 when that extra is missing, and becomes the loaded
     * end price once a price reply is parsed.
     */
    private Double lastPrice; //最新价，买入卖出的初始价格
    private TextView tv_endPrice, tv_todayProfit, tv_todayProfitRate, tv_todayFirstPrice, tv_yesterdayEndPrice,
            tv_proPickupPrice, tv_maxPrice, tv_minPrice, tv_totalBookBuyQuantity, tv_avgBookBuyPrice,
            tv_totalBookSaleQuantity, tv_avgBookSalePrice;
    /**
     * Indexes here line up with fragments and with the cases in getFragment.
     */
    private TextView[] mTabs;
    /**
     * Each slot stays null until getFragment first fills it.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * Index of the visible tab; its slot in fragments is always filled because that tab was shown
     * through getFragment.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // The extras are read before initView because the name label and the first fragment use
        // them.
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        productName = intent.getStringExtra("productName");
        lastPrice = intent.getDoubleExtra("proSalesPrice", 0);
        initView();
        // Runs after initView because the request's callback writes to the TextViews found there.
        initPriceData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_productName)).setText(productName);
        tv_endPrice = (TextView) findViewById(R.id.tv_endPrice);
        tv_todayProfit = (TextView) findViewById(R.id.tv_todayProfit);
        tv_todayProfitRate = (TextView) findViewById(R.id.tv_todayProfitRate);
        tv_todayFirstPrice = (TextView) findViewById(R.id.tv_todayFirstPrice);
        tv_yesterdayEndPrice = (TextView) findViewById(R.id.tv_yesterdayEndPrice);
        tv_proPickupPrice = (TextView) findViewById(R.id.tv_proPickupPrice);
        tv_maxPrice = (TextView) findViewById(R.id.tv_maxPrice);
        tv_minPrice = (TextView) findViewById(R.id.tv_minPrice);
        tv_totalBookBuyQuantity = (TextView) findViewById(R.id.tv_totalBookBuyQuantity);
        tv_avgBookBuyPrice = (TextView) findViewById(R.id.tv_avgBookBuyPrice);
        tv_totalBookSaleQuantity = (TextView) findViewById(R.id.tv_totalBookSaleQuantity);
        tv_avgBookSalePrice = (TextView) findViewById(R.id.tv_avgBookSalePrice);

        //五档、明细、买入、卖出、撤单
        mTabs = new TextView[]{(TextView) findViewById(R.id.tv_tabFive), (TextView) findViewById(R.id.tv_tabMingxi),
                (TextView) findViewById(R.id.tv_tabBuying), (TextView) findViewById(R.id.tv_tabSell),
                (TextView) findViewById(R.id.tv_tabRevoke)};
        mTabs[0].setSelected(true);
        // Tab 0 is added here; each other tab is added on its first click.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, getFragment(0)).commit();
    }

    /**
     * 买入、卖出在点击时才创建，以取得已加载的最新价
     */
    private Fragment getFragment(int index) {
        // Each slot is built once and then reused, so a buy or sell fragment keeps the lastPrice
        // it was given at creation. For example, opening buy before the price load ends passes the
        // intent price.
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[index] = new ProductFiveFragment(productId);
                    break;
                case 1:
                    fragments[index] = new ProductMingXiFragment(productId);
                    break;
                case 2:
                    fragments[index] = new TradeBuyingFragment(productId, productName, lastPrice);
                    break;
                case 3:
                    fragments[index] = new TradeSellFragment(productId, productName, lastPrice);
                    break;
                // Index 4 is the only other value that reaches here, because indexes come from the
                // five tabs.
                default:
                    fragments[index] = new TradeRevokeFragment(productId, productName);
                    break;
            }
        }
        return fragments[index];
    }

    private void initPriceData() {
        // The product id is appended as the last path segment.
        String path = "https://api.trade.example/trade/product/price/rate/" + productId;
        RequestParams params = new RequestParams(path);
        Log.e(TAG, "产品价格接口: " + path);
        x.http().get(params, new Callback.CommonCallback<String>() {
            // Holds the parsed reply between onSuccess and onFinished; it stays null after an
            // error, a cancel or an empty body.
            ProductDetailInfo info;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    info = FastjsonUtil.json2object(result, ProductDetailInfo.class);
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
                // onFinished also runs after errors and cancels, so a null info is the only
                // failure check.
                if (info == null) {
                    Log.e(TAG, "onFinished: 产品价格数据加载失败");
                    return;
                }
                // Updating lastPrice here affects only buy or sell fragments created after this
                // point.
                lastPrice = info.getEndPrice();
                tv_endPrice.setText(NumberUtils.getDouble(info.getEndPrice()));
                tv_todayProfit.setText(NumberUtils.getDouble(info.getTodayProfit()));
                tv_todayProfitRate.setText(NumberUtils.getDoubleRate(info.getTodayProfitRate()));
                tv_todayFirstPrice.setText("今开：" + NumberUtils.getDouble(info.getTodayFirstPrice()));
                tv_yesterdayEndPrice.setText("昨收：" + NumberUtils.getDouble(info.getYesterdayEndPrice()));
                tv_proPickupPrice.setText("参考价：" + NumberUtils.getDouble(info.getProPickupPrice()));
                tv_maxPrice.setText("最高：" + NumberUtils.getDouble(info.getMaxPrice()));
                tv_minPrice.setText("最低：" + NumberUtils.getDouble(info.getMinPrice()));
                tv_totalBookBuyQuantity.setText("委买量：" + NumberUtils.getInt(info.getTotalBookBuyQuantity()));
                tv_avgBookBuyPrice.setText("委买均价：" + NumberUtils.getDouble(info.getAvgBookBuyPrice()));
                tv_totalBookSaleQuantity.setText("委卖量：" + NumberUtils.getInt(info.getTotalBookSaleQuantity()));
                tv_avgBookSalePrice.setText("委卖均价：" + NumberUtils.getDouble(info.getAvgBookSalePrice()));
            }
        });
    }

    public void onTabClicked(View view) {
        // Starts at currentIndex, so a view that is not one of the tabs leaves the tab unchanged.
        int index = currentIndex;
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == view) {
                index = i;
            }
        }
        if (currentIndex != index) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Hiding rather than removing keeps the previous fragment for its next show.
            ft.hide(fragments[currentIndex]);
            // getFragment is called in this condition so the slot is filled before the add and
            // show below read fragments[index] directly.
            if (!getFragment(index).isAdded()) {
                ft.add(R.id.fragment_container, fragments[index]);
            }
            ft.show(fragments[index]);
            ft.commit();
            mTabs[currentIndex].setSelected(false);
            mTabs[index].setSelected(true);
            currentIndex = index;
        }
    }

    public void back(View view) {
        finish();
    }
}
