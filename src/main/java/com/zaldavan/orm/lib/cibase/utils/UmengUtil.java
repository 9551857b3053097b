/*
 * Joins the four fields with single spaces into one info line tagged UmengUtil; the context is not
 * used, and a null field prints as null.
 */
package com.zaldavan.orm.lib.cibase.utils;

import android.content.Context;
import android.util.Log;

/** Reports an update-check event; the analytics SDK is not in the app, so the event goes to the log. */
public class UmengUtil {
    public static void report(Context context, String taskId, String actionDetail, String target1, String target2) {
        Log.i("UmengUtil", taskId + " " + actionDetail + " " + target1 + " " + target2);
    }
}
