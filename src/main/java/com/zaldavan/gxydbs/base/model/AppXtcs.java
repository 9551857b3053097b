/*
 * Holds system configuration values that Jackson maps from JSON, with one String field per key and
 * each field bound by @JsonProperty to the exact uppercase key it carries. Callers read values
 * through the getters, and many getters return a fixed fallback such as "N", "Y" or "5000" when
 * the field is null, while the stored field stays null. Only null triggers a fallback: an empty
 * string read from JSON is returned unchanged. Setters store their argument without checks, and
 * toString prints raw fields rather than getter results.
 */
package com.zaldavan.gxydbs.base.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/*
 * 系统配置实体
 * */
public class AppXtcs{
    /**
     * The annotation fixes the JSON key to this exact spelling, so renaming the Java field does
     * not change which key is read; every field below follows the same pattern. This field is not
     * printed by toString.
     */
    @JsonProperty("AES_KEY")
    private String AES_KEY;
    @JsonProperty("APPJGSF")
    private String APPJGSF;
    @JsonProperty("APPSIGNMD5")
    private String APPSIGNMD5;
    @JsonProperty("BXZZSXM")
    private String BXZZSXM;
    @JsonProperty("CXSJFW")
    private String CXSJFW;
    @JsonProperty("DLFS")
    private String DLFS;
    @JsonProperty("DQDEZXSBSFXGYSX")
    private String DQDEZXSBSFXGYSX;
    @JsonProperty("GRSDSKCE")
    private String GRSDSKCE;
    @JsonProperty("HQTZSJJG")
    private String HQTZSJJG;
    @JsonProperty("SFYX0SB")
    private String SFYX0SB;
    @JsonProperty("TYSBZSXMHQFS")
    private String TYSBZSXMHQFS;
    @JsonProperty("ZFPLSB")
    private String ZFPLSB;
    @JsonProperty("ZZFBQ")
    private String ZZFBQ;
    @JsonProperty("FLZLURL")
    private String FLZLURL;
    @JsonProperty("FTPURL")
    private String FTPURL;
    @JsonProperty("JBRLXDH")
    private String JBRLXDH;
    @JsonProperty("BLQX")
    private String BLQX;
    @JsonProperty("ZRRZCYZMQYBZ")
    private String ZRRZCYZMQYBZ;
    @JsonProperty("CGJKQXSFYXJK")
    private String CGJKQXSFYXJK;
    @JsonProperty("TZGGFL")
    private String TZGGFL;
    @JsonProperty("XGMRMM")
    private String XGMRMM;
    @JsonProperty("ZFSBBSJYZ")
    private String ZFSBBSJYZ;
    @JsonProperty("BXYSBZSPM")
    private String BXYSBZSPM;
    @JsonProperty("XNDSB")
    private String XNDSB;
    @JsonProperty("YQSB")
    private String YQSB;
    @JsonProperty("DLNSRZTJK")
    private String DLNSRZTJK;
    @JsonProperty("SFQYSM")
    private String SFQYSM;
    @JsonProperty("SFQYXFOCR")
    private String SFQYXFOCR;
    @JsonProperty("QYRXDH")
    private String QYRXDH;
    @JsonProperty("RXDHHM")
    private String RXDHHM;
    @JsonProperty("SFQYCXTJ")
    private String SFQYCXTJ;
    @JsonProperty("THIRDPAY_CONFIG")
    private String THIRDPAY_CONFIG;
    /**
     * Only toString masks this value; its getter returns it in full.
     */
    @JsonProperty("THIRDPAY_PRIVATE_KEY")
    private String THIRDPAY_PRIVATE_KEY;
    @JsonProperty("THIRDPAY_PUBLIC_KEY")
    private String THIRDPAY_PUBLIC_KEY;
    @JsonProperty("ZFPT_PUBLIC_KEY")
    private String ZFPT_PUBLIC_KEY;
    @JsonProperty("DWNSRWJMMYZMQYBZ")
    private String DWNSRWJMMYZMQYBZ;
    @JsonProperty("WSZMLX")
    private String WSZMLX;
    @JsonProperty("XYDJ")
    private String XYDJ;
    @JsonProperty("SSTX")
    private String SSTX;
    @JsonProperty("KJWSZMLX")
    private String KJWSZMLX;
    @JsonProperty("JLLC")
    private String JLLC;
    @JsonProperty("KJMS")
    private String KJMS;
    @JsonProperty("SFYXJK")
    private String SFYXJK;
    @JsonProperty("SFYXCGSSB")
    private String SFYXCGSSB;
    @JsonProperty("SFQYZRRDL")
    private String SFQYZRRDL;
    @JsonProperty("ZZSFPDKZSL")
    private String ZZSFPDKZSL;
    @JsonProperty("SFQYYJLSB")
    private String SFQYYJLSB;
    @JsonProperty("YQJS")
    private String YQJS;
    @JsonProperty("CXSSXBZ")
    private String CXSSXBZ;
    @JsonProperty("ZZSQZD")
    private String ZZSQZD;
    @JsonProperty("CS_ZZSYJSB_YZL")
    private String CS_ZZSYJSB_YZL;
    @JsonProperty("SMRZFS")
    private String SMRZFS;
    @JsonProperty("SFQYGAXTYZ")
    private String SFQYGAXTYZ;
    @JsonProperty("SFPJBS")
    private String SFPJBS;
    /**
     * Declared last and, like CXSSXBZ, left out of toString, so its value is visible only through
     * the getter.
     */
    @JsonProperty("ZKZPXX")
    private String ZKZPXX;


