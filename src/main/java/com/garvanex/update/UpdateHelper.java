/*
 * Runs check, download and install requests against a bound update service and relays what the
 * service reports to an UpdateListener. Each public method builds its own IUpdateCallbackImpl
 * subclass, binds it, and inside onBind calls either the _v2 remote method or the older one, as
 * isNewApiSupported decides at that moment. The _v2 calls also pass the calling app's own package
 * name ahead of the target package. The callback object both receives the service's reports and
 * owns the binding, so it unbinds itself once the result or state it waits for arrives.
 */
package com.garvanex.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.util.Log;

public class UpdateHelper {

    public static void checkUpdate(final Context context, final String packageName, final UpdateListener listener) {
        // The service's info string is wrapped in AppJson before it reaches the listener, and the
        // binding is dropped right after each forwarded result.
        final IUpdateCallbackImpl callback = new IUpdateCallbackImpl(context) {
            @Override
            public void onCheckUpdateResult(String clientPackage, int code, String info) throws RemoteException {
                listener.onCheckUpdateResult(code, new AppJson(info));
                this.unbindService();
            }
        };
        callback.bindService(new IUpdateCallbackImpl.IUpdateCallbackImplListener() {
            @Override
            public void onBind(IAppUpdate update) {
                try {
                    // The choice is made per request, after the bind succeeds. The legacy
                    // checkUpdate receives only the target package, while checkUpdate_v2 adds the
                    // caller's package first.
                    if(UpdateHelper.isNewApiSupported(context)) {
                        update.checkUpdate_v2(context.getPackageName(), packageName, callback);
                    } else {
                        update.checkUpdate(packageName, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("UpdateHelper", "call checkUpdate exception:" + e.toString());
                }

            }
        });
    }

    public static void download(final Context context, final String packageName, final String url, final boolean force, final UpdateListener listener) {
        // With force, only the states listed in the switch below end the binding. Without force,
        // any state of 5 or more does. For example, state 9 unbinds when force is false but keeps
        // the binding when force is true.
        final boolean finishOnTerminalState = force;
        final IUpdateCallbackImpl callback = new IUpdateCallbackImpl(context) {
            @Override
            public void onStateChanged(String clientPackage, int state) throws RemoteException {
                listener.onStateChanged(state);
                if(finishOnTerminalState) {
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
                // Progress is passed through unchanged and never unbinds.
                listener.onProgress(percent);
            }
        };
        callback.bindService(new IUpdateCallbackImpl.IUpdateCallbackImplListener() {
            @Override
            public void onBind(IAppUpdate update) {
                try {
                    if(UpdateHelper.isNewApiSupported(context)) {
                        update.download_v2(context.getPackageName(), packageName, url, force, callback);
                    } else {
                        // The legacy download takes no package name, so packageName only reaches
                        // the service through download_v2.
                        update.download(url, force, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("UpdateHelper", "call download exception:" + e.toString());
                }

            }
        });
    }

    public static void install(final Context context, final String packageName, final String apkPath, final UpdateListener listener) {
        final IUpdateCallbackImpl callback = new IUpdateCallbackImpl(context) {
            @Override
            public void onStateChanged(String clientPackage, int state) throws RemoteException {
                listener.onStateChanged(state);
                // Any state of 11 or higher ends the binding: state 10 keeps listening, while 11
                // or 12 unbinds.
                if(state >= 11) {
                    this.unbindService();
                }

            }
        };
        callback.bindService(new IUpdateCallbackImpl.IUpdateCallbackImplListener() {
            @Override
            public void onBind(IAppUpdate update) {
                try {
                    if(UpdateHelper.isNewApiSupported(context)) {
                        update.install_v2(context.getPackageName(), packageName, apkPath, callback);
                    } else {
                        update.install(apkPath, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("UpdateHelper", "call install exception:" + e.toString());
                }

            }
        });
    }

    /**
     * Package-private and consulted inside each onBind, so a change to the installed store package
     * between requests changes which API is used.
     */
    static boolean isNewApiSupported(Context c) {
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo("com.dorsaza.appstore", 0);
            // Returns false only when com.dorsaza.appstore is installed with versionCode 108 or lower;
            // a failed lookup or null info returns true.
            if (info != null) {
                return info.versionCode > 108;
            }
        } catch (Exception ignored) {
        }

        return true;
    }
}
