/*
 * Stores the application context, not the caller's Activity, in a static field for later static
 * use.
 */
package com.zaldavan.gxydbs.module.ggfw.zqrl;

import android.content.Context;

/**
 * 征期日历：主界面启动时初始化，保存应用上下文。
 */
public class ZqrlUtils {
    public static Context context;

    public static void init(Context context) {
        ZqrlUtils.context = context.getApplicationContext();
    }
}
