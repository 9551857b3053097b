/*
 * Reads the active network through ConnectivityManager and caches whether it is connected.
 */
package com.zaldavan.orm.base.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network state, as read by the last getNetworkInfo. */
public class NetworkUtil {
    private static boolean IS_CONNECTED = false;

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager or no active network counts as disconnected. getIS_CONNECTED returns
        // only this cached value, which is false before the first call.
        IS_CONNECTED = info != null && info.isConnected();
        return info;
    }

    public static boolean getIS_CONNECTED() {
        return IS_CONNECTED;
    }
}
