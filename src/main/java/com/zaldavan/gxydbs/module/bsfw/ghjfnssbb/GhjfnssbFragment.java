/*
 * Shows the fee period and rate for the currently due fee registration, recomputes the fee as the
 * user types the wage base, and submits a one-row declaration. sfzrd is set by the load callback
 * and read by both the live calculation and save(), so the submit button is enabled only once it
 * has arrived. The phone field is prefilled from the registered taxpayer's details and must be
 * non-empty to submit.
 */
package com.zaldavan.gxydbs.module.bsfw.ghjfnssbb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;

/**
 * 工会经费申报：本期应申报的工会经费按计费工资总额乘以费率计算应缴费额并申报
 */
public class GhjfnssbFragment extends BaseFragment {
    private TextView ssqText;
    private TextView ynfeText;
    private EditText jfgzzeEdit;
    private EditText lxdhEdit;
    private Button submitButton;
    /** 本期应申报的税费种认定 */
    private Map<String, Object> sfzrd;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ghjfnssb, container, false);
        ssqText = (TextView) view.findViewById(R.id.tv_ghjf_ssq);
        ynfeText = (TextView) view.findViewById(R.id.tv_ghjf_ynfe);
        jfgzzeEdit = (EditText) view.findViewById(R.id.et_ghjf_jfgzze);
        lxdhEdit = (EditText) view.findViewById(R.id.et_ghjf_lxdh);
        submitButton = (Button) view.findViewById(R.id.btn_ghjf_sb);
        setTitle("工会经费申报");
        lxdhEdit.setText(GlobalVar.getInstance().getNsrdjxx().getScjydlxdh());
        // Disabled until loadSfzrd() stores sfzrd, because save() reads its code, rate and period.
        submitButton.setEnabled(false);
        jfgzzeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the shown fee always follows the current text.
                ynfeText.setText("应缴费额：" + ynfe());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(jfgzzeEdit.getText().toString().trim())) {
                    toast("请填写计费工资总额");
                } else if (StringUtils.isEmpty(lxdhEdit.getText().toString().trim())) {
                    toast("请填写联系电话");
                } else {
                    save();
                }
            }
        });
        loadSfzrd();
        return view;
    }

    /**
     * Multiplies the wage base by the registered rate sl1, then formats it; for example, 100000 at
     * rate 0.02 gives 2000.00. The same method feeds both the live label and the ynse sent on
     * save.
     */
    private String ynfe() {
        return NumberUtils.format(NumberUtils.multiply(jfgzzeEdit.getText().toString().trim(), sfzrd.get("sl1")));
    }

    private void loadSfzrd() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // WdsbUtils looks up the due registration for the given code and item name. Only the
        // result path is handled here: it closes the progress dialog and fills the period line.
        WdsbUtils.queryDueSfzrd(mActivity, "39900", null, "工会经费", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object rd) {
                AnimDialogHelper.dismiss();
                sfzrd = (Map<String, Object>) rd;
                ssqText.setText(sfzrd.get("zspmmc") + "（费率 " + sfzrd.get("sl1") + "）税款所属期：" + sfzrd.get("skssqq") + " 至 " + sfzrd.get("skssqz"));
                submitButton.setEnabled(true);
            }
        });
    }

    private void save() {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("zspmDm", sfzrd.get("zspmDm"));
        // The fee is recomputed from the current text rather than taken from the label, so the
        // submitted base and fee always agree.
        row.put("jsje", NumberUtils.format(jfgzzeEdit.getText().toString().trim()));
        row.put("ynse", ynfe());
        // No relief is applied to this fee, so the relief amount is always sent as 0.00.
        row.put("jmse", "0.00");
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        vo.put("skssqq", sfzrd.get("skssqq"));
        vo.put("skssqz", sfzrd.get("skssqz"));
        vo.put("lxdh", lxdhEdit.getText().toString().trim());
        // The single row is wrapped as the only ghjfsbmxGridlb entry under ghjfsbmxGrid.
        vo.put("ghjfsbmxGrid", Collections.singletonMap("ghjfsbmxGridlb", row));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.SB.BCGHJFSB");
        params.put("s", XmlUtils.mapToXml(Collections.singletonMap("ghjfsbVO", vo)));
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                // Disabled after a successful declaration so it is not sent twice. The balance
                // shown is the server's ybtse as returned, not a local figure.
                submitButton.setEnabled(false);
                AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功，应补（退）费额" + ((Map) data).get("ybtse") + "元");
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.alertErrorMessage(mActivity, error.getErrorMessage());
            }
        });
    }
}
