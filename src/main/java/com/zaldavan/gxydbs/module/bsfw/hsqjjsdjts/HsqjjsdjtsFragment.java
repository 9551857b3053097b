/*
 * Drives one refund application screen: it loads code tables and the taxpayer's refund accounts,
 * runs the eligibility and arrears checks or reloads a saved application, and then hands the
 * prepared PDF data and submission XML to a PDF fragment. Work is chained through callbacks.
 * loadDictionaries leads to queryAccounts, and its success calls initFromIntent, which then starts
 * either loadApplyData or the eligibility checks. Form state is kept in the static refundInfo map
 * and in TsfmxFragment.tsfmxList, which other screens read and fill while this one is hidden.
 * onHiddenChanged re-reads that state to mark each section done, and the submit click checks those
 * marks.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the flags and lists that the submit click reads. The load chain fills them asynchronously,
 * so a click made before the callbacks finish sees their initial false or empty values.
 */
public class HsqjjsdjtsFragment extends BaseFragment{
    //退税纳税人信息Fragment保存的数据
    static Boolean basicInfoDone = false;
    /**
     * Static like basicInfoDone, so the value lives at class level rather than per instance;
     * initRefundInfo resets both flags each time a view is created.
     */
    static Boolean detailInfoDone = false;
    /**
     * Static map of the basic refund fields, keyed by short codes such as yhmc, zhmc, zhzh and hj;
     * initRefundInfo replaces it with a map of empty strings and "0.00" before anything reads it.
     */
    static Map<String,Object> refundInfo;
    /**
     * Subset of tdsfyylxList kept by loadDictionaries (codes 301 and 302 only) and passed to
     * TsfjbxxFragment as tdsfyylxdmb.
     */
    List<Map<String,Object>> reasonList = new ArrayList<>();
    List<Map<String,Object>> ttsjlxList;
    List<Map<String,Object>> tdsfyylxList;
    List<Map<String,Object>> tdsfsList;
    List<Map<String,Object>> yhyywdList;
    /**
     * Bank-branch code entries that match the refund accounts, appended by loadAccountDict and
     * passed to TsfjbxxFragment as yhyywddmb.
     */
    List<Map<String,Object>> yhyywdDmList = new ArrayList<>();
    /**
     * Refund accounts from queryAccounts, filtered to tszhbz "Y" and de-duplicated by account
     * number before being passed on as yhzh.
     */
    List<Map<String,Object>> accountList = new ArrayList<>();
    Nsrdjxx taxpayerInfo;
    /**
     * Set from the TysljkUtils result in checkWorkflowEligibility; read by submit only when the
     * button does not show 修改.
     */
    Boolean initCheckPassed = false;
    /**
     * Becomes true only when the arrears query returns no nsrwqjxxGrid.
     */
    Boolean taxPaidCheckPassed = false;
    /**
     * Scratch value for the duplicate scan in queryAccounts; it is reset for every account there.
     */
    Boolean duplicateFlag;
    /**
     * True only when at least one distinct refund account remains after filtering in
     * queryAccounts.
     */
    Boolean accountCheckPassed = false;
    /**
     * A fresh id for a new application; initFromIntent overwrites it with the sxid extra when an
     * existing item is opened, and buildSubmitXml writes it as both lcslid and sxid.
     */
    private String flowId = PbUtils.generateId();
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;
    @ViewInject(R.id.tv_nsrmc)
    private TextView tvNsrmc;
    @ViewInject(R.id.tv_sqrq)
    private TextView tvSqrq;
    @ViewInject(R.id.tv_tsfjbxx)
    private TextView tvTsfjbxx;
    @ViewInject(R.id.tv_tsfmx)
    private TextView tvTsfmx;
    @ViewInject(R.id.bt_submit)
    private Button btSubmit;
    /**
     * Shared action-bar icon obtained from the activity; onHiddenChanged shows or hides it as this
     * fragment is shown or hidden.
     */
    private ImageView helpIcon;
    @Override//加载视图
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: injection must run before anything touches the view fields, and
        // initRefundInfo must reset the static state before loadDictionaries' callback writes
        // ttsjlx and sqtdsffs into refundInfo.
        View rootView = inflater.inflate(R.layout.fragment_hsqjjsdjts,container,false);
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        ViewUtils.inject(this,rootView);//注入view和事件
        initRefundInfo();
        // Shows the progress dialog and starts the callback chain that ends in initFromIntent; the
        // dialog is dismissed later by whichever branch finishes the chain.
        loadDictionaries();
        setupHelpButton();
        return rootView;
    }
    /**
     * Reuses the activity's right-hand action-bar image as a help button that opens YwsmFragment
     * for this function.
     */
    private void setupHelpButton() {
        helpIcon = mActivity.getmMy();
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);// 设置帮助icon的图片为？图片
        helpIcon.setOnClickListener(new View.OnClickListener() { // 给？设置点击事件
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The function id comes from the launching intent's "id" extra and is passed to
                // the help page as GNID.
                bundle.putString("GNID",getActivity().getIntent().getStringExtra("id"));
                nextFragment(new YwsmFragment(),bundle);
            }
        });
    }


    /**
     * Called from queryAccounts' success callback, so it runs only after the code tables and the
     * account query have both returned. An sxid extra means an existing item is being edited;
     * otherwise a new application starts with today's date and the eligibility checks.
     */
    private void initFromIntent() {
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));
            if(bundle.containsKey("sxid")){
                // The 修改 label also serves as the edit-mode flag: onClick skips the init, arrears
                // and account checks when the button shows this text.
                btSubmit.setText("修改");
                flowId = bundle.getString("sxid");
                taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
                tvNsrmc.setText(taxpayerInfo.getNsrmc());
                tvNsrsbh.setText(taxpayerInfo.getNsrsbh());
                // The three check flags are never set on this path, which is why submit relies on
                // the button text instead.
                loadApplyData(bundle.getString("sxid"));
            }else {
                initTaxpayerInfo();
                checkWorkflowEligibility();
            }
        }
    }
    /**
     * 代办查询数据加载
     */
    private void loadApplyData(String sxid) {
        // The request body is a single sxid element wrapped in the "s" parameter, with the tranId
        // naming the remote transaction to call.
        Map<String,String> params = new HashMap<>();
        String xml = "<sxid>"+sxid+"</sxid>";
        params.put("s",xml);
        params.put("tranId","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invoke("D6666",params,new ServiceResponseHandler(mActivity){
            @Override
            public void onSuccess(Object o) {
                // The response is converted twice: first the raw result, then the map again,
                // before the saved application is read from DzswjYspXmlsjbVO.
                Map map = JSONUtils.jsonToMap((Map)o);
                Map object = (Map)JSONUtils.jsonToMap(map).get("DzswjYspXmlsjbVO");
                tvSqrq.setText(DateUtils.formatDate((Object)(String)object.get("xgrq")));
                Map object1 = (Map)object.get("yspzXmlsj");
                Map object2 = (Map)object1.get("lrtdsfxxVO");
                Map object3 = (Map)object2.get("jbxxqForm");
                List<Map<String, Object>> tsfmxList = JSONUtils.getList((Map)object2.get("tdsfmxGrid"),"tdsfmxGridlb");
                // Writes into the same static map that initRefundInfo created, so the ttsjlx and
                // sqtdsffs texts already placed there by loadDictionaries are kept. yhmc starts
                // empty and is filled from yhmcdm by loadBankDict.
                refundInfo.put("yhmc","");
                refundInfo.put("zhmc",object3.get("zhmc"));
                refundInfo.put("zhzh",object3.get("yhzh"));
                // The stored reason code is turned back into display text through tdsfyylxList,
                // which loadDictionaries has already filled because this method runs later in the
                // chain.
                refundInfo.put("tdsfyylx", YsqjmUtils.getNameByCode(tdsfyylxList,(String)object3.get("tdsfyylxDm")));
                refundInfo.put("tdsfyylxdm",object3.get("tdsfyylxDm"));
                refundInfo.put("hj",object3.get("bctdsfehj"));
                refundInfo.put("yhmcdm",object3.get("yhyywdDm"));
                refundInfo.put("tssqly",object3.get("tssqly"));
                // Wraps refundInfo in a one-item list so DMUtils.fillNames can resolve the bank
                // name into it; this local list hides the yhyywdList field.
                List<Map<String,Object>> yhyywdList = new ArrayList<>();
                yhyywdList.add(refundInfo);
                loadBankDict(yhyywdList);
                loadTsfmxDetails(tsfmxList);
                // Both sections are marked done at once for a reloaded application, but the static
                // flags are only set when onHiddenChanged runs after returning from another
                // screen.
                tvTsfjbxx.setText("已完成");
                tvTsfjbxx.setTextColor(getResources().getColor(R.color.T5));
                tvTsfmx.setText("已完成");
                tvTsfmx.setTextColor(getResources().getColor(R.color.T5));
            }

            @Override
            public void onError(RemoteServiceInvokeError remoteServiceInvokeError, String ex) {
                // Dismisses the progress dialog on failure, since the success path dismisses it
                // only inside the later name lookups.
                super.onError(remoteServiceInvokeError, ex);
                AnimDialogHelper.dismiss();
            }
        });
    }
    /**
     * Resolves display names for each detail row's zsxmDm and zspmDm into zsxmMc and zspmMc, then
     * publishes the rows as the shared detail list.
     */
    private void loadTsfmxDetails(final List<Map<String, Object>> tsfmxDetails) {
        DMUtils.fillNames(mActivity, new String[]{"dm_gy_zsxm", "dm_gy_zspm"}, new String[]{"zsxmDm", "zspmDm"},
                new String[]{"zsxm_dm", "zspm_dm"}, new String[]{"zsxmMc", "zspmMc"}, tsfmxDetails, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> result) {
                        AnimDialogHelper.dismiss();
                        // Saved rows carry rkrq, while the PDF and the submission XML read kjjzrq,
                        // so each row gets the value under that key too.
                        for (int i = 0; i < tsfmxDetails.size(); i++) {
                            tsfmxDetails.get(i).put("kjjzrq",tsfmxDetails.get(i).get("rkrq"));
                        }
                        // Replaces the shared list rather than adding to it, so the rows shown by
                        // TsfmxFragment are exactly the saved ones.
                        TsfmxFragment.tsfmxList = tsfmxDetails;
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError dcdupResultVO, String pdId) {

                        AnimDialogHelper.dismiss();
                    }
                });
    }
    /**
     * Fills the bank name yhmc in the given maps by looking up each yhmcdm in the bank-branch code
     * table.
     */
    private void loadBankDict(final List<Map<String, Object>> tszhList) {
        DMUtils.fillNames(mActivity, new String[]{RemoteDictTableParams.DM_GY_YHYYWD}, new String[]{"yhmcdm"},
                new String[]{"yhyywd_dm"}, new String[]{"yhmc"}, tszhList, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> remoteInfo) {
                        AnimDialogHelper.dismiss();
                        // Points refundInfo at the first map of the list. When called from
                        // loadApplyData that map is refundInfo itself, so the static map keeps its
                        // identity and just gains yhmc.
                        refundInfo = tszhList.get(0);
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError dcdupResultVO, String pdId) {
                    }
                });

    }
    /**
     * Runs each time the user comes back from the basic-info or detail screen, and turns the
     * shared state into the done flags that submit requires.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {//隐藏和显示时，进行数据获取和相应的操作
        super.onHiddenChanged(hidden);
        if(!hidden){
            helpIcon.setVisibility(View.VISIBLE);
            mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
            // Basic info counts as done only when all six fields are non-empty; tdsfyylxdm, yhmcdm
            // and tssqly are not part of this test.
            if(!refundInfo.get("yhmc").equals("") && !refundInfo.get("zhmc").equals("")
                    && !refundInfo.get("zhzh").equals("") && !refundInfo.get("ttsjlx").equals("")
                    && !refundInfo.get("tdsfyylx").equals("") && !refundInfo.get("sqtdsffs").equals("")){
                tvTsfjbxx.setText("已完成");
                tvTsfjbxx.setTextColor(getResources().getColor(R.color.T5));
                basicInfoDone = true;
            }else {
                tvTsfjbxx.setText("未完成");
                tvTsfjbxx.setTextColor(getResources().getColor(R.color.T1));
                basicInfoDone = false;
            }
            // Detail is done only when there is at least one row and hj parses to more than zero.
            // The initial "0.00" gives 0.0, so a freshly opened form stays 未完成 here even after
            // rows are added, until hj is set.
            if(TsfmxFragment.tsfmxList.size() > 0 && Double.valueOf((String)refundInfo.get("hj")) > 0){
                tvTsfmx.setText("已完成");
                tvTsfmx.setTextColor(getResources().getColor(R.color.T5));
                detailInfoDone = true;
            }else {
                tvTsfmx.setText("未完成");
                tvTsfmx.setTextColor(getResources().getColor(R.color.T1));
                detailInfoDone = false;
            }
        }else {
            helpIcon.setVisibility(View.GONE);
        }
    }
    /**
     * One xUtils-bound handler for the two section rows and the submit button.
     */
    @OnClick({R.id.ll_tsfjbxx,R.id.ll_tsfmx,R.id.bt_submit})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.bt_submit:
                // Outside edit mode, the three server checks must have passed before the form's
                // own completeness is tested; the first failing check shows its toast and stops
                // the submit.
                if(!btSubmit.getText().equals("修改")){
                if(!initCheckPassed){
                    toast("初始化校验不通过");
                    return;
                }
                if(!taxPaidCheckPassed){
                    toast("纳税人还有未清缴税费");
                    return;
                }
                if(!accountCheckPassed){
                    toast("纳税人没有维护银行账户");
                    return;
                }
            }
                // Both paths require the completeness flags set by onHiddenChanged, so submit
                // cannot go through until the user has returned here at least once after filling
                // the sections.
                if(!basicInfoDone){
                    toast("请填写退税费基本信息");
                    return;
                }
                if(!detailInfoDone){
                    toast("请填写退税费信息");
                    return;
                }
                Bundle mBundle = new Bundle();
                // Builds the PDF data and the submission XML from the current state now, so later
                // edits on other screens do not reach this bundle.
                mBundle.putSerializable("ysqpdf",(Serializable) buildPdfData());
                mBundle.putString("ysqxml",buildSubmitXml());
                mBundle.putString("sxid",flowId);
                mBundle.putString("sqrq",tvSqrq.getText().toString());
                nextFragment(new HsqjjsdjtsPdfFragment(),mBundle);
                break;
            // Passes the filtered reasons, the de-duplicated accounts and the matched bank-branch
            // entries that the basic-info screen needs.
            case R.id.ll_tsfjbxx:
                Bundle bundle = new Bundle();
                // The lists are cast to Serializable for the Bundle; this relies on them being
                // ArrayList instances, which they are when created here.
                bundle.putSerializable("tdsfyylxdmb",(Serializable) reasonList);
                bundle.putSerializable("yhzh",(Serializable) accountList);
                bundle.putSerializable("yhyywddmb",(Serializable) yhyywdDmList);
                nextFragment(new TsfjbxxFragment(),bundle);
                break;
            case R.id.ll_tsfmx:
                nextFragment(new TsfmxFragment());
                break;
            default:
                break;
        }
    }

    /**
     * 构造生成pdf的数据
     * @return
     */
    private Map<String, Object> buildPdfData() {
        // The form part is flat; the applicant name and the taxpayer name both take nsrmc, and the
        // account number comes from the zhzh key.
        Map<String, Object> formData = new HashMap<>();
        formData.put("sqrmc",taxpayerInfo.getNsrmc());
        formData.put("nsrmc",taxpayerInfo.getNsrmc());
        formData.put("nsrsbh",taxpayerInfo.getNsrsbh());
        formData.put("yhmc",refundInfo.get("yhmc"));
        formData.put("zhmc",refundInfo.get("zhmc"));
        formData.put("yhzh",refundInfo.get("zhzh"));
        formData.put("tdsfyylx",refundInfo.get("tdsfyylx"));
        formData.put("sqtslx",refundInfo.get("sqtdsffs"));
        formData.put("hj", NumberUtils.format(refundInfo.get("hj")));
        formData.put("tssqly",refundInfo.get("tssqly"));
        // These two fields are fixed values written on every form.
        formData.put("nsrsf","√");
        formData.put("sfkdq","否");
        List<Map<String, Object>> tsfmxList = TsfmxFragment.tsfmxList;
        // Running totals of tax paid and refundable amount over all detail rows; these are written
        // as sfehj and ktjehj after the loop.
        Double sfehj = 0.00;
        Double ktjehj = 0.00;
        List<Map<String, Object>> gridData = new ArrayList<>();
        // Keys are numbered from 1 while the list index is i-1. For two rows the first map holds
        // zsxm1, zspm1 and so on, and the second holds zsxm2, zspm2.
        for(int i = 1; i < tsfmxList.size()+1; i ++){
            Map<String, Object> gridLb = new HashMap<>();
            gridLb.put("zsxm"+i,tsfmxList.get(i-1).get("zsxmMc"));
            gridLb.put("zspm"+i,tsfmxList.get(i-1).get("zspmMc"));
            gridLb.put("skssqq"+i,tsfmxList.get(i-1).get("skssqq"));
            gridLb.put("skssqz"+i,tsfmxList.get(i-1).get("skssqz"));
            gridLb.put("rkfsrq"+i,tsfmxList.get(i-1).get("kjjzrq"));
            gridLb.put("sfe"+i,NumberUtils.format(tsfmxList.get(i-1).get("se")));
            gridLb.put("ktje"+i,NumberUtils.format(tsfmxList.get(i-1).get("syktdje")));
            gridLb.put("bctsfe"+i,NumberUtils.format(tsfmxList.get(i-1).get("bctdse")));
            // Each row is wrapped in its own gridlb entry so the XML conversion writes one gridlb
            // element per row.
            Map<String, Object> grid = new HashMap<>();
            grid.put("gridlb",gridLb);
            gridData.add(grid);
            sfehj = NumberUtils.add(sfehj,tsfmxList.get(i-1).get("se"));
            ktjehj = NumberUtils.add(ktjehj,tsfmxList.get(i-1).get("syktdje"));
        }
        // The totals are turned back into strings so they pass through the same NumberUtils.format
        // used for the other amounts.
        formData.put("sfehj",NumberUtils.format((Object) String.valueOf(sfehj)));
        formData.put("ktjehj",NumberUtils.format((Object) String.valueOf(ktjehj)));
        Map<String, Object> formGrid = new HashMap<>();
        formGrid.put("form",formData);
        formGrid.put("grid",gridData);
        Map<String, Object> ysqpdf = new HashMap<>();
        // The fixed formId and the XML built from the form and grid are what HsqjjsdjtsPdfFragment
        // receives as ysqpdf.
        ysqpdf.put("formId","071008002");
        ysqpdf.put("params", XmlUtils.mapToXml(formGrid));
        return ysqpdf;
    }
    /**
     * 构造生成发送流转接口的xml参数
     * @return
     */
    private String buildSubmitXml() {
        // Only the bank code, account name and number, reason code, amount and reason text come
        // from refundInfo. The tdsfsDm 1 and ttsjlxDm 03 written below are fixed and are the same
        // codes loadDictionaries turns into the display text for sqtdsffs and ttsjlx.
        StringBuffer bqsbSb = new StringBuffer();
        // Outer elements are plain XML. Everything inside <request> is written with &lt; and &gt;
        // because it is a second document carried as text. flowId fills both lcslid and sxid, so
        // an edit resubmits under the sxid it was opened with, while a new application uses the id
        // generated at construction. hj is sent as both sqtdse and bctdsfehj.
        String xml =
                "<DzswjYspSxVO><xgrq></xgrq>\n" +
                "<lrrDm>"+ PbUtils.getUserCode()+"</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>BDA0710121</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A07</ywyDm>\n" +
                "<lrrq>"+DateUtils.formatDate((Object) tvSqrq.getText().toString())+"</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>"+taxpayerInfo.getDjxh()+"</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>"+taxpayerInfo.getZgswskfjDm()+"</zgswskfjDm>\n" +
                "<nsrmc>"+escapeXml(taxpayerInfo.getNsrmc())+"</nsrmc>\n" +
                "<lcslid>"+flowId+"</lcslid>\n" +
                "<slswsxDm>SLSXA071008003</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename></filename>\n" +
                "<sxbt>汇算清缴结算多缴退税申请</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm>"+PbUtils.getUserCode()+"</xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>LCSXA071008001</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>"+taxpayerInfo.getZgswjDm()+"</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>"+taxpayerInfo.getNsrsbh()+"</nsrsbh>\n" +
                "<sxid>"+flowId+"</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url></url>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO><DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGZS00298Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;djxh&gt;"+taxpayerInfo.getDjxh()+"&lt;/djxh&gt;" +
                "&lt;lrtdsfxxVO&gt;\n" +
                "&lt;jbxxqForm&gt;\n" +
                "&lt;tdsfuuid&gt;&lt;/tdsfuuid&gt;" +
                "&lt;lcslid&gt;"+flowId+"&lt;/lcslid&gt;\n" +
                "&lt;hdslid&gt;&lt;/hdslid&gt;\n" +
                "&lt;ywpzuuid&gt;&lt;/ywpzuuid&gt;\n" +
                "&lt;dcxcqduuid&gt;&lt;/dcxcqduuid&gt;\n" +
                "&lt;djxh&gt;"+taxpayerInfo.getDjxh()+"&lt;/djxh&gt;\n" +
                "&lt;lcswsxDm&gt;LCSXA071008001&lt;/lcswsxDm&gt;\n" +
                "&lt;yhyywdDm&gt;"+escapeInnerXml(refundInfo.get("yhmcdm"))+"&lt;/yhyywdDm&gt;\n" +
                "&lt;zhmc&gt;"+escapeInnerXml(refundInfo.get("zhmc"))+"&lt;/zhmc&gt;\n" +
                "&lt;yhzh&gt;"+escapeInnerXml(refundInfo.get("zhzh"))+"&lt;/yhzh&gt;\n" +
                "&lt;tdsfsDm&gt;1&lt;/tdsfsDm&gt;\n" +
                "&lt;ttsjlxDm&gt;03&lt;/ttsjlxDm&gt;\n" +
                "&lt;tdsfyylxDm&gt;"+escapeInnerXml(refundInfo.get("tdsfyylxdm"))+"&lt;/tdsfyylxDm&gt;\n" +
                "&lt;tdsfyjwszg&gt;&lt;/tdsfyjwszg&gt;\n" +
                "&lt;sqtdse&gt;"+escapeInnerXml(refundInfo.get("hj"))+"&lt;/sqtdse&gt;\n" +
                "&lt;tssqly&gt;"+escapeInnerXml(refundInfo.get("tssqly"))+"&lt;/tssqly&gt;\n" +
                "&lt;jslxbz&gt;Y&lt;/jslxbz&gt;\n" +
                "&lt;dcbz&gt;N&lt;/dcbz&gt;\n" +
                "&lt;djztsbz&gt;N&lt;/djztsbz&gt;\n" +
                "&lt;swjgDm&gt;&lt;/swjgDm&gt;\n" +
                "&lt;hztdsfsDm&gt;&lt;/hztdsfsDm&gt;\n" +
                "&lt;zrrdjxh&gt;&lt;/zrrdjxh&gt;\n" +
                "&lt;zrrsbh&gt;&lt;/zrrsbh&gt;\n" +
                "&lt;zrrxm1&gt;&lt;/zrrxm1&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;nsrsbh&gt;"+taxpayerInfo.getNsrsbh()+"&lt;/nsrsbh&gt;\n" +
                "&lt;nsrmc&gt;"+escapeInnerXml(taxpayerInfo.getNsrmc())+"&lt;/nsrmc&gt;\n" +
                "&lt;grnsrsbh&gt;&lt;/grnsrsbh&gt;\n" +
                "&lt;grmc&gt;&lt;/grmc&gt;\n" +
                "&lt;dcsxDm&gt;&lt;/dcsxDm&gt;\n" +
                "&lt;swryDm&gt;&lt;/swryDm&gt;\n" +
                "&lt;wszg&gt;&lt;/wszg&gt;\n" +
                "&lt;jsrDm&gt;&lt;/jsrDm&gt;\n" +
                "&lt;jsrq&gt;&lt;/jsrq&gt;\n" +
                "&lt;bctdsfehj&gt;"+escapeInnerXml(refundInfo.get("hj"))+"&lt;/bctdsfehj&gt;\n" +
                "&lt;ktje&gt;&lt;/ktje&gt;\n" +
                "&lt;jzjtwsbz&gt;&lt;/jzjtwsbz&gt;\n" +
                "&lt;zrrdkdjbz&gt;0&lt;/zrrdkdjbz&gt;\n" +
                "&lt;sfzjhm&gt;&lt;/sfzjhm&gt;\n" +
                "&lt;tsfqfsdm&gt;&lt;/tsfqfsdm&gt;\n" +
                "&lt;sfdkdj&gt;N&lt;/sfdkdj&gt;\n" +
                "&lt;bkjnsrsbh&gt;&lt;/bkjnsrsbh&gt;\n" +
                "&lt;bkjnsrmc&gt;&lt;/bkjnsrmc&gt;\n" +
                "&lt;bkjdjxh&gt;&lt;/bkjdjxh&gt;\n" +
                "&lt;/jbxxqForm&gt;" +
                buildTsfmxXml() +
                "&lt;/lrtdsfxxVO&gt;&lt;/taxML&gt;\n" +
                "</request></DzswjYspQtxxVO>";
        bqsbSb.append(xml);
        return bqsbSb.toString();
    }
    /**
     * String.valueOf turns null into the text "null" before HTML-encoding, so a missing value is
     * written as that word rather than as an empty element.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    // 内层xml作为<request>的文本内容，需要再转义一次
    private static String escapeInnerXml(Object value) {
        // The inner taxML document is itself the text content of <request>, so a value is encoded
        // twice. "A&B" becomes "A&amp;amp;B" here, reads as "A&amp;B" once the outer XML is
        // parsed, and reads as "A&B" once the inner document is parsed. A value escaped only once
        // would lose its encoding after the first parse and could break the inner document.
        return escapeXml(escapeXml(value));
    }
    /**
     * Returns the value as text, or an empty string when it is null, the text "null" or "true"; a
     * non-String value fails the cast, the exception is printed and "" is returned.
     */
    public String pdnr(Object o) {
        String res = "";
        try {
            res = (String) o;
            if (res == null || res.equals("null") || res.equals("true"))
                res = "";
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }
    /**
     * 构造形如：<tdsfmxGrid>
     *     <tdsfmxGridlb>
     *         <ydtuuid></ydtuuid>
     *         <tdsfmxuuid></tdsfmxuuid>
     *     </tdsfmxGridlb>
     * </tdsfmxGrid> 的xml语句
     *
     */
    private String buildTsfmxXml() {
        // Writes one escaped tdsfmxGridlb per row of the shared detail list, in list order; an
        // empty list gives an empty tdsfmxGrid element.
        StringBuilder tsfmxXml = new StringBuilder();
        try {
            // Everything here is already in the &lt;/&gt; form because it is inserted into the
            // text of the outer request element.
            tsfmxXml.append("&lt;tdsfmxGrid&gt;"); //这里注意转义
            List<Map<String, Object>> tsfmxList = TsfmxFragment.tsfmxList;
            // Row values are concatenated as they are, without escapeInnerXml; missing keys appear
            // as "null", except the three pz fields that go through pdnr and jslxqsrq, which falls
            // back to "" when the key is absent.
            for (Map<String, Object> tsfmxGrid : tsfmxList) {
                tsfmxXml.append("&lt;tdsfmxGridlb&gt;\n" +
                        "&lt;ydtuuid&gt;&lt;/ydtuuid&gt;\n" +
                        "&lt;tdsfmxuuid&gt;&lt;/tdsfmxuuid&gt;\n" +
                        "&lt;tdsfuuid&gt;&lt;/tdsfuuid&gt;\n" +
                        "&lt;ydtlyuuid&gt;" + tsfmxGrid.get("ydtlyuuid") + "&lt;/ydtlyuuid&gt;\n" +
                        "&lt;zsuuid&gt;" + tsfmxGrid.get("zsuuid") + "&lt;/zsuuid&gt;\n" +
                        "&lt;yzpzxh&gt;&lt;/yzpzxh&gt;\n" +
                        "&lt;dzsphm&gt;&lt;/dzsphm&gt;\n" +
                        "&lt;pzzlDm&gt;" + pdnr(tsfmxGrid.get("pzzlDm")) + "&lt;/pzzlDm&gt;\n" +
                        "&lt;pzzgDm&gt;" + pdnr(tsfmxGrid.get("pzzgDm")) + "&lt;/pzzgDm&gt;\n" +
                        "&lt;pzhm&gt;" + pdnr(tsfmxGrid.get("pzhm")) + "&lt;/pzhm&gt;\n" +
                        "&lt;je&gt;0.0&lt;/je&gt;\n" +
                        "&lt;djsjsxDm&gt;" + tsfmxGrid.get("djsjsxDm") + "&lt;/djsjsxDm&gt;\n" +
                        "&lt;sksxDm&gt;" + tsfmxGrid.get("sksxDm") + "&lt;/sksxDm&gt;\n" +
                        "&lt;skzlDm&gt;" + tsfmxGrid.get("skzlDm") + "&lt;/skzlDm&gt;\n" +
                        "&lt;jkfsrq&gt;" + tsfmxGrid.get("djfsrq") + "&lt;/jkfsrq&gt;\n" +
                        "&lt;rkrq&gt;" + tsfmxGrid.get("kjjzrq") + "&lt;/rkrq&gt;\n" +
                        "&lt;ssyhlxDm&gt;&lt;/ssyhlxDm&gt;\n" +
                        "&lt;hzytdje&gt;&lt;/hzytdje&gt;\n" +
                        "&lt;zsxmDm&gt;" + tsfmxGrid.get("zsxmDm") + "&lt;/zsxmDm&gt;\n" +
                        "&lt;zspmDm&gt;" + tsfmxGrid.get("zspmDm") + "&lt;/zspmDm&gt;\n" +
                        "&lt;skssqq&gt;" + DateUtils.formatDate(tsfmxGrid.get("skssqq")) + "&lt;/skssqq&gt;\n" +
                        "&lt;skssqz&gt;" + DateUtils.formatDate(tsfmxGrid.get("skssqz")) + "&lt;/skssqz&gt;\n" +
                        "&lt;se&gt;" + tsfmxGrid.get("se") + "&lt;/se&gt;\n" +
                        "&lt;djzclxDm&gt;" + tsfmxGrid.get("djzclxDm") + "&lt;/djzclxDm&gt;\n" +
                        "&lt;hyDm&gt;" + tsfmxGrid.get("hyDm") + "&lt;/hyDm&gt;\n" +
                        "&lt;ljytdje&gt;" + tsfmxGrid.get("ljytdje") + "&lt;/ljytdje&gt;\n" +
                        "&lt;syktdje&gt;" + tsfmxGrid.get("syktdje") + "&lt;/syktdje&gt;\n" +
                        "&lt;bctdse&gt;" + tsfmxGrid.get("bctdse") + "&lt;/bctdse&gt;\n" +
                        "&lt;jslxqsrq&gt;" + (tsfmxGrid.containsKey("jslxqsrq") ? tsfmxGrid.get("jslxqsrq") : "") + "&lt;/jslxqsrq&gt;\n" +
                        "&lt;yskmDm&gt;" + tsfmxGrid.get("yskmDm") + "&lt;/yskmDm&gt;\n" +
                        "&lt;ysfpblDm&gt;" + tsfmxGrid.get("ysfpblDm") + "&lt;/ysfpblDm&gt;\n" +
                        "&lt;ssjmxzdlDm&gt;&lt;/ssjmxzdlDm&gt;\n" +
                        "&lt;ssjmxzxlDm&gt;&lt;/ssjmxzxlDm&gt;\n" +
                        "&lt;ssjmxzhzDm&gt;&lt;/ssjmxzhzDm&gt;\n" +
                        "&lt;jmfsDm&gt;&lt;/jmfsDm&gt;\n" +
                        "&lt;skgkDm&gt;" + tsfmxGrid.get("skgkDm") + "&lt;/skgkDm&gt;\n" +
                        "&lt;skssswjgDm&gt;" + tsfmxGrid.get("skssswjgDm") + "&lt;/skssswjgDm&gt;\n" +
                        "&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n" +
                        "&lt;zgswskfjDm&gt;" + tsfmxGrid.get("zgswskfjDm") + "&lt;/zgswskfjDm&gt;\n" +
                        "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                        "&lt;grktdsf&gt;&lt;/grktdsf&gt;\n" +
                        "&lt;zrrDkdjSe&gt;&lt;/zrrDkdjSe&gt;\n" +
                        "&lt;djfsrq&gt;" + DateUtils.formatDate(tsfmxGrid.get("jkfsrq")) + "&lt;/djfsrq&gt;\n" +
                        "&lt;jmtse&gt;&lt;/jmtse&gt;\n" +
                        "&lt;zszmDm&gt;&lt;/zszmDm&gt;\n" +
                        "&lt;yhpzuuid&gt;&lt;/yhpzuuid&gt;\n" +
                        "&lt;jmlxDm&gt;&lt;/jmlxDm&gt;\n" +
                        "&lt;yydtlyuuid&gt;&lt;/yydtlyuuid&gt;\n" +
                        "&lt;/tdsfmxGridlb&gt;");

            }
            // The closing tag is written only if the loop finishes; on an exception the partial
            // text, without this tag, is returned.
            tsfmxXml.append("&lt;/tdsfmxGrid&gt;");
        } catch (Exception e) {
            // The exception is only printed, and the caller still gets whatever text was built so
            // far.
            e.printStackTrace();
        }
        return tsfmxXml.toString();
    }

    /**
     * Resets all the shared form state for a new view. Every key is pre-set so that the equals
     * checks in onHiddenChanged and the Double parse of hj never meet a missing entry.
     */
    private void initRefundInfo() {

        refundInfo = new HashMap<>();
        basicInfoDone = false;
        detailInfoDone = false;
        refundInfo.put("yhmc","");
        refundInfo.put("yhmcdm","");
        refundInfo.put("zhmc","");
        refundInfo.put("zhzh","");
        refundInfo.put("ttsjlx","");
        refundInfo.put("tdsfyylx","");
        refundInfo.put("tdsfyylxdm","");
        refundInfo.put("sqtdsffs","");
        refundInfo.put("tssqly","");
        // hj starts as "0.00" rather than an empty string, because onHiddenChanged parses it with
        // Double.valueOf.
        refundInfo.put("hj","0.00");
        // Clears the shared detail list in place, so the rows left from an earlier application are
        // not carried into this one.
        TsfmxFragment.tsfmxList.clear();

    }

    /**
     * New applications default the application date to today; an edited one instead takes xgrq
     * from the saved data in loadApplyData.
     */
    private void initTaxpayerInfo() {
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        tvNsrmc.setText(taxpayerInfo.getNsrmc());
        tvNsrsbh.setText(taxpayerInfo.getNsrsbh());
        tvSqrq.setText(DateUtils.getCurrentDate());//默认当前系统日期
    }

    /**
     * 加载码表内容
     */
    private void loadDictionaries() {
        // The progress dialog shown here stays up through the whole load chain.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The three code tables are for refund reason type, refund type and refund method; each is
        // read back by the same key once loaded.
        String[] codes = new String[]{"DM_ZS_TDSFYYLX", "DM_ZS_TTSFLX", "dm_zs_tdsfs"};
        DMUtils.loadCodeTables(mActivity, codes, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object o) {//加载成功时的处理，取出对应的码表内容，并进行一些处理
                Map<String, Object> dictionaries = (Map<String, Object>) o;
                ttsjlxList = DMUtils.getCodeList(dictionaries, "DM_ZS_TTSFLX");
                tdsfyylxList = DMUtils.getCodeList(dictionaries, "DM_ZS_TDSFYYLX");
                tdsfsList = DMUtils.getCodeList(dictionaries, "dm_zs_tdsfs");
                // Preselects the display text of refund type 03 and of refund method 1. Because
                // they are pre-filled, these two fields never block the basic-info completeness
                // check.
                for (int i = 0;i < ttsjlxList.size();i ++){
                    if(ttsjlxList.get(i).get("code").equals("03")){
                        refundInfo.put("ttsjlx",ttsjlxList.get(i).get("text"));
                        break;
                    }
                }
                for (int i = 0;i < tdsfsList.size();i ++){
                    if(tdsfsList.get(i).get("code").equals("1")){
                        refundInfo.put("sqtdsffs",tdsfsList.get(i).get("text"));
                        break;
                    }
                }
                // Keeps only the reasons with codes 301 and 302 for the basic-info screen's
                // choices; the full list stays in tdsfyylxList for name lookups.
                for (int i = 0; i < tdsfyylxList.size(); i++) {
                    String temp = (String) tdsfyylxList.get(i).get("code");
                    if (temp.equals("301") || temp.equals("302")) {
                        reasonList.add(tdsfyylxList.get(i));
                    }
                }
                // The account query starts only after the code tables are in, and its success
                // callback continues the chain.
                queryAccounts();

            }
        });
    }
    /**
     *  加载银行账户码表
     */
    private void loadAccountDict() {
        // Collects the bank-branch code of every refund account, looks up those codes in one
        // query, then keeps each returned entry whose code matches an account.
        List<String> values = new ArrayList<>();
        for (int i = 0; i < accountList.size(); i++) {
            values.add((String) accountList.get(i).get("yhyywdDm"));
        }
        DMUtils.queryDmByCodes(mActivity, RemoteDictTableParams.DM_GY_YHYYWD, "yhyywd_dm", values,
                new CallbackWithObjectHandler() {

                    @Override
                    public void onResult(Object o) {
                        yhyywdList = (List<Map<String, Object>>) o;
                        // For each account, in account order, every code entry that matches is
                        // appended. Two accounts with the same bank code therefore add that entry
                        // twice.
                        for (int i = 0; i < accountList.size(); i++) {
                            String dm = (String) accountList.get(i).get("yhyywdDm");
                            for (int j = 0; j < yhyywdList.size(); j++) {
                                if (dm.equals(yhyywdList.get(j).get("code"))) {
                                    yhyywdDmList.add(yhyywdList.get(j));
                                }
                            }
                        }
                    }
                });
    }
    /**
     * 接口校验接口
     */

    private void checkWorkflowEligibility() {
        // Asks the common acceptance check whether this taxpayer may start this workflow; only a
        // positive result goes on to the arrears query, and the progress dialog is dismissed on
        // either path.
        TysljkUtils.check(getActivity(), taxpayerInfo.getDjxh(), " LCSXA071008001","SLSXA071008003",
                new TysljkUtils.onJkResultListener() {
            @Override
            public void onResult(boolean isJkCallSuccess) {
                // A failed check only records false here; the user learns of it from the toast
                // when pressing submit.
                initCheckPassed = isJkCallSuccess;
                if (initCheckPassed) {
                    checkArrears();
                } else {
                    AnimDialogHelper.dismiss();
                }
            }
        });
    }
    //查询纳税人维护的银行账户
    private void queryAccounts() {
        // Queries the taxpayer's account records by djxh with an empty validity range, and then
        // continues the load chain.
        Map<String, String> params = new HashMap<>();
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>" +
                "<yxqq></yxqq><yxqz></yxqz> ");
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void onSuccess(Object o) {
                // Called before the response is parsed, so the edit-mode load or the eligibility
                // checks start even when no account grid comes back.
                initFromIntent();
                Map map = JSONUtils.jsonToMap((Map) o);//将返回的数据加载进来
                Map responseObject = JSONUtils.jsonToMap(map);
                Map object = (Map) responseObject.get("nsrckzhzhlsxxGrid");
                // A missing grid means no accounts at all; the user is told at once and the
                // account check stays failed.
                if (object ==null) {
                    toast("没有维护退税账户");
                    accountCheckPassed = false;
                } else {
                    List<Map<String, Object>> temp = JSONUtils.getList(object, "nsrckzhzhlsxxGrid");
                    accountList = new ArrayList<>();
                    for (int i = 0; i < temp.size(); i++) {
                        // Keeps only records with tszhbz "Y". For example, accounts A(Y), B(N) and
                        // A(Y) become A and A here, and the duplicate scan below reduces them to
                        // just A.
                        if (temp.get(i).get("tszhbz").equals("Y")) {
                            accountList.add(temp.get(i));
                        }
                    }
                    // The first record for each account number is kept and later ones are dropped,
                    // so the order of the remaining records follows the response.
                    List<Map<String, Object>> accountListInner = new ArrayList<>();
                    for (int i = 0; i < accountList.size(); i++) {
                        String yhzh = (String) accountList.get(i).get("yhzh");
                        duplicateFlag = false;
                        for (int j = 0; j < accountListInner.size(); j++) {
                            if (yhzh.equals(accountListInner.get(j).get("yhzh"))) {
                                duplicateFlag = true;
                                break;
                            } else {
                                duplicateFlag = false;
                            }
                        }
                        if (!duplicateFlag) {
                            accountListInner.add(accountList.get(i));
                        }
                    }
                    accountList = accountListInner;
                    // Bank names are looked up only when at least one refund account remains; the
                    // check passes as soon as the lookup starts, without waiting for its result.
                    if (accountList.size() > 0) {
                        loadAccountDict();
                        accountCheckPassed = true;
                    } else {
                        accountCheckPassed = false;
                    }
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError failure, String ex) {
                super.onError(failure, ex);
            }

        });
    }
    /*  查询纳税人欠税信息  */
    private void checkArrears() {
        // Queries unpaid tax and fees for the taxpayer; the result decides taxPaidCheckPassed, and
        // any arrears end the screen.
        Map<String, String> params = new HashMap<>();
        params.put("s","<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        params.put("tranId","SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void onSuccess(Object o) {
                // This is the normal end of the new-application load chain, so the progress dialog
                // is closed here before the result is read.
                AnimDialogHelper.dismiss();
                Map map = JSONUtils.jsonToMap((Map) o);
                Map object = (Map)JSONUtils.jsonToMap(map).get("nsrwqjxxGrid");
                // Any nsrwqjxxGrid in the response, even an empty one, counts as arrears; only a
                // missing grid lets the check pass.
                if(object == null){
                    taxPaidCheckPassed = true;
                } else {
                    // The error dialog closes the whole activity when confirmed, so a taxpayer
                    // with arrears cannot go on with this application.
                    AnimDialogHelper.alertErrorMessage(mActivity,"纳税人存在欠税，不能进行退税!", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                        }
                    });
                    taxPaidCheckPassed = false;
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError failure, String ex) {
                super.onError(failure, ex);
            }
        });
    }

}
