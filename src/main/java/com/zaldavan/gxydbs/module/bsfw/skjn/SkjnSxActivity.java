/*
 * Collects filter choices for the arrears list and returns them to the caller. The tax item
 * spinner holds 全部 followed by the distinct text values from the zsxm extra. Both date fields
 * share one picker listener, which writes into whichever view was tapped. btn_sx validates the
 * choices and finishes with them.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欠税筛选：征收项目(zsxm，列表传来的 code/text 项)与时期(全部、税款所属期、申报日期)及起止日期。
 * 确定后以结果码 1000 返回 fusj {zsxm, sksq, ssqq, ssqz}，"全部" 表示不限。
 */
public class SkjnSxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_skjn_sx);
        changeTitle("筛选");
        List<String> zsxmTexts = new ArrayList<String>();
        zsxmTexts.add("全部");
        // The zsxm extra must be present, because a null list throws NullPointerException in the
        // loop.
        List<Map<String, Object>> zsxm = (List<Map<String, Object>>) getIntent().getSerializableExtra("zsxm");
        for (Map<String, Object> item : zsxm) {
            // Duplicates are dropped by text. The filter returns text rather than a code, so the
            // caller must match items by text.
            if (!zsxmTexts.contains(item.get("text") + "")) {
                zsxmTexts.add(item.get("text") + "");
            }
        }
        final Spinner zsxmSpinner = (Spinner) findViewById(R.id.sp_zsxm);
        zsxmSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zsxmTexts));
        final Spinner sksqSpinner = (Spinner) findViewById(R.id.sp_sksq);
        final TextView ssqqView = (TextView) findViewById(R.id.tv_ssqq);
        final TextView ssqzView = (TextView) findViewById(R.id.tv_ssqz);
        View.OnClickListener pickDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(SkjnSxActivity.this, null, (TextView) v);
            }
        };
        ssqqView.setOnClickListener(pickDate);
        ssqzView.setOnClickListener(pickDate);
        findViewById(R.id.btn_sx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sksq = sksqSpinner.getSelectedItem().toString();
                String ssqq = ssqqView.getText().toString();
                String ssqz = ssqzView.getText().toString();
                // 选了时期就要有起止日期，且起不晚于止
                if (!"全部".equals(sksq) && (DateUtils.parseDate(ssqq) == null || DateUtils.parseDate(ssqz) == null
                        || DateUtils.isBefore(ssqz, ssqq))) {
                    toast("请选择正确的起止日期");
                    return;
                }
                HashMap<String, Object> fusj = new HashMap<String, Object>();
                fusj.put("zsxm", zsxmSpinner.getSelectedItem().toString());
                fusj.put("sksq", sksq);
                fusj.put("ssqq", ssqq);
                fusj.put("ssqz", ssqz);
                // Result code 1000 marks a confirmed filter. Backing out leaves the default
                // canceled result and no fusj extra.
                setResult(1000, new Intent().putExtra("fusj", fusj));
                finish();
            }
        });
    }
}
