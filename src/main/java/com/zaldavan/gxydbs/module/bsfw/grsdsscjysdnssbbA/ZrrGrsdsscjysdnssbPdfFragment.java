/*
 * Previews and submits an individual's business-income tax return built from the data the host
 * activity has already gathered. When the fragment loads, it sends the taxpayer, investee-unit and
 * calculated figures as form XML to service D1004 and shows the returned PDF. Confirming the
 * declaration dialog builds three tax XML documents, compresses them together, wraps the result in
 * an escaped envelope and posts it to service D6666. The reply's sbsk value decides whether the
 * user is offered the payment screen or simply told the return is done. The submit button is
 * disabled while a request is pending and is enabled again after the PDF loads or any call fails.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import gov.gt3.iitms.base.app.comp.nfjr.IitmsNfjrMessageCompressor;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Every builder reads its data from the host activity's maps and from the global user, so
 * loadContent must run before any of them.
 */
public class ZrrGrsdsscjysdnssbPdfFragment extends PdfBaseFragment {

    /**
     * Read once, when the fragment is constructed, from the shared GlobalVar instance; every XML
     * section and the preview use this same user.
     */
    private User user = GlobalVar.getInstance().getUser_2();
    /**
     * Set in loadContent and used by all later steps; it holds the period, the investor, the
     * investee unit, the calculation results and the list of reduction entries.
     */
    private GrsdsscjysdnssbbAActivity activity;
    /**
     * Holds the submission reply, so the payment-dialog listener can read yzpzxh after onSuccess
     * has returned.
     */
    private Map<String, Object> result;
    /**
     * Text sum of the jmse values of the reduction entries, written into jmseHj; it stays "0.0"
     * until buildJmssxDetailXml processes at least one entry.
     */
    private String jmseTotal = "0.0";