    /**
     * No fallback is applied, so this returns null when the key was absent from the JSON.
     */
    public String getZKZPXX() {
        return ZKZPXX;
    }

    public void setZKZPXX(String ZKZPXX) {
        this.ZKZPXX = ZKZPXX;
    }

    public String getCXSSXBZ() {
        return CXSSXBZ;
    }

    public void setCXSSXBZ(String CXSSXBZ) {
        this.CXSSXBZ = CXSSXBZ;
    }

    public String getSFPJBS() {
        return SFPJBS;
    }

    public void setSFPJBS(String SFPJBS) {
        this.SFPJBS = SFPJBS;
    }

    public String getSFQYGAXTYZ() {
        // Falls back to "N" only when the field is null. A stored "" or lowercase "n" is passed
        // through as is, so a caller testing equals("N") gets false for those.
        return SFQYGAXTYZ==null?"N":SFQYGAXTYZ;
    }

    /**
     * Stores the argument unchanged, and a null argument brings back the getter's "N" fallback.
     * The other setters behave the same way for their own fields.
     */
    public void setSFQYGAXTYZ(String SFQYGAXTYZ) {
        this.SFQYGAXTYZ = SFQYGAXTYZ;
    }

    public String getSMRZFS() {
        // Unlike the other fallbacks, this default is a JSON object text with the single key
        // smrzfs, so callers must parse it as JSON. A value supplied in the configuration must
        // have the same shape to be read the same way.
        return SMRZFS==null?"{\"smrzfs\":\"YL\"}":SMRZFS;
    }

    public void setSMRZFS(String SMRZFS) {
        this.SMRZFS = SMRZFS;
    }

    public String getZZSQZD() {
        return ZZSQZD;
    }

    public void setZZSQZD(String ZZSQZD) {
        this.ZZSQZD = ZZSQZD;
    }

    public String getSFQYYJLSB() {
        // Defaults to "Y" rather than "N", so an absent key counts as switched on here. The same
        // applies to YQSB, CGJKQXSFYXJK, DQDEZXSBSFXGYSX, ZZFBQ, SFYXJK and SFQYZRRDL.
        return SFQYYJLSB==null?"Y":SFQYYJLSB;
    }

    public void setSFQYYJLSB(String SFQYYJLSB) {
        this.SFQYYJLSB = SFQYYJLSB;
    }

    public String getYQJS() {
        return YQJS;
    }

    public void setYQJS(String YQJS) {
        this.YQJS = YQJS;
    }

    public String getWSZMLX() {
        return WSZMLX;
    }

    public void setWSZMLX(String WSZMLX) {
        this.WSZMLX = WSZMLX;
    }

