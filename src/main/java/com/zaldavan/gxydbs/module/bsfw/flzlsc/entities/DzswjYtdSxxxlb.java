/*
 * Holds one saved item from a response and is Serializable so it can travel in an Intent between
 * screens. Outside code can read only sxid, sxbt, nsrmc and xgrq, and no setters exist.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc.entities;

import java.io.Serializable;

/** 已保存的预填单事项（应答中的 dzswjYtdSxVO），带到预填单结果页；字段按应答中的名称填入 */
public class DzswjYtdSxxxlb implements Serializable {

    private String sxid;
    private String lcslid;
    private String sxbt;
    private String djxh;
    private String nsrsbh;
    private String nsrmc;
    private String slswsxDm;
    private String lcswsxDm;
    private String dzbzdszlDm;
    private String lrrq;
    private String xgrq;

    public String getSxid() {
        return sxid;
    }

    public String getSxbt() {
        return sxbt;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public String getXgrq() {
        return xgrq;
    }
}
