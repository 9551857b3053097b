/*
 * Holds one record of twelve text values as a serializable plain data object. It can be filled
 * either through the no-argument constructor and the setters or in one call through the
 * all-argument constructor. All values are Strings with no parsing or checks, and no field depends
 * on another, so the order of setter calls does not matter.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import java.io.Serializable;

public class GtswrjcxxBean implements Serializable {
    /**
     * These fields are package-private and null until assigned, so code in the same package may
     * read or write them directly.
     */
    String gtfwcsl,gtfwccl,gtfwczl,ysgtfwpfl,zspm,zszm,dwse,yjje,jmje,jmxzDm,ybtse,yf;

    @Override
    public String toString() {
        // Prints each field as name='value' in declaration order; an unset jmje appears as
        // jmje='null'.
        return "GtswrjcxxBean{" +
                "gtfwcsl='" + gtfwcsl + '\'' +
                ", gtfwccl='" + gtfwccl + '\'' +
                ", gtfwczl='" + gtfwczl + '\'' +
                ", ysgtfwpfl='" + ysgtfwpfl + '\'' +
                ", zspm='" + zspm + '\'' +
                ", zszm='" + zszm + '\'' +
                ", dwse='" + dwse + '\'' +
                ", yjje='" + yjje + '\'' +
                ", jmje='" + jmje + '\'' +
                ", jmxzDm='" + jmxzDm + '\'' +
                ", ybtse='" + ybtse + '\'' +
                ", yf='" + yf + '\'' +
                '}';
    }

    public GtswrjcxxBean() {
    }

    /**
     * Arguments are taken in field declaration order. Since all of them are String, a swapped pair
     * still compiles and is stored in the wrong fields without any error.
     */
    public GtswrjcxxBean(String gtfwcsl, String gtfwccl, String gtfwczl, String ysgtfwpfl, String zspm, String zszm, String dwse, String yjje, String jmje, String jmxzDm, String ybtse, String yf) {
        this.gtfwcsl = gtfwcsl;
        this.gtfwccl = gtfwccl;
        this.gtfwczl = gtfwczl;
        this.ysgtfwpfl = ysgtfwpfl;
        this.zspm = zspm;
        this.zszm = zszm;
        this.dwse = dwse;
        this.yjje = yjje;
        this.jmje = jmje;
        this.jmxzDm = jmxzDm;
        this.ybtse = ybtse;
        this.yf = yf;
    }

    public String getGtfwcsl() {
        return gtfwcsl;
    }

    public void setGtfwcsl(String gtfwcsl) {
        this.gtfwcsl = gtfwcsl;
    }

    public String getGtfwccl() {
        return gtfwccl;
    }

    public void setGtfwccl(String gtfwccl) {
        this.gtfwccl = gtfwccl;
    }

    public String getGtfwczl() {
        return gtfwczl;
    }

    public void setGtfwczl(String gtfwczl) {
        this.gtfwczl = gtfwczl;
    }

    public String getYsgtfwpfl() {
        return ysgtfwpfl;
    }

    public void setYsgtfwpfl(String ysgtfwpfl) {
        this.ysgtfwpfl = ysgtfwpfl;
    }

    public String getZspm() {
        return zspm;
    }

    public void setZspm(String zspm) {
        this.zspm = zspm;
    }

    public String getZszm() {
        return zszm;
    }

    public void setZszm(String zszm) {
        this.zszm = zszm;
    }

    public String getDwse() {
        return dwse;
    }

    public void setDwse(String dwse) {
        this.dwse = dwse;
    }

    public String getYjje() {
        return yjje;
    }

    public void setYjje(String yjje) {
        this.yjje = yjje;
    }

    /**
     * Like every accessor here, these pass the value straight through, null included, with no
     * conversion.
     */
    public String getJmje() {
        return jmje;
    }

    public void setJmje(String jmje) {
        this.jmje = jmje;
    }

    public String getJmxzDm() {
        return jmxzDm;
    }

    public void setJmxzDm(String jmxzDm) {
        this.jmxzDm = jmxzDm;
    }

    public String getYbtse() {
        return ybtse;
    }

    public void setYbtse(String ybtse) {
        this.ybtse = ybtse;
    }

    public String getYf() {
        return yf;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }
}
