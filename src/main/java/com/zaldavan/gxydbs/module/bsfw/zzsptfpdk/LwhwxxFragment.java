/*
 * Edits the single goods or service row kept in the static list lwhwxx, which the form page reads
 * after this page closes. On creation the six fields are filled from the first row, if there is
 * one; fromType changes only the title. Saving checks the amount and then replaces the list with a
 * new one-row list.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人不动产出租发票代开的劳务或应税劳务、服务信息：编辑 lwhwxx 的一行（名称、规格型号、数量、单价、
 * 含税金额、扣除额），保存后回到填写页。fromType 为打开它的情形：1 新申请，2 已保存事项载入的行。
 */
public class LwhwxxFragment extends BaseFragment {

    /**
     * Static, so the row survives between visits and is shared with any page that reads it.
     */
    public static List<Zzs_lwhwxxsj> lwhwxx = new ArrayList<Zzs_lwhwxxsj>();
    public static int fromType = 1;

    private static final int[] FIELDS = {R.id.et_lwhwxx_hwlwmc, R.id.et_lwhwxx_ggxh, R.id.et_lwhwxx_hlsl,
            R.id.et_lwhwxx_hldj, R.id.et_lwhwxx_je, R.id.et_lwhwxx_kce};
    private View rootView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lwhwxx, container, false);
        setTitle(fromType == 2 ? "劳务或应税劳务、服务信息（已保存）" : "劳务或应税劳务、服务信息");
        // Only the first row is ever shown, because save never stores more than one.
        if (lwhwxx != null && !lwhwxx.isEmpty()) {
            Zzs_lwhwxxsj row = lwhwxx.get(0);
            String[] values = {row.getHwlwmc(), row.getGgxh(), row.getHlsl(), row.getHldj(), row.getAmount(), row.getKce()};
            for (int i = 0; i < FIELDS.length; i++) {
                ((TextView) rootView.findViewById(FIELDS[i])).setText(values[i]);
            }
        }
        rootView.findViewById(R.id.btn_lwhwxx_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String je = text(R.id.et_lwhwxx_je);
                // An empty amount is allowed. Otherwise only digits with an optional decimal part
                // pass: "120" and "120.50" pass, while "-5" and "1,200" fail.
                if (!je.isEmpty() && !je.matches("\\d+(\\.\\d+)?")) {
                    toast("金额须为数字");
                    return;
                }
                lwhwxx = new ArrayList<Zzs_lwhwxxsj>();
                // The amount je fills the amount, xse and jsxj slots, and jldw is stored as empty.
                lwhwxx.add(new Zzs_lwhwxxsj(text(R.id.et_lwhwxx_hwlwmc), text(R.id.et_lwhwxx_ggxh), text(R.id.et_lwhwxx_hlsl),
                        text(R.id.et_lwhwxx_hldj), je, text(R.id.et_lwhwxx_kce), je, je, ""));
                mActivity.onBackPressed();
            }
        });
        return rootView;
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }
}
