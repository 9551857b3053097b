package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

    class ZzszyfpdkFragment$42 implements DMUtils.InitData {
        final ZzszyfpdkFragment fragment;

        ZzszyfpdkFragment$42(ZzszyfpdkFragment zzszyfpdkFragment) {
            this.fragment = zzszyfpdkFragment;
        }

        @Override
        public void initData(Object obj) {
            Map jsonResult = (Map) obj;
            // A null or empty response returns early. dictionaryTexts is left untouched and
            // onDictionaryLoaded is not called.
            if (jsonResult == null || jsonResult.size() <= 0) {
                return;
            }
            // The response is expected to hold "value" as a list whose first entry has a "data"
            // list of maps with "text". The texts are appended, not replaced.
            ArrayList resultList = (ArrayList) JSONUtils.jsonToMap(JSONUtils.toJson(jsonResult)).get("value");
            ArrayList<Map> paramList = (ArrayList) ((Map) resultList.get(0)).get("data");
            for (int i = 0; i < paramList.size(); i++) {
                this.fragment.dictionaryTexts.add((String) ((Map) paramList.get(i)).get("text"));
            }
            this.fragment.onDictionaryLoaded();
        }
    }
