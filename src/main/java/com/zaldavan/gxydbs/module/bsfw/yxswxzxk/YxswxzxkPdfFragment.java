/*
 * Builds and previews a tax-permission application form as a PDF, then saves it as an application.
 * It has two modes, chosen by the fragment arguments. In a new application, the data comes from
 * the static DLRXX and XZXKXX maps on YxswxzxkActivity and the form is built at once. In the other
 * mode, a saved application is fetched through service D6666 and code names are filled by DMUtils
 * before the form is built. buildFormParams turns the data into a flat XML form, and requestPdf
 * sends it to D1004 and renders the returned stream in pdfView. The submit button calls
 * requestStoragePermission, which posts the XML built by onPermissionReady and then offers an
 * upload of attached documents.
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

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
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单 PDF 预览及保存
 */
public class YxswxzxkPdfFragment extends PdfBaseFragment {

    /**
     * Read once when the fragment is created. The taxpayer's id, name, address, phone, postcode
     * and office codes in both XML builders all come from this object.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Set from the "sxid" or "wdysq_sxid" argument. It names the cached PDF file and is written as
     * both lcslid and sxid in the saved message.
     */
    String sxId = "";
    /**
     * These three fixed codes go into the saved message, and the same values are handed to the
     * attachment-upload screen after a save.
     */
    String slswsxDm = "SLSXA131002001";
    String lcswsxDm = "LCSXA131002001";
    String dzbzdszlDm = "BDA1310028";
    /**
     * In a new application this points at YxswxzxkActivity.DLRXX. In the reload mode it is
     * replaced by the bdqkSqspVO map from the fetched XML.
     */
    Map<String, Object> dlrInfo;
    /**
     * In a new application this is YxswxzxkActivity.XZXKXX. In the reload mode it becomes the
     * first row of bgmxList once the code names are filled.
     */
    Map<String, Object> xzxkInfo;
    /**
     * Chooses which keys buildFormParams reads, since saved applications store the validity dates
     * and reason under different keys than a new entry.
     */
    Boolean isWdysqMode = false;
    List<Map<String, Object>> bgmxList = new ArrayList<>();
    /**
     * Filled only in the reload mode, from the saved record's xgrq. A new application uses
     * YxswxzxkActivity.netTime instead.
     */
    String sqrq = "";
    /**
     * Kept so that the save step can read "sxbt" and "sxid" after loading. It stays null when the
     * fragment has no arguments.
     */
    Bundle args;
    @Override
    protected void loadContent() {
        mActivity.getmMy().setVisibility(View.GONE);
        // With no arguments, no PDF is requested, but the submit listener below is still attached.
        if (getArguments() != null) {
            args = getArguments();
            // The presence of the "sxid" key is what separates a new application from reopening a
            // saved one.
            if(args.containsKey("sxid")){
                sxId = args.getString("sxid");
                dlrInfo = YxswxzxkActivity.DLRXX;
                xzxkInfo = YxswxzxkActivity.XZXKXX;
                buildFormParams(dlrInfo, xzxkInfo);
            }else{
                isWdysqMode = true;
                setTitle(args.getString("wdysq_ywmc"));
                // In the reload mode the submit button is hidden, so the data can only be viewed
                // and not saved again from here.
                submitButton.setVisibility(View.GONE);
                sxId = args.getString("wdysq_sxid");
                fetchSxXml(sxId);
            }
        }
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });
    }
    /**
     * 获取事项xml数据【从预申请进入时，需要获取事项xml重新填充数据】
     * */
    private  void fetchSxXml(String sxid){
        // The progress dialog is dismissed only in onSuccess. The failure path is left to
        // ServiceResponseHandler.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> map = new HashMap<>();
        map.put("s", "<sxid>"+sxid+"</sxid>");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object o) {
                AnimDialogHelper.dismiss();
                // The response is serialized to JSON and parsed again, so the nested values below
                // can be cast to Map and read by key.
                Map<String, Object> response = JSONUtils.jsonToMap( JSONUtils.toJson((Map<String, Object>) o));
                Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>)response.get("DzswjYspXmlsjbVO") ;
                sqrq = DateUtils.formatDate(DzswjYspXmlsjbVO.get("xgrq"));
                // If yspzXmlsj or the grid below is missing, buildFormParams is never called and
                // no PDF is requested.
                if(DzswjYspXmlsjbVO.get("yspzXmlsj") != null){
                    Map<String, Object> yspzXmlsj = (Map<String, Object>)DzswjYspXmlsjbVO.get("yspzXmlsj");
                    if(yspzXmlsj.containsKey("bdqkSqspVO") && yspzXmlsj.get("bdqkSqspVO") != null) {
                        dlrInfo = (Map<String, Object>)yspzXmlsj.get("bdqkSqspVO");
                    }

                    if(yspzXmlsj.containsKey("fpSwxzxkBdqkBgmxGrid") && yspzXmlsj.get("fpSwxzxkBdqkBgmxGrid") != null) {
                        bgmxList =   JSONUtils.getList( (Map<String, Object>)yspzXmlsj.get("fpSwxzxkBdqkBgmxGrid"),"fpSwxzxkBdqkBgmxGridlb");
                        // The agent's id-type code is copied into the first grid row so that the
                        // same fillNames call can resolve its name. This needs at least one row in
                        // the list.
                        bgmxList.get(0).put("dlrsfzjzlDm", dlrInfo.get("dlrsfzjzlDm"));
                        // The arrays line up by position: swxzxkxmDm is looked up in
                        // DM_ZH_SWXZXKXM to give swxzxkxmMc, and dlrsfzjzlDm in DM_GY_SFZJLX to
                        // give dlrsfzjzlMc. Each result is written into the rows of bgmxList.
                        DMUtils.fillNames(mActivity, new String[] {"DM_ZH_SWXZXKXM", "DM_GY_SFZJLX"}, new String[] {"swxzxkxmDm", "dlrsfzjzlDm"}, new String[] {"SWXZXKXM_DM","SFZJLX_DM"}, new String[] {"swxzxkxmMc", "dlrsfzjzlMc"},  bgmxList, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> response) {
                                // The form is built only after the names are filled, because
                                // buildFormParams reads swxzxkxmMc and, in this mode, dlrsfzjzlMc
                                // from this row.
                                xzxkInfo = bgmxList.get(0);
                                buildFormParams(dlrInfo, xzxkInfo);
                            }
                            @Override
                            public void onError(RemoteServiceInvokeError error, String message) {
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     *  保存事项申请数据
     * */
    private void requestStoragePermission() {
        // The button is disabled for the whole request so that repeated taps don't post the
        // application twice. It is enabled again only in onError, because both success choices
        // leave this screen.
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> map = new HashMap<>();
        map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The payload is the full two-part XML message from onPermissionReady, sent through the
        // same D6666 service as the fetch.
        map.put("s", onPermissionReady());
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object o) {
                // This sets WdysqFragment.isUpdata to "1" only after the server has accepted the
                // save.
                WdysqFragment.isUpdata = "1";
                 // The confirm choice opens the upload screen with the application's codes. The
                 // cancel choice simply finishes the activity.
                 AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        // The upload screen gets these values wrapped in a SerializableMap under
                        // the key "ysqMap". The sqrq value here is the same netTime used as lrrq
                        // in the saved message.
                        SerializableMap map = new SerializableMap();
                        Map<String, Object> info = new HashMap<>();
                        info.put("sxbt", args.getString("sxbt"));
                        info.put("sxid", args.getString("sxid"));
                        info.put("slswsx_dm", slswsxDm);
                        info.put("lcswsx_dm", lcswsxDm);
                        info.put("dzbzdszlDm", dzbzdszlDm);
                        info.put("sftjysq", true);
                        info.put("sqrq", YxswxzxkActivity.netTime);
                        map.setMap(info);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", map);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
            }
            @Override
            public void onError(RemoteServiceInvokeError error, String message) {
                super.onError(error, message);
                submitButton.setEnabled(true);
            }
        });
    }
    /**
     * 拼前台表单
     * */
    private void buildFormParams(Map<String, Object> dlrInfo, Map<String, Object> xzxkInfo){
        StringBuffer info = new StringBuffer();
        // The taxpayer and agent part of the form, including the opening <form> tag, is written
        // only when dlrInfo has entries.
        if(dlrInfo != null && dlrInfo.size() > 0){
            info.append("<form>");
            info.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");
            info.append("<nsrmc>" + escapeXml(nsrdjxx.getNsrmc()) + "</nsrmc>");
            // The cast to Object picks the toStr overload that takes an Object, for values
            // returned by the nsrdjxx getters.
            info.append("<dz>" + escapeXml(WdsbUtils.toStr((Object) nsrdjxx.getScjydz())) + "</dz>");
            info.append("<lxdh>" + escapeXml(WdsbUtils.toStr((Object) nsrdjxx.getScjydlxdh())) + "</lxdh>");
            info.append("<yzbm>" + escapeXml(WdsbUtils.toStr((Object) nsrdjxx.getScjydyzbm())) + "</yzbm>");
            if(dlrInfo.containsKey("dlrmc"))
                info.append("<dlr>" + escapeXml(WdsbUtils.toStr(dlrInfo.get("dlrmc"))) + "</dlr>");
            if(dlrInfo.containsKey("dlrlxdh"))
                info.append("<dlrlxdh>" + escapeXml(WdsbUtils.toStr(dlrInfo.get("dlrlxdh"))) + "</dlrlxdh>");
            // In the reload mode, the application date is the saved xgrq, the id-type name comes
            // from xzxkInfo (where fillNames put it), and the reason comes from the saved
            // bdqkSqspVO. In a new application, all three come from netTime and dlrInfo.
            if(isWdysqMode){
                info.append("<sqrq>" + sqrq + "</sqrq>");
                if(xzxkInfo.containsKey("dlrsfzjzlMc"))info.append("<dlrsfzjzl>" + escapeXml(WdsbUtils.toStr(xzxkInfo.get("dlrsfzjzlMc"))) + "</dlrsfzjzl>");
                if(dlrInfo.containsKey("sqly"))
                    info.append("<sqly>" + escapeXml(WdsbUtils.toStr(dlrInfo.get("sqly"))) + "</sqly>");
            }else{
                info.append("<sqrq>" + YxswxzxkActivity.netTime + "</sqrq>");
                if(dlrInfo.containsKey("dlrsfzjzlMc"))info.append("<dlrsfzjzl>" + escapeXml(WdsbUtils.toStr(dlrInfo.get("dlrsfzjzlMc"))) + "</dlrsfzjzl>");
            }
            if(dlrInfo.containsKey("dlrsfzjhm"))
                info.append("<dlrsfzjhm>" + escapeXml(WdsbUtils.toStr(dlrInfo.get("dlrsfzjhm"))) + "</dlrsfzjhm>");
            // The agent address key dlrdz is written under the form tag dlrzz.
            if(dlrInfo.containsKey("dlrdz"))
                info.append("<dlrzz>" + escapeXml(WdsbUtils.toStr(dlrInfo.get("dlrdz"))) + "</dlrzz>");
        }

        if(xzxkInfo != null && xzxkInfo.size() > 0){
            if(xzxkInfo.containsKey("swxzxkxmMc")) {
                info.append("<xksx>" + escapeXml(WdsbUtils.toStr(xzxkInfo.get("swxzxkxmMc"))) + "</xksx>");
            }
            if(xzxkInfo.containsKey("xkyxqq"))
                info.append("<xkyxqq>" + escapeXml(xzxkInfo.get("xkyxqq")) + "</xkyxqq>");
            if(xzxkInfo.containsKey("xkyxqz"))
                info.append("<xkyxqz>" + escapeXml(xzxkInfo.get("xkyxqz")) + "</xkyxqz>");
            // The same two form tags are filled from different keys per mode. onPermissionReady
            // saves sqywyxqq as bgqxmnr and xkywyxqz as bghxmnr, so reading those back here shows
            // the dates the user entered.
            if(isWdysqMode){
                if(xzxkInfo.containsKey("bgqxmnr"))
                    info.append("<sqyxyxqq>" + escapeXml(xzxkInfo.get("bgqxmnr")) + "</sqyxyxqq>");
                if(xzxkInfo.containsKey("bghxmnr"))
                    info.append("<sqyxyxqz>" + escapeXml(xzxkInfo.get("bghxmnr")) + "</sqyxyxqz>");
            }else{
                if(xzxkInfo.containsKey("sqywyxqq"))
                    info.append("<sqyxyxqq>" + escapeXml(xzxkInfo.get("sqywyxqq")) + "</sqyxyxqq>");
                if(xzxkInfo.containsKey("xkywyxqz"))
                    info.append("<sqyxyxqz>" + escapeXml(xzxkInfo.get("xkywyxqz")) + "</sqyxyxqz>");
                if(xzxkInfo.containsKey("sqly"))
                    info.append("<sqly>" + escapeXml(xzxkInfo.get("sqly")) + "</sqly>");
            }
        }

        info.append("</form>");
        Map<String, Object> map = new HashMap<>();
        // The whole form travels as a single string under "params", and formId picks the template
        // that D1004 renders.
        map.put("params", info.toString());
        map.put("formId", "131002010");
        requestPdf(map);
    }

    /**
     * 保存xml报文
     *
     * */
    private String onPermissionReady() {
        // The static activity maps are read directly rather than the fields. Both must be
        // non-null, or the containsKey and get calls below fail.
        Map<String, Object> dlrInfo = YxswxzxkActivity.DLRXX;
        Map<String, Object> xzxkInfo = YxswxzxkActivity.XZXKXX;
        StringBuffer buffer = new StringBuffer();
        // The message has two parts. DzswjYspSxVO is plain XML holding the record's metadata.
        // DzswjYspQtxxVO holds a complete taxML request embedded as escaped text, which is why its
        // tags are written as &lt; and &gt; and its values go through escapeNestedXml. Values
        // missing from the maps become "null" through String.valueOf. The fields for agent data
        // use a containsKey check to send an empty string instead.
        buffer.append(
                "<DzswjYspSxVO>"
                        + "<xgrq></xgrq>"+"\n"
                        + "<lrrDm>" + PbUtils.getUserCode() + "</lrrDm>"+"\n"
                        + "<yshryDm></yshryDm>"+"\n"
                        + "<dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>"+"\n"
                        + "<xtbm>" + "DZSWJAPP" + "</xtbm>"+"\n"
                        + "<ywyDm>A13</ywyDm>"+"\n"
                        + "<lrrq>" + YxswxzxkActivity.netTime + "</lrrq>"+"\n"
                        + "<yshsj></yshsj>"+"\n"
                        + "<djxh>" + nsrdjxx.getDjxh() + "</djxh>"+"\n"
                        + "<sxblztDm></sxblztDm>"+"\n"
                        + "<ysbtghzzlDm></ysbtghzzlDm>"+"\n"
                        + "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>"+"\n"
                        + "<nsrmc>" + escapeXml(nsrdjxx.getNsrmc()) + "</nsrmc>"+"\n"
                        + "<lcslid>" + sxId + "</lcslid>"+"\n"
                        + "<slswsxDm>" + slswsxDm + "</slswsxDm>"+"\n"
                        + "<sqlsh></sqlsh>"+"\n"
                        + "<filename></filename>"+"\n"
                        + "<sxbt>" + escapeXml(args.getString("sxbt")) + "</sxbt>"+"\n"
                        + "<slyj></slyj>"+"\n"
                        + "<spjg></spjg>"+"\n"
                        + "<xgrDm>" + PbUtils.getUserCode() + "</xgrDm>"+"\n"
                        + "<cxbz></cxbz>"+"\n"
                        + "<lcswsxDm>" + lcswsxDm + "</lcswsxDm>"+"\n"
                        + "<xzqhszDm></xzqhszDm>"+"\n"
                        + "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>"+"\n"
                        + "<sjgsdq></sjgsdq>"+"\n"
                        + "<xybz></xybz>"+"\n"
                        + "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>"+"\n"
                        + "<sxid>" + sxId + "</sxid>"+"\n"
                        + "<scsxid></scsxid>"+"\n"
                        + "<url></url>"+"\n"
                        + "<yhid></yhid>"+"\n"
                        + "<wsbjqx></wsbjqx>"+"\n"
                        + "</DzswjYspSxVO>"
                        + "<DzswjYspQtxxVO>" + "\n"
                        + "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;" + "\n"
                        + "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;" + "\n"
                        + "&lt;taxML xsi:type=\"HXZGFP05204Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05204_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;" +"\n"
                        + "&lt;bdqkSqspVO&gt;" + "\n"
                        + "&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;" + "\n"
                        + "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;" + "\n"
                        + "&lt;bdswxzxkuuid&gt;&lt;/bdswxzxkuuid&gt;" + "\n"
                        + "&lt;lcslid&gt;" + sxId + "&lt;/lcslid&gt;" + "\n"
                        + "&lt;lrrDm&gt;" + PbUtils.getUserCode() + "&lt;/lrrDm&gt;" + "\n"
                        + "&lt;zstybz&gt;&lt;/zstybz&gt;" + "\n"
                        + "&lt;slswjgDm&gt;" + nsrdjxx.getZgswjDm() + "&lt;/slswjgDm&gt;" + "\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" + "\n"
                        + "&lt;bdswxzxklxDm&gt;5&lt;/bdswxzxklxDm&gt;" + "\n"
                        + "&lt;zsrq3&gt;&lt;/zsrq3&gt;" + "\n"
                        + "&lt;zsrDm&gt;&lt;/zsrDm&gt;" + "\n"
                        + "&lt;slrq&gt;&lt;/slrq&gt;" + "\n"
                        + "&lt;slrDm&gt;&lt;/slrDm&gt;" + "\n"
                        + "&lt;dlrmc&gt;"+ escapeNestedXml(dlrInfo.containsKey("dlrmc") ? dlrInfo.get("dlrmc") : "") + "&lt;/dlrmc&gt;" + "\n"
                        + "&lt;dlrlxdh&gt;"+ escapeNestedXml(dlrInfo.containsKey("dlrlxdh") ? dlrInfo.get("dlrlxdh") : "") + "&lt;/dlrlxdh&gt;" + "\n"
                        + "&lt;dlrdz&gt;"+ escapeNestedXml(dlrInfo.containsKey("dlrdz") ? dlrInfo.get("dlrdz") : "") + "&lt;/dlrdz&gt;" + "\n"
                        + "&lt;dlrsfzjzlDm&gt;"+ escapeNestedXml(dlrInfo.containsKey("dlrsfzjzlDm") ? dlrInfo.get("dlrsfzjzlDm") : "") + "&lt;/dlrsfzjzlDm&gt;" + "\n"
                        + "&lt;dlrsfzjhm&gt;"+ escapeNestedXml(dlrInfo.containsKey("dlrsfzjhm") ? dlrInfo.get("dlrsfzjhm") : "") + "&lt;/dlrsfzjhm&gt;" + "\n"
                        + "&lt;sqly&gt;" + escapeNestedXml(xzxkInfo.get("sqly")) + "&lt;/sqly&gt;" + "\n"
                        + "&lt;sqdbh&gt;&lt;/sqdbh&gt;" + "\n"
                        + "&lt;lxdh&gt;" + escapeNestedXml(nsrdjxx.getScjydlxdh()) + "&lt;/lxdh&gt;" + "\n"
                        + "&lt;yzbm&gt;" + escapeNestedXml(nsrdjxx.getScjydyzbm()) + "&lt;/yzbm&gt;" + "\n"
                        + "&lt;dz&gt;" + escapeNestedXml(nsrdjxx.getScjydz()) + "&lt;/dz&gt;" + "\n"
                        + "&lt;/bdqkSqspVO&gt;"+"\n"
                        + "&lt;fpSwxzxkBdqkBgmxGrid&gt;" +"\n"
                        + "&lt;fpSwxzxkBdqkBgmxGridlb&gt;"+"\n"
                        + "&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;"+"\n"
                        + "&lt;lrrq&gt;&lt;/lrrq&gt;" +"\n"
                        + "&lt;xgrDm&gt;&lt;/xgrDm&gt;" +"\n"
                        + "&lt;xgrq&gt;&lt;/xgrq&gt;" +"\n"
                        + "&lt;lrrDm&gt;" + PbUtils.getUserCode() + "&lt;/lrrDm&gt;" +"\n"
                        + "&lt;bghxmnr&gt;" + escapeNestedXml(xzxkInfo.get("xkywyxqz")) + "&lt;/bghxmnr&gt;"+"\n"
                        + "&lt;bgqxmnr&gt;" + escapeNestedXml(xzxkInfo.get("sqywyxqq")) + "&lt;/bgqxmnr&gt;" +"\n"
                        + "&lt;bgxmDm&gt;109&lt;/bgxmDm&gt;"+"\n"
                        + "&lt;xkyxqz&gt;" + escapeNestedXml(xzxkInfo.get("xkyxqz")) + "&lt;/xkyxqz&gt;"+"\n"
                        + "&lt;xkyxqq&gt;" + escapeNestedXml(xzxkInfo.get("xkyxqq")) + "&lt;/xkyxqq&gt;" +"\n"
                        + "&lt;swxzxkxmDm&gt;" + escapeNestedXml(xzxkInfo.get("swxzxkxmDm")) + "&lt;/swxzxkxmDm&gt;"+"\n"
                        + "&lt;swxzxkuuid&gt;" + escapeNestedXml(xzxkInfo.get("swxzxkuuid")) + "&lt;/swxzxkuuid&gt;"+"\n"
                        + "&lt;bdswxzxkuuid&gt;&lt;/bdswxzxkuuid&gt;"+"\n"
                        + "&lt;bgswxzxkmxuuid&gt;&lt;/bgswxzxkmxuuid&gt;" +"\n"
                        + "&lt;swxzxkmxuuid&gt;&lt;/swxzxkmxuuid&gt;" +"\n"
                        + "&lt;/fpSwxzxkBdqkBgmxGridlb&gt;"
                        + "&lt;/fpSwxzxkBdqkBgmxGrid&gt;"+"\n"
                        + "&lt;sfybc&gt;N&lt;/sfybc&gt;"
                        + "&lt;/taxML&gt;"+"\n"
                        + "</request></DzswjYspQtxxVO>");
        // The result is only returned. The caller places it under the "s" key of the save request.
        String xmlStr = buffer.toString();
        return xmlStr;
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, quotes and apostrophes. String.valueOf turns a null
     * value into the text "null" rather than failing.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Escapes twice so a value survives two parses: first of the outer message, then of the
     * embedded request. "A&B" becomes "A&amp;amp;B". The outer parse yields "A&amp;B", and the
     * inner parse restores "A&B".
     */
    private static String escapeNestedXml(Object value) {
        return escapeXml(escapeXml(value));
    }

    /**
     *
     * 获取pdf文件流
     * */
    private void requestPdf(Map<String, Object> map) {
        // The progress dialog is shown before the call and dismissed only after the PDF has been
        // handed to pdfView on success.
        AnimDialogHelper.alertProgressMessage(mActivity,"PDF加载中");
        RemoteServiceInvoker.invoke("D1004", map, new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void onSuccess(Object o) {
                // The response is rendered into pdfView under the file name sxId plus ".pdf". For
                // example, an sxid of "123" gives "123.pdf".
                PbUtils.showPdf(o, 1, sxId  + ".pdf",  mActivity, pdfView);
                AnimDialogHelper.dismiss();
            }
            @Override
            public void onError(RemoteServiceInvokeError error, String message) {
                // Failures are left to the base handler, and no retry is made here.
                super.onError(error, message);
            }
        });
    }
}
