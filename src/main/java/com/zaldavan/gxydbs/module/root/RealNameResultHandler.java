/*
 * Routes the reply of a remote call back to RegisterActivity: a reply holding a zrrxxResGrid map
 * triggers submitRegistration, while a missing grid or a failed call dismisses the progress
 * dialog, and a missing grid also toasts a failure.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class RealNameResultHandler extends ServiceResponseHandler {
    /**
     * Must be assigned before any reply arrives, because onSuccess uses it without a check.
     */
    RegisterActivity registerActivity;

    @Override
    public void onSuccess(Object resObj) {
        Map resultMap = (Map) resObj;
        Map<String, Object> result1 = (Map<String, Object>) resultMap.get("zrrxxResGrid");
        if (result1 == null) {
            AnimDialogHelper.dismiss();
            registerActivity.toast("间接登记失败");
        } else {
            registerActivity.submitRegistration();
        }
    }

    @Override
    public void onError(RemoteServiceInvokeError invocationError, String displayMessage) {
        AnimDialogHelper.dismiss();
        super.onError(invocationError, displayMessage);
    }

    protected RealNameResultHandler() {
        super(null);
    }
}
