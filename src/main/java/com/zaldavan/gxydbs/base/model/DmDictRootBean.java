/*
 * Nests the reply shape given in the class comment: value holds one entry per table, each with its
 * dname and its DmTableData rows. Lists are null until set and kept by reference, so readers check
 * them before iterating.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;
import java.util.List;

/** 代码表查询结果：{value:[{dname, data:[{code, text}]}]} */
public class DmDictRootBean implements Serializable {
    private List<DmResponseResult> value;

    public List<DmResponseResult> getValue() {
        return value;
    }

    public void setValue(List<DmResponseResult> value) {
        this.value = value;
    }

    /** 一张代码表：表名与各行 */
    public static class DmResponseResult implements Serializable {
        private String dname;
        private List<DmTableData> data;

        public String getDname() {
            return dname;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }

        public List<DmTableData> getData() {
            return data;
        }

        public void setData(List<DmTableData> data) {
            this.data = data;
        }
    }
}
