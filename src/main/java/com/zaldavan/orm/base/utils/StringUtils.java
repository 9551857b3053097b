/*
 * Treats null, blank text and the exact text "null" as empty; notNull is the reverse.
 */
package com.zaldavan.orm.base.utils;

public class StringUtils {
    public static boolean isNull(String s) {
        // Only an exact "null" counts: " null " is not blank after trim and is not equal to
        // "null".
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean notNull(String s) {
        return !isNull(s);
    }
}
