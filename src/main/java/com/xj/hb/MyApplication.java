package com.xj.hb;

import android.content.Context;

import com.brarotix.base.app.BaseApplication;

import okhttp3.Interceptor;

/**
 * The manifest's application.
 */
public class MyApplication extends BaseApplication {
    /**
     * Index mode (true) or SH mode (false); StartActivity sets it from the server's uiType.
     */
    public static boolean IS_INDEX_UI = true;

    /**
     * Static access to the application context, for code that has no activity at hand.
     */
    public static Context getContext() {
        return getApplication();
    }

    /**
     * No extra interceptor: BaseApplication then passes requests through unchanged.
     */
    @Override
    public Interceptor getOkHttpInterceptor() {
        return null;
    }
}
