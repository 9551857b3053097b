package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

/**
 * On success this handler only dismisses the loading dialog, and no screen change follows.
 */
class YhqxLoginActivity$3 extends ServiceResponseHandler {
        YhqxLoginActivity activity;

        protected YhqxLoginActivity$3() {
            super(null);
        }

        @Override
        public void onSuccess(Object message) {
            AnimDialogHelper.dismiss();
            "1".equals(((Map) message).get("code"));
        }

        @Override
        public void onError(RemoteServiceInvokeError error, String errorMessage) {
            // Network failures only show a toast.
            activity.toast("网络异常");
        }
    }
