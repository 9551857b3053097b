/*
 * Looks up a taxpayer by identification number and shows its name and the name of its tax office.
 * Once both permit dates are filled in, it builds a row from the found record and the screen's
 * fields. It returns that row appended to the list the caller passed in. The lookup callback fills
 * found, and saving reads found, checks it against the approved list by djxh and finishes with
 * RESULT_OK. A query must therefore succeed before saving does anything but warn.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增加被汇总缴纳机构场所（extra xgOryx 为 "新增"）：按识别号查出机构场所，填许可有效期起止，
 * 与已增加的（listAdd）一起交回（xzOyx、mymap）；已批准的（listDataPDF）不能重复增加。
 */
public class BhzjnjgcsxxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Record from the latest lookup that returned rows; null until then, and an empty answer keeps
     * the earlier record.
     */
    private Map<String, Object> found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_bhzjnjgcsxx);
        changeTitle("被汇总缴纳机构场所");
        findViewById(R.id.btn_bhzjnjgcsxx_cx).setOnClickListener(this);
        findViewById(R.id.btn_bhzjnjgcsxx_save).setOnClickListener(this);
    }

    /**
     * Trimmed, so a field of blanks counts as empty.
     */
    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Only the query and save buttons have this listener, so any other click is the save.
        if (v.getId() == R.id.btn_bhzjnjgcsxx_cx) {
            query(text(R.id.et_bhzjnjgcsxx_nsrsbh));
            return;
        }
        // The checks run in this order and only the first failing one is reported.
        if (found == null) {
            toast("请先查询机构场所");
        } else if (text(R.id.et_bhzjnjgcsxx_xkyxqq).isEmpty() || text(R.id.et_bhzjnjgcsxx_xkyxqz).isEmpty()) {
            toast("请填写许可有效期起止");
        } else {
            // An already approved taxpayer, matched by djxh, ends the save with no result; the
            // listDataPDF extra has to be present.
            for (Map<String, Object> approved : (List<Map<String, Object>>) getIntent().getSerializableExtra("listDataPDF")) {
                if (found.get("djxh").equals(approved.get("djxh"))) {
                    toast("该机构场所已批准汇总缴纳");
                    return;
                }
            }
            // All fields come from the lookup except the tax office name and the permit dates,
            // which come from the screen; the office name is whatever the code lookup has written
            // there, or the view's earlier text if that lookup has not answered yet.
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("czlxDm", "01");
            row.put(BhzjnjgcsCode.ZT, getIntent().getStringExtra("xgOryx"));
            row.put("djxh", found.get("djxh"));
            row.put(BhzjnjgcsCode.NSRSBH, found.get("nsrsbh"));
            row.put(BhzjnjgcsCode.NSRMC, found.get("nsrmc"));
            row.put(BhzjnjgcsCode.SCJYDZ, found.get("scjydz"));
            row.put("bhzrqysdszgswjgDm", found.get("zgswjDm"));
            row.put(BhzjnjgcsCode.ZGSWJGMC, text(R.id.tv_bhzjnjgcsxx_zgswjg));
            row.put(BhzjnjgcsCode.XKYXQQ, text(R.id.et_bhzjnjgcsxx_xkyxqq));
            row.put(BhzjnjgcsCode.XKYXQZ, text(R.id.et_bhzjnjgcsxx_xkyxqz));
            // listAdd is copied before the row is appended, so the result carries the earlier rows
            // plus this one without changing the list in the caller's intent.
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>((List<Map<String, Object>>) getIntent().getSerializableExtra("listAdd"));
            list.add(row);
            Intent result = new Intent();
            // The mode given as xgOryx goes back as xzOyx, with the list as mymap.
            result.putExtra("xzOyx", getIntent().getStringExtra("xgOryx"));
            result.putExtra("mymap", (Serializable) list);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private void query(String nsrsbh) {
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        // htmlEncode escapes the typed number so it cannot close the nsrsbh element: "a<b" is sent
        // as "a&lt;b".
        params.put("s", "<nsrsbh>" + android.text.TextUtils.htmlEncode(nsrsbh) + "</nsrsbh>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                List<Map<String, Object>> rows = JSONUtils.getList(((Map) data).get("nsrxxGrid"), "nsrxxGridlb");
                if (rows.isEmpty()) {
                    toast("未找到该纳税人");
                    return;
                }
                // Only the first returned row is used.
                found = rows.get(0);
                ((TextView) findViewById(R.id.tv_bhzjnjgcsxx_nsrmc)).setText(PbUtils.getString(found, "nsrmc"));
                // The office name comes from a code-table lookup on zgswjDm and arrives later in
                // its own callback.
                DMUtils.getNameByCode(BhzjnjgcsxxActivity.this, "dm_gy_swjg", "swjg_dm", PbUtils.getString(found, "zgswjDm"),
                        new CallbackWithObjectHandler() {
                            @Override
                            public void onResult(Object name) {
                                ((TextView) findViewById(R.id.tv_bhzjnjgcsxx_zgswjg)).setText(name.toString());
                            }
                        });
            }

            @Override
            public void onError(RemoteServiceInvokeError e, String message) {
                // The dialog is closed first so it does not stay over the error that super.onError
                // reports.
                AnimDialogHelper.dismiss();
                super.onError(e, message);
            }
        });
    }
}
