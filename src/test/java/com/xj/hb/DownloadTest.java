/*
 * Covers downloads started from the in-app web page. The page's download listener hands a URL to
 * DownloadService. The service fetches the file, drives a DownloadDialog's progress bar, saves the
 * APK under the app's files directory, then starts InstallActivity. InstallActivity passes a
 * content URI to the system installer. Pages come from WebPageTest. Started services and
 * activities are read from the activity's shadow. runService runs the service by hand so its
 * results are delivered on the main looper. The shared server serves normal files; a local
 * HttpServer serves the responses with no length or a cut-off body.
 */
package com.xj.hb;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.xj.hb.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTestBase {

    /** A download link downloads the APK with a progress dialog, then the install screen hands it to the installer. */
    @Test
    public void downloadShowsProgressThenInstalls() throws Exception {
        String apk = server.baseUrl() + "download/app.apk";
        WebActivity web = WebPageTest.openProduct("p2", "p2");
        WebView view = WebPageTest.systemView(web);
        // Called as the WebView would call it, with the APK mime type and length 0.
        shadowOf(view).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        assertEquals("开始下载", toast());
        // The activity only asks for the service; runService performs the download.
        runService(shadowOf(web).getNextStartedService());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog);
        // A finished download leaves the bar at 100 and the dialog closed.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pbDownload)).getProgress());
        assertFalse(dialog.isShowing());

        InstallActivity install = follow(web, InstallActivity.class);
        // On start, InstallActivity asks for ACTION_VIEW on the saved file's content URI.
        Intent intent = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.zhima.pdl.fileProvider", uri.getAuthority());
        File saved = new File(install.getIntent().getStringExtra("apkFile"));
        assertEquals(new File(web.getFilesDir(), "apks"), saved.getParentFile());
        // The provider path mirrors the files directory: a file saved as files/apks/x.apk is
        // served as /apks/x.apk.
        assertEquals("/apks/" + saved.getName(), uri.getPath());
        // The saved bytes must equal what the server sends for the same URL.
        try (InputStream served = new URL(apk).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        tap(install.findViewById(R.id.btnInstall));
        assertEquals(uri, shadowOf(install).getNextStartedActivity().getData());
    }

    /** The download right after a hand-off to another app, and a repeat within a second are skipped; a failed download opens nothing. */
    @Test
    public void skippedAndFailedDownloadsStartNothing() throws Exception {
        WebActivity web = WebPageTest.openProduct("p4", "p4");
        WebView view = WebPageTest.systemView(web);
        DownloadListener listener = shadowOf(view).getDownloadListener();
        // A URL with an external scheme hands off to another app. The next line drains that
        // started intent so later checks see only new ones.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "alipays://pay");
        shadowOf(web).getNextStartedActivity();
        // The first download after the hand-off is skipped, so no service starts.
        listener.onDownloadStart(server.baseUrl() + "download/app.apk", "", "", "", 0);
        assertNull(shadowOf(web).getNextStartedService());
        listener.onDownloadStart(server.baseUrl() + "download/missing.apk", "", "", "", 0);
        // This comes within a second of the previous call and is skipped. The only queued service
        // is for missing.apk, and its failure below starts no install screen.
        listener.onDownloadStart(server.baseUrl() + "download/app.apk", "", "", "", 0);
        runService(shadowOf(web).getNextStartedService());
        assertNull(shadowOf(web).getNextStartedService());
        assertNull(shadowOf(web).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A download of unknown length closes its dialog and installs; one cut off midway closes it, says so and installs nothing. */
    @Test
    public void unknownLengthAndCutDownloadsCloseTheDialog() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            // With a response length of 0 the JDK server uses chunked encoding, so the client
            // learns no content length.
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write(new byte[5000]);
            if (x.getRequestURI().getPath().equals("/cut.apk")) {
                x.getResponseBody().flush();
                // For /cut.apk the flushed 5000 bytes go out, then the exchange ends without the
                // final chunk, so the client's read fails midway.
                throw new IOException("cut off before the last chunk");
            }
            x.close();
        });
        http.start();
        try {
            // Binding port 0 chose a free port; it is read back here.
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            WebActivity web = WebPageTest.openProduct("p2", "p2");
            shadowOf(WebPageTest.systemView(web)).getDownloadListener().onDownloadStart(base + "/app.apk", "", "", "", 0);
            runService(shadowOf(web).getNextStartedService());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(InstallActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

            // A fresh page keeps the cut download's started intents apart from the first one's.
            WebActivity cut = WebPageTest.openProduct("p2", "p2");
            shadowOf(WebPageTest.systemView(cut)).getDownloadListener().onDownloadStart(base + "/cut.apk", "", "", "", 0);
            runService(shadowOf(cut).getNextStartedService());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog must be a second DownloadDialog, not the one shown first for
            // app.apk.
            assertTrue(dialog instanceof DownloadDialog && dialog != ShadowDialog.getShownDialogs().get(0));
            assertFalse(dialog.isShowing());
            assertEquals("下载失败", toast());
            assertNull(shadowOf(cut).getNextStartedActivity());
        } finally {
            http.stop(0);
        }
    }

    /** Runs the started service's work on the main thread, where Android's ResultReceiver delivers (Robolectric's calls back on the sender's thread). */
    private static void runService(Intent intent) {
        // create() only builds the service; onHandleIntent does the download on the test thread,
        // and idling then delivers the posted results.
        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
