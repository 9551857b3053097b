package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzActivity;

import java.util.Map;

/**
 * The activity field must be assigned before any callback runs, because the constructor leaves it
 * unset.
 */
class YhqxLoginActivity$2 extends ServiceResponseHandler {
    YhqxLoginActivity activity;

        protected YhqxLoginActivity$2() {
            super(null);
        }

        @Override
        public void onSuccess(Object message) {
            AnimDialogHelper.dismiss();
            Object code = ((Map) message).get("code");
            // The constant-first comparison copes with a missing code. Only "1" opens real-name
            // authentication.
            if ("1".equals(code)) {
                activity.nextActivity(SmrzActivity.class);
            } else {
                activity.toast("二维码无效");
            }

        }

        @Override
        public void onError(RemoteServiceInvokeError error, String errorMessage) {
            activity.toast("网络异常");
        }
    }
