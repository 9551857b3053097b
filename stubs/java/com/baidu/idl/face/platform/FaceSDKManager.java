// Stand-in for the Baidu face SDK's entry point (com.baidu.idl.face.platform), which no registry
// serves. Written from the app's calls: it keeps the licence it is started with and the settings
// the app gives it; it detects no face itself.
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private Context context;
    private String licenseId;
    private String licenseFileName;
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    private FaceSDKManager() {
    }

    /**
     * This stub only keeps its arguments and reads or checks no licence file, unlike the Baidu
     * SDK, which loads the licence when it starts.
     */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        this.context = context.getApplicationContext();
        this.licenseId = licenseId;
        this.licenseFileName = licenseFileName;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
