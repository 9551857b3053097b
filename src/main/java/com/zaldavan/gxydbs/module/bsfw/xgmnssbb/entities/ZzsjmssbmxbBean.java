/*
 * Holds one relief or exemption line of the VAT relief detail table as a string map. put stores
 * toString() of the value, or null for a null value. Each getter reads the key spelled like its
 * own name, so an unset key reads as null.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 增值税减免税申报明细表的一行：减税项目（ssjmxzDm、swsxDm、qcye、bqfse、bqydjse、bqsjdjse、qmye）或免税项目（swsxDm、mzzzsxmxse、msxsekcxmbqsjkcje、kchmsxse、mse）。
 */
public class ZzsjmssbmxbBean implements Serializable {
    /**
     * One map serves both row kinds, so the getters of the kind not filled simply return null.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value == null ? null : value.toString());
    }

    public String getBqfse() { return values.get("bqfse"); }
    public String getBqydjse() { return values.get("bqydjse"); }
    public String getBqsjdjse() { return values.get("bqsjdjse"); }
    public String getKchmsxse() { return values.get("kchmsxse"); }
    public String getMse() { return values.get("mse"); }
    public String getMsxsekcxmbqsjkcje() { return values.get("msxsekcxmbqsjkcje"); }
    public String getMzzzsxmxse() { return values.get("mzzzsxmxse"); }
    public String getQcye() { return values.get("qcye"); }
    public String getQmye() { return values.get("qmye"); }
    public String getSsjmxzDm() { return values.get("ssjmxzDm"); }
    public String getSwsxDm() { return values.get("swsxDm"); }
}
