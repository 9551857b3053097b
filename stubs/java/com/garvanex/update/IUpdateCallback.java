// Stand-in for the app store's update callback interface (its AIDL IUpdateCallback): what the store reports back.
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUpdateCallback extends IInterface {
    void onCheckUpdateResult(String clientPackage, int code, String info) throws RemoteException;

    void onStateChanged(String clientPackage, int state) throws RemoteException;

    void onProgress(String clientPackage, int percent) throws RemoteException;

    /**
     * Attaches no interface descriptor, unlike a generated AIDL Stub.
     */
    abstract class Stub extends Binder implements IUpdateCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
