/*
 * Builds a "my pending items" screen with two tabs that share one RecyclerView. onCreate picks the
 * category table, and initTabsAndQuery loads declaration menu items and starts a chain of remote
 * calls. On app codes starting with 10008 the chain is queryYsbqc then queryDqdensr. Otherwise it
 * is queryCancelledDjxh, queryYsbqc, queryLsbAndKksd, then queryDqdensr. The last call translates
 * tax codes and runs refreshList, which sorts the rows by category into pendingList (tab 1) and
 * tab2List (tab 2), sets statuses and binds WddbAdapter. The adapter's action button opens a menu
 * page or a voiding screen, chosen by each row's status.
 */
package com.zaldavan.gxydbs.module.mine.wddb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;
import com.zaldavan.gxydbs.module.bsfw.zfyhdjspz.ZfyhdjspzFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的待办
 **/
public class WddbActivity extends BaseActivity {
    /**
     * Single list view for both tabs; each tab click swaps in a new adapter over the matching
     * list.
     */
    @ViewInject(R.id.fr_rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_tab1)
    private TextView tab1Text;
    @ViewInject(R.id.tv_tab2)
    private TextView tab2Text;
    /**
     * tab1Line and tab3Line are shown together for the first tab, and tab2Line and tab4Line for
     * the second.
     */
    @ViewInject(R.id.tv_tab1_line)
    private View tab1Line;
    @ViewInject(R.id.tv_tab2_line)
    private View tab2Line;
    @ViewInject(R.id.tv_tab3_line)
    private View tab3Line;
    @ViewInject(R.id.tv_tab4_line)
    private View tab4Line;
    /**
     * Read once when the activity is constructed; it supplies the nsrsbh for the cancellation
     * lookup and the fallback djxh.
     */
    private Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * 此数组为申报类型和该申报类型下每个税种代码
     */
    private String[][] categoryConfig = {
            {"2038", "10101,"},
            {"2193", "30203,10109,30216,10106"},
            {"2158", "30203,10109,30216"},
            {"2157", "10111,"},
            {"2179", "39900,"},
            {"2122", "30218,"},
            {"2180", "30221,"},
            {"2165", "30217,"},
            {"2182", "10200,10201,10202,10203,10204,10205,10206,10207,10210,10211,10212,10291,10299"}
    };
    /**
     * Replaces categoryConfig when the app code starts with 10008. In both tables column 0 is the
     * gnId group key and column 1 a comma list of zsxmDm codes. A trailing comma adds no empty
     * code, since split drops trailing empty strings. Row order matters: refreshList stops at the
     * first row holding a code, so in the default table 30203 lands in 2193, never 2158.
     */
    private String[][] altCategoryConfig = {
            {"2158", "30203,10109,30216"},
            {"2152", "30203,10109,30216"},
            {"2156", "10111,"},
            {"2165", "30217,"},
    };
    /**
     * Holds Object[] entries added by FunctionManager.addMenuItems; index 0 is compared with gnId
     * and index 2 is read as the menu name.
     */
    private List<Object> menuItems = new ArrayList<>();
    /**
     * Rows for tab 1: one representative row per category group that has a menu name.
     */
    private List<Map<String, Object>> pendingList = new ArrayList<>();
    /**
     * Raw rows from the ysbqc query; it stays empty if the grid is absent, and queryDqdensr then
     * shows the empty state.
     */
    private List<Map<String, Object>> ysbqcList = new ArrayList<>();
    /**
     * Filled only on the non-10008 path; while it is empty, refreshList skips the deduction
     * comparison and leaves zt unset at that step.
     */
    private List<Map<String, Object>> lsbAndKksdList = new ArrayList<>();
    /**
     * 分离后的待办项目数据
     */
    private Map<String, List<Map<String, Object>>> groupedItems = new HashMap<>();
    /**
     * Starts as "N" and is overwritten only by a non-empty dqdensr value. "Y" widens row 1 of the
     * category table and moves the 2158 group into 2193.
     */
    private String dqdensrFlag = "N";
    /**
     * Empty until queryCancelledDjxh or the 10008 branch sets it. queryLsbAndKksd and queryDqdensr
     * read this field, while queryYsbqc takes it as a parameter.
     */
    private String djxh = "";
    /**
     * Rows whose zsxmDm appears in no category row, with at most one row per code.
     */
    private List<Map<String, Object>> unmatchedList = new ArrayList<>();
    /**
     * Unmatched rows that have a non-empty zsxmmc; they feed tab 2.
     */
    private List<Map<String, Object>> tab2List = new ArrayList<>();
    private List<Map<String, Object>> placeholderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ViewUtils.inject, which looks up the @ViewInject ids
        // in it; until then the view fields are null.
        inflateContentView(R.layout.fragment_wddb);
        ViewUtils.inject(this);
        // The table swap must come before initTabsAndQuery, which starts the queries whose results
        // are sorted by categoryConfig.
        if (AppSettings.getAppCode().startsWith("10008")) {
            categoryConfig = altCategoryConfig;
        }
        this.initTabsAndQuery();
    }

    /**
     * 初始化页签、菜单并开始查询待办数据
     */
    private void initTabsAndQuery() {
        // Shows pendingList as already built, with no new query. An adapter is set even when the
        // list is empty, so rows left over from tab 2 disappear before loadDataNull.
        tab1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab2Text.setTextColor(ContextCompat.getColor(mContext, R.color.T3));
                tab1Text.setTextColor(ContextCompat.getColor(mContext, R.color.T12));
                tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab1Line.setVisibility(View.VISIBLE);
                tab3Line.setVisibility(View.VISIBLE);
                tab2Line.setVisibility(View.GONE);
                tab4Line.setVisibility(View.GONE);
                if (pendingList.size() > 0) {
                    loadDataSuccess();
                    WddbAdapter wddbAdapter = new WddbAdapter(mContext, pendingList, false);
                    recyclerView.setAdapter(wddbAdapter);
                } else {
                    WddbAdapter wddbAdapter = new WddbAdapter(mContext, pendingList, false);
                    recyclerView.setAdapter(wddbAdapter);
                    loadDataNull();
                }
            }
        });
        // Each click shows the notice dialog again, then marks overdue rows and shows tab2List.
        tab2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab1Text.setTextColor(ContextCompat.getColor(mContext, R.color.T3));
                tab2Text.setTextColor(ContextCompat.getColor(mContext, R.color.T12));
                tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab1Line.setVisibility(View.GONE);
                tab3Line.setVisibility(View.GONE);
                tab2Line.setVisibility(View.VISIBLE);
                tab4Line.setVisibility(View.VISIBLE);
                //预警提示框
                AnimDialogHelper.alertConfirmMessage(mContext, "此功能仅供查看您需要在web端申请办理的待办事项，如需办理相关业务请前往吉林电子税务局网页版或大厅进行事项办理。", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        AnimDialogHelper.dismiss();
                        return false;
                    }
                });
                //已过申报期限的标记为逾期未申报
                if (tab2List.size() > 0) {
                    String currentDate = DateUtils.getCurrentDate();
                    for (int i = 0; i < tab2List.size(); i++) {
                        if (DateUtils.isBefore(tab2List.get(i).get("sbqx") + "", currentDate)) {
                            tab2List.get(i).put("zt", "逾期未申报");
                        }
                    }
                    loadDataSuccess();
                    WddbAdapter wddbAdapter = new WddbAdapter(mContext, tab2List, true);
                    recyclerView.setAdapter(wddbAdapter);
                } else {
                    WddbAdapter wddbAdapter = new WddbAdapter(mContext, tab2List, false);
                    recyclerView.setAdapter(wddbAdapter);
                    loadDataNull();
                }
            }
        });
        // The screen title comes from the launching intent's extras.
        changeTitle(this.getIntent().getExtras().getString("title"));
        // Each module map in the menu config contributes items only through entries whose key
        // contains "申报".
        List<Map<String, Object>> rawMenuList = JSONUtils.toMapList(JSONUtils.parse(AppSettings.getMenuConfig()));
        for (Map<String, Object> module : rawMenuList) {
            for (Map.Entry<String, Object> entry : module.entrySet()) {
                if (entry.getKey().contains("申报")) {
                    FunctionManager.addMenuItems(menuItems, entry.getValue().toString(), 1);
                }
            }
        }
        // The layout manager is set before any query returns, so that later adapters can render.
        this.initLayoutManager();
        // App codes starting with 10008 query with the logged-in djxh. Other codes first look up a
        // cancelled registration, then also load deduction records before queryDqdensr.
        if (AppSettings.getAppCode().startsWith("10008")) {
            // The progress dialog opened here, or in queryCancelledDjxh, is dismissed in
            // queryDqdensr once code translation finishes or the ysbqc list turns out empty.
            AnimDialogHelper.alertProgressMessage(mContext);
            djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh() + "";
            queryYsbqc(GlobalVar.getInstance().getNsrdjxx().getDjxh() + "");
        } else {
            this.queryCancelledDjxh();
        }
    }

    /**
     * 调用回显接口获取dqdensr判断是否需要筛选
     */
    private void queryDqdensr() {
        // Like the other queries, it sends an XML-style body in "s" plus a tranId through the
        // D6666 service.
        Map<String, Object> wsMap = new HashMap<>();
        wsMap.put("s", "<djxh>" + djxh + "</djxh>");
        wsMap.put("tranId", "SWZJ.HXZG.FP.CSHPZHDSQ");
        RemoteServiceInvoker.invoke("D6666", wsMap, new ServiceResponseHandler(mContext) {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object response) {
                Map<String, Object> map = (Map<String, Object>) response;
                if (map.get("fpPzhdCSHVO") != null) {
                    Map<String, Object> jsonMap = (Map<String, Object>) map.get("fpPzhdCSHVO");
                    if (jsonMap.get("fpNsrzgxxVO") != null) {
                        Map<String, Object> fpNsrzgxxVO = (Map<String, Object>) jsonMap.get("fpNsrzgxxVO");
                        if (!WdsbUtils.toStr(fpNsrzgxxVO.get("dqdensr")).isEmpty()) {
                            dqdensrFlag = fpNsrzgxxVO.get("dqdensr") + "";
                            if ("Y".equals(dqdensrFlag)) {
                                // This writes into whichever table is active, so on 10008 it
                                // rewrites the 2152 row. In the default table 30221 also sits in
                                // the later 2180 row, but row 1 is checked first and claims it. It
                                // runs before refreshList, so the grouping sees the change.
                                categoryConfig[1][1] = "30203,10109,30216,10106,30221";
                            }
                        }
                    }
                }
                if (ysbqcList.size() > 0) {
                    // Looks up each row's zsxmDm in dm_gy_zsxm to fill zsxmmc. Both onFinish and
                    // onError call refreshList, so the list renders either way. Unmatched rows
                    // without a zsxmmc are simply left off tab 2.
                    WdsbUtils.translateCodes(
                            mContext, new String[]{"dm_gy_zsxm"}, new String[]{"zsxmDm"}, new String[]{"ZSXM_DM"},
                            new String[]{"zsxmmc"}, ysbqcList, new DMUtils.OnDmFinishListener() {
                                //数据处理
                                @Override
                                public void onFinish(Map<String, Object> stringObjectMap) {
                                    AnimDialogHelper.dismiss();
                                    refreshList();
                                }

                                @Override
                                public void onError(RemoteServiceInvokeError error, String errorMessage) {
                                    AnimDialogHelper.dismiss();
                                    refreshList();
                                }
                            });
                } else {  //没有应申报项目
                    AnimDialogHelper.dismiss();
                    loadDataNull();
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorMessage) {
                super.onError(error, errorMessage);
            }
        });
    }

    /**
     * 根据纳税人识别号查询注销纳税人的djxh
     */
    private void queryCancelledDjxh() {
        AnimDialogHelper.alertProgressMessage(mContext);
        Map<String, Object> wsMap = new HashMap<>();
        // Queries by nsrsbh with an empty djxh element, so every registration record for the
        // taxpayer can come back.
        wsMap.put("s", "<nsrsbh>" + taxpayerRegInfo.getNsrsbh() + "</nsrsbh>" + "<djxh></djxh><gdslxDm>1</gdslxDm>");
        wsMap.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invoke("D6666", wsMap, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object response) {
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> map = (Map<String, Object>) response;
                if (map.get("nsrxxGrid") != null) {
                    Map<String, Object> nsrxxGrid = (Map<String, Object>) map.get("nsrxxGrid");
                    list = JSONUtils.getList(nsrxxGrid, "nsrxxGridlb");
                }
                if (list.size() > 0) {
                    for (Map<String, Object> tempMap : list) {
                        // The first record whose nsrztDm is "03" supplies the djxh; later records
                        // are not examined.
                        if ((tempMap.get("nsrztDm") + "").equals("03")) {
                            djxh = tempMap.get("djxh") + ""; //注销后djxh
                            break;
                        }
                    }
                }
                // If no such record exists, djxh is still empty from its initial value, and the
                // logged-in registration's djxh is used.
                if (djxh.isEmpty()) {
                    djxh = taxpayerRegInfo.getDjxh();  //若未注销用原djxh 登录注销后用注销的djxh
                }
                queryYsbqc(djxh);
            }
        });
    }

    /**
     * 查询纳税人应申报信息
     * djxh 登记序号
     */
    private void queryYsbqc(String djxh) {
        Map<String, Object> wsMap = new HashMap<>();
        // yf is characters 5 and 6 of the current date string, which is the month when the date
        // has the form yyyy-MM-dd.
        wsMap.put("s", "<djxh>" + djxh + "</djxh><yf>" + DateUtils.getCurrentDate().substring(5, 7) + "</yf>");
        wsMap.put("tranId", "SWZJ.HXZG.SB.CXNSRYSB");
        RemoteServiceInvoker.invoke("D6666", wsMap, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object response) {
                Map<String, Object> map = (Map<String, Object>) response;
                if (map.get("ysbqcGrid") != null) {
                    Map<String, Object> ysbqcGrid = (Map<String, Object>) map.get("ysbqcGrid");
                    ysbqcList = JSONUtils.getList(ysbqcGrid, "ysbqcGridLb");
                }
                // Only non-10008 codes load deduction records; both branches end in queryDqdensr.
                if (!AppSettings.getAppCode().startsWith("10008")) {
                    queryLsbAndKksd();
                } else {
                    queryDqdensr();
                }
            }
        });
    }

    /**
     * 查询委托银行已扣款信息和三方协议已扣款信息
     */
    private void queryLsbAndKksd() {
        Map<String, Object> wsMap = new HashMap<>();
        wsMap.put("s", "<djxh>" + djxh + "</djxh>");
        wsMap.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYLSBANDKKSDXXBYDJXH");
        RemoteServiceInvoker.invoke("D6666", wsMap, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object response) {
                Map<String, Object> map = (Map<String, Object>) response;
                // The deduction rows land in lsbAndKksdList for refreshList to compare against the
                // first row of each group.
                if (map.get("LsbAndKksdGrid") != null) {
                    Map<String, Object> ysbqcGrid = (Map<String, Object>) map.get("LsbAndKksdGrid");
                    lsbAndKksdList = JSONUtils.getList(ysbqcGrid, "LsbAndKksdGridlb");
                }
                queryDqdensr();
            }
        });
    }

    /**
     * 查询数据成功，刷新界面
     */
    private void refreshList() {
        //记录已加入未匹配列表的税种代码，避免重复
        HashMap<String, String> zsxmdmMenuMap = new HashMap<>();
        // Each ysbqc row is either filed under the first category row listing its zsxmDm or, if
        // none lists it, kept as unmatched.
        for (Map<String, Object> ysbqc : ysbqcList) {
            String zsxmDm = ysbqc.get("zsxmDm") + "";
            Boolean notHit = true;
            //按照配置的数组中记录的对应税种代码进行分类
            for (String[] aCategoryConfig : categoryConfig) {
                String[] zsxmdms = aCategoryConfig[1].split(",");
                String gnId = aCategoryConfig[0];
                //匹配到了就回写到 map中
                if (Arrays.asList(zsxmdms).contains(zsxmDm)) {
                    notHit = false;
                    if (groupedItems.containsKey(gnId)) {
                        groupedItems.get(gnId).add(ysbqc);
                    } else {
                        List<Map<String, Object>> list = new ArrayList<>();
                        list.add(ysbqc);
                        groupedItems.put(gnId, list);
                    }
                    break;
                }
            }
            //未匹配到菜单的税种，按 zsxmDm 去重后存储
            if (notHit && !zsxmdmMenuMap.containsKey(zsxmDm)) {
                unmatchedList.add(ysbqc);
                zsxmdmMenuMap.put(zsxmDm, zsxmDm);
            }
        }
        //匹配不到菜单的tab2待办事项
        if (unmatchedList.size() > 0) {
            for (int j = 0; j < unmatchedList.size(); j++) {
                if (!WdsbUtils.toStr(unmatchedList.get(j).get("zsxmmc")).isEmpty()) {
                    String swsxzm = unmatchedList.get(j).get("zsxmmc").toString();
                    // The name is cut at the first slash and "申报" is appended, e.g. "X/Y" becomes
                    // "X申报". A name with no slash is used whole.
                    String[] swsx = swsxzm.split("/");
                    swsxzm = swsx[0] + "申报";
                    unmatchedList.get(j).put("gnMc", swsxzm);
                    tab2List.add(unmatchedList.get(j));
                }
            }
        }
        if (groupedItems.size() > 0) {
            //dqdensr 为 Y 时 2158 归入 2193，否则无 2158 时 2193 归入 2158
            if (dqdensrFlag.equalsIgnoreCase("Y")) {
                if (groupedItems.containsKey("2158")) {
                    List<Map<String, Object>> nodes = PbUtils.copyList(groupedItems.get("2158"));
                    groupedItems.remove("2158");
                    groupedItems.put("2193", nodes);
                }
            } else if (!groupedItems.containsKey("2158") && groupedItems.containsKey("2193")) {
                List<Map<String, Object>> nodes = PbUtils.copyList(groupedItems.get("2193"));
                groupedItems.remove("2193");
                groupedItems.put("2158", nodes);
            }
            // Iteration follows HashMap order, not table order. Only list.get(0) of each group
            // becomes a visible row and carries the status.
            for (String key : groupedItems.keySet()) {
                Boolean tag = false;
                Map<String, Object> xxMap = new HashMap<>();
                List<Map<String, Object>> list = groupedItems.get(key);
                /**
                 * 与委托银行扣款信息和三方协议扣款信息比对
                 *     tag 判断是否有匹配数据
                 *     xxMap 匹配到的扣款信息
                 */
                if (lsbAndKksdList.size() > 0) {
                    // A match needs equal zsxmDm and zspmDm and equal formatted skssqq and skssqz.
                    // The first matching deduction record wins.
                    Map<String, Object> ysbqc = list.get(0);
                    for (Map<String, Object> lsbAndKll : lsbAndKksdList) {
                        //判断税款所属期起+税款所属期止是否一致，以及税种代码、征收品目代码是否一致
                        //第一步: 是否完全匹配?
                        if (((ysbqc.get("zsxmDm") + "").equals(lsbAndKll.get("zsxmDm") + "")
                                && (ysbqc.get("zspmDm") + "").equals(lsbAndKll.get("zspmDm") + ""))
                                && (DateUtils.formatDate(ysbqc.get("skssqq")).equals(DateUtils.formatDate(lsbAndKll.get("skssqq"))) && DateUtils.formatDate(ysbqc.get("skssqz")).equals(DateUtils.formatDate(lsbAndKll.get("skssqz"))))) {
                            tag = true;
                            xxMap = lsbAndKll;
                            break;
                        }
                    }
                    if (tag) {
                        // ztDm "01" and "02" set a lock status and type; any other ztDm leaves zt
                        // unchanged, but dzsphm is still copied.
                        if ("01".equals(xxMap.get("ztDm"))) {
                            ysbqc.put("zt", "三方协议扣款锁定");
                            ysbqc.put("type", "dyysbsfxykkyc");
                        } else if ("02".equals(xxMap.get("ztDm"))) {
                            ysbqc.put("zt", "银行端扣款锁定");
                            ysbqc.put("type", "dyysbyhdkkyc");
                        }
                        ysbqc.put("dzsphm", xxMap.get("dzsphm"));
                    } else {
                        //第二步  无完全匹配?
                        list.get(0).put("zt", "未申报");
                    }
                }
                // gnId is stored on the row so that the action button can find the menu page
                // later.
                list.get(0).put("gnId", key);
                list.get(0).put("gnMc", findMenuName(key));
                // Groups whose gnId has no menu item get "" from findMenuName and are dropped;
                // they are not moved to tab 2.
                if (!"".equals(list.get(0).get("gnMc"))) { //排除无菜单编码的税费
                    pendingList.add(list.get(0));
                }
            }
        }
        // The overdue mark is applied first, and a non-empty nssbrq then overrides it with "已申报".
        // An overdue row that was already filed therefore shows as filed.
        if (pendingList.size() > 0) {
            String currentDate = DateUtils.getCurrentDate();
            for (int i = 0; i < pendingList.size(); i++) {
                if (DateUtils.isBefore(pendingList.get(i).get("sbqx") + "", currentDate)) {
                    pendingList.get(i).put("zt", "逾期未申报");
                }
                if (!WdsbUtils.toStr(pendingList.get(i).get("nssbrq")).isEmpty()) {
                    pendingList.get(i).put("zt", "已申报");
                }
            }
            loadDataSuccess();
            WddbAdapter wddbAdapter = new WddbAdapter(mContext, pendingList, false);
            recyclerView.setAdapter(wddbAdapter);
        } else {
            loadDataNull();
        }
    }

    /**
     * Scans menuItems in a straight line and returns the name of the first entry whose id matches,
     * or "" when none matches or the list is empty.
     */
    private String findMenuName(String gnId) {
        String gnMc = "";
        if (menuItems.size() > 0) {
            for (Object obj : menuItems) {
                Object[] objs = (Object[]) obj;
                if (((String) objs[0]).equals(gnId)) {
                    gnMc = (String) objs[2];
                    break;
                }
            }
        }
        return gnMc;
    }

    /**
     * Forwards the first menu entry whose id matches, passing the system flag SFQYSM == "Y". If no
     * entry matches, nothing happens.
     */
    private void openPageByCode(String gnId) {
        for (Object obj : menuItems) {
            Object[] menuItem = (Object[]) obj;
            if (((String) menuItem[0]).equals(gnId)) {
                //取出菜单code，跳转至相应界面
                PageForwardHelper.forward((BaseActivity) mContext, obj, "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
                break;
            }
        }
    }

    /**
     * 初始化布局管理器
     */
    private void initLayoutManager() {
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutmanager);
    }

    /**
     * Renders the list passed in, keeping the same list object rather than a copy, so status
     * changes made on it show on the next bind.
     */
    private class WddbAdapter extends RecyclerView.Adapter<WddbAdapter.ViewHolder> {
        private Context context;
        private List<Map<String, Object>> items;
        /**
         * When true, onBindViewHolder hides the action area of every row.
         */
        private boolean showButtons;

        public WddbAdapter(Context mContext, List<Map<String, Object>> items, boolean showButtons) {
            this.context = mContext;
            this.items = items;
            this.showButtons = showButtons;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_item_wddb, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Map<String, Object> item = items.get(position);
            // The last row hides its divider, and every other row shows it.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            holder.nameText.setText(item.get("gnMc") + "");
            holder.dateText.setText(WdsbUtils.toStr(item.get("sbqx")));
            // A blank status is displayed as "未申报".
            holder.statusText.setText(WdsbUtils.toStr(item.get("zt")).equals("") ?
                    "未申报" : item.get("zt").toString());
            //隐藏按钮
            if (showButtons) {
                holder.actionLayout.setVisibility(View.GONE);
            } else {
                holder.actionLayout.setVisibility(View.VISIBLE);
            }
            // Only a non-null zt sets the label: "作废" for filed rows and "办理" otherwise. With a
            // null zt the holder keeps whatever label the layout or an earlier bind left.
            if (item.get("zt") != null) {
                if (item.get("zt").equals("已申报")) {
                    holder.actionText.setText("作废");
                } else {
                    holder.actionText.setText("办理");
                }
            }
            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null zt becomes "null" and falls to the final branch. The contains check
                    // also catches "逾期未申报", so overdue rows open the declaration page.
                    String zt = item.get("zt") + "";
                    //未申报的情况
                    if (zt.contains("未申报")) {
                        openPageByCode(item.get("gnId") + "");
                    } else if ("三方协议扣款锁定".equals(zt) || "银行端扣款锁定".equals(zt)) {
                        // Rows locked by a deduction open the voiding screen and pass along the
                        // matched dzsphm.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "作废银行端缴款凭证");
                        bundle.putString("dzsphm", item.get("dzsphm") + "");
                        openTarget(ZfyhdjspzFragment.class, bundle);
                    } else if ("已申报".equals(zt)) {
                        openTarget(MenuOneSbzfFragment.class, new Bundle());
                    } else {
                        openPageByCode(item.get("gnId") + "");
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private View divider;
            private TextView nameText;
            private TextView dateText;
            private TextView statusText;
            private AutoLinearLayout statusLayout;
            private AutoRelativeLayout actionLayout;
            private TextView actionText;

            public ViewHolder(View v) {
                super(v);
                rootView = v;
                divider = v.findViewById(R.id.view_wddb_line);
                nameText = (TextView) v.findViewById(R.id.tv_wddb_sxmc);
                dateText = (TextView) v.findViewById(R.id.tv_wddb_jzrq);
                statusText = (TextView) v.findViewById(R.id.tv_wddb_zt);
                statusLayout = (AutoLinearLayout) v.findViewById(R.id.ll_wddb_zt);
                actionLayout = (AutoRelativeLayout) v.findViewById(R.id.ll_wddb_bl);
                actionText = (TextView) v.findViewById(R.id.tv_wddb_bl);
            }
        }
    }

    /**
     * Activity classes start directly. Any other class is started through FragmentByActivity, with
     * its name added to the caller's bundle under "url". A null target only shows a toast.
     */
    private void openTarget(Object obj, Bundle bundle) {
        //Fragment 跳转到新activity中展示
        if (obj == null) {
            toast("请前往电子税务局WEB版做操作，谢谢");
            return;
        }
        if (Activity.class.isAssignableFrom((Class<?>) obj)) {
            Class<?> menuClass = (Class<?>) obj;
            nextActivity(menuClass, false, bundle);
        } else {
            Class<?> menuClass = (Class<?>) obj;
            bundle.putString("url", menuClass.getName());
            nextActivity(FragmentByActivity.class, false, bundle);
        }
    }
}
