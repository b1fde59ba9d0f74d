/*
 * Checks the liked-products tab of MainActivity in index mode, whose cards sit in a looping
 * UltraViewPager. card() finds a card by its product name and returns the matching text view's
 * grandparent. While logged out, a tap on a card starts LoginActivity. Once a token from the
 * server's login call is saved, a tap starts WebActivity with the product's id.
 */
package com.xj.hb;

import android.content.Intent;
import android.view.*;

import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.utils.SharedPreferencesUtils;
import com.tmall.ultraviewpager.*;
import com.xj.hb.api.ApiUser;
import com.xj.hb.db.UserModel;
import com.xj.hb.ui.*;

import org.junit.Test;
import org.robolectric.*;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LikeTest extends AppTestBase {

    /**
     * Loop mode reports more pages than the real count, so a name can match several views; the
     * first match is taken and its grandparent is treated as the card.
     */
    private static View card(UltraViewPager pager, String name) {
        ArrayList<View> views = new ArrayList<>();
        pager.findViewsWithText(views, name, View.FIND_VIEWS_WITH_TEXT);
        return (View) views.get(0).getParent().getParent();
    }

    /** The liked products show as looping cards; a card opens login when logged out, its product page when logged in. */
    @Test
    public void likedCardsOpenLoginOrProduct() {
        MyApplication.IS_INDEX_UI = true;
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "authorization", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.navigation_rank));
        UltraViewPager pager = main.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        UltraViewPagerAdapter pages = (UltraViewPagerAdapter) pager.getWrapAdapter();
        assertTrue(pages.getRealCount() == 4 && pages.isEnableLoop() && pages.getCount() > 4);
        tap(card(pager, "月光周转站"));
        follow(main, LoginActivity.class);
        // The token comes from a direct API login with a known account, so the login screen opened
        // above is skipped.
        UserModel.getInstance().saveUserToken(RetrofitUtils.getSingleton().create(ApiUser.class)
                .login("13800000000", "abc12345").blockingFirst().data.token);
        tap(card(pager, "安心分期宝"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("p3", web.getStringExtra("productId"));
    }
}
