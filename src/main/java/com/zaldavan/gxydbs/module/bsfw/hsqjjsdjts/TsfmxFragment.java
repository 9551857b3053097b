/*
 * Keeps the refund detail rows in a static list that outlives the fragment. savedRows hands the
 * last saved rows back to YjsfFragment, and onSave replaces the list and stores the formatted
 * total as hj in HsqjjsdjtsFragment.refundInfo.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.common.YjsfFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 汇算清缴结算多缴退税的明细：所填各笔为 tsfmxList，合计为 refundInfo 的 hj */
public class TsfmxFragment extends YjsfFragment {

    public static List<Map<String, Object>> tsfmxList = new ArrayList<Map<String, Object>>();

    @Override
    protected List<Map<String, Object>> savedRows() {
        return tsfmxList;
    }

    @Override
    protected void onSave(List<Map<String, Object>> chosen, double total) {
        tsfmxList = chosen;
        HsqjjsdjtsFragment.refundInfo.put("hj", NumberUtils.format(total));
    }
}
