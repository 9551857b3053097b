/*
 * Runs as an activity on the shared edit page and saves branch and partnership details into the
 * static mapFzjghzhbxx on ZgsfzmsqbFragment_main. No field is required, so an empty form saves
 * empty strings.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

/** 分支机构及合伙企业信息（以 Activity 打开）：存入 ZgsfzmsqbFragment_main.mapFzjghzhbxx */
public class ZgsfzmsqbFragment_fzjghzhb extends ZgsfzmsqbEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs by position with keys, eight entries each.
        fields = new int[]{R.id.et_fzjghzhb_jnfzjgmc, R.id.et_fzjghzhb_jnfzjgszd, R.id.et_fzjghzhb_jwfzjgmc, R.id.tv_fzjghzhb_jwfzjgszgjdq,
                R.id.et_fzjghzhb_hhqymc, R.id.et_fzjghzhb_hhqynsrsbh, R.id.et_fzjghzhb_hhqyszd, R.id.tv_fzjghzhb_hhqyszgjdq};
        keys = new String[]{ZgsfzmsqbCode.JNFZJGMC, ZgsfzmsqbCode.JNFZJGSZD, ZgsfzmsqbCode.JWFZJGMC, ZgsfzmsqbCode.JWFZJGSZGJDQ,
                ZgsfzmsqbCode.HHQYMC, ZgsfzmsqbCode.HHQYNSRSBH, ZgsfzmsqbCode.HHQYSZD, ZgsfzmsqbCode.HHQYSZGJDQ};
        // Both country pickers draw from the same gjhdqdata list returned by pickerItems.
        pickers = new int[]{R.id.tv_fzjghzhb_jwfzjgszgjdq, R.id.tv_fzjghzhb_hhqyszgjdq};
        open(R.layout.activity_zgsfzmsqb_fzjghzhb, "分支机构及合伙企业信息");
    }

    @Override
    Map<String, Object> target() {
        return ZgsfzmsqbFragment_main.mapFzjghzhbxx;
    }

    @Override
    List<Map<String, Object>> pickerItems(int viewId) {
        return ZgsfzmsqbFragment_main.gjhdqdata;
    }
}
