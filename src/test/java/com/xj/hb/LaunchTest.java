/*
 * Drives the app's launcher under Robolectric against the server held by the base class, and
 * checks each route out of the opening screen. Every test starts the launcher through launch(),
 * which builds whatever activity the manifest's launch intent names, so the tests follow the
 * manifest and not a fixed class. In index mode the skip label counts down and leads to
 * MainActivity, either when it is tapped or when the main looper's clock passes the countdown.
 * Tapping the ad image also starts WebActivity. Server settings, such as the UI type or a stopped
 * server, steer the SH-mode and no-network routes.
 */
package com.xj.hb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xj.hb.db.UserModel;
import com.xj.hb.stub.StandInServer;
import com.xj.hb.ui.MainActivity;
import com.xj.hb.ui.StartActivity;
import com.xj.hb.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    /** The manifest's launcher, in index mode: the opening ad counts down, skip opens the main screen; left before its answers, it opens nothing. */
    @Test
    public void launcherShowsOpeningAdThenMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The application must be the app's own class, so the static MyApplication.IS_INDEX_UI
        // checked below is the flag the launcher works with.
        assertTrue(context instanceof MyApplication);
        StartActivity start = launch();
        TextView skip = start.findViewById(R.id.tvOpenApp);
        waitFor(() -> skip.getVisibility() == View.VISIBLE && skip.getText().toString().contains("跳过"));
        // The flag is read only after the wait because it follows the server's UI type, as the
        // SH-mode test shows; in index mode it must be true.
        assertTrue(MyApplication.IS_INDEX_UI);
        tap(skip);
        follow(start, MainActivity.class);
        assertTrue(start.isFinishing());

        // This second launcher is only created, never started or resumed, and then left, so any
        // server answers that arrive later must start nothing.
        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).create();
        leave(left);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** The countdown runs from 5 s and, left alone, opens the main screen. */
    @Test
    public void countdownRunsOutIntoMainScreen() throws Exception {
        StartActivity start = launch();
        TextView skip = start.findViewById(R.id.tvOpenApp);
        // The pattern accepts any remaining second from 0 to 4, so the wait ends once the
        // countdown has ticked at least once down from 5.
        waitFor(() -> skip.getText().toString().matches("[0-4]秒\\|跳过"));
        // 3 s of looper time alone stays short of the 5 s countdown, so nothing has started yet;
        // the further 2.1 s brings the total to 5.1 s, just past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(start).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        follow(start, MainActivity.class);
        assertTrue(start.isFinishing());
    }

    /** Tapping the opening ad opens the main screen and the ad's product page on top. */
    @Test
    public void openingAdOpensItsProduct() throws Exception {
        // The ad is tapped with a saved token in place; the logout at the end clears it so the
        // tests that follow start logged out.
        UserModel.getInstance().saveUserToken("launch-token");
        StartActivity start = launch();
        View ad = start.findViewById(R.id.ivStartImg);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        tap(ad);
        // Started intents come out in the order they were started, so the web page is expected
        // first and MainActivity second.
        Intent web = shadowOf(start).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The expected URL is the server's base URL plus the product path for p1.
        assertEquals(server.baseUrl() + "h5/product/p1", web.getStringExtra("URL"));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        UserModel.getInstance().logout();
    }

    /** In SH mode the launcher shows no ad and goes straight to the main screen. */
    @Test
    public void shModeGoesStraightToMainScreen() throws Exception {
        // UI type 1 puts the server in SH mode, and the launcher then shows no ad.
        server.setUiType(1);
        StartActivity start = launch();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertFalse(MyApplication.IS_INDEX_UI);
        assertEquals(View.GONE, start.findViewById(R.id.tvOpenApp).getVisibility());
        follow(start, MainActivity.class);
    }

    /** With the back end unreachable the no-network panel shows; retry loads again once it is back. */
    @Test
    public void noNetworkPanelRetries() throws Exception {
        // The port is kept so the server can be restarted on the same address the app already
        // uses.
        int port = server.port();
        server.stop();
        StartActivity start;
        View panel;
        try {
            start = launch();
            panel = start.findViewById(R.id.llNoNetwork);
            waitFor(() -> panel.getVisibility() == View.VISIBLE);
        } finally {
            // The restart sits in finally so that the server is back for the rest of this test and
            // for later tests even if the wait fails; it reloads the same data file and replaces
            // the base class's server reference.
            server = StandInServer.start(port, "stubs/server/data.json");
        }
        tap(start.findViewById(R.id.btnRetry));
        // Retry hides the panel at once, before the reload has answered.
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> start.findViewById(R.id.tvOpenApp).getVisibility() == View.VISIBLE);
    }

    /**
     * Resolves the launcher class from the package manager's launch intent and builds it with
     * setup(), which runs create, start and resume; the cast fails if that class is not
     * StartActivity.
     */
    private static StartActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (StartActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }
}
