/*
 * Drives the main screen through its User tab and follows each screen it starts, using
 * AppTestBase's open, tap, waitFor and follow helpers.
 */
package com.xj.hb;

import android.content.Intent;
import android.widget.TextView;

import com.brarotix.base.utils.SharedPreferencesUtils;
import com.xj.hb.ui.AboutActivity;
import com.xj.hb.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutTest extends AppTestBase {

    /** The User tab's About, History and Setting entries open About with the version; its back button closes it. */
    @Test
    public void userTabEntriesOpenAbout() {
        // Storing 1 first keeps the consent dialog from appearing, as ConsentTest shows for 0.
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "authorization", 1);
        MainActivity main = open(MainActivity.class, new Intent()).get();
        tap(main.findViewById(R.id.navigation).findViewById(R.id.navigation_user));
        // The tab's entries get their listeners only after several looper passes, so the test
        // waits for them.
        waitFor(() -> main.findViewById(R.id.tvAbout).hasOnClickListeners());
        for (int entry : new int[]{R.id.tvAbout, R.id.tvHistory, R.id.tvSetting}) {
            tap(main.findViewById(entry));
            // follow fails unless the started intent names AboutActivity, then builds that screen
            // from it.
            AboutActivity about = follow(main, AboutActivity.class);
            assertEquals("版本号：" + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
            assertEquals("关于我们", ((TextView) about.findViewById(R.id.tvTitleName)).getText().toString());
            tap(about.findViewById(R.id.ivLeft));
            assertTrue(about.isFinishing());
        }
    }
}
