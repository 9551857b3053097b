package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

/**
 * Submits the registration only when the reply holds zrrxxgrid; otherwise dismisses the dialog and
 * toasts a failure. registerActivity must be set before a reply arrives.
 */
class RealNameSubmitHandler extends ServiceResponseHandler {
    RegisterActivity registerActivity;

    @Override
    public void onSuccess(Object resObj) {
        Map resultMap = (Map) resObj;
        Map<String, Object> result2 = (Map<String, Object>) resultMap.get("zrrxxgrid");
        if (result2 != null) {
            registerActivity.submitRegistration();
        } else {
            AnimDialogHelper.dismiss();
            registerActivity.toast("间接登记失败");
        }
    }

    @Override
    public void onError(RemoteServiceInvokeError invocationError, String displayMessage) {
        // Dismisses the progress dialog before the base handler reports the error.
        AnimDialogHelper.dismiss();
        super.onError(invocationError, displayMessage);
    }

    /**
     * Passes null to the base constructor.
     */
    protected RealNameSubmitHandler() {
        super(null);
    }
}
