/*
 * Holds one social insurance arrears voucher and its detail rows, and totals their amounts. Both
 * totals walk nsrwqjxxGridlb, adding each row's amount string with NumberUtils.add starting from
 * 0. The voucher's own yjse and znjLrExt fields are not read by them. Being Serializable, a
 * voucher with its rows can be put into an Intent or Bundle.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities;

import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 社会保险费欠费：一张应征凭证(yzpzxh)及其明细(nsrwqjxxGridlb，ZSSbfQsxxGridlb 的行)。金额合计为各明细之和。
 */
public class Nsrwqjxx implements Serializable {
    private String yzpzxh;
    private String yzpzmxxh;
    private String zsuuid;
    private String skssswjgDm;
    private String ssqq;
    private String ssqz;
    private String jkqx;
    private double yjse;
    private double znjLrExt;
    /**
     * Must be set before getCountYbtse or getCountZnj is called, because both iterate it without a
     * null check. An empty list gives 0.
     */
    private List<NsrwqjxxInfo> nsrwqjxxGridlb;

    /** 欠费金额合计 */
    public double getCountYbtse() {
        // Folds each row's qfje into the running sum. For example, rows with qfje 100.50 and 20.25
        // give 120.75.
        Double sum = 0d;
        for (NsrwqjxxInfo info : nsrwqjxxGridlb) {
            sum = NumberUtils.add(sum, info.getQfje());
        }
        return sum;
    }

    /** 滞纳金合计 */
    public double getCountZnj() {
        // Same fold over znjje. For example, late fees 1.20 and 0.30 give 1.50.
        Double sum = 0d;
        for (NsrwqjxxInfo info : nsrwqjxxGridlb) {
            sum = NumberUtils.add(sum, info.getZnjje());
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

    /** 费款所属期起，即 ssqq */
    public String getSkssqq() {
        return ssqq;
    }

    /** 费款所属期止，即 ssqz */
    public String getSkssqz() {
        return ssqz;
    }

    public String getJkqx() {
        return jkqx;
    }

    public void setJkqx(String jkqx) {
        this.jkqx = jkqx;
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

    /** 社保费欠费明细一行；征收项目、品目翻译后存名称 */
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
        private String skssqq;
        private String skssqz;
        /**
         * Amounts are kept as text. The names qfje and znjje differ from the tax rows' ybtse and
         * znjLrExt, which is why SkjnJsfJkxqActivity picks the amount key by which one is present.
         */
        private String qfje;
        private String znjje;
        private String jkqx;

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

        public String getQfje() {
            return qfje;
        }

        public String getZnjje() {
            return znjje;
        }

        public String getJkqx() {
            return jkqx;
        }
    }
}
