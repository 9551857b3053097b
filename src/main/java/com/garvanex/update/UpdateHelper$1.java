package com.garvanex.update;

import android.content.Context;
import android.os.RemoteException;

class UpdateHelper$1 extends IUpdateCallbackImpl {
    private final UpdateListener listener;

    UpdateHelper$1(Context context, UpdateListener listener) {
        this.listener = listener;
        super(context);
    }

    @Override
    public void onCheckUpdateResult(String clientPackage, int code, String info) throws RemoteException {
        // The raw info string is wrapped in AppJson before the listener sees it; the listener runs
        // before the service is unbound.
        this.listener.onCheckUpdateResult(code, new AppJson(info));
        // The check result is a one-shot reply, so the binding is dropped after it.
        this.unbindService();
    }
}
