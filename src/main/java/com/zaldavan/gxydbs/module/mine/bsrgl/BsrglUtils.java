/*
 * Queries the D6666 service for the taxpayer's handler list and keeps a per-taxpayer handler
 * record as a JSON list of maps in SharedPreferences "bsr" under the key "bsrxx". queryBsrList
 * unwraps bsrxxGrid.bsrxxGridlb and always calls back: with an empty list when the grid is missing
 * and with null on error. queryBsrListForSmbs narrows that result to handlers already collected.
 * readBsrList, removeBsr and findByDjxh work on the stored list and match entries by the text of
 * their djxh; clearBsrxx combines them to drop the current taxpayer's entry on logout.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.google.gson.jpush.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 办税人管理：查询纳税人的办税人列表（含实名采集标志），本地保存的办税人（SharedPreferences "bsr" 的 "bsrxx"，
 * 每个纳税人一条）。
 */
public class BsrglUtils {

    /**
     * Listeners have to accept null, which queryBsrList passes when the request fails.
     */
    public interface OnListener {
        void onLoaded(List<Map<String, Object>> bsrList);
    }

    /**
     * 查询当前纳税人的办税人列表；查询失败时回调 null。
     */
    public static void queryBsrList(Activity activity, final OnListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Requires getNsrdjxx to be set, since its djxh is read without a check.
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        params.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYQYBSRXX");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(activity) {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> grid = (Map<String, Object>) ((Map<String, Object>) data).get("bsrxxGrid");
                // A missing bsrxxGrid is reported as an empty list, so null is left to mean the
                // request failed.
                listener.onLoaded(grid == null ? new ArrayList<Map<String, Object>>() : JSONUtils.getList(grid, "bsrxxGridlb"));
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // The base handler still handles the error before the listener receives null.
                super.onError(error, detail);
                listener.onLoaded(null);
            }
        });
    }

    /**
     * 实名办税用：只回调已实名采集的办税人。
     */
    public static void queryBsrListForSmbs(BaseActivity activity, final OnListener listener) {
        queryBsrList(activity, new OnListener() {
            @Override
            public void onLoaded(List<Map<String, Object>> bsrList) {
                List<Map<String, Object>> collected = new ArrayList<Map<String, Object>>();
                if (bsrList != null) {
                    for (Map<String, Object> bsr : bsrList) {
                        // Only a cjbz of exactly "Y" counts. On failure the listener gets an empty
                        // list rather than null, so this caller cannot tell a failed query from
                        // having no collected handlers.
                        if ("Y".equals(bsr.get("cjbz"))) {
                            collected.add(bsr);
                        }
                    }
                }
                listener.onLoaded(collected);
            }
        });
    }

    /**
     * 列表行：补上界面按地区读取的别名键（rylx/rysf 取 rysfDm，sfzjlx 取 sfzjlxDm，yhxm 取 ryxm）。
     */
    public static List<Map<String, Object>> convertBsrList(List<Map<String, Object>> bsrxxList) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (bsrxxList == null) {
            return list;
        }
        for (Map<String, Object> bsrxx : bsrxxList) {
            // Each row is copied into a LinkedHashMap, which leaves the input maps untouched and
            // keeps key order. Example: {rysfDm=03, ryxm=A} gains rylx=03, rysf=03, sfzjlx="" and
            // yhxm=A.
            Map<String, Object> row = new LinkedHashMap<String, Object>(bsrxx);
            putIfAbsent(row, "rylx", bsrxx.get("rysfDm"));
            putIfAbsent(row, "rysf", bsrxx.get("rysfDm"));
            putIfAbsent(row, "sfzjlx", bsrxx.get("sfzjlxDm"));
            putIfAbsent(row, "yhxm", bsrxx.get("ryxm"));
            list.add(row);
        }
        return list;
    }

    private static void putIfAbsent(Map<String, Object> row, String key, Object value) {
        // Only absent or null keys are filled, so existing values win; a null source value is
        // stored as an empty string.
        if (row.get(key) == null) {
            row.put(key, value == null ? "" : value);
        }
    }

    /**
     * 去掉与 bsr 同一纳税人（djxh）的本地办税人；list 为 null 时得到空列表。
     */
    public static List<Map<String, Object>> removeBsr(List<Map<String, Object>> list, Map bsr) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        if (list == null) {
            return result;
        }
        // Values are compared as text through String.valueOf, so the number 123 matches the string
        // "123". Two entries without djxh both become "null" and match each other.
        String djxh = String.valueOf(bsr.get("djxh"));
        for (Map<String, Object> item : list) {
            if (!djxh.equals(String.valueOf(item.get("djxh")))) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 本地保存的办税人列表（JSON），没有时为 null。
     */
    public static List<Map<String, Object>> readBsrList(String key, SharedPreferences sp) {
        // Empty or absent stored text yields null rather than an empty list; callers such as
        // removeBsr and findByDjxh handle that null.
        String json = sp.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSONUtils.toMapList(json);
    }

    public static Map<String, Object> findByDjxh(String djxh, List<Map<String, Object>> list) {
        if (list == null || djxh == null) {
            return null;
        }
        for (Map<String, Object> item : list) {
            if (djxh.equals(String.valueOf(item.get("djxh")))) {
                return item;
            }
        }
        return null;
    }

    /**
     * 退出时去掉当前纳税人本地保存的办税人。
     */
    public static void clearBsrxx(Context context) {
        if (GlobalVar.getInstance().getNsrdjxx() == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("bsr", Context.MODE_PRIVATE);
        Map<String, Object> current = new HashMap<String, Object>();
        current.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        // Reads, filters and rewrites the stored list; commit writes synchronously. If nothing was
        // stored, removeBsr turns null into an empty list and "[]" is written.
        sp.edit().putString("bsrxx", new Gson().toJson(removeBsr(readBsrList("bsrxx", sp), current))).commit();
    }
}
