/*
 * Looks up string resources by name in the app's own package.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;

/** Reads the app's resources by name. */
public class ResUtils {
    private final Context context;

    private ResUtils(Context context) {
        this.context = context;
    }

    public static ResUtils getRes(Context context) {
        return new ResUtils(context);
    }

    public String getString(String name) {
        // An unknown name gives identifier 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