    public String getSFYXCGSSB() {
        return SFYXCGSSB==null?"N":SFYXCGSSB;
    }

    public void setSFYXCGSSB(String SFYXCGSSB) {
        this.SFYXCGSSB = SFYXCGSSB;
    }

    /**
     * Returns the raw stored value with no fallback, so callers get null if the key was missing.
     */
    public String getAES_KEY() {
        return AES_KEY;
    }

    public void setAES_KEY(String AES_KEY) {
        this.AES_KEY = AES_KEY;
    }

    public String getKJWSZMLX() {
        return KJWSZMLX;
    }

    public void setKJWSZMLX(String KJWSZMLX) {
        this.KJWSZMLX = KJWSZMLX;
    }

    @Override
    public String toString() {
        // Reads fields directly, so a null field prints as null even when its getter would return
        // a fallback; for example, an unset CXSJFW prints CXSJFW='null' although getCXSJFW returns
        // "3". THIRDPAY_PRIVATE_KEY appears as **** whenever it is non-null, and as null
        // otherwise.
        return "AppXtcs{" +
                "APPJGSF='" + APPJGSF + '\'' +
                ", APPSIGNMD5='" + APPSIGNMD5 + '\'' +
                ", BXZZSXM='" + BXZZSXM + '\'' +
                ", CXSJFW='" + CXSJFW + '\'' +
                ", DLFS='" + DLFS + '\'' +
                ", DQDEZXSBSFXGYSX='" + DQDEZXSBSFXGYSX + '\'' +
                ", GRSDSKCE='" + GRSDSKCE + '\'' +
                ", HQTZSJJG='" + HQTZSJJG + '\'' +
                ", SFYX0SB='" + SFYX0SB + '\'' +
                ", TYSBZSXMHQFS='" + TYSBZSXMHQFS + '\'' +
                ", ZFPLSB='" + ZFPLSB + '\'' +
                ", ZZFBQ='" + ZZFBQ + '\'' +
                ", FLZLURL='" + FLZLURL + '\'' +
                ", FTPURL='" + FTPURL + '\'' +
                ", JBRLXDH='" + JBRLXDH + '\'' +
                ", BLQX='" + BLQX + '\'' +
                ", ZRRZCYZMQYBZ='" + ZRRZCYZMQYBZ + '\'' +
                ", CGJKQXSFYXJK='" + CGJKQXSFYXJK + '\'' +
                ", TZGGFL='" + TZGGFL + '\'' +
                ", XGMRMM='" + XGMRMM + '\'' +
                ", ZFSBBSJYZ='" + ZFSBBSJYZ + '\'' +
                ", BXYSBZSPM='" + BXYSBZSPM + '\'' +
                ", XNDSB='" + XNDSB + '\'' +
                ", YQSB='" + YQSB + '\'' +
                ", DLNSRZTJK='" + DLNSRZTJK + '\'' +
                ", SFQYSM='" + SFQYSM + '\'' +
                ", SFQYXFOCR='" + SFQYXFOCR + '\'' +
                ", QYRXDH='" + QYRXDH + '\'' +
                ", RXDHHM='" + RXDHHM + '\'' +
                ", SFQYCXTJ='" + SFQYCXTJ + '\'' +
                ", THIRDPAY_CONFIG='" + THIRDPAY_CONFIG + '\'' +
                ", THIRDPAY_PRIVATE_KEY='" + (THIRDPAY_PRIVATE_KEY == null ? null : "****") + '\'' +
                ", THIRDPAY_PUBLIC_KEY='" + THIRDPAY_PUBLIC_KEY + '\'' +
                ", ZFPT_PUBLIC_KEY='" + ZFPT_PUBLIC_KEY + '\'' +
                ", DWNSRWJMMYZMQYBZ='" + DWNSRWJMMYZMQYBZ + '\'' +
                ", WSZMLX='" + WSZMLX + '\'' +
                ", XYDJ='" + XYDJ + '\'' +
                ", SSTX='" + SSTX + '\'' +
                ", KJWSZMLX='" + KJWSZMLX + '\'' +
                ", JLLC='" + JLLC + '\'' +
                ", KJMS='" + KJMS + '\'' +
                ", SFYXJK='" + SFYXJK + '\'' +
                ", SFYXCGSSB='" + SFYXCGSSB + '\'' +
                ", SFQYZRRDL='" + SFQYZRRDL + '\'' +
                ", CS_ZZSYJSB_YZL='" + CS_ZZSYJSB_YZL + '\'' +
                ", ZZSFPDKZSL='" + ZZSFPDKZSL + '\'' +
                ", ZZSQZD='" + ZZSQZD + '\'' +
                ", SFPJBS='" + SFPJBS + '\'' +
                '}';
    }

