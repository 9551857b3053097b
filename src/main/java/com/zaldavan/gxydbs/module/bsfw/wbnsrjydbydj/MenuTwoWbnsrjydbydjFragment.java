/*
 * Fills and submits a registration form for a taxpayer: it checks business preconditions, loads
 * the taxpayer's 外经证 records, lets the user pick one, fills the form from that record and its
 * service rows, and on submit builds two XML strings for a PDF fragment. In new mode a passed
 * precondition check triggers the record list. In edit mode, when the intent carries an sxid, the
 * saved XML is loaded first, its codes are resolved through dictionary lookups, the form is
 * refilled, and only then is the record list loaded. Remote replies and dictionary results arrive
 * in callbacks that write shared fields. The mode string passed to loadDmData decides which
 * follow-up step runs after each lookup.
 */
package com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.TcxsDiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外埠纳税人经营地报验登记
 */
public class MenuTwoWbnsrjydbydjFragment extends BaseFragment {
    /**
     * Bound by ViewUtils.inject in createViewImpl, so every view field is null until that call has
     * run.
     */
    @ViewInject(R.id.tv_nsrmc) private TextView nsrmcView;
    @ViewInject(R.id.tv_nsrsbh) private TextView nsrsbhView;
    @ViewInject(R.id.tv_sqrq) private TextView sqrqView;

    @ViewInject(R.id.tv_wbnsr_fddbrxm) private TextView fddbrxmView;
    @ViewInject(R.id.tv_wbnsr_bsrxm) private TextView bsrNameView;
    @ViewInject(R.id.tv_wbnsr_sfzjzl) private TextView sfzTypeView;
    @ViewInject(R.id.tv_wbnsr_sfzjhm) private TextView sfzNumberView;

    /**
     * These view fields are package-visible rather than private; wjzbhView is written through a
     * fragment reference by ZmbhClickListener.
     */
    @ViewInject(R.id.tv_wcjyhdxx_swdjd) TextView swdjdView;
    @ViewInject(R.id.tv_wcjyhdxx_wcjyd) TextView wcjydView;
    @ViewInject(R.id.tv_wcjyhdxx_jyfs) TextView jyfsView;

    @ViewInject(R.id.tv_wbnsr_jydswjg) private TextView jydswjgView;
    @ViewInject(R.id.ed_wbnsr_jgyj) private EditText jgyjEdit;

    @ViewInject(R.id.tv_wbnsr_wjzbh) TextView wjzbhView;
    @ViewInject(R.id.tv_wbnsr_wcjyhdyxqq) private TextView yxqStartView;
    @ViewInject(R.id.tv_wbnsr_wcjyhdyxqz) private TextView yxqEndView;
    @ViewInject(R.id.tv_wbnsr_lxdh) private TextView lxdhView;
    @ViewInject(R.id.btn_wbnsrjydjydj) private Button submitButton;

    @ViewInject(R.id.lv_wbnsr_lwxx) private ListView lwxxListView;

    /**
     * Read once when the fragment instance is created, so later changes to GlobalVar are not seen
     * here; checkJkStatus skips all work when this is null.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * zmdxxList holds the 外经证 rows from loadWcjyzmList and is searched by selectZmbh; lwxxList
     * holds the service rows shown by LwxxAdapter and written into both XML strings.
     */
    private List<Map<String, Object>> zmdxxList = new ArrayList<>();
    private List<Map<String, Object>> lwxxList = new ArrayList<>();
    private Map<String, Object> nsrxxMap;
    /**
     * Code lists collected from replies and handed to loadDmData as dictionary lookup keys.
     */
    private List<String> jyfsCodes = new ArrayList<>();
    private List<String> swjgCodes = new ArrayList<>();
    /**
     * Code/text dictionaries filled by loadDmData. That method clears only sfzjlxDict itself, so
     * callers clear the others before a new lookup or the entries accumulate.
     */
    private List<Map<String, Object>> jyfsDict = new ArrayList<>();
    private List<Map<String, Object>> swjgDict = new ArrayList<>();
    private List<Map<String, Object>> sfzjlxDict = new ArrayList<>();
    private List<Map<String, Object>> djzclxDict = new ArrayList<>();
    /**
     * Entries for the number picker: "code" is the row's wcjyzmuuid and "text" is its number.
     */
    private List<Map<String, Object>> codeTextList = new ArrayList<>();

    /**
     * Set by selectZmbh from the chosen row and turned into a display name in loadDmData's mode
     * "1" step; while empty, that step shows a blank name.
     */
    private String jydswjgDm="";
    /**
     * These two codes go to TysljkUtils.check, into the bundle for the PDF fragment, and into the
     * submit XML.
     */
    String slswsxDm = "SLSXA011022001";
    String lcswsxDm = "LCSXA011022001";

