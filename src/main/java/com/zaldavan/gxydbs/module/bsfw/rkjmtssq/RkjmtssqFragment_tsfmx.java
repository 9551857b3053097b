/*
 * Configures the shared YjsfFragment for refund details: amounts are read under bctsfe, and
 * earlier rows come from the application holder. Saving copies each row's item and item-detail
 * names to the *DmMc keys, then stores the chosen rows as the detail list.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import com.zaldavan.gxydbs.module.bsfw.common.YjsfFragment;

import java.util.List;
import java.util.Map;

/** 入库减免退税的明细：各笔所填退税额为 bctsfe，保存为 RkjmtssqFragment_main.getData() 的明细 */
public class RkjmtssqFragment_tsfmx extends YjsfFragment {

    public RkjmtssqFragment_tsfmx() {
        amountKey = "bctsfe";
    }

    @Override
    protected List<Map<String, Object>> savedRows() {
        return RkjmtssqFragment_main.getData().getDetailList();
    }

    @Override
    protected void onSave(List<Map<String, Object>> chosen, double total) {
        for (Map<String, Object> row : chosen) {
            // The names are copied into the same row maps that are then stored, so both the Mc and
            // DmMc keys end up on each saved row.
            row.put("zsxmDmMc", row.get("zsxmMc"));
            row.put("zspmDmMc", row.get("zspmMc"));
        }
        RkjmtssqFragment_main.getData().setDetailList(chosen);
    }
}