    public String getJLLC() {
        return JLLC;
    }

    public void setJLLC(String JLLC) {
        this.JLLC = JLLC;
    }

    public String getKJMS() {
        return KJMS;
    }

    public void setKJMS(String KJMS) {
        this.KJMS = KJMS;
    }

    public String getSSTX() {
        return SSTX;
    }

    public void setSSTX(String SSTX) {
        this.SSTX = SSTX;
    }

    public String getXYDJ() {
        // Falls back to "N" when null; any other stored text, including "", is returned verbatim.
        return XYDJ==null?"N":XYDJ;
    }

    public void setXYDJ(String XYDJ) {
        this.XYDJ = XYDJ;
    }

    public String getTHIRDPAY_CONFIG() {
        return THIRDPAY_CONFIG;
    }

    public void setTHIRDPAY_CONFIG(String THIRDPAY_CONFIG) {
        this.THIRDPAY_CONFIG = THIRDPAY_CONFIG;
    }

    public String getTHIRDPAY_PRIVATE_KEY() {
        // Returns the key text as stored, with no masking; the **** in toString applies only to
        // that string.
        return THIRDPAY_PRIVATE_KEY;
    }

    public void setTHIRDPAY_PRIVATE_KEY(String THIRDPAY_PRIVATE_KEY) {
        this.THIRDPAY_PRIVATE_KEY = THIRDPAY_PRIVATE_KEY;
    }

    public String getTHIRDPAY_PUBLIC_KEY() {
        return THIRDPAY_PUBLIC_KEY;
    }

    public void setTHIRDPAY_PUBLIC_KEY(String THIRDPAY_PUBLIC_KEY) {
        this.THIRDPAY_PUBLIC_KEY = THIRDPAY_PUBLIC_KEY;
    }

    public String getZFPT_PUBLIC_KEY() {
        return ZFPT_PUBLIC_KEY;
    }

    public void setZFPT_PUBLIC_KEY(String ZFPT_PUBLIC_KEY) {
        this.ZFPT_PUBLIC_KEY = ZFPT_PUBLIC_KEY;
    }

    public String getSFQYCXTJ() {
        // Falls back to "N" when the field is null; values are compared elsewhere as plain
        // strings, so case matters.
        return SFQYCXTJ==null?"N":SFQYCXTJ;
    }

    public void setSFQYCXTJ(String SFQYCXTJ) {
        this.SFQYCXTJ = SFQYCXTJ;
    }

    public String getQYRXDH() {
        return QYRXDH;
    }

    public void setQYRXDH(String QYRXDH) {
        this.QYRXDH = QYRXDH;
    }

    public String getRXDHHM() {
        return RXDHHM;
    }

    public void setRXDHHM(String RXDHHM) {
        this.RXDHHM = RXDHHM;
    }

    public String getSFQYSM() {
        return SFQYSM==null?"N":SFQYSM;
    }

    public void setSFQYSM(String SFQYSM) {
        this.SFQYSM = SFQYSM;
    }

    public String getSFQYXFOCR() {
        return SFQYXFOCR==null?"N":SFQYXFOCR;
    }

    public void setSFQYXFOCR(String SFQYXFOCR) {
        this.SFQYXFOCR = SFQYXFOCR;
    }

    public String getDLNSRZTJK() {
        // The default literal ends with a space. Splitting it on commas gives 13 tokens, 01 to 12
        // followed by "99 " with the space kept, so an exact match against "99" fails unless the
        // token is trimmed.
        return DLNSRZTJK==null?"01,02,03,04,05,06,07,08,09,10,11,12,99 ":DLNSRZTJK;
    }

