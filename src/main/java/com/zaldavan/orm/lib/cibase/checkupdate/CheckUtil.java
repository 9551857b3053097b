/*
 * Builds the update prompt on ChooseDialog and attaches its listener.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.Context;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;

public class CheckUtil {
    /** An update prompt that only its buttons close. */
    public static ChooseDialog createDialog(Context context, String content, String nagBtn, String comfirmBtn,
            ChooseDialog.OnChooseDialogListener listener) {
        // The title is null, so no title is set. The confirm text comes before the negative text
        // in ChooseDialog's argument order.
        ChooseDialog dialog = new ChooseDialog(context, content, null, comfirmBtn, nagBtn);
        // When not cancelable, back and outside touches do not close the dialog.
        dialog.setCancelable(false);
        dialog.setListener(listener);
        return dialog;
    }
}
