/*
 * Collects the three text fields of a new project department and returns them as the activity
 * result. The button handler reads each field by id and keeps only non-blank trimmed values. If
 * any value was kept, it stamps the row with type code 3, the caption and a fresh id, then
 * finishes.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增总机构项目部：填了项目编号、名称或外出经营地时，以这一项目部（总分机构类型 3 项目部、新 xmbuuid）
 * 为结果 "key" 交回 ZjgxmbxxFragment；都没填时交回空列表，由它加一条空白的项目部。
 */
public class ZjgxmbxxAddActivity extends BaseActivity {

    /**
     * IDS and KEYS are parallel arrays: the view at IDS[i] fills key KEYS[i], so both must keep
     * the same length and order.
     */
    private static final int[] IDS = {R.id.et_zjgxmbxx_add_xmbh, R.id.et_zjgxmbxx_add_xmmc, R.id.et_zjgxmbxx_add_wcjyd};
    private static final String[] KEYS = {"xmbh", "xmmc", "wcjyd"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_zjgxmbxx_add);
        changeTitle("新增项目部");
        findViewById(R.id.btn_zjgxmbxx_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < IDS.length; i++) {
                    String text = ((TextView) findViewById(IDS[i])).getText().toString().trim();
                    if (!text.isEmpty()) {
                        row.put(KEYS[i], text);
                    }
                }
                // The fixed entries are added only after some field was filled, so an all-blank
                // form yields no row at all, not a row holding only the type and id.
                if (!row.isEmpty()) {
                    row.put("zfjglxDm", "3");
                    row.put("zfjglxMc", "项目部");
                    row.put("xmbuuid", PbUtils.generateId());
                    added.add(row);
                }
                // RESULT_OK is sent in both cases, and an empty list is still returned rather than
                // a cancelled result.
                setResult(RESULT_OK, new Intent().putExtra("key", added));
                finish();
            }
        });
    }
}
