/*
 * Checks app start-up and the main screen's tabs under AppTestRunner. The first test looks only at
 * the application object: it checks that xUtils and the image loader are initialised, then stores
 * a login user and clears it. The other tests start the backend replacement with Drive.backend()
 * before building MainActivity. They click tab buttons and poll the main looper through
 * Drive.until instead of asserting right away.
 */
package com.belrerel.lrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.activity.LoginActivity;
import com.belrerel.lrw.master.activity.MainActivity;
import com.belrerel.lrw.master.fragment.CommunityFragment;
import com.belrerel.lrw.master.fragment.HomeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.x;

@RunWith(AppTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsAndKeepsTheLoggedInUser() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChatApplication);
        assertNotNull(x.app());
        assertTrue(ImageLoader.getInstance().isInited());

        ChatApplication app = ChatApplication.getInstance();
        User user = new User();
        user.setMemberVoId("M1");
        user.setMemberName("张三");
        user.setToken("t1");
        // saveUser takes the account input and password as well as the user; the returned user
        // carries the account input, as the assertion below it checks.
        app.saveUser(user, "13800000000", "abc123");
        User kept = app.getLoginUser();
        assertEquals("M1", kept.getMemberVoId());
        assertEquals("张三", kept.getMemberName());
        assertEquals("13800000000", kept.getAccountInput());
        app.logout();
        // After logout, getLoginUser answers null, so the app counts as having no logged-in member
        // from here on.
        assertNull(app.getLoginUser());
    }

    @Test
    public void mainOpensHomeAndSwitchesToCommunity() {
        // The backend must be running before setup(), because creating MainActivity already sends
        // requests to it.
        Drive.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.btn_container_home).isSelected());

        main.findViewById(R.id.btn_container_community).performClick();
        // The fragment switch is not finished when the click returns, so the test polls until a
        // visible CommunityFragment exists.
        Drive.until("community shown", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CommunityFragment && f.isVisible()));
        assertTrue(main.findViewById(R.id.btn_container_community).isSelected());
        assertFalse(main.findViewById(R.id.btn_container_home).isSelected());
    }

    @Test
    public void mainRecreatedShowsOneTab() {
        Drive.backend();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.btn_container_community).performClick();
        // Lets the replies already under way reach the looper before the activity is recreated.
        Drive.settle();
        MainActivity main = c.recreate().get();
        Drive.settle();
        // Exactly one visible fragment means no restored fragment is shown beside the home tab.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.isVisible()).count());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.btn_container_home).isSelected());
    }

    @Test
    public void tradeAndMineNeedALogin() {
        Drive.backend();
        int[] tabs = {R.id.btn_container_trade, R.id.btn_container_mine};
        for (int i = 0; i < tabs.length; i++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(tabs[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            // The trade tab must send TABINDEX 1 and the mine tab 3; because 0 is the fallback, a
            // missing extra fails both cases.
            assertEquals(i == 0 ? 1 : 3, intent.getIntExtra("TABINDEX", 0));
            // Each guest click on a tab that needs a login also finishes the main activity.
            assertTrue(main.isFinishing());
        }
    }
}
