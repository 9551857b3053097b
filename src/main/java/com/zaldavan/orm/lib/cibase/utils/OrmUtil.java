/*
 * Static helpers over two framework singletons: page jumps go to FitFactory and stored values go
 * to PreferCIUtils, each obtained from the context the caller passes.
 */
package com.zaldavan.orm.lib.cibase.utils;

import android.content.Context;

import com.zaldavan.orm.base.RLConst;
import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.prefer.PreferCIUtils;

/** The app's entry to the framework: open a page, keep a value that the pages read. */
public class OrmUtil {
    /** Opens a url in the app's page container. */
    public static void jumpPage(Context context, String url) {
        // The short form uses RLConst.DEFAULT_ACTION_ID, no arguments and reqCode -1.
        jumpPage(context, RLConst.DEFAULT_ACTION_ID, url, null, -1);
    }

    /** Opens the page curl with the arguments args (JSON) in the container actionId; reqCode -1 asks no result. */
    public static void jumpPage(Context context, String actionId, String curl, String args, int reqCode) {
        // The fifth argument to FitFactory is always null from here.
        FitFactory.getInstance(context).jumpPage(context, actionId, curl, args, null, reqCode);
    }

    public static void storeKeyValue(Context context, String key, String value) {
        PreferCIUtils.getInstance(context).putValue(key, value);
    }
}
