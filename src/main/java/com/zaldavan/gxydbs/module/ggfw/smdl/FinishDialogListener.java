/*
 * Dialog click handler that dismisses the current dialog and finishes the activity held in its
 * activity field, which must be set before the click.
 */
package com.zaldavan.gxydbs.module.ggfw.smdl;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;

class FinishDialogListener implements OnAnimDialogClickListener {
    SmDlActivity activity;

    @Override
    public void onClick(AnimAlertDialog dialog) {
        AnimDialogHelper.dismiss();
        activity.finish();
    }
}
