/*
 * Wraps one private SharedPreferences file named "sharePreferences" behind a lazily created
 * singleton. The static typed helpers each fetch that singleton through getInit and then read or
 * write a single key. Writes through the helpers use commit, which runs synchronously and reports
 * success, while SaveBean serializes an object to JSON with fastjson and stores it with apply,
 * which returns nothing. A missing key falls back to a fixed default for each type.
 */
package com.brarotix.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.fastjson.JSON;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtils {

    private SharedPreferences mSharedPreferences;

    private static SharedPreferencesUtils mSharedPreferencesUtils;

    private Context context;

    private SharedPreferencesUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                "sharePreferences", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked creation: only the context of the first call opens the file, and contexts
     * passed on later calls are ignored.
     */
    public static SharedPreferencesUtils getInit(Context context) {
        if (mSharedPreferencesUtils == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (mSharedPreferencesUtils == null) {
                    mSharedPreferencesUtils = new SharedPreferencesUtils(context);
                }
            }
        }
        return mSharedPreferencesUtils;
    }

    /**
     * Only these instance methods are synchronized on the instance; the static helpers reach the
     * same file without that lock.
     */
    public synchronized void putString(String key, String value) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public synchronized String getString(String key) {
        // The empty-string default means an absent key and a stored empty string read the same.
        return mSharedPreferences.getString(key, "");
    }


    public static boolean putString(Context context, String key, String value) {
        // commit writes before returning, so the boolean tells the caller whether the write
        // reached storage.
        Editor editor = SharedPreferencesUtils.getInit(context).mSharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferencesUtils init = SharedPreferencesUtils.getInit(context);
        return init.mSharedPreferences.getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferencesUtils init = SharedPreferencesUtils.getInit(context);
        return init.mSharedPreferences.getString(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        Editor editor = SharedPreferencesUtils.getInit(context).mSharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferencesUtils init = SharedPreferencesUtils.getInit(context);
        // The default is -1, so a stored -1 cannot be told apart from a missing key.
        return init.mSharedPreferences.getInt(key, -1);
    }

    public static boolean putSet(Context context, String key, Set<String> values) {
        Editor editor = SharedPreferencesUtils.getInit(context).mSharedPreferences.edit();
        editor.putStringSet(key, values);
        return editor.commit();
    }

    public static Set<String> getSet(Context context, String key) {
        SharedPreferencesUtils init = SharedPreferencesUtils.getInit(context);
        // A missing key yields a fresh empty HashSet instead of null, so callers can iterate the
        // result directly.
        return init.mSharedPreferences.getStringSet(key, new HashSet<String>());
    }


    public static boolean putFloat(Context context, String key, float value) {
        Editor editor = SharedPreferencesUtils.getInit(context).mSharedPreferences.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static float getFloat(Context context, String key) {
        SharedPreferencesUtils init = SharedPreferencesUtils.getInit(context);
        // A missing key reads as 0f, the same as a stored zero.
        return init.mSharedPreferences.getFloat(key, 0f);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        Editor editor = SharedPreferencesUtils.getInit(context).mSharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // Delegates with false as the default.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferencesUtils init = SharedPreferencesUtils.getInit(context);
        return init.mSharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Takes no context and reads the singleton field directly, so getInit must have run first.
     * Otherwise the access throws inside the try and the value is silently dropped.
     */
    public static void SaveBean(String key, Object bean) {
        // Serialization happens before the try, so a fastjson failure reaches the caller instead
        // of being swallowed.
        String stringData = JSON.toJSONString(bean);
        try {
            SharedPreferences.Editor editor = mSharedPreferencesUtils.mSharedPreferences.edit();
            editor.putString(key, stringData);
            editor.apply();
        } catch (Exception ignored) {

        }
    }
}
