package com.garvanex.update;

import android.content.Context;
import android.os.RemoteException;

class UpdateHelper$3 extends IUpdateCallbackImpl {
    private final UpdateListener listener;
    private final boolean finishOnTerminalState;

    UpdateHelper$3(Context context, UpdateListener listener, boolean finishOnTerminalState) {
        this.listener = listener;
        this.finishOnTerminalState = finishOnTerminalState;
        super(context);
    }

    @Override
    public void onStateChanged(String clientPackage, int state) throws RemoteException {
        // The listener is told of every state, including the ones that end the binding.
        this.listener.onStateChanged(state);
        // With the flag set, only states 6, 7, 8, 11, 12 and 13 unbind. Without it, any state of 5
        // or higher unbinds.
        if(this.finishOnTerminalState) {
            switch(state) {
                case 6:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                    this.unbindService();
                default:
                    break;
            }
        } else if(state >= 5) {
            this.unbindService();
        }

    }

    @Override
    public void onProgress(String clientPackage, int percent) throws RemoteException {
        this.listener.onProgress(percent);
    }
}
