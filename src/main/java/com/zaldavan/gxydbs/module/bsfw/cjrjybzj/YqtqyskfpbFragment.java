/*
 * Builds the oil and gas field enterprise tax allocation rows. Each press of add reads the four
 * inputs and attaches zsxmDm and zspmDm from the zsxm and zspm arguments, plus the pre-allocation
 * amount fpqybtfe. It then computes the post-allocation amount as that amount times the entered
 * ratio and appends a summary line. Save replaces CjrjybzjActivity.skxxList with every added row
 * and goes back, so the host activity must be a CjrjybzjActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 油气田企业税款分配表：按所属区县、入库国库、预算分配比例与分配比例逐行分配本期应补（退）额
 * （参数 fpqybtfe、zsxm、zspm），完成后写入 CjrjybzjActivity.skxxList
 */
public class YqtqyskfpbFragment extends BaseFragment {
    /**
     * Rows are only ever appended here. A row keeps the values it was built with, even if the
     * inputs are edited afterwards.
     */
    private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_yqtqyskfpb, container, false);
        final String fpqybtfe = getArguments().getString("fpqybtfe");
        final Map zsxm = (Map) getArguments().getSerializable("zsxm");
        final Map zspm = (Map) getArguments().getSerializable("zspm");
        ((TextView) view.findViewById(R.id.tv_yqt_fpqybtse)).setText("分配前应补（退）额：" + fpqybtfe);
        final LinearLayout list = (LinearLayout) view.findViewById(R.id.ll_yqt_list);
        view.findViewById(R.id.btn_yqt_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> row = new HashMap<String, Object>();
                // Inputs are read as typed; nothing checks that they are filled before the row is
                // added.
                row.put("ssqxDm", text(view, R.id.et_yqt_ssqx));
                row.put("skrkgkDm", text(view, R.id.et_yqt_skrkgk));
                row.put("ysfpblDm", text(view, R.id.et_yqt_ysfpbl));
                row.put("fpbl", text(view, R.id.et_yqt_fpbl));
                row.put("zsxmDm", zsxm.get("zsxmDm"));
                row.put("zspmDm", zspm.get("zspmDm"));
                row.put("fpqybtse", fpqybtfe);
                // For example, fpqybtfe "1000" with fpbl "0.3" gives 1000 × 0.3, which
                // NumberUtils.format then turns into text.
                row.put("fphybtse", NumberUtils.format(NumberUtils.multiply(fpqybtfe, row.get("fpbl"))));
                rows.add(row);
                TextView line = new TextView(mActivity);
                line.setText(row.get("ssqxDm") + " " + row.get("skrkgkDm") + " " + zspm.get("zspmMc") + " 分配比例" + row.get("fpbl")
                        + " 分配后应补（退）额" + row.get("fphybtse"));
                list.addView(line);
            }
        });
        view.findViewById(R.id.btn_yqt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, Object>> skxxList = ((CjrjybzjActivity) mActivity).skxxList;
                // Clearing and refilling keeps the activity's list object, so any holder of that
                // reference sees the new rows.
                skxxList.clear();
                skxxList.addAll(rows);
                mActivity.onBackPressed();
            }
        });
        return view;
    }

    private static String text(View view, int id) {
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }
}
