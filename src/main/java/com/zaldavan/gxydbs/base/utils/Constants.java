/*
 * Mutable static fields used as process-wide session state, held only in memory. Nothing here
 * synchronizes access, so readers see whatever was last written from any thread.
 */
package com.zaldavan.gxydbs.base.utils;

/** 运行中共用的会话与办税人状态（登录、选定办税人时写入，退出时清空） */
public class Constants {
    /** 实名办税受理状态 */
    public static String slzt = "";
    /** 当前办税人姓名、证件号码、联系电话 */
    public static String bsrxm = "";
    public static String bsrSfzjhm = "";
    public static String bsrLxdh = "";
    public static String djxh = "";
    public static String sessionToken = "";
    public static String sessionUserId = "";
    /**
     * Untyped, so callers must cast whatever was stored.
     */
    public static Object sessionObject;
    /** 登录方式，退出后为 "1" */
    public static String loginMode = "1";
    /** 主动退出登录后为 "1" */
    public static String logoutFlag = "0";
    /** 实名办税系统的访问令牌与地址（由启动时的设置填入） */
    public static String accessToken = "";
    public static String smbsBaseUrl = "";
}
