/*
 * Runs a stamp-duty return for the logged-in taxpayer. loadJmxz and loadSfzrd fetch the relief
 * codes and the items due this period. handleResult turns each due item into a yhssb_jmmxsj model
 * with its own inflated row, and the row keeps that model as its tag. The text watchers and the
 * relief picker write into the model and then call compute to refresh the amounts. The submit
 * button first validates and previews a PDF, then on a second press files the return. compute
 * clears previewed on every edit, so a changed form is always checked and previewed again before
 * save can run.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 印花税申报：按税费种认定列出本期应申报的征收品目，填计税金额与减免，校验后预览申报表并申报
 */
public class YhssfsbLnAcNewFragment extends BaseFragment {
    Button submitButton;
    int loadCount;
    boolean isLoading;
    /** 减免性质：名称与代码，位置一一对应 */
    List<String> cxNrList = new ArrayList<String>();
    List<CxdmBean> cxdmList = new ArrayList<CxdmBean>();
    /**
     * One model per due item, in the same order as the rows in mxLayout; form and checkAndPreview
     * read this list, while compute reaches the same models through the row tags.
     */
    private List<yhssb_jmmxsj> mxList = new ArrayList<yhssb_jmmxsj>();
    private LinearLayout mxLayout;
    private LinearLayout pdfLayout;
    private TextView ssqText;
    private TextView hjText;
    private EditText lxdhEdit;
    /**
     * Period start and end as text, overwritten by each due item handleResult reads; both go into
     * the filed form.
     */
    private String skssqq = "";
    private String skssqz = "";
    /**
     * True only between a successful PDF preview and the next compute; it decides whether the
     * button previews or saves.
     */
    private boolean previewed;

