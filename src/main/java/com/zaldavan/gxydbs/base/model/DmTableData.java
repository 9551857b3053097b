/*
 * One code-table row as code and text strings; both are null until set, so a lookup by code must
 * handle null.
 */
package com.zaldavan.gxydbs.base.model;

import java.io.Serializable;

/** 代码表的一行：代码、名称 */
public class DmTableData implements Serializable {
    private String code;
    private String text;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
