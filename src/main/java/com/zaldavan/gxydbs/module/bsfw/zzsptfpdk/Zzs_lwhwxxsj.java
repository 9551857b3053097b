/*
 * Holds one goods or service row as nine strings. It implements Serializable, so a row can be put
 * into a Bundle or an Intent. The constructor sets all nine values in a fixed order. xse, jsxj and
 * jldw have no getters here; xse and jsxj can be changed only through their setters or the
 * constructor.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import java.io.Serializable;

/** 个人不动产出租发票代开的一行货物或应税劳务：名称、规格型号、数量、单价、金额（含税）、扣除额等 */
public class Zzs_lwhwxxsj implements Serializable {

    private String hwlwmc;
    private String ggxh;
    private String hlsl;
    private String hldj;
    private String amount;
    private String kce;
    private String xse;
    private String jsxj;
    private String jldw;

    /**
     * All arguments are strings, so their order is what matters: hwlwmc, ggxh, hlsl, hldj, amount,
     * kce, xse, jsxj, jldw. LwhwxxFragment passes the same amount for amount, xse and jsxj.
     */
    public Zzs_lwhwxxsj(String hwlwmc, String ggxh, String hlsl, String hldj, String amount, String kce,
                        String xse, String jsxj, String jldw) {
        this.hwlwmc = hwlwmc;
        this.ggxh = ggxh;
        this.hlsl = hlsl;
        this.hldj = hldj;
        this.amount = amount;
        this.kce = kce;
        this.xse = xse;
        this.jsxj = jsxj;
        this.jldw = jldw;
    }

    public String getHwlwmc() {
        return hwlwmc;
    }

    public void setHwlwmc(String hwlwmc) {
        this.hwlwmc = hwlwmc;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public String getHlsl() {
        return hlsl;
    }

    public void setHlsl(String hlsl) {
        this.hlsl = hlsl;
    }

    public String getHldj() {
        return hldj;
    }

    public void setHldj(String hldj) {
        this.hldj = hldj;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getKce() {
        return kce;
    }

    public void setKce(String kce) {
        this.kce = kce;
    }

    public void setXse(String xse) {
        this.xse = xse;
    }

    public void setJsxj(String jsxj) {
        this.jsxj = jsxj;
    }
}