    /**
     * Shared by the no-items and success dialogs; it only closes the dialog.
     */
    private AnimAlertDialog.OnAnimDialogClickListener dismissListener = new AnimAlertDialog.OnAnimDialogClickListener() {
        @Override
        public void onClick(AnimAlertDialog dialog) {
            AnimDialogHelper.dismiss();
        }
    };

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yhssb_ln, container, false);
        mxLayout = (LinearLayout) view.findViewById(R.id.ll_yhs_mx);
        pdfLayout = (LinearLayout) view.findViewById(R.id.ll_yhs_pdf);
        ssqText = (TextView) view.findViewById(R.id.tv_yhs_ssq);
        hjText = (TextView) view.findViewById(R.id.tv_yhs_ybtsehj);
        lxdhEdit = (EditText) view.findViewById(R.id.et_yhs_lxdh);
        submitButton = (Button) view.findViewById(R.id.btn_yhs_sb);
        // The phone is prefilled from the registration record and can be edited; checkAndPreview
        // refuses an empty value.
        lxdhEdit.setText(GlobalVar.getInstance().getNsrdjxx().getScjydlxdh());
        // Stays disabled until loadSfzrd succeeds, so the button cannot be pressed before any rows
        // exist.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewed) {
                    save();
                } else {
                    checkAndPreview();
                }
            }
        });
        // Both loads start at once; the relief list only feeds the per-row picker, so the picker
        // offers fewer or no entries if opened before loadJmxz finishes.
        loadJmxz();
        loadSfzrd();
        return view;
    }

    /** 减免性质代码表，只留印花税的和“其他” */
    private void loadJmxz() {
        DMUtils.loadDictionary(mActivity, "{\"value\":[{\"dname\":\"dm_gy_ssjmxz\"}]}", new DMUtils.InitData() {
            @Override
            public void onDataLoaded(Object data) {
                Map map = (Map)data;
                // A null or empty map adds nothing.
                if(map != null && map.size() > 0) {
                    // The JSON round trip yields plain maps and lists; the expected path is value[0].data,
                    // a list of maps with text and code.
                    ArrayList list = (ArrayList)((Map)((ArrayList)JSONUtils.jsonToMap(JSONUtils.toJson(map)).get("value")).get(0)).get("data");

                    for(int i = 0; i < list.size(); ++i) {
                        String text = (String)((Map)list.get(i)).get("text");
                        // Keeps only relief entries whose text mentions 印花税 or 其他.
                        if(text.contains("印花税") || text.contains("其他")) {
                            // Each kept entry adds one item to both cxNrList and cxdmList, so their
                            // positions stay in step.
                            cxNrList.add((String)((Map)list.get(i)).get("text"));
                            CxdmBean bean = new CxdmBean();
                            bean.setCxDm((String)((Map)list.get(i)).get("code"));
                            bean.setCxNr((String)((Map)list.get(i)).get("text"));
                            cxdmList.add(bean);
                        }
                    }

                }
            }
        });
    }

    /** 本纳税人认定的印花税征收品目及本期所属期 */
    private void loadSfzrd() {
        // Set for the length of the request; cleared in handleResult or onError.
        isLoading = true;
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
        // The query body is an XML fragment of the taxpayer's djxh plus a fixed zsxmDm; the same
        // code string is passed into every row model.
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><zsxmDm>10111</zsxmDm>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(null) {
            @Override
            public void onSuccess(Object result) {
                AnimDialogHelper.dismiss();
                // Enabled before handleResult runs; handleResult disables it again when nothing is
                // due.
                submitButton.setEnabled(true);
                // The result is cast to Map; any other type throws here, and loadCount is then not
                // incremented.
                handleResult((Map)result);
                ++loadCount;
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String response) {
                isLoading = false;

                try {
                    JSONObject json = new JSONObject(response);
                    // Expects a body shaped like {"result":{"error":{"reason":...}}}; a non-JSON body or
                    // any missing key falls to the generic message below.
                    String reason = json.getJSONObject("result").getJSONObject("error").getString("reason");
                    AnimDialogHelper.alertErrorMessage(mActivity, reason);
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "网络异常或数据加载失败");
                    e.printStackTrace();
                }

            }
        });
    }

    /** 每个本期应申报的品目一行明细 */
    void handleResult(Map result) {
        isLoading = false;
        for (Map<String, Object> rd : JSONUtils.getList(result.get("sfzrdxxGrid"), "sfzrdxxGridlb")) {
            // Items without a period start are skipped entirely and get no row.
            if (StringUtils.isEmpty(rd.get("skssqq"))) {
                continue;
            }
            // Each kept item overwrites the period, so the period shown and filed is that of the
            // last due item.
            skssqq = rd.get("skssqq") + "";
            skssqz = rd.get("skssqz") + "";
            yhssb_jmmxsj mx = new yhssb_jmmxsj(rd.get("zspmDm") + "", rd.get("zspmmc") + "", "", rd.get("sl1") + "",
                    rd.get("nsqxDm") + "", skssqq, skssqz, "10111", "", "", "", true, "");
            // The index equals the item's position, 0 for the first; checkAndPreview puts it in
            // front of each error message.
            mx.setIndex(mxList.size());
            mxList.add(mx);
            addRow(mx);
        }
        // With no due items the button stays disabled and only a notice is shown.
        if (mxList.isEmpty()) {
            submitButton.setEnabled(false);
            AnimDialogHelper.alertConfirmMessage(mActivity, "本期没有应申报的印花税", dismissListener);
            return;
        }
        ssqText.setText("税款所属期：" + skssqq + " 至 " + skssqz);
        // The first compute fills each row's tax and the total and sets the button text.
        compute();
    }

    private void addRow(final yhssb_jmmxsj mx) {
        View row = LayoutInflater.from(mActivity).inflate(R.layout.item_yhssb_mx, mxLayout, false);
        ((TextView) row.findViewById(R.id.tv_yhs_zspmmc)).setText(mx.getName() + "（税率 " + mx.getRate() + "）");
        final TextView jmxzText = (TextView) row.findViewById(R.id.tv_yhs_jmxz);
        jmxzText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker list is rebuilt from cxNrList on each click, so entries that loadJmxz
                // adds later still appear.
                new AlertDialog.Builder(mActivity).setTitle("减免性质")
                        .setItems(cxNrList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is a position in cxNrList; the parallel cxdmList holds the
                                // code at the same position.
                                jmxzText.setText(cxdmList.get(which).getCxNr());
                                mx.setKind(cxdmList.get(which).getCxDm());
                                mx.setNote(cxdmList.get(which).getCxNr());
                                compute();
                            }
                        }).show();
            }
        });
        final EditText jsjeEdit = (EditText) row.findViewById(R.id.et_yhs_jsje);
        final EditText jmseEdit = (EditText) row.findViewById(R.id.et_yhs_jmse);
        // One watcher serves both fields and copies both trimmed texts on any change, so the model
        // never keeps a stale value for the other field.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mx.setAmount(jsjeEdit.getText().toString().trim());
                mx.setExtra(jmseEdit.getText().toString().trim());
                compute();
            }
        };
        jsjeEdit.addTextChangedListener(watcher);
        jmseEdit.addTextChangedListener(watcher);
        // The tag is the only link compute uses to find each row's model.
        row.setTag(mx);
        mxLayout.addView(row);
    }

    /**
     * Payable tax as a formatted string, computed from the row's amount and rate.
     */
    private static String ynse(yhssb_jmmxsj mx) {
        return NumberUtils.format(NumberUtils.multiply(mx.getAmount(), mx.getRate()));
    }

    /**
     * Payable tax less the row's relief amount, formatted.
     */
    private static String ybtse(yhssb_jmmxsj mx) {
        return NumberUtils.format(NumberUtils.subtract(ynse(mx), mx.getExtra()));
    }

    /** 应纳税额 = 计税金额 × 税率；应补（退）税额 = 应纳税额 − 减免税额 */
    private void compute() {
        // Example: amount 10000 at rate 0.0005 gives 5 payable; with a relief of 2 that row adds 3
        // to hj.
        double hj = 0;
        for (int i = 0; i < mxLayout.getChildCount(); i++) {
            View row = mxLayout.getChildAt(i);
            yhssb_jmmxsj mx = (yhssb_jmmxsj) row.getTag();
            ((TextView) row.findViewById(R.id.tv_yhs_ynse)).setText("应纳税额：" + ynse(mx));
            hj = NumberUtils.add(hj, ybtse(mx));
        }
        hjText.setText("应补（退）税额合计：" + NumberUtils.format(hj));
        // Any edit cancels a preview: previewed is cleared, the PDF is hidden and the button
        // returns to 申报, so the next press validates again.
        previewed = false;
        pdfLayout.setVisibility(View.GONE);
        submitButton.setText("申报");
    }

    private void checkAndPreview() {
        List<String> errors = new ArrayList<String>();
        for (yhssb_jmmxsj mx : mxList) {
            if (StringUtils.isEmpty(mx.getAmount())) {
                errors.add(mx.getIndex() + "计税金额不能为空");
            }
            if (NumberUtils.toDouble(mx.getExtra()) > NumberUtils.toDouble(ynse(mx))) {
                errors.add(mx.getIndex() + "减免税额不能大于应纳税额");
            }
            // A relief above zero requires a relief code; a zero or empty relief needs none.
            if (NumberUtils.toDouble(mx.getExtra()) > 0 && StringUtils.isEmpty(mx.getKind())) {
                errors.add(mx.getIndex() + "填写减免税额须选择减免性质");
            }
        }
        // tip names the missing phone field and is empty otherwise; the dialog appears when either
        // tip or errors is non-empty.
        String tip = StringUtils.isEmpty(lxdhEdit.getText().toString().trim()) ? "联系电话" : "";
        if (!errors.isEmpty() || !tip.isEmpty()) {
            new jydiolog(mActivity, "印花税申报", tip, errors).show();
            return;
        }
        Map<String, Object> pdf = new HashMap<String, Object>();
        pdf.put("formId", "YHSSB0001");
        // The preview renders the same form() that save later files, sent as XML with the form id.
        pdf.put("params", XmlUtils.mapToXml(form()));
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invoke("D1004", pdf, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                pdfLayout.setVisibility(View.VISIBLE);
                PbUtils.showPdf(data, 2, "yhssb.pdf", mActivity, pdfLayout);
                // previewed turns true only after the PDF has been shown, so the next press calls
                // save.
                previewed = true;
                submitButton.setText("确认申报");
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.dismiss();
                // The progress dialog is closed before the base handler reports the error.
                super.onError(error, detail);
            }
        });
    }

    /** 申报表：纳税人、所属期、联系电话与各品目明细 */
    private Map<String, Object> form() {
        Nsrdjxx nsr = GlobalVar.getInstance().getNsrdjxx();
        List<Object> rows = new ArrayList<Object>();
        for (yhssb_jmmxsj mx : mxList) {
            // LinkedHashMap keeps the keys in the insertion order written here.
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("zspmDm", mx.getCode());
            row.put("zspmmc", mx.getName());
            row.put("jsje", NumberUtils.format(mx.getAmount()));
            row.put("sl", mx.getRate());
            row.put("ynse", ynse(mx));
            row.put("ssjmxzDm", mx.getKind());
            row.put("jmse", NumberUtils.format(mx.getExtra()));
            row.put("ybtse", ybtse(mx));
            // Each row is wrapped in its own single-key map under yhssbmxGridlb, giving the grid
            // one entry per item.
            rows.add(java.util.Collections.singletonMap("yhssbmxGridlb", row));
        }
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("djxh", nsr.getDjxh());
        vo.put("nsrsbh", nsr.getNsrsbh());
        vo.put("nsrmc", nsr.getNsrmc());
        vo.put("skssqq", skssqq);
        vo.put("skssqz", skssqz);
        vo.put("lxdh", lxdhEdit.getText().toString().trim());
        vo.put("yhssbmxGrid", rows);
        return java.util.Collections.<String, Object>singletonMap("yhssbVO", vo);
    }

    private void save() {
        Map<String, Object> params = new HashMap<String, Object>();
        // save sends the same form() that was previewed; any edit made since then would have
        // cleared previewed and sent the user back through checkAndPreview.
        params.put("tranId", "SWZJ.HXZG.SB.BCYHSSB");
        params.put("s", XmlUtils.mapToXml(form()));
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                // Disabled after success, so the return cannot be filed twice from this screen.
                submitButton.setEnabled(false);
                // The amount shown is the ybtse value in the response, not the local total.
                AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功，应补（退）税额" + ((Map) data).get("ybtse") + "元", dismissListener);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // The button keeps its 确认申报 state, so pressing it again retries save.
                AnimDialogHelper.alertErrorMessage(mActivity, error.getErrorMessage());
            }
        });
    }
}
