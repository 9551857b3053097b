/*
 * Lets the user fill in a consolidated tax filing. The fragment caches the shared host activity,
 * loads two code tables into it, and calls load, which subclasses override to start from a saved
 * filing. All edits go into the host's single general-section map, so the project-row page and
 * this page see the same data. The next button validates that map and then builds two payloads,
 * the PDF form data and the XML save request, before moving to YsqPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业所得税汇总纳税总分机构信息备案的填写页：总体信息（总分机构类型、跨地区经营汇总纳税企业类型、有效期起止，
 * 存于宿主 getZtxxListMap().get(0)）和总机构项目部信息（ZjgxmbxxFragment 编辑的 "zjgxmbxx" 各行，状态
 * 0 未变、1 新增、2 修改、3 删除）。预算科目、预算分配比例（code、caption）从代码表载入。下一步由 YsqPdfFragment
 * 预览备案表 PDF、保存申请并可上传附列资料。
 */
public class QysdshznszfjgxxbaFragment extends BaseFragment implements View.OnClickListener {

    static final String TITLE = "企业所得税汇总纳税总分机构信息备案";
    /**
     * Only these general-section keys are written into the save request. Working entries such as
     * the zjgxmbxx rows and the zjgxmbxx_isSuccess flag are left out.
     */
    private static final String[] ZTXX_KEYS = {"zfjglxDm", "zfjglxMc", "kdqsszyqylxDm", "kdqsszyqylxMc", "yxqq", "yxqz"};

