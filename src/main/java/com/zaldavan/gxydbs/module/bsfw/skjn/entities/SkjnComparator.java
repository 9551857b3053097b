/*
 * Orders arrear rows held as maps by two keys, each compared as text.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn.entities;

import java.util.Comparator;
import java.util.Map;

/** 欠税列表的行序：缴款期限(jkqx)早的在前，同期限按应征凭证序号 */
public class SkjnComparator implements Comparator<Map<String, Object>> {

    @Override
    public int compare(Map<String, Object> a, Map<String, Object> b) {
        // String.valueOf turns a missing key into "null", so absent values still compare;
        // comparison is lexicographic, not numeric or by date.
        int byJkqx = String.valueOf(a.get("jkqx")).compareTo(String.valueOf(b.get("jkqx")));
        // Ties fall back to yzpzxh, also as text, so "10" sorts before "9".
        return byJkqx != 0 ? byJkqx : String.valueOf(a.get("yzpzxh")).compareTo(String.valueOf(b.get("yzpzxh")));
    }
}
