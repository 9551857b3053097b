// Stand-in for the Baidu face SDK's liveness action enum (com.baidu.idl.face.platform), which no
// registry serves. Written from the app's calls: the actions it asks for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadLeftOrRight
}
