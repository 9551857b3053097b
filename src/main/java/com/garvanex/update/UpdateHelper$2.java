package com.garvanex.update;

import android.content.Context;
import android.util.Log;

class UpdateHelper$2 implements IUpdateCallbackImpl.IUpdateCallbackImplListener {
    private Context context;
    private String packageName;
    private IUpdateCallbackImpl callback;

    @Override
    public void onBind(IAppUpdate update) {
        try {
            // The newer call also passes this app's own package name, while the older one takes
            // only the target package.
            if(UpdateHelper.isNewApiSupported(this.context)) {
                update.checkUpdate_v2(this.context.getPackageName(), this.packageName, this.callback);
            } else {
                update.checkUpdate(this.packageName, this.callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpdateHelper", "call checkUpdate exception:" + e.toString());
        }

    }
}
