/*
 * Checks the consent dialog that the main screen shows as a DialogFragment tagged "authorization"
 * while the stored authorization value is 0. Agreeing stores 1 and keeps the dialog away. Exiting
 * finishes the screen. The policy link starts the web page. consent() finds the dialog by its tag.
 */
package com.xj.hb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brarotix.base.utils.SharedPreferencesUtils;
import com.xj.hb.ui.MainActivity;
import com.xj.hb.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsentTest extends AppTestBase {
    /**
     * The application context reaches the same shared preferences the app reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void firstRun() {
        // Resetting to 0 before each test matters because an earlier agree would leave 1 and
        // suppress the dialog.
        SharedPreferencesUtils.putInt(context, "authorization", 0);
    }

    /** First run shows the consent dialog; agree stores it, closes it, and it does not come back. */
    @Test
    public void agreeStoresConsentAndClosesDialog() {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        Dialog dialog = consent(main).getDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btnCommit));
        assertEquals(1, SharedPreferencesUtils.getInt(context, "authorization"));
        assertFalse(dialog.isShowing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("authorization"));
        // A second main screen reads the stored 1 and adds no dialog.
        MainActivity again = open(MainActivity.class, new Intent()).get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("authorization"));
    }

    /** Exit finishes the activity without storing consent; the dialog cannot be cancelled otherwise. */
    @Test
    public void exitClosesAppWithoutConsent() {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        Dialog dialog = consent(main).getDialog();
        // Back does not cancel the dialog; it stays showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btnExit));
        assertTrue(main.isFinishing());
        // The test only requires that the value is anything other than 1.
        assertNotEquals(1, SharedPreferencesUtils.getInt(context, "authorization"));
    }

    /** The policy link opens the privacy policy page. */
    @Test
    public void policyLinkOpensPolicyPage() {
        MainActivity main = open(MainActivity.class, new Intent()).get();
        TextView text = consent(main).getDialog().findViewById(R.id.tvAuth);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        // indexOf gives where the policy title starts; +1 lands inside its span, so the lookup
        // below cannot pick a span that merely ends at that offset. For example, a title starting
        // at 20 gives 21.
        int link = text.getText().toString().indexOf("《隐私权政策》") + 1;
        ((Spanned) text.getText()).getSpans(link, link, ClickableSpan.class)[0].onClick(text);
        // Clicking the span started WebActivity, with the policy address in the extra "URL".
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://privacy.lender.example/policy/index.html", web.getStringExtra("URL"));
    }

    private static DialogFragment consent(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("authorization");
    }
}
