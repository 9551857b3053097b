/*
 * Looks up code tables held as lists of maps with "code" and "text" entries. Both directions share
 * find, which returns the other column of the first matching row as text.
 */
package com.zaldavan.gxydbs.base.utils;

import java.util.List;
import java.util.Map;

/** 代码表（{code, text} 行）中代码与名称互查 */
public class YsqjmUtils {

    /** code 对应的名称；找不到为 "" */
    public static String getNameByCode(List<Map<String, Object>> table, String code) {
        return find(table, "code", code, "text");
    }

    /** 名称对应的 code；找不到为 "" */
    public static String getCodeByText(List<Map<String, Object>> table, String text) {
        return find(table, "text", text, "code");
    }

    private static String find(List<Map<String, Object>> table, String key, String value, String wanted) {
        // A null table or a null lookup value gives "" rather than an exception.
        if (table == null || value == null) {
            return "";
        }
        for (Map<String, Object> row : table) {
            Object v = row.get(key);
            // Compares by toString, so a numeric code 1 matches the string "1"; rows without the
            // key are skipped.
            if (v != null && value.equals(v.toString())) {
                Object w = row.get(wanted);
                return w == null ? "" : w.toString();
            }
        }
        return "";
    }
}
