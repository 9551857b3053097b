/*
 * Drives the relief filing form. It loads five code tables once, then optionally reloads a saved
 * filing, lets the user add, remove and edit item cards, validates, and hands a three-part list to
 * the PDF step. Every row() lookup and every picker depends on the order of tables and on the load
 * having finished. Items are maps keyed "0".."18", and the card adapter and handleStatus edit them
 * in place. The static slswsxDm and mSlswsxmc are set only when next() passes all checks.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业所得税减免备案的填写页：备案事项（slswsxDm、mSlswsxmc）、所属年度和依据文件等、联系人，以及优惠减免项目
 * （YhjmxmAdapter 的卡片，可添加、删除）。项目的字段以 "0".."12" 为键（同 YhjmxmAdapter 的标题），其后六个键
 * "13".."18" 为减免税审批事项、减免性质、大类、小类、减免征类型、减免类型的代码。下一步以
 * mAllXX = [[表头], 项目, [联系人]] 打开 QysdsjmbaPdfFragment。从我的申请进入（QysdsjmbaActivity.sxid）时先载入所存的备案。
 */
public class QysdsjmbaDetailFragment extends BaseFragment implements View.OnClickListener, FragmentStatuHd {

    /**
     * These fields are static so the later PDF step can read the chosen matter, and they keep
     * their last values across screens until next() overwrites them.
     */
    public static String slswsxDm = "";
    public static String mSlswsxmc = "";

    /**
     * Order matters because tables is filled in this order: index 0 is the matter list for the
     * header picker, and indexes 1-4 are the ones CHOSEN names. For example, {4, 2, 14} means
     * field 4 is picked from DM_GY_SSJMXZ and its code is stored under "14".
     */
    private static final String[] TABLES = {"CS_GY_SLSWSXYLCSWSXDZB", "DM_YH_JMSSPSX", "DM_GY_SSJMXZ", "DM_YH_JMZLX", "DM_YH_JMLX"};
    /** 项目中由代码表选定的字段 -> 代码表（TABLES 的下标）和代码所在的键 */
    private static final int[][] CHOSEN = {{1, 1, 13}, {4, 2, 14}, {7, 3, 17}, {8, 4, 18}};
    /** 所存备案的项目行中各字段所在的键（PDF 页以 "9" 存 jzsl、以 "10" 存 jzfd） */
    private static final String[] SAVED = {"", "", "jmqxq", "jmqxz", "", "", "", "", "", "jzsl", "jzfd", "jzed", "",
            "jmsspsxDm", "ssjmxzhzDm", "ssjmxzdlDm", "ssjmxzxlDm", "jmzlxDm", "jmlxDm"};

