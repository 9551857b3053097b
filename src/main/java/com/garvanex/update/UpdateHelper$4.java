package com.garvanex.update;

import android.content.Context;
import android.util.Log;

class UpdateHelper$4 implements IUpdateCallbackImpl.IUpdateCallbackImplListener {
    private Context context;
    private String packageName;
    private String url;
    private boolean force;
    private IUpdateCallbackImpl callback;

    @Override
    public void onBind(IAppUpdate update) {
        try {
            // The newer download call adds the caller and target package names; the older one
            // takes only the url and force flag.
            if(UpdateHelper.isNewApiSupported(this.context)) {
                update.download_v2(this.context.getPackageName(), this.packageName, this.url, this.force, this.callback);
            } else {
                update.download(this.url, this.force, this.callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpdateHelper", "call download exception:" + e.toString());
        }

    }
}
