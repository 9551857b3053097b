package com.zaldavan.gxydbs.widget.custom;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that reports a failure; its screen closes it.
 */
public class FailtrueShowDialog extends Dialog {

    public FailtrueShowDialog(Context context) {
        super(context);
    }
}
