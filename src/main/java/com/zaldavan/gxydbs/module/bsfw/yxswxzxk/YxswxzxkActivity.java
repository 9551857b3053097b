/*
 * Hosts YxswxzxkFragment and keeps the entered data in static fields, so the data outlives the
 * switch from that fragment to the next page.
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 延续税务行政许可：承载填写页，并为 PDF 页保存所填内容——
 * XZXKXX 为要延续的许可及延续有效期、理由，DLRXX 为代理人，netTime 为申请日期（税务端时间）。
 */
public class YxswxzxkActivity extends BaseActivity {

    public static Map<String, Object> XZXKXX = new HashMap<String, Object>();
    public static Map<String, Object> DLRXX = new HashMap<String, Object>();
    public static String netTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("延续税务行政许可");
        // Only a fresh start adds the fragment; on recreation the fragment manager restores it,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new YxswxzxkFragment()).commit();
        }
    }
}
