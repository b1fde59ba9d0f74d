/*
 * Checks the user tab in both layouts, logged out and logged in. user(boolean) sets the layout
 * flag and the authorization preference and then builds MainActivity, and user(MainActivity) opens
 * the tab and waits for its banner. text reads a TextView or gives "GONE" when it is not visible,
 * invisible included, so two labels compare as one string.
 */
package com.xj.hb;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.utils.SharedPreferencesUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xj.hb.api.ApiUser;
import com.xj.hb.db.UserModel;
import com.xj.hb.soucre.SummaDataSoucre;
import com.xj.hb.ui.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends AppTestBase {

    /** The User tab in the mode, once its banner of user goods shows. */
    private static MainActivity user(boolean index) {
        MyApplication.IS_INDEX_UI = index;
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "authorization", 1);
        return user(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static MainActivity user(MainActivity main) {
        tap(main.findViewById(R.id.navigation_user));
        // tvTab1's grandparent is the user page, whose banner is the readiness sign.
        View banner = ((View) main.findViewById(R.id.tvTab1).getParent().getParent()).findViewById(R.id.ultra_viewpager);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        return main;
    }

    private static String text(MainActivity main, int id) {
        View view = main.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "GONE";
    }

    /** Logged out: no exit; the header opens login, privacy and online service their pages, the four tags Summa by type. */
    @Test
    public void loggedOutUserTab() {
        MainActivity main = user(true);
        assertEquals("未登录 GONE", text(main, R.id.tvUserName) + " " + text(main, R.id.tvExitUser));
        tap(main.findViewById(R.id.llUserMore));
        follow(main, LoginActivity.class);
        tap(main.findViewById(R.id.tvXieYi));
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.tvOnlinecustomer));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " mqqwpa", chat.getAction() + " " + chat.getData().getScheme());
        // From here Robolectric throws when a started intent resolves to no activity, so the next
        // tap finds no QQ and shows a toast.
        shadowOf(main.getApplication()).checkActivities(true);
        tap(main.findViewById(R.id.tvOnlinecustomer));
        assertEquals("请先安装QQ", toast());
        int[] tags = {R.id.tvTab1, R.id.tvTab2, R.id.tvTab3, R.id.tvTab4};
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        for (int i = 0; i < 4; i++) {
            tap(main.findViewById(tags[i]));
            // Tags in order set type 1, 3, 4 and 2: the second tag, tvTab2, gives typeIndex 3.
            assertEquals(new int[]{1, 3, 4, 2}[i], SummaDataSoucre.typeIndex);
            assertEquals(R.id.navigation_summa, navigation.getSelectedItemId());
            // Back to the user tab so the next tag can be found.
            tap(main.findViewById(R.id.navigation_user));
        }
    }

    /** Logged in: SH mode shows the stored phone masked, index mode the server's profile; logout returns to logged out; answers after leaving are dropped. */
    @Test
    public void loggedInShowsProfileUntilLogout() {
        // Logs in through the app's own Retrofit API and stores the token, so the tab sees a
        // logged-in user.
        UserModel.getInstance().saveUserToken(RetrofitUtils.getSingleton().create(ApiUser.class)
                .login("13900000001", "pass6789").blockingFirst().data.token);
        UserModel.getInstance().saveUserPhone("13900000001");
        MainActivity sh = user(false);
        // The phone shows its first three and last four digits around four stars: 13900000001
        // becomes 139****0001.
        assertEquals("139****0001 GONE", text(sh, R.id.tvUserName) + " " + text(sh, R.id.tvUserDes));
        MainActivity main = user(true);
        // The profile name comes from the server, so it is waited for.
        waitFor(() -> "李小红".equals(text(main, R.id.tvUserDes)));
        tap(main.findViewById(R.id.tvExitUser));
        assertFalse(UserModel.getInstance().isLogin());
        assertEquals("未登录 GONE", text(main, R.id.tvUserName) + " " + text(main, R.id.tvExitUser));

        // Logout cleared the token, so the last part logs in again.
        UserModel.getInstance().saveUserToken(RetrofitUtils.getSingleton().create(ApiUser.class)
                .login("13900000001", "pass6789").blockingFirst().data.token);
        // The controller is kept so the same activity can be paused and resumed after setup.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class);
        user(left.setup().get());
        // a resume asks for the profile again; the screen closes before the answer
        leave(left.pause().resume());
    }
}
