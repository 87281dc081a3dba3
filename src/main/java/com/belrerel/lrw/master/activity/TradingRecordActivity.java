/*
 * Shows two tabs, trading record and earning detail, each backed by a fragment created in
 * onCreate. Only the first fragment is added then. onTabClicked maps the clicked layout's id to an
 * index, hides the current fragment, adds the target on its first show and shows it. It then moves
 * the selected state between the two RelativeLayout tabs.
 */
package com.belrerel.lrw.master.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrerel.lrw.R;
import com.belrerel.lrw.master.fragment.EarningDetailFragment;
import com.belrerel.lrw.master.fragment.TradingRecordFragment;

/**
 * 交易记录：充值提现记录、收益明细两个tab
 */
public class TradingRecordActivity extends AppCompatActivity {
    private RelativeLayout[] mTabs;
    private Fragment[] fragments;
    /**
     * index is a field, so a click on a view with neither id reuses the previous index. That value
     * always equals currentIndex after a switch, or 0 at start, so the click changes nothing.
     */
    private int index;
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_record);
        mTabs = new RelativeLayout[2];
        mTabs[0] = (RelativeLayout) findViewById(R.id.rl_tradingRecord);
        mTabs[1] = (RelativeLayout) findViewById(R.id.rl_earningDetail);
        // Tab 0 starts selected to match the fragment added below and currentIndex 0.
        mTabs[0].setSelected(true);
        fragments = new Fragment[]{new TradingRecordFragment(), new EarningDetailFragment()};
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[0]).commit();
    }

    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_tradingRecord:
                index = 0;
                break;
            case R.id.rl_earningDetail:
                index = 1;
                break;
        }
        if (currentIndex != index) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(fragments[currentIndex]);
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
