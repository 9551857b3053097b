/*
 * A started service that offers no binding: onBind returns null, so clients cannot bind to it.
 */
package com.zaldavan.gxydbs.module.mine.setting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录期间的设置服务；退出登录时停止。
 */
public class MenuSettingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
