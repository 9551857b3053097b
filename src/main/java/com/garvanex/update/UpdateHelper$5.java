package com.garvanex.update;

import android.content.Context;
import android.os.RemoteException;

class UpdateHelper$5 extends IUpdateCallbackImpl {
    private final UpdateListener listener;

    UpdateHelper$5(Context context, UpdateListener listener) {
        this.listener = listener;
        super(context);
    }

    @Override
    public void onStateChanged(String clientPackage, int state) throws RemoteException {
        this.listener.onStateChanged(state);
        // Any state of 11 or higher ends the binding, after the listener has been told.
        if(state >= 11) {
            this.unbindService();
        }

    }
}
