/*
 * Offers two ways to build a message alert: create returns an unshown dialog whose buttons are set
 * through the two setters, and createBuilder returns a builder for chaining. Neither one shows
 * anything; the caller calls show.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A system alert showing one message, with buttons set by the caller.
 */
public class BaseAlertDialog extends AlertDialog {

    protected BaseAlertDialog(Context context) {
        super(context);
    }

    public static BaseAlertDialog create(Context context, String message) {
        BaseAlertDialog dialog = new BaseAlertDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * For callers that chain the buttons, setCancelable and show.
     */
    public static AlertDialog.Builder createBuilder(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        // Setting the same button again replaces its text and listener.
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }
}