    /**
     * Cast from mActivity, so this fragment works only inside QysdshznszfjgxxbaActivity.
     */
    protected QysdshznszfjgxxbaActivity host;
    protected View rootView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qysdshznszfjgxxba, container, false);
        host = (QysdshznszfjgxxbaActivity) mActivity;
        setTitle(TITLE);
        // The two date fields get this listener too. Because no case matches them, they reach the
        // date-picker branch.
        for (int id : new int[]{R.id.tv_hzns_zfjglx, R.id.tv_hzns_kdqzylx, R.id.tv_hzns_yxqq, R.id.tv_hzns_yxqz,
                R.id.tv_hzns_zjgxmbxx, R.id.btn_hzns_next}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        final String[] tables = {"DM_GY_YSKM", "DM_GY_YSFPBL"};
        // Runs asynchronously, in parallel with load. Selections made before it finishes do not
        // depend on these two lists.
        DMUtils.loadCodeTables(mActivity, tables, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                List<List<Map<String, Object>>> lists = new ArrayList<List<Map<String, Object>>>();
                for (String table : tables) {
                    // Each row gains a "caption" copy of its "text" so it carries the code/caption
                    // pair the picker reports.
                    List<Map<String, Object>> rows = DMUtils.getCodeList((Map) result, table);
                    for (Map<String, Object> row : rows) {
                        row.put("caption", row.get("text"));
                    }
                    lists.add(rows);
                }
                // The index follows the order of tables: 0 is DM_GY_YSKM and 1 is DM_GY_YSFPBL.
                host.setYskmList(lists.get(0));
                host.setYsfpblList(lists.get(1));
            }
        });
        // Must run after host is set, because both this load and the subclass's load write to
        // host.
        load();
        return rootView;
    }

    /** 新的备案：总体信息为空，另取事项 ID */
    protected void load() {
        host.setSxid(PbUtils.generateId());
        host.setNewAdd(true);
        host.setZtxxListMap(single(new HashMap<String, Object>()));
    }

    /**
     * Wraps one map in a mutable list, since the host stores the general section as a list whose
     * first element is the map used.
     */
    static List<Map<String, Object>> single(Map<String, Object> map) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(map);
        return list;
    }

    private Map<String, Object> ztxx() {
        // Assumes load has already installed at least one map. Before that, this throws.
        return host.getZtxxListMap().get(0);
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    /** 项目部各行，不含已删去的 */
    private List<Map<String, Object>> projects() {
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        // A missing or non-list value counts as having no project rows.
        if (ztxx().get("zjgxmbxx") instanceof List) {
            for (Map<String, Object> row : (List<Map<String, Object>>) ztxx().get("zjgxmbxx")) {
                // Only rows whose state is not the delete marker count. Deleted rows stay in the
                // list so the save can report them.
                if (!host.DATA_DETELE.equals(row.get(host.DATA_STATE))) {
                    shown.add(row);
                }
            }
        }
        return shown;
    }

    /** 显示总体信息和项目部的条数 */
    protected void show() {
        // The ids and keys arrays are parallel: each view shows the display name or date held
        // under the key at the same index.
        int[] ids = {R.id.tv_hzns_zfjglx, R.id.tv_hzns_kdqzylx, R.id.tv_hzns_yxqq, R.id.tv_hzns_yxqz};
        String[] keys = {"zfjglxMc", "kdqsszyqylxMc", "yxqq", "yxqz"};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) rootView.findViewById(ids[i])).setText(PbUtils.getString(ztxx(), keys[i]));
        }
        ((TextView) rootView.findViewById(R.id.tv_hzns_zjgxmbxx)).setText("总机构项目部信息（" + projects().size() + "）");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws whenever this fragment becomes visible again, so changes made elsewhere to the
        // shared map, such as a new project count, show up.
        if (!hidden) {
            setTitle(TITLE);
            show();
        }
    }

    /** 有效期起止写入总体信息，并交给宿主（项目部页要求已填） */
    private void keepDates() {
        ztxx().put("yxqq", text(R.id.tv_hzns_yxqq));
        ztxx().put("yxqz", text(R.id.tv_hzns_yxqz));
        // A blank field becomes null, which is what next() checks to reject missing dates.
        host.setYxqq(text(R.id.tv_hzns_yxqq).isEmpty() ? null : text(R.id.tv_hzns_yxqq));
        host.setYxqz(text(R.id.tv_hzns_yxqz).isEmpty() ? null : text(R.id.tv_hzns_yxqz));
    }

    private void choose(final View v, String title, List<Map<String, Object>> list, final String key) {
        // Does nothing when the host has no list for this picker yet.
        if (list != null) {
            PbUtils.showDmDialog(mActivity, title, list, new CallDm() {
                @Override
                public void onSelected(String code, String caption) {
                    // For example, key "zfjglx" stores zfjglxDm and zfjglxMc, which match
                    // ZTXX_KEYS.
                    ztxx().put(key + "Dm", code);
                    ztxx().put(key + "Mc", caption);
                    ((TextView) v).setText(caption);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hzns_zfjglx:
                choose(v, "总分机构类型", host.getZfjglxDmList(), "zfjglx");
                break;
            case R.id.tv_hzns_kdqzylx:
                choose(v, "跨地区经营汇总纳税企业类型", host.getKdqzylxDmList(), "kdqsszyqylx");
                break;
            case R.id.tv_hzns_zjgxmbxx:
                // Saves the dates first, because the project page relies on the host already
                // holding them.
                keepDates();
                Bundle args = new Bundle();
                // Passes a new list holding the same row map objects, so in-place edits to a row
                // are shared with this map.
                args.putSerializable("zjgxmbxx", new ArrayList<Map<String, Object>>(
                        ztxx().get("zjgxmbxx") instanceof List ? (List) ztxx().get("zjgxmbxx") : new ArrayList()));
                nextFragment(new ZjgxmbxxFragment(), args);
                break;
            case R.id.btn_hzns_next:
                keepDates();
                next();
                break;
            default:
                // Only the two date views can reach this branch, since every other registered id
                // has its own case.
                DateUtils.showDatePicker(mActivity, null, (TextView) v);
                break;
        }
    }

    private void next() {
        if (PbUtils.getString(ztxx(), "zfjglxDm").isEmpty() || PbUtils.getString(ztxx(), "kdqsszyqylxDm").isEmpty()) {
            toast("请选择总分机构类型和跨地区经营汇总纳税企业类型");
        } else if (host.getYxqq() == null || host.getYxqz() == null) {
            toast("请填写有效期起止");
        } else if (Boolean.FALSE.equals(ztxx().get("zjgxmbxx_isSuccess"))) {
            toast("请完善总机构项目部信息");
        } else {
            Bundle args = new Bundle();
            args.putSerializable("ysqpdf", pdf());
            args.putString("ysqxml", saveXml());
            args.putString("sxid", host.getSxid());
            args.putString("sqrq", DateUtils.getCurrentDate());
            nextFragment(new YsqPdfFragment(), args);
        }
    }

    /** 备案表 PDF 的数据：表头为纳税人和总体信息，每个项目部一行 */
    private HashMap<String, Object> pdf() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> form = new LinkedHashMap<String, Object>();
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("zfjglx", ztxx().get("zfjglxMc"));
        form.put("kdqsszyqylx", ztxx().get("kdqsszyqylxMc"));
        form.put("yxqq", ztxx().get("yxqq"));
        form.put("yxqz", ztxx().get("yxqz"));
        List<Object> grid = new ArrayList<Object>();
        List<Map<String, Object>> rows = projects();
        // Rows already marked deleted are skipped. The numeric suffix numbers the visible rows
        // from 1, so the second row's key is "xmbh2".
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> line = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"xmbh", "xmmc", "wcjyd", "hjqylxMc", "ndhsqjyskmMc", "ndhsqjysfpblMc", "yjbl"}) {
                line.put(key + (i + 1), rows.get(i).get(key));
            }
            Map<String, Object> gridlb = new HashMap<String, Object>();
            gridlb.put("gridlb", line);
            grid.add(gridlb);
        }
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        all.put("form", form);
        all.put("grid", grid);
        HashMap<String, Object> pdf = new HashMap<String, Object>();
        // This form ID selects the PDF template together with the params XML.
        pdf.put("formId", "011032001");
        pdf.put("params", XmlUtils.mapToXml(all));
        return pdf;
    }

    /** 保存申请的报文：事项信息，及以文本带上的备案（总体信息和项目部各行连同状态） */
    private String saveXml() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> sx = new LinkedHashMap<String, Object>();
        sx.put("lrrDm", PbUtils.getUserCode());
        sx.put("dzbzdszlDm", host.getDzbzdszlDm());
        sx.put("xtbm", "DZSWJAPP");
        sx.put("ywyDm", "A01");
        sx.put("lrrq", DateUtils.getCurrentDate());
        sx.put("djxh", nsrdjxx.getDjxh());
        sx.put("zgswskfjDm", nsrdjxx.getZgswskfjDm());
        sx.put("nsrmc", nsrdjxx.getNsrmc());
        // lcslid and sxid both carry the same filing ID.
        sx.put("lcslid", host.getSxid());
        sx.put("slswsxDm", host.getSlswsxDm());
        sx.put("sxbt", TITLE);
        sx.put("lcswsxDm", host.getLcswsxDm());
        sx.put("zgswjDm", nsrdjxx.getZgswjDm());
        sx.put("nsrsbh", nsrdjxx.getNsrsbh());
        sx.put("sxid", host.getSxid());
        Map<String, Object> ztxx = new LinkedHashMap<String, Object>();
        for (String key : ZTXX_KEYS) {
            ztxx.put(key, ztxx().get(key));
        }
        List<Object> grid = new ArrayList<Object>();
        // Unlike the PDF, this sends every row, deleted ones included, each with its state value.
        if (ztxx().get("zjgxmbxx") instanceof List) {
            for (Map<String, Object> row : (List<Map<String, Object>>) ztxx().get("zjgxmbxx")) {
                Map<String, Object> gridlb = new HashMap<String, Object>();
                gridlb.put("zjgxmbxxGridlb", row);
                grid.add(gridlb);
            }
        }
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("ztxx", ztxx);
        vo.put("zjgxmbxxGrid", grid);
        Map<String, Object> taxML = new LinkedHashMap<String, Object>();
        taxML.put("djxh", nsrdjxx.getDjxh());
        taxML.put("hznszfjgxxbaVO", vo);
        Map<String, Object> save = new LinkedHashMap<String, Object>();
        save.put("DzswjYspSxVO", sx);
        // The filing is converted to XML, wrapped in taxML tags, and then embedded as text under
        // "request" in the outer XML.
        save.put("DzswjYspQtxxVO", java.util.Collections.singletonMap("request", "<taxML>" + XmlUtils.mapToXml(taxML) + "</taxML>"));
        return XmlUtils.mapToXml(save);
    }
}
