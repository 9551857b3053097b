/*
 * Null-safe emptiness checks in which a whitespace-only string counts as empty, so isEmpty and
 * isNotEmpty are exact opposites.
 */
package com.zaldavan.gxydbs.widget.thirdparty.locuspwd;

public class StringUtil {

    /**
     * 如果不为空返回true，如果为空返回false
     * @param str 可空
     */
    public static boolean isNotEmpty(String str){
        return null != str && !"".equals(str.trim());
    }

    /**
     * 如果为空返回true，如果不为空返回false
     */
    public static boolean isEmpty(String str){
        return null == str || "".equals(str.trim());
    }
}
