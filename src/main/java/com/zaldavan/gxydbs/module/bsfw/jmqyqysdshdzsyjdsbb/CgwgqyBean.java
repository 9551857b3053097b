/*
 * Groups four row types, one per table of the report, as static nested classes, so rows can be
 * created without an outer instance. JmqysdshdzsActivity keeps one static list per type, and
 * ClearAll empties them. Every value, including ratios and dates, is held as a String. Each class
 * exposes getters only, so the shown code never writes these fields.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import java.io.Serializable;

/**
 * 居民企业参股外国企业信息报告表的明细行
 */
public class CgwgqyBean implements Serializable {

    /** 股东明细（表一） */
    public static class GdmxBean implements Serializable {
        /**
         * Rows of this type live in JmqysdshdzsActivity.gdmxList. Because the class and all its
         * fields are Serializable, a row can be put into a Bundle or Intent as a whole.
         */
        private String cggdzwmc;
        private String cggdwwmc;
        private String jzdhcldzw;
        private String jzdhcldww;
        private String cglx;
        private String cgbl;
        private String qyfeqsrq;

        public String getCggdzwmc() {
            return cggdzwmc;
        }

        public String getCggdwwmc() {
            return cggdwwmc;
        }

        public String getJzdhcldzw() {
            return jzdhcldzw;
        }

        public String getJzdhcldww() {
            return jzdhcldww;
        }

        public String getCglx() {
            return cglx;
        }

        public String getCgbl() {
            return cgbl;
        }

        public String getQyfeqsrq() {
            return qyfeqsrq;
        }
    }

    /** 中国居民个人担任外国企业高管情况（表二） */
    public static class JmmxBean implements Serializable {
        /**
         * Rows of this type live in JmqysdshdzsActivity.jmmxList. rzrqq and rzrqz are kept as
         * separate strings, and nothing here checks their order.
         */
        private String zgmjgrxm;
        private String zgjnczd;
        private String sfzjlx;
        private String sfzjhm;
        private String zw;
        private String rzrqq;
        private String rzrqz;

        public String getZgmjgrxm() {
            return zgmjgrxm;
        }

        public String getZgjnczd() {
            return zgjnczd;
        }

        public String getSfzjlx() {
            return sfzjlx;
        }

        public String getSfzjhm() {
            return sfzjhm;
        }

        public String getZw() {
            return zw;
        }

        public String getRzrqq() {
            return rzrqq;
        }

        public String getRzrqz() {
            return rzrqz;
        }
    }

    /** 报告人收购外国企业股份情况（表三） */
    public static class SgwgqymxBean implements Serializable {
        /**
         * Rows of this type live in sgwgqygfmxList. sgqbgrzwgqycgfe and sghbgrzwgqycgfe are two
         * separate string values that are neither compared nor parsed here.
         */
        private String bsggflx;
        private String jyrq;
        private String sgfs;
        private String sgqbgrzwgqycgfe;
        private String sghbgrzwgqycgfe;

        public String getBsggflx() {
            return bsggflx;
        }

        public String getJyrq() {
            return jyrq;
        }

        public String getSgfs() {
            return sgfs;
        }

        public String getSgqbgrzwgqycgfe() {
            return sgqbgrzwgqycgfe;
        }

        public String getSghbgrzwgqycgfe() {
            return sghbgrzwgqycgfe;
        }
    }

    /** 报告人处置外国企业股份情况（表四） */
    public static class CzwgqymxBean implements Serializable {
        /**
         * Rows of this type live in czwgqygfmxList and mirror SgwgqymxBean field for field, with
         * cz in place of sg. The two types share no base class, so a change to one does not carry
         * over to the other.
         */
        private String bczgflx;
        private String czrq;
        private String czfs;
        private String czqbgrzwgqycgfe;
        private String czhbgrzwgqycgfe;

        public String getBczgflx() {
            return bczgflx;
        }

        public String getCzrq() {
            return czrq;
        }

        public String getCzfs() {
            return czfs;
        }

        public String getCzqbgrzwgqycgfe() {
            return czqbgrzwgqycgfe;
        }

        public String getCzhbgrzwgqycgfe() {
            return czhbgrzwgqycgfe;
        }
    }
}
