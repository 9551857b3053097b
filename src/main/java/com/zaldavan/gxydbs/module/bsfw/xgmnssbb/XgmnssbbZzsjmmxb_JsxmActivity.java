/*
 * Static double totals that default to 0.0; no code in this document assigns them, so readers get
 * zero.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

/**
 * 增值税减免税申报明细表（减税项目）的合计栏，预览页的提交报文读取。小规模纳税人申报
 * 表单（XgmnssbbActivity）不填减税项目，合计为 0。
 */
public class XgmnssbbZzsjmmxb_JsxmActivity {
    public static double qcyeHj;
    public static double bqfseHj;
    public static double bqydjseHj;
    public static double bqsjdjseHj;
    public static double qmyeHj;
}
