// Stand-in for the app store's update service (the host "com.dorsaza.appstore" that IUpdateCallbackImpl binds to).
// It answers from what it is handed: a check reports "no newer version" (code 0) with the installed version of the
// package; a download copies the url into the cache (states 2 downloading, 5 done, 6 failed), a forced one goes on to
// install; an install reports 10 installing, then 11 for an existing apk file or 12.
package com.garvanex.update;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AppStoreUpdateService extends Service {
    public static final int NO_NEWER_VERSION = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return new IAppUpdate.Stub() {
            public void checkUpdate(String packageName, IUpdateCallback callback) throws RemoteException {
                checkUpdate_v2(null, packageName, callback);
            }

            public void checkUpdate_v2(String clientPackage, String packageName, IUpdateCallback callback) throws RemoteException {
                JSONObject info = new JSONObject();
                try {
                    info.put("packageName", packageName);
                    info.putOpt("clientPackage", clientPackage);
                    PackageInfo p = getPackageManager().getPackageInfo(packageName, 0);
                    info.put("versionCode", p.versionCode);
                    info.putOpt("versionName", p.versionName);
                } catch (Exception notInstalled) {
                }
                callback.onCheckUpdateResult(clientPackage, NO_NEWER_VERSION, info.toString());
            }

            public void download(String url, boolean force, IUpdateCallback callback) throws RemoteException {
                download_v2(null, null, url, force, callback);
            }

            public void download_v2(String clientPackage, String packageName, String url, boolean force, IUpdateCallback callback) throws RemoteException {
                File apk = new File(getCacheDir(), "store-" + Math.abs(url.hashCode()) + ".apk");
                callback.onStateChanged(clientPackage, 2);
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                } catch (Exception e) {
                    callback.onStateChanged(clientPackage, 6);
                    return;
                }
                callback.onProgress(clientPackage, 100);
                callback.onStateChanged(clientPackage, 5);
                if (force) install_v2(clientPackage, packageName, apk.getPath(), callback);
            }

            public void install(String apkPath, IUpdateCallback callback) throws RemoteException {
                install_v2(null, null, apkPath, callback);
            }

            public void install_v2(String clientPackage, String packageName, String apkPath, IUpdateCallback callback) throws RemoteException {
                callback.onStateChanged(clientPackage, 10);
                callback.onStateChanged(clientPackage, new File(apkPath).length() > 0 ? 11 : 12);
            }
        };
    }
}
