/*
 * Sets the exit animation when a page closes.
 */
package com.zaldavan.orm.base.utils;

import android.app.Activity;

/** Page transitions. */
public class JumpMode {
    /** Leaves a page with the exit animation anim, or the system's when anim is -1. */
    public static void out(Activity activity, int anim) {
        // Enter animation 0 means the incoming page has no animation.
        if (anim != -1) activity.overridePendingTransition(0, anim);
    }
}
