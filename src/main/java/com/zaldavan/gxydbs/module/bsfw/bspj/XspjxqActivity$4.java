package com.zaldavan.gxydbs.module.bsfw.bspj;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

/**
 * Success handler that starts the attachment download on the UI thread. activity must be set
 * before a response arrives.
 */
class XspjxqActivity$4
        extends ServiceResponseHandler {
    XspjxqActivity activity;

    protected XspjxqActivity$4() {
        super(null);
    }

    @Override
    public void onSuccess(Object paramObject) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XspjxqActivity$4.this.activity.logoutAndReturnToLogin();
            }
        });
    }

    @Override
    public void onError(RemoteServiceInvokeError paramRemoteServiceInvokeError, String paramString) {
        // On failure only the progress dialog is closed; no download starts.
        AnimDialogHelper.dismiss();
    }
}
