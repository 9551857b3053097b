/*
 * Abstract screen that lists paid taxes and fees, each row with an amount field, for a refund or
 * offset application. Rows come from savedRows when it returns a non-empty list; otherwise they
 * come from a remote query, with item names then filled in from code tables. rows and amounts are
 * parallel lists filled by show. save walks them by index, writes each entered amount back into
 * its row under amountKey, and passes the chosen rows and their total to onSave.
 */
package com.zaldavan.gxydbs.module.bsfw.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退（抵）税费明细：列出纳税人已缴的税费（SWZJ.HXZG.ZS.CXNSRYJSFXX，或已填的明细），逐笔填本次申请退（抵）的金额
 * （大于 0，不超过剩余可退金额 syktdje），保存时把填了金额的各笔交给 onSave。
 */
public abstract class YjsfFragment extends BaseFragment {

    /** 各笔所填金额的键 */
    protected String amountKey = "bctdse";
    private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    private final List<EditText> amounts = new ArrayList<EditText>();
    private LinearLayout rowsView;

    /** 先列出的明细（已填过的）；为空时查询已缴税费 */
    protected List<Map<String, Object>> savedRows() {
        // With the default null, every opening queries the server; a subclass returns earlier rows
        // here to show them again for editing.
        return null;
    }

    /** 填了金额的各笔及其合计 */
    protected abstract void onSave(List<Map<String, Object>> chosen, double total);

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yjsf, container, false);
        rowsView = (LinearLayout) view.findViewById(R.id.ll_yjsf_rows);
        view.findViewById(R.id.btn_yjsf_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // savedRows is called twice here, so an override should return the same list each time.
        if (savedRows() != null && !savedRows().isEmpty()) {
            show(savedRows());
        } else {
            query();
        }
        return view;
    }

    private void query() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.ZS.CXNSRYJSFXX");
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                final List<Map<String, Object>> paid = JSONUtils.getList(((Map) data).get("yjsfGrid"), "yjsfGridlb");
                // Fills zsxmMc and zspmMc from the zsxm and zspm code tables before the rows are
                // shown. On failure only the progress dialog closes and no rows appear.
                DMUtils.fillNames(mActivity, new String[]{"dm_gy_zsxm", "dm_gy_zspm"}, new String[]{"zsxmDm", "zspmDm"},
                        new String[]{"zsxm_dm", "zspm_dm"}, new String[]{"zsxmMc", "zspmMc"}, paid, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> dm) {
                                AnimDialogHelper.dismiss();
                                show(paid);
                            }

                            @Override
                            public void onError(RemoteServiceInvokeError error, String detail) {
                                AnimDialogHelper.dismiss();
                            }
                        });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // The progress dialog closes before the base handler reports the error.
                AnimDialogHelper.dismiss();
                super.onError(error, detail);
            }
        });
    }

    private void show(List<Map<String, Object>> list) {
        // An empty list only shows a message; the screen keeps no rows, and save then asks for an
        // amount.
        if (list.isEmpty()) {
            toast("没有可退（抵）的已缴税费");
        }
        for (Map<String, Object> row : list) {
            View item = LayoutInflater.from(mActivity).inflate(R.layout.item_yjsf, rowsView, false);
            ((TextView) item.findViewById(R.id.tv_yjsf_sf)).setText(row.get("zsxmMc") + " " + row.get("zspmMc") + "\n"
                    + row.get("skssqq") + "至" + row.get("skssqz") + " 实缴" + row.get("se") + " 可退" + row.get("syktdje"));
            EditText amount = (EditText) item.findViewById(R.id.et_yjsf_je);
            // Prefills an amount already stored in the row under amountKey, for example one coming
            // from savedRows.
            amount.setText(row.get(amountKey) == null ? "" : row.get(amountKey).toString());
            rows.add(row);
            amounts.add(amount);
            rowsView.addView(item);
        }
    }

    private void save() {
        List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
        double total = 0;
        for (int i = 0; i < rows.size(); i++) {
            String text = amounts.get(i).getText().toString().trim();
            if (text.isEmpty()) {
                continue;
            }
            double amount = NumberUtils.toDouble(text);
            // Example: with syktdje 100, an entry of 120 or 0 stops the save and names the row by
            // its 1-based number; an entry of 100 is accepted.
            if (amount <= 0 || amount > NumberUtils.toDouble(rows.get(i).get("syktdje"))) {
                toast("第" + (i + 1) + "笔退（抵）金额须大于0且不超过可退金额");
                return;
            }
            // The row is updated in place before later rows are checked, so rows before a failing
            // one keep their new amounts.
            rows.get(i).put(amountKey, NumberUtils.format(amount));
            chosen.add(rows.get(i));
            // NumberUtils.add builds the total; for example, 30 and 20.5 give 50.5.
            total = NumberUtils.add(total, amount);
        }
        if (chosen.isEmpty()) {
            toast("请填写退（抵）金额");
            return;
        }
        onSave(chosen, total);
        mActivity.onBackPressed();
    }
}
