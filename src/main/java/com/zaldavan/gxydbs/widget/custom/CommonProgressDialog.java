package com.zaldavan.gxydbs.widget.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog for uploads and saves; style 1 is the horizontal bar with a
 * percentage.
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
