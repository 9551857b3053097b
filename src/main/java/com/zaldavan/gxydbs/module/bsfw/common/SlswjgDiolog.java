/*
 * Dialog that walks through three lists built from code-table rows: cities, then the districts of
 * the chosen city, then the tax offices of the chosen district. Both code tables load once in the
 * constructor. show rebuilds the list for a level from them, and pick either moves to the next
 * level or, at the last level, reports the office and closes. level, city and district are the
 * shared state read by show, pick and the back button.
 */
package com.zaldavan.gxydbs.module.bsfw.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择受理税务机关：先选市、再选区县，再选该区县的税务机关。
 * type 4 时交给监听 ("机关名称/市名称/区县名称", "机关代码/区县代码")，其它 type 为 (机关名称, 机关代码)；
 * 点“清空”时为 ("", "")。selection 为上次的选择 [区县代码, 市名称, 区县名称]，有时直接列出该区县的机关。
 */
public class SlswjgDiolog extends BaseDialog {

    public interface OngetSwjgListener {
        void onGetSwjg(String swjgmc, String swjgDm);
    }

    private final OngetSwjgListener listener;
    private final int type;
    private List<Map<String, Object>> regions = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> offices = new ArrayList<Map<String, Object>>();
    /** 当前列出的行；level 0 为市，1 为区县，2 为税务机关 */
    private final List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
    private int level;
    private Map<String, Object> city;
    private Map<String, Object> district;
    private final TextView titleView;
    private final ListView listView;

    public SlswjgDiolog(Context context, final List<String> selection, OngetSwjgListener listener, int type) {
        super(context, "受理税务机关");
        this.listener = listener;
        this.type = type;
        setContentLayout(R.layout.dialog_list_choose);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        listView = (ListView) findViewById(R.id.lv_dialog_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shown directly, because show builds the adapter texts in
                // the same order as shown.
                pick(shown.get(position));
            }
        });
        findViewById(R.id.btn_dialog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At level 0 the back button stays at level 0 instead of going negative.
                show(Math.max(level - 1, 0));
            }
        });
        findViewById(R.id.btn_dialog_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing reports empty strings at once but keeps the dialog open, back at the
                // city list.
                SlswjgDiolog.this.listener.onGetSwjg("", "");
                show(0);
            }
        });
        DMUtils.loadCodeTables(context, new String[]{"dm_gy_xzqh", "dm_gy_swjg"}, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                regions = DMUtils.getCodeList((Map) result, "dm_gy_xzqh");
                offices = DMUtils.getCodeList((Map) result, "dm_gy_swjg");
                city = null;
                district = null;
                // A previous selection is matched by its first element against the region codes.
                // On a match the list opens straight at that district's offices; otherwise it
                // opens at the city list.
                if (selection != null && selection.size() == 3) {
                    for (Map<String, Object> region : regions) {
                        if (selection.get(0).equals(region.get("code"))) {
                            // There is no break, so if several rows share the code, the last one
                            // wins.
                            district = region;
                            city = cityOf(region);
                        }
                    }
                }
                // Both must be found: a district whose city row is missing starts at level 0,
                // since levels 1 and 2 read the city.
                show(district != null && city != null ? 2 : 0);
            }
        });
    }

    private Map<String, Object> cityOf(Map<String, Object> region) {
        String code = PbUtils.getString(region, "code");
        for (Map<String, Object> row : regions) {
            // The city code is the district code's first four characters plus 00; for example,
            // 123456 maps to 123400. Returns null when no such row exists.
            if (row.get("code").equals(code.substring(0, 4) + "00")) {
                return row;
            }
        }
        return null;
    }

    private void show(int level) {
        this.level = level;
        shown.clear();
        for (Map<String, Object> row : level == 2 ? offices : regions) {
            String code = PbUtils.getString(row, "code");
            // Level 0 keeps codes ending in 00 but not 0000 (123400 yes, 120000 no). Level 1 keeps
            // codes that share the city's first four characters and don't end in 00 (123456 for
            // city 123400). Level 2 keeps offices whose XZQHSZ_DM equals the district code.
            if (level == 0 ? code.endsWith("00") && !code.endsWith("0000")
                    : level == 1 ? code.startsWith(PbUtils.getString(city, "code").substring(0, 4)) && !code.endsWith("00")
                    : PbUtils.getString(district, "code").equals(row.get("XZQHSZ_DM"))) {
                shown.add(row);
            }
        }
        titleView.setText(level == 0 ? "请选择市" : level == 1 ? PbUtils.getString(city, "text")
                : PbUtils.getString(city, "text") + "/" + PbUtils.getString(district, "text"));
        List<String> texts = new ArrayList<String>();
        for (Map<String, Object> row : shown) {
            texts.add(PbUtils.getString(row, "text"));
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, texts));
    }

    private void pick(Map<String, Object> row) {
        if (level == 0) {
            city = row;
            show(1);
        } else if (level == 1) {
            district = row;
            show(2);
        } else {
            String mc = PbUtils.getString(row, "text");
            String dm = PbUtils.getString(row, "code");
            if (type == 4) {
                // Example for type 4: office A under city B and district C gives the name A/B/C
                // and the code officeCode/districtCode.
                listener.onGetSwjg(mc + "/" + PbUtils.getString(city, "text") + "/" + PbUtils.getString(district, "text"),
                        dm + "/" + PbUtils.getString(district, "code"));
            } else {
                listener.onGetSwjg(mc, dm);
            }
            // Only a final pick closes the dialog; picking a city or district just changes the
            // level.
            dismiss();
        }
    }
}
