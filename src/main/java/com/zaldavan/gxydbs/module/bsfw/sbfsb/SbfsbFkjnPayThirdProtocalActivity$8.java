package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import android.view.View;

import com.zaldavan.gxydbs.widget.custom.FailtrueShowDialog;

/**
 * Closes the failure dialog. dialog must be assigned before a click arrives.
 */
class SbfsbFkjnPayThirdProtocalActivity$8 implements View.OnClickListener {
    FailtrueShowDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
