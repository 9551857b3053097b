/*
 * Stores every main-form cell as text in one private map keyed by cell name. put converts each
 * value with toString, while get and the named getters read it back, so a key never put reads as
 * null. Each getter name is its key with the first letter raised and "get" in front; this naming
 * is what makes the keys written by compute in XgmnssbbActivity, and the key list copied by
 * preview, reach the named getters.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 增值税纳税申报表（适用于小规模纳税人）主表：表头与四列（本期/本年累计 × 货物及劳务/服务、不动产和无形资产）各栏，键为 getter 名去掉 get、首字母小写。
 */
public class XgmnssbbBean implements Serializable {
    /**
     * HashMap accepts null values, so put(key, null) reads back exactly like a missing key.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * preview() uses this generic read to copy a fixed key list into the form map; an unknown key
     * returns null.
     */
    public String get(String key) {
        return values.get(key);
    }

    /**
     * No formatting happens here: an Integer 5 is stored as "5", so callers format amounts first.
     */
    public void put(String key, Object value) {
        values.put(key, value == null ? null : value.toString());
    }

    /**
     * Both columns' Ckmsxse cells are always 0.00 after compute, for Bq and Lj alike.
     */
    public String getFwCkmsxseCkmsxseBq() { return values.get("fwCkmsxseCkmsxseBq"); }
    public String getFwCkmsxseCkmsxseLj() { return values.get("fwCkmsxseCkmsxseLj"); }
    public String getFwCkmsxseSkqjkjdptfpxseBq() { return values.get("fwCkmsxseSkqjkjdptfpxseBq"); }
    public String getFwCkmsxseSkqjkjdptfpxseLj() { return values.get("fwCkmsxseSkqjkjdptfpxseLj"); }
    /**
     * Hdxse is always 0.00.
     */
    public String getFwHdxseBq() { return values.get("fwHdxseBq"); }
    public String getFwHdxseLj() { return values.get("fwHdxseLj"); }
    /**
     * fwMsxseMsxse equals fwMsxseXwqymsxse because fw other-exempt is fixed at 0.00.
     */
    public String getFwMsxseMsxseBq() { return values.get("fwMsxseMsxseBq"); }
    public String getFwMsxseMsxseLj() { return values.get("fwMsxseMsxseLj"); }
    public String getFwMsxseQtmsxseBq() { return values.get("fwMsxseQtmsxseBq"); }
    public String getFwMsxseQtmsxseLj() { return values.get("fwMsxseQtmsxseLj"); }
    /**
     * Wdqzdxse is always 0.00.
     */
    public String getFwMsxseWdqzdxseBq() { return values.get("fwMsxseWdqzdxseBq"); }
    public String getFwMsxseWdqzdxseLj() { return values.get("fwMsxseWdqzdxseLj"); }
    /**
     * Holds fw3 + fw5 when exempt, e.g. 20000 + 10000 = 30000.00, else 0.00.
     */
    public String getFwMsxseXwqymsxseBq() { return values.get("fwMsxseXwqymsxseBq"); }
    public String getFwMsxseXwqymsxseLj() { return values.get("fwMsxseXwqymsxseLj"); }
    /**
     * Bqjnsejze is always 0.00.
     */
    public String getFwSkjsBqjnsejzeBq() { return values.get("fwSkjsBqjnsejzeBq"); }
    public String getFwSkjsBqjnsejzeLj() { return values.get("fwSkjsBqjnsejzeLj"); }
    /**
     * Bqmse always equals Xwqymse, since the other relief lines are zero.
     */
    public String getFwSkjsBqmseBq() { return values.get("fwSkjsBqmseBq"); }
    public String getFwSkjsBqmseLj() { return values.get("fwSkjsBqmseLj"); }
    /**
     * Bqybtse and Bqyjse have only Bq getters; compute also writes their Lj keys, which only get()
     * can reach.
     */
    public String getFwSkjsBqybtseBq() { return values.get("fwSkjsBqybtseBq"); }
    /**
     * fwSkjsBqyjseBq is the prepaid input that preview() compares against fwSkjsYnsehjBq.
     */
    public String getFwSkjsBqyjseBq() { return values.get("fwSkjsBqyjseBq"); }
    /**
     * Bqynse holds the computed tax when not exempt, and 0.00 when exempt.
     */
    public String getFwSkjsBqynseBq() { return values.get("fwSkjsBqynseBq"); }
    public String getFwSkjsBqynseLj() { return values.get("fwSkjsBqynseLj"); }
    /**
     * Hdynse and Wdqzdmse are always 0.00.
     */
    public String getFwSkjsHdynseBq() { return values.get("fwSkjsHdynseBq"); }
    public String getFwSkjsHdynseLj() { return values.get("fwSkjsHdynseLj"); }
    public String getFwSkjsWdqzdmseBq() { return values.get("fwSkjsWdqzdmseBq"); }
    public String getFwSkjsWdqzdmseLj() { return values.get("fwSkjsWdqzdmseLj"); }
    /**
     * Xwqymse holds the waived tax when exempt, else 0.00.
     */
    public String getFwSkjsXwqymseBq() { return values.get("fwSkjsXwqymseBq"); }
    public String getFwSkjsXwqymseLj() { return values.get("fwSkjsXwqymseLj"); }
    /**
     * Ynsehj always equals Bqynse; XgmnssbbActivity adds the fw and hwlw Bq values for its
     * summary.
     */
    public String getFwSkjsYnsehjBq() { return values.get("fwSkjsYnsehjBq"); }
    public String getFwSkjsYnsehjLj() { return values.get("fwSkjsYnsehjLj"); }
    public String getHwlwCkmsxseCkmsxseBq() { return values.get("hwlwCkmsxseCkmsxseBq"); }
    public String getHwlwCkmsxseCkmsxseLj() { return values.get("hwlwCkmsxseCkmsxseLj"); }
    public String getHwlwCkmsxseSkqjkjdptfpxseBq() { return values.get("hwlwCkmsxseSkqjkjdptfpxseBq"); }
    public String getHwlwCkmsxseSkqjkjdptfpxseLj() { return values.get("hwlwCkmsxseSkqjkjdptfpxseLj"); }
    /**
     * Both Gdzc cells are always 0.00.
     */
    public String getHwlwGdzcSkqjkjdptfpbhsxseBq() { return values.get("hwlwGdzcSkqjkjdptfpbhsxseBq"); }
    public String getHwlwGdzcSkqjkjdptfpbhsxseLj() { return values.get("hwlwGdzcSkqjkjdptfpbhsxseLj"); }
    public String getHwlwGdzcXssygdgdzcbhsxseBq() { return values.get("hwlwGdzcXssygdgdzcbhsxseBq"); }
    public String getHwlwGdzcXssygdgdzcbhsxseLj() { return values.get("hwlwGdzcXssygdgdzcbhsxseLj"); }
    public String getHwlwHdxseBq() { return values.get("hwlwHdxseBq"); }
    public String getHwlwHdxseLj() { return values.get("hwlwHdxseLj"); }
    public String getHwlwMsxseMsxseBq() { return values.get("hwlwMsxseMsxseBq"); }
    public String getHwlwMsxseMsxseLj() { return values.get("hwlwMsxseMsxseLj"); }
    /**
     * hwlwMsxseQtmsxse carries the other-exempt input, so hwlwMsxseMsxse = exempt sales + that
     * input.
     */
    public String getHwlwMsxseQtmsxseBq() { return values.get("hwlwMsxseQtmsxseBq"); }
    public String getHwlwMsxseQtmsxseLj() { return values.get("hwlwMsxseQtmsxseLj"); }
    public String getHwlwMsxseWdqzdxseBq() { return values.get("hwlwMsxseWdqzdxseBq"); }
    public String getHwlwMsxseWdqzdxseLj() { return values.get("hwlwMsxseWdqzdxseLj"); }
    public String getHwlwMsxseXwqymsxseBq() { return values.get("hwlwMsxseXwqymsxseBq"); }
    public String getHwlwMsxseXwqymsxseLj() { return values.get("hwlwMsxseXwqymsxseLj"); }
    public String getHwlwSkjsBqjnsejzeBq() { return values.get("hwlwSkjsBqjnsejzeBq"); }
    public String getHwlwSkjsBqjnsejzeLj() { return values.get("hwlwSkjsBqjnsejzeLj"); }
    public String getHwlwSkjsBqmseBq() { return values.get("hwlwSkjsBqmseBq"); }
    public String getHwlwSkjsBqmseLj() { return values.get("hwlwSkjsBqmseLj"); }
    /**
     * hwlwSkjsBqyjseBq is always 0.00, so the goods Bqybtse equals its Bqynse.
     */
    public String getHwlwSkjsBqybtseBq() { return values.get("hwlwSkjsBqybtseBq"); }
    public String getHwlwSkjsBqyjseBq() { return values.get("hwlwSkjsBqyjseBq"); }
    public String getHwlwSkjsBqynseBq() { return values.get("hwlwSkjsBqynseBq"); }
    public String getHwlwSkjsBqynseLj() { return values.get("hwlwSkjsBqynseLj"); }
    public String getHwlwSkjsHdynseBq() { return values.get("hwlwSkjsHdynseBq"); }
    public String getHwlwSkjsHdynseLj() { return values.get("hwlwSkjsHdynseLj"); }
    public String getHwlwSkjsWdqzdmseBq() { return values.get("hwlwSkjsWdqzdmseBq"); }
    public String getHwlwSkjsWdqzdmseLj() { return values.get("hwlwSkjsWdqzdmseLj"); }
    public String getHwlwSkjsXwqymseBq() { return values.get("hwlwSkjsXwqymseBq"); }
    public String getHwlwSkjsXwqymseLj() { return values.get("hwlwSkjsXwqymseLj"); }
    public String getHwlwSkjsYnsehjBq() { return values.get("hwlwSkjsYnsehjBq"); }
    public String getHwlwSkjsYnsehjLj() { return values.get("hwlwSkjsYnsehjLj"); }
    /**
     * Header cells: nsrmc and nsrsbh come from Nsrdjxx, skssqq and skssqz from the determination,
     * tbrq from DateUtils.getCurrentDate().
     */
    public String getNsrmc() { return values.get("nsrmc"); }
    public String getNsrsbh() { return values.get("nsrsbh"); }
    /**
     * The p3 and p5 breakdown cells are always 0.00.
     */
    public String getP3FwSkqjkjdptfpbhsxseBq() { return values.get("p3FwSkqjkjdptfpbhsxseBq"); }
    public String getP3FwSkqjkjdptfpbhsxseLj() { return values.get("p3FwSkqjkjdptfpbhsxseLj"); }
    public String getP3FwSwjgdkdzzszyfpbhsxseBq() { return values.get("p3FwSwjgdkdzzszyfpbhsxseBq"); }
    public String getP3FwSwjgdkdzzszyfpbhsxseLj() { return values.get("p3FwSwjgdkdzzszyfpbhsxseLj"); }
    /**
     * Yzzzsbhsxse holds the input when not exempt, e.g. fw3 20000 shows 20000.00, and 0.00 when
     * exempt.
     */
    public String getP3FwYzzzsbhsxseBq() { return values.get("p3FwYzzzsbhsxseBq"); }
    public String getP3FwYzzzsbhsxseLj() { return values.get("p3FwYzzzsbhsxseLj"); }
    public String getP3HwlwSkqjkjdptfpbhsxseBq() { return values.get("p3HwlwSkqjkjdptfpbhsxseBq"); }
    public String getP3HwlwSkqjkjdptfpbhsxseLj() { return values.get("p3HwlwSkqjkjdptfpbhsxseLj"); }
    public String getP3HwlwSwjgdkdzzszyfpbhsxseBq() { return values.get("p3HwlwSwjgdkdzzszyfpbhsxseBq"); }
    public String getP3HwlwSwjgdkdzzszyfpbhsxseLj() { return values.get("p3HwlwSwjgdkdzzszyfpbhsxseLj"); }
    public String getP3HwlwYzzzsbhsxseBq() { return values.get("p3HwlwYzzzsbhsxseBq"); }
    public String getP3HwlwYzzzsbhsxseLj() { return values.get("p3HwlwYzzzsbhsxseLj"); }
    public String getP5FwSkqjkjdptfpbhsxseBq() { return values.get("p5FwSkqjkjdptfpbhsxseBq"); }
    public String getP5FwSkqjkjdptfpbhsxseLj() { return values.get("p5FwSkqjkjdptfpbhsxseLj"); }
    public String getP5FwSwjgdkdzzszyfpbhsxseBq() { return values.get("p5FwSwjgdkdzzszyfpbhsxseBq"); }
    public String getP5FwSwjgdkdzzszyfpbhsxseLj() { return values.get("p5FwSwjgdkdzzszyfpbhsxseLj"); }
    public String getP5FwYzzzsbhsxseBq() { return values.get("p5FwYzzzsbhsxseBq"); }
    public String getP5FwYzzzsbhsxseLj() { return values.get("p5FwYzzzsbhsxseLj"); }
    /**
     * flzl() copies these three header cells, and nsrmc, into the attachment bean.
     */
    public String getSkssqq() { return values.get("skssqq"); }
    public String getSkssqz() { return values.get("skssqz"); }
    public String getTbrq() { return values.get("tbrq"); }
}
