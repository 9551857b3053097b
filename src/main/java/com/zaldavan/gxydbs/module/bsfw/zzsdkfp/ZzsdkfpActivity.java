/*
 * Hosts the shared application form ZzszyfpdkFragment under the ordinary-invoice title. Its static
 * fields hold what the user entered, for later pages to read: payee and payer maps, goods or
 * service rows, cargo transport information and the server-side application date. Because the
 * fields are static, they outlive this activity and keep their values from one application to the
 * next unless something clears them.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkfp;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.ZzszyfpdkFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税普通发票代开：承载代开申请填写页（ZzszyfpdkFragment），并为 PDF 页保存所填内容——
 * SKFXX 收款方（申请人）、FKFXX 付款方、LWHWXXLIST 货物或应税劳务行、HWYSXX/HWYSXXLIST 货物运输信息，
 * netTime 为申请日期（税务端时间）。
 */
public class ZzsdkfpActivity extends BaseActivity {

    public static Map<String, Object> SKFXX = new HashMap<String, Object>();
    public static Map<String, Object> FKFXX = new HashMap<String, Object>();
    public static Map<String, Object> HWYSXX = new HashMap<String, Object>();
    public static List<Map<String, Object>> LWHWXXLIST = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> HWYSXXLIST = new ArrayList<Map<String, Object>>();
    public static String netTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("增值税普通发票代开");
        // The fragment is added only on a first create, because on restore the fragment manager
        // brings the existing fragment back and adding it again would create a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new ZzszyfpdkFragment()).commit();
        }
    }
}
