/*
 * Constants for the face-recognition SDK license: its ID and the name of the license file in
 * assets.
 */
package com.zaldavan.gxydbs.module.root;

/**
 * 百度人脸识别 SDK 的授权：License ID 与 assets 中的授权文件名。
 */
public class Config {

    public static final String FACE_LICENSE_ID = "YOUR_FACE_LICENSE_ID";

    public static final String FACE_LICENSE_FILE_NAME = "idl-license.face-android";
}
