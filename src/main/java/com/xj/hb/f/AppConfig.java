package com.xj.hb.f;

import android.app.Application;

import com.xj.hb.R;

/**
 * Start-up settings, applied first in BaseApplication.onCreate, before the Retrofit clients are
 * built.
 */
public class AppConfig {
    /**
     * Home category icons by position.
     */
    public static final int[] HOME_IMAGES = {R.drawable.ic_category_1, R.drawable.ic_category_2,
            R.drawable.ic_category_3, R.drawable.ic_category_4};

    /**
     * The setting "hb.server" (a system property, e.g. http://127.0.0.1:8089/) points both back
     * ends at one server; without it BaseApi keeps its addresses.
     */
    public static void installApp(Application application) {
        // Null when the property is not set.
        String server = System.getProperty("hb.server");
        // An empty value counts as unset, so both addresses stay as they are.
        if (server != null && !server.isEmpty()) {
            // Set before the Retrofit clients are built, so every request from both APIs goes to
            // this one server.
            BaseApi.API = server;
            BaseApi.SH_API = server;
        }
    }
}
