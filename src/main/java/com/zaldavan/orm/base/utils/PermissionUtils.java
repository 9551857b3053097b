package com.zaldavan.orm.base.utils;

/** The permissions that a page asks for, and the answer. */
public class PermissionUtils {
    public enum REQUESTCODE {
        CAMERA, STORAGE, LOCATION, PHONE, MICROPHONE
    }

    public interface PermissionGrant {
        void onPermissionGranted(REQUESTCODE requestCode);
    }
}
