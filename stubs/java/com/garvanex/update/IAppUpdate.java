// Stand-in for the app store's update service interface (its AIDL IAppUpdate), as the client calls it. The stand-in
// store runs in the same process, so Stub hands over the local object and does no marshalling.
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppUpdate extends IInterface {
    String DESCRIPTOR = "com.garvanex.update.IAppUpdate";

    void checkUpdate(String packageName, IUpdateCallback callback) throws RemoteException;

    void checkUpdate_v2(String clientPackage, String packageName, IUpdateCallback callback) throws RemoteException;

    void download(String url, boolean force, IUpdateCallback callback) throws RemoteException;

    void download_v2(String clientPackage, String packageName, String url, boolean force, IUpdateCallback callback) throws RemoteException;

    void install(String apkPath, IUpdateCallback callback) throws RemoteException;

    void install_v2(String clientPackage, String packageName, String apkPath, IUpdateCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAppUpdate {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppUpdate asInterface(IBinder binder) {
            // Gives null for a binder from another process, unlike generated AIDL code, which
            // wraps it in a proxy.
            return binder == null ? null : (IAppUpdate) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
