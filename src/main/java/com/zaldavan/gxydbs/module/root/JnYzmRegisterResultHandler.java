/*
 * Handles a registration response on behalf of a JnYzmRegisterActivity. Success dismisses the
 * dialog, toasts err_msg, and on ret_code "1" toasts success and finishes the activity. Error
 * dismisses and toasts failure.
 */
package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class JnYzmRegisterResultHandler extends ServiceResponseHandler {
    /**
     * The constructor leaves this field unassigned, so it must be set before any callback arrives.
     */
    JnYzmRegisterActivity activity;

    @Override
    public void onSuccess(Object data) {
        AnimDialogHelper.dismiss();
        Map<String, Object> result = (Map<String, Object>) data;
        activity.toast(result.get("err_msg").toString());
        if ("1".equals(result.get("ret_code").toString())) {
            activity.toast("自然人注册成功");
            activity.finish();
        }
    }

    @Override
    public void onError(RemoteServiceInvokeError error, String errorDesc) {
        AnimDialogHelper.dismiss();
        activity.toast("自然人注册失败");
    }

    protected JnYzmRegisterResultHandler() {
        super(null);
    }
}
