/*
 * Asks ActivityManager for the running processes and returns true only when one is named exactly
 * packageName and has foreground importance.
 */
package com.zaldavan.orm.lib.cibase.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class UIUtils {
    /** True when the process of packageName is in the foreground. */
    public static boolean isApplicationShowing(String packageName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list, which getRunningAppProcesses can return, counts as not showing.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // The name must match exactly, so a process named packageName plus a suffix such as
            // :remote is not counted.
            if (p.processName.equals(packageName)
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
