/*
 * Hosts the fragment for a contract payment filing and holds the state that this module's
 * fragments share. The public lists and maps are filled and read by fragments through the
 * activity. The print-preview fragment reads jbxxForm, zfkxxxList, effectSxid and netDate, and
 * writes extra keys into jbxxForm. The string constants are the map keys those fragments use.
 * onCreate resolves the item id from the launching intent before any fragment reads it.
 */
package com.zaldavan.gxydbs.module.bsfw.jnjghgrfbgczyhlwhtkxzfqkba;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JnjghgrfbgczyhlwhtkxzfqkbaActivity extends BaseActivity {
    public static final String FKPZFS = "fkpzfs";
    public static final String LXDH = "lxdh";
    public static final String NSRJBR = "nsrjbr";
    public static final String BH = "bh";
    public static final String ZFRQ = "zfrq";
    public static final String ZFJE = "zfje";
    /**
     * The constant name says code but the stored key is "htbz", which is also the element name the
     * save request uses for each payment row's currency.
     */
    public static final String ZFBZ_DM = "htbz";
    public static final String ZFBZ_MC = "zfbzMc";
    public static final String SKRMC = "skrmc";
    public static final String KXXZMC = "kxxzmc";
    public static final String SFJFKPZFYJQBBSWJGBA_BZ = "sfjfkpzfyjqbbswjgbaBz";
    public static final String DZBZDS_DM="BDA0610192";
    public static final String CBSMC= "cbsmc";
    public static final String CBSNSRSBH="cbsnsrsbh";
    public static final String FBFNSRSBH="fbfnsrsbh";
    public static final String JEHJ="jehj"; //金额合计
    public static final String FBFMC="fbfmc";
    public static final String YBGBBH="ybgbbh";
    public static final String BGRQ="bgrq1";
    private JnjghgrfbgczyhlwhtkxzfqkbaFragment fragment;
    /**
     *      受理税务事项代码
     */
    public String slswsx_dm = "SLSXA061012003";
    /**
     *      流程税务事项代码
     */
    public String lcswsx_dm = "LCSXA061012004";
    /**
     *      用来存放境内机构和个人发包工程作业或劳务合同款项支付情况备案中的编号
     */
    public List<Map<String, Object>> bhList = new ArrayList<Map<String, Object>>();
    /**
     * One map per payment row, keyed by ZFRQ, ZFJE, ZFBZ_DM, ZFBZ_MC, SKRMC and KXXZMC. The
     * preview fragment walks it in order for both the preview grid and the save request.
     */
    public List<Map<String, Object>> zfkxxxList = new ArrayList<Map<String, Object>>();
    public Map<String, Object> jbxxForm = new HashMap<String, Object>();
    public String effectSxid = "";
    /**
     * Taken once when the activity is built. Later it is used as the entry date, the application
     * date and bgrq1, and it is sliced by character position for the year, month and day.
     */
    public String netDate = DateUtils.getCurrentDate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new JnjghgrfbgczyhlwhtkxzfqkbaFragment();
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores its own copy, so adding again would stack a second one.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.contanier, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        Bundle bundle = getIntent().getExtras();
        // Prefers the "wdysq_sxid" extra and falls back to "sxid" only when it is absent. If
        // neither is set, effectSxid becomes null and the preview fragment generates a fresh id.
        String key = (bundle.getString("wdysq_sxid") == null) ? "sxid" : "wdysq_sxid";
        effectSxid = bundle.getString(key);
    }
}
