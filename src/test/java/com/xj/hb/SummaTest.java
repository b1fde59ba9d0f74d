/*
 * Drives the product list tab from the splash screen through MainActivity and checks the list
 * under filters, under the SH layout and when the server answers empty or fails. launch and summa
 * bring up the page and return its root, and pick opens a filter dialog and taps a row. ids joins
 * the listed product ids so that a whole order compares as one string. The filter indexes are
 * static, so the @Before method zeroes them before each test.
 */
package com.xj.hb;

import android.view.View;
import android.widget.*;

import com.brarotix.base.utils.SharedPreferencesUtils;
import com.xj.hb.model.*;
import com.xj.hb.soucre.SummaDataSoucre;
import com.xj.hb.stub.StandInServer;
import com.xj.hb.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.*;

import static org.junit.Assert.*;

public class SummaTest extends AppTestBase {

    @Before
    public void noFilters() {
        SummaDataSoucre.sortIndex = SummaDataSoucre.priceIndex = SummaDataSoucre.timeIndex = SummaDataSoucre.typeIndex = 0;
        // Stored before any screen starts, as UserTest's user() also does.
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "authorization", 1);
    }

    private static View launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View skip = start.findViewById(R.id.tvOpenApp);
        // The splash either finishes on its own or shows its skip button; the wait ends on either,
        // and skip is tapped only in the second case.
        waitFor(() -> start.isFinishing() || skip.getVisibility() == View.VISIBLE);
        if (!start.isFinishing()) tap(skip);
        return summa(follow(start, MainActivity.class));
    }

    private static View summa(MainActivity main) {
        tap(main.findViewById(R.id.navigation_summa));
        // The title bar's parent is the page root, so later lookups stay inside the list page.
        View root = (View) main.findViewById(R.id.llSummaTitle).getParent();
        waitFor(() -> root.findViewById(R.id.ivCloseHint).hasOnClickListeners());
        return root;
    }

    private static String ids(View root) {
        ListView list = root.findViewById(R.id.listView);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) ids.append(((GoodsInfo) list.getItemAtPosition(i)).productId);
        return ids.toString();
    }

    private static View shown(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches text that contains the given string, ignoring case, so
        // "加载失败" finds "加载失败，点击重试"; null means no such view.
        return views.isEmpty() ? null : views.get(0);
    }

    private static void pick(View root, int titleId, String row) {
        tap(root.findViewById(titleId));
        tap(shown(ShadowDialog.getLatestDialog().findViewById(R.id.rvSummaTitle), row));
    }

    /** Index mode: sort, amount and type dialogs re-query the list and update the labels; the hint closes. */
    @Test
    public void filtersRequeryTheList() {
        View root = launch();
        waitFor(() -> ids(root).equals("p1p2p3p4p5p6p7p8"));
        pick(root, R.id.llSummaSort, "利率最低");
        waitFor(() -> ids(root).equals("p6p5p4p8p3p2p7p1"));
        pick(root, R.id.llSummaEDu, "0-1000元");
        waitFor(() -> ids(root).equals("p1"));
        assertNotNull(shown(root.findViewById(R.id.tvSummaEDu), "0-1000元"));
        pick(root, R.id.llSummaType, "身份证贷");
        waitFor(() -> ids(root).equals("p2p3p8"));
        assertNotNull(shown(root.findViewById(R.id.tvSummaType), "身份证贷"));
        tap(root.findViewById(R.id.ivCloseHint));
        assertEquals(View.GONE, root.findViewById(R.id.flHint).getVisibility());
    }

    /** SH mode hides the filters and lists each category's products with the category name as selling point. */
    @Test
    public void shModeListsProductsByCategory() {
        server.setUiType(1);
        View root = launch();
        // A product listed under several categories appears once per category, so ids repeat, e.g.
        // p1 at positions 0 and 3.
        waitFor(() -> ids(root).equals("p1p2p7p1p2p3p7p8p3p4p5p5p6p8"));
        assertEquals(View.GONE, root.findViewById(R.id.llSummaTitle).getVisibility());
        ListView list = root.findViewById(R.id.listView);
        assertNotNull(shown(list.getChildAt(0), "新品上线"));
        // Position 3 is p1 again, now carrying the category name as its selling point.
        assertEquals("小额速借", ((GoodsInfo) list.getItemAtPosition(3)).productSellPoint);
    }

    /** A filter that nothing matches is refused and shows the empty view; a failed answer the error view, whose tap loads again. */
    @Test
    public void refusedAndFailedAnswersShowEmptyAndErrorViews() throws Exception {
        View root = launch();
        pick(root, R.id.llSummaEDu, "50000元以上");
        waitFor(() -> ids(root).equals("p6"));
        // Adding 7-14天 to 50000元以上 leaves nothing, so the empty view shows.
        pick(root, R.id.llSummaTime, "7-14天");
        waitFor(() -> shown(root, "暂无数据") != null);
        server.stop();
        try {
            pick(root, R.id.llSummaTime, "不限");
            waitFor(() -> shown(root, "加载失败") != null);
        } finally {
            // Restarted in finally on the port from the hb.server property, so a failed wait still
            // leaves a server for the reload and later tests.
            server = StandInServer.start(URI.create(System.getProperty("hb.server")).getPort(), "stubs/server/data.json");
        }
        tap(shown(root, "加载失败"));
        // The reload keeps 50000元以上 with time back to 不限, so the list is p6 again and the error
        // view is gone.
        waitFor(() -> ids(root).equals("p6") && shown(root, "加载失败") == null);
    }
}
