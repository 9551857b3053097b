/*
 * Turns a bitmap into single-line Base64 text of its JPEG encoding, so an image can be carried as
 * a string field.
 */
package com.zaldavan.gxydbs.base.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /** 图片压成 JPEG 后的 Base64 文本（不换行）；没有图片时为 "" */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100; any alpha channel is dropped because JPEG has none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP keeps the text free of line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** 清除图片缓存：本类转换时不缓存图片，没有要清的 */
    public void clearCache() {
    }
}
