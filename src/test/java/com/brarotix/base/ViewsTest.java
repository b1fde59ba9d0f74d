/*
 * Robolectric tests of the shared UI helpers, run against an AboutActivity built through setup.
 * They cover the title bar, a flipper, a list adapter, the progress dialog, popups, preferences,
 * activity tracking, statistics calls and permission requests. Most tests record callbacks in the
 * events list and compare it with the expected order. answer plays the system's part in a
 * permission request: it reads the intent the activity started and feeds back a result with one
 * code for every permission asked.
 */
package com.brarotix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.brarotix.base.adapter.*;
import com.brarotix.base.app.*;
import com.brarotix.base.ui.LoadDialog;
import com.brarotix.base.umeng.UMengStatistics;
import com.brarotix.base.utils.*;
import com.brarotix.base.view.MyViewFlipper;
import com.brarotix.base.view.title.TitleView;
import com.umeng.commonsdk.UMConfigure;
import com.xj.hb.AppTestBase;
import com.xj.hb.R;
import com.xj.hb.permission.*;
import com.xj.hb.pop.BasePop;
import com.xj.hb.ui.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ViewsTest extends AppTestBase {
    /**
     * Extra keys of the platform's permission-request intent, for the names and the grant results.
     * answer reads the first and writes both.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and an
     * empty events list.
     */
    private final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** TitleView attributes: custom layout, right text instead of image, visibility, no back without close_ability; About's back finishes it. */
    @Test
    public void titleView() {
        // Asks for a custom layout, a right text, a hidden left icon and no close ability. A title
        // name is passed as well, and the custom layout is expected to leave it unshown.
        TitleView custom = new TitleView(about, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_name, "忽略").addAttribute(R.attr.title_view_layout, "@layout/item_pop_1")
                .addAttribute(R.attr.right_text, "保存").addAttribute(R.attr.left_visibility, "gone")
                .addAttribute(R.attr.close_ability, "false").build());
        // The custom layout's own view is present, and tvTitleName exists but stays empty.
        assertTrue(custom.findViewById(R.id.tvSummaTypeName) != null && text(custom, R.id.tvTitleName).isEmpty());
        assertEquals("保存", text(custom, R.id.tvRightText));
        assertEquals(View.GONE, custom.findViewById(R.id.ivOpen).getVisibility());
        assertEquals(View.GONE, custom.findViewById(R.id.ivLeft).getVisibility());
        // With close_ability false, tapping the back icon must not finish the activity.
        tap(custom.findViewById(R.id.ivLeft));
        assertFalse(about.isFinishing());

        // About's own title bar with its default attributes: title shown, right text gone, ivOpen
        // visible, and back finishes the activity.
        TitleView title = about.findViewById(R.id.titleView);
        assertEquals("关于我们", text(title, R.id.tvTitleName));
        assertEquals(View.GONE, title.findViewById(R.id.tvRightText).getVisibility());
        assertEquals(View.VISIBLE, title.findViewById(R.id.ivOpen).getVisibility());
        tap(title.findViewById(R.id.ivLeft));
        assertTrue(about.isFinishing());
    }

    /** Flipper listener, rows bound through their reused ViewHolder, progress dialog, popup listeners, appended content. */
    @Test
    public void viewsAndDialogs() {
        MyViewFlipper flipper = new MyViewFlipper(about, null);
        for (int i = 0; i < 3; i++) flipper.addView(new View(about));
        flipper.setOnFlipListener(new MyViewFlipper.OnFlipListener() {
            public void onShowNext(MyViewFlipper f) { events.add("next" + f.getDisplayedChild()); }
            public void onShowPrevious(MyViewFlipper f) { events.add("previous" + f.getDisplayedChild()); }
        });
        // With three children the flipper moves 0 to 1 to 2, then back to 1. Each listener call
        // sees the child shown after the move.
        flipper.showNext();
        flipper.showNext();
        flipper.showPrevious();
        assertEquals(asList("next1", "next2", "previous1"), events);

        IBaseInfoAdapter<String> adapter = new IBaseInfoAdapter<String>(asList("甲", "乙")) {
            protected void setData(int position, ViewHolder holder, String info) { holder.setText(R.id.tvSummaTypeName, info); }
            protected int layoutId(int type) { return R.layout.item_pop_1; }
        };
        ListView list = new ListView(about);
        // A null convertView makes the adapter inflate item_pop_1 and store its holder as the
        // row's tag.
        TextView row = (TextView) adapter.getView(0, null, list);
        Object holder = row.getTag();
        assertEquals("甲", row.getText().toString());
        // Passing the row back as convertView reuses both the view and the holder and only rebinds
        // the text.
        assertTrue(adapter.getView(1, row, list) == row && row.getTag() == holder);
        assertEquals("乙", row.getText().toString());

        // The dialog is found as the latest one shown. Hiding keeps the instance but makes it not
        // showing.
        about.showProgressDialog();
        LoadDialog dialog = (LoadDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        about.hideProgressDialog();
        assertFalse(dialog.isShowing());

        // Cleared so only the popup's own events are compared.
        events.clear();
        BasePop pop = new BasePop(about) {
            protected int getLayout() { return R.layout.item_pop_1; }
            protected void initView() { }
            protected void initListener() { }
            protected void initData() { }
        }.setOnPopShowListener(() -> events.add("show")).setOnPopHideListener(() -> events.add("hide"));
        pop.show(about.findViewById(R.id.titleView));
        assertTrue(pop.getPopupWindow().isShowing());
        // The hide listener fires even when the PopupWindow is dismissed directly rather than
        // through BasePop.
        pop.getPopupWindow().dismiss();
        assertEquals(asList("show", "hide"), events);

        // IBindView appends the layout to LLBaseContent instead of replacing its children, so the
        // count grows by exactly one.
        LinearLayout content = about.findViewById(R.id.LLBaseContent);
        int children = content.getChildCount();
        new IBindView(about).setContentView(R.layout.item_pop_1);
        assertEquals(children + 1, content.getChildCount());
    }

    /** Preference defaults and SaveBean, the toast, activity tracking with finishs, password rules. */
    @Test
    public void helpers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Missing keys give "" for strings, -1 for ints, 0 for floats and an empty set.
        assertEquals("", SharedPreferencesUtils.getString(context, "views.none"));
        assertEquals(-1, SharedPreferencesUtils.getInt(context, "views.none"));
        assertEquals(0f, SharedPreferencesUtils.getFloat(context, "views.none"), 0);
        assertTrue(SharedPreferencesUtils.getSet(context, "views.none").isEmpty());
        // SaveBean writes the object as JSON text, so getString returns it, for example {"id":7}.
        SharedPreferencesUtils.SaveBean("views.bean", Collections.singletonMap("id", 7));
        assertEquals("{\"id\":7}", SharedPreferencesUtils.getString(context, "views.bean"));

        ToastUtils.show("提示");
        assertEquals("提示", toast());

        // ActivityUtils keeps a singleton. It is cleared so that init builds a tracker that sees
        // the two activities created next.
        Field single = ActivityUtils.class.getDeclaredField("activityUtils");
        single.setAccessible(true);
        single.set(null, null);
        ActivityUtils tracker = ActivityUtils.init((BaseApplication) context);
        Activity first = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // finishs finishes every tracked activity.
        tracker.finishs();
        assertTrue(first.isFinishing() && second.isFinishing());

        // Accepted: eight characters mixing letters and digits. Each rejected case breaks one
        // rule: digits only, letters only, seven characters, seventeen characters.
        assertTrue(ActivityUtils.passwordValid("abc12345"));
        for (String bad : new String[]{"12345678", "abcdefgh", "abc1234", "abcdefgh123456789"}) {
            assertFalse(bad, ActivityUtils.passwordValid(bad));
        }
    }

    /** UMengStatistics forwards to MobclickAgent (statistics without a context is no failure) and stays silent once a call failed. */
    @Test
    public void umengStopsAfterFailure() {
        // Logging is turned on so UMLog entries show whether a call reached the statistics
        // library. The first two calls leave entries. After onResume with a null fragment, a
        // further onPause leaves none.
        UMConfigure.setLogEnabled(true);
        UMengStatistics.statistics("event");
        UMengStatistics.onPause((Activity) null);
        assertFalse(ShadowLog.getLogsForTag("UMLog").isEmpty());
        UMengStatistics.onResume((Fragment) null);
        ShadowLog.clear();
        UMengStatistics.onPause((Activity) null);
        assertTrue(ShadowLog.getLogsForTag("UMLog").isEmpty());
        // Turned back off so later tests start from the default.
        UMConfigure.setLogEnabled(false);
    }

    /** Only refused mandatory permissions fail (no rationale: permanent); all granted succeeds; other request codes are ignored. */
    @Test
    public void permissionResults() {
        PermissionListener listener = new PermissionListener() {
            public void onSuccess() { events.add("success"); }
            public void failed(List<ResponsePermission> permissions) {
                for (ResponsePermission p : permissions) events.add(p.permission + ":" + p.permanentRefused);
            }
        };
        // The first exec adds PermissionFragment under its tag. answer(-1) refuses CAMERA, and
        // with no rationale set, the refusal is reported as permanent.
        new PermissionManager(about).request(CAMERA).exec(listener);
        answer(-1);
        assertEquals(asList(CAMERA + ":true"), events);

        // Later requests go straight to the fragment that is already attached.
        PermissionFragment fragment = (PermissionFragment) about.getSupportFragmentManager().findFragmentByTag("PermissionFragment");
        events.clear();
        // With a rationale to show, the CAMERA refusal is no longer permanent. READ_CONTACTS is
        // passed with false and refused too, yet it is not reported.
        shadowOf(about.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        fragment.requestPermissions(new RequestPermission[]{new RequestPermission(CAMERA), new RequestPermission(READ_CONTACTS, false)});
        answer(-1);
        assertEquals(asList(CAMERA + ":false"), events);

        events.clear();
        fragment.requestPermissions(new RequestPermission[]{new RequestPermission(CAMERA)});
        // answer(0) grants everything, which gives success. The extra result with request code 7
        // adds nothing to events.
        answer(0);
        fragment.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{-1});
        assertEquals(asList("success"), events);
    }

    /** Answers the last permission request as the system would. */
    private void answer(int result) {
        // Takes the request intent the activity started and returns its names with a RESULT_OK
        // result, as the system would.
        Intent asked = shadowOf(about).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        // Every permission gets the same code: -1 means denied and 0 means granted.
        Arrays.fill(results, result);
        shadowOf(about).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }
}
