package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.app.Activity;

import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代开发票页面的取值工具
 */
public class YtdUtils {

    /** 值的文本；null 为 "" */
    public static String asString(Object value) {
        return value == null ? "" : value.toString();
    }

    public interface listener {
        void onLoaded(ArrayList<Map<String, Object>> tables);
    }

    /** 载入各代码表：按 names 的次序交给监听 {dname, data:[{code, text}..]} */
    public static void loadCodeTables(List<String> names, Activity activity, final listener listener) {
        List<Object> value = new ArrayList<Object>();
        for (String name : names) {
            Map<String, Object> table = new HashMap<String, Object>();
            table.put("dname", name.trim());
            value.add(table);
        }
        DMUtils.loadDictionary(activity, Collections.singletonMap("value", value), new DMUtils.InitData() {
            @Override
            public void onDataLoaded(Object data) {
                listener.onLoaded(new ArrayList<Map<String, Object>>((List<Map<String, Object>>) ((Map) data).get("value")));
            }
        });
    }
}
