/*
 * Keeps the context it is given; loadNotices has an empty body, so calling it does nothing.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.content.Context;

/**
 * 通知公告的即时消息：登录后加载。
 * 代码中没有通知公告的查询服务，这里不加载任何内容。
 */
public class TzggJsxxHelper {
    private Context context;

    public TzggJsxxHelper(Context context) {
        this.context = context;
    }

    public void loadNotices() {
    }
}
