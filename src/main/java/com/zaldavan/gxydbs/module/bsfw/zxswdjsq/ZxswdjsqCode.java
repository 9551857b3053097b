package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

/** 注销税务登记申请各页所填内容的键 */
public class ZxswdjsqCode {
    /** 注销原因（名称） */
    public static final String ZXYY = "zxyy";
    /** 合并分立类型（名称） */
    public static final String HBLX = "hblx";
    /** 是否被吸收方：是/否 */
    public static final String SFBXSF = "sfbxsf";
    /** 注销原因说明 */
    public static final String ZXYYSM = "zxyysm";
    /** 迁达地行政区划（名称） */
    public static final String QDDXZQH = "qddxzqh";
    /** 迁达地行政区划代码 */
    public static final String QDDXZQH_DM = "qddxzqhDm";
    /** 迁达地主管税务机关代码 */
    public static final String QDDZGSWJG_DM = "qddzgswjgDm";
    /** 迁达地主管税务机关名称 */
    public static final String QDDZGSWJG_MC = "qddzgswjgMc";
    /** 生产经营地址 */
    public static final String SCJYDZ = "scjydz";
    /** 批准机关名称 */
    public static final String PZJGMC = "pzjgmc";
    /** 批准文号 */
    public static final String PZWH = "pzwh";
    /** 批准日期 */
    public static final String PZRQ = "pzrq";
    /** 合并后新纳税人识别号 */
    public static final String XNSRSBH = "xnsrsbh";
    /** 新纳税人名称 */
    public static final String XNSRMC = "xnsrmc";
    /** 新纳税人主管税务机关 */
    public static final String XNSRZGSWJG = "xnsrzgswjg";
    /** 税务证件种类代码 */
    public static final String SWZJZL_DM = "swzjzlDm";
    /** 税务证件种类名称 */
    public static final String SWZJZL_MC = "swzjzlMc";
    /** 税务证件号码 */
    public static final String SWZJHM = "swzjhm";
    /** 税务证件数量 */
    public static final String SWZJSL = "swzjsl";
    /** 其他税务资料种类 */
    public static final String QTSWZL_ZL = "qtswzlZl";
    /** 其他税务资料数量 */
    public static final String QTSWZL_SL = "qtswzlSl";
}