    /**
     * swjgjg, nh and wh come from the chosen row and fill t1 to t3 in buildFormXml. selectZmbh
     * overwrites them only with non-empty values, so a value from an earlier choice stays when a
     * later row lacks it.
     */
    String swjgjg = "";
    String nh = "";
    String wh = "";
    String wcjydxzqhszDm = "";
    String wcjyzmuuid = "";
    String wcjyhdssglzmbh = "";
    String wcjyhtzje = "";
    /**
     * Raw values copied from the chosen row by selectZmbh and written only into the submit XML,
     * while the matching views show display text.
     */
    String wcjydCode="";
    String swdjdCode="";
    String jyfsdmjh="";
    /**
     * Filled by loadBydjDetail from the detail reply and written as wcjyhdssglzmqfrq in the submit
     * XML.
     */
    String wszzrq="";
    /**
     * Comes from the intent in edit mode and from PbUtils.generateId in new mode; it is used as
     * lcslid, as sxid, and as the zip file name in the submit XML.
     */
    String sxid="";
    /**
     * The yspzXmlsj map of the saved record, set by loadYspXml and read by fillForm once the
     * dictionaries are loaded.
     */
    Map<String,Object> yspXmlMap;
    /**
     * Written only by the precondition callback; the submit button shows an error dialog unless it
     * is true.
     */
    Boolean jkSuccess = false;
    /**
     * "0" means a new entry and "1" means editing a saved one. It decides whether the precondition
     * callback loads records and whether loadWcjyzmList fills fields from nsrdjxx.
     */
    private  String modeFlag = "0";
    /**
     * Text of the first registration-type dictionary entry; it is used only in the <djzclx>
     * element of buildFormXml.
     */
    String djzclxText="";
    /**
     * Indexed like zmdxxList; a slot stays null when its row has no number.
     */
    String[] zmbhArray;
    /**
     * Created lazily by loadDmData's mode "1" step; fillForm installs its own adapter without
     * storing it here.
     */
    LwxxAdapter  lwxxAdapter;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wbnsrjydbydj,container,false);
        // Must run before any view field is touched, because every later step reads or writes
        // those fields.
        ViewUtils.inject(this,view);

        // With an sxid extra the page edits saved data: the button reads "修改" and the saved XML is
        // loaded as well as running the precondition check. Without extras nothing is loaded.
        if(mActivity.getIntent().getExtras() != null ) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));
            if(bundle.containsKey("sxid")) {
                submitButton.setText("修改");
                sxid = bundle.getString("sxid");
                modeFlag = "1";
                // Both requests start at once and their callbacks may return in any order. In edit
                // mode the precondition callback loads nothing, because the record list is loaded
                // later by fillForm.
                loadYspXml(sxid);
                checkJkStatus();
            }else {
                checkJkStatus();
            }
        }
        return  view;
    }


    /**
     * When nsrdjxx is null nothing is requested, so jkSuccess stays false and the submit button
     * only shows the error dialog.
     */
    private void checkJkStatus() {
        if(nsrdjxx!=null) {
            // The progress dialog opened here is closed in loadDmData's callback once a dictionary
            // reply arrives.
            AnimDialogHelper.alertProgressMessage(mActivity);
            TysljkUtils.check(mActivity, nsrdjxx.getDjxh(), lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean result) {
                    jkSuccess = result;
                    // Loads the records only when the check passed and the page is in new mode.
                    if(jkSuccess && modeFlag.equals("0")) {
                        loadWcjyzmList(nsrdjxx.getDjxh());
                    }
                }
            });
        }
    }

    /**
     * 从外经证管理信息查询
     */
    private void loadWcjyzmList(String djxh) {

        // The date arrives asynchronously and is shown in sqrqView, which both XML builders and
        // the bundle read as the application date.
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTimeString) {
                sqrqView.setText(serverTimeString);
            }
        });

        // In edit mode these fields were already filled from the saved XML by fillForm, so they
        // are not overwritten here and the sxid from the intent is kept.
        if(modeFlag.equals("0")){
            sxid = PbUtils.generateId();
            nsrmcView.setText(nsrdjxx.getNsrmc());
            nsrsbhView.setText(nsrdjxx.getNsrsbh());
            fddbrxmView.setText(nsrdjxx.getFddbrxm());
            bsrNameView.setText(GlobalVar.getInstance().getExtras().getJbrmc());
            sfzNumberView.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
            lxdhView.setText(nsrdjxx.getZcdlxdh());
        }

        // Looks up the text for the single ID-type code; mode "3" writes the first result into
        // sfzTypeView.
        List<String> sfzjlxDmList = new ArrayList<>();
        sfzjlxDmList.add(nsrdjxx.getBsrsfzjzlDm());
        loadDmData(null, null, sfzjlxDmList, null, "3");

        Map params = new HashMap<>();
        params.put("tranId",  "SWZJ.HXZG.ZM.CXWJZYKJWBYHXXXBYDJXH");
        // The djxh is XML-escaped before it is placed in the request fragment.
        params.put("s", "<djxh>"+ xmlText(djxh) +"</djxh>");

        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object result) {
                // The lists are reset first, so a repeated load replaces the earlier rows instead
                // of appending to them.
                zmdxxList.clear();
                jyfsCodes.clear();
                codeTextList = new ArrayList<Map<String, Object>>();

                Map<String, Object> map = (Map<String, Object>) result;
                if(map.get("wcjyzmdxxGrid")!=null){
                    zmdxxList = JSONUtils.getList((Map<String, Object>) map.get("wcjyzmdxxGrid"), "wcjyzmdxxGridlb");
                }

                if(zmdxxList.size()>0){
                    // Sized to the full row count, so slot i always refers to zmdxxList row i.
                    zmbhArray = new String[zmdxxList.size()];
                    // 生成外经证编号 code-text 列表
                    for (int i=0; i<zmdxxList.size();i++){
                        Map<String, Object> map1 = new HashMap<>();
                        // Every row that has a jyfsdmjh adds it, including duplicates, and each
                        // one is sent as a lookup key.
                        if(zmdxxList.get(i).containsKey("jyfsdmjh")) {
                            jyfsCodes.add(zmdxxList.get(i).get("jyfsdmjh") + "");
                        }
                        // Rows without a number get no picker entry. For example, with three rows
                        // where the second has an empty number, zmbhArray becomes [a, null, c] and
                        // codeTextList gets two entries.
                        if(zmdxxList.get(i).containsKey("wcjyhdssglzmbh")&&!zmdxxList.get(i).get("wcjyhdssglzmbh").toString().isEmpty()) {
                            zmbhArray[i] = zmdxxList.get(i).get("wcjyhdssglzmbh").toString();
                            map1.put("code", zmdxxList.get(i).get("wcjyzmuuid"));
                            map1.put("text", zmbhArray[i]);
                            codeTextList.add(map1);
                        }

                    }

                    // Both dictionaries are cleared because loadDmData appends to them. Mode "0"
                    // has no follow-up step, so the reply only refills the dictionaries and
                    // djzclxText.
                    jyfsDict.clear();
                    djzclxDict.clear();
                    List<String> djzclxDms = new ArrayList<>();
                    djzclxDms.add(nsrdjxx.getDjzclxDm());
                    loadDmData(jyfsCodes, null, null, djzclxDms,"0");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String rtnCode) {
                super.onError(error, rtnCode);
            }
        });
    }

    private void loadYspXml(String sqlsh) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        final Map params = new HashMap<>();
        params.put("s", "<sxid>"+ xmlText(sqlsh) +"</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object tag) {
                // Serialising to JSON and parsing it back turns the reply into plain nested maps
                // and lists before they are cast.
                Map<String, Object> map = JSONUtils.jsonToMap(JSONUtils.toJson((Map<String, Object>) tag));
                Map<String, Object> ysp = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
                Map<String, Object> yspSj = (Map<String, Object>) ysp.get("yspzXmlsj");

                yspXmlMap = yspSj;

                List<String> jyfsDms = new ArrayList<String>();
                List<String> sfzjlxDms = new ArrayList<String>();
                List<String> djzclxDms = new ArrayList<String>();
                djzclxDms.add(nsrdjxx.getDjzclxDm());
                sfzjlxDms.add(nsrdjxx.getBsrsfzjzlDm());
                // A way-of-business code is looked up only when the saved VO has a non-empty
                // jyfsdmjh; the registration-type and ID-type codes always come from nsrdjxx.
                if(yspXmlMap.containsKey("DJWbnsrjydbydjVO")) {
                    Map<String, Object> yspSjMap = (Map<String, Object>) yspXmlMap.get("DJWbnsrjydbydjVO");
                    if(yspSjMap.containsKey("jyfsdmjh")&&!yspSjMap.get("jyfsdmjh").toString().isEmpty()){
                        jyfsDms.add(yspSjMap.get("jyfsdmjh").toString());
                    }
                }
                // Mode "001" makes loadDmData call fillForm with yspXmlMap once the dictionaries
                // are filled.
                loadDmData(jyfsDms,null, sfzjlxDms, djzclxDms, "001");
            }
            @Override
            public void onError(RemoteServiceInvokeError error, String rtnCode) {
                super.onError(error, rtnCode);
            }
        });
    }

    /**
     * Runs after a number is picked and fetches the detail of the chosen record, chiefly its
     * service rows and its tax-office code.
     */
    private void loadBydjDetail (String bydjuuid, String nsrsbh){
        Map params = new HashMap<>();
        params.put("tranId",  "SWZJ.HXZG.DJ.CXWBNSRJYDBYDJBXXBYQX");
        params.put("s", "<wcjyzmuuid>" + xmlText(bydjuuid) + "</wcjyzmuuid>"+"<nsrsbh>"+ xmlText(nsrsbh) + "</nsrsbh>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void onSuccess(Object result) {
                // Clears the earlier selection's rows and office codes first, so picking another
                // number replaces them instead of adding to them.
                lwxxList.clear();
                swjgCodes.clear();
                swjgDict.clear();
                Map<String, Object> map = (Map<String, Object>) result;
                nsrxxMap = (Map<String, Object>) map.get("BydjnsrxxVO");
                if(nsrxxMap!=null){
                    if(nsrxxMap.containsKey("WcjyhdssglzmLwxxGrid")&&nsrxxMap.get("WcjyhdssglzmLwxxGrid")!=null) {
                        // The list is replaced, not filled in place; LwxxAdapter reads the
                        // lwxxList field on every call, so it shows the new list after
                        // notifyDataSetChanged.
                        lwxxList = JSONUtils.getList((Map<String, Object>) nsrxxMap.get("WcjyhdssglzmLwxxGrid"), "WcjyhdssglzmLwxxGridlb");
                    }
                    if(nsrxxMap.containsKey("ZMWcjyhdssglzmxxVO")&&nsrxxMap.get("ZMWcjyhdssglzmxxVO")!=null) {
                        Map<String,Object> zmxxVoMap = (Map<String,Object>)nsrxxMap.get("ZMWcjyhdssglzmxxVO");
                        if(zmxxVoMap.containsKey("jydswjgDm")&&zmxxVoMap.get("jydswjgDm")!=null){
                            // This code is sent as a lookup key, but the name shown by mode "1" is
                            // resolved from jydswjgDm, which selectZmbh set from the chosen row.
                            swjgCodes.add(""+zmxxVoMap.get("jydswjgDm"));
                        }
                        if(zmxxVoMap.containsKey("wszzrq")){
                        	wszzrq = zmxxVoMap.get("wszzrq").toString();
                        }
                    }
                    // Runs only when BydjnsrxxVO is present; mode "1" then shows the office name
                    // and refreshes the service-row list.
                    loadDmData(null, swjgCodes, null, null, "1");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String rtnCode) {
                super.onError(error, rtnCode);
            }
        });
    }

    /**
     * Each dictionary was queried with a single code, so the first entry is taken as that code's
     * text; an empty dictionary leaves the view unchanged.
     */
    private void fillForm(Map<String, Object> xmlMap) {
        if(xmlMap.containsKey("BydjjbxxVO")) {
            Map<String, Object> bydjjbxxVO = (Map<String, Object>) xmlMap.get("BydjjbxxVO");
            nsrmcView.setText((String) bydjjbxxVO.get("nsrmc"));
            nsrsbhView.setText((String) bydjjbxxVO.get("nsrsbh"));
            fddbrxmView.setText(nullToEmpty(bydjjbxxVO.get("fddbrxm")));
            if(sfzjlxDict.size()>0) {
                sfzTypeView.setText(sfzjlxDict.get(0).get("text").toString());
            }
            sfzNumberView.setText(nullToEmpty(bydjjbxxVO.get("fddbrsfzjhm")));

            swdjdView.setText(nullToEmpty(bydjjbxxVO.get("swdjd")));
            wcjydView.setText(nullToEmpty(bydjjbxxVO.get("wcjyd")));
            if(jyfsDict.size()>0) {
                jyfsView.setText(jyfsDict.get(0).get("text").toString());
            }
        }
        if(xmlMap.containsKey("DJWbnsrjydbydjVO")) {
            Map<String, Object> djWbnsrjydbydjVO = (Map<String, Object>) xmlMap.get("DJWbnsrjydbydjVO");
            bsrNameView.setText(nullToEmpty(djWbnsrjydbydjVO.get("bsrxm")));
            wjzbhView.setText(nullToEmpty(djWbnsrjydbydjVO.get("wcjyhdssglzmbh")));
            jgyjEdit.setText(nullToEmpty(djWbnsrjydbydjVO.get("wcjydswjgyj")));
            yxqStartView.setText(nullToEmpty(djWbnsrjydbydjVO.get("wcjyhdssglzmyxqxq")));
            yxqEndView.setText(nullToEmpty(djWbnsrjydbydjVO.get("wcjyhdssglzmyxqxz")));
            lxdhView.setText(nullToEmpty(djWbnsrjydbydjVO.get("lxdh")));
        }

        // Saved service rows are appended to lwxxList, and a fresh adapter is installed to show
        // them.
        if(xmlMap.containsKey("WbnsrjydbydjLwxxGrid")&&xmlMap.get("WbnsrjydbydjLwxxGrid")!=null) {
            List<Map<String, Object>> lwxxListTmp = JSONUtils.getList((Map<String, Object>) xmlMap.get("WbnsrjydbydjLwxxGrid"), "WbnsrjydbydjLwxxGridlb");
            lwxxList.addAll(lwxxListTmp);
            lwxxListView.setAdapter(new LwxxAdapter());
        }

        // Called last, so the record list is loaded only after the saved values and dictionaries
        // are in place; in new mode the precondition callback starts the same load instead.
        loadWcjyzmList(nsrdjxx.getDjxh());
    }

    @OnClick({R.id.btn_wbnsrjydjydj, R.id.tv_wbnsr_wjzbh})
    public void OnbtnOnclick(View view) {
        switch (view.getId()) {
            case R.id.btn_wbnsrjydjydj:
                // Submitting needs a passed precondition check and a chosen number; the chosen
                // number is taken from the text shown in wjzbhView.
                if (jkSuccess) {
                    if (wjzbhView.getText().toString().isEmpty()) {
                        toast("请选择外经证编号");
                        return;
                    }
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("sxid", sxid);

                        bundle.putString("sxbt", "外埠纳税人经营地报验登记");
                        bundle.putString("slswsx_dm", slswsxDm);
                        bundle.putString("lcswsx_dm", lcswsxDm);
                        bundle.putString("dzbzdszlDm", "BDA0110109");
                        bundle.putString("sqrq", sqrqView.getText().toString());


                        // Both XML strings are built before navigating. Any exception here, such
                        // as a ParseException from DateUtils.formatDate, only prints a stack trace
                        // and the PDF fragment does not open.
                        bundle.putString("ysqpdf", buildFormXml());
                        bundle.putString("saveysqxx",buildSubmitXml());
                        bundle.putString("formid","WBNSRBYDJ201703030001");
                        MenuTwoWbnsrjydbydjPdfFragment fragment = new MenuTwoWbnsrjydbydjPdfFragment();
                        nextFragment(fragment, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity,"该户存在业务前置条件不满足的情况，不予受理。");
                }
               break;
            case R.id.tv_wbnsr_wjzbh:
                // The picker opens only when loadWcjyzmList produced at least one row with a
                // number.
                if(codeTextList != null && codeTextList.size()>0){
                    final TcxsDiolog diolog = new TcxsDiolog(mActivity,"外经证编号", codeTextList, new TcxsDiolog.OnListener() {
                        @Override
                        public void onSelect(String data, String nextId) {
                            // The dialog reports "cancel" when nothing was chosen. Any other value
                            // is shown in wjzbhView and then matched against the rows' numbers in
                            // selectZmbh.
                            if(!data.equals("cancel")) {
                                wjzbhView.setText(data);
                                selectZmbh(data);
                            }
                        }
                    });
                    diolog.show();
                    diolog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }else {
                    toast("外经证编号没有数据");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds the flat form document for the PDF. Each value is escaped once with xmlText, and the
     * date range goes through DateUtils.formatDate, which can throw ParseException.
     */
    private String buildFormXml() throws ParseException{
        StringBuffer buff = new StringBuffer();
        buff.append("<form>");
        buff.append("<t1>" + xmlText(swjgjg) + "</t1>");
        buff.append("<t2>" + xmlText(nh) + "</t2>");
        buff.append("<t3>" + xmlText(wh) + "</t3>");
        buff.append("<nsrsbh>" + xmlText(nsrsbhView.getText().toString()) + "</nsrsbh>");
        buff.append("<nsrmc>" + xmlText(nsrmcView.getText().toString()) + "</nsrmc>");
        buff.append("<fddbrxm>" + xmlText(fddbrxmView.getText().toString()) + "</fddbrxm>");
        buff.append("<sfzjlx>" + xmlText(sfzTypeView.getText().toString()) + "</sfzjlx>");
        buff.append("<sfzjhm>" + xmlText(sfzNumberView.getText().toString()) + "</sfzjhm>");
        buff.append("<swdjd>" + xmlText(swdjdView.getText().toString()) + "</swdjd>");
        buff.append("<wcjyd>" + xmlText(wcjydView.getText().toString()) + "</wcjyd>");
        buff.append("<djzclx>" + xmlText(djzclxText) + "</djzclx>");
        buff.append("<jyfs>" + xmlText(jyfsView.getText().toString()) + "</jyfs>");
        buff.append("<swdjdswjgyj>" + xmlText(jgyjEdit.getText().toString()) + "</swdjdswjgyj>");
        buff.append("<yxrqq>" + xmlText(DateUtils.formatDate(yxqStartView.getText().toString())) + "</yxrqq>");
        buff.append("<yxrqz>" + xmlText(DateUtils.formatDate(yxqEndView.getText().toString())) + "</yxrqz>");
        buff.append("<bsrxm>" + xmlText(bsrNameView.getText().toString()) + "</bsrxm>");
        buff.append("<lxfs>" + xmlText(lxdhView.getText().toString()) + "</lxfs>");
        buff.append("<sqrq>" + xmlText(sqrqView.getText().toString()) + "</sqrq>");
        buff.append("</form>");

        buff.append("<grid>");
        // Grid element names carry a 1-based row index: row 0 gives yslwmc1, lwdd1, lwyxqx1 and
        // htje1, and row 1 gives the same names ending in 2.
        for (int i=0; i<lwxxList.size();i++) {
            buff.append("<gridlb>");
            buff.append("<yslwmc"+ (i + 1) +">" + xmlText(lwxxList.get(i).get("wcjylwmc")) + "</yslwmc"+ (i + 1) +">");
            buff.append("<lwdd"+ (i + 1) +">" + xmlText(lwxxList.get(i).get("wcjylwdd")) + "</lwdd"+ (i + 1) +">");
            // The validity range is one text made of the start value, 至, and the end value.
            buff.append("<lwyxqx"+ (i + 1) +">" + xmlText(lwxxList.get(i).get("wcjylwyxqxq").toString() + "至" + lwxxList.get(i).get("wcjylwyxqxz").toString()) + "</lwyxqx"+ (i + 1) +">");
            buff.append("<htje"+ (i + 1) +">" + xmlText(lwxxList.get(i).get("wcjylwdhtje")) + "</htje"+ (i + 1) +">");
            buff.append("</gridlb>");
        }
        buff.append("</grid>");
        return buff.toString();
    }

    /**
     * Returns two top-level elements placed side by side: DzswjYspSxVO holds the record's
     * metadata, and DzswjYspQtxxVO carries the taxML request as escaped text.
     */
    private String buildSubmitXml () {
        StringBuffer buff = new StringBuffer();
        buff.append("<DzswjYspSxVO>");
        buff.append("<xgrq></xgrq>");
        buff.append("<lrrDm>" + xmlText(PbUtils.getUserCode()) + "</lrrDm>");
        buff.append("<yshryDm></yshryDm>");
        buff.append("<dzbzdszlDm>BDA0110109</dzbzdszlDm>");
        buff.append("<xtbm>" + "DZSWJAPP" + "</xtbm>");
        buff.append("<ywyDm>A01</ywyDm>");
        // Slashes in the application date are replaced with dashes before the date is escaped.
        buff.append("<lrrq>" + xmlText(sqrqView.getText().toString().replaceAll("/", "-")) + "</lrrq>");
        buff.append("<yshsj></yshsj>");
        buff.append("<djxh>" + xmlText(nsrdjxx.getDjxh()) + "</djxh>");
        buff.append("<sxblztDm></sxblztDm>");
        buff.append("<ysbtghzzlDm></ysbtghzzlDm>");
        buff.append("<zgswskfjDm>" + xmlText(nsrdjxx.getZgswskfjDm()) + "</zgswskfjDm>");
        buff.append("<nsrmc>" + xmlText(nsrdjxx.getNsrmc()) + "</nsrmc>");
        buff.append("<lcslid>" + xmlText(sxid) + "</lcslid>");
        buff.append("<slswsxDm>" + xmlText(slswsxDm) + "</slswsxDm>");
        buff.append("<sqlsh></sqlsh>");
        buff.append("<filename>" + xmlText(sxid) + ".zip</filename>");
        buff.append("<sxbt>外埠纳税人经营地报验登记</sxbt>");
        buff.append("<slyj></slyj>");
        buff.append("<spjg></spjg>");
        buff.append("<xgrDm></xgrDm>");
        buff.append("<cxbz></cxbz>");
        buff.append("<lcswsxDm>" + xmlText(lcswsxDm) + "</lcswsxDm>");
        buff.append("<xzqhszDm></xzqhszDm>");
        buff.append("<zgswjDm>" + xmlText(nsrdjxx.getZgswjDm()) + "</zgswjDm>");
        buff.append("<sjgsdq></sjgsdq>");
        buff.append("<xybz></xybz>");
        buff.append("<nsrsbh>" + xmlText(nsrdjxx.getNsrsbh()) + "</nsrsbh>");
        buff.append("<sxid>" + xmlText(sxid) + "</sxid>");
        buff.append("<scsxid></scsxid>");
        buff.append("<url></url>");
        buff.append("<yhid></yhid>");
        buff.append("<wsbjqx></wsbjqx>");
        buff.append("</DzswjYspSxVO>+");

        buff.append("<DzswjYspQtxxVO>");
        // Everything up to the closing request tag is one escaped XML document held as text. Tags
        // are written pre-escaped with &lt; and &gt;, and values go through nestedXmlText, so both
        // stay in step when the outer layer is decoded once.
        buff.append("<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n");
        buff.append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n");
        buff.append("&lt;taxML xsi:type=\"HXZGDJ00078Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" ");
        buff.append("xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" ");
        buff.append("xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n ");

        buff.append("&lt;BydjjbxxVO&gt;\n");
        buff.append("\t  &lt;djdnsrDjxh&gt;" + nestedXmlText(nsrdjxx.getDjxh()) + "&lt;/djdnsrDjxh&gt;  \n");
        buff.append("\t\t&lt;djxh&gt;" + nestedXmlText(nsrdjxx.getDjxh()) + "&lt;/djxh&gt;\n");
        buff.append("\t\t&lt;nsrsbh&gt;" + nestedXmlText(nsrdjxx.getNsrsbh()) + "&lt;/nsrsbh&gt;\n");
        buff.append("\t\t&lt;nsrmc&gt;" + nestedXmlText(nsrdjxx.getNsrmc()) + "&lt;/nsrmc&gt;\n");
        buff.append("\t\t&lt;djzclxDm&gt;" + nestedXmlText(nsrdjxx.getDjzclxDm()) + "&lt;/djzclxDm&gt;\n");
        buff.append("\t\t&lt;fddbrxm&gt;" + nestedXmlText(nsrdjxx.getFddbrxm()) + "&lt;/fddbrxm&gt;\n");
        buff.append("\t\t&lt;fddbrsfzjlxDm&gt;" + nestedXmlText(nsrdjxx.getFddbrsfzjlxDm()) + "&lt;/fddbrsfzjlxDm&gt;\n");
        buff.append("\t\t&lt;fddbrsfzjhm&gt;" + nestedXmlText(nsrdjxx.getFddbrsfzjhm()) + "&lt;/fddbrsfzjhm&gt;\n");
        buff.append("\t\t&lt;nsrztDm&gt;" + nestedXmlText(nsrdjxx.getNsrztDm()) + "&lt;/nsrztDm&gt;\n");
        buff.append("\t\t&lt;hyDm&gt;" + nestedXmlText(nsrdjxx.getHyDm()) + "&lt;/hyDm&gt;\n");
        buff.append("\t\t&lt;dwlsgxDm&gt;" + nestedXmlText(nsrdjxx.getDwlsgxDm()) + "&lt;/dwlsgxDm&gt;\n");
        // The registration date is the application date from sqrqView, with slashes turned into
        // dashes.
        buff.append("\t\t&lt;djrq&gt;" + nestedXmlText(sqrqView.getText().toString().replaceAll("/", "-")) + "&lt;/djrq&gt;\n");
        buff.append("\t\t&lt;zgswjDm&gt;" + nestedXmlText(nsrdjxx.getZgswjDm()) + "&lt;/zgswjDm&gt;\n");
        buff.append("\t\t&lt;zgswskfjDm&gt;" + nestedXmlText(nsrdjxx.getZgswskfjDm()) + "&lt;/zgswskfjDm&gt;\n");
        buff.append("\t\t&lt;wcjyd&gt;" + nestedXmlText(wcjydView.getText().toString()) + "&lt;/wcjyd&gt;\n");
        buff.append("\t\t&lt;swdjd&gt;" + nestedXmlText(swdjdView.getText().toString()) + "&lt;/swdjd&gt;\n");
        buff.append("\t\t&lt;scjydzxzqhszDm&gt;" + nestedXmlText(wcjydxzqhszDm) + "&lt;/scjydzxzqhszDm&gt;\n");
        buff.append("\t\t&lt;sfyxscby&gt;&lt;/sfyxscby&gt;\n");
        buff.append("\t\t&lt;jzygcxmuuid&gt;&lt;/jzygcxmuuid&gt;\n");
        buff.append("\t\t&lt;gcxmbh&gt;&lt;/gcxmbh&gt;\n");
        buff.append("\t\t&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n");
        buff.append("\t&lt;/BydjjbxxVO&gt;\n");

        buff.append("\t&lt;DJWbnsrjydbydjVO&gt;\n");
        // The chosen number is written twice, as ywcjyhdssglzmbh and as wcjyhdssglzmbh.
        buff.append("\t\t&lt;ywcjyhdssglzmbh&gt;" + nestedXmlText(wcjyhdssglzmbh) + "&lt;/ywcjyhdssglzmbh&gt;\n");
        buff.append("\t\t&lt;xgrq&gt;&lt;/xgrq&gt;\n");
        buff.append("\t\t&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");
        buff.append("\t\t&lt;wcjyzmuuid&gt;" + nestedXmlText(wcjyzmuuid) + "&lt;/wcjyzmuuid&gt;\n");
        buff.append("\t\t&lt;wcjyhtzje&gt;" + nestedXmlText(wcjyhtzje) + "&lt;/wcjyhtzje&gt;\n");
        buff.append("\t\t&lt;wcjyhdssglzmyxqxz&gt;" + nestedXmlText(yxqEndView.getText().toString().replaceAll("/", "-")) + "&lt;/wcjyhdssglzmyxqxz&gt;\n");
        buff.append("\t\t&lt;wcjyhdssglzmyxqxq&gt;" + nestedXmlText(yxqStartView.getText().toString().replaceAll("/", "-")) + "&lt;/wcjyhdssglzmyxqxq&gt;\n");
        buff.append("\t\t&lt;wcjyhdssglzmqfrq&gt;" + nestedXmlText(wszzrq) + "&lt;/wcjyhdssglzmqfrq&gt;\n");
        buff.append("\t\t&lt;wcjyhdssglzmbh&gt;" + nestedXmlText(wcjyhdssglzmbh) + "&lt;/wcjyhdssglzmbh&gt;\n");
        buff.append("\t\t&lt;wcjydswjgyj&gt;" + nestedXmlText(jgyjEdit.getText().toString()) + "&lt;/wcjydswjgyj&gt;\n");
        // wcjyd and swdjd carry the raw values from the chosen row, not the view text; jyfs
        // further down uses the display text.
        buff.append("\t\t&lt;wcjyd&gt;" + nestedXmlText(wcjydCode) + "&lt;/wcjyd&gt;\n");
        buff.append("\t\t&lt;swdjdswjgyj&gt;&lt;/swdjdswjgyj&gt;\n");
        buff.append("\t\t&lt;swdjd&gt;" + nestedXmlText(swdjdCode) + "&lt;/swdjd&gt;\n");
        buff.append("\t\t&lt;sqrq&gt;" + nestedXmlText(sqrqView.getText().toString().replaceAll("/", "-")) + "&lt;/sqrq&gt;\n");
        buff.append("\t\t&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
        buff.append("\t\t&lt;sblcslid&gt;&lt;/sblcslid&gt;\n");
        buff.append("\t\t&lt;lxdh&gt;" + nestedXmlText(lxdhView.getText().toString()) + "&lt;/lxdh&gt;\n");
        buff.append("\t\t&lt;lrrq&gt;" + nestedXmlText(sqrqView.getText().toString()) + "&lt;/lrrq&gt;\n");
        buff.append("\t\t&lt;lrrDm&gt;" + "00000000APP" + "&lt;/lrrDm&gt;\n");
        buff.append("\t\t&lt;lcslid&gt;" + nestedXmlText(sxid) + "&lt;/lcslid&gt;\n");
        buff.append("\t\t&lt;jyfsDm&gt;&lt;/jyfsDm&gt;\n");
        buff.append("\t\t&lt;jyfs&gt;" + nestedXmlText(jyfsView.getText().toString()) + "&lt;/jyfs&gt;\n");
        buff.append("\t\t&lt;djxh&gt;" + nestedXmlText(nsrdjxx.getDjxh()) + "&lt;/djxh&gt;\n");
        buff.append("\t\t&lt;bysj&gt;&lt;/bysj&gt;\n");
        buff.append("\t\t&lt;bydjuuid&gt;&lt;/bydjuuid&gt;\n");
        buff.append("\t\t&lt;bsrxm&gt;" + nestedXmlText(bsrNameView.getText().toString()) + "&lt;/bsrxm&gt;\n");
        buff.append("\t\t&lt;jyfsdmjh&gt;" + nestedXmlText(jyfsdmjh) + "&lt;/jyfsdmjh&gt;\n");
        buff.append("\t\t&lt;scjydswjgmc&gt;" + nestedXmlText(jydswjgView.getText().toString()) + "&lt;/scjydswjgmc&gt;\n");
        buff.append("\t\t&lt;scjydswjglxdh&gt;&lt;/scjydswjglxdh&gt;\n");
        buff.append("\t\t&lt;yxbz&gt;&lt;/yxbz&gt;\n");
        buff.append("\t&lt;/DJWbnsrjydbydjVO&gt;\n");
        // The goods grid is always sent as an empty element.
        buff.append("\t&lt;WbnsrjydbydjHwxxGrid /&gt;\n");
        buff.append("\t&lt;WbnsrjydbydjLwxxGrid&gt;\n");

        // Inserts one escaped row element per service row; with no rows the grid element is
        // written with nothing inside it.
        buff.append(buildLwxxXml());

        buff.append("\t&lt;/WbnsrjydbydjLwxxGrid&gt;\n");
        // One industry row is always written, built from nsrdjxx's djxh and hyDm.
        buff.append("\t&lt;wbnsrFyhyxxGrid&gt;\n");
        buff.append("\t\t&lt;djnsrfyhyGridlb&gt;\n");
        buff.append("\t\t\t&lt;fyhyuuid&gt;&lt;/fyhyuuid&gt;\n");
        buff.append("\t\t\t&lt;djxh&gt;" + nestedXmlText(nsrdjxx.getDjxh()) + "&lt;/djxh&gt;\n");
        buff.append("\t\t\t&lt;xh&gt;&lt;/xh&gt;\n");
        buff.append("\t\t\t&lt;hyDm&gt;" + nestedXmlText(nsrdjxx.getHyDm()) + "&lt;/hyDm&gt;\n");
        buff.append("\t\t\t&lt;yxbz&gt;&lt;/yxbz&gt;\n");
        buff.append("\t\t\t&lt;lrrDm&gt;&lt;/lrrDm&gt;\n");
        buff.append("\t\t\t&lt;lrrq&gt;&lt;/lrrq&gt;\n");
        buff.append("\t\t\t&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");
        buff.append("\t\t\t&lt;xgrq&gt;&lt;/xgrq&gt;\n");
        buff.append("\t\t\t&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
        buff.append("\t\t&lt;/djnsrfyhyGridlb&gt;\n");
        buff.append("\t&lt;/wbnsrFyhyxxGrid&gt; ");
        buff.append(" &lt;/taxML&gt;\n");
        buff.append(" </request></DzswjYspQtxxVO>");

        return buff.toString();
    }

    /**
     * Uses the same double escaping as buildSubmitXml because its output goes inside the taxML
     * text. The validity values are copied in full, unlike the ten-character text shown in the
     * list.
     */
    private String buildLwxxXml() {

        StringBuffer buff = new StringBuffer();
        for (Map lwxxMap : lwxxList){
            buff.append("&lt;WbnsrjydbydjLwxxGridlb&gt;");
            buff.append("&lt;lwuuid&gt;&lt;/lwuuid&gt;");
            buff.append("&lt;bydjuuid&gt;&lt;/bydjuuid&gt;");
            buff.append("&lt;djxh&gt;"+ nestedXmlText(nsrdjxx.getDjxh()) +"&lt;/djxh&gt;");
            buff.append("&lt;wcjylwmc&gt;" + nestedXmlText(lwxxMap.get("wcjylwmc")) +"&lt;/wcjylwmc&gt;");
            buff.append("&lt;wcjylwdd&gt;"+ nestedXmlText(lwxxMap.get("wcjylwdd")) +"&lt;/wcjylwdd&gt;");
            buff.append("&lt;wcjylwyxqxq&gt;"+ nestedXmlText(lwxxMap.get("wcjylwyxqxq")) +"&lt;/wcjylwyxqxq&gt;");
            buff.append("&lt;wcjylwyxqxz&gt;"+ nestedXmlText(lwxxMap.get("wcjylwyxqxz")) +"&lt;/wcjylwyxqxz&gt;");
            buff.append("&lt;wcjylwdhtje&gt;" + nestedXmlText(lwxxMap.get("wcjylwdhtje"))+"&lt;/wcjylwdhtje&gt;");
            buff.append("&lt;lrrq&gt;&lt;/lrrq&gt;");
            buff.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
            buff.append("&lt;xgrq&gt;&lt;/xgrq&gt;");
            buff.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
            buff.append("&lt;yxbz&gt;&lt;/yxbz&gt;");
            buff.append("&lt;/WbnsrjydbydjLwxxGridlb&gt;");
        }
        return buff.toString();
    }


    /**
     * Builds one request bean for each non-null, non-empty code list, named DM_ZS_JYFS,
     * DM_GY_SWJG, DM_GY_SFZJLX or DM_DJ_DJZCLX. The reply is routed back by those names. The mode
     * string picks the follow-up step: "1" shows the office name and service rows, "3" shows the
     * ID type, "001" refills a saved form, and any other value ("0") only stores the dictionaries.
     */
    private void loadDmData(List<String> jyfsDms,List<String> swjgDms, List<String> sfzjlxDms, List<String> djzclxDms, final String mode) {

        List<RequestMapBean> beans = new ArrayList<>();
        if(jyfsDms != null && jyfsDms.size()>0){
            Map<String, Object> param = new HashMap<>();
            param.put("JYFS_DM", jyfsDms);
            List<Map<String, Object>> lists = new ArrayList<>();
            lists.add(param);
            RequestMapBean bean = new RequestMapBean();
            bean.setParam(lists);
            bean.setDname("DM_ZS_JYFS");   // 经营方式
            beans.add(bean);
        }
        if(swjgDms != null && swjgDms.size()>0){
            Map<String, Object> param = new HashMap<>();
            param.put("SWJG_DM", swjgDms);
            List<Map<String, Object>> lists = new ArrayList<>();
            lists.add(param);
            RequestMapBean bean = new RequestMapBean();
            bean.setParam(lists);
            bean.setDname("DM_GY_SWJG");
            beans.add(bean);
        }
        if(sfzjlxDms != null && sfzjlxDms.size()>0){
            Map<String, Object> param = new HashMap<>();
            param.put("SFZJLX_DM", sfzjlxDms);
            List<Map<String, Object>> lists = new ArrayList<>();
            lists.add(param);
            RequestMapBean bean = new RequestMapBean();
            bean.setParam(lists);
            bean.setDname("DM_GY_SFZJLX");
            beans.add(bean);
        }
        if(djzclxDms != null && djzclxDms.size()>0){
            Map<String, Object> param = new HashMap<>();
            param.put("DJZCLX_DM", djzclxDms);
            List<Map<String, Object>> lists = new ArrayList<>();
            lists.add(param);
            RequestMapBean bean = new RequestMapBean();
            bean.setParam(lists);
            bean.setDname("DM_DJ_DJZCLX");
            beans.add(bean);
        }

        Map<String, Object> tag = new HashMap<>();
        // DMUtils.loadDictionary receives the beans under the "value" key, and the reply is read
        // back under the same key.
        tag.put("value", beans);
        DMUtils.loadDictionary(getActivity(), tag, new DMUtils.InitData() {
            @Override
            public void onDataLoaded(Object result) {
                Map<String, Object> finalMap = (Map) result;
                // With a null or empty reply nothing below runs: the progress dialog stays open
                // and no follow-up step is taken.
                if(finalMap!=null&&finalMap.size()>0) {
                    AnimDialogHelper.dismiss();
                    Map<String, Object> dataMap = JSONUtils.jsonToMap(JSONUtils.toJson(finalMap));
                    ArrayList<Map<String, Object>> ll = (ArrayList<Map<String, Object>>) dataMap.get("value");
                    // Only the ID-type dictionary is cleared here; the other three are appended
                    // to, so their callers clear them beforehand.
                    sfzjlxDict.clear();
                    for (Map<String, Object> map : ll) {
                        String dname = map.get("dname").toString();
                        ArrayList<Map<String, Object>> ll1 = (ArrayList<Map<String, Object>>) map.get("data");
                        if (dname.equalsIgnoreCase("DM_ZS_JYFS")) {
                            jyfsDict.addAll(ll1);
                        } else if (dname.equalsIgnoreCase("DM_GY_SWJG")) {
                            swjgDict.addAll(ll1);
                        } else if (dname.equalsIgnoreCase("DM_GY_SFZJLX")) {   //  证件类型代码
                            sfzjlxDict.addAll(ll1);
                        } else if (dname.equalsIgnoreCase("DM_DJ_DJZCLX")) {   //  登记注册类型代码
                            djzclxDict.addAll(ll1);
                        }
                    }
                    // Refreshed on every reply that contains registration-type data, using the
                    // first entry's text.
                    if(djzclxDict.size()>0) {
                        djzclxText = djzclxDict.get(0).get("text").toString();
                    }
                    if(mode.equals("1")){  //经营地税务机关加载成功

                        AnimDialogHelper.dismiss();

                        // With no office entries, or before a row has been chosen, the office name
                        // is cleared.
                        if(swjgDict.size()>0&&!jydswjgDm.isEmpty()) {
                            jydswjgView.setText(findTextByCode(swjgDict, jydswjgDm));
                        }else {
                            jydswjgView.setText("");
                        }

                        // The adapter is created on the first reply and only refreshed after that;
                        // it reads lwxxList directly, so replacing that list needs no new adapter.
                        if(lwxxAdapter==null){
                            lwxxAdapter = new LwxxAdapter();
                            lwxxListView.setAdapter(lwxxAdapter);
                        }else {
                            lwxxAdapter.notifyDataSetChanged();
                        }
                    }else if(mode.equals("3")) {   //证件类型加载成功
                        if(sfzjlxDict.size()>0) {
                            sfzTypeView.setText(sfzjlxDict.get(0).get("text").toString());
                        }
                    } else if(mode.equals("001")){  //代码加载成功后回显
                        fillForm(yspXmlMap);
                    }
                }
            }
        });
    }

    /**
     * 根据code获取文本
     */
    private String findTextByCode(List<Map<String, Object>> dmList, String code){
        // Scans in order and returns the text of the first entry whose code equals the given code.
        // An empty list, an empty code or no match gives "". For example, the code "02" in
        // [{code:"01"},{code:"02",text:"X"}] gives "X".
        if(dmList.size()>0&&!code.isEmpty()){
            for(Map<String, Object> map : dmList){
                if(map.get("code").toString().equals(code)) {
                    return map.get("text").toString();
                }
            }
        }
        return "";
    }


    /**
     * Reads the fragment's lwxxList field on every call instead of keeping its own copy, so
     * replacing or extending that list shows up after a refresh.
     */
    class LwxxAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return lwxxList.get(position);
        }

        @Override
        public int getCount() {
            return lwxxList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Row views are inflated only when there is no convertView to reuse; a reused view
                // returns its holder through getTag.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_wbjy_lwxx, null);
                holder = new ViewHolder();
                holder.htjeView = (TextView) convertView.findViewById(R.id.tv_wbjy_htje);
                holder.yxqEndTextView = (TextView) convertView.findViewById(R.id.tv_wbjy_yxqxqz);
                holder.yxqStartTextView = (TextView) convertView.findViewById(R.id.tv_wbjy_yxqxqq);
                holder.lwddView = (TextView) convertView.findViewById(R.id.tv_wbjy_lwdd);
                holder.lwmcView = (TextView) convertView.findViewById(R.id.tv_wbjy_yslwmc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> lwxxMap = lwxxList.get(position);

            holder.lwmcView.setText(lwxxMap.get("wcjylwmc") + "");
            holder.lwddView.setText(lwxxMap.get("wcjylwdd") + "");
            // The start and end values are shown as their first ten characters only.
            holder.yxqStartTextView.setText(lwxxMap.get("wcjylwyxqxq").toString().substring(0,10));
            holder.yxqEndTextView.setText(lwxxMap.get("wcjylwyxqxz").toString().substring(0,10));
            holder.htjeView.setText(lwxxMap.get("wcjylwdhtje") + "");
            return convertView;
        }

        /**
         * Caches the row's five text views so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView lwmcView;
            TextView lwddView;
            TextView yxqStartTextView;
            TextView yxqEndTextView;
            TextView htjeView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    /**
     * 根据证明编号查询外经证信息
     */
    final void selectZmbh(final String wcjyhdssglzmbh){
        // Compares the given number with each row's wcjyhdssglzmbh. The loop does not stop at a
        // match, so if two rows share a number the later one overwrites the fields and issues a
        // second detail request.
        if(zmdxxList.size() > 0&&!wcjyhdssglzmbh.isEmpty()){
            for (Map<String, Object> map : zmdxxList){
                if(map.containsKey("wcjyhdssglzmbh") && map.get("wcjyhdssglzmbh").toString().equals(wcjyhdssglzmbh)){
                    // This progress dialog closes when loadDmData's callback receives a non-empty
                    // reply.
                    AnimDialogHelper.alertProgressMessage(mActivity,"加载中");
                    wcjyzmuuid = map.get("wcjyzmuuid").toString();
                    this.wcjyhdssglzmbh = map.get("wcjyhdssglzmbh").toString();
                    // The detail request starts before jydswjgDm is set a few lines below; mode
                    // "1" reads that field later, when the dictionary reply arrives.
                    loadBydjDetail(map.get("wcjyzmuuid").toString(), nsrdjxx.getNsrsbh());

                    if(map.containsKey("jydswjgDm")&& map.get("jydswjgDm")!=null) {
                        jydswjgDm = map.get("jydswjgDm").toString();
                    }
                    // Display views change only for non-empty values, so an empty field keeps the
                    // text from an earlier choice.
                    if(map.containsKey("swdjd")&& !map.get("swdjd").toString().isEmpty()) {
                        swdjdView.setText(map.get("swdjd").toString());
                    }
                    if(map.containsKey("wcjyd")&&!map.get("wcjyd").toString().isEmpty()) {
                        wcjydView.setText(map.get("wcjyd").toString());
                    }
                    if(map.containsKey("jyfsdmjh")&&!map.get("jyfsdmjh").toString().isEmpty()) {
                        // The code is shown as dictionary text; if jyfsDict has no match the view
                        // is cleared to "".
                        jyfsView.setText(findTextByCode(jyfsDict, map.get("jyfsdmjh").toString()));
                    }
                    if(map.containsKey("zmyxqxq")&&!map.get("zmyxqxq").toString().isEmpty()) {
                        // Like the service rows, the validity dates are cut to their first ten
                        // characters.
                        yxqStartView.setText(map.get("zmyxqxq").toString().substring(0,10));
                    }
                    if(map.containsKey("zmyxqxz")&&!map.get("zmyxqxz").toString().isEmpty()) {
                        yxqEndView.setText(map.get("zmyxqxz").toString().substring(0,10));
                    }
                    if(map.containsKey("swjgjg")&&!map.get("swjgjg").toString().isEmpty()) {
                        swjgjg = map.get("swjgjg").toString();
                    }
                    if(map.containsKey("nh")&&!map.get("nh").toString().isEmpty()) {
                        nh = map.get("nh").toString();
                    }
                    if(map.containsKey("wh")&&!map.get("wh").toString().isEmpty()) {
                        wh = map.get("wh").toString();
                    }
                    if(map.containsKey("wcjydxzqhszDm")&&!map.get("wcjydxzqhszDm").toString().isEmpty()) {
                        wcjydxzqhszDm = map.get("wcjydxzqhszDm").toString();
                    }
                    // 替换掉原来的值
                    if(map.containsKey("wcjyhtzje")&&!map.get("wcjyhtzje").toString().isEmpty()) {
                        wcjyhtzje = map.get("wcjyhtzje").toString();
                    }
                    // Unlike the display fields, these codes are copied whenever the key exists,
                    // even when the value is empty.
                    if(map.containsKey("wcjyd")) {
                        wcjydCode = map.get("wcjyd").toString();
                    }
                    if(map.containsKey("swdjd")) {
                        swdjdCode = map.get("swdjd").toString();
                    }
                    if(map.containsKey("jyfsdmjh")) {
                        jyfsdmjh = map.get("jyfsdmjh").toString();
                    }
                }
            }
        }
    }


    /**
     * Turns null into "" so that setText never shows the word null.
     */
    private String nullToEmpty(Object value){
        if(value != null){
            return value.toString();
        }else {
            return "";
        }
    }

    /**
     * String.valueOf turns null into the text "null". TextUtils.htmlEncode then escapes <, >, &, '
     * and ", so "A&B" becomes "A&amp;B".
     */
    private String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Encodes twice because the inner taxML document travels as escaped text inside the request
     * element. One pass of decoding must leave a value still escaped for the inner parse: &
     * becomes &amp;amp; here, &amp; after the outer parse, and & after the inner one.
     */
    private String nestedXmlText(Object value) {
        return xmlText(xmlText(value));
    }

    /**
     * Handles choices from a dialog of numbers by index. Its zmbhArray and fragment fields must be
     * assigned before a click arrives.
     */
    static class ZmbhClickListener implements DialogInterface.OnClickListener{
        String[] zmbhArray;
        MenuTwoWbnsrjydbydjFragment fragment;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 根据 证明编号 选择
            fragment.selectZmbh(zmbhArray[which]);
            // The number is shown after selectZmbh has updated the fields and started the detail
            // request.
            fragment.wjzbhView.setText(zmbhArray[which]);
            dialog.dismiss();
        }

    }
}
