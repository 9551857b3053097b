/*
 * Edits the treaty name, clause and two amounts held in the first row of listSqkhssjmxgxx through
 * the shared edit page, adding a check that both amounts exceed zero.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.util.List;
import java.util.Map;

/** 申请开具税收居民相关信息：拟享受的协定、条款与金额（均须大于 0），存入 listSqkhssjmxgxx 的第一行 */
public class ZgsfzmsqbActivity_sqssjmkxxmx extends ZgsfzmsqbEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fields = new int[]{R.id.tv_sqssjmkxxmx_nxsxdmc, R.id.tv_sqssjmkxxmx_nxsxdtk, R.id.et_sqssjmkxxmx_nsxzdsrje, R.id.et_sqssjmkxxmx_yjjmsje};
        keys = new String[]{ZgsfzmsqbCode.NXSXDMC, ZgsfzmsqbCode.NXSXDTK, ZgsfzmsqbCode.NSXZDSRJE, ZgsfzmsqbCode.YJJMSJE};
        required = new int[]{R.id.tv_sqssjmkxxmx_nxsxdmc, R.id.tv_sqssjmkxxmx_nxsxdtk};
        pickers = new int[]{R.id.tv_sqssjmkxxmx_nxsxdmc, R.id.tv_sqssjmkxxmx_nxsxdtk};
        open(R.layout.activity_zgsfzmsqb_sqssjmkxxmx, "申请开具税收居民相关信息");
    }

    @Override
    boolean valid() {
        if (NumberUtils.toDouble(text(R.id.et_sqssjmkxxmx_nsxzdsrje)) <= 0 || NumberUtils.toDouble(text(R.id.et_sqssjmkxxmx_yjjmsje)) <= 0) {
            toast("金额须大于0");
            return false;
        }
        return true;
    }

    @Override
    Map<String, Object> target() {
        // The list must already hold a row, since List.get(0) throws on an empty list.
        return ZgsfzmsqbFragment_main.listSqkhssjmxgxx.get(0);
    }

    @Override
    List<Map<String, Object>> pickerItems(int viewId) {
        // Any picker other than the treaty name receives the clause list.
        return viewId == R.id.tv_sqssjmkxxmx_nxsxdmc ? ZgsfzmsqbFragment_main.xdmcdata : ZgsfzmsqbFragment_main.xdtkdata;
    }
}
