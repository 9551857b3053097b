package com.garvanex.update;

import android.content.Context;
import android.util.Log;

class UpdateHelper$6 implements IUpdateCallbackImpl.IUpdateCallbackImplListener {
    private Context context;
    private String packageName;
    private String apkPath;
    private IUpdateCallbackImpl callback;

    @Override
    public void onBind(IAppUpdate update) {
        try {
            // The newer install call adds the caller and target package names; the older one takes
            // only the apk path.
            if(UpdateHelper.isNewApiSupported(this.context)) {
                update.install_v2(this.context.getPackageName(), this.packageName, this.apkPath, this.callback);
            } else {
                update.install(this.apkPath, this.callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpdateHelper", "call install exception:" + e.toString());
        }

    }
}
