/*
 * Forwards activity, fragment and custom-event analytics calls to the UMeng MobclickAgent class
 * through reflection, so this module needs no compile-time link to that SDK. Each reporting method
 * first checks the shared IS_UM_INIT_SUCCESS flag, then looks up an agent method by name and
 * invokes it with no receiver. Any exception on that path sets the flag to 2, and from then on
 * every reporting method returns at once for the rest of the process. Custom events send the
 * context stored by setContext, so setContext should be called before statistics.
 */
package com.brarotix.base.umeng;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

public class UMengStatistics {

    /**
     * Context passed to onEvent by statistics; it stays null until setContext is called.
     */
    private static Context context;

    /**
     * 0 means not yet tried, 1 means the latest reflective call worked, 2 means one failed. Once
     * it is 2, the early returns stop any later call from resetting it, so reporting stays off.
     */
    private static int IS_UM_INIT_SUCCESS = 0;

    private static final String UMENG_CLASS_NAME = "com.umeng.analytics.MobclickAgent";


    public static void onPause(Activity context) {
        if(IS_UM_INIT_SUCCESS==2){
            return;
        }
        try {
            Class<?> mobclickAgent = Class.forName(UMENG_CLASS_NAME);
            // getMethod needs the exact parameter types, so this matches onPause(Context); the
            // Activity argument fits that parameter.
            Method method = mobclickAgent
                    .getMethod("onPause", Context.class);
            // A null receiver works only for a static method; any other case throws inside the try
            // and switches reporting off.
            method.invoke(null, context);
            IS_UM_INIT_SUCCESS = 1;
        } catch (Exception e) {
            IS_UM_INIT_SUCCESS = 2;
            System.err.println("友盟统计失败");
        }
    }

    public static void onResume(Activity context) {
        if(IS_UM_INIT_SUCCESS==2){
            return;
        }
        try {
            Class<?> mobclickAgent = Class.forName(UMENG_CLASS_NAME);
            Method method = mobclickAgent
                    .getMethod("onResume", Context.class);
            method.invoke(null, context);
            IS_UM_INIT_SUCCESS = 1;
        } catch (Exception e) {
            IS_UM_INIT_SUCCESS = 2;
            System.err.println("友盟统计失败");
        }
    }

    public static void onResume(Fragment fragment) {
        if(IS_UM_INIT_SUCCESS==2){
            return;
        }
        try {
            Class<?> mobclickAgent = Class.forName(UMENG_CLASS_NAME);
            Method method = mobclickAgent
                    .getMethod("onPageStart", String.class);
            // The page name is the fragment's fully qualified class name, so onPageEnd from
            // onPause(Fragment) pairs with this start on the same string.
            method.invoke(null, fragment.getClass().getName());
            IS_UM_INIT_SUCCESS = 1;
        } catch (Exception e) {
            IS_UM_INIT_SUCCESS = 2;
            System.err.println("友盟统计失败");
        }
    }

    public static void onPause(Fragment fragment) {
        if(IS_UM_INIT_SUCCESS==2){
            return;
        }
        try {
            Class<?> mobclickAgent = Class.forName(UMENG_CLASS_NAME);
            Method method = mobclickAgent
                    .getMethod("onPageEnd", String.class);
            method.invoke(null, fragment.getClass().getName());
            IS_UM_INIT_SUCCESS = 1;
        } catch (Exception e) {
            IS_UM_INIT_SUCCESS = 2;
            System.err.println("友盟统计失败");
        }
    }

    public static void setContext(Context context) {
        UMengStatistics.context = context;
    }

    public static void statistics(String eventId) {
        if(IS_UM_INIT_SUCCESS==2){
            return;
        }
        try {
            Class<?> mobclickAgent = Class.forName(UMENG_CLASS_NAME);
            Method method = mobclickAgent.getMethod("onEvent", Context.class,
                    String.class);
            // Passes whatever setContext last stored, which is null if it was never called.
            method.invoke(null, context, eventId);
            IS_UM_INIT_SUCCESS = 1;
        } catch (Exception e) {
            System.err.println("友盟统计失败");
            IS_UM_INIT_SUCCESS = 2;
        }
    }
}
