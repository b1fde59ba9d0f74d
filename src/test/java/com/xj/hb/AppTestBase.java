package com.xj.hb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xj.hb.stub.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in server named by the hb.server setting (started here once when
 * none runs there), and waits on the main looper for the app's asynchronous answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server serves every test in the JVM and is started once.
     */
    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            try {
                // The hb.server property must be set; its port is where the app expects the
                // server.
                server = StandInServer.start(URI.create(System.getProperty("hb.server")).getPort(), "stubs/server/data.json");
            } catch (BindException e) {
                // one runs there already (started by hand): the app talks to it
            }
        }
        // Resets to 0 before each test, so no test inherits another's setting.
        if (server != null) server.setUiType(0);
    }

    /** Idles the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, since looper time is simulated.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Advances simulated time, then sleeps in real time, so answers from background
            // threads can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Closes the screen, then idles the main looper for a second, long enough for a pending answer;
     * nothing may reach the closed screen (errors: what RxJava could not deliver, which the app's
     * own handler only prints).
     */
    protected static void leave(ActivityController<?> screen) {
        List<Throwable> errors = new ArrayList<>();
        // Collects what RxJava could not deliver while the closed screen waits.
        RxJavaPlugins.setErrorHandler(errors::add);
        screen.destroy();
        // Clears earlier toasts, so only one shown after the close counts.
        ShadowToast.reset();
        long end = System.currentTimeMillis() + 1000;
        // Used here as a one-second idle loop.
        waitFor(() -> System.currentTimeMillis() > end);
        if (!errors.isEmpty()) throw new AssertionError("reached the closed screen", errors.get(0));
        if (ShadowToast.getTextOfLatestToast() != null) throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast());
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Also fails when nothing was started.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toast shown last, after ToastUtils' delay. */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return ShadowToast.getTextOfLatestToast();
    }
}
