/*
 * Holds one process-wide set of state for the vehicle and vessel tax incentive cancellation pages:
 * fixed item codes, the item ID, the taxpayer's incentive list, the cancellation reason codes, and
 * the choice returned from the vehicle/vessel page. Each incentive entry's "clyhxx" and "cbyhxx"
 * values, when they are lists, hold the vehicles and vessels chosen for cancellation. Pages reach
 * the state through getInstance and read or replace the lists directly, so a list a getter returns
 * is the live one. isCheckPassed walks that same yhxxList to decide whether the form is complete.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 税收优惠资格取消（车船税）各页共用的状态：事项代码和 ID、纳税人的车船税优惠资格（yhxxList，各有其车船），
 * 取消原因代码表，以及选车船页交回的结果——所属优惠 yhpzuuid、editType（1 车辆，2 船舶）、所选车辆或船舶，
 * needRefresh 为 true 时填写页据此刷新。
 */
public class Ssyhzgqx_ccsConfig {

    /**
     * Eager singleton: every caller shares these fields, and values from one run stay for the next
     * unless a setter overwrites them.
     */
    private static final Ssyhzgqx_ccsConfig INSTANCE = new Ssyhzgqx_ccsConfig();

    private String sxid = "";
    private String sqrq = "";
    private boolean modifyMode;
    private boolean needRefresh;
    /**
     * Tells which kind of item the selection page edited: 1 for vehicles and 2 for vessels, the
     * same values the list adapter passes as "type".
     */
    private int editType;
    private String yhpzuuid = "";
    /**
     * Each map is one incentive qualification. Its nested "clyhxx" and "cbyhxx" lists are what
     * isCheckPassed inspects.
     */
    private List<Map<String, Object>> yhxxList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> qxyyList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> clyhxxList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> cbyhxxList = new ArrayList<Map<String, Object>>();

    public static Ssyhzgqx_ccsConfig getInstance() {
        return INSTANCE;
    }

    public String getTitle() {
        return "税收优惠资格取消（车船税）";
    }

    public String getSlswsxDm() {
        return "SLSXA031900251";
    }

    public String getLcswsxDm() {
        return "LCSXA031900251";
    }

    public String getDzbzdszlDm() {
        return "BDA0310251";
    }

    public String getSxid() {
        return sxid;
    }

    public void setSxid(String sxid) {
        this.sxid = sxid;
    }

    public void setSqrq(String sqrq) {
        this.sqrq = sqrq;
    }

    public void setModifyMode(boolean modifyMode) {
        this.modifyMode = modifyMode;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** 所选的每辆车、每艘船都有取消原因和停止享受日期 */
    public boolean isCheckPassed() {
        // Walks each qualification, then its vehicle list and its vessel list. A key whose value
        // is missing or is not a List is skipped, so a qualification with nothing chosen passes.
        // For example, one vehicle with qxyjMc "x" but tzxsrq "" makes the method return false at
        // once.
        for (Map<String, Object> yh : yhxxList) {
            for (String key : new String[]{"clyhxx", "cbyhxx"}) {
                if (yh.get(key) instanceof List) {
                    for (Map<String, Object> cc : (List<Map<String, Object>>) yh.get(key)) {
                        if (cc.get("qxyjMc") == null || "".equals(cc.get("qxyjMc")) || cc.get("tzxsrq") == null
                                || "".equals(cc.get("tzxsrq"))) {
                            return false;
                        }
                    }
                }
            }
        }
        // Also reached when yhxxList is empty, so an empty list counts as passed.
        return true;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public String getYhpzuuid() {
        return yhpzuuid;
    }

    public void setYhpzuuid(String yhpzuuid) {
        this.yhpzuuid = yhpzuuid;
    }

    public List<Map<String, Object>> getYhxxList() {
        return yhxxList;
    }

    public void setYhxxList(List<Map<String, Object>> yhxxList) {
        // Replaces the reference, so a list obtained earlier from getYhxxList no longer sees later
        // changes.
        this.yhxxList = yhxxList;
    }

    public List<Map<String, Object>> getQxyyList() {
        return qxyyList;
    }

    public void setQxyyList(List<Map<String, Object>> qxyyList) {
        this.qxyyList = qxyyList;
    }

    public List<Map<String, Object>> getClyhxxList() {
        return clyhxxList;
    }

    public void setClyhxxList(List<Map<String, Object>> clyhxxList) {
        this.clyhxxList = clyhxxList;
    }

    public List<Map<String, Object>> getCbyhxxList() {
        return cbyhxxList;
    }

    public void setCbyhxxList(List<Map<String, Object>> cbyhxxList) {
        this.cbyhxxList = cbyhxxList;
    }
}
