/*
 * Edits the lessor and lessee entries of the shared map returned by jbxxmap. Plain text fields are
 * read from and written to that map through the parallel KEYS and FIELDS arrays, and they are
 * stored only on save. The three pickers instead write their name and code pair into the map as
 * soon as a choice is made. The serializable "list" argument supplies the code tables: sfzjlxdata
 * for ID types and, when present, khhhbdata for bank types; the presence of khhhbdata also makes
 * the lessee bank section visible. The town picker needs czfxzqh to be in the map already and
 * loads the towns for that value.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.TcxsDiolog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 出租方、承租方纳税人信息：编辑填写页的 jbxxmap（出租方证件类型、识别号、名称、地址、电话、所属街道乡镇
 * 及其主管税务所，租赁月份起止，承租方识别号、名称、电话），保存后回到填写页。参数 list 带证件类型
 * （sfzjlxdata 行）；带银行行别（khhhbdata）时也编辑承租方地址与银行信息。
 */
public class FpnsrjbxxFragment extends BaseFragment implements View.OnClickListener {

    /**
     * KEYS[i] is the map key for the view FIELDS[i]. The two arrays must keep the same length and
     * order, or values end up under the wrong key.
     */
    private static final String[] KEYS = {"czfnsrsbh", "czfnsrmc", "czfdz", "czflxdh", "zlyfq", "zlyfz",
            "ccfnsrsbh", "ccfnsrmc", "ccflxdh", "ccfdz", "ccfyhyywdmc", "ccfyhzh"};
    private static final int[] FIELDS = {R.id.et_fpnsrjbxx_czfnsrsbh, R.id.et_fpnsrjbxx_czfnsrmc, R.id.et_fpnsrjbxx_czfdz,
            R.id.et_fpnsrjbxx_czflxdh, R.id.et_fpnsrjbxx_zlyfq, R.id.et_fpnsrjbxx_zlyfz, R.id.et_fpnsrjbxx_ccfnsrsbh,
            R.id.et_fpnsrjbxx_ccfnsrmc, R.id.et_fpnsrjbxx_ccflxdh, R.id.et_fpnsrjbxx_ccfdz, R.id.et_fpnsrjbxx_ccfyhyywdmc,
            R.id.et_fpnsrjbxx_ccfyhzh};
    private View rootView;
    /**
     * The argument map of code tables. It must be present, because createViewImpl reads it without
     * a null check.
     */
    private Map<String, Object> list;
    /**
     * The town rows from the latest lookup. choose compares against this reference to tell that it
     * is serving the town picker.
     */
    private List<Map<String, Object>> towns;

    /** 填写页的信息表 */
    protected Map<String, Object> jbxxmap() {
        return GrbdczzsptfpdkFragment.jbxxmap;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fpnsrjbxx, container, false);
        setTitle("出租方、承租方纳税人信息");
        list = (Map<String, Object>) getArguments().getSerializable("list");
        // The lessee bank section is shown only when bank-type data was passed in.
        rootView.findViewById(R.id.ll_fpnsrjbxx_ccfyh).setVisibility(list.containsKey("khhhbdata") ? View.VISIBLE : View.GONE);
        // Fields are refilled from the map each time the view is created, so coming back to this
        // page shows the values saved earlier.
        for (int i = 0; i < KEYS.length; i++) {
            ((TextView) rootView.findViewById(FIELDS[i])).setText(PbUtils.getString(jbxxmap(), KEYS[i]));
        }
        ((TextView) rootView.findViewById(R.id.tv_fpnsrjbxx_czfsfzjlx)).setText(PbUtils.getString(jbxxmap(), "czfsfzjlx"));
        ((TextView) rootView.findViewById(R.id.tv_fpnsrjbxx_czfssjdxz)).setText(PbUtils.getString(jbxxmap(), "czfssjdxzmc"));
        ((TextView) rootView.findViewById(R.id.tv_fpnsrjbxx_ccfkhhhb)).setText(PbUtils.getString(jbxxmap(), "ccfkhhhb"));
        for (int id : new int[]{R.id.tv_fpnsrjbxx_czfsfzjlx, R.id.tv_fpnsrjbxx_czfssjdxz, R.id.tv_fpnsrjbxx_ccfkhhhb,
                R.id.btn_fpnsrjbxx_save}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    /** 从 rows 中选一项，名称写入 v 与 jbxxmap 的 textKey，代码写入 codeKey */
    private void choose(final TextView v, final List<Map<String, Object>> rows, final String textKey, final String codeKey) {
        // The dialog title is the view's hint, so every view that opens a picker needs a hint in
        // its layout.
        new TcxsDiolog(mActivity, v.getHint().toString(), rows, new TcxsDiolog.OnListener() {
            @Override
            public void onSelect(String text, String code) {
                // The dialog reports a cancelled choice with the text "cancel"; in that case
                // nothing changes.
                if (!"cancel".equals(text)) {
                    v.setText(text);
                    jbxxmap().put(textKey, text);
                    jbxxmap().put(codeKey, code);
                    // This is a reference comparison: only the town list triggers the extra step
                    // of copying the chosen town's ZGSWSKFJ_DM into czfzgsws. If several rows
                    // share the code, the last match wins.
                    if (rows == towns) {
                        for (Map<String, Object> row : towns) {
                            if (code.equals(row.get("code"))) {
                                jbxxmap().put("czfzgsws", PbUtils.getString(row, "ZGSWSKFJ_DM"));
                            }
                        }
                    }
                }
            }
        }).show();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_fpnsrjbxx_czfsfzjlx:
                choose((TextView) v, (List<Map<String, Object>>) list.get("sfzjlxdata"), "czfsfzjlx", "czfsfzjlxdm");
                break;
            case R.id.tv_fpnsrjbxx_ccfkhhhb:
                choose((TextView) v, (List<Map<String, Object>>) list.get("khhhbdata"), "ccfkhhhb", "ccfkhhhbdm");
                break;
            case R.id.tv_fpnsrjbxx_czfssjdxz:
                // czfxzqh is filled on the form page; without it the towns cannot be queried.
                String xzqh = PbUtils.getString(jbxxmap(), "czfxzqh");
                if (xzqh.isEmpty()) {
                    toast("请先选择受理税务机关");
                    return;
                }
                // 所选受理税务机关所在区县的街道乡镇
                DMUtils.queryDmByCodes(mActivity, "dm_gy_jdxz", "XZQHSZ_DM", Collections.singletonList(xzqh),
                        new CallbackWithObjectHandler() {
                            @Override
                            public void onResult(Object result) {
                                // Towns are loaded again on every tap, replacing the previous list
                                // before the picker opens.
                                towns = (List<Map<String, Object>>) result;
                                choose((TextView) v, towns, "czfssjdxzmc", "czfssjdxz");
                            }
                        });
                break;
            default:
                // Save stores only the text fields, because picker values were already written
                // when they were chosen.
                for (int i = 0; i < KEYS.length; i++) {
                    jbxxmap().put(KEYS[i], ((TextView) rootView.findViewById(FIELDS[i])).getText().toString().trim());
                }
                mActivity.onBackPressed();
                break;
        }
    }
}
