/*
 * Writes error-level messages to logcat under the tag "orm".
 */
package com.zaldavan.orm.base.utils;

import android.util.Log;

/** The framework's log. */
public class logger {
    private static final String TAG = "orm";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        // String.valueOf gives "null" for a null throwable, and passing e also logs its stack
        // trace.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void myerror(String msg) {
        Log.e(TAG, msg);
    }
}
