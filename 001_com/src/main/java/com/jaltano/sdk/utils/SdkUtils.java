/*
 * Checks whether this app's process is in the foreground. It reads ActivityManager's list of
 * running processes and looks for one that matches the package name and has foreground importance.
 * A missing service or a null process list gives false.
 */
package com.jaltano.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * SDK通用工具类
 */
public class SdkUtils {

    /**
     * 本应用的进程是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named after the package counts, so a separate process named
            // "pkg:remote" never matches. Visible or service importance also gives false.
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
