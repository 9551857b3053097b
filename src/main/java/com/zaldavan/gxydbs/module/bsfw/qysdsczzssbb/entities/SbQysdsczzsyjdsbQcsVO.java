/*
 * A serializable holder for the main-form values, kept as a string-to-string map. Each getter
 * reads its key and returns "0.00" when the key is absent. QysdsczzssbbActivity rebuilds this
 * object on every recompute, writes into getValues, and sends both the object and an XML rendering
 * of the map to the preview screen.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业所得税月（季）度预缴纳税申报表（A类）主表各栏（Bq 本期、Lj 本年累计），键为 getter 名去掉 get、首字母小写。
 */
public class SbQysdsczzsyjdsbQcsVO implements Serializable {
    /**
     * The single source for all getters. External writers reach it through getValues, not through
     * setters.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * Returns the live map. The activity also converts this same map to XML under a "form" key.
     */
    public Map<String, String> getValues() {
        return values;
    }

    /** 栏次的值；未填的金额栏为 0.00 */
    private String value(String key) {
        // The fallback covers only missing keys. A present key mapped to null returns null.
        return values.containsKey(key) ? values.get(key) : "0.00";
    }

    public String getByjsjybtsdseLj() { return value("byjsjybtsdseLj"); }
    public String getByjsjynsdseBq() { return value("byjsjynsdseBq"); }
    public String getByjsjynsdseLj() { return value("byjsjynsdseLj"); }
    public String getByjswjgqdyjsdseBq() { return value("byjswjgqdyjsdseBq"); }
    public String getByjswjgqdyjsdseLj() { return value("byjswjgqdyjsdseLj"); }
    public String getByjynsdseBq() { return value("byjynsdseBq"); }
    public String getByjynsdseLj() { return value("byjynsdseLj"); }
    public String getByjynssdeBq() { return value("byjynssdeBq"); }
    public String getByjynssdeLj() { return value("byjynssdeLj"); }
    public String getBzssrhsjjmynssdeBq() { return value("bzssrhsjjmynssdeBq"); }
    public String getBzssrhsjjmynssdeLj() { return value("bzssrhsjjmynssdeLj"); }
    public String getCzjzfpsdseBq() { return value("czjzfpsdseBq"); }
    public String getCzjzfpsdseLj() { return value("czjzfpsdseLj"); }
    public String getFzjgfpblLj() { return value("fzjgfpblLj"); }
    public String getFzjgfpsdseBq() { return value("fzjgfpsdseBq"); }
    public String getFzjgfpsdseLj() { return value("fzjgfpsdseLj"); }
    public String getFzjgyftsdseBq() { return value("fzjgyftsdseBq"); }
    public String getFzjgyftsdseLj() { return value("fzjgyftsdseLj"); }
    public String getJmsdseBq() { return value("jmsdseBq"); }
    public String getJmsdseLj() { return value("jmsdseLj"); }
    public String getLrzeBq() { return value("lrzeBq"); }
    public String getLrzeLj() { return value("lrzeLj"); }
    public String getMbyqndksBq() { return value("mbyqndksBq"); }
    public String getMbyqndksLj() { return value("mbyqndksLj"); }
    /**
     * Holds "Y" or "N" rather than an amount, yet still falls back to "0.00" when unset, just like
     * the amount fields.
     */
    public String getSfsyxxwlqy() { return value("sfsyxxwlqy"); }
    /**
     * Actual profit after flooring at 0. With 1,000,000 of profit, 100,000 exempt and a 50,000
     * offset, it reads 850,000.
     */
    public String getSjlreBq() { return value("sjlreBq"); }
    public String getSjlreLj() { return value("sjlreLj"); }
    public String getSjyyjsdseLj() { return value("sjyyjsdseLj"); }
    public String getSynsndynssdeLj() { return value("synsndynssdeLj"); }
    public String getTdywjsdynssdeBq() { return value("tdywjsdynssdeBq"); }
    public String getTdywjsdynssdeLj() { return value("tdywjsdynssdeLj"); }
    public String getTdywyjzsdseBq() { return value("tdywyjzsdseBq"); }
    public String getTdywyjzsdseLj() { return value("tdywyjzsdseLj"); }
    /**
     * Tax still due after the reduction and prior prepayments, floored at 0. The worked case gives
     * 22,500.
     */
    public String getYbtsdseLj() { return value("ybtsdseLj"); }
    /**
     * 25% of actual profit, for example 212,500 on 850,000.
     */
    public String getYnsdseBq() { return value("ynsdseBq"); }
    public String getYnsdseLj() { return value("ynsdseLj"); }
    public String getYqnddjzbqdjsdseBq() { return value("yqnddjzbqdjsdseBq"); }
    public String getYqnddjzbqdjsdseLj() { return value("yqnddjzbqdjsdseLj"); }
    public String getYycbBq() { return value("yycbBq"); }
    public String getYycbLj() { return value("yycbLj"); }
    public String getYysrBq() { return value("yysrBq"); }
    public String getYysrLj() { return value("yysrLj"); }
    public String getZjgdlscjybmyftsdseBq() { return value("zjgdlscjybmyftsdseBq"); }
    public String getZjgdlscjybmyftsdseLj() { return value("zjgdlscjybmyftsdseLj"); }
    public String getZjgljyftdsdse() { return value("zjgljyftdsdse"); }
    public String getZjgljyftdsdseBq() { return value("zjgljyftdsdseBq"); }
}
