/*
 * A serializable record of the person passed to GlobalVar.setBsrxx, all strings, null until set
 * and stored without checks. That call copies bsrxm and sfzjhm into the agent details, so changing
 * those fields afterwards leaves the agent details stale until setBsrxx runs again.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/** 当前办税人（实名办税时选定的人员） */
public class Bsrxx implements Serializable {
    private String djxh;
    private String nsrsbh;
    private String nsrmc;
    private String rysf;
    /**
     * sfzjlxDm is not copied by GlobalVar; only sfzjhm reaches the agent details.
     */
    private String sfzjlxDm;
    private String sfzjhm;
    private String bsrxm;

    public String getDjxh() {
        return djxh;
    }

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

    public String getRysf() {
        return rysf;
    }

    public void setRysf(String rysf) {
        this.rysf = rysf;
    }

    public String getSfzjlxDm() {
        return sfzjlxDm;
    }

    public void setSfzjlxDm(String sfzjlxDm) {
        this.sfzjlxDm = sfzjlxDm;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getBsrxm() {
        return bsrxm;
    }

    public void setBsrxm(String bsrxm) {
        this.bsrxm = bsrxm;
    }

}
