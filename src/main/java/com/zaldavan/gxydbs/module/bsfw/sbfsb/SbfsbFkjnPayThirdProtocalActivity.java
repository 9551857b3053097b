/*
 * Shows a payment amount and lets the taxpayer pay it through a third-party bank protocol. On
 * create it reads the amount from the "zfje" extra and the registration info from GlobalVar, then
 * queries the protocols by djxh. The reply is normalised to a list and its branch codes are
 * resolved to bank names through a dictionary load. The rows are then placed in datas, bound to
 * the list, and the first row is pre-clicked. The item listener copies the picked row's sfxyh and
 * lrrDm into selectedProtocolGrid, which payByProtocol sends with the vouchers from the
 * "yzpzxhList" extra; the success, failure and error dialogs each move on to SkjnJsfNewActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SfxyxxGridBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewAdapter;
import com.zaldavan.gxydbs.widget.custom.ChoiceView;
import com.zaldavan.gxydbs.widget.custom.FailtrueShowDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SbfsbFkjnPayThirdProtocalActivity extends BaseActivity implements View.OnClickListener {

    public static final String ACTION_BACK = "com.zaldavan.ydbs.action.back";

    @ViewInject(R.id.tv_nsrxx_sbh)
    private TextView taxpayerNoView;

    @ViewInject(R.id.tv_nsrxx_mc)
    private TextView taxpayerNameView;

    @ViewInject(R.id.tv_fkje)
    private TextView payAmountView;

    @ViewInject(R.id.lv_jkzhxx)
    private ListView bankAccountList;

    @ViewInject(R.id.btn_comfirm_pay)
    private Button confirmPayButton;

    @ViewInject(R.id.tv_empty_txt)
    private TextView emptyTextView;

    /**
     * Set from the dictionary reply in resolveBankNames; its value list is what fillProtocolDatas
     * matches branch codes against.
     */
    protected DmDictRootBean dictRootBean;

    /**
     * Parsed from the "zfje" extra and only used for display here.
     */
    private double payAmount;

    private Nsrdjxx taxpayerRegInfo;

    /**
     * The djxh from the registration info; it goes into both the protocol query and the payment
     * request.
     */
    private String regSerialNo;

    private SimpleAdapter accountAdapter;

    private PopupWindow popupWindow;

    /**
     * One map per protocol with keys xyyh, yhzh, sfxyh and lrrDm. The adapter and the item
     * listener share this list, so a list position is also an index into it. Rows are appended in
     * fillProtocolDatas and never cleared.
     */
    List<Map<String, Object>> datas = new ArrayList<>();

    /**
     * Only sfxyh and lrrDm are ever set, by the item listener; payByProtocol reads sfxyh.
     */
    private SfxyxxGridBean.SfxyxxGrid selectedProtocolGrid = new SfxyxxGridBean.SfxyxxGrid();//用户选择的协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated and injected before showPayAmount and loadTaxpayerInfo touch
        // the injected views.
        inflateContentView(R.layout.fragment_menuone_sbjk_paythird_new);
        ViewUtils.inject(this);
        changeTitle("三方协议支付");
        showPayAmount();
        loadTaxpayerInfo();
        confirmPayButton.setOnClickListener(this);
        bankAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes datas directly because the adapter was built over that same
                // list.
                Map<String, Object> selectedItem = datas.get(position);
                if (selectedItem != null) {
                    ChoiceView accountItemView = (ChoiceView) view;
                    selectedProtocolGrid.setSfxyh((String) selectedItem.get("sfxyh"));
                    selectedProtocolGrid.setLrrDm((String) selectedItem.get("lrrDm"));
                }
            }
        });
    }

    private void showPayAmount() {
        // Requires "zfje" to be a numeric string; a missing extra makes parseDouble throw.
        payAmount = Double.parseDouble(getIntent().getStringExtra("zfje"));
        payAmountView.setText(NumberUtils.format((Object) NumberUtils.format("" + payAmount)) + "元");
    }

    private void loadTaxpayerInfo() {
        taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
        if (taxpayerRegInfo != null) {
            this.regSerialNo = taxpayerRegInfo.getDjxh();
            // With an empty djxh no query runs, but the taxpayer number and name are still shown.
            if (!TextUtils.isEmpty(regSerialNo)) {
                queryThirdPartyProtocols();
            } else {
                toast("纳税人登记序号为空");
            }
            taxpayerNoView.setText(taxpayerRegInfo.getNsrsbh());
            taxpayerNameView.setText(taxpayerRegInfo.getNsrmc());
        } else {
            // Without registration info there is nothing to query or pay, so the screen closes.
            toast("纳税人登记序号不存在");
            finish();
        }
    }

    private void queryThirdPartyProtocols() {
        AnimDialogHelper.alertProgressMessage(this, "正在获取三方协议数据...");
        Map<String, String> params = new HashMap<String, String>();
        // The service takes its input as an XML fragment, here just the djxh element; tranId
        // selects the protocol lookup.
        params.put("s", "<djxh>" + regSerialNo + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.ZS.CXSFXYXXBYDJXH");
        RemoteServiceInvoker.invoke("D6666", params,

                new ServiceResponseHandler(this) {

                    @Override
                    public void onSuccess(Object succResult) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> resultMap = (Map<String, Object>) succResult;
                        // No protocol grid means no account to pay from: the list is hidden, the
                        // empty text is shown, and the confirm button is disabled and greyed with
                        // T4.
                        if (resultMap.get("sfxyxxGrid") == null) {
                            bankAccountList.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.VISIBLE);
                            confirmPayButton.setEnabled(false);
                            confirmPayButton.setBackgroundColor(getResources().getColor(R.color.T4));
                        } else {
                            searchSuccess(resultMap);
                        }
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error, String errorCode) {
                        // Base handling runs first; the progress dialog is then closed here.
                        super.onError(error, errorCode);
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    private void bindAccountAdapter() {
        accountAdapter = new ChoiceViewAdapter(this, datas, R.layout.list_item_pay_third_protocal, new String[]{"xyyh", "yhzh"}, new int[]{R.id.tv_xyyh_name, R.id.tv_yhzh_number});
        bankAccountList.setAdapter(accountAdapter);
        // Fires the item listener for position 0 with a null view, so the first protocol's sfxyh
        // and lrrDm are selected without a tap. datas holds at least one row here because
        // parseProtocolList only continues for a non-empty list.
        bankAccountList.performItemClick(null, 0, 0L);
    }

    protected void searchSuccess(Map<String, Object> resultMap) {
        // A reply carrying an error key is shown as a toast and nothing is bound.
        if (resultMap.containsKey("error")) {
            toast((String) resultMap.get("error"));
            return;
        } else {
            Map<String, Object> sfxyxxGrid = (Map<String, Object>) resultMap.get("sfxyxxGrid");
            String s = JSONUtils.toJson(sfxyxxGrid.get("sfxyxxGridlb"));
            // sfxyxxGridlb arrives as a list when there are several protocols and as a single map
            // otherwise. The single map is wrapped in a one-element list, so parseProtocolList
            // always receives a JSON array.
            if (sfxyxxGrid.get("sfxyxxGridlb").getClass().getName().equals("java.util.ArrayList")) {
                parseProtocolList(s);
            } else {
                Map<String, Object> dataInfo = (Map<String, Object>) sfxyxxGrid.get("sfxyxxGridlb");
                List<Map<String, Object>> results = new ArrayList<>();
                results.add(dataInfo);
                parseProtocolList(JSONUtils.toJson(results));
            }
        }
    }

    private void resolveBankNames(final List<SfxyxxGridBean.SfxyxxGrid> grids) {
        Map<String, Object> param = new HashMap<>();
        List<String> yddms = new ArrayList<>();
        // Collects each protocol's branch code in order, duplicates included.
        for (int i = 0; i < grids.size(); i++) {
            yddms.add(grids.get(i).getYhyywdDm());
        }
        // Builds {"value":[{dname: DM_GY_YHYYWD, param:[{"yhyywd_dm":[codes]}]}]} for
        // DMUtils.loadDictionary.
        param.put("yhyywd_dm", yddms);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(param);
        RequestMapBean prams = new RequestMapBean();
        prams.setParam(list);
        List<RequestMapBean> valueRequest = new ArrayList<>();
        prams.setDname(RemoteDictTableParams.DM_GY_YHYYWD);
        valueRequest.add(prams);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("value", valueRequest);
        DMUtils.loadDictionary(this, map, new DMUtils.InitData() {
            @Override
            public void onDataLoaded(Object result) {
                Map<String, Object> resultData = (Map<String, Object>) result;
                // A null or empty dictionary reply fills nothing, so the list stays unbound.
                if (resultData != null && resultData.size() > 0) {
                    String s = JSONUtils.toJson(resultData);
                    dictRootBean = JSONUtils.fromJson(s, DmDictRootBean.class);
                    if (dictRootBean != null) {
                        List<DmDictRootBean.DmResponseResult> value = dictRootBean.getValue();
                        fillProtocolDatas(grids, value);
                    }
                }
            }
        });
    }

    private void parseProtocolList(String jsonString) {
        List<SfxyxxGridBean.SfxyxxGrid> grids = JSONUtils.parseList(jsonString, SfxyxxGridBean.SfxyxxGrid.class);
        // An empty or unparsable list stops here silently, and the screen shows neither rows nor
        // the empty text.
        if (grids != null && grids.size() > 0) {
            resolveBankNames(grids);
        }

    }

    private void fillProtocolDatas(List<SfxyxxGridBean.SfxyxxGrid> grids, List<DmDictRootBean.DmResponseResult> value) {
        for (SfxyxxGridBean.SfxyxxGrid grid : grids) {
            // Matching keys join code and dictionary name, e.g. code "123" with dictionary D gives
            // "123_D". The key is compared with each entry's code plus its own response's dname,
            // so entries from another dictionary cannot match. On a match the code is replaced by
            // the bank name; unmatched protocols keep their raw code.
            String code = grid.getYhyywdDm() + "_" + RemoteDictTableParams.DM_GY_YHYYWD;
            for (DmDictRootBean.DmResponseResult responseResult : value) {
                List<DmTableData> data = responseResult.getData();
                for (DmTableData tableData : data) {
                    if (code.equals(tableData.getCode() + "_" + responseResult.getDname())) {
                        grid.setYhyywdDm(tableData.getText());
                    }
                }
            }
        }
        // Each protocol becomes one row: xyyh and yhzh are shown through the adapter, while sfxyh
        // and lrrDm stay hidden for the selection.
        for (int i = 0; i < grids.size(); i++) {
            SfxyxxGridBean.SfxyxxGrid grid = grids.get(i);
            Map<String, Object> result = new HashMap<>();
            result.put("xyyh", grid.getYhyywdDm());
            result.put("yhzh", grid.getJkzh());
            result.put("sfxyh", grid.getSfxyh());
            result.put("lrrDm", grid.getLrrDm());
            datas.add(result);
        }
        bindAccountAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comfirm_pay:
                // Guards against paying with no checked row; the progress dialog opened next is
                // closed or replaced by handlePayResult or onError.
                if (bankAccountList.getCheckedItemCount() == 0) {
                    toast("请选择要缴款的银行信息");
                    return;
                }
                //显示处理中动画
                AnimDialogHelper.alertProgressMessage(this);
                payByProtocol();
                break;

            case R.id.btn_pop_comfirm:
                // Closes the popup window if one is showing.
                dismissPopup();
                break;

        }
    }

    /**
     * Pays the vouchers handed on by the pay screen (yzpzxhList) from the checked protocol's
     * account; the service answers one yzxxGridlb row per voucher.
     */
    private void payByProtocol() {
        // A LinkedHashMap keeps the XML elements in the order djxh, sfxyh, yzpzxhGrid. Each
        // voucher becomes a yzpzxhGridlb element wrapping one yzpzxh. The "yzpzxhList" extra must
        // be present, or the loop throws.
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("djxh", regSerialNo);
        s.put("sfxyh", selectedProtocolGrid.getSfxyh());
        List<Object> vouchers = new ArrayList<Object>();
        for (String yzpzxh : getIntent().getStringArrayListExtra("yzpzxhList")) {
            vouchers.add(Collections.singletonMap("yzpzxhGridlb", Collections.singletonMap("yzpzxh", yzpzxh)));
        }
        s.put("yzpzxhGrid", vouchers);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", XmlUtils.mapToXml(s));
        params.put("tranId", "SWZJ.HXZG.ZS.SFXYKK");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {

            @Override
            public void onSuccess(Object data) {
                // Success only means the call returned; the real outcome is checked per voucher in
                // handlePayResult.
                handlePayResult((Map<String, Object>) data);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorCode) {
                // The error text comes from error.getErrorMessage(). Dismissing the dialog leaves for
                // SkjnJsfNewActivity, the same as after a result.
                AnimDialogHelper.alertErrorMessage(SbfsbFkjnPayThirdProtocalActivity.this, error.getErrorMessage().toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        nextActivity(SkjnJsfNewActivity.class, true);
                    }
                });
            }
        });
    }

    void handlePayResult(Map<String, Object> result) {
        if (result != null) {
            // When the result is null or yzxxGridlb is null or empty, the method skips to the
            // final line below.
            Map<String, Object> yzxxGrid = (Map<String, Object>) result.get("yzxxGrid");
            List<Map<String, Object>> yzxxGridlb = JSONUtils.getList(yzxxGrid, "yzxxGridlb");
            if (yzxxGridlb != null && yzxxGridlb.size() > 0) {
                for (Map<String, Object> yzxx : yzxxGridlb) {
                    // Rows are checked in order. The first kkfhDm other than "000" shows its
                    // kkfhmc and ends the method; success is shown once, after every row has
                    // passed.
                    if (!((String) yzxx.get("kkfhDm")).equals("000")) {
                        AnimDialogHelper.alertErrorMessage(this, "缴款失败：" + yzxx.get("kkfhmc").toString(),
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animAlertDialog) {
                                        nextActivity(SkjnJsfNewActivity.class, true);
                                    }
                                });
                        return;
                    }
                }
                AnimDialogHelper.alertSuccessMessage(this, "缴款成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        nextActivity(SkjnJsfNewActivity.class, true);
                    }
                });
                return;
            }
        }
        // Reached only when there were no rows to judge. The progress dialog is just closed, with
        // no message and no navigation.
        AnimDialogHelper.dismiss();
    }

    private final View.OnClickListener closeFailureDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    private FailtrueShowDialog dialog;

    /**
     * Acts only while the popup is showing. It drops the reference and resets the window alpha to
     * 1.0, restoring full opacity.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams windowlp = getWindow().getAttributes();
            windowlp.alpha = 1.0f;
            getWindow().setAttributes(windowlp);
        }
    }
}
