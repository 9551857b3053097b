/*
 * Static double totals defaulting to 0.0; nothing in this document assigns them, so every reader
 * sees zero.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

/**
 * 增值税减免税申报明细表（免税项目）的合计栏，预览页的提交报文读取。小规模纳税人申报
 * 表单（XgmnssbbActivity）不填免税项目，合计为 0。
 */
public class XgmnssbbZzsjmmxb_MsxmActivity {
    public static double mzzzsxmxseHj;
    public static double msxsekcxmbqsjkcjeHj;
    public static double kchmsxseHj;
    public static double mseHj;
}
