/*
 * Writes one string into the private preferences file "sp", saving it synchronously with commit.
 */
package com.zaldavan.gxydbs.utils;

import android.content.Context;

/** 应用设置（SharedPreferences 文件 "sp"） */
public class SPUtils {

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
