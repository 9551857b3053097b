/*
 * Hosts CjrjybzjFragment and keeps skxxList, the tax allocation rows that YqtqyskfpbFragment
 * writes back by casting its activity. The fragment is added only when there is no saved state,
 * and the commit tolerates state loss.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 残疾人就业保障金申报：承载申报表；skxxList 为油气田企业税款分配表的各行
 */
public class CjrjybzjActivity extends BaseActivity {
    public List<Map<String, Object>> skxxList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, new CjrjybzjFragment()).commitAllowingStateLoss();
        }
    }
}
