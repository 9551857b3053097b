/*
 * Configures the shared edit page for the applicant's basic information. It fills the parallel
 * field and key arrays, marks three entries required and one as a picker, then calls open(). That
 * call loads values from, and later saves them to, the static map on ZgsfzmsqbFragment_main.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/** 纳税人基本信息：存入 ZgsfzmsqbFragment_main.mapNsrjbxxLr */
public class ZgsfzmsqbActivity_Nsrjbxx extends ZgsfzmsqbEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fields[i] pairs with keys[i], so both arrays must keep the same length and order; the
        // last view is a CheckBox and is stored as a Boolean.
        fields = new int[]{R.id.et_nsrjbxx_nsrywmc, R.id.et_nsrjbxx_zcdz, R.id.et_nsrjbxx_txdz, R.id.et_nsrjbxx_qylxdh,
                R.id.et_nsrjbxx_ywxm, R.id.tv_nsrjbxx_gjhdqsz, R.id.et_nsrjbxx_sqnd, R.id.et_nsrjbxx_nsnd,
                R.id.et_nsrjbxx_dfnsrmczw, R.id.et_nsrjbxx_dydfnsrsbh, R.id.et_nsrjbxx_pzwh, R.id.et_nsrjbxx_sjgljgszd,
                R.id.et_nsrjbxx_sqrhdlr, R.id.cb_nsrjbxx_tsyq};
        keys = new String[]{ZgsfzmsqbCode.NSRYWMC, ZgsfzmsqbCode.ZCDZ, ZgsfzmsqbCode.TXDZ, ZgsfzmsqbCode.QYLXDH,
                ZgsfzmsqbCode.YWXM, ZgsfzmsqbCode.GJHDQSZ, ZgsfzmsqbCode.SQND, ZgsfzmsqbCode.NSND,
                ZgsfzmsqbCode.DFNSRMCZW, ZgsfzmsqbCode.DYDFNSRSBH, ZgsfzmsqbCode.PZWH, ZgsfzmsqbCode.SJGLJGSZD,
                ZgsfzmsqbCode.SQRHDLR, ZgsfzmsqbCode.DSSJMSFZMYSYTSYQ};
        required = new int[]{R.id.et_nsrjbxx_nsrywmc, R.id.tv_nsrjbxx_gjhdqsz, R.id.et_nsrjbxx_sqnd};
        pickers = new int[]{R.id.tv_nsrjbxx_gjhdqsz};
        // Must run after the arrays are assigned, since open() reads them immediately.
        open(R.layout.activity_zgsfzmsqb_nsrjbxx, "纳税人基本信息");
    }

    @Override
    Map<String, Object> target() {
        return ZgsfzmsqbFragment_main.mapNsrjbxxLr;
    }

    @Override
    List<Map<String, Object>> pickerItems(int viewId) {
        return ZgsfzmsqbFragment_main.gjhdqdata;
    }
}
