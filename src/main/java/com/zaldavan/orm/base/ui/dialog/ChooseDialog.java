/*
 * Builds an AlertDialog from strings and reports each button press to one listener as 1 or 0. An
 * empty title is left unset, and an empty cancel text leaves out the negative button entirely.
 */
package com.zaldavan.orm.base.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A prompt with a confirm button (which 1) and, when its text is not empty, a negative button (which 0).
 */
public class ChooseDialog extends AlertDialog {
    private OnChooseDialogListener listener;

    public ChooseDialog(Context context, String content, String title, String confirm, String cancel) {
        super(context);
        if (!TextUtils.isEmpty(title)) setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, confirm, clickListener);
        // With no negative button the user can choose only 1.
        if (!TextUtils.isEmpty(cancel)) setButton(BUTTON_NEGATIVE, cancel, clickListener);
    }

    public void setListener(OnChooseDialogListener listener) {
        this.listener = listener;
    }

    /**
     * This initializer runs after super(context) and before the constructor body, so setButton
     * already receives this non-null listener.
     */
    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int button) {
            // The listener's boolean result is ignored here. With no listener set, a press only
            // closes the dialog, as AlertDialog buttons do.
            if (listener != null) listener.onChooseDialog(ChooseDialog.this, button == BUTTON_POSITIVE ? 1 : 0);
        }
    };

    public interface OnChooseDialogListener {
        /** Returns true when it handled the choice itself. */
        boolean onChooseDialog(ChooseDialog dialog, int which);
    }
}
