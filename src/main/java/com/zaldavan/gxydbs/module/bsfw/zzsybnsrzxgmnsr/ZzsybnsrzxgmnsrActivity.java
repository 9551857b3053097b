/*
 * Hosts the form ZzsybnsrzxgmnsrFragment under its title. netTime is static; the fragment writes
 * the server time into it when the time arrives, and the PDF page reads it.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/** 增值税一般纳税人转登记小规模纳税人：承载填写页；netTime 为申请日期（税务端时间）。 */
public class ZzsybnsrzxgmnsrActivity extends BaseActivity {

    public static String netTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("增值税一般纳税人转登记小规模纳税人");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new ZzsybnsrzxgmnsrFragment()).commit();
        }
    }
}
