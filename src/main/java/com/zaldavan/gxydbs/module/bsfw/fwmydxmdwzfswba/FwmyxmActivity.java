/*
 * Hosts the filing form and acts as its shared state. The fragment writes four maps here, and the
 * PDF step reads them back together with three fixed item codes and the server time. The maps are
 * created once per activity and filled in place, so a later pass through the form overwrites the
 * same keys rather than making new maps.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务贸易等项目对外支付税务备案：承载填写页（FwmyxmFragment），为 PDF 页保存所填的境内支付人、境外收款人、
 * 合同和支付明细信息，以及事项代码和申请日期（税务端时间）。
 */
public class FwmyxmActivity extends BaseActivity {

    private final Map<String, Object> jnzfrxxMap = new HashMap<String, Object>();
    private final Map<String, Object> jwskrMap = new HashMap<String, Object>();
    private final Map<String, Object> htxxMap = new HashMap<String, Object>();
    private final Map<String, Object> zfmxMap = new HashMap<String, Object>();
    private String serverTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("服务贸易等项目对外支付税务备案");
        // serverTime stays an empty string until this asynchronous callback fires, so a caller
        // that reads it earlier gets empty text.
        DateUtils.getServerTime(this, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                serverTime = time;
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new FwmyxmFragment()).commit();
        }
    }

    /**
     * Fixed codes for this one filing type, returned as constants and never read from the server.
     */
    public String getSlswsx_dm() {
        return "SLSXA051011001";
    }

    public String getLcswsx_dm() {
        return "LCSXA051011001";
    }

    public String getDzbzdszlDm() {
        return "BDA0510110";
    }

    public String getServerTime() {
        return serverTime;
    }

    /** 境内支付人：lxr, lxdh, dzhzs, xzqh, hkyh, hkyhmc, yhyywdDm, hkzh */
    public Map<String, Object> getJnzfrxxMap() {
        return jnzfrxxMap;
    }

    /** 境外收款人：jwskfmc, jwskfdz, jwskfssgjhdqszDm/Mc, shyy, shzh, jnwjgsfgl (Y/N) 及所付合同 */
    public Map<String, Object> getJwskrMap() {
        return jwskrMap;
    }

    /** 合同：bh, hthxymc, hthm, htzxqxq, htzxqxz */
    public Map<String, Object> getHtxxMap() {
        return htxxMap;
    }

    /** 支付明细：htxyhzfpzzje, htxyhzfzbzDm, hbmc, htxyhzfpzzfbz, yfje, bcfhje, yjfhrq */
    public Map<String, Object> getZfmxMap() {
        return zfmxMap;
    }
}
