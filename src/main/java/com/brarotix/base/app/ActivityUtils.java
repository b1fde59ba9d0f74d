/*
 * Keeps one process-wide registry of live activities, built once from the application and fed by
 * lifecycle callbacks. Each started activity is stored as a weak reference at the end of the list
 * and removed when it is destroyed, so the list follows start order without keeping activities in
 * memory. finishs finishes every tracked activity and empties the list. Resumes and pauses are
 * forwarded to MobclickAgent for analytics. Static helpers measure the status bar and action bar,
 * convert dp to pixels and check the format of a password.
 */
package com.brarotix.base.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityUtils {
    /**
     * Created once by init, and every later call returns this same instance.
     */
    private static ActivityUtils activityUtils;

    /**
     * Double-checked locking makes concurrent first calls build only one instance, so the
     * lifecycle callbacks are registered only once.
     */
    public static ActivityUtils init(BaseApplication mApplication) {
        if (activityUtils == null) {
            synchronized (ActivityUtils.class) {
                if (activityUtils == null) {
                    activityUtils = new ActivityUtils(mApplication);
                }
            }
        }
        return activityUtils;
    }

    /**
     * In the main process this returns the instance. In any other process it returns null and
     * registers nothing, unless an instance already exists.
     */
    public static ActivityUtils init(BaseApplication mApplication,String processName) {
        if (activityUtils != null) {
            return activityUtils;
        }
        if (AppcationUtils.isAppMainProcess(mApplication, processName)) {
            return init(mApplication);
        }
        return null;
    }

    /**
     * Finds the running process whose pid matches this one and compares its name, ignoring case,
     * with a fixed name.
     */
    private boolean isAppMain(Context context) {
        //当前的进程号
        int pid = android.os.Process.myPid();
        //进程管理器
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获得系统运行的所有进程
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        //遍历
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo.pid == pid && processInfo.processName.equalsIgnoreCase("com.myProcess"))
                return true;
        }
        return false;
    }

    /**
     * Depends on init having already run with a real application, and then returns that instance.
     */
    public static ActivityUtils getSingleton() {
        if (activityUtils == null) {
            init(null);
        }
        return activityUtils;
    }

    private ActivityUtils(BaseApplication mApplication) {
        this.mApplication = mApplication;
        activities = new ArrayList<>();
        register();
    }

    /**
     * Weak references let activities be collected without being held here. Entries whose activity
     * is gone stay in the list until finishs clears them, because removeActivity skips them.
     */
    private List<WeakReference<Activity>> activities;
    private final BaseApplication mApplication;

    private void register() {
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                if (activity instanceof FragmentActivity) {
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // An activity that restarts keeps one entry, moved to the end.
                removeActivity(activity);
                activities.add(new WeakReference<Activity>(activity));
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                MobclickAgent.onResume(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                MobclickAgent.onPause(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // An activity has at most one entry, removed here.
                removeActivity(activity);
            }
        });
    }

    /**
     * Matches by identity and removes only the first match. Looping over a copy allows removing
     * from the live list inside the loop.
     */
    public void removeActivity(Activity activity) {
        for (WeakReference<Activity> aty : new ArrayList<>(activities)) {
            if (aty.get() != null && aty.get() == activity) {
                activities.remove(aty);
                break;
            }
        }
    }

    /**
     * Loops over a copy so entries can be removed inside the loop. Every entry is removed,
     * including those whose activity was already collected.
     */
    public void finishs() {
        for (WeakReference<Activity> aty : new ArrayList<>(activities)) {
            Activity activity = aty.get();
            if (activity != null)
                activity.finish();
            activities.remove(aty);
        }
    }


    public static int getStatusBarHeight(@NonNull Activity activity) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension. If nothing is found the id is 0,
        // and the method returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getActionBarHeight(Context context) {
        // A fallback of 48dp is used when the theme does not resolve actionBarSize, which is 96
        // pixels at a density of 2.0.
        float dimension = dip2px(48, context);
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            dimension = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        return (int) dimension;
    }


    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static float dip2px(int dipValue, Context context) {
        // Scales by the display density, so 16dp at a density of 3.0 gives 48.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources()
                        .getDisplayMetrics());
    }


    public static boolean passwordValid(String pw) {
        // Accepts 8 to 16 characters drawn from letters, digits and #?!@$%^&*-, and rejects input
        // made only of digits or only of letters. For example, "abc12345" matches, "12345678" and
        // "abcdefgh" do not, and "ab#12" is too short.
        String check = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z#?!@$%^&*-]{8,16}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(pw);
        return matcher.matches();
    }
}
