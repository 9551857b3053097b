/*
 * Holds one refund application in memory: a base-info map, a list of detail rows and a
 * voucher-type list, each replaced whole by its setter. The public final strings are the base-info
 * key names, each equal to its own field name, so code.zhmc and "zhmc" address the same entry.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 入库减免退税申请所填的内容：基本信息（以下各键）、退税明细和凭证种类 */
public class RkjmdtssqCode {

    public final String yhyywdDm = "yhyywdDm";
    public final String zhmc = "zhmc";
    public final String yhzh = "yhzh";
    public final String yhmc = "yhmc";
    public final String tdsfyylxDm = "tdsfyylxDm";
    public final String dtsfyylx = "dtsfyylx";
    public final String tdsfyjwszg = "tdsfyjwszg";
    public final String ttsjlxDm = "ttsjlxDm";
    public final String tdsfsDm = "tdsfsDm";

    /**
     * The collections start empty, so the getters return a collection even before any setter runs;
     * the setters store the given reference.
     */
    private Map<String, Object> baseInfo = new HashMap<String, Object>();
    private List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> pzzlList = new ArrayList<Map<String, Object>>();

    public Map<String, Object> getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(Map<String, Object> baseInfo) {
        this.baseInfo = baseInfo;
    }

    public List<Map<String, Object>> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<Map<String, Object>> detailList) {
        this.detailList = detailList;
    }

    public void setPzzlList(List<Map<String, Object>> pzzlList) {
        this.pzzlList = pzzlList;
    }
}
