/*
 * Shows a change application as a PDF form and saves it as a pre-application. loadContent takes
 * one of two paths based on the arguments. A new application reads its agent and change data from
 * static maps on BgswxzxkNewActivity. An entry opened from the user's pre-applications has its
 * saved XML fetched through service D6666, and its code fields are filled with names before use.
 * Both paths end in buildFormParams, which turns the two maps into a flat form XML that requestPdf
 * sends to service D1004 for display. The submit button is shown only for a new application; it
 * saves the taxML message built by onPermissionReady and then offers the attachment upload screen.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared across the flow: applicationId is set only on the new-application path, and
 * isFromMyApplications decides which keys buildFormParams reads. dlrInfo and xzxkInfo are the two
 * maps the form is built from. gridRows holds the saved grid rows, and applyDate holds the saved
 * record's formatted xgrq. The three fixed code strings appear both in the save message and in the
 * bundle sent to the attachment screen.
 */
public class BgswxzxkNewPdfFragment extends PdfBaseFragment {

    //用于接收传过来的参数
    Bundle arguments;
    // 纳税人信息
    Nsrdjxx zhsnsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    // 事项id
    String applicationId = "";
    // 受理事项代码
    String acceptItemCode = "SLSXA131002001";
    //流程事项代码
    String processItemCode = "LCSXA131002001";
    // 电子表证单书种类代码
    String documentTypeCode = "BDA1310018";
    //是否从我的预申请进入
    Boolean isFromMyApplications = false;
    //代理人的各种信息
    Map<String, Object> dlrInfo;
    //行政许可变更信息
    Map<String, Object> xzxkInfo;
    //变更明细表格数据
    List<Map<String, Object>> gridRows = new ArrayList<>();
    //申请日期
    String applyDate = "";

