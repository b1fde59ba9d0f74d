package com.xj.hb;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xj.hb.ui.MainActivity;
import com.xj.hb.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    /** The manifest's launcher, in index mode: the opening ad counts down, skip opens the main screen. */
    @Test
    public void launcherShowsOpeningAdThenMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        StartActivity start = (StartActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
        TextView skip = start.findViewById(R.id.tvOpenApp);
        waitFor(() -> skip.getVisibility() == View.VISIBLE && skip.getText().toString().contains("跳过"));
        assertTrue(MyApplication.IS_INDEX_UI);
        tap(skip);
        follow(start, MainActivity.class);
        assertTrue(start.isFinishing());
    }
}
