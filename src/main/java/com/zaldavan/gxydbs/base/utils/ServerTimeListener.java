/*
 * Callback for server time. Subclasses must implement onServerTime and may override onTimeChanged,
 * which does nothing by default.
 */
package com.zaldavan.gxydbs.base.utils;

/**
 * @Description 服务器时间回调
 */
public abstract class ServerTimeListener {
    public abstract void onServerTime(String time);

    public void onTimeChanged(String time) {

    }
}
