// Stand-in for the JPush push service's JPushInterface: the app reports each page's resume and
// pause for the service's use statistics. No push service runs here, so nothing is reported.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
