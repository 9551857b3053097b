/*
 * Hosts JmqysdshdzsFragment and keeps, as statics, the taxpayer's name and identifier from
 * GlobalVar plus the report fields. Any screen of the flow can read them without having them
 * passed along.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.CgwgqyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 居民企业所得税（核定征收）申报：承载申报表；静态字段为附表“居民企业参股外国企业信息报告表”的内容，每次打开时清空
 */
public class JmqysdshdzsActivity extends BaseActivity {
    public static String qymc;
    public static String nsrsbh;
    public static String wgqymc_china;
    public static String wgqymc_english;
    public static String cld_china;
    public static String cld_english;
    public static String szgnssbh;
    public static String zyywlx;
    public static String bbrcgbl;
    public static List<CgwgqyBean.GdmxBean> gdmxList = new ArrayList<CgwgqyBean.GdmxBean>();
    public static List<CgwgqyBean.JmmxBean> jmmxList = new ArrayList<CgwgqyBean.JmmxBean>();
    public static List<CgwgqyBean.SgwgqymxBean> sgwgqygfmxList = new ArrayList<CgwgqyBean.SgwgqymxBean>();
    public static List<CgwgqyBean.CzwgqymxBean> czwgqygfmxList = new ArrayList<CgwgqyBean.CzwgqymxBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        if (getIntent().getExtras() != null) {
            changeTitle(getIntent().getExtras().getString("title"));
        }
        qymc = GlobalVar.getInstance().getNsrdjxx().getNsrmc();
        nsrsbh = GlobalVar.getInstance().getNsrdjxx().getNsrsbh();
        // Resets on a fresh start, and also after a recreation in which the statics were lost with
        // the process (wgqymc_china is null then), so the form fields are never null. A recreation
        // with the statics still alive keeps what was typed.
        if (savedInstanceState == null || wgqymc_china == null) {
            wgqymc_china = wgqymc_english = cld_china = cld_english = szgnssbh = zyywlx = bbrcgbl = "";
            gdmxList.clear();
            jmmxList.clear();
            sgwgqygfmxList.clear();
            czwgqygfmxList.clear();
        }
        // Runs only on a first start; on recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new JmqysdshdzsFragment()).commitAllowingStateLoss();
        }
    }
}