    /**
     * With no arguments, neither branch runs and no PDF is requested, but the submit listener
     * below is still attached.
     */
    @Override
    protected void loadContent() {
        mActivity.getmMy().setVisibility(View.GONE);
        // An exception thrown while reading arguments or building the form is only printed, and in
        // that case the submit listener below is never attached.
        try {
            //通过Bundle接收传递过来的参数
            if (null != getArguments()) {
                arguments = getArguments();
                // The key sxid marks a new application; entries opened from the pre-application
                // list arrive with wdysq_sxid and wdysq_ywmc instead.
                if(arguments.containsKey("sxid")){//从新申请进来的
                    applicationId = arguments.getString("sxid");
                    // These fields hold the same map objects as the activity's static fields, so
                    // onPermissionReady, which reads the static fields again, sees the same data.
                    dlrInfo = BgswxzxkNewActivity.DLRXX;
                    xzxkInfo = BgswxzxkNewActivity.XZXKXX;
                    buildFormParams(dlrInfo,xzxkInfo);
                }else {
                    // Set before the asynchronous load so that buildFormParams, which runs later
                    // in the callback, reads the saved-record keys.
                    isFromMyApplications = true;
                    setTitle(arguments.getString("wdysq_ywmc"));
                    // A saved pre-application is only viewed here; hiding submit keeps
                    // requestStoragePermission, which reads sxid and sxbt from the arguments, from
                    // running on this path.
                    submitButton.setVisibility(View.GONE);
                    //成功载入PDF视图需要传递两个数据给后台，一个是表格数据，另一个是pdf主键formId
                    loadApplicationXml(arguments.getString("wdysq_sxid"));
                }
            }
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Despite the name, this call saves the application to the server and then
                    // opens the upload dialog; no permission is requested there.
                    requestStoragePermission();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载我的预申请中已保存的事项数据
     *
     * @param viewItem 我的预申请中的事项id
     */
    @SuppressWarnings("unchecked")
    private void loadApplicationXml(final String viewItem) {
        // This progress dialog is dismissed only in onSuccess.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // The saved record id travels as a one-element XML fragment with its value escaped once.
        params.put("s", "<sxid>" + escapeXml(viewItem) + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object obj) {
                AnimDialogHelper.dismiss();
                // The response is turned into JSON and parsed back into a map, so the nested
                // values below can be read with plain Map casts.
                Map<String, Object> requestObj = JSONUtils.jsonToMap(JSONUtils.toJson((Map) obj));
                Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) requestObj.get("DzswjYspXmlsjbVO");
                // applyDate must be set before buildFormParams runs in the fillNames callback,
                // because on this path it becomes the sqrq element.
                applyDate = DateUtils.formatDate(dzswjYspXmlsjbVO.get("xgrq"));
                if (null != dzswjYspXmlsjbVO.get("yspzXmlsj")) {
                    Map<String, Object> xmlsjdata = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");
                    if (xmlsjdata.containsKey("bdqkSqspVO")) {
                        if (null != xmlsjdata.get("bdqkSqspVO")) {
                            // When the saved record has no bdqkSqspVO, dlrInfo keeps its earlier
                            // value, which is null on this path.
                            dlrInfo = (Map<String, Object>) xmlsjdata.get("bdqkSqspVO");
                        }
                    }
                    if (xmlsjdata.containsKey("fpSwxzxkBdqkBgmxGrid")) {
                        if (null != xmlsjdata.get("fpSwxzxkBdqkBgmxGrid")) {
                            // Only row 0 of this list is used later. Its keys are the names
                            // onPermissionReady writes into the grid, such as bgqxmnr and bghxmnr.
                            gridRows = JSONUtils.getList((Map<String, Object>) xmlsjdata.get("fpSwxzxkBdqkBgmxGrid"), "fpSwxzxkBdqkBgmxGridlb");
                            // Copies the agent's document type code into row 0 so it is looked up
                            // together with the row's other codes; this reads dlrInfo, so
                            // bdqkSqspVO must be read first.
                            gridRows.get(0).put("dlrsfzjzlDm",dlrInfo.get("dlrsfzjzlDm"));
                            // The four arrays are read by index. Entry 1, for example, pairs table
                            // DM_GY_SFZJLX and code key dlrsfzjzlDm with name key dlrsfzjzlMc, the
                            // key buildFormParams later reads from the row on this path.
                            String[] dms = {"DM_ZH_SWXZXKXM", "DM_GY_SFZJLX","DM_ZH_SWXZXKBGXM"};
                            String[] keys = {"swxzxkxmDm", "dlrsfzjzlDm","bgxmDm"};
                            String[] dmnames = {"SWXZXKXM_DM","SFZJLX_DM", "BGXM_DM"};
                            String[] nsrkeys = {"swxzxkxmMc", "dlrsfzjzlMc","bgxm"};
                            DMUtils.fillNames(BgswxzxkNewPdfFragment.this.mActivity, dms, keys, dmnames, nsrkeys, gridRows, new DMUtils.OnDmFinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> requestObj) {
                                    // Row 0, now holding both codes and names, becomes the change
                                    // data for the form, and rendering starts only after the
                                    // lookup finishes.
                                    xzxkInfo = gridRows.get(0);
                                    buildFormParams(dlrInfo, xzxkInfo);
                                }

                                // If the name lookup fails, nothing is rendered and no PDF is
                                // requested for the saved record.
                                @Override
                                public void onError(RemoteServiceInvokeError err, String errMsg) {

                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存数据到服务器，并到达附列资料界面
     */
    private void requestStoragePermission() {
        // Disabled at once so a second tap cannot send another save while this one is pending. It
        // is enabled again only in onError, because both dialog choices on success leave the
        // screen.
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // onPermissionReady builds the whole message synchronously from the static activity maps
        // and the global taxpayer data.
        params.put("s", onPermissionReady());
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object obj) {
                // The isUpdata flag on WdysqFragment is set to "1" only after the server accepts
                // the save.
                WdysqFragment.isUpdata = "1";
                AnimDialogHelper.alertSuccessCancelMessage(BgswxzxkNewPdfFragment.this.mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {//确认
                        dialog.dismiss();
                        SerializableMap serializableMap = new SerializableMap();
                        Map<String, Object> map = new HashMap<>();
                        // sxbt and sxid come from the new-application arguments. The same three
                        // codes used in the save message go with them, so the attachment screen
                        // receives the identifiers that were saved.
                        map.put("sxbt", arguments.getString("sxbt"));
                        map.put("sxid", arguments.getString("sxid"));
                        map.put("slswsx_dm", acceptItemCode);
                        map.put("lcswsx_dm", processItemCode);
                        map.put("dzbzdszlDm", documentTypeCode);
                        map.put("sftjysq", true);
                        //将申请日期放入map中，用作附列资料中的申请日期
                        map.put("sqrq", BgswxzxkNewActivity.netTime);
                        serializableMap.setMap(map);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", serializableMap);
                        // The confirm path hands the serialized map to the upload screen under the
                        // key ysqMap, passing true to nextActivity.
                        BgswxzxkNewPdfFragment.this.mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {//取消
                        dialog.dismiss();
                        // Declining the upload only closes the activity; the record has already
                        // been saved by this point.
                        BgswxzxkNewPdfFragment.this.mActivity.finish();
                    }
                });
            }

            @Override
            public void onError(RemoteServiceInvokeError err, String errMsg) {
                super.onError(err, errMsg);
                // Re-enabling the button lets the user retry after a failed save.
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * 构建PDF表单数据并请求PDF
     */
    private void buildFormParams(Map<String, Object> dlr,Map<String,Object> bghxx) {
        // Every value passes through escapeXml, so a null value is written as the text null rather
        // than being left out.
        StringBuffer buffer = new StringBuffer();
        // Both branches append the same elements in the same order; the first also replaces a null
        // dlr with an empty map. With no agent data, every dlr check fails, so only the taxpayer
        // fields, sqly, sqrq and, from my applications, dlrsfzjzl are written.
        if(dlr == null || dlr.size() == 0){//申请纳税人
            if (dlr == null) {
                dlr = new HashMap<>();
            }
            buffer.append("<form>");
            // Taxpayer fields come from the global Nsrdjxx captured when the fragment was created.
            buffer.append("<nsrsbh>" + escapeXml(zhsnsrdjxx.getNsrsbh()) + "</nsrsbh>");
            buffer.append("<nsrmc>" + escapeXml(zhsnsrdjxx.getNsrmc()) + "</nsrmc>");
            buffer.append("<dz>" + escapeXml(zhsnsrdjxx.getScjydz()) + "</dz>");
            buffer.append("<lxdh>" + escapeXml(zhsnsrdjxx.getScjydlxdh()) + "</lxdh>");
            buffer.append("<yzbm>" + escapeXml(zhsnsrdjxx.getScjydyzbm()) + "</yzbm>");
            // sqly is read from a static field of BgswxzxkNewActivity on both paths.
            buffer.append("<sqly>" + escapeXml(BgswxzxkNewActivity.sqly) + "</sqly>");
            if (dlr.containsKey("dlrmc")) {//代理人
                buffer.append("<dlr>" + escapeXml(dlr.get("dlrmc")) + "</dlr>");
            }
            if (dlr.containsKey("dlrlxdh")) {//联系电话
                buffer.append("<dlrlxdh>" + escapeXml(dlr.get("dlrlxdh")) + "</dlrlxdh>");
            }
            // On this path the date is the saved record's formatted xgrq, and the document type
            // name comes from the grid row where the lookup placed it; a new application uses
            // netTime and reads the name from dlr.
            if (isFromMyApplications) {//我的预申请
                buffer.append("<sqrq>" + escapeXml(applyDate) + "</sqrq>");//申请日期
                //经办人证件类型（代码对应中文）
                if (bghxx.containsKey("dlrsfzjzlMc")) {
                    buffer.append("<dlrsfzjzl>" + escapeXml(bghxx.get("dlrsfzjzlMc")) + "</dlrsfzjzl>");
                }
                //申请理由
                if (dlr.containsKey("sqly")) {
                    buffer.append("<sqly>" + escapeXml(dlr.get("sqly")) + "</sqly>");
                }
            } else {//新申请
                buffer.append("<sqrq>" + escapeXml(BgswxzxkNewActivity.netTime) + "</sqrq>");//申请日期
                //经办人证件类型（代码对应中文）
                if (dlr.containsKey("dlrsfzjzlMc")) {
                    buffer.append("<dlrsfzjzl>" + escapeXml(dlr.get("dlrsfzjzlMc")) + "</dlrsfzjzl>");
                }
                //申请理由
                if (dlr.containsKey("sqly")) {
                    buffer.append("<sqly>" + escapeXml(dlr.get("sqly")) + "</sqly>");
                }
            }
            if (dlr.containsKey("dlrsfzjhm")) {//证件号码
                buffer.append("<dlrsfzjhm>" + escapeXml(dlr.get("dlrsfzjhm")) + "</dlrsfzjhm>");
            }
            if (dlr.containsKey("dlrdz")) {//住址（地址）
                // The dlrdz value is written under the element name dlrzz.
                buffer.append("<dlrzz>" + escapeXml(dlr.get("dlrdz")) + "</dlrzz>");
            }
        }else {//代理人
            // Agent data is present here; the layout matches the branch above, only without the
            // null guard.
            buffer.append("<form>");
            buffer.append("<nsrsbh>" + escapeXml(zhsnsrdjxx.getNsrsbh()) + "</nsrsbh>");
            buffer.append("<nsrmc>" + escapeXml(zhsnsrdjxx.getNsrmc()) + "</nsrmc>");
            buffer.append("<dz>" + escapeXml(zhsnsrdjxx.getScjydz()) + "</dz>");
            buffer.append("<lxdh>" + escapeXml(zhsnsrdjxx.getScjydlxdh()) + "</lxdh>");
            buffer.append("<yzbm>" + escapeXml(zhsnsrdjxx.getScjydyzbm()) + "</yzbm>");
            buffer.append("<sqly>" + escapeXml(BgswxzxkNewActivity.sqly) + "</sqly>");
            if (dlr.containsKey("dlrmc")) {//代理人
                buffer.append("<dlr>" + escapeXml(dlr.get("dlrmc")) + "</dlr>");
            }
            if (dlr.containsKey("dlrlxdh")) {//联系电话
                buffer.append("<dlrlxdh>" + escapeXml(dlr.get("dlrlxdh")) + "</dlrlxdh>");
            }
            if (isFromMyApplications) {//我的预申请
                buffer.append("<sqrq>" + escapeXml(applyDate) + "</sqrq>");//申请日期
                //经办人证件类型（代码对应中文）
                if (bghxx.containsKey("dlrsfzjzlMc")) {
                    buffer.append("<dlrsfzjzl>" + escapeXml(bghxx.get("dlrsfzjzlMc")) + "</dlrsfzjzl>");
                }
                //申请理由
                if (dlr.containsKey("sqly")) {
                    buffer.append("<sqly>" + escapeXml(dlr.get("sqly")) + "</sqly>");
                }
            } else {//新申请
                buffer.append("<sqrq>" + escapeXml(BgswxzxkNewActivity.netTime) + "</sqrq>");//申请日期
                //经办人证件类型（代码对应中文）
                if (dlr.containsKey("dlrsfzjzlMc")) {
                    buffer.append("<dlrsfzjzl>" + escapeXml(dlr.get("dlrsfzjzlMc")) + "</dlrsfzjzl>");
                }
                //申请理由
                if (dlr.containsKey("sqly")) {
                    buffer.append("<sqly>" + escapeXml(dlr.get("sqly")) + "</sqly>");
                }
            }
            if (dlr.containsKey("dlrsfzjhm")) {//证件号码
                buffer.append("<dlrsfzjhm>" + escapeXml(dlr.get("dlrsfzjhm")) + "</dlrsfzjhm>");
            }
            if (dlr.containsKey("dlrdz")) {//住址（地址）
                buffer.append("<dlrzz>" + escapeXml(dlr.get("dlrdz")) + "</dlrzz>");
            }
        }
        // The change block is added only when change data exists, so a null or empty XZXKXX leaves
        // it out of a new application's form.
        if (bghxx != null && bghxx.size() > 0){//变更项目
            if (bghxx.containsKey("swxzxkxmMc")) {//许可项目
                buffer.append("<xksx>" + escapeXml(bghxx.get("swxzxkxmMc")) + "</xksx>");
            }
            if (bghxx.containsKey("xkyxqq")){//许可有效期起
                buffer.append("<xkyxqq>" + escapeXml(bghxx.get("xkyxqq")) + "</xkyxqq>");
            }
            if (bghxx.containsKey("xkyxqz")){//许可有效期至
                buffer.append("<xkyxqz>" + escapeXml(bghxx.get("xkyxqz")) + "</xkyxqz>");
            }
            // Saved rows use bgqxmnr and bghxmnr, the names onPermissionReady wrote from bgnr and
            // bghnr, so the two paths read different keys for the same PDF fields. On this path
            // bgxm is the name key paired with bgxmDm in the lookup arrays.
            if (isFromMyApplications) {//我的预申请
                if (bghxx.containsKey("bgxm")) {//变更项目
                    buffer.append("<bgxm1>" + escapeXml(bghxx.get("bgxm")) + "</bgxm1>");
                }
                if (bghxx.containsKey("bgqxmnr")) {//变更前
                    buffer.append("<bgqnr1>" + escapeXml(bghxx.get("bgqxmnr")) + "</bgqnr1>");
                }
                if (bghxx.containsKey("bghxmnr")){//变更后
                    buffer.append("<bghnr1>" + escapeXml(bghxx.get("bghxmnr")) + "</bghnr1>");
                }
            }else {
                // A new application reads bgxm, bgnr and bghnr directly from the XZXKXX map passed
                // in as bghxx.
                if (bghxx.containsKey("bgxm")) {//变更项目
                    buffer.append("<bgxm1>" + escapeXml(bghxx.get("bgxm")) + "</bgxm1>");
                }
                if (bghxx.containsKey("bgnr")) {//变更前
                    buffer.append("<bgqnr1>" + escapeXml(bghxx.get("bgnr")) + "</bgqnr1>");
                }
                if (bghxx.containsKey("bghnr")){//变更后
                    buffer.append("<bghnr1>" + escapeXml(bghxx.get("bghnr")) + "</bghnr1>");
                }
            }
        }
        buffer.append("</form>");
        //formId是pdf的主键
        Map<String, Object> params = new HashMap<>();
        params.put("params",buffer.toString());
        params.put("formId","131002004");
        // requestPdf opens its own progress dialog and renders the server's reply into pdfView.
        this.requestPdf(params);
    }

    /**
     * 构建保存事项申请的XML报文
     */
    private String onPermissionReady() {
        // Builds the save message: an outer DzswjYspSxVO and a DzswjYspQtxxVO whose request
        // element holds the whole taxML document as escaped text. The hand-written &lt; and &gt;
        // tags are escaped once, and each value goes through escapeInnerXml to match that depth.
        // It reads BgswxzxkNewActivity.DLRXX, XZXKXX and NSRXX directly, so all three must be
        // filled before the submit button is pressed.
        StringBuffer buffer = new StringBuffer();
        StringBuffer append;
        // Reads the static maps directly instead of dlrInfo and xzxkInfo; on the new-application
        // path these are the same objects.
        Map<String, Object> dlr = BgswxzxkNewActivity.DLRXX;
        Map<String, Object> bghxx = BgswxzxkNewActivity.XZXKXX;
        // Outer fields are escaped once, while fixed codes such as documentTypeCode and the
        // literal A13 are appended as they are. Inside request, a missing agent key gives an empty
        // string, but change values are read directly, so a missing key gives the text null.
        // bgxmDm is read from the lowercase key bgxmdm, and bgnr and bghnr are saved as bgqxmnr
        // and bghxmnr.
        append = buffer.append(
                new StringBuilder().append("<DzswjYspSxVO>").append("<xgrq></xgrq>\n")
                        .append("<lrrDm>").append(escapeXml(PbUtils.getUserCode())).append("</lrrDm>\n")
                        .append("<yshryDm></yshryDm>\n")
                        .append("<dzbzdszlDm>").append(documentTypeCode).append("</dzbzdszlDm>\n")
                        .append("<xtbm>").append("DZSWJAPP").append("</xtbm>\n")
                        .append("<ywyDm>A13</ywyDm>\n")
                        .append("<lrrq>").append(escapeXml(BgswxzxkNewActivity.netTime)).append("</lrrq>\n")
                        .append("<yshsj></yshsj>\n")
                        .append("<djxh>").append(escapeXml(zhsnsrdjxx.getDjxh())).append("</djxh>\n")
                        .append("<sxblztDm></sxblztDm>\n")
                        .append("<ysbtghzzlDm></ysbtghzzlDm>\n")
                        .append("<zgswskfjDm>").append(escapeXml(zhsnsrdjxx.getZgswskfjDm())).append("</zgswskfjDm>\n")
                        .append("<nsrmc>").append(escapeXml(zhsnsrdjxx.getNsrmc())).append("</nsrmc>\n")
                        .append("<lcslid>").append(escapeXml(applicationId)).append("</lcslid>\n")
                        .append("<slswsxDm>").append(acceptItemCode).append("</slswsxDm>\n")
                        .append("<sqlsh></sqlsh>\n")
                        .append("<filename></filename>\n")
                        .append("<sxbt>").append(escapeXml(arguments.getString("sxbt"))).append("</sxbt>\n")
                        .append("<slyj></slyj>\n")
                        .append("<spjg></spjg>\n")
                        .append("<xgrDm>").append(escapeXml(PbUtils.getUserCode())).append("</xgrDm>\n")
                        .append("<cxbz></cxbz>\n")
                        .append("<lcswsxDm>").append(processItemCode).append("</lcswsxDm>\n")
                        .append("<xzqhszDm></xzqhszDm>\n")
                        .append("<zgswjDm>").append(escapeXml(zhsnsrdjxx.getZgswjDm())).append("</zgswjDm>\n")
                        .append("<sjgsdq></sjgsdq>\n")
                        .append("<xybz></xybz>\n")
                        .append("<nsrsbh>").append(escapeXml(zhsnsrdjxx.getNsrsbh())).append("</nsrsbh>\n")
                        .append("<sxid>").append(escapeXml(applicationId)).append("</sxid>\n")
                        .append("<scsxid></scsxid>\n")//上次事项ID
                        .append("<url></url>\n")
                        .append("<yhid></yhid>\n")
                        .append("<wsbjqx></wsbjqx>\n")
                        .append("</DzswjYspSxVO>")
                        .append("<DzswjYspQtxxVO>\n")
                        .append("<request>").append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n")
                        .append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n")
                        .append("&lt;taxML xsi:type=\"HXZGFP05204Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05204_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n")
                        .append("&lt;bdqkSqspVO&gt;\n")
                        .append("&lt;sjgsdq&gt;").append(escapeInnerXml(zhsnsrdjxx.getZgswjDm())).append("&lt;/sjgsdq&gt;\n")
                        .append("&lt;djxh&gt;").append(escapeInnerXml(zhsnsrdjxx.getDjxh())).append("&lt;/djxh&gt;\n")
                        .append("&lt;bdswxzxkuuid&gt;&lt;/bdswxzxkuuid&gt;\n")
                        .append("&lt;lcslid&gt;").append(escapeInnerXml(applicationId)).append("&lt;/lcslid&gt;\n")
                        .append("&lt;lrrDm&gt;").append(escapeInnerXml(PbUtils.getUserCode())).append("&lt;/lrrDm&gt;\n")
                        .append("&lt;zstybz&gt;&lt;/zstybz&gt;\n")
                        .append("&lt;slswjgDm&gt;").append(escapeInnerXml(zhsnsrdjxx.getZgswjDm())).append("&lt;/slswjgDm&gt;\n")
                        .append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n")
                        .append("&lt;bdswxzxklxDm&gt;5&lt;/bdswxzxklxDm&gt;\n")
                        .append("&lt;zsrq3&gt;&lt;/zsrq3&gt;\n")
                        .append("&lt;zsrDm&gt;&lt;/zsrDm&gt;\n")
                        .append("&lt;slrq&gt;&lt;/slrq&gt;\n")
                        .append("&lt;slrDm&gt;&lt;/slrDm&gt;\n")
                        .append("&lt;dlrmc&gt;").append(escapeInnerXml(dlr.containsKey("dlrmc") ? dlr.get("dlrmc") : "")).append("&lt;/dlrmc&gt;\n")
                        .append("&lt;dlrlxdh&gt;").append(escapeInnerXml(dlr.containsKey("dlrlxdh") ? dlr.get("dlrlxdh") : "")).append("&lt;/dlrlxdh&gt;\n")
                        .append("&lt;dlrdz&gt;").append(escapeInnerXml(dlr.containsKey("dlrdz") ? dlr.get("dlrdz") : "")).append("&lt;/dlrdz&gt;\n")
                        .append("&lt;dlrsfzjzlDm&gt;").append(escapeInnerXml(dlr.containsKey("dlrsfzjzlDm") ? dlr.get("dlrsfzjzlDm") : "")).append("&lt;/dlrsfzjzlDm&gt;\n")
                        .append("&lt;dlrsfzjhm&gt;").append(escapeInnerXml(dlr.containsKey("dlrsfzjhm") ? dlr.get("dlrsfzjhm") : "")).append("&lt;/dlrsfzjhm&gt;\n")
                        .append("&lt;sqly&gt;").append(escapeInnerXml(BgswxzxkNewActivity.NSRXX.get("sqly"))).append("&lt;/sqly&gt;\n")
                        .append("&lt;sqdbh&gt;&lt;/sqdbh&gt;\n")
                        .append("&lt;lxdh&gt;").append(escapeInnerXml(zhsnsrdjxx.getScjydlxdh())).append("&lt;/lxdh&gt;\n")
                        .append("&lt;yzbm&gt;").append(escapeInnerXml(zhsnsrdjxx.getScjydyzbm())).append("&lt;/yzbm&gt;\n")
                        .append("&lt;dz&gt;").append(escapeInnerXml(zhsnsrdjxx.getScjydz())).append("&lt;/dz&gt;\n")
                        .append("&lt;/bdqkSqspVO&gt;\n")
                        //表格实体
                        .append("&lt;fpSwxzxkBdqkBgmxGrid&gt;\n")
                        .append("&lt;fpSwxzxkBdqkBgmxGridlb&gt;\n")
                        .append("&lt;sjgsdq&gt;").append(escapeInnerXml(zhsnsrdjxx.getZgswjDm())).append("&lt;/sjgsdq&gt;\n")
                        .append("&lt;lrrq&gt;&lt;/lrrq&gt;\n")
                        .append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n")
                        .append("&lt;xgrq&gt;&lt;/xgrq&gt;\n")
                        .append("&lt;lrrDm&gt;").append(escapeInnerXml(PbUtils.getUserCode())).append("&lt;/lrrDm&gt;\n")
                        .append("&lt;bghxmnr&gt;").append(escapeInnerXml(bghxx.get("bghnr"))).append("&lt;/bghxmnr&gt;\n")
                        .append("&lt;bgqxmnr&gt;").append(escapeInnerXml(bghxx.get("bgnr"))).append("&lt;/bgqxmnr&gt;\n")
                        .append("&lt;bgxmDm&gt;").append(escapeInnerXml(bghxx.get("bgxmdm"))).append("&lt;/bgxmDm&gt;\n")
                        .append("&lt;xkyxqz&gt;").append(escapeInnerXml(bghxx.get("xkyxqz"))).append("&lt;/xkyxqz&gt;\n")
                        .append("&lt;xkyxqq&gt;").append(escapeInnerXml(bghxx.get("xkyxqq"))).append("&lt;/xkyxqq&gt;\n")
                        .append("&lt;swxzxkxmDm&gt;").append(escapeInnerXml(bghxx.get("swxzxkxmDm"))).append("&lt;/swxzxkxmDm&gt;\n")
                        .append("&lt;swxzxkuuid&gt;").append(escapeInnerXml(bghxx.get("swxzxkuuid"))).append("&lt;/swxzxkuuid&gt;\n")
                        .append("&lt;bdswxzxkuuid&gt;&lt;/bdswxzxkuuid&gt;\n")
                        .append("&lt;bgswxzxkmxuuid&gt;&lt;/bgswxzxkmxuuid&gt;\n")
                        .append("&lt;swxzxkmxuuid&gt;&lt;/swxzxkmxuuid&gt;\n")
                        .append("&lt;/fpSwxzxkBdqkBgmxGridlb&gt;")//grid内数据
                        .append("&lt;/fpSwxzxkBdqkBgmxGrid&gt;\n")
                        //结束
                        .append("&lt;sfybc&gt;N&lt;/sfybc&gt;")
                        .append("&lt;/taxML&gt;\n")
                        .append("</request>")
                        .append("</DzswjYspQtxxVO>"));
        // append is the same StringBuffer that buffer.append returned, so this returns the full
        // message.
        return append.toString();
    }
    /**
     * 将值转义为XML文本内容
     */
    private static String escapeXml(Object value) {
        // TextUtils.htmlEncode escapes angle brackets, ampersands and both quote marks.
        // String.valueOf turns a null value into the four letters null, so an absent entry is
        // written as that text instead of as an empty element.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * 将值转义为嵌套在request元素中的XML报文的文本内容
     */
    private static String escapeInnerXml(Object value) {
        // The inner taxML document travels as escaped text inside the outer request element, so
        // its values are escaped twice. For example, "&" becomes "&amp;amp;". The outer parse
        // turns that into "&amp;", and parsing the inner document then gives back "&".
        return escapeXml(escapeXml(value));
    }

    /**
     * @param params 表格数据和pdf文档请求主键
     */
    private void requestPdf(Map<String, Object> params) {
        // This dialog is dismissed after showPdf in onSuccess; onError only calls the base
        // handler.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        // Service D1004 receives the form XML under params and the fixed formId in the same map.
        RemoteServiceInvoker.invoke("D1004",params, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void onSuccess(Object obj) {
                // The file name is built from applicationId, which stays empty when the form is
                // opened from my applications, giving the name .pdf.
                PbUtils.showPdf(obj, 1, applicationId + ".pdf", BgswxzxkNewPdfFragment.this.mActivity, pdfView);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void onError(RemoteServiceInvokeError err, String errMsg) {
                super.onError(err, errMsg);
            }
        });
    }
}