    @Override
    protected void loadContent() {

        // The cast requires the host to be GrsdsscjysdnssbbAActivity; any other host makes it
        // throw a ClassCastException.
        activity = (GrsdsscjysdnssbbAActivity) getActivity();

        setTitle("申报表预览");

        submitButton.setText("提交申报表");

        // Despite its name, this call requests the PDF preview right away, before the user can
        // submit.
        onPermissionReady();

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the confirm button of this declaration dialog sends the return; cancel just
                // closes the dialog.
                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "我声明，此纳税申报表示根据《中华人民共和国个人所得税法》及有关法律、法规的规定填报的，我保证它是真实的、可靠的、完整的。",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                               // Despite its name, this method builds and submits the return.
                               requestStoragePermission();
                            }
                        },
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
            }
        });

    }

    private void requestStoragePermission() {

        // Disabling first stops a second tap from sending another submission while this one is
        // pending.
        submitButton.setEnabled(false);

        AnimDialogHelper.alertProgressMessage(mActivity);

        Map<String, Object> params = new HashMap<>();
        // The "s" parameter carries the whole entity-escaped envelope built by buildSubmitXml.
        params.put("s", buildSubmitXml());
        params.put("tranId", "SWZJ.GSGL.SB.JSWWXTSBXX");

        // The reply is expected to be a map, read for its sbsk and yzpzxh keys.
        RemoteServiceInvoker.invoke(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object o) {

                result = (Map<String, Object>) o;

                if (result != null && result.get("sbsk") != null) {

                    // sbsk is parsed from its string form, so a reply of "35.20" gives 35.2; text
                    // that is not a number makes Double.valueOf throw.
                    double sbsk = Double.valueOf(result.get("sbsk").toString());

                    // Any positive amount offers the payment screen. Zero or a negative amount
                    // takes the no-payment branch.
                    if (sbsk > 0) { // 有应缴

                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {

                                        Bundle jsfBundle = new Bundle();
                                        // The voucher number from the reply is passed as a string
                                        // extra so the payment activity can find this return.
                                        jsfBundle.putString("yzpzxh_param", "" + result.get("yzpzxh"));
                                        // The true argument and this Bundle are passed to
                                        // nextActivity along with the target payment activity.
                                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, jsfBundle);
                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        // The button stays disabled, because the return has
                                        // already been accepted and the screen is closing.
                                        submitButton.setEnabled(false);
                                        mActivity.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });

                    } else {

                        AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功,无需缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        // Closes the screen after the no-payment success message.
                                        mActivity.finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                    }

                } else {
                    // A null reply or a missing sbsk counts as a failure, and the button is
                    // re-enabled so the user can retry.
                    submitButton.setEnabled(true);
                    AnimDialogHelper.alertErrorMessage(mActivity, "返回数据为空，申报失败");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError rsie, String message) {
                // The base handler reacts to the error first; then the button is re-enabled so the
                // return can be sent again.
                super.onError(rsie, message);
                submitButton.setEnabled(true);
            }
        });
    }

    private void onPermissionReady() {

        // No preview is requested when the calculation results map is empty.
        if (activity.getJsjgMap().size() > 0) {

            Map params2 = new HashMap<>();

            // The period is sent as one text, start and end joined by a hyphen.
            params2.put("skssq", activity.getSkssqq() + "-" + activity.getSkssqz());
            params2.put("xm", WdsbUtils.toStr(activity.getTzzxxMap().get("xm")));
            params2.put("sfzjlx", WdsbUtils.toStr(activity.getTzzxxMap().get("sfzjlxmc")));
            params2.put("sfzjhm", WdsbUtils.toStr(activity.getTzzxxMap().get("sfzjhm")));
            params2.put("gjdq", WdsbUtils.toStr(activity.getTzzxxMap().get("gjhdqmc")));
            // The cast to Object selects the Object overload of WdsbUtils.toStr for the user's
            // value.
            params2.put("nsrsbh", WdsbUtils.toStr((Object) user.getNsrsbh()));
            params2.put("mc", WdsbUtils.toStr(activity.getBtzdwxxMap().get("nsrmc")));
            params2.put("btzdwsbh", WdsbUtils.toStr(activity.getBtzdwxxMap().get("nsrsbh")));
            params2.put("lx", WdsbUtils.toStr(activity.getBtzdwxxMap().get("lxmc")));
            params2.put("zsfs", WdsbUtils.toStr(activity.getBtzdwxxMap().get("zsfsmc")));
            // These calculated figures come from the same jsjgMap keys that buildSbbaXml writes
            // into the submitted return, so the preview matches what is sent.
            params2.put("srze", WdsbUtils.toStr(activity.getJsjgMap().get("srze")));
            params2.put("cbfy", WdsbUtils.toStr(activity.getJsjgMap().get("cbfy")));

            params2.put("lrze", WdsbUtils.toStr(activity.getJsjgMap().get("lrze")));
            params2.put("mbyqndks", WdsbUtils.toStr(activity.getJsjgMap().get("mbyqndks")));
            params2.put("hhqyhhrfpbl", WdsbUtils.toStr(activity.getJsjgMap().get("hhqyhhrfpbl")));
            params2.put("tzzjcfy", WdsbUtils.toStr(activity.getJsjgMap().get("tzzjcfy")));
            params2.put("yssdl", WdsbUtils.toStr(activity.getJsjgMap().get("yssdl")));
            params2.put("ynssde", WdsbUtils.toStr(activity.getJsjgMap().get("ynssde")));
            params2.put("sl", WdsbUtils.toStr(activity.getJsjgMap().get("sl")));
            params2.put("sskcs", WdsbUtils.toStr(activity.getJsjgMap().get("sskcs")));
            params2.put("ynse", WdsbUtils.toStr(activity.getJsjgMap().get("ynse")));
            params2.put("jmse", WdsbUtils.toStr(activity.getJsjgMap().get("jmse")));
            params2.put("yyjse", WdsbUtils.toStr(activity.getJsjgMap().get("yyjse")));
            params2.put("ybtse", WdsbUtils.toStr(activity.getJsjgMap().get("ybtse")));

            // The taxpayer's name stands in the signature field, and the activity's time is used
            // as the signing date.
            params2.put("nsrqz", user.getNsrmc());
            params2.put("nsrqzrq", activity.getNetTime());
            // The agent and acceptance fields are sent blank.
            params2.put("jbr", "");
            params2.put("jbrzyzjhm", "");
            params2.put("dlsbrq", "");
            params2.put("slr", "");
            params2.put("slrq", "");

            Map<String, Object> xmlPostRequestParam = new HashMap<>();
            // The flat field map is converted to XML by XmlUtils.mapToXml and nested under
            // "params", next to the form id.
            xmlPostRequestParam.put("form", XmlUtils.mapToXml(params2));
            Map<String, Object> pdfRequestParam = new HashMap<>();
            pdfRequestParam.put("params", xmlPostRequestParam);
            pdfRequestParam.put("formId", "A06670");

            requestPdf(pdfRequestParam);
        }

    }


    private String buildSubmitXml() {

        StringBuffer buffer = new StringBuffer();

        // Maps each document name to its full XML text; the whole map is compressed into one
        // string below.
        Map taxMLMap = new HashMap<>();
        // The main return document; its body comes from buildSbbaXml.
        taxMLMap.put("TaxMLBd_BDA0610753.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
                "<taxML xsi:type=\"scjysdgrsdsnssbbaljbYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + buildSbbaXml() + "</taxML>");
        // The reduction report. Java evaluates the concatenation left to right, so
        // buildJmssxDetailXml runs and updates jmseTotal before jmseHj reads it.
        taxMLMap.put("TaxMLBd_BDA0610752.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
                "<taxML xsi:type=\"grsdsjmssxbgbYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
                "<grsdsjmssxbgbBzds>" +
                "<head><nsrsbh>" + WdsbUtils.toStr((Object) user.getNsrsbh()) + "</nsrsbh>" +
                "<nsrmc>" + WdsbUtils.toStr((Object) user.getNsrmc()) + "</nsrmc>" +
                "<djxh>" + WdsbUtils.toStr((Object) user.getDjxh()) + "</djxh>" +
                "<skssqq>" + activity.getSkssqq() + "</skssqq>" +
                "<skssqz>" + activity.getSkssqz() + "</skssqz>" +
                "<tbrq1>" + activity.getNetTime() + "</tbrq1>" +
                "<sbrq>" + activity.getNetTime() + "</sbrq>" +
                "<slrxm>000000APP</slrxm>" +
                "<slrDm>000000APP</slrDm>" +
                "<slrq>" + activity.getNetTime() + "</slrq>" +
                "<lrrq>" + activity.getNetTime() + "</lrrq>" +
                "<slswjgDm>" + activity.getBtzdwxxMap().get("zgswskfjdm") + "</slswjgDm>" +
                "<slswjgMc>" + activity.getBtzdwxxMap().get("zgswskfjmc") + "</slswjgMc></head>" +
                "<body><grsdsjmssxbgbMx><jmssxMxlb>" + buildJmssxDetailXml() + "</jmssxMxlb></grsdsjmssxbgbMx>" +
                "<grsdsjmssxbgbHz><jmssxHzlb>" + buildJmssxSummaryXml() + "</jmssxHzlb></grsdsjmssxbgbHz>" +
                "<grsdsjmssxbgbHj><jmrsHj>0</jmrsHj>" +
                "<jmseHj>" + jmseTotal + "</jmseHj></grsdsjmssxbgbHj></body>" +
                "<bodyAffix xsi:type=\"xs:string\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"></bodyAffix>" +
                "</grsdsjmssxbgbBzds></taxML>");

        // The third document is sent with only an empty list element.
        taxMLMap.put("TaxMLBd_BDA0610855.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><taxML xsi:type=\"syjkbxYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><syjkbxmxlb/></taxML>");

        // IitmsNfjrMessageCompressor.compress turns the three-document map into the single string
        // that goes inside ywbw.
        String s = IitmsNfjrMessageCompressor.compress(taxMLMap);

        // The envelope is built with &lt;, &gt; and &quot; entities instead of raw markup, so it
        // travels as escaped text in the "s" parameter. The compressed bundle s is embedded inside
        // the ywbw element.
        buffer.append("&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot; standalone=&quot;yes&quot;?&gt;" +
                        "&lt;taxML xsi:type=&quot;sbxxbcrequest&quot; xmlns=&quot;http://www.chinatax.gov.cn/dataspec/&quot; xmlns:xsi=&quot;http://www.w3.org/2001/XMLSchema-instance&quot;&gt;" +
                        "&lt;jywysbh&gt;&lt;/jywysbh&gt;" +
                        "&lt;yzpzxh&gt;&lt;/yzpzxh&gt;" +
                        "&lt;yzpzzlDm&gt;BDA0610753&lt;/yzpzzlDm&gt;" +
                        "&lt;djxh&gt;" + user.getDjxh() + "&lt;/djxh&gt;" +
                        "&lt;sblxDm&gt;0&lt;/sblxDm&gt;" +
                        "&lt;ywbw&gt;&lt;![CDATA[" + s + "]]]]&gt;&lt;![CDATA[&gt;&lt;/ywbw&gt;" +
                        "&lt;sssqq&gt;" + activity.getSkssqq() + "&lt;/sssqq&gt;" +
                        "&lt;sssqz&gt;" + activity.getSkssqz() + "&lt;/sssqz&gt;" +
                        "&lt;version&gt;v1.1&lt;/version&gt;" +
                        "&lt;ywlxDm&gt;A061001026&lt;/ywlxDm&gt;" +
                        "&lt;/taxML&gt;");
        return buffer.toString();
    }

    //减免税 明细
    private String buildJmssxDetailXml() {

        StringBuffer buffer = new StringBuffer();

        BigDecimal jmseSum = BigDecimal.ZERO;

        // An empty reduction list yields an empty string, so jmssxMxlb is sent with no entries.
        if (activity.getJmsxList().size() > 0) {

            // The xh sequence numbers start at 1 and follow list order, the same order
            // buildJmssxSummaryXml uses for bh.
            int xh = 1;
            for (Map jmssxMap : activity.getJmsxList()) {
                // Each entry combines the user's identity fields with the entry's own jmxz_dm,
                // jmxz_mc, swsx_dm, swsx_mc and jmse values.
                buffer.append("<jmssxMx>\n" +
                                "<xh>" + xh + "</xh>\n" +
                                "<nsrxm>" + user.getNsrmc() + "</nsrxm>\n" +
                                "<sfzjlxDm>" + user.getZjzlDm() + "</sfzjlxDm>\n" +
                                "<sfzjlxmc>" + WdsbUtils.toStr(activity.getTzzxxMap().get("sfzjlxmc")) + "</sfzjlxmc>\n" +
                                "<sfzjhm>" + user.getZjhm() + "</sfzjhm>\n" +
                                "<nsrsbh>" + WdsbUtils.toStr((Object) user.getNsrsbh()) + "</nsrsbh>\n" +
                                "<jmxzDm>" + jmssxMap.get("jmxz_dm") + "</jmxzDm>\n" +
                                "<jmxzmc>" + jmssxMap.get("jmxz_mc") + "</jmxzmc>\n" +
                                "<jmsxDm>" + jmssxMap.get("swsx_dm") + "</jmsxDm>\n" +
                                "<jmsxmc>" + jmssxMap.get("swsx_mc") + "</jmsxmc>\n" +
                                "<jmse>" + jmssxMap.get("jmse") + "</jmse>\n" +
                                "</jmssxMx>"
                );
                xh++;
                // A blank jmse counts as "0.00"; any other value must parse as a BigDecimal. For
                // example, jmse values "120.5" and "" give a sum of 120.50.
                jmseSum = jmseSum.add(new BigDecimal(WdsbUtils.toStr(jmssxMap.get("jmse")).isEmpty() ? "0.00" : jmssxMap.get("jmse") + ""));
                // The total is rewritten after each entry, so it ends as the sum over all entries;
                // a sum of 120.50 is stored as "120.5" through doubleValue.
                jmseTotal = jmseSum.doubleValue() + "";
            }
        }
        return buffer.toString();
    }

    //减免税 汇总
    private String buildJmssxSummaryXml() {

        StringBuffer buffer = new StringBuffer();

        if (activity.getJmsxList().size() > 0) {

            int xh = 1;

            // One summary row per reduction entry, in the same order as the detail rows.
            for (Map jmssxMap : activity.getJmsxList()) {
                // An sdxmdm of "0300" selects zspmDm "101060300", and any other value selects
                // "101060200". The same test appears in buildSbbaXml and buildYujsyqkXml, so all
                // copies must change together.
                buffer.append("<jmssxHz>\n" +
                                        "<bh>" + xh + "</bh>\n" +
                                        "<tzrdjxh>" + user.getDjxh() + "</tzrdjxh>\n" +
                                        "<btzdwdjxh>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("btzdwdjxh")) + "</btzdwdjxh>\n" +
                                        "<zspmDm>" + (WdsbUtils.toStr(activity.getBtzdwxxMap().get("sdxmdm")).equals("0300") ? "101060300" : "101060200") + "</zspmDm>\n" +
                                        "<jmzlxDm>01</jmzlxDm>\n" +
                                        "<jmfsDm>01</jmfsDm>\n" +
                                        "<jmlxDm>2</jmlxDm>\n" +
                                        "<jmqxq></jmqxq>\n" +
                                        "<jmqxz></jmqxz>\n" +
                                        "<jzfd>0.0</jzfd>\n" +
                                        "<jzsl>0.0</jzsl>\n" +
                                        "<jzed>" + jmssxMap.get("jmse") + "</jzed>\n" +
                                        "<jmsxDm>" + jmssxMap.get("swsx_dm") + "</jmsxDm>\n" +
                                        "<jmsxmc>" + jmssxMap.get("swsx_mc") + "</jmsxmc>\n" +
                                        "<jmxzDm>" + jmssxMap.get("jmxz_dm") + "</jmxzDm>\n" +
                                        "<jmxzmc>" + jmssxMap.get("jmxz_mc") + "</jmxzmc>\n" +
                                        "<jmrs>1</jmrs>\n" +
                                        "<jmsehz>" + jmssxMap.get("jmse") + "</jmsehz>\n" +
                                        "</jmssxHz>"
                );

                // bh numbers the rows from 1, matching xh in the detail list.
                xh++;
            }
        }
        return buffer.toString();
    }

    /**
     * 申报表正文
     */
    private String buildSbbaXml() {

        StringBuffer buffer = new StringBuffer();

        // The opening wrapper element must be matched by the closing tag appended on the return
        // line.
        buffer.append("<scjysdgrsdsnssbbaljb>");

        // Period, filing date and receiving-office fields; the office code and name come from the
        // zgswjdm and zgswjmc keys of the investee map.
        buffer.append("<scjysdgrsdsnssbbaljbHead>" +
                "<skssqq>" + activity.getSkssqq() + "</skssqq>\n" +
                "<skssqz>" + activity.getSkssqz() + "</skssqz>\n" +
                "<sbrq>" + activity.getNetTime() + "</sbrq>\n" +
                "<dljg></dljg>\n" +
                "<jbr></jbr>\n" +
                "<dljbrzyzjhm></dljbrzyzjhm>\n" +
                "<dlsbrq></dlsbrq>\n" +
                "<slswjgDm>" + activity.getBtzdwxxMap().get("zgswjdm") + "</slswjgDm>\n" +
                "<slswjgmc>" + activity.getBtzdwxxMap().get("zgswjmc") + "</slswjgmc>\n" +
                "<slrDm>000000APP</slrDm>\n" +
                "<slr>wssb_APP_zrr</slr>\n" +
                "<slrq>" + activity.getNetTime() + "</slrq>\n" +
                "<sblxDm>0</sblxDm>\n" +
                "<ssglyDm></ssglyDm>\n" +
                "<yijseNull></yijseNull></scjysdgrsdsnssbbaljbHead>");

        //申报信息
        buffer.append("<scjysdgrsdsnssbbaljbBody>");

        // The investor section takes name and document fields from the investor map and its tax id
        // and registration number from the global user.
        buffer.append("<tzzxx>\n" +
                "<xm>" + WdsbUtils.toStr(activity.getTzzxxMap().get("xm")) + "</xm>\n" +
                "<sfzjlxDm>" + WdsbUtils.toStr(activity.getTzzxxMap().get("sfzjlxdm")) + "</sfzjlxDm>\n" +
                "<sfzjlxmc>" + WdsbUtils.toStr(activity.getTzzxxMap().get("sfzjlxmc")) + "</sfzjlxmc>\n" +
                "<sfzjhm>" + WdsbUtils.toStr(activity.getTzzxxMap().get("sfzjhm")) + "</sfzjhm>\n" +
                "<gjdqdm>" + WdsbUtils.toStr(activity.getTzzxxMap().get("gjhdqdm")) + "</gjdqdm>\n" +
                "<gjdqmc>" + WdsbUtils.toStr(activity.getTzzxxMap().get("gjhdqmc")) + "</gjdqmc>\n" +
                "<nsrsbh>" + WdsbUtils.toStr((Object) user.getNsrsbh()) + "</nsrsbh>\n" +
                "<djxh>" + WdsbUtils.toStr((Object) user.getDjxh()) + "</djxh>\n" +
                "</tzzxx>");
        //被投资单位信息
        buffer.append("<btzdwxx>\n" +
                "<djxh>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("djxh")) + "</djxh>\n" +
                "<zgswjgDm>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("zgswjdm")) + "</zgswjgDm>\n" +
                "<zgswksDm>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("zgswskfjdm")) + "</zgswksDm>\n" +
                "<nsrsbh>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("nsrsbh")) + "</nsrsbh>\n" +
                "<mc>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("nsrmc")) + "</mc>\n" +
                "<zsfsdldm>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("zsfsdldm")) + "</zsfsdldm>\n" +
                "<zsfsxldm>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("zsfsdm")) + "</zsfsxldm>\n" +
                "<lx>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("lxdm")) + "</lx>\n" +
                "</btzdwxx>");


        //预缴税款情况
        if (Double.valueOf(WdsbUtils.toDecimal(activity.getJsjgMap().get("yyjse"))) > 0) {
            // The prepaid-tax section is added only when yyjse, read through WdsbUtils.toDecimal,
            // is above zero. For example, "150.00" adds it and "0" leaves it out.
            buffer.append(buildYujsyqkXml());
        }
        //计算数据
        buffer.append("<sre>" + WdsbUtils.toStr(activity.getJsjgMap().get("srze")) + "</sre>\n" +
                "<cbfyze>" + WdsbUtils.toStr(activity.getJsjgMap().get("cbfy")) + "</cbfyze>\n" +
                "<lrze>" + WdsbUtils.toStr(activity.getJsjgMap().get("lrze")) + "</lrze>\n" +
                "<mbksje>" + WdsbUtils.toStr(activity.getJsjgMap().get("mbyqndks")) + "</mbksje>\n" +
                "<fpbl>" + WdsbUtils.toStr(activity.getJsjgMap().get("hhqyhhrfpbl")) + "</fpbl>\n" +
                "<tzzbzfykce>" + WdsbUtils.toStr(activity.getJsjgMap().get("tzzjcfy")) + "</tzzbzfykce>\n" +
                "<ynssde>" + WdsbUtils.toStr(activity.getJsjgMap().get("ynssde")) + "</ynssde>\n" +
                "<yssdl>" + WdsbUtils.toStr(activity.getJsjgMap().get("yssdl")) + "</yssdl>\n" +
                "<sl>" + WdsbUtils.toStr(activity.getJsjgMap().get("sl")) + "</sl>\n" +
                "<sskcs>" + WdsbUtils.toStr(activity.getJsjgMap().get("sskcs")) + "</sskcs>\n" +
                "<ynse>" + WdsbUtils.toStr(activity.getJsjgMap().get("ynse")) + "</ynse>\n" +
                "<jmse>" + WdsbUtils.toStr(activity.getJsjgMap().get("jmse")) + "</jmse>\n" +
                "<yijse>" + WdsbUtils.toStr(activity.getJsjgMap().get("yyjse")) + "</yijse>\n" +
                "<ybtse>" + WdsbUtils.toStr(activity.getJsjgMap().get("ybtse")) + "</ybtse>\n" +
                "<sdxmDm>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("sdxmdm")) + "</sdxmDm>\n" +
                "<grsdssdxmMc>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("sdxmmc")) + "</grsdssdxmMc>\n" +
                "<zspmDm>" + (WdsbUtils.toStr(activity.getBtzdwxxMap().get("sdxmdm")).equals("0300") ? "101060300" : "101060200") + "</zspmDm>\n" +
                "<zspmMc>" + (WdsbUtils.toStr(activity.getBtzdwxxMap().get("sdxmdm")).equals("0300") ? "企事业承包承租经营所得" : "个体户生产经营所得") + "</zspmMc>\n" +
                "<zszmDm></zszmDm>");

        // The body must close before the outer element, which is closed in the return statement.
        buffer.append("</scjysdgrsdsnssbbaljbBody>");

        return buffer.append("</scjysdgrsdsnssbbaljb>").toString();
    }

    /**
     * Builds one prepaid-tax row holding the whole yyjse amount, keyed to the investee unit's
     * djxh; its uuid and period elements are left empty.
     */
    private String buildYujsyqkXml() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("<nsryujsyqk>\n" +
                "<nsryujsyqkMx>\n" +
                "<yujkuuid>\n" +
                "</yujkuuid>\n" +
                "<zspmDm>" + (WdsbUtils.toStr(activity.getBtzdwxxMap().get("sdxmdm")).equals("0300") ? "101060300" : "101060200") + "</zspmDm>\n" +
                "<sjsyYujse>" + WdsbUtils.toStr(activity.getJsjgMap().get("yyjse")) + "</sjsyYujse>\n" +
                "<djxh>" + WdsbUtils.toStr(activity.getBtzdwxxMap().get("djxh")) + "</djxh>\n" +
                "<yujkSkssqq></yujkSkssqq>\n" +
                "<yujkSkssqz></yujkSkssqz>\n" +
                "</nsryujsyqkMx>\n" +
                "</nsryujsyqk>");

        return buffer.toString();
    }

    private void requestPdf(Map<String, Object> params) {

        // This progress dialog stays up until the success path dismisses it or the base error
        // handler takes over.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");

        // The params map from onPermissionReady carries the form XML and the form id.
        RemoteServiceInvoker.invoke("D1004", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void onSuccess(Object o) {
                // PbUtils.showPdf receives the reply with the value 2 and a file name, and renders
                // into pdfView.
                PbUtils.showPdf(o, 2, "A06670.pdf", mActivity, pdfView);
                AnimDialogHelper.dismiss();
                // The submit button is enabled only after a preview has loaded or failed, so the
                // user first has a chance to see the form.
                submitButton.setEnabled(true);
            }

            @Override
            public void onError(RemoteServiceInvokeError rsie, String message) {
                super.onError(rsie, message);
                // A failed preview still enables submission, so a preview error does not block
                // filing.
                submitButton.setEnabled(true);
            }
        });
    }
}
