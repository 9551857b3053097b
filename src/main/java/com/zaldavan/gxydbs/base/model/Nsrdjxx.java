/*
 * A serializable record of 纳税人登记信息 with 29 string fields, each with a plain getter and setter.
 * Nothing is validated or trimmed, so any field may be null or empty and readers must handle both.
 * GlobalVar keeps one instance, set whole through setNsrdjxx and cleared to null by clearUserData,
 * so its getter can also return null. No serialVersionUID is declared, so Java derives one from
 * the class's members, and adding or removing a field changes it for serialized copies.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/** 纳税人登记信息（SwdjbxxVO） */
public class Nsrdjxx implements Serializable {
    /**
     * djxh, nsrsbh and nsrmc share names with Bsrxx fields, but GlobalVar sets the two objects
     * separately and nothing keeps them equal.
     */
    private String djxh;
    private String nsrsbh;
    private String nsrmc;
    private String nsrztDm;
    private String djzclxDm;
    private String dwlsgxDm;
    private String hyDm;
    private String djjgDm;
    private String jdxzDm;
    /**
     * zgswjDm and zgswjmc, like zgswskfjDm and zgswskfjmc, are separate fields; setting one of a
     * pair does not set the other.
     */
    private String zgswjDm;
    private String zgswjmc;
    private String zgswskfjDm;
    private String zgswskfjmc;
    private String ssglyDm;
    private String sjgsdq;
    private String scjydz;
    private String scjydyzbm;
    private String scjydlxdh;
    private String scjydzxzqhszDm;
    private String zcdzxzqhszDm;
    private String zcdlxdh;
    private String fddbrxm;
    private String fddbrsfzjlxDm;
    private String fddbrsfzjhm;
    private String fddbryddh;
    private String cwfzrxm;
    /**
     * bsrxm and bsrsfzjhm here are not what GlobalVar.fillExtras reads; it takes the agent details
     * from Bsrxx or User only.
     */
    private String bsrxm;
    /**
     * Named bsrsfzjzlDm, while Bsrxx uses sfzjlxDm and this class uses fddbrsfzjlxDm; copying
     * between them must map the names by hand.
     */
    private String bsrsfzjzlDm;
    private String bsrsfzjhm;

    /**
     * Getters return the stored reference as it is; a field never set returns null.
     */
    public String getDjxh() {
        return djxh;
    }

    /**
     * Setters keep whatever is passed, including null or empty strings, and overwrite the earlier
     * value.
     */
    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getNsrztDm() {
        return nsrztDm;
    }

    public void setNsrztDm(String nsrztDm) {
        this.nsrztDm = nsrztDm;
    }

    public String getDjzclxDm() {
        return djzclxDm;
    }

    public void setDjzclxDm(String djzclxDm) {
        this.djzclxDm = djzclxDm;
    }

    public String getDwlsgxDm() {
        return dwlsgxDm;
    }

    public void setDwlsgxDm(String dwlsgxDm) {
        this.dwlsgxDm = dwlsgxDm;
    }

    public String getHyDm() {
        return hyDm;
    }

    public void setHyDm(String hyDm) {
        this.hyDm = hyDm;
    }

    public String getDjjgDm() {
        return djjgDm;
    }

    public void setDjjgDm(String djjgDm) {
        this.djjgDm = djjgDm;
    }

    public String getJdxzDm() {
        return jdxzDm;
    }

    public void setJdxzDm(String jdxzDm) {
        this.jdxzDm = jdxzDm;
    }

    public String getZgswjDm() {
        return zgswjDm;
    }

    public void setZgswjDm(String zgswjDm) {
        this.zgswjDm = zgswjDm;
    }

    public String getZgswjmc() {
        return zgswjmc;
    }

    public void setZgswjmc(String zgswjmc) {
        this.zgswjmc = zgswjmc;
    }

    public String getZgswskfjDm() {
        return zgswskfjDm;
    }

    public void setZgswskfjDm(String zgswskfjDm) {
        this.zgswskfjDm = zgswskfjDm;
    }

    public String getZgswskfjmc() {
        return zgswskfjmc;
    }

    public void setZgswskfjmc(String zgswskfjmc) {
        this.zgswskfjmc = zgswskfjmc;
    }

    public String getSsglyDm() {
        return ssglyDm;
    }

    public void setSsglyDm(String ssglyDm) {
        this.ssglyDm = ssglyDm;
    }

    public String getSjgsdq() {
        return sjgsdq;
    }

    public void setSjgsdq(String sjgsdq) {
        this.sjgsdq = sjgsdq;
    }

    public String getScjydz() {
        return scjydz;
    }

    public void setScjydz(String scjydz) {
        this.scjydz = scjydz;
    }

    public String getScjydyzbm() {
        return scjydyzbm;
    }

    public void setScjydyzbm(String scjydyzbm) {
        this.scjydyzbm = scjydyzbm;
    }

    public String getScjydlxdh() {
        return scjydlxdh;
    }

    public void setScjydlxdh(String scjydlxdh) {
        this.scjydlxdh = scjydlxdh;
    }

    public String getScjydzxzqhszDm() {
        return scjydzxzqhszDm;
    }

    public void setScjydzxzqhszDm(String scjydzxzqhszDm) {
        this.scjydzxzqhszDm = scjydzxzqhszDm;
    }

    public String getZcdzxzqhszDm() {
        return zcdzxzqhszDm;
    }

    public void setZcdzxzqhszDm(String zcdzxzqhszDm) {
        this.zcdzxzqhszDm = zcdzxzqhszDm;
    }

    public String getZcdlxdh() {
        return zcdlxdh;
    }

    public void setZcdlxdh(String zcdlxdh) {
        this.zcdlxdh = zcdlxdh;
    }

    public String getFddbrxm() {
        return fddbrxm;
    }

    public void setFddbrxm(String fddbrxm) {
        this.fddbrxm = fddbrxm;
    }

    public String getFddbrsfzjlxDm() {
        return fddbrsfzjlxDm;
    }

    public void setFddbrsfzjlxDm(String fddbrsfzjlxDm) {
        this.fddbrsfzjlxDm = fddbrsfzjlxDm;
    }

    public String getFddbrsfzjhm() {
        return fddbrsfzjhm;
    }

    public void setFddbrsfzjhm(String fddbrsfzjhm) {
        this.fddbrsfzjhm = fddbrsfzjhm;
    }

    public String getFddbryddh() {
        return fddbryddh;
    }

    public void setFddbryddh(String fddbryddh) {
        this.fddbryddh = fddbryddh;
    }

    public String getCwfzrxm() {
        return cwfzrxm;
    }

    public void setCwfzrxm(String cwfzrxm) {
        this.cwfzrxm = cwfzrxm;
    }

    public String getBsrxm() {
        return bsrxm;
    }

    public void setBsrxm(String bsrxm) {
        this.bsrxm = bsrxm;
    }

    public String getBsrsfzjzlDm() {
        return bsrsfzjzlDm;
    }

    public void setBsrsfzjzlDm(String bsrsfzjzlDm) {
        this.bsrsfzjzlDm = bsrsfzjzlDm;
    }

    public String getBsrsfzjhm() {
        return bsrsfzjhm;
    }

    /**
     * Fields are private, so code outside the class sees only these accessors, and a new field
     * needs its own pair.
     */
    public void setBsrsfzjhm(String bsrsfzjhm) {
        this.bsrsfzjhm = bsrsfzjhm;
    }

}
