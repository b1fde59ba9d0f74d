/*
 * Exercises the base UI layer under Robolectric: presenters that the MVP annotation binds to an
 * activity and its fragments, fragment switching through a RadioGroup adapter and a
 * bottom-navigation adapter, tab pages found again after recreation, one-time fragment init reset
 * by clear, and ViewPager titles. JUnit builds a new instance for each test, so the field
 * initializers give each test a freshly set-up Host activity and three fresh Page fragments.
 * shown() drains the main looper before reading which of those pages are added and visible, so
 * every assertion sees committed transactions. The nested classes are small fixtures whose fields
 * record what the base classes did to them.
 */
package com.brarotix.base.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.brarotix.base.BaseMvp;
import com.brarotix.base.mvp.MVP;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xj.hb.R;
import com.xj.hb.ui.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    public static class Presenter extends BaseMvp.BasePresenter<BaseMvp.BaseView> {
        /**
         * Holds the bundle passed at creation; the test expects null on a first start and the
         * previous instance's saved bundle after recreation.
         */
        Bundle restored;
        boolean destroyed;
        public void onCreatePersenter(Bundle state) { restored = state; }
        /**
         * The "state" to "kept" pair is what the test reads back from the next presenter's
         * restored bundle.
         */
        public void onSaveInstanceState(Bundle out) { out.putString("state", "kept"); }
        public void onDestroyPersenter() { destroyed = true; }
    }

    @MVP(Presenter.class)
    public static class Page extends MvpFragment<BaseMvp.BaseView, Presenter> {
        public int getLayout() { return -1; }
        public void initView() { }
        public void initListener() { }
        public void initData() { }
    }

    /**
     * A separate class, so the two adapters in Tabs each hold a page of its own class.
     */
    public static class OtherPage extends Page { }

    /**
     * Inflates a real layout so the test can find pbDownload again after clear, and counts each
     * initView call.
     */
    public static class Counted extends BaseFragment {
        int inits;
        public int getLayout() { return R.layout.dialog_download; }
        public void initView() { inits++; }
        public void initListener() { }
        public void initData() { }
    }

    /** Holds its own tabs, as a screen's fragment would: a page on each adapter, both built on this fragment. */
    public static class Tabs extends BaseFragment {
        RadioGroup group;
        BottomNavigationView nav;
        public int getLayout() { return -1; }
        /**
         * Builds the views in code: two FrameLayout containers with the ids flContent and llAd, a
         * RadioGroup with one button, and a bottom bar with the navigation menu.
         */
        public ViewGroup getContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            LinearLayout root = new LinearLayout(inflater.getContext());
            for (int id : new int[]{R.id.flContent, R.id.llAd}) {
                root.addView(new FrameLayout(root.getContext()));
                // The last child is the container just added, so the two ids land on children 0
                // and 1.
                root.getChildAt(root.getChildCount() - 1).setId(id);
            }
            root.addView(group = new RadioGroup(root.getContext()));
            group.addView(new RadioButton(root.getContext()));
            root.addView(nav = new BottomNavigationView(root.getContext()));
            nav.inflateMenu(R.menu.navigation);
            return root;
        }
        public void initView() {
            // Both adapters are built on this fragment rather than the activity, so their pages go
            // into its child fragment manager, which the test reads.
            new BaseFragmentAdapter(this, new ArrayList<>(asList(new Page())), group, R.id.flContent);
            // The arguments are the pages, the bar, one menu item id per page, the container id
            // and the index shown first.
            new BaseFragmentAdapter2(this, new ArrayList<>(asList(new OtherPage())), nav, asList(R.id.navigation_home), R.id.llAd, 0);
        }
        public void initListener() { }
        public void initData() { }
    }

    @MVP(Presenter.class)
    public static class Host extends BaseActivity {
        /**
         * A generated id cannot collide with build-time resource ids; every test uses it as the
         * fragment container.
         */
        final int box = View.generateViewId();
        LinearLayout root;
        RadioGroup group;
        BottomNavigationView nav;

        public int getLayout() { return -1; }
        /**
         * The whole layout is built here and set with setContentView: the container, a RadioGroup
         * of three buttons for the three pages, and a bottom bar.
         */
        public void initView() {
            root = new LinearLayout(this);
            root.addView(new FrameLayout(this));
            root.getChildAt(0).setId(box);
            root.addView(group = new RadioGroup(this));
            for (int i = 0; i < 3; i++) {
                group.addView(new RadioButton(this));
                // Each button gets an explicit id, since RadioGroup tracks the checked button by
                // id.
                group.getChildAt(i).setId(View.generateViewId());
            }
            root.addView(nav = new BottomNavigationView(this));
            // The menu supplies navigation_home, navigation_summa, navigation_rank and
            // navigation_user, which bottomNavigationSwitchesFragments uses.
            nav.inflateMenu(R.menu.navigation);
            setContentView(root);
        }
        public void initListener() { }
        public void initData() { }
        public void onClick(View v) { }
    }

    /**
     * setup() takes the activity through create, start and resume, so Host's views and presenter
     * exist before any test body runs.
     */
    private final ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
    private final Host host = controller.get();
    private final List<BaseFragment> pages = new ArrayList<>(asList(new Page(), new Page(), new Page()));

    /**
     * Returns the indices of pages that are added and not hidden. For example, after button 1 is
     * clicked the adapter hides page 0 and shows page 1, giving [1].
     */
    private List<Integer> shown() {
        // Idling first runs posted commits, so the flags read below are current.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).isAdded() && !pages.get(i).isHidden()) shown.add(i);
        }
        return shown;
    }

    /** @MVP screens and fragments get their presenter attached, its state kept over recreation, then detached and destroyed. */
    @Test
    public void presentersFollowScreenAndFragment() {
        Page page = new Page();
        // commitNow attaches the page synchronously, so its presenter exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(host.box, page, "page").commitNow();
        // Both presenters are kept so the test can check, after recreation, that they were
        // destroyed and detached.
        Presenter[] first = {(Presenter) host.getMvpPresenter(), page.getMvpPresenter()};
        assertTrue(first[0].getMvpView() == host && first[1].getMvpView() == page && first[0].restored == null);
        // Recreation saves state, destroys the activity and its fragments, and builds a new
        // activity whose fragment manager restores the page under its tag.
        controller.recreate();
        Host again = controller.get();
        Page pageAgain = (Page) again.getSupportFragmentManager().findFragmentByTag("page");
        for (Presenter old : first) assertTrue(old.destroyed && old.getMvpView() == null);
        Presenter second = (Presenter) again.getMvpPresenter();
        assertTrue(second.getMvpView() == again && pageAgain.getMvpPresenter().getMvpView() == pageAgain);
        // The marker written by onSaveInstanceState must reach the new presenters'
        // onCreatePersenter, for the screen and the fragment alike.
        assertEquals("kept", second.restored.getString("state"));
        assertEquals("kept", pageAgain.getMvpPresenter().restored.getString("state"));
        controller.pause().stop().destroy();
        assertTrue(second.destroyed && second.getMvpView() == null);
        // The app's About screen is expected to have no presenter.
        assertNull(Robolectric.buildActivity(AboutActivity.class).setup().get().getMvpPresenter());
    }

    /** Checking a RadioButton or changeTabIndex shows that page alone and reports its index. */
    @Test
    public void radioGroupSwitchesFragments() {
        // Constructing the adapter already shows page 0.
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(host, pages, host.group, host.box);
        List<Integer> reported = new ArrayList<>();
        // The initial page is not reported: after the first click the list holds only 1.
        adapter.setOnFragmentChangeListener(reported::add);
        assertEquals(asList(0), shown());
        host.group.getChildAt(1).performClick();
        assertEquals(asList(1), shown());
        assertEquals(asList(1), reported);
        // changeTabIndex reports like a click does, so 2 joins the list.
        adapter.changeTabIndex(2);
        assertEquals(asList(2), shown());
        host.group.getChildAt(0).performClick();
        assertEquals(asList(0), shown());
        assertEquals(asList(1, 2, 0), reported);
        adapter.changeRb(0);
        assertEquals(asList(0), shown());
    }

    /** Tabs built on a fragment find their restored pages after recreation instead of adding copies. */
    @Test
    public void fragmentTabsFindRestoredPages() {
        host.getSupportFragmentManager().beginTransaction().add(host.box, new Tabs(), "tabs").commitNow();
        // The delay gives Tabs time to init and build its adapters and pages before the
        // recreation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Tabs tabs = (Tabs) controller.get().getSupportFragmentManager().findFragmentByTag("tabs");
        List<androidx.fragment.app.Fragment> pages = tabs.getChildFragmentManager().getFragments();
        // One page per adapter makes 2; copies added beside the restored pages would make 4.
        assertEquals(2, pages.size());
        for (androidx.fragment.app.Fragment page : pages) assertFalse(page.isHidden());
    }

    /** A fragment shown twice within its init delay inits once; after clear it inits again, with its layout back. */
    @Test
    public void fragmentInitsOnceAndAgainAfterClear() {
        Counted counted = new Counted();
        host.getSupportFragmentManager().beginTransaction().add(host.box, counted).commitNow();
        // Marks the fragment visible a second time while it is already added and showing.
        counted.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, counted.inits);
        // clear resets the init, so the hide and show below lead to a second initView.
        counted.clear();
        host.getSupportFragmentManager().beginTransaction().hide(counted).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(counted).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, counted.inits);
        // pbDownload belongs to dialog_download, so finding it shows the layout was inflated
        // again.
        assertNotNull(counted.findViewById(R.id.pbDownload));
    }

    /** A menu item switches and reports; the listener gets the current index at once; an unknown id is refused. */
    @Test
    public void bottomNavigationSwitchesFragments() {
        BaseFragmentAdapter2 adapter = new BaseFragmentAdapter2(host, pages, host.nav,
                asList(R.id.navigation_home, R.id.navigation_summa, R.id.navigation_rank), host.box, 0);
        List<Integer> reported = new ArrayList<>();
        // Unlike the RadioGroup adapter, registering reports the current index at once, which is
        // the leading 0 below.
        adapter.setOnFragmentChangeListener(reported::add);
        assertEquals(asList(0), shown());
        host.nav.setSelectedItemId(R.id.navigation_rank);
        assertEquals(asList(2), shown());
        // navigation_user is in the menu but not in the id list, so the bar stays on rank, page 2
        // stays shown and nothing is reported.
        host.nav.setSelectedItemId(R.id.navigation_user);
        assertEquals(asList(2), shown());
        assertEquals(R.id.navigation_rank, host.nav.getSelectedItemId());
        assertEquals(asList(0, 2), reported);
    }

    /** ViewPagerAdapter pages the fragments, titled by the names given or else by position. */
    @Test
    public void viewPagerAdapterPagesAndTitles() {
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        // The pager needs an id and a place in the activity's layout so the fragment manager can
        // put pages in it.
        host.root.addView(pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(host.getSupportFragmentManager(), pages, new String[]{"甲", "乙", "丙"});
        pager.setAdapter(adapter);
        // Page 2 becomes the primary item; shown() idles so the adapter's transaction commits.
        pager.setCurrentItem(2);
        assertTrue(shown().contains(2) && pages.get(2).isResumed());
        assertEquals("丙", adapter.getPageTitle(2));
        // With no titles, a page's title is its position: position 1 gives "1".
        assertEquals("1", new ViewPagerAdapter(host.getSupportFragmentManager(), pages).getPageTitle(1));
    }
}
