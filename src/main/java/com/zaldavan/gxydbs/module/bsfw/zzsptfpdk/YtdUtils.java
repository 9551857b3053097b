package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

/**
 * 代开发票页面的取值工具
 */
public class YtdUtils {

    /** 值的文本；null 为 "" */
    public static String asString(Object value) {
        return value == null ? "" : value.toString();
    }
}
