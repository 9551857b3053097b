/*
 * Binds the store's update service by explicit action and package; once connected, the binder is
 * wrapped as IAppUpdate and handed to the listener, and this object is then passed as the callback
 * the store reports through. Call bindService first and unbindService when done; connection is the
 * only state and marks whether a binding is held. The three callbacks are empty, so a subclass
 * overrides those it needs.
 */
package com.garvanex.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * The app store's callback: binds to the store's update service, hands the service to the listener,
 * and is passed to the service's calls. Every callback is a no-op until overridden.
 */
public class IUpdateCallbackImpl extends IUpdateCallback.Stub {
    public static final String ACTION_APP_UPDATE = "com.dorsaza.appstore.action.APP_UPDATE";
    private final Context context;
    private ServiceConnection connection;

    public IUpdateCallbackImpl(Context context) {
        this.context = context;
    }

    public void bindService(final IUpdateCallbackImplListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // ServiceConnection callbacks arrive on the main thread, so the listener's onBind
                // runs there.
                listener.onBind(IAppUpdate.Stub.asInterface(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the field here means a later unbindService skips the unbind call.
                connection = null;
            }
        };
        Intent intent = new Intent(ACTION_APP_UPDATE).setPackage("com.dorsaza.appstore");
        // A false return means no matching service was found; the connection is dropped so
        // unbindService has nothing to release.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Log.e("UpdateHelper", "app store update service not found");
            connection = null;
        }
    }

    public void unbindService() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }

    @Override
    public void onCheckUpdateResult(String clientPackage, int code, String info) throws RemoteException {
    }

    @Override
    public void onStateChanged(String clientPackage, int state) throws RemoteException {
    }

    @Override
    public void onProgress(String clientPackage, int percent) throws RemoteException {
    }

    public interface IUpdateCallbackImplListener {
        void onBind(IAppUpdate update);
    }
}
