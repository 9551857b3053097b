/*
 * Wraps one private preferences file for string reads and writes.
 */
package com.zaldavan.orm.base.prefer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's settings and the key-values that pages store, in shared preferences "orm_ci". "rootUrl" is the
 * address of the update service; the other default values are read under their own keys.
 */
public class PreferCIUtils {
    public static final String KEY_ROOT_URL = "rootUrl";
    private final SharedPreferences prefs;

    private PreferCIUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("orm_ci", Context.MODE_PRIVATE);
    }

    public static PreferCIUtils getInstance(Context context) {
        // Every call builds a new instance, but all instances read and write the same "orm_ci"
        // file.
        return new PreferCIUtils(context);
    }

    public String getRootUrl() {
        // A missing key yields the empty string, never null.
        return prefs.getString(KEY_ROOT_URL, "");
    }

    public String getDefaultValueByKey(String key) {
        return prefs.getString(key, "");
    }

    public void putValue(String key, String value) {
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background.
        prefs.edit().putString(key, value).apply();
    }
}
