/*
 * Holds one static check for plain signed decimal strings.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

/**
 * 通用申报页。首次提交的文件只用到它的数字校验 isNumeric（申报页本身不在其中）。
 */
public class MenuOneSfsb_TysbFragment {

    /** 是否为数字：可带负号和小数部分，如 "1"、"-2"、"0.5" */
    public static boolean isNumeric(String str) {
        // Null gives false; the whole string must match, so "1.", ".5", "+1" and "1e3" are
        // rejected.
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }
}
