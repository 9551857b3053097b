/*
 * Stores the chosen skin index and theme color as integers in the motive_preference file,
 * committing each write synchronously.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {

    //把当前应用皮肤样式存到sharedPreferences中

    private SharedPreferences preferences;

    public MyPreference(Context context) {
        preferences = context.getSharedPreferences("motive_preference", Context.MODE_PRIVATE);
    }


    //往sharedPreferences中保存 当前应用皮肤样式的值
    public void saveSkin(int skin) {
        // Each setter opens its own editor and commits a single key, so separate calls are never
        // batched together.
        preferences.edit().putInt("key_app_skin", skin).commit();
    }

    // 保存当前主题色
    public void setThemeColor(int color) {
        preferences.edit().putInt("key_app_theme_color", color).commit();
    }
}
