package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps only code-list entries whose text mentions 印花税 or 其他.
 */
class YhssfsbLnAcNewFragment$24 implements DMUtils.InitData {
    YhssfsbLnAcNewFragment fragment;

    @Override
    public void onDataLoaded(Object data) {
        Map map = (Map)data;
        // A null or empty map adds nothing.
        if(map != null && map.size() > 0) {
            // The JSON round trip yields plain maps and lists; the expected path is value[0].data,
            // a list of maps with text and code.
            ArrayList list = (ArrayList)((Map)((ArrayList)JSONUtils.jsonToMap(JSONUtils.toJson(map)).get("value")).get(0)).get("data");

            for(int i = 0; i < list.size(); ++i) {
                String text = (String)((Map)list.get(i)).get("text");
                if(text.contains("印花税") || text.contains("其他")) {
                    // Each kept entry adds one item to both cxNrList and cxdmList, so their
                    // positions stay in step.
                    this.fragment.cxNrList.add((String)((Map)list.get(i)).get("text"));
                    CxdmBean bean = new CxdmBean();
                    bean.setCxDm((String)((Map)list.get(i)).get("code"));
                    bean.setCxNr((String)((Map)list.get(i)).get("text"));
                    this.fragment.cxdmList.add(bean);
                }
            }

        }
    }
}
