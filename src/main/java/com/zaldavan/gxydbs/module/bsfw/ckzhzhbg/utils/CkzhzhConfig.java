/*
 * Holds the state of one deposit-account change application in a single shared instance: fixed
 * form codes, the saved application's sxid, the application date, the account list and the bank
 * code list. CkzhzhUtils clears it with reset and fills in the date, banks and accounts. sxid and
 * the account list can also be set from outside the package.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils;

import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans.yhzhxxBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 存款账户账号报告变更这一次办理的状态：事项代码、事项 ID、申请日期、纳税人的存款账户（yhzhxx）
 * 和可选的开户银行（yhyywd，{code, text}）。CkzhzhUtils 载入，MenuBSFW_CkzhzhbgFragment 填写。
 */
public class CkzhzhConfig {

    /**
     * There is one instance for the whole app, so every screen of an application reads and writes
     * the same lists.
     */
    private static final CkzhzhConfig INSTANCE = new CkzhzhConfig();

    private String sxid;
    private String sqrq;
    private List<yhzhxxBean> yhzhxx = new ArrayList<yhzhxxBean>();
    private List<Map<String, Object>> yhyywd = new ArrayList<Map<String, Object>>();

    public static CkzhzhConfig getInstance() {
        return INSTANCE;
    }

    /** 流程税务事项代码 */
    public String getSxDm() {
        return "LCSXA011009001";
    }

    /** 受理税务事项代码 */
    public String getSlswsxDm() {
        return "SLSXA011009001";
    }

    /** 事项名称 */
    public String getSxMc() {
        return "存款账户账号报告变更";
    }

    /** 电子表证单书种类代码 */
    public String getDzbzdszlDm() {
        return "BDA0110150";
    }

    /** 开始新的一次办理：清空上次所载所填 */
    void reset() {
        sxid = null;
        sqrq = null;
        // New lists are assigned instead of calling clear(), so a list handed out by an earlier
        // getYhzhxx keeps its old rows but is no longer the one the config holds.
        yhzhxx = new ArrayList<yhzhxxBean>();
        yhyywd = new ArrayList<Map<String, Object>>();
    }

    public String getSxid() {
        return sxid;
    }

    public void setSxid(String sxid) {
        this.sxid = sxid;
    }

    public String getSqrq() {
        return sqrq;
    }

    void setSqrq(String sqrq) {
        this.sqrq = sqrq;
    }

    public List<yhzhxxBean> getYhzhxx() {
        return yhzhxx;
    }

    public void setYhzhxx(List<yhzhxxBean> yhzhxx) {
        this.yhzhxx = yhzhxx;
    }

    public List<Map<String, Object>> getYhyywd() {
        return yhyywd;
    }

    void setYhyywd(List<Map<String, Object>> yhyywd) {
        this.yhyywd = yhyywd;
    }
}
