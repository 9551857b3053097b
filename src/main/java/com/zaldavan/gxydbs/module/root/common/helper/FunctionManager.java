package com.zaldavan.gxydbs.module.root.common.helper;

import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;
import com.zaldavan.gxydbs.module.bsfw.yxswxzxk.YxswxzxkActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.ZzsptfpdkActivity;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.ZzszyfpdkActivity;
import com.zaldavan.gxydbs.module.mine.wddb.WddbActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能表：功能编号(gnId) -> 页面(Activity 或 Fragment 类)、名称、是否需要登录。
 * 菜单配置中每一节的值是以逗号分隔的 gnId，如 "9001,9002"。
 */
public class FunctionManager {

    private static final Map<String, Object[]> FUNCTIONS = new HashMap<>();

    static {
        FUNCTIONS.put("9001", new Object[]{WddbActivity.class, "我的待办", true});
        FUNCTIONS.put("9002", new Object[]{MenuOneSbzfFragment.class, "申报作废", true});
        FUNCTIONS.put("9003", new Object[]{YxswxzxkActivity.class, "延续税务行政许可", true});
        // 发票代开
        FUNCTIONS.put("9200", new Object[]{ZzsdkfpActivity.class, "增值税普通发票代开", true});
        FUNCTIONS.put("9201", new Object[]{ZzsdkzpActivity.class, "增值税专用发票代开", true});
        FUNCTIONS.put("9202", new Object[]{ZjsrdkfpActivity.class, "自然人出租不动产普通发票代开", true});
        FUNCTIONS.put("9203", new Object[]{ZjsrdkzpActivity.class, "自然人出租不动产专用发票代开", true});
        FUNCTIONS.put("9204", new Object[]{ZzsptfpdkActivity.class, "个人不动产出租增值税普通发票代开", true});
        FUNCTIONS.put("9205", new Object[]{ZzszyfpdkActivity.class, "个人不动产出租增值税专用发票代开", true});
        // 申报：功能编号同我的待办的税种分类；表单尚未在本程序中的，页面为 null
        FUNCTIONS.put("2038", new Object[]{null, "增值税申报", true});
        FUNCTIONS.put("2193", new Object[]{null, "定期定额户附加税费申报", true});
        // 我的待办把附加税费归入 2158（dqdensr 非 Y）或 2193（为 Y），两者都要在菜单中
        FUNCTIONS.put("2158", new Object[]{null, "附加税费申报", true});
        FUNCTIONS.put("2157", new Object[]{null, "印花税申报", true});
        FUNCTIONS.put("2165", new Object[]{null, "残疾人就业保障金申报", true});
        FUNCTIONS.put("2182", new Object[]{null, "社会保险费申报", true});
    }

    /**
     * 把 value 中列出的功能追加为菜单项 {gnId, 页面类, 名称, 跨列 "1"}；表中没有的 gnId 跳过。
     */
    public static void addMenuItems(List<Object> items, String value, int index) {
        for (String gnId : value.split(",")) {
            Object[] function = FUNCTIONS.get(gnId.trim());
            if (function != null) {
                items.add(new Object[]{gnId.trim(), function[0], function[1], "1"});
            }
        }
    }

    /**
     * 菜单配置第 index 项的菜单行：每节先是标题（键 "标题;分组名" 取分组名），后是其功能；配置没有该项时为空。
     */
    public static List<Object> menuSections(int index) {
        List<Object> items = new ArrayList<>();
        List<Map<String, Object>> menus = JSONUtils.toMapList(JSONUtils.parse(AppSettings.getMenuConfig()));
        if (index < menus.size()) {
            for (Map.Entry<String, Object> entry : menus.get(index).entrySet()) {
                String key = entry.getKey();
                items.add(key.substring(key.indexOf(';') + 1));
                addMenuItems(items, entry.getValue().toString(), index);
            }
        }
        return items;
    }

    public static void addFunctions(List<Object> items, String value, int index) {
        addMenuItems(items, value, index);
    }

    /** 该功能是否要先登录 */
    public static boolean needsLogin(String gnId) {
        Object[] function = FUNCTIONS.get(gnId);
        return function != null && (Boolean) function[2];
    }
}
