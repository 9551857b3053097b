/*
 * Null-tolerant string checks: isEmpty takes any object and tests its toString text, isBlank trims
 * first, and asString hands conversion to FwjgxxUtils.
 */
package com.zaldavan.gxydbs.base.utils;

import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;

/** 字符串判断与转换 */
public class StringUtils {

    /** null 或文本为 "" */
    public static boolean isEmpty(Object s) {
        return s == null || s.toString().length() == 0;
    }

    /** null、"" 或只有空白 */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 值的文本；null 为 "" */
    public static String asString(Object value) {
        return FwjgxxUtils.getInstance().toText(value);
    }
}
