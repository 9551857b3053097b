/*
 * Row type for three-party agreement data: an empty outer holder with a nested serializable bean
 * of four string codes, each read and written through plain accessors.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn.entities;

import java.io.Serializable;

/** 三方协议信息（sfxyxxGrid） */
public class SfxyxxGridBean {

    /** 一条三方协议（sfxyxxGridlb 的一项）：银行营业网点、缴款账号、协议号、录入人 */
    public static class SfxyxxGrid implements Serializable {
        /**
         * No field has a default, so anything never set or never deserialized reads back as null.
         */
        private String yhyywdDm;
        private String jkzh;
        private String sfxyh;
        private String lrrDm;

        public String getYhyywdDm() {
            return yhyywdDm;
        }

        public void setYhyywdDm(String yhyywdDm) {
            this.yhyywdDm = yhyywdDm;
        }

        /**
         * jkzh has a getter but no setter, so code in this document can only read it.
         */
        public String getJkzh() {
            return jkzh;
        }

        public String getSfxyh() {
            return sfxyh;
        }

        public void setSfxyh(String sfxyh) {
            this.sfxyh = sfxyh;
        }

        public String getLrrDm() {
            return lrrDm;
        }

        public void setLrrDm(String lrrDm) {
            this.lrrDm = lrrDm;
        }
    }
}
