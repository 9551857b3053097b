/*
 * Hosts the certificate form and keeps its answers in static fields, which hold their values
 * across instances until the form or its list query overwrites them.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 非居民企业汇总申报企业所得税证明：承载填写页，并为 PDF 页保存所填内容——申报年度 sbnd、申报日期 sbrq、
 * 利润（亏损）总额 lrksze、完税截止日期 zzwsrq、被汇总企业清单 hzqdList（isXG 为 true 时各行为已申请过的
 * bhz* 键）、申请日期 netTime（税务端时间）。
 */
public class FjmqyhzsbqysdszmsqActivity extends BaseActivity {

    public static String sbnd = "";
    public static String sbrq = "";
    public static String lrksze = "";
    public static String zzwsrq = "";
    public static String netTime = "";
    /**
     * Boxed and set back to false whenever the member list is loaded.
     */
    public static Boolean isXG = false;
    public static List<Map<String, Object>> hzqdList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("非居民企业汇总申报企业所得税证明");
        // Adds the form only on first creation; a restored activity keeps its fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new FjmqyhzsbqysdszmsqFragment()).commit();
        }
    }
}
