/*
 * Hosts ZzszyfpdkFragment in a container and keeps the form's data in static maps plus netTime.
 * Being static, they persist beyond this activity and are shared by all instances until something
 * overwrites them.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.ZzszyfpdkFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 自然人出租不动产专用发票代开：承载代开申请填写页（ZzszyfpdkFragment），并为 PDF 页保存所填内容——
 * SKFXX 收款方（出租人）、FKFXX 付款方（承租方）、LWHWXX 租赁服务一行，netTime 为申请日期（税务端时间）。
 */
public class ZjsrdkzpActivity extends BaseActivity {

    public static Map<String, Object> SKFXX = new HashMap<String, Object>();
    public static Map<String, Object> FKFXX = new HashMap<String, Object>();
    public static Map<String, Object> LWHWXX = new HashMap<String, Object>();
    public static String netTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("自然人出租不动产专用发票代开");
        // A restored activity already has its fragment back, so a new one is added only when there
        // is no saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new ZzszyfpdkFragment()).commit();
        }
    }
}
