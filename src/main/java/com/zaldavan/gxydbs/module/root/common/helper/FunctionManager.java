/*
 * Holds a fixed table from function number to page class, display name and login flag, and turns
 * the menu configuration into rows for a menu list. menuSections parses the JSON configuration
 * from AppSettings and takes the entry at the given index. For each key it adds the section title,
 * followed by the rows built by addMenuItems. The resulting list mixes String titles with Object[]
 * function rows, so whoever reads it has to tell them apart by type. needsLogin reads the same
 * table.
 */
package com.zaldavan.gxydbs.module.root.common.helper;

import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.bgswxzxk.BgswxzxkNewActivity;
import com.zaldavan.gxydbs.module.bsfw.cjrjybzj.CjrjybzjActivity;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.MenuBSFW_CkzhzhbgActivity;
import com.zaldavan.gxydbs.module.bsfw.dqdesbbNX.Dqdesbb_NX_Activity;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.fcjyxxcjActivity;
import com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq.FjmqyhzsbqysdszmsqActivity;
import com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq.fjmqyxzyzyjgcshzjnqysdssqActivity;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba.FwmyxmActivity;
import com.zaldavan.gxydbs.module.bsfw.ghjfnssbb.GhjfnssbActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.GrsdsscjysdnssbbAActivity;
import com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts.HsqjjsdjtsFragment;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.QysdshdzssbbActivity;
import com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz.JmqysdshdzsActivity;
import com.zaldavan.gxydbs.module.bsfw.jnjghgrfbgczyhlwhtkxzfqkba.JnjghgrfbgczyhlwhtkxzfqkbaActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.QysdsczzssbbActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdshznszfjgxxbaActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.QysdsjmbaActivity;
import com.zaldavan.gxydbs.module.bsfw.rkjmtssq.RkjmtssqFragment_main;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.MenuOneSgyzxTalkActivity;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.LhjyryshbxcxjnActivity;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.ShbxfjkActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs.Ssyhzgqx_ccsActivity;
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjFragment;
import com.zaldavan.gxydbs.module.bsfw.whsyjsfsb.WhsyjsfSBActivity;
import com.zaldavan.gxydbs.module.bsfw.wstsfsq.WstsfsqFragment;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.XgmnssbbActivity;
import com.zaldavan.gxydbs.module.bsfw.yhssb.YhssfsbLnAcNewFragment;
import com.zaldavan.gxydbs.module.bsfw.yxswxzxk.YxswxzxkActivity;
import com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb.ZgsfzmsqbFragment_main;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdActivity;
import com.zaldavan.gxydbs.module.bsfw.zxswdjsq.ZxswdjsqFragment_main;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.ZzsptfpdkActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr.ZzsybnsrzxgmnsrActivity;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.ZzszyfpdkActivity;
import com.zaldavan.gxydbs.module.ggfw.cjwt.CjwjFragment;
import com.zaldavan.gxydbs.module.ggfw.jdsldl.JdsldlActivity;
import com.zaldavan.gxydbs.module.ggfw.smdl.SmDlActivity;
import com.zaldavan.gxydbs.module.mine.wddb.WddbActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.ZrrglMainFragment;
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

    /**
     * Each value is {page class, name, Boolean needs-login}. addMenuItems reads slots 0 and 1 and
     * needsLogin reads slot 2, so every array must keep this order. Keys are unique; putting a key
     * twice would keep only the later entry.
     */
    private static final Map<String, Object[]> FUNCTIONS = new HashMap<>();

    static {
        // The page classes are a mix of Activity and Fragment types; the table itself opens
        // nothing, so whoever launches a row must handle both kinds.
        FUNCTIONS.put("9001", new Object[]{WddbActivity.class, "我的待办", true});
        FUNCTIONS.put("9002", new Object[]{MenuOneSbzfFragment.class, "申报作废", true});
        FUNCTIONS.put("9003", new Object[]{YxswxzxkActivity.class, "延续税务行政许可", true});
        FUNCTIONS.put("9011", new Object[]{SmDlActivity.class, "扫一扫", true});
        // This entry and the one below are the only functions marked as not needing login.
        FUNCTIONS.put("9012", new Object[]{JdsldlActivity.class, "扫脸登录", false});
        FUNCTIONS.put("9013", new Object[]{CjwjFragment.class, "常见问题", false});
        FUNCTIONS.put("9031", new Object[]{MenuOneSgyzxTalkActivity.class, "税管员在线", true});
        FUNCTIONS.put("9041", new Object[]{ZrrglMainFragment.class, "自然人管理", true});
        FUNCTIONS.put("9300", new Object[]{BgswxzxkNewActivity.class, "变更税务行政许可", true});
        FUNCTIONS.put("9301", new Object[]{FjmqyhzsbqysdszmsqActivity.class, "非居民企业汇总申报企业所得税证明", true});
        FUNCTIONS.put("9302", new Object[]{FwmyxmActivity.class, "服务贸易等项目对外支付税务备案", true});
        FUNCTIONS.put("9303", new Object[]{JnjghgrfbgczyhlwhtkxzfqkbaActivity.class, "境内机构和个人发包工程作业或劳务合同款项支付情况备案", true});
        FUNCTIONS.put("9304", new Object[]{ZzsybnsrzxgmnsrActivity.class, "增值税一般纳税人转登记小规模纳税人", true});
        FUNCTIONS.put("9305", new Object[]{QysdsjmbaActivity.class, "企业所得税减免备案", true});
        FUNCTIONS.put("9306", new Object[]{QysdshznszfjgxxbaActivity.class, "企业所得税汇总纳税总分机构信息备案", true});
        FUNCTIONS.put("9307", new Object[]{Ssyhzgqx_ccsActivity.class, "税收优惠资格取消（车船税）", true});
        FUNCTIONS.put("9102", new Object[]{HsqjjsdjtsFragment.class, "汇算清缴结算多缴退税", true});
        FUNCTIONS.put("9103", new Object[]{WstsfsqFragment.class, "误收退税（费）申请", true});
        FUNCTIONS.put("2088", new Object[]{RkjmtssqFragment_main.class, "入库减免退税申请", true});
        FUNCTIONS.put("2065", new Object[]{ZxswdjsqFragment_main.class, "注销税务登记申请", true});
        FUNCTIONS.put("2083", new Object[]{ZgsfzmsqbFragment_main.class, "中国税收居民身份证明申请", true});
        FUNCTIONS.put("2104", new Object[]{fjmqyxzyzyjgcshzjnqysdssqActivity.class, "非居民企业汇总缴纳企业所得税申请", true});
        FUNCTIONS.put("9101", new Object[]{MenuTwoWbnsrjydbydjFragment.class, "外埠纳税人经营地报验登记", true});
        // 发票代开
        FUNCTIONS.put("9200", new Object[]{ZzsdkfpActivity.class, "增值税普通发票代开", true});
        FUNCTIONS.put("9201", new Object[]{ZzsdkzpActivity.class, "增值税专用发票代开", true});
        FUNCTIONS.put("9202", new Object[]{ZjsrdkfpActivity.class, "自然人出租不动产普通发票代开", true});
        FUNCTIONS.put("9203", new Object[]{ZjsrdkzpActivity.class, "自然人出租不动产专用发票代开", true});
        FUNCTIONS.put("9204", new Object[]{ZzsptfpdkActivity.class, "个人不动产出租增值税普通发票代开", true});
        FUNCTIONS.put("9205", new Object[]{ZzszyfpdkActivity.class, "个人不动产出租增值税专用发票代开", true});
        FUNCTIONS.put("9150", new Object[]{MenuBSFW_CkzhzhbgActivity.class, "存款账户账号报告变更", true});
        // 申报：功能编号同我的待办的税种分类
        FUNCTIONS.put("2038", new Object[]{XgmnssbbActivity.class, "增值税申报", true});
        FUNCTIONS.put("2193", new Object[]{Dqdesbb_NX_Activity.class, "定期定额户附加税费申报", true});
        // 我的待办把附加税费归入 2158（dqdensr 非 Y）或 2193（为 Y），两者都要在菜单中
        FUNCTIONS.put("2158", new Object[]{FjsfsbActivity.class, "附加税费申报", true});
        FUNCTIONS.put("2157", new Object[]{YhssfsbLnAcNewFragment.class, "印花税申报", true});
        FUNCTIONS.put("2122", new Object[]{CjrjybzjActivity.class, "残疾人就业保障金申报", true});
        FUNCTIONS.put("2179", new Object[]{GhjfnssbActivity.class, "工会经费申报", true});
        FUNCTIONS.put("2041", new Object[]{JmqysdshdzsActivity.class, "居民企业所得税（核定征收）申报", true});
        FUNCTIONS.put("9501", new Object[]{QysdsczzssbbActivity.class, "企业所得税月（季）度预缴申报（A类）", true});
        FUNCTIONS.put("9502", new Object[]{QysdshdzssbbActivity.class, "居民企业所得税（核定征收）月（季）度申报", true});
        FUNCTIONS.put("9503", new Object[]{GrsdsscjysdnssbbAActivity.class, "个人所得税经营所得申报（A表）", true});
        FUNCTIONS.put("2165", new Object[]{WhsyjsfSBActivity.class, "文化事业建设费申报", true});
        FUNCTIONS.put("2182", new Object[]{ShbxfjkActivity.class, "社会保险费申报", true});
        // 缴款
        FUNCTIONS.put("9021", new Object[]{SkjnJsfNewActivity.class, "税款缴纳", true});
        FUNCTIONS.put("9023", new Object[]{LhjyryshbxcxjnActivity.class, "灵活就业人员社保费缴纳", true});
        // 房产交易
        FUNCTIONS.put("9401", new Object[]{fcjyxxcjActivity.class, "二手房交易信息采集", true});
        FUNCTIONS.put("9402", new Object[]{ZlfjyxxcjYtdActivity.class, "增量房交易信息采集", true});
    }

    /**
     * 把 value 中列出的功能追加为菜单项 {gnId, 页面类, 名称, 跨列 "1"}；表中没有的 gnId 跳过。
     */
    public static void addMenuItems(List<Object> items, String value, int index) {
        // split keeps empty strings between commas, so "9001,,9002" or an empty value yields blank
        // ids that find no entry and are skipped. Each id is trimmed, so "9001, 9002" works. A
        // repeated id is added once for each occurrence.
        for (String gnId : value.split(",")) {
            Object[] function = FUNCTIONS.get(gnId.trim());
            if (function != null) {
                // Example: "9001,9002" adds two rows, {"9001", WddbActivity.class, its name, "1"}
                // and then {"9002", MenuOneSbzfFragment.class, its name, "1"}; the last slot is
                // always "1".
                items.add(new Object[]{gnId.trim(), function[0], function[1], "1"});
            }
        }
    }

    /**
     * 菜单配置第 index 项的菜单行：每节先是标题（键 "标题;分组名" 取分组名），后是其功能；配置没有该项时为空。
     */
    public static List<Object> menuSections(int index) {
        List<Object> items = new ArrayList<>();
        // The configuration string is fetched and parsed again on every call; nothing is cached
        // here.
        List<Map<String, Object>> menus = JSONUtils.toMapList(JSONUtils.parse(AppSettings.getMenuConfig()));
        // An index past the end, for example 3 when the configuration holds 3 menus, returns an
        // empty list instead of failing.
        if (index < menus.size()) {
            // Sections come out in the order in which the parsed map iterates its entries.
            for (Map.Entry<String, Object> entry : menus.get(index).entrySet()) {
                String key = entry.getKey();
                // Without a ';', indexOf gives -1 and the whole key becomes the title; "A;Taxes"
                // gives "Taxes". Only the first ';' splits, so "A;B;C" gives "B;C".
                items.add(key.substring(key.indexOf(';') + 1));
                // entry.getValue() must be non-null; its toString is read as the comma-separated
                // id list.
                addMenuItems(items, entry.getValue().toString(), index);
            }
        }
        return items;
    }

    /** 该功能是否要先登录 */
    public static boolean needsLogin(String gnId) {
        Object[] function = FUNCTIONS.get(gnId);
        // An id that is not in the table is reported as not needing login.
        return function != null && (Boolean) function[2];
    }
}
