// Stand-in for zhy AutoLayout's AutoUtils, whose auto(view) scales an inflated list item's px
// sizes from the design's screen to the device's. The layouts here are sized in dp, which Android
// already scales, so there is nothing left to scale.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    private AutoUtils() {
    }

    public static void auto(View view) {
    }
}
