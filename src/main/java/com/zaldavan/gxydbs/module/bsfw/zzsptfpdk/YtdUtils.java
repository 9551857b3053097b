/*
 * Wraps DMUtils code-table lookups so that results come back as maps under fixed keys. It also
 * provides two helpers that need no lookup: finding a name in a CxdmBean list and computing the 5%
 * tax. Every load method is asynchronous, so callers can read results only inside the listener
 * they pass in.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.app.Activity;

import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.Collections;
import android.content.Context;

import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代开发票页面的取值工具
 */
public class YtdUtils {

    /** 代码表加载结果：nr 名称（列表），dn 代码（CxdmBean 列表），listmap 行，或 nr 一个名称 */
    public interface newlistener {
        void onResult(Map<String, Object> map);
    }

    /** 值的文本；null 为 "" */
    public static String asString(Object value) {
        // Delegates to FwjgxxUtils.toText, the same conversion ZzsptfpdkActivity applies to its
        // intent extra.
        return FwjgxxUtils.getInstance().toText(value);
    }

    public interface listener {
        void onLoaded(ArrayList<Map<String, Object>> tables);
    }

    /** 载入各代码表：按 names 的次序交给监听 {dname, data:[{code, text}..]} */
    public static void loadCodeTables(List<String> names, Activity activity, final listener listener) {
        // Each requested table becomes a {dname: name} entry. Names are trimmed, so " dm_x " asks
        // for "dm_x".
        List<Object> value = new ArrayList<Object>();
        for (String name : names) {
            Map<String, Object> table = new HashMap<String, Object>();
            table.put("dname", name.trim());
            value.add(table);
        }
        // The request is wrapped as {value: [...]}, and the loaded data is read back from the same
        // value key.
        DMUtils.loadDictionary(activity, Collections.singletonMap("value", value), new DMUtils.InitData() {
            @Override
            public void onDataLoaded(Object data) {
                // A new ArrayList is a shallow copy: the list object is new, but the table maps
                // inside it are the loaded ones.
                listener.onLoaded(new ArrayList<Map<String, Object>>((List<Map<String, Object>>) ((Map) data).get("value")));
            }
        });
    }

    /** 代码表的名称与代码，追加到 names、codes 后交给监听（nr、dn） */
    public static void loadCodeNames(Context context, final List<String> names, final List<CxdmBean> codes, String table,
                                     final newlistener listener) {
        DMUtils.queryDmList(context, table, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                // Rows are appended to the caller's lists, not swapped in. Calling twice with the
                // same lists therefore duplicates entries, and the same list objects are handed
                // back under nr and dn.
                for (Map<String, Object> row : (List<Map<String, Object>>) result) {
                    CxdmBean bean = new CxdmBean();
                    bean.setCxDm(PbUtils.getString(row, "code"));
                    bean.setCxNr(PbUtils.getString(row, "text"));
                    names.add(bean.getCxNr());
                    codes.add(bean);
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("nr", names);
                map.put("dn", codes);
                listener.onResult(map);
            }
        });
    }

    /** 代码表的行（{code, text, 各列}），交给监听（listmap） */
    public static void loadCodeTable(Context context, String table, final newlistener listener) {
        DMUtils.queryDmList(context, table, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> map = new HashMap<String, Object>();
                // A null result becomes an empty list, so a listener never receives null under
                // listmap.
                map.put("listmap", result == null ? new ArrayList<Map<String, Object>>() : result);
                listener.onResult(map);
            }
        });
    }

    /** 代码表 table 中 column 为 code 的名称，交给监听（nr） */
    public static void lookupCodeName(Context context, String table, String code, String column, final newlistener listener) {
        DMUtils.getNameByCode(context, table, column, code, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("nr", result);
                listener.onResult(map);
            }
        });
    }

    /** codes 中 code 的名称；找不到为 "" */
    public static String getNameByCode(String code, List<CxdmBean> codes) {
        for (CxdmBean bean : codes) {
            // The first bean whose code equals code wins. A null code matches nothing and yields
            // "".
            if (bean.getCxDm().equals(code)) {
                return bean.getCxNr();
            }
        }
        return "";
    }

    /** 不动产出租的增值税：不含税金额 × 5% */
    public static String computeTax(String je) {
        // Multiplies by 0.05 through NumberUtils and formats the product; for example, je "1000"
        // gives the formatted form of 50.
        return NumberUtils.format(NumberUtils.multiply(je, 0.05));
    }
}
