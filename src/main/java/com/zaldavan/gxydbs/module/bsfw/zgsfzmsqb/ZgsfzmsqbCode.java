package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

/** 中国税收居民身份证明申请各页所填内容的键 */
public class ZgsfzmsqbCode {
    /** 纳税人英文名称 */
    public static final String NSRYWMC = "nsrywmc";
    /** 注册地址 */
    public static final String ZCDZ = "zcdz";
    /** 通讯地址 */
    public static final String TXDZ = "txdz";
    /** 企业联系电话 */
    public static final String QYLXDH = "qylxdh";
    /** 英文姓名 */
    public static final String YWXM = "ywxm";
    /** 证明所涉国家（地区），名称 */
    public static final String GJHDQSZ = "gjhdqsz";
    /** 申请年度 */
    public static final String SQND = "sqnd";
    /** 纳税年度 */
    public static final String NSND = "nsnd";
    /** 对方纳税人中文名称 */
    public static final String DFNSRMCZW = "dfnsrmczw";
    /** 对方纳税人识别号 */
    public static final String DYDFNSRSBH = "dydfnsrsbh";
    /** 批准文号 */
    public static final String PZWH = "pzwh";
    /** 实际管理机构所在地 */
    public static final String SJGLJGSZD = "sjgljgszd";
    /** 申请人或代理人 */
    public static final String SQRHDLR = "sqrhdlr";
    /** 对方税收居民身份证明有特殊要求：Boolean */
    public static final String DSSJMSFZMYSYTSYQ = "dssjmsfzmysytsyq";
    /** 拟享受协定名称 */
    public static final String NXSXDMC = "nxsxdmc";
    /** 拟享受协定条款 */
    public static final String NXSXDTK = "nxsxdtk";
    /** 拟享受协定待遇的收入金额 */
    public static final String NSXZDSRJE = "nsxzdsrje";
    /** 预计减免税额 */
    public static final String YJJMSJE = "yjjmsje";
    /** 主管税务机关名称 */
    public static final String ZGSWJMC = "zgswjmc";
    /** 是否为所存申请载入的行：Boolean */
    public static final String IS_LOADED = "is_loaded";
    /** 境内分支机构名称 */
    public static final String JNFZJGMC = "jnfzjgmc";
    /** 境内分支机构所在地 */
    public static final String JNFZJGSZD = "jnfzjgszd";
    /** 境外分支机构名称 */
    public static final String JWFZJGMC = "jwfzjgmc";
    /** 境外分支机构所在国家（地区），名称 */
    public static final String JWFZJGSZGJDQ = "jwfzjgszgjdq";
    /** 合伙企业名称 */
    public static final String HHQYMC = "hhqymc";
    /** 合伙企业纳税人识别号 */
    public static final String HHQYNSRSBH = "hhqynsrsbh";
    /** 合伙企业所在地 */
    public static final String HHQYSZD = "hhqyszd";
    /** 合伙企业所在国家（地区），名称 */
    public static final String HHQYSZGJDQ = "hhqyszgjdq";
}
