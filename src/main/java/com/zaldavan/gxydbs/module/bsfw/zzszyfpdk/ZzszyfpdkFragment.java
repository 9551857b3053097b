/*
 * Loads the region, bank type and unit code tables and the bank names in the background when the
 * form view is created. The province, tax office, town and taxable-item levels share one dialog
 * built once and reused; each level fills fragment lists that the next level reads, some of them
 * from asynchronous loads. Banks and units are picked through a search dialog, the billing mode
 * through TcxsDiolog with its code kept as the view's tag. next() checks the fields in order,
 * builds payee, payer and goods maps, and open() stores them on the host activity before moving to
 * its PDF page.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpPdfFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代开发票申请的填写页，由增值税普通/专用发票代开与自然人出租不动产普通/专用发票代开的页面承载：
 * 四级选择（省、主管税务所、街道乡镇、应税项目）定出收款方的税务机关、街道乡镇和货物或应税劳务名称，
 * 再填收款方、付款方、金额与发票邮寄地址。下一步把所填内容放入承载页的静态表，打开该页的 PDF 页
 * （参数 sxid、sxbt，填了邮寄地址时带 yjxx）。
 */
public class ZzszyfpdkFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in createViewImpl; text(), checked() and every field lookup read through it, so they
     * need the view created first.
     */
    private View rootView;
    /**
     * Stays empty until the server-time callback fires; open() copies whatever it holds into the
     * host's netTime, so an early next() sends an empty time.
     */
    private String serverTime = "";
    /** 选择框：四级选择或输入查找，选定后关闭 */
    Dialog selectDialog;
    /** 四级选择确定后所选应税项目写入的框 */
    TextView selectionResultView;
    /** 第四级（应税项目）的列表，名称加载后绑定 */
    ListView listView;
    /**
     * Nothing in this class adds to it, so binding it after a pick leaves the list empty until a
     * level header is tapped again.
     */
    List<String> defaultItems = new ArrayList<String>();
    /** 第一级：省 */
    List<Map<String, Object>> levelOneDictionary = new ArrayList<Map<String, Object>>();
    /**
     * Holds the "text" of each row kept in levelOneDictionary, in the same order, so one list
     * position indexes both.
     */
    List<String> levelOneNames = new ArrayList<String>();
    /**
     * First two characters of the chosen province's code, set again on every level-one pick.
     */
    String firstCodePrefix = "";
    /** 所选省内的税务机关与街道乡镇（{code, text} 行） */
    List<Map<String, Object>> codeDictionary = new ArrayList<Map<String, Object>>();
    /**
     * Replaced, not cleared, by loadZgswsLabels each time the second level opens.
     */
    List<String> zgswsLabels = new ArrayList<String>();
    /**
     * Replaced by loadTownNames each time the third level opens.
     */
    List<String> townNames = new ArrayList<String>();
    /**
     * Code of the town looked up when the fourth level was opened, not when the town was picked;
     * payee() sends it as jdxzdm.
     */
    String townCode = "";
    /**
     * Whole dm_fp_ysxm result, replaced on each load; goods() maps the chosen item's text back to
     * its code through it.
     */
    List<Map<String, Object>> ysxmDictionary = new ArrayList<Map<String, Object>>();
    List<String> ysxmLabels = new ArrayList<String>();
    /** 银行行别名称（输入查找） */
    List<String> dictionaryTexts = new ArrayList<String>();
    /**
     * Empty until the code-table callback in createViewImpl runs; before then the unit search
     * lists nothing and no province is offered.
     */
    private List<Map<String, Object>> regionDictionary = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> bankDictionary = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> unitDictionary = new ArrayList<Map<String, Object>>();
    /**
     * The four level headers; null until openCascade first builds the dialog, which next() checks
     * before reading index 3.
     */
    private TextView[] levelTexts;
    /**
     * Built once and kept, so the chosen levels stay on screen between openings.
     */
    private Dialog cascadeDialog;

    /** 选择框的列表项 */
    class adapter extends ArrayAdapter<String> {
        /**
         * Always uses the activity as context and the platform's one-line item layout.
         */
        adapter(List<String> items) {
            super(mActivity, android.R.layout.simple_list_item_1, items);
        }
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to container.
        rootView = inflater.inflate(R.layout.fragment_zzszyfpdk, container, false);
        // Only these six views get this listener, so in onClick the default branch is reached only
        // by the two bank type fields.
        for (int id : new int[]{R.id.tv_zzszyfpdk_ysxm, R.id.tv_zzszyfpdk_kpfs, R.id.tv_zzszyfpdk_skfyhhb,
                R.id.tv_zzszyfpdk_fkfyhhb, R.id.tv_zzszyfpdk_jldw, R.id.btn_zzszyfpdk_next}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Runs in the background; the result is only stored, not shown.
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                serverTime = time;
            }
        });
        // This progress dialog is closed by onDictionaryLoaded, that is by the bank-name load
        // below, not by the code-table load.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // One request for three tables; the callback splits the result by table name.
        DMUtils.loadCodeTables(mActivity, new String[]{"dm_gy_xzqh", "dm_gy_yhhb", "dm_gy_jldw"}, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                regionDictionary = DMUtils.getCodeList((Map) result, "dm_gy_xzqh");
                bankDictionary = DMUtils.getCodeList((Map) result, "dm_gy_yhhb");
                unitDictionary = DMUtils.getCodeList((Map) result, "dm_gy_jldw");
                // Only rows whose code ends in "0000" count as provinces: of codes "120000" and
                // "120105", only the first is added.
                for (Map<String, Object> row : regionDictionary) {
                    if (PbUtils.getString(row, "code").endsWith("0000")) {
                        levelOneDictionary.add(row);
                        levelOneNames.add(PbUtils.getString(row, "text"));
                    }
                }
            }
        });
        // Captured so the anonymous callbacks can reach the fragment's fields.
        final ZzszyfpdkFragment fragment = this;
        // Requests the bank type table by name in a JSON query; this load feeds the search list,
        // while bankDictionary from the call above feeds the code lookups.
        DMUtils.loadDictionary(mActivity, "{\"value\":[{\"dname\":\"dm_gy_yhhb\"}]}", new DMUtils.InitData() {
            @Override
            public void onDataLoaded(Object obj) {
                Map jsonResult = (Map) obj;
                // A null or empty response returns early. dictionaryTexts is left untouched and
                // onDictionaryLoaded is still called.
                if (jsonResult == null || jsonResult.size() <= 0) {
                    fragment.onDictionaryLoaded();
                    return;
                }
                // The response is expected to hold "value" as a list whose first entry has a "data"
                // list of maps with "text". The texts are appended, not replaced.
                ArrayList resultList = (ArrayList) JSONUtils.jsonToMap(JSONUtils.toJson(jsonResult)).get("value");
                ArrayList<Map> paramList = (ArrayList) ((Map) resultList.get(0)).get("data");
                for (int i = 0; i < paramList.size(); i++) {
                    fragment.dictionaryTexts.add((String) paramList.get(i).get("text"));
                }
                fragment.onDictionaryLoaded();
            }
        });
        return rootView;
    }

    /**
     * Ends the progress dialog from createViewImpl; reached on both the empty and the filled path
     * of the bank-name load.
     */
    void onDictionaryLoaded() {
        AnimDialogHelper.dismiss();
    }

    /** 所选省内的税务机关与街道乡镇 */
    static void loadDictionaryByType(final ZzszyfpdkFragment fragment, final String prefix) {
        // The rows are replaced only when this callback arrives, so until then codeDictionary
        // still holds the previous province's rows.
        DMUtils.loadCodeTables(fragment.mActivity, new String[]{"dm_gy_swjg", "dm_gy_jdxz"}, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                fragment.codeDictionary.clear();
                // Tax-office rows are appended first, then town rows, all into one list.
                for (String table : new String[]{"dm_gy_swjg", "dm_gy_jdxz"}) {
                    for (Map<String, Object> row : DMUtils.getCodeList((Map) result, table)) {
                        // Filtered by region code prefix: with prefix "12", a row with XZQHSZ_DM
                        // "120105" is kept and one with "130105" is dropped.
                        if (PbUtils.getString(row, "XZQHSZ_DM").startsWith(prefix)) {
                            fragment.codeDictionary.add(row);
                        }
                    }
                }
            }
        });
    }

    /** 区县的主管税务所（有所辖街道乡镇的税务机关） */
    void loadZgswsLabels() {
        // A fresh list each call, so adapters bound earlier keep the old one; it is built
        // synchronously from whatever codeDictionary holds at this moment.
        zgswsLabels = new ArrayList<String>();
        for (Map<String, Object> row : codeDictionary) {
            // A kept row must carry SWJG_DM and a region code not ending in "00": "120105" passes,
            // "120100" does not.
            if (row.containsKey("SWJG_DM") && !PbUtils.getString(row, "XZQHSZ_DM").endsWith("00")) {
                zgswsLabels.add(PbUtils.getString(row, "text"));
            }
        }
    }

    /**
     * Fills townNames synchronously with the texts of codeDictionary rows whose ZGSWSKFJ_DM equals
     * swjgDm, the chosen tax office's code; a fresh list each call.
     */
    static void loadTownNames(ZzszyfpdkFragment fragment, String swjgDm) {
        fragment.townNames = new ArrayList<String>();
        for (Map<String, Object> row : fragment.codeDictionary) {
            if (swjgDm.equals(row.get("ZGSWSKFJ_DM"))) {
                fragment.townNames.add(PbUtils.getString(row, "text"));
            }
        }
    }

    /** 应税项目（代码表 dm_fp_ysxm），列入第四级；jdxzDm 为所选街道乡镇 */
    static void loadYsxmLabels(final ZzszyfpdkFragment fragment, String jdxzDm) {
        // Stored before the asynchronous query starts, so townCode changes even if the query never
        // answers.
        fragment.townCode = jdxzDm;
        // Queries the whole dm_fp_ysxm table; jdxzDm is only stored and does not narrow the query.
        DMUtils.queryDmList(fragment.mActivity, "dm_fp_ysxm", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                fragment.ysxmDictionary = (List<Map<String, Object>>) result;
                fragment.ysxmLabels = new ArrayList<String>();
                for (Map<String, Object> row : fragment.ysxmDictionary) {
                    fragment.ysxmLabels.add(PbUtils.getString(row, "text"));
                }
                // The fourth level's list is bound only here, when the result arrives, through the
                // listView saved on the fragment.
                fragment.listView.setAdapter(fragment.new adapter(fragment.ysxmLabels));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the two bank type fields fall through to default.
        switch (v.getId()) {
            case R.id.tv_zzszyfpdk_ysxm:
                openCascade();
                break;
            case R.id.tv_zzszyfpdk_kpfs:
                // Two fixed modes; next() compares these codes, and "02" additionally requires a
                // tax-inclusive sales amount.
                List<Map<String, Object>> kpfs = new ArrayList<Map<String, Object>>();
                kpfs.add(item("01", "正常代开"));
                kpfs.add(item("02", "差额征税代开"));
                final TextView kpfsView = (TextView) v;
                new TcxsDiolog(mActivity, "开票方式", kpfs, new TcxsDiolog.OnListener() {
                    @Override
                    public void onSelect(String text, String code) {
                        // Cancel leaves the previous text and tag as they were.
                        if (!"cancel".equals(text)) {
                            kpfsView.setText(text);
                            // next() reads this tag as the mode code; it stays null until a mode
                            // is chosen.
                            kpfsView.setTag(code);
                        }
                    }
                }).show();
                break;
            case R.id.tv_zzszyfpdk_jldw:
                // Rebuilt on every tap from unitDictionary, in its order.
                List<String> units = new ArrayList<String>();
                for (Map<String, Object> row : unitDictionary) {
                    units.add(PbUtils.getString(row, "text"));
                }
                openSearch(units, (TextView) v);
                break;
            case R.id.btn_zzszyfpdk_next:
                next();
                break;
            default:
                // Searches the bank names loaded in createViewImpl; if that load has not finished,
                // the list is empty.
                openSearch(dictionaryTexts, (TextView) v);
                break;
        }
    }

    /**
     * Builds a row in the {code, text} shape that TcxsDiolog reads.
     */
    private static Map<String, Object> item(String code, String text) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("code", code);
        item.put("text", text);
        return item;
    }

    /**
     * The dialog and its level handlers are created only on the first call; later calls re-show it
     * with the earlier choices intact.
     */
    private void openCascade() {
        final ZzszyfpdkFragment fragment = this;
        if (cascadeDialog == null) {
            cascadeDialog = new Dialog(mActivity);
            cascadeDialog.setContentView(R.layout.dialog_zzszyfpdk_select);
            // The search box is part of the shared layout and is hidden here, just as openSearch
            // hides the level bar.
            cascadeDialog.findViewById(R.id.et_zzszyfpdk_search).setVisibility(View.GONE);
            final ListView listView = (ListView) cascadeDialog.findViewById(R.id.lv_zzszyfpdk_select);
            final TextView firstText = (TextView) cascadeDialog.findViewById(R.id.tv_zzszyfpdk_level1);
            final TextView secondText = (TextView) cascadeDialog.findViewById(R.id.tv_zzszyfpdk_level2);
            final TextView thirdText = (TextView) cascadeDialog.findViewById(R.id.tv_zzszyfpdk_level3);
            final TextView fourthText = (TextView) cascadeDialog.findViewById(R.id.tv_zzszyfpdk_level4);
            final View firstMarker = cascadeDialog.findViewById(R.id.v_zzszyfpdk_level1);
            final View secondMarker = cascadeDialog.findViewById(R.id.v_zzszyfpdk_level2);
            final View thirdMarker = cascadeDialog.findViewById(R.id.v_zzszyfpdk_level3);
            final View fourthMarker = cascadeDialog.findViewById(R.id.v_zzszyfpdk_level4);
            // Kept on the fragment so next() and payee() can read the chosen tax office, town and
            // item.
            levelTexts = new TextView[]{firstText, secondText, thirdText, fourthText};
            firstText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the first level always reloads the level-one names, whatever was chosen
                    // before.
                    listView.setAdapter(fragment.new adapter(fragment.levelOneNames));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                            // The lower levels go back to the placeholder because they depend on this
                            // choice. Their own handlers act only when the level above is not "请选择".
                            secondText.setText("请选择");
                            thirdText.setText("请选择");
                            fourthText.setText("请选择");
                            // 0 is VISIBLE and 4 is INVISIBLE, so only the first level's marker shows.
                            firstMarker.setVisibility(0);
                            secondMarker.setVisibility(4);
                            thirdMarker.setVisibility(4);
                            fourthMarker.setVisibility(4);
                            firstText.setText((CharSequence) fragment.levelOneNames.get(i));
                            // The first two characters of the code found for the chosen name are stored on
                            // the fragment and passed to the loader. A code shorter than two characters
                            // throws here.
                            fragment.firstCodePrefix = YsqjmUtils.getCodeByText(fragment.levelOneDictionary, fragment.levelOneNames.get(i).toString()).substring(0, 2);
                            ZzszyfpdkFragment.loadDictionaryByType(fragment, YsqjmUtils.getCodeByText(fragment.levelOneDictionary, fragment.levelOneNames.get(i).toString()).substring(0, 2));
                            // The list goes back to the default items until another level is opened.
                            listView.setAdapter(fragment.new adapter(fragment.defaultItems));
                        }
                    });
                }
            });
            secondText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second level opens only after a first-level value has replaced the placeholder.
                    // Otherwise the click does nothing.
                    if (!firstText.getText().toString().equals("请选择")) {
                        fragment.loadZgswsLabels();
                        // zgswsLabels is bound right after loadZgswsLabels is called, so the list shows
                        // whatever it holds at that moment.
                        listView.setAdapter(fragment.new adapter(fragment.zgswsLabels));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                                // Picking a second-level value clears the third and fourth levels and
                                // moves the marker to the second level. The first level is kept.
                                secondText.setText(fragment.zgswsLabels.get(i).toString());
                                thirdText.setText("请选择");
                                fourthText.setText("请选择");
                                firstMarker.setVisibility(4);
                                secondMarker.setVisibility(0);
                                thirdMarker.setVisibility(4);
                                fourthMarker.setVisibility(4);
                                // The list goes back to the default items after each pick.
                                listView.setAdapter(fragment.new adapter(fragment.defaultItems));
                            }
                        });
                    }
                }
            });
            thirdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The third level opens only once a second-level value is chosen.
                    if (!secondText.getText().toString().equals("请选择")) {
                        // The displayed second-level name is mapped back to its code through
                        // codeDictionary before loading. townNames is bound immediately after the load
                        // call.
                        ZzszyfpdkFragment.loadTownNames(fragment, YsqjmUtils.getCodeByText(fragment.codeDictionary, secondText.getText().toString()));
                        listView.setAdapter(fragment.new adapter(fragment.townNames));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                                // Choosing a town clears only the fourth level. The first and second
                                // choices stay, and the marker moves to the third level.
                                thirdText.setText(fragment.townNames.get(i).toString());
                                fourthText.setText("请选择");
                                firstMarker.setVisibility(4);
                                secondMarker.setVisibility(4);
                                thirdMarker.setVisibility(0);
                                fourthMarker.setVisibility(4);
                                listView.setAdapter(fragment.new adapter(fragment.defaultItems));
                            }
                        });
                    }
                }
            });
            fourthText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!thirdText.getText().toString().equals("请选择")) {
                        // This handler binds no adapter of its own. The list view is stored on the
                        // fragment before loadYsxmLabels is called, and the item handler below reads
                        // ysxmLabels by position.
                        fragment.listView = listView;
                        // The code of the third level's town is what loadYsxmLabels stores in
                        // townCode.
                        ZzszyfpdkFragment.loadYsxmLabels(fragment, YsqjmUtils.getCodeByText(fragment.codeDictionary, thirdText.getText().toString()));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                                // This is the last level, so there is nothing deeper to reset.
                                fourthText.setText(fragment.ysxmLabels.get(i).toString());
                                firstMarker.setVisibility(4);
                                secondMarker.setVisibility(4);
                                thirdMarker.setVisibility(4);
                                fourthMarker.setVisibility(0);
                                listView.setAdapter(fragment.new adapter(fragment.defaultItems));
                            }
                        });
                    }
                }
            });
            // Confirm copies the fourth level's text, the taxable item.
            final TextView selectedView = fourthText;
            cascadeDialog.findViewById(R.id.btn_zzszyfpdk_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder "请选择" is never copied into the result view, but the dialog closes in
                    // either case.
                    if (!selectedView.getText().toString().equals("请选择")) {
                        fragment.selectionResultView.setText(selectedView.getText().toString());
                    }
                    fragment.selectDialog.dismiss();
                }
            });
        }
        // Both are reassigned on every opening because openSearch replaces selectDialog; confirm
        // then dismisses this cascade dialog.
        selectionResultView = (TextView) rootView.findViewById(R.id.tv_zzszyfpdk_ysxm);
        selectDialog = cascadeDialog;
        selectDialog.show();
    }

    /** 输入查找 allNames 中的一项，点选后写入 targetView */
    private void openSearch(final List allNames, final TextView targetView) {
        final ZzszyfpdkFragment fragment = this;
        selectDialog = new Dialog(mActivity);
        selectDialog.setContentView(R.layout.dialog_zzszyfpdk_select);
        selectDialog.findViewById(R.id.ll_zzszyfpdk_levels).setVisibility(View.GONE);
        selectDialog.findViewById(R.id.btn_zzszyfpdk_confirm).setVisibility(View.GONE);
        final EditText searchEdit = (EditText) selectDialog.findViewById(R.id.et_zzszyfpdk_search);
        final ListView listView = (ListView) selectDialog.findViewById(R.id.lv_zzszyfpdk_select);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is read, trimmed, from the edit box rather than from s. An empty query
                // matches every name, because contains("") is true.
                String str = searchEdit.getText().toString().trim();
                // A new filtered list is built on each change. The item listener captures it, so
                // positions refer to the filtered entries, not to allNames.
                final List<String> strList = new ArrayList();
                for (String string : (List<String>) allNames) {
                    if (string.contains(str)) {
                        strList.add(string);
                    }
                }
                listView.setAdapter(fragment.new adapter(strList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        // The chosen name goes to targetView and the dialog closes.
                        targetView.setText((CharSequence) strList.get(i));
                        fragment.selectDialog.dismiss();
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // The watcher runs after each edit; the direct call below fills the list with all names
        // before anything is typed.
        searchEdit.addTextChangedListener(watcher);
        watcher.onTextChanged("", 0, 0, 0);
        selectDialog.show();
    }

    /**
     * Trimmed text of any TextView-based field, EditText included.
     */
    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    /**
     * Maps the checkbox to "是" or "否", the form the maps carry.
     */
    private String checked(int id) {
        return ((CheckBox) rootView.findViewById(id)).isChecked() ? "是" : "否";
    }

    /**
     * Returns the first row whose "text" equals text, or a new empty map, never null, so callers
     * can read keys without a check.
     */
    private Map<String, Object> row(List<Map<String, Object>> table, String text) {
        for (Map<String, Object> row : table) {
            if (text.equals(row.get("text"))) {
                return row;
            }
        }
        return new HashMap<String, Object>();
    }

    /**
     * Checks run in this order and only the first failure is shown; nothing is built until all
     * pass.
     */
    private void next() {
        String ysxm = text(R.id.tv_zzszyfpdk_ysxm);
        Object kpfsdm = rootView.findViewById(R.id.tv_zzszyfpdk_kpfs).getTag();
        // The item must be in the result view and the fourth level must still show a choice;
        // levelTexts is null if the picker was never opened.
        if (ysxm.isEmpty() || levelTexts == null || "请选择".equals(levelTexts[3].getText().toString())) {
            toast("请选择应税项目及主管税务所");
        } else if (kpfsdm == null) {
            toast("请选择开票方式");
        } else if (text(R.id.et_zzszyfpdk_fkfnsrmc).isEmpty()) {
            toast("请填写付款方名称");
        } else if (!text(R.id.et_zzszyfpdk_je).matches("\\d+(\\.\\d+)?")) {
            toast("请填写金额");
        } else if ("02".equals(kpfsdm) && !text(R.id.et_zzszyfpdk_hsxse).matches("\\d+(\\.\\d+)?")) {
            toast("差额征税请填写含税销售额");
        } else {
            // The mode code goes to both payee and payer as a string.
            open(payee(kpfsdm.toString()), payer(kpfsdm.toString()), goods(ysxm));
        }
    }

    /** 收款方：申请人与其主管税务所、街道乡镇 */
    private Map<String, Object> payee(String kpfsdm) {
        // The office row is found by the second level's displayed text; an unknown text gives an
        // empty map.
        Map<String, Object> office = row(codeDictionary, levelTexts[1].getText().toString());
        // The office's region code feeds both xzqhdm and the region name looked up in
        // regionDictionary.
        String xzqhdm = PbUtils.getString(office, "XZQHSZ_DM");
        Map<String, Object> skf = new HashMap<String, Object>();
        skf.put("kpfsdm", kpfsdm);
        skf.put("kpfs", text(R.id.tv_zzszyfpdk_kpfs));
        // The mode code is sent again as the invoice type code.
        skf.put("dkfplxdm", kpfsdm);
        skf.put("sfja1", checked(R.id.cb_zzszyfpdk_sfja1));
        skf.put("zgsws", PbUtils.getString(office, "text"));
        skf.put("zgswsdm", PbUtils.getString(office, "code"));
        skf.put("zgswj_dm", PbUtils.getString(office, "SJSWJG_DM"));
        skf.put("xzqhdm", xzqhdm);
        skf.put("xzqh", YsqjmUtils.getNameByCode(regionDictionary, xzqhdm));
        skf.put("jdxz", levelTexts[2].getText().toString());
        // townCode rather than a lookup of the level-three text, so it reflects the town as it was
        // when the item level was opened.
        skf.put("jdxzdm", townCode);
        skf.put("jbr", text(R.id.et_zzszyfpdk_jbr));
        skf.put("skflxdh", text(R.id.et_zzszyfpdk_skflxdh));
        skf.put("dz", text(R.id.et_zzszyfpdk_skfdz));
        skf.put("yhhb", text(R.id.tv_zzszyfpdk_skfyhhb));
        // The bank code is looked up from the displayed name in bankDictionary.
        skf.put("yhhbdm", YsqjmUtils.getCodeByText(bankDictionary, text(R.id.tv_zzszyfpdk_skfyhhb)));
        skf.put("khyh", text(R.id.et_zzszyfpdk_skfkhyh));
        skf.put("zh", text(R.id.et_zzszyfpdk_skfzh));
        skf.put("fwzldz", text(R.id.et_zzszyfpdk_fwzldz));
        skf.put("zlyfq", text(R.id.et_zzszyfpdk_zlyfq));
        skf.put("zlyfz", text(R.id.et_zzszyfpdk_zlyfz));
        skf.put("cb_sfczfw", checked(R.id.cb_zzszyfpdk_sfczfw));
        skf.put("cb_zjsfft", checked(R.id.cb_zzszyfpdk_zjsfft));
        // These keys are always sent as empty strings.
        for (String none : new String[]{"jmslx", "jmslxdm", "jmyy", "nsqx", "nsqxdm", "sfzjlxdm"}) {
            skf.put(none, "");
        }
        return skf;
    }

    private Map<String, Object> payer(String kpfsdm) {
        Map<String, Object> fkf = new HashMap<String, Object>();
        // The payer carries the mode code as kplxDm.
        fkf.put("kplxDm", kpfsdm);
        fkf.put("nsrsbh", text(R.id.et_zzszyfpdk_fkfnsrsbh));
        fkf.put("nsrmc", text(R.id.et_zzszyfpdk_fkfnsrmc));
        fkf.put("dz", text(R.id.et_zzszyfpdk_fkfdz));
        fkf.put("lxdh", text(R.id.et_zzszyfpdk_fkflxdh));
        fkf.put("yhhb", text(R.id.tv_zzszyfpdk_fkfyhhb));
        fkf.put("yhhbdm", YsqjmUtils.getCodeByText(bankDictionary, text(R.id.tv_zzszyfpdk_fkfyhhb)));
        fkf.put("khyh", text(R.id.et_zzszyfpdk_fkfkhyh));
        fkf.put("zh", text(R.id.et_zzszyfpdk_fkfzh));
        fkf.put("bz", text(R.id.et_zzszyfpdk_bz));
        // Always "否".
        fkf.put("sflrhyxx", "否");
        return fkf;
    }

    /** 货物或应税劳务一行：应税项目 "类别-名称" 全称为 hwlwlb，名称为 hwlwmc */
    private Map<String, Object> goods(String ysxm) {
        Map<String, Object> lwhw = new HashMap<String, Object>();
        lwhw.put("hwlwlb", ysxm);
        // Code looked up in the most recently loaded dm_fp_ysxm rows.
        lwhw.put("hwlwlbdm", YsqjmUtils.getCodeByText(ysxmDictionary, ysxm));
        // Example: "abc-def" gives hwlwlb "abc-def" and hwlwmc "def"; only the first '-' splits,
        // and with no '-' indexOf gives -1, so the whole text is kept.
        lwhw.put("hwlwmc", ysxm.substring(ysxm.indexOf('-') + 1));
        lwhw.put("ggxh", "");
        lwhw.put("jldw", text(R.id.tv_zzszyfpdk_jldw));
        lwhw.put("jldwdm", YsqjmUtils.getCodeByText(unitDictionary, text(R.id.tv_zzszyfpdk_jldw)));
        lwhw.put("sl", text(R.id.et_zzszyfpdk_sl));
        lwhw.put("dj", text(R.id.et_zzszyfpdk_dj));
        // The same unit price is sent as both dj and hldj.
        lwhw.put("hldj", text(R.id.et_zzszyfpdk_dj));
        lwhw.put("fpkjje", text(R.id.et_zzszyfpdk_je));
        lwhw.put("hsxse", text(R.id.et_zzszyfpdk_hsxse));
        lwhw.put("kce", text(R.id.et_zzszyfpdk_kce));
        return lwhw;
    }

    /** 所填内容放入承载页的静态表，打开它的 PDF 页 */
    private void open(Map<String, Object> skf, Map<String, Object> fkf, Map<String, Object> lwhw) {
        // A one-row list for the first two host types; the other two take the single map.
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(lwhw);
        Fragment pdf;
        // The host is chosen by type; any activity that is none of the first three takes the last
        // branch.
        if (mActivity instanceof ZzsdkfpActivity) {
            ZzsdkfpActivity.SKFXX = skf;
            ZzsdkfpActivity.FKFXX = fkf;
            ZzsdkfpActivity.LWHWXXLIST = rows;
            // Only this host also gets HWYSXX and HWYSXXLIST reset to empty.
            ZzsdkfpActivity.HWYSXX = new HashMap<String, Object>();
            ZzsdkfpActivity.HWYSXXLIST = new ArrayList<Map<String, Object>>();
            ZzsdkfpActivity.netTime = serverTime;
            pdf = new ZzsdkfpPdfFragment();
        } else if (mActivity instanceof ZzsdkzpActivity) {
            ZzsdkzpActivity.SKFXX = skf;
            ZzsdkzpActivity.FKFXX = fkf;
            ZzsdkzpActivity.LWHWXXLIST = rows;
            ZzsdkzpActivity.netTime = serverTime;
            pdf = new ZzsdkzpPdfFragment();
        } else if (mActivity instanceof ZjsrdkfpActivity) {
            ZjsrdkfpActivity.SKFXX = skf;
            ZjsrdkfpActivity.FKFXX = fkf;
            ZjsrdkfpActivity.LWHWXX = lwhw;
            ZjsrdkfpActivity.netTime = serverTime;
            pdf = new ZjsrdkfpPdfFragment();
        } else {
            ZjsrdkzpActivity.SKFXX = skf;
            ZjsrdkzpActivity.FKFXX = fkf;
            ZjsrdkzpActivity.LWHWXX = lwhw;
            ZjsrdkzpActivity.netTime = serverTime;
            pdf = new ZjsrdkzpPdfFragment();
        }
        Bundle args = new Bundle();
        // A fresh id on every press, so each next() starts a new request.
        args.putString("sxid", PbUtils.generateId());
        // The title is read from the host's action bar.
        args.putString("sxbt", mActivity.getmActionBarTitle().getText().toString());
        // Mailing details are sent only when an address is entered; a name and phone alone are
        // dropped.
        if (!text(R.id.et_zzszyfpdk_sjrdz).isEmpty()) {
            HashMap<String, Object> yjxx = new HashMap<String, Object>();
            yjxx.put("sjrxm", text(R.id.et_zzszyfpdk_sjrxm));
            yjxx.put("sjrlxdh", text(R.id.et_zzszyfpdk_sjrlxdh));
            yjxx.put("sjrdz", text(R.id.et_zzszyfpdk_sjrdz));
            // Uses the same id as the page's sxid argument.
            yjxx.put("sxid", args.getString("sxid"));
            args.putSerializable("yjxx", (Serializable) yjxx);
        }
        nextFragment(pdf, args);
    }
}