    public void setDLNSRZTJK(String DLNSRZTJK) {
        this.DLNSRZTJK = DLNSRZTJK;
    }

    public String getYQSB() {
        // Defaults to "Y" when the key is absent.
        return YQSB==null?"Y":YQSB;
    }

    public void setYQSB(String YQSB) {
        this.YQSB = YQSB;
    }

    public String getXNDSB() {
        return XNDSB==null?"N":XNDSB;
    }

    public void setXNDSB(String XNDSB) {
        this.XNDSB = XNDSB;
    }

    public String getBXYSBZSPM() {
        return BXYSBZSPM;
    }

    public void setBXYSBZSPM(String BXYSBZSPM) {
        this.BXYSBZSPM = BXYSBZSPM;
    }

    public String getZFSBBSJYZ() {
        // Defaults to "N" when the field is null.
        return ZFSBBSJYZ==null?"N":ZFSBBSJYZ;
    }

    public void setZFSBBSJYZ(String ZFSBBSJYZ) {
        this.ZFSBBSJYZ = ZFSBBSJYZ;
    }

    public String getXGMRMM() {
        return XGMRMM==null?"N":XGMRMM;
    }

    public void setXGMRMM(String XGMRMM) {
        this.XGMRMM = XGMRMM;
    }

    public String getTZGGFL() {
        return TZGGFL;
    }

    public void setTZGGFL(String TZGGFL) {
        this.TZGGFL = TZGGFL;
    }

    public String getCGJKQXSFYXJK() {
        // Defaults to "Y" when the field is null.
        return CGJKQXSFYXJK==null?"Y":CGJKQXSFYXJK;
    }

    public void setCGJKQXSFYXJK(String CGJKQXSFYXJK) {
        this.CGJKQXSFYXJK = CGJKQXSFYXJK;
    }

    public String getZRRZCYZMQYBZ() {
        return ZRRZCYZMQYBZ==null?"N":ZRRZCYZMQYBZ;
    }

    public void setZRRZCYZMQYBZ(String ZRRZCYZMQYBZ) {
        this.ZRRZCYZMQYBZ = ZRRZCYZMQYBZ;
    }

    public String getBLQX() {
        // The fallback "0" is a string. Integer.parseInt(getBLQX()) gives 0 when the key is unset,
        // and throws NumberFormatException if the stored text is not numeric, for example "".
        return BLQX==null?"0":BLQX;
    }

    public void setBLQX(String BLQX) {
        this.BLQX = BLQX;
    }

    public String getJBRLXDH() {
        return JBRLXDH;
    }

    public void setJBRLXDH(String JBRLXDH) {
        this.JBRLXDH = JBRLXDH;
    }

    public String getFTPURL() {
        return FTPURL;
    }

    public void setFTPURL(String FTPURL) {
        this.FTPURL = FTPURL;
    }

    public String getFLZLURL() {
        return FLZLURL;
    }

    public void setFLZLURL(String FLZLURL) {
        this.FLZLURL = FLZLURL;
    }

    public String getAPPJGSF() {
        return APPJGSF;
    }

    public void setAPPJGSF(String APPJGSF) {
        this.APPJGSF = APPJGSF;
    }

    public String getAPPSIGNMD5() {
        return APPSIGNMD5;
    }

    public void setAPPSIGNMD5(String APPSIGNMD5) {
        this.APPSIGNMD5 = APPSIGNMD5;
    }

    public String getBXZZSXM() {
        return BXZZSXM;
    }

    public void setBXZZSXM(String BXZZSXM) {
        this.BXZZSXM = BXZZSXM;
    }

    public String getCXSJFW() {
        // Returns the text "3" when unset; a caller that parses it gets 3, while a stored empty
        // string makes parsing throw.
        return CXSJFW==null?"3":CXSJFW;
    }

    public void setCXSJFW(String CXSJFW) {
        this.CXSJFW = CXSJFW;
    }

