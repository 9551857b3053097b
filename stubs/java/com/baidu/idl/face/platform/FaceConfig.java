// Stand-in for the Baidu face SDK's detection settings (com.baidu.idl.face.platform), which no
// registry serves. Written from the app's calls: it holds the liveness actions to ask for.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {

    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();

    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
        this.livenessTypeList = new ArrayList<>(livenessTypeList);
    }
}
