/*
 * Holds the row keys shared by the adapter and the add page, so rows written by one are read by
 * the other.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq;

/** 被汇总缴纳机构场所一行的键（与税务端许可明细的字段同名） */
public class BhzjnjgcsCode {
    public static final String XKYXQQ = "xkyxqq";
    public static final String XKYXQZ = "xkyxqz";
    /** 状态：新增、修改、延续、删除 */
    public static final String ZT = "zt";
    public static final String NSRMC = "nsrmc";
    public static final String NSRSBH = "nsrsbh";
    public static final String SCJYDZ = "bhzrscjydz";
    public static final String ZGSWJGMC = "bhzrqysdszgswjgmc";
}
