/*
 * A response handler with no context that drops successful replies and lets the base class handle
 * errors. It is meant for calls whose result is not needed.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

/**
 * Ignores a successful response; errors go to the base handler.
 */
class IgnoredReplyHandler extends ServiceResponseHandler {
    protected IgnoredReplyHandler() {
        super(null);
    }

    @Override
    public void onSuccess(Object object) {
    }

    @Override
    public void onError(RemoteServiceInvokeError error, String errorMsg) {
        super.onError(error, errorMsg);
    }
}
