/*
 * Shows a text in a short Android toast; it must be called on a thread that has a looper.
 */
package com.zaldavan.orm.base.utils;

import android.content.Context;
import android.widget.Toast;

public class RLToast {
    public static void showRLToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
