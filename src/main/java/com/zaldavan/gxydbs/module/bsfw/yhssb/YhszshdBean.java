/*
 * Plain mutable holder of eight properties, each read and written through a matching getter and
 * setter with no checks or conversions. Nothing ties the fields together or needs any call order.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

public class YhszshdBean {
    private String title;
    private String code;
    private String name;
    /**
     * Starts as an empty string, as does detail, so their getters return "" rather than null until
     * a setter is called; the other strings start null.
     */
    private String remark="";
    private String value;
    private String detail="";
    private String type;
    /**
     * Defaults to true; as a boxed Boolean it can still be set to null, which getEnabled then
     * returns as is.
     */
    private Boolean enabled = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
