/*
 * Checks MainActivity's tab switching, its insert ad and its double-back exit, all in index mode.
 * Before each test, 1 is stored under the "authorization" preference and IS_INDEX_UI is set to
 * true. select() taps a bottom-navigation item and then calls assertTab(), which checks the
 * selected item, that among the BaseFragments only the tab's class is shown, and the title bar's
 * visibility and text. The status bar is checked through the window's colour and through the
 * light-status bit of the decor view's system UI flags.
 */
package com.xj.hb;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brarotix.base.ui.BaseFragment;
import com.brarotix.base.utils.SharedPreferencesUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xj.hb.db.UserModel;
import com.xj.hb.event.MainIndex;
import com.xj.hb.ui.MainActivity;
import com.xj.hb.ui.WebActivity;
import com.xj.hb.ui.main.HomeFragment;
import com.xj.hb.ui.main.LikeFragment;
import com.xj.hb.ui.main.SummaFragment;
import com.xj.hb.ui.main.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    @Before
    public void consented() {
        // Stored before each test, so every MainActivity is opened with this value already
        // present.
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "authorization", 1);
        MyApplication.IS_INDEX_UI = true;
    }

    /** The bottom navigation and MainIndex events show each tab with its title bar, status bar and its text colour. */
    @Test
    public void navigationSwitchesTabs() {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        assertTab(main, R.id.navigation_home, HomeFragment.class, View.GONE, "首页");
        select(main, R.id.navigation_summa, SummaFragment.class, View.VISIBLE, "贷款大全");
        // The Summa tab colours the status bar with the primary colour, the user tab makes it
        // white with the light flag set, and home clears that flag again.
        assertEquals(main.getColor(R.color.colorPrimary), main.getWindow().getStatusBarColor());
        select(main, R.id.navigation_user, UserFragment.class, View.GONE, "我的");
        assertEquals(0xffffffff, main.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightStatusBar(main));
        select(main, R.id.navigation_home, HomeFragment.class, View.GONE, "首页");
        assertEquals(0, lightStatusBar(main));
        // A MainIndex posted on the default EventBus also switches tabs, with index 2 selecting
        // the rank tab; the main looper is idled so the switch is handled before the checks.
        EventBus.getDefault().post(new MainIndex(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(main, R.id.navigation_rank, LikeFragment.class, View.VISIBLE, "排行");
    }

    /** In index mode the insert ad shows; tapping it opens its product and hides it, its close hides it. */
    @Test
    public void insertAdOpensProductAndCloses() {
        // The ad is tapped with a saved token in place; the logout at the end clears it for later
        // tests.
        UserModel.getInstance().saveUserToken("main-token");
        MainActivity main = open(MainActivity.class, new Intent()).get();
        View ad = main.findViewById(R.id.llAd);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        tap(ad);
        assertEquals(View.GONE, ad.getVisibility());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/product/p2", web.getStringExtra("URL"));
        // A second MainActivity shows the ad again, so the close button can be checked apart from
        // the tap.
        MainActivity other = open(MainActivity.class, new Intent()).get();
        View otherAd = other.findViewById(R.id.llAd);
        waitFor(() -> otherAd.getVisibility() == View.VISIBLE);
        tap(other.findViewById(R.id.ivAdClose));
        assertEquals(View.GONE, otherAd.getVisibility());
        // Closing the ad starts no activity.
        assertNull(shadowOf(other).getNextStartedActivity());
        UserModel.getInstance().logout();
    }

    /** Back once warns and stays; a second back within a second exits, a later one only warns again. */
    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // Sleeps 1.1 s of real time, past the one-second window, so the next back only warns
        // again; the third back comes right after it and exits.
        Thread.sleep(1100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static int lightStatusBar(MainActivity main) {
        // Masks off every flag except the light-status bit, so the result is either that flag or
        // 0.
        return main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    private static void select(MainActivity main, int item, Class<?> tab, int titleVisibility, String title) {
        tap(main.findViewById(R.id.navigation).findViewById(item));
        assertTab(main, item, tab, titleVisibility, title);
    }

    private static void assertTab(MainActivity main, int item, Class<?> tab, int titleVisibility, String title) {
        assertEquals(item, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Every BaseFragment of the tab's class must be shown and every other one hidden;
            // fragments of other types are not checked.
            if (f instanceof BaseFragment) assertEquals(f.getClass() == tab, !f.isHidden());
        }
        assertEquals(titleVisibility, main.findViewById(R.id.titleView).getVisibility());
        assertEquals(title, ((TextView) main.findViewById(R.id.tvTitleName)).getText().toString());
    }
}
