/*
 * Drives the web page's file chooser, the app's WebChromeClient, from the page side. The client
 * asks the activity for storage permission, and answerPermission plays the system's reply. The
 * activity then starts an image picker for a result, and receiveResult feeds the picked URI back
 * to the callback the page passed in. Each callback appends to answers, so a test reads what the
 * page got and in what order, nulls included.
 */
package com.xj.hb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;
import com.xj.hb.ui.ReWebChomeClient;
import com.xj.hb.ui.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FileChooserTest extends AppTestBase {
    private final List<Object> answers = new ArrayList<>();
    /**
     * Only compared with what the page receives, never opened.
     */
    private final Uri image = Uri.parse("content://media/external/images/media/7");

    /** Granted storage permission opens the image picker, and the picked image goes back to the page. */
    @Test
    public void grantedPermissionPicksImage() {
        WebActivity web = WebPageTest.openProduct("p5", "p5");
        chooser(web).onShowFileChooser(web.findViewById(R.id.webView), uris -> answers.add(uris), null);
        answerPermission(web, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        // The picker's request code is 200, the code under which the result returns.
        assertEquals(200, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // An OK result with data reaches the page as a one-element array.
        shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, (Uri[]) answers.get(0));
    }

    /** Denied permission answers the page with null and a toast; a cancelled picker answers null; the older chooser, already granted, gets its one image. */
    @Test
    public void deniedOrCancelledAnswersNull() {
        WebActivity web = WebPageTest.openProduct("p6", "p6");
        ReWebChomeClient chooser = chooser(web);
        WebView view = web.findViewById(R.id.webView);
        chooser.onShowFileChooser(view, uris -> answers.add(uris), null);
        answerPermission(web, PackageManager.PERMISSION_DENIED);
        // A denial answers the page with null, which is answers[0], and shows a toast.
        assertEquals("权限获取失败", toast());
        chooser.onShowFileChooser(view, uris -> answers.add(uris), null);
        answerPermission(web, PackageManager.PERMISSION_GRANTED);
        Intent picker = shadowOf(web).getNextStartedActivityForResult().intent;
        // A cancelled picker answers null, which is answers[1].
        shadowOf(web).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // The older chooser takes an accept type and answers a single Uri, not an array. Storage
        // was granted above, so it opens the picker without asking again.
        chooser.openFileChooser(uri -> answers.add(uri), "image/*", "");
        shadowOf(Looper.getMainLooper()).idle();
        picker = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(3, answers.size());
        assertNull(answers.get(0));
        assertNull(answers.get(1));
        assertEquals(image, answers.get(2));
    }

    private static ReWebChomeClient chooser(WebActivity web) {
        // The chooser is the WebChromeClient set on the page's WebView, cast to the app's class.
        return (ReWebChomeClient) ((WebView) web.findViewById(R.id.webView)).getWebChromeClient();
    }

    /** Answers the activity's storage permission request as the system does, granting or denying both. */
    private static void answerPermission(WebActivity web, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(storage, request.requestedPermissions);
        // A grant is recorded on the application so later permission checks pass, as the older
        // chooser relies on. A denial changes nothing.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(web.getApplication()).grantPermissions(storage);
        // One result per requested permission, both with the same value.
        web.onRequestPermissionsResult(request.requestCode, storage, new int[]{result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }
}
