/*
 * Holds the attachment figures of a small-scale taxpayer's VAT return as strings in one map. Both
 * put and the named getters go through that map. put stores value.toString(), so a number put
 * under "ysxwP3KceQcye" comes back from getYsxwP3KceQcye as its text. A null value stays null, and
 * a key that was never put also reads as null.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 增值税纳税申报表（小规模纳税人）附列资料：3%、5% 征收率的服务扣除额与计税销售额，键同 getter 名。
 */
public class XgmnssbbFlzlBean implements Serializable {
    /**
     * Backs both the generic get/put pair and every named getter, so a key written through put is
     * readable through its getter only if the key string matches the getter's name exactly, first
     * letter lower-cased.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value == null ? null : value.toString());
    }

    public String getNsrmc() { return values.get("nsrmc"); }
    public String getSkssqq() { return values.get("skssqq"); }
    public String getSkssqz() { return values.get("skssqz"); }
    public String getTbrq() { return values.get("tbrq"); }
    public String getYsxwP3JsxseBhsxse() { return values.get("ysxwP3JsxseBhsxse"); }
    public String getYsxwP3JsxseBqkce() { return values.get("ysxwP3JsxseBqkce"); }
    public String getYsxwP3JsxseHsxse() { return values.get("ysxwP3JsxseHsxse"); }
    public String getYsxwP3JsxseQbhssr() { return values.get("ysxwP3JsxseQbhssr"); }
    public String getYsxwP3KceBqfse() { return values.get("ysxwP3KceBqfse"); }
    public String getYsxwP3KceBqkce() { return values.get("ysxwP3KceBqkce"); }
    public String getYsxwP3KceQcye() { return values.get("ysxwP3KceQcye"); }
    public String getYsxwP3KceQmye() { return values.get("ysxwP3KceQmye"); }
    public String getYsxwP5JsxseBhsxse() { return values.get("ysxwP5JsxseBhsxse"); }
    public String getYsxwP5JsxseBqkce() { return values.get("ysxwP5JsxseBqkce"); }
    public String getYsxwP5JsxseHsxse() { return values.get("ysxwP5JsxseHsxse"); }
    public String getYsxwP5JsxseQbhssr() { return values.get("ysxwP5JsxseQbhssr"); }
    public String getYsxwP5KceBqfse() { return values.get("ysxwP5KceBqfse"); }
    public String getYsxwP5KceBqkce() { return values.get("ysxwP5KceBqkce"); }
    public String getYsxwP5KceQcye() { return values.get("ysxwP5KceQcye"); }
    public String getYsxwP5KceQmye() { return values.get("ysxwP5KceQmye"); }
}
