/*
 * Serializable holder for one code-table request: a dname plus a list of parameter rows, each row
 * a map from field name to value, set and read only through plain accessors.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 代码表查询的一项：表名 dname 与查询条件 param */
public class RequestMapBean implements Serializable {
    private String dname;
    private List<Map<String, Object>> param;

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public List<Map<String, Object>> getParam() {
        return param;
    }

    public void setParam(List<Map<String, Object>> param) {
        this.param = param;
    }
}
