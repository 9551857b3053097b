package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;

/**
 * Only dismisses the current animated dialog; no other state changes.
 */
class YhssfsbLnAcNewFragment$28 implements AnimAlertDialog.OnAnimDialogClickListener {
    @Override
    public void onClick(AnimAlertDialog dialog) {
        AnimDialogHelper.dismiss();
    }
}
