package com.zaldavan.gxydbs.tools;

import android.os.Environment;

import java.io.File;

/**
 * Paths shared by the screens.
 */
public class PublicConstant {
    /** Folder for temporary files; the main screen empties it when it closes. */
    public static final File tempDir = new File(Environment.getExternalStorageDirectory(), "gxydbs/temp");
}
