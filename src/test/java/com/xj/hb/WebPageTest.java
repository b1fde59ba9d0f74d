package com.xj.hb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.xj.hb.db.UserModel;
import com.xj.hb.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTestBase {

    /** A product opened while logged in loads its page, shows its title and reports the click to the server and to analytics. */
    @Test
    public void productPageLoadsAndReportsClick() {
        // Counts from the current total, since the server's count may include clicks from earlier
        // tests.
        int before = server.clicks("p1");
        WebActivity web = openProduct("p1", "闪借小钱包");
        assertEquals(server.baseUrl() + "h5/product/p1", shadowOf(systemView(web)).getLastLoadedUrl());
        assertEquals("闪借小钱包", ((TextView) web.findViewById(R.id.titleView).findViewById(R.id.tvTitleName)).getText().toString());
        // The report reaches the server after the page opens, so the test waits for it.
        waitFor(() -> server.clicks("p1") == before + 1);
        assertTrue(ShadowMobclickAgent.events.contains("productId_p1"));
    }

    /** A link with another scheme goes to another app; an http link stays in the page. */
    @Test
    public void otherSchemesGoToOtherApps() {
        WebActivity web = openProduct("p3", "p3");
        WebView view = systemView(web);
        // True means the client handled the URL itself, here by starting an ACTION_VIEW intent.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://x"));
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("weixin://x"), intent.getData());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "h5/product/p4"));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    static WebActivity openProduct(String id, String title) {
        MyApplication.IS_INDEX_UI = true;
        // Saves a token so that the product opens logged in.
        UserModel.getInstance().saveUserToken("token-web");
        // A bare activity serves only as the launcher; follow then takes the WebActivity it
        // started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.startActivity(host, server.baseUrl() + "h5/product/" + id, title, id, "");
        return follow(host, WebActivity.class);
    }

    /** The system WebView the X5 view falls back to here. */
    static WebView systemView(WebActivity web) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webView)).getView();
    }
}
