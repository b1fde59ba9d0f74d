/*
 * Sets an activity's status bar colour, either from the theme's statusBarColor attribute or from a
 * given colour value, and switches the status bar icons between dark and light through the decor
 * view's system UI flags.
 */
package com.xj.hb;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;

/**
 * Description：修改状态栏文字颜色<br>
 */
public class StatusBarUtils {

    /**
     * 利用样式来设置statusBar颜色
     *
     * @param activity activity
     */
    public static void forStatusBar(Activity activity) {
        // Reads the theme's status bar colour, falling back to transparent when the attribute is
        // not set; the array is recycled once the colour is read.
        TypedArray array = activity.getTheme().obtainStyledAttributes(0, new int[]{android.R.attr.statusBarColor});
        int color = array.getColor(0, Color.TRANSPARENT);
        activity.getWindow().setStatusBarColor(color);
        array.recycle();
    }

    /**
     * 直接通过颜色值来设置statusBar颜色
     *
     * @param activity activity
     * @param colorId  颜色值
     */
    public static void forStatusBar(Activity activity, int colorId) {
        activity.getWindow().setStatusBarColor(colorId);
    }

    public static void setStatusBarTextColor(Activity activity, boolean statusBarTextDark) {
        if (statusBarTextDark) {
            // OR keeps every flag already set while adding the one for dark status bar icons.
            activity.getWindow().getDecorView()
                .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // By Java precedence this first clears the light-status-bar flag and then sets
            // LAYOUT_STABLE, keeping all other flags already set.
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
