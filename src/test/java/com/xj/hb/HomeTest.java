/*
 * Checks the main screen's home tab against the shared server's data: what one home request fills
 * in, how categories and shortcuts switch to the Summa tab with a filter, recovery from a failed
 * load, and which products banner and card taps open in SH mode. MyApplication.IS_INDEX_UI selects
 * the mode: true for the default home, false for SH. It and the stored authorization value are set
 * before MainActivity is built, the latter keeping the consent dialog away. A list of four rows is
 * taken as the sign that the home response has arrived.
 */
package com.xj.hb;

import android.view.*;
import android.widget.*;

import com.brarotix.base.utils.SharedPreferencesUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.xj.hb.f.AppConfig;
import com.xj.hb.soucre.SummaDataSoucre;
import com.xj.hb.stub.StandInServer;
import com.xj.hb.db.UserModel;
import com.xj.hb.ui.MainActivity;
import com.xj.hb.ui.auth.GoodsActivity;

import org.junit.Test;
import org.robolectric.*;

import java.net.URI;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private static View home() {
        // The flag is static and is set false by the SH test, so it is set here before each build.
        MyApplication.IS_INDEX_UI = true;
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "authorization", 1);
        // The decor view lets searches cover the whole window.
        return Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
    }

    /**
     * Returns the first view whose text contains the given text, or null when none does.
     */
    private static View shown(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    /** One home request fills banner, categories, recommended goods, hot list and marquee; a category or shortcut opens Summa filtered. */
    @Test
    public void homeFillsAndOpensSummaFiltered() {
        View home = home();
        ListView list = home.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 4);
        assertTrue(((UltraViewPager) home.findViewById(R.id.ultra_viewpager)).getViewPager().getChildCount() > 0);
        ViewGroup row = home.findViewById(R.id.llCategory);
        for (int i = 0; i < 4; i++) {
            // The literal holds four four-character labels back to back; for i = 2 it takes
            // characters 8 to 11, the third label.
            assertNotNull(shown(row.getChildAt(i), "新品上线小额速借低息好贷大额专区".substring(4 * i, 4 * i + 4)));
            ImageView icon = row.getChildAt(i).findViewById(R.id.ivCategryImg);
            // Each icon must come from the resource at the same index in AppConfig.HOME_IMAGES.
            assertEquals(AppConfig.HOME_IMAGES[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertNotNull(shown(home.findViewById(R.id.llCmdGoods), "月光周转站"));
        assertNotNull(shown(home.findViewById(R.id.clCmdGoods), "最高可借2万元"));
        assertNotNull(shown(home.findViewById(R.id.tvMarquee3), "消息："));
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        tap(row.getChildAt(2));
        // The third category, index 2, selects type 3 and switches the bar to Summa.
        assertEquals(3, SummaDataSoucre.typeIndex);
        assertEquals(R.id.navigation_summa, navigation.getSelectedItemId());
        // Returning to home first makes the next switch to Summa observable.
        navigation.setSelectedItemId(R.id.navigation_home);
        tap(home.findViewById(R.id.llItemBottom2));
        assertEquals(R.id.navigation_summa, navigation.getSelectedItemId());
        // The shortcut selects type 0 and sort 2; joining both into one string checks them in one
        // assert.
        assertEquals("0 2", SummaDataSoucre.typeIndex + " " + SummaDataSoucre.sortIndex);
    }

    /** With the server down the home shows its error view; tapping it once the server is back loads the home. */
    @Test
    public void errorViewReloads() throws Exception {
        // With the server stopped, the home request fails.
        server.stop();
        View home;
        try {
            home = home();
            waitFor(() -> shown(home, "加载失败") != null);
        } finally {
            // Restarted on the same port and data in finally, so later tests still have a server
            // even if the wait times out.
            server = StandInServer.start(URI.create(System.getProperty("hb.server")).getPort(), "stubs/server/data.json");
        }
        tap(shown(home, "加载失败"));
        waitFor(() -> ((ListView) home.findViewById(R.id.listView)).getCount() == 4);
    }

    /** In SH mode a banner, a recommended product and the featured card open the loan page of that product. */
    @Test
    public void shModeHomeEntriesOpenTheirLoanPage() {
        // The token and phone are removed by logout at the end, so the logged-in state does not
        // carry into other tests.
        UserModel.getInstance().saveUserToken("token");
        UserModel.getInstance().saveUserPhone("13700000099");
        MyApplication.IS_INDEX_UI = false;
        // The field is static; clearing it makes every value read below come from this test's
        // taps.
        GoodsActivity.mGoodsInfo = null;
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "authorization", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ListView) main.findViewById(R.id.listView)).getCount() == 4);
        ViewGroup pages = ((UltraViewPager) main.findViewById(R.id.ultra_viewpager)).getViewPager();
        // A TreeSet sorts and collapses repeats, so pager order does not matter: banners opening
        // p7, p3 and p4 print as [p3, p4, p7].
        Set<String> banners = new TreeSet<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            tap(pages.getChildAt(i));
            // follow consumes the started intent and builds GoodsActivity, after which mGoodsInfo
            // holds the tapped product.
            follow(main, GoodsActivity.class);
            banners.add(GoodsActivity.mGoodsInfo.productId);
        }
        assertEquals("[p3, p4, p7]", banners.toString());
        // Child 1 of the recommended row is expected to open p2.
        tap(((ViewGroup) main.findViewById(R.id.llCmdGoods)).getChildAt(1));
        follow(main, GoodsActivity.class);
        assertEquals("p2", GoodsActivity.mGoodsInfo.productId);
        tap(main.findViewById(R.id.clCmdGoods));
        follow(main, GoodsActivity.class);
        assertEquals("p4", GoodsActivity.mGoodsInfo.productId);
        UserModel.getInstance().logout();
    }
}
