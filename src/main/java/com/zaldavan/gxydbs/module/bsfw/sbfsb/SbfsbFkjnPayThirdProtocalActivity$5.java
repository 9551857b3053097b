package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;

import java.util.Map;

/**
 * The response handler for a payment call. activity must be set before either callback runs,
 * because the constructor passes null to the base.
 */
class SbfsbFkjnPayThirdProtocalActivity$5 extends ServiceResponseHandler {
    SbfsbFkjnPayThirdProtocalActivity activity;

    @Override
    public void onSuccess(Object data) {
        activity.handlePayResult((Map<String, Object>) data);
    }

    @Override
    public void onError(RemoteServiceInvokeError error, String errorCode) {
        // The error text comes from error.b(). Dismissing the dialog leaves for
        // SkjnJsfNewActivity, the same as after a result.
        AnimDialogHelper.alertErrorMessage(activity, error.getErrorMessage().toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                activity.nextActivity(SkjnJsfNewActivity.class, true);
            }
        });
    }

    protected SbfsbFkjnPayThirdProtocalActivity$5() {
        super(null);
    }
}
