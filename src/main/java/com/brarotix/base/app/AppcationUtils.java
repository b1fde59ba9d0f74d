/*
 * Decides whether the current process is the app's main process, and holds a static reference to
 * the application so other code can reach a global context. setApplication must run before
 * getApplication or getContext return anything useful.
 */
package com.brarotix.base.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class AppcationUtils {
    /**
     * Returns true when the name matches ignoring case, when no running process has this pid, or
     * when the lookup throws. It returns false only when a different name is found.
     */
    public static boolean isAppMainProcess(Application application, String processName) {
        try {
            int pid = android.os.Process.myPid();
            String process = getAppNameByPID(application, pid);
            if (TextUtils.isEmpty(process)) {
                return true;
            } else if (processName.equalsIgnoreCase(process)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }


    private static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    private static BaseApplication application;

    public static void setApplication(BaseApplication application) {
        AppcationUtils.application = application;
    }

    public static BaseApplication getApplication() {
        return application;
    }

    /**
     * Requires setApplication to have run first, which BaseApplication.onCreate does.
     */
    public static Context getContext() {
        return application.getApplicationContext();
    }
}