    public String getDLFS() {
        // The fallback keeps its leading zero, so string comparison with "1" fails even though
        // parsing "01" as an int yields 1. Stored values must use the same two-digit form for such
        // comparisons to match.
        return DLFS==null?"01":DLFS;
    }

    public void setDLFS(String DLFS) {
        this.DLFS = DLFS;
    }

    public String getDQDEZXSBSFXGYSX() {
        // Defaults to "Y" when the field is null.
        return DQDEZXSBSFXGYSX==null?"Y":DQDEZXSBSFXGYSX;
    }

    public void setDQDEZXSBSFXGYSX(String DQDEZXSBSFXGYSX) {
        this.DQDEZXSBSFXGYSX = DQDEZXSBSFXGYSX;
    }

    public String getGRSDSKCE() {
        // Falls back to the text "5000"; parsing gives 5000.
        return GRSDSKCE==null?"5000":GRSDSKCE;
    }

    public void setGRSDSKCE(String GRSDSKCE) {
        this.GRSDSKCE = GRSDSKCE;
    }

    public String getHQTZSJJG() {
        // Uses the same "5000" literal as getGRSDSKCE, but the two fields are set and defaulted
        // independently, so changing one leaves the other as it was.
        return HQTZSJJG==null?"5000":HQTZSJJG;
    }

    public void setHQTZSJJG(String HQTZSJJG) {
        this.HQTZSJJG = HQTZSJJG;
    }

    public String getSFYX0SB() {
        // Has no fallback and returns null when the key is absent, unlike getSFYXCGSSB, which
        // returns "N".
        return SFYX0SB;
    }

    public void setSFYX0SB(String SFYX0SB) {
        this.SFYX0SB = SFYX0SB;
    }

    public String getTYSBZSXMHQFS() {
        // The fallback is the one-character text "1".
        return TYSBZSXMHQFS==null?"1":TYSBZSXMHQFS;
    }

    public void setTYSBZSXMHQFS(String TYSBZSXMHQFS) {
        this.TYSBZSXMHQFS = TYSBZSXMHQFS;
    }

    public String getZFPLSB() {
        return ZFPLSB;
    }

    public void setZFPLSB(String ZFPLSB) {
        this.ZFPLSB = ZFPLSB;
    }

    public String getZZFBQ() {
        // Defaults to "Y" when the field is null.
        return ZZFBQ==null?"Y":ZZFBQ;
    }

    public void setZZFBQ(String ZZFBQ) {
        this.ZZFBQ = ZZFBQ;
    }

    public String getDWNSRWJMMYZMQYBZ() {
        return DWNSRWJMMYZMQYBZ;
    }

    public void setDWNSRWJMMYZMQYBZ(String DWNSRWJMMYZMQYBZ) {
        this.DWNSRWJMMYZMQYBZ = DWNSRWJMMYZMQYBZ;
    }

    public String getSFYXJK() {
        // Defaults to "Y" when the field is null.
        return SFYXJK==null?"Y":SFYXJK;
    }

    public void setSFYXJK(String SFYXJK) {
        this.SFYXJK = SFYXJK;
    }

    public String getSFQYZRRDL() {
        // Defaults to "Y" when the field is null.
        return SFQYZRRDL==null?"Y":SFQYZRRDL;
    }

    public void setSFQYZRRDL(String SFQYZRRDL) {
        this.SFQYZRRDL = SFQYZRRDL;
    }

    public String getZZSFPDKZSL() {
        // Returned as stored; null when the key is missing.
        return ZZSFPDKZSL;
    }

    public void setZZSFPDKZSL(String ZZSFPDKZSL) {
        this.ZZSFPDKZSL = ZZSFPDKZSL;
    }

    public String getCS_ZZSYJSB_YZL() {
        // The getter and setter names keep the underscores of the JSON key, and the value is
        // returned without a fallback, so callers see null when the key is absent.
        return CS_ZZSYJSB_YZL;
    }

    public void setCS_ZZSYJSB_YZL(String CS_ZZSYJSB_YZL) {
        this.CS_ZZSYJSB_YZL = CS_ZZSYJSB_YZL;
    }
}
