/*
 * Holds one record of twenty-three text values as a serializable plain data object. It can be
 * filled piece by piece through the no-argument constructor and the setters, or in one call
 * through the all-argument constructor. Every value is a String, so any numbers or codes it
 * carries stay as text; nothing here parses, rounds or validates them, and conversion is left to
 * callers. No field depends on another, so setters may be called in any order and any field may
 * stay null.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import java.io.Serializable;

public class DqswrjcxxBean implements Serializable {
    /**
     * These fields are package-private, so other classes in the same package can read and write
     * them directly without the accessors; each one starts as null until it is assigned.
     */
    String fqpfl,scndz,wrwpfl,wrdls,jsjs,cwxs,pwxs,zspm,wrwdw,zszm,sybh,pfkmc,jmse,
            yjje,wrwpfljsffDm,zxbz,zxndz,zywrwlbDm,dwse,ybtse,wrdlz,jmxzDm,yf;

    @Override
    public String toString() {
        // Joins every field in declaration order as name='value'. A null field prints as 'null'
        // inside the quotes, so an unset yf gives yf='null', which looks the same as a field
        // holding the four-character text null.
        return "DqswrjcxxBean{" +
                "fqpfl='" + fqpfl + '\'' +
                ", scndz='" + scndz + '\'' +
                ", wrwpfl='" + wrwpfl + '\'' +
                ", wrdls='" + wrdls + '\'' +
                ", jsjs='" + jsjs + '\'' +
                ", cwxs='" + cwxs + '\'' +
                ", pwxs='" + pwxs + '\'' +
                ", zspm='" + zspm + '\'' +
                ", wrwdw='" + wrwdw + '\'' +
                ", zszm='" + zszm + '\'' +
                ", sybh='" + sybh + '\'' +
                ", pfkmc='" + pfkmc + '\'' +
                ", jmse='" + jmse + '\'' +
                ", yjje='" + yjje + '\'' +
                ", wrwpfljsffDm='" + wrwpfljsffDm + '\'' +
                ", zxbz='" + zxbz + '\'' +
                ", zxndz='" + zxndz + '\'' +
                ", zywrwlbDm='" + zywrwlbDm + '\'' +
                ", dwse='" + dwse + '\'' +
                ", ybtse='" + ybtse + '\'' +
                ", wrdlz='" + wrdlz + '\'' +
                ", jmxzDm='" + jmxzDm + '\'' +
                ", yf='" + yf + '\'' +
                '}';
    }

    /**
     * Leaves all twenty-three fields null, so a caller can create the instance first and fill it
     * later through the setters.
     */
    public DqswrjcxxBean() {
    }

    /**
     * The parameters follow the field declaration order exactly. Because all of them are String,
     * two swapped arguments still compile and are stored in the wrong fields without any error, so
     * keep this list in step with the fields when adding or reordering them.
     */
    public DqswrjcxxBean(String fqpfl, String scndz, String wrwpfl, String wrdls, String jsjs, String cwxs, String pwxs, String zspm, String wrwdw, String zszm, String sybh, String pfkmc, String jmse, String yjje, String wrwpfljsffDm, String zxbz, String zxndz, String zywrwlbDm, String dwse, String ybtse, String wrdlz, String jmxzDm, String yf) {
        this.fqpfl = fqpfl;
        this.scndz = scndz;
        this.wrwpfl = wrwpfl;
        this.wrdls = wrdls;
        this.jsjs = jsjs;
        this.cwxs = cwxs;
        this.pwxs = pwxs;
        this.zspm = zspm;
        this.wrwdw = wrwdw;
        this.zszm = zszm;
        this.sybh = sybh;
        this.pfkmc = pfkmc;
        this.jmse = jmse;
        this.yjje = yjje;
        this.wrwpfljsffDm = wrwpfljsffDm;
        this.zxbz = zxbz;
        this.zxndz = zxndz;
        this.zywrwlbDm = zywrwlbDm;
        this.dwse = dwse;
        this.ybtse = ybtse;
        this.wrdlz = wrdlz;
        this.jmxzDm = jmxzDm;
        this.yf = yf;
    }

    /**
     * Each accessor pair reads or replaces one field as it is, with no trimming or null check.
     */
    public String getFqpfl() {
        return fqpfl;
    }

    public void setFqpfl(String fqpfl) {
        this.fqpfl = fqpfl;
    }

    public String getScndz() {
        return scndz;
    }

    public void setScndz(String scndz) {
        this.scndz = scndz;
    }

    public String getWrwpfl() {
        return wrwpfl;
    }

    public void setWrwpfl(String wrwpfl) {
        this.wrwpfl = wrwpfl;
    }

    public String getWrdls() {
        return wrdls;
    }

    public void setWrdls(String wrdls) {
        this.wrdls = wrdls;
    }

    /**
     * The pwxs, cwxs and jsjs pairs appear here in the reverse of their declaration order, but
     * each one still maps to the field of the same name.
     */
    public String getPwxs() {
        return pwxs;
    }

    public void setPwxs(String pwxs) {
        this.pwxs = pwxs;
    }

    public String getCwxs() {
        return cwxs;
    }

    public void setCwxs(String cwxs) {
        this.cwxs = cwxs;
    }

    public String getJsjs() {
        return jsjs;
    }

    public void setJsjs(String jsjs) {
        this.jsjs = jsjs;
    }

    public String getZspm() {
        return zspm;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
    }

    public String getWrwdw() {
        return wrwdw;
    }

    public void setWrwdw(String wrwdw) {
        this.wrwdw = wrwdw;
    }

    public String getZszm() {
        return zszm;
    }

    public void setZszm(String zszm) {
        this.zszm = zszm;
    }

    public String getSybh() {
        return sybh;
    }

    public void setSybh(String sybh) {
        this.sybh = sybh;
    }

    public String getPfkmc() {
        return pfkmc;
    }

    public void setPfkmc(String pfkmc) {
        this.pfkmc = pfkmc;
    }

    public String getJmse() {
        return jmse;
    }

    public void setJmse(String jmse) {
        this.jmse = jmse;
    }

    public String getYjje() {
        return yjje;
    }

    public void setYjje(String yjje) {
        this.yjje = yjje;
    }

    public String getWrwpfljsffDm() {
        return wrwpfljsffDm;
    }

    public void setWrwpfljsffDm(String wrwpfljsffDm) {
        this.wrwpfljsffDm = wrwpfljsffDm;
    }

    public String getZxbz() {
        return zxbz;
    }

    public void setZxbz(String zxbz) {
        this.zxbz = zxbz;
    }

    public String getZxndz() {
        return zxndz;
    }

    public void setZxndz(String zxndz) {
        this.zxndz = zxndz;
    }

    public String getZywrwlbDm() {
        return zywrwlbDm;
    }

    public void setZywrwlbDm(String zywrwlbDm) {
        this.zywrwlbDm = zywrwlbDm;
    }

    public String getDwse() {
        return dwse;
    }

    public void setDwse(String dwse) {
        this.dwse = dwse;
    }

    public String getYbtse() {
        return ybtse;
    }

    public void setYbtse(String ybtse) {
        this.ybtse = ybtse;
    }

    public String getWrdlz() {
        return wrdlz;
    }

    public void setWrdlz(String wrdlz) {
        this.wrdlz = wrdlz;
    }

    public String getJmxzDm() {
        return jmxzDm;
    }

    public void setJmxzDm(String jmxzDm) {
        this.jmxzDm = jmxzDm;
    }

    public String getYf() {
        return yf;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }
}
