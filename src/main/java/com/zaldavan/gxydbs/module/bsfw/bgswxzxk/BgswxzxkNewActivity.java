/*
 * Hosts the change-of-tax-administrative-licence form and keeps the entered data in static fields.
 * The form page writes these fields in next() and the PDF page reads them afterwards. The fragment
 * is added only on first creation, so after recreation the restored fragment is kept.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 变更税务行政许可：承载填写页，并为 PDF 页保存所填内容——
 * XZXKXX 为要变更的许可及变更项目、变更前后内容，DLRXX 为代理人，NSRXX/sqly 为申请理由，
 * netTime 为申请日期（税务端时间）。
 */
public class BgswxzxkNewActivity extends BaseActivity {

    public static Map<String, Object> XZXKXX = new HashMap<String, Object>();
    public static Map<String, Object> DLRXX = new HashMap<String, Object>();
    public static Map<String, Object> NSRXX = new HashMap<String, Object>();
    public static String sqly = "";
    public static String netTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("变更税务行政许可");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new BgswxzxkNewFragment()).commit();
        }
    }
}
