/*
 * Keeps a static list of open activities and finishes them all when the app exits.
 */
package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 打开着的界面（BaseActivity 创建时加入），退出应用时一并关闭 */
public class ExitUtils {
    public static List<Activity> activityList = new ArrayList<Activity>();

    public static void exitApp() {
        // Iterates over a copy, so the loop is unaffected if finishing an activity changes
        // activityList.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards so the finished activities are no longer referenced.
        activityList.clear();
    }
}