    private View rootView;
    /**
     * The same list object is handed to YhjmxmAdapter, so it is only changed in place (clear, add,
     * remove) and never reassigned.
     */
    private final ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * This list stays empty until the code tables load, and onClick and handleStatus check its
     * size, so taps before then open no picker.
     */
    private final List<List<Map<String, Object>>> tables = new ArrayList<List<Map<String, Object>>>();
    private YhjmxmAdapter adapter;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qysdsjmba_detail, container, false);
        for (int id : new int[]{R.id.tv_qysdsjmba_slswsx, R.id.tv_qysdsjmba_wjyxqq, R.id.tv_qysdsjmba_wjyxqz,
                R.id.tv_qysdsjmba_sbscjysrqdrq, R.id.btn_qysdsjmba_add, R.id.btn_qysdsjmba_next}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        adapter = new YhjmxmAdapter(mActivity, items, this);
        ((ListView) rootView.findViewById(R.id.lv_qysdsjmba_yhjmxm)).setAdapter(adapter);
        // The load is asynchronous. loadSaved runs only inside this callback because it resolves
        // names through row(), which needs the filled tables.
        DMUtils.loadCodeTables(mActivity, TABLES, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                for (String table : TABLES) {
                    tables.add(DMUtils.getCodeList((Map) result, table));
                }
                if (!QysdsjmbaActivity.sxid.isEmpty()) {
                    loadSaved(QysdsjmbaActivity.sxid);
                }
            }
        });
        return rootView;
    }

    /** 从我的申请进入：载入所存备案的表头、经办人和优惠减免项目（名称按代码从代码表取回） */
    private void loadSaved(String sxid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        params.put("s", "<sxid>" + sxid + "</sxid>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> saved = (Map) ((Map) ((Map) data).get("DzswjYspXmlsjbVO")).get("yspzXmlsj");
                Map<String, Object> vo = (Map<String, Object>) saved.get("qysdsjmbaVO");
                Map<String, Object> head = (Map<String, Object>) vo.get("YHJmssqspbVO");
                TextView matter = (TextView) rootView.findViewById(R.id.tv_qysdsjmba_slswsx);
                // Table 0 codes carry an "SL" prefix, so the saved code gets the same prefix
                // before it becomes the tag that next() requires and the key used to look up its
                // caption.
                matter.setTag("SL" + PbUtils.getString(vo, "slswsxDm"));
                matter.setText(PbUtils.getString(row(0, matter.getTag()), "text"));
                int[] ids = {R.id.et_qysdsjmba_ssnd, R.id.et_qysdsjmba_jbxgzgdpzwj, R.id.tv_qysdsjmba_wjyxqq, R.id.tv_qysdsjmba_wjyxqz,
                        R.id.tv_qysdsjmba_sbscjysrqdrq, R.id.et_qysdsjmba_schlnd, R.id.et_qysdsjmba_jbr, R.id.et_qysdsjmba_lxdh};
                String[] keys = {"ssnd", "jbxgzgdpzwj", "wjyxqq", "wjyxqz", "qddybscjysrrq", "schlnd", "jbr", "lxdh"};
                // The first six values come from the head map, and the last two, jbr and lxdh,
                // come from the outer VO.
                for (int i = 0; i < ids.length; i++) {
                    ((TextView) rootView.findViewById(ids[i])).setText(PbUtils.getString(i < 6 ? head : vo, keys[i]));
                }
                items.clear();
                for (Map<String, Object> grid : JSONUtils.getList(vo.get("YHJmsspjgGrid"), "YHJmsspjgGridlb")) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    // All nineteen keys are filled from the saved row by way of SAVED; keys whose
                    // name CHOSEN derives from a code are then overwritten from the code tables.
                    for (int i = 0; i <= 18; i++) {
                        item.put("" + i, PbUtils.getString(grid, SAVED[i]));
                    }
                    // Names are rebuilt from the stored codes. For {7, 3, 17}, the code under "17"
                    // is looked up in DM_YH_JMZLX and its text goes to "7". An unknown code
                    // matches no row, so row() gives an empty map.
                    for (int[] field : CHOSEN) {
                        Map<String, Object> row = row(field[1], item.get("" + field[2]));
                        item.put("" + field[0], PbUtils.getString(row, "text"));
                        if (field[0] == 4) {
                            item.put("5", PbUtils.getString(row, "SSJMXZDLMC"));
                            item.put("6", PbUtils.getString(row, "SSJMXZXLMC"));
                        }
                    }
                    items.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** 代码表 TABLES[table] 中代码为 code 的行（没有时为空） */
    private Map<String, Object> row(int table, Object code) {
        for (Map<String, Object> row : tables.get(table)) {
            if (String.valueOf(row.get("code")).equals(code)) {
                return row;
            }
        }
        return new HashMap<String, Object>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qysdsjmba_slswsx:
                if (!tables.isEmpty()) {
                    PbUtils.showPickerDialog(mActivity, "备案事项", (TextView) v, tables.get(0));
                }
                break;
            case R.id.btn_qysdsjmba_add:
                // A new card starts with all nineteen keys set to empty strings, so the toString()
                // calls in next() and handleStatus find a value for every key.
                Map<String, Object> item = new HashMap<String, Object>();
                for (int i = 0; i <= 18; i++) {
                    item.put("" + i, "");
                }
                items.add(item);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_qysdsjmba_next:
                next();
                break;
            // Every other registered view is one of the three date text views, and the date picker
            // writes into the tapped view.
            default:
                DateUtils.showDatePicker(mActivity, null, (TextView) v);
                break;
        }
    }

    /** status 2: 删去该项目；status 1: 选定该项目的第 position 个字段 */
    @Override
    public void handleStatus(final Map<String, Object> item, final int position, int status) {
        if (status == 2) {
            // List.remove(Object) uses map equality, so when two cards hold equal content the
            // first such card is removed.
            items.remove(item);
            adapter.notifyDataSetChanged();
            return;
        }
        // Fields 2 and 3 are dates. A detached TextView serves as the picker's target, and its
        // watcher copies the picked date into the item and redraws the cards.
        if (position == 2 || position == 3) {
            TextView date = new TextView(mActivity);
            date.setText(item.get("" + position).toString());
            date.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.put("" + position, s.toString());
                    adapter.notifyDataSetChanged();
                }
            });
            DateUtils.showDatePicker(mActivity, null, date);
            return;
        }
        // Other positions open a code dialog only if CHOSEN lists them and their table has loaded.
        // A pick stores the caption under the field and the code under its code key.
        for (final int[] field : CHOSEN) {
            if (field[0] == position && tables.size() > field[1]) {
                PbUtils.showDmDialog(mActivity, "请选择", tables.get(field[1]), new CallDm() {
                    @Override
                    public void onSelected(String code, String caption) {
                        Map<String, Object> row = row(field[1], code);
                        item.put("" + position, caption);
                        item.put("" + field[2], code);
                        // Picking the relief nature also fills its category and subcategory names
                        // and codes, keys "5", "6", "15" and "16", from the same table row.
                        if (position == 4) {
                            item.put("5", row.get("SSJMXZDLMC"));
                            item.put("6", row.get("SSJMXZXLMC"));
                            item.put("15", row.get("SSJMXZDL_DM"));
                            item.put("16", row.get("SSJMXZXL_DM"));
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    /**
     * Builds a map keyed "1", "2", and so on by argument position, and an id of 0 skips that
     * number. For example, numbered(a, 0, b) gives keys "1" and "3" only.
     */
    private Map<String, Object> numbered(int... ids) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0) {
                row.put("" + (i + 1), text(ids[i]));
            }
        }
        return row;
    }

    /**
     * Checks run in this order: matter, required text fields, at least one item, then fields 1, 2,
     * 3, 4, 7 and 8 of each item. Each check stops at the first failure with a toast.
     */
    private void next() {
        Object slswsx = rootView.findViewById(R.id.tv_qysdsjmba_slswsx).getTag();
        if (slswsx == null) {
            toast("请选择备案事项");
            return;
        } else if (text(R.id.et_qysdsjmba_ssnd).isEmpty() || text(R.id.et_qysdsjmba_jbr).isEmpty()
                || text(R.id.et_qysdsjmba_lxdh).isEmpty()) {
            toast("请填写所属年度、经办人和联系电话");
            return;
        } else if (items.isEmpty()) {
            toast("请添加优惠减免项目");
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            for (int field : new int[]{1, 2, 3, 4, 7, 8}) {
                if (items.get(i).get("" + field).toString().isEmpty()) {
                    toast("请填写优惠减免项目" + (i + 1) + "的各项内容");
                    return;
                }
            }
        }
        slswsxDm = slswsx.toString();
        mSlswsxmc = text(R.id.tv_qysdsjmba_slswsx);
        // all holds three lists: the single header map, a new list of the same item maps, and one
        // contact map whose keys "1".."4" hold cwfzr, fddbr, jbr and lxdh.
        ArrayList<List<Map<String, Object>>> all = new ArrayList<List<Map<String, Object>>>();
        // The 0 in the second place leaves key "2" out of the header map.
        all.add(new ArrayList<Map<String, Object>>(Arrays.asList(numbered(R.id.et_qysdsjmba_ssnd, 0,
                R.id.et_qysdsjmba_jbxgzgdpzwj, R.id.tv_qysdsjmba_wjyxqq, R.id.tv_qysdsjmba_wjyxqz,
                R.id.tv_qysdsjmba_sbscjysrqdrq, R.id.et_qysdsjmba_schlnd))));
        all.add(new ArrayList<Map<String, Object>>(items));
        all.add(new ArrayList<Map<String, Object>>(Arrays.asList(numbered(R.id.et_qysdsjmba_cwfzr,
                R.id.et_qysdsjmba_fddbr, R.id.et_qysdsjmba_jbr, R.id.et_qysdsjmba_lxdh))));
        Bundle args = new Bundle();
        args.putSerializable("mAllXX", all);
        nextFragment(new QysdsjmbaPdfFragment(), args);
    }
}
