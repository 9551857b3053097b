/*
 * Dialog click handler that dismisses the current dialog and opens SmxxBlActivity through its
 * activity field, passing true to nextActivity; the field must be set before the click.
 */
package com.zaldavan.gxydbs.module.ggfw.smdl;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.module.bsfw.smxxbl.SmxxBlActivity;

class SmxxBlOpenListener implements OnAnimDialogClickListener {
    SmDlActivity activity;

    @Override
    public void onClick(AnimAlertDialog dialog) {
        AnimDialogHelper.dismiss();
        activity.nextActivity(SmxxBlActivity.class, true);
    }

}
