/*
 * A plain serializable pair; both fields are null until set and accept any value, including null
 * or empty.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/** 代码项：代码与名称 */
public class CxdmBean implements Serializable {
    private String cxDm;
    private String cxNr;

    public String getCxDm() {
        return cxDm;
    }

    public void setCxDm(String cxDm) {
        this.cxDm = cxDm;
    }

    public String getCxNr() {
        return cxNr;
    }

    public void setCxNr(String cxNr) {
        this.cxNr = cxNr;
    }

}
