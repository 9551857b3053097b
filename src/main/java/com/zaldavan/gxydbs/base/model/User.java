/*
 * Serializable bean carrying the logged-in user's account and identity fields as plain strings,
 * with no logic beyond getters and setters. Other code reads it through GlobalVar.getUser_2.
 * PbUtils.getUserCode uses yhid and falls back to a taxpayer number when yhid is null.
 * SmbsUtils.queryStatus places zjhm inside its query text, so changes to those two fields reach
 * beyond this class.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/** 登录用户（yhxxVO）：自然人或单位用户的账号与身份信息 */
public class User implements Serializable {
    /**
     * A null yhid makes PbUtils.getUserCode treat the user as absent and return the taxpayer
     * number instead.
     */
    private String yhid;
    private String yhm;
    private String yhzcm;
    private String yhxm;
    private String nsrmc;
    private String nsrsbh;
    private String djxh;
    private String lxdh;
    private String sfzjhm;
    /**
     * Concatenated straight into the s parameter of SmbsUtils.queryStatus, so a null here is sent
     * as the text "null".
     */
    private String zjhm;
    private String zjzlDm;
    private String scdl;
    private String rztgbz;

    public String getYhid() {
        return yhid;
    }

    public void setYhid(String yhid) {
        this.yhid = yhid;
    }

    public String getYhm() {
        return yhm;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public String getYhzcm() {
        return yhzcm;
    }

    public void setYhzcm(String yhzcm) {
        this.yhzcm = yhzcm;
    }

    public String getYhxm() {
        return yhxm;
    }

    public void setYhxm(String yhxm) {
        this.yhxm = yhxm;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getNsrsbh() {
        return nsrsbh;
    }

    public void setNsrsbh(String nsrsbh) {
        this.nsrsbh = nsrsbh;
    }

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }

    public String getZjzlDm() {
        return zjzlDm;
    }

    public void setZjzlDm(String zjzlDm) {
        this.zjzlDm = zjzlDm;
    }

    public String getScdl() {
        return scdl;
    }

    public void setScdl(String scdl) {
        this.scdl = scdl;
    }

    public String getRztgbz() {
        return rztgbz;
    }

    public void setRztgbz(String rztgbz) {
        this.rztgbz = rztgbz;
    }

}
