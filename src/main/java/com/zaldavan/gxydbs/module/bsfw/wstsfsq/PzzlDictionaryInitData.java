package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 凭证种类字典的加载
 */
class PzzlDictionaryInitData implements DMUtils.InitData {

    @Override
    public void onDataLoaded(Object responseData) {
    	// Cleared first, so a repeated load replaces the list instead of appending to it. The list
    	// object itself is kept.
    	WstsfsqFragment.dm_pz_pzzl.clear();
        Map<String, Object> dict = JSONUtils.jsonToMap(JSONUtils
                .toJson((Map<String, String>) responseData));
        List<Map<String, Object>> dmList = (ArrayList<Map<String, Object>>) dict
                .get("value");
        for (Map<String, Object> dm : dmList) {
            String dname = dm.get("dname").toString();
            List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) dm
                    .get("data");
            // Only the dm_pz_pzzl dictionary is taken, and any other entries in the response are
            // ignored.
            if (dname.equalsIgnoreCase("dm_pz_pzzl")) {
            	WstsfsqFragment.dm_pz_pzzl.addAll(data);
            }
        }
    }
}
