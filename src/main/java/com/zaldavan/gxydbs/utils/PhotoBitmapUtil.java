/*
 * Decodes a photo in two passes: first only its size, then the pixels at a power-of-two sample
 * size chosen so the longer side ends at or below MAX_SIDE.
 */
package com.zaldavan.gxydbs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 读取本地照片 */
public class PhotoBitmapUtil {
    private static final int MAX_SIDE = 1024;

    /** 按路径读取照片，长边缩到不超过 1024 像素；读不到时为 null */
    public static Bitmap getBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000×3000 photo gives 4000, then 2000, then 1000, so sample ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
