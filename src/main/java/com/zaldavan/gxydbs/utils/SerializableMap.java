/*
 * Holds one map in a Serializable object for an Intent or Bundle; its values must be serializable
 * too.
 */
package com.zaldavan.gxydbs.utils;

import java.io.Serializable;
import java.util.Map;

/** 把一个 Map 放进 Bundle / Intent 传给下一个界面 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
