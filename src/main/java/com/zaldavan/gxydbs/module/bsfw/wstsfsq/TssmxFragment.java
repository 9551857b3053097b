/*
 * Connects the YjsfFragment base to static state shared with WstsfsqFragment. savedRows hands back
 * the last saved list and onSave replaces it, rebuilds the per-row flags and writes the formatted
 * total into WstsfsqFragment.bctsfehj.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.common.YjsfFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 误收退税（费）的明细：改已选各笔的退（抵）金额；所填各笔为 mxList，合计为 WstsfsqFragment.bctsfehj */
public class TssmxFragment extends YjsfFragment {

    /**
     * Static, so the saved rows outlive this fragment and are shared by every instance and
     * subclass until the next onSave.
     */
    public static List<Map<String, Object>> mxList = new ArrayList<Map<String, Object>>();
    /** 与 mxList 逐行对应的显示标志 */
    public static List<Map<String, Boolean>> isShow = new ArrayList<Map<String, Boolean>>();

    @Override
    protected List<Map<String, Object>> savedRows() {
        return mxList;
    }

    @Override
    protected void onSave(List<Map<String, Object>> chosen, double total) {
        // The reference is stored, not copied, so later changes to the chosen list show through
        // mxList.
        mxList = chosen;
        // Rebuilt with one {key: true} map per chosen row, so after a save isShow always has the
        // same size as mxList.
        isShow.clear();
        for (int i = 0; i < chosen.size(); i++) {
            Map<String, Boolean> show = new HashMap<String, Boolean>();
            show.put("key", true);
            isShow.add(show);
        }
        WstsfsqFragment.bctsfehj = NumberUtils.format(total);
    }
}
