/*
 * Hosts the enterprise income tax relief filing form in a fragment container and records the
 * incoming application id in a static field before the form is added.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 企业所得税减免备案：承载填写页 QysdsjmbaDetailFragment。sxid 为所办事项的 ID，有时 PDF 页以它保存
 * （从我的申请进入时为该申请的 wdysq_sxid，以同一事项重新保存）；为空时 PDF 页另取新 ID。
 */
public class QysdsjmbaActivity extends BaseActivity {

    public static String sxid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        changeTitle("企业所得税减免备案");
        // The id is reset on every creation, so a missing extra clears any value left from an
        // earlier launch to the empty string the form treats as a new filing.
        sxid = getIntent().getStringExtra("wdysq_sxid") == null ? "" : getIntent().getStringExtra("wdysq_sxid");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new QysdsjmbaDetailFragment()).commit();
        }
    }
}
