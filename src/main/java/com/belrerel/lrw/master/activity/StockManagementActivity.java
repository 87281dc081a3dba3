/*
 * Switches between a buy-order list and a sell-order list with two tabs. Both fragments are
 * created up front in onCreate and the first is added at once. onTabClicked hides the current
 * fragment, adds the other on its first use and shows it, so each one keeps its state while
 * hidden. mTabs, fragments and currentIndex share the indexes 0 for buy and 1 for sell.
 */
package com.belrerel.lrw.master.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.fragment.StockBuyingFragment;
import com.belrerel.lrw.master.fragment.StockSellFragment;

/**
 * 库存管理：买入、卖出委托
 */
public class StockManagementActivity extends BaseActivity {
    public static final String TAG = "StockManagementActivity";
    private TextView[] mTabs;
    private Fragment[] fragments;
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_management);
        mTabs = new TextView[]{(TextView) findViewById(R.id.tv_tabBuying), (TextView) findViewById(R.id.tv_tabSell)};
        mTabs[0].setSelected(true);
        fragments = new Fragment[]{new StockBuyingFragment(), new StockSellFragment()};
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[0]).commit();
    }

    public void onTabClicked(View view) {
        // Any view other than tv_tabSell maps to 0, so an unknown id selects the buy tab.
        int index = view.getId() == R.id.tv_tabSell ? 1 : 0;
        if (currentIndex != index) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(fragments[currentIndex]);
            // The isAdded check keeps a fragment from being added twice.
            if (!fragments[index].isAdded()) {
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
