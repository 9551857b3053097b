/*
 * Holds one unpaid tax voucher with its detail rows and computes the row totals shown for it.
 * Voucher-level fields describe the voucher (period, due date, filing date, codes), while the
 * amounts live on the rows as strings. getCountYbtse and getCountZnj fold those strings with
 * NumberUtils.add, starting from 0. The class and its rows are Serializable, so a voucher can
 * travel in Intent extras between screens.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn.entities;

import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 纳税人未缴清税费：一张应征凭证(yzpzxh)及其明细(nsrwqjxxGridlb)。金额合计为各明细之和。
 */
public class Nsrwqjxx implements Serializable {
    private String yzpzxh;
    private String yzpzmxxh;
    private String zsuuid;
    private String skssswjgDm;
    private String yzpzzl;
    private String sbfs;
    private String ssqq;
    private String ssqz;
    private String jkqx;
    private String nssbrq;
    /**
     * These voucher amounts are set-only. The totals below never read yjse or znjLrExt here; they
     * sum the rows instead, so setting these changes no total.
     */
    private double yjse;
    private double znjLrExt;
    /**
     * Must be set before either total is asked for, because both loops iterate it without a null
     * check. An empty list gives 0.
     */
    private List<NsrwqjxxInfo> nsrwqjxxGridlb;

    /** 应补(退)税额合计 */
    public double getCountYbtse() {
        // Folds each row's ybtse into the running sum. For example, rows with ybtse 300.00 and
        // 45.50 give 345.50.
        Double sum = 0d;
        for (NsrwqjxxInfo info : nsrwqjxxGridlb) {
            sum = NumberUtils.add(sum, info.getYbtse());
        }
        return sum;
    }

    /** 滞纳金合计 */
    public double getCountZnj() {
        Double sum = 0d;
        for (NsrwqjxxInfo info : nsrwqjxxGridlb) {
            // Same fold over znjLrExt. For example, late fees 2.10 and 0.90 give 3.00.
            sum = NumberUtils.add(sum, info.getZnjLrExt());
        }
        return sum;
    }

    public String getYzpzxh() {
        return yzpzxh;
    }

    public void setYzpzxh(String yzpzxh) {
        this.yzpzxh = yzpzxh;
    }

    public String getYzpzmxxh() {
        return yzpzmxxh;
    }

    public void setYzpzmxxh(String yzpzmxxh) {
        this.yzpzmxxh = yzpzmxxh;
    }

    public String getZsuuid() {
        return zsuuid;
    }

    public void setZsuuid(String zsuuid) {
        this.zsuuid = zsuuid;
    }

    public String getSkssswjgDm() {
        return skssswjgDm;
    }

    public void setSkssswjgDm(String skssswjgDm) {
        this.skssswjgDm = skssswjgDm;
    }

    public String getYzpzzl() {
        return yzpzzl;
    }

    public void setYzpzzl(String yzpzzl) {
        this.yzpzzl = yzpzzl;
    }

    public String getSbfs() {
        return sbfs;
    }

    public void setSbfs(String sbfs) {
        this.sbfs = sbfs;
    }

    public String getSsqq() {
        return ssqq;
    }

    public void setSsqq(String ssqq) {
        this.ssqq = ssqq;
    }

    public String getSsqz() {
        return ssqz;
    }

    public void setSsqz(String ssqz) {
        this.ssqz = ssqz;
    }

    /** 税款所属期起，即 ssqq */
    public String getSkssqq() {
        return ssqq;
    }

    /** 税款所属期止，即 ssqz */
    public String getSkssqz() {
        return ssqz;
    }

    public String getJkqx() {
        return jkqx;
    }

    public void setJkqx(String jkqx) {
        this.jkqx = jkqx;
    }

    public String getNssbrq() {
        return nssbrq;
    }

    public void setNssbrq(String nssbrq) {
        this.nssbrq = nssbrq;
    }

    public void setYjse(double yjse) {
        this.yjse = yjse;
    }

    public void setZnjLrExt(double znjLrExt) {
        this.znjLrExt = znjLrExt;
    }

    public List<NsrwqjxxInfo> getNsrwqjxxGridlb() {
        return nsrwqjxxGridlb;
    }

    public void setNsrwqjxxGridlb(List<NsrwqjxxInfo> nsrwqjxxGridlb) {
        this.nsrwqjxxGridlb = nsrwqjxxGridlb;
    }

    /** 欠税明细一行（nsrwqjxxGridlb 的一项）；四个代码字段翻译后存名称 */
    public static class NsrwqjxxInfo implements Serializable {
        /**
         * Rows are serialized along with the voucher, so this class must stay Serializable, or
         * writing the voucher throws NotSerializableException.
         */
        private String yzpzxh;
        private String yzpzmxxh;
        private String zsuuid;
        private String zsxmDm;
        private String zspmDm;
        private String sbfsDm;
        private String yzpzzlDm;
        private String skssqq;
        private String skssqz;
        /**
         * The amount and late fee are text. Their names ybtse and znjLrExt are the keys
         * SkjnJsfJkxqActivity looks for first, before qfje and znjje.
         */
        private String ybtse;
        private String znjLrExt;
        private String jkqx;
        /**
         * Unlike the four code fields, the remaining fields have getters only, and nothing in this
         * class sets them.
         */
        private String nssbrq;
        private String skssswjgDm;

        public String getZsxmDm() {
            return zsxmDm;
        }

        public void setZsxmDm(String zsxmDm) {
            this.zsxmDm = zsxmDm;
        }

        public String getZspmDm() {
            return zspmDm;
        }

        public void setZspmDm(String zspmDm) {
            this.zspmDm = zspmDm;
        }

        public String getSbfsDm() {
            return sbfsDm;
        }

        public void setSbfsDm(String sbfsDm) {
            this.sbfsDm = sbfsDm;
        }

        public String getYzpzzlDm() {
            return yzpzzlDm;
        }

        public void setYzpzzlDm(String yzpzzlDm) {
            this.yzpzzlDm = yzpzzlDm;
        }

        public String getYzpzxh() {
            return yzpzxh;
        }

        public String getYzpzmxxh() {
            return yzpzmxxh;
        }

        public String getZsuuid() {
            return zsuuid;
        }

        public String getSkssqq() {
            return skssqq;
        }

        public String getSkssqz() {
            return skssqz;
        }

        public String getYbtse() {
            return ybtse;
        }

        public String getZnjLrExt() {
            return znjLrExt;
        }

        public String getJkqx() {
            return jkqx;
        }

        public String getNssbrq() {
            return nssbrq;
        }

        public String getSkssswjgDm() {
            return skssswjgDm;
        }
    }
}
