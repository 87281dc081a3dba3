/*
 * Hosts the home, trade, community and mine tabs as fragments in fragment_container, starting on
 * the tab named by the TABINDEX extra. Switching tabs hides the current fragment and shows the
 * target one, which is added on its first visit, so fragments keep their state. The trade and mine
 * tabs require ChatApplication's logged-in user; without one, the activity finishes and opens
 * LoginActivity with that tab's index. The bottom bar's measured height is passed to the home and
 * mine fragments.
 */
package com.belrerel.lrw.master.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.fragment.CommunityFragment;
import com.belrerel.lrw.master.fragment.HomeFragment;
import com.belrerel.lrw.master.fragment.MarketFragment;
import com.belrerel.lrw.master.fragment.MineFragment;
import com.belrerel.lrw.master.fragment.TradeFragment;

public class MainActivity extends BaseActivity {
    public static final String TAG = "MainActivity";
    private RelativeLayout[] mTabs;
    private HomeFragment homeFragment;
    private CommunityFragment communityFragment;
    private MineFragment mineFragment;
    private LinearLayout main_bottom;
    /**
     * Measured with UNSPECIFIED specs before layout, so this is the height the bar asks for, not
     * its laid-out size.
     */
    private int mainHeight;// main_bottom的高度

    private MarketFragment marketFragment;
    private TradeFragment tradeFragment;

    private Fragment[] fragments;
    /**
     * The tab chosen by the latest click. It keeps its previous value when a gated tab redirects
     * to login.
     */
    private int index;
    private int currentIndex = 0;
    /**
     * Must be 0–3 because it indexes both mTabs and fragments.
     */
    private int TABINDEX = 0;
    /**
     * LoginActivity sends 1 after a successful login; otherwise it is 0. It is handed to
     * HomeFragment.
     */
    private int flagAccount = 0;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // null: no old fragments are restored under the ones initData adds
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        TABINDEX = intent.getIntExtra("TABINDEX", 0);
        flagAccount = intent.getIntExtra("flagAccount", 0);

        if (user != null) {
            Log.e("AAA", "onCreate: " + user.getMemberName());
        }

        initData();
    }

    private void initData() {

        main_bottom = (LinearLayout) findViewById(R.id.main_bottom);
        //获取main_bottom的高度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        main_bottom.measure(w, h);
        mainHeight = main_bottom.getMeasuredHeight();


        //首页、交易、社区、我的RelativeLayout
        mTabs = new RelativeLayout[4];
        mTabs[0] = (RelativeLayout) findViewById(R.id.btn_container_home);
        mTabs[1] = (RelativeLayout) findViewById(R.id.btn_container_trade);
        mTabs[2] = (RelativeLayout) findViewById(R.id.btn_container_community);
        mTabs[3] = (RelativeLayout) findViewById(R.id.btn_container_mine);
        // Keeps currentIndex in step with the fragment that is actually added, so the first tab
        // switch hides the right one.
        currentIndex = TABINDEX;
        //把TABINDEX对应的tab设为选中状态
        mTabs[TABINDEX].setSelected(true);

        // 初始化四个fragment
        homeFragment = new HomeFragment(flagAccount, mainHeight);
        communityFragment = new CommunityFragment();
        mineFragment = new MineFragment(mainHeight);
        tradeFragment = new TradeFragment();
        // Order must match mTabs and the index values in onTabClicked: 0 home, 1 trade, 2
        // community, 3 mine.
        fragments = new Fragment[]{homeFragment, tradeFragment, communityFragment, mineFragment};


        // 添加fragment
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[TABINDEX]).commit();
    }

    /**
     * button点击事件
     *
     * @param view
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_container_home:
                index = 0;
                break;
            case R.id.btn_container_trade:
                // The login is looked up again on every click, so logging in or out elsewhere
                // takes effect on the next tap.
                user = ChatApplication.getInstance().getLoginUser();
                if (user != null) {
                    index = 1;
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("TABINDEX", 1);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_container_community:
                index = 2;
                break;
            case R.id.btn_container_mine:
                user = ChatApplication.getInstance().getLoginUser();
                if (user != null) {
                    index = 3;
                } else {
                    finish();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("TABINDEX", 3);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

        // Tapping the tab that is already selected does nothing. Example: going from 0 to 2 for
        // the first time hides home, adds community, shows it, and moves the selection from
        // mTabs[0] to mTabs[2].
        if (currentIndex != index) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(fragments[currentIndex]);
            if (!fragments[index].isAdded()) {
                ft.add(R.id.fragment_container, fragments[index]);
            }
            ft.show(fragments[index]);
            ft.commit();
            mTabs[currentIndex].setSelected(false);
            //把当前tab设为选中状态
            mTabs[index].setSelected(true);
            currentIndex = index;
        }
    }
}
