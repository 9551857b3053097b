package com.garvanex.update;

import android.content.Context;
import android.content.pm.PackageInfo;

public class UpdateHelper {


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
