package com.zaldavan.gxydbs.base.utils;

/** 字符串判断与转换 */
public class StringUtils {

    /** null 或 "" */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null、"" 或只有空白 */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 值的文本；null 为 "" */
    public static String asString(Object value) {
        return value == null ? "" : value.toString();
    }
}
