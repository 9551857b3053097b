/*
 * Shows a PDF form for the filing titled 服务贸易等项目对外支付税务备案 (tax filing for outbound payments on
 * service trade and similar items), and saves a new draft of it as an application. loadContent
 * picks one of two paths from the fragment arguments. In the saved-application path, fetchSxxml
 * fetches the stored XML by id, fillFormData turns its codes into names through code tables, and
 * requestStoragePermission maps the record onto the PDF form. In the draft path,
 * buildParamsFromActivity fills the same form straight from the host FwmyxmActivity's entry maps.
 * Both paths end in loadPdf, which calls service D1004. In the draft path a submit tap makes sure
 * sxid is set, then saveApplication posts the XML built by onPermissionReady and offers to go on
 * to uploading attachments.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwmyxmPdfFragment extends PdfBaseFragment {
    /**
     * True only when the fragment was opened with a wdysq_sxid argument. It hides the submit
     * button and makes loadPdf pass mode 3 instead of 1 to PbUtils.showPdf.
     */
    private Boolean fromWdysq = false;
    /**
     * Host activity cast from mActivity, assigned only in the draft path and null in the
     * saved-application path. onPermissionReady, saveApplication and buildParamsFromActivity all
     * read it, so they must only run in the draft path.
     */
    private FwmyxmActivity activity;
    /**
     * Application id written as lcslid and sxid in the save XML and used for the PDF file name. It
     * starts empty and is set from the sxid argument or on the first submit tap. Once set it is
     * reused, so a retry after a failed save posts the same id.
     */
    private String sxid = "";
    private Bundle arguments;
    /**
     * Read once from the GlobalVar singleton when the fragment object is created. Every nsrsbh,
     * nsrmc, djxh and authority code sent by this screen comes from this object.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Record sections filled by fillFormData. They start as empty maps, so reading a section
     * missing from the response returns null instead of throwing. mainData and gridData also
     * receive the names resolved from the code tables: hkyhmc, jwskfssgjhdqszMc, htxyhzfzbzmc and
     * yzfjebzszmc.
     */
    private Map<String, Object> mainData = new HashMap<>();
    private Map<String, Object> ysqywslxx = new HashMap<>();
    private Map<String, Object> gridData = new HashMap<>();

    @Override
    protected void loadContent() {
        // Any exception during setup is caught below and only printed, leaving the page without a
        // PDF. One example is a ClassCastException when the host is not a FwmyxmActivity.
        // Exceptions thrown later inside network callbacks are outside this block.
        try {
            // Without arguments neither path runs and nothing is loaded.
            if (getArguments() != null) {
                arguments = getArguments();
                // The presence of the wdysq_sxid key alone selects the read-only path, whatever
                // its value.
                if (arguments.containsKey("wdysq_sxid")) {
                    fromWdysq = true;
                    // A saved application is only viewed here, so it cannot be submitted again.
                    submitButton.setVisibility(View.GONE);
                    setTitle(arguments.getString("wdysq_ywmc"));
                    fetchSxxml(arguments.getString("wdysq_sxid"));
                } else {
                    setTitle("PDF预览");
                    activity = (FwmyxmActivity) mActivity;
                    // sxid is optional here. Without it the field stays empty until the submit tap
                    // generates one.
                    if (arguments.containsKey("sxid")) {
                        sxid = arguments.getString("sxid");
                    }
                    // The preview is built from the activity's entries at once, before anything is
                    // saved.
                    buildParamsFromActivity();
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The empty check keeps one id across repeated taps; a new id is
                            // generated only on the first tap.
                            if (sxid.isEmpty()) {
                                sxid = PbUtils.generateId();
                            }
                            saveApplication();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询
     */
    private void fetchSxxml(String sxid) {
        // The progress dialog opened here is dismissed in onSuccess, and loadPdf later opens its
        // own.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // The id is concatenated into a bare sxid element without escaping. This parameter is
        // separate from the sxid field, which this path leaves unchanged.
        params.put("s", "<sxid>" + sxid + "</sxid>");
        // tranId selects the server operation. saveApplication calls the same D6666 service with a
        // different tranId.
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                fillFormData(data);
            }
        });
    }

    /**
     * Reads the sections from DzswjYspXmlsjbVO.yspzXmlsj, resolves their codes into names, then
     * builds the PDF. DzswjYspXmlsjbVO must be present, or sxsl.get throws a NullPointerException.
     * If yspzXmlsj is absent, nothing more happens and no PDF is requested.
     */
    private void fillFormData(Object result) {
        Map<String, Object> jsonObj = (Map<String, Object>) result;
        // The response is serialised to JSON and parsed back with JSONUtils before the nested
        // sections are read through the casts below.
        Map<String, Object> jgMap = JSONUtils.jsonToMap(JSONUtils.toJson(jsonObj));
        Map<String, Object> sxsl = (Map<String, Object>) jgMap.get("DzswjYspXmlsjbVO");
        if (sxsl.get("yspzXmlsj") != null) {
            Map<String, Object> yspzXmlsj = (Map<String, Object>) sxsl.get("yspzXmlsj");
            // Each section is optional. A missing one leaves the field holding its earlier map,
            // empty by default.
            if (yspzXmlsj.get("zmFwmydxmdwzfswbaVO") != null) {
                mainData = (Map<String, Object>) yspzXmlsj.get("zmFwmydxmdwzfswbaVO");
            }
            if (yspzXmlsj.get("djYsqywslxxbVO") != null) {
                ysqywslxx = (Map<String, Object>) yspzXmlsj.get("djYsqywslxxbVO");
            }
            if (yspzXmlsj.get("fwmydwzfzmhtjezfGrid") != null) {
                // Only the first grid row is used and further rows are ignored. An empty list
                // leaves gridData empty.
                List<Map<String, Object>> gridList = JSONUtils.getList((Map) yspzXmlsj.get("fwmydwzfzmhtjezfGrid"), "fwmydwzfzmhtjezfGridlb");
                if (gridList.size() > 0) {
                    gridData = gridList.get(0);
                }
            }
            // The three arrays are parallel: table i is queried on column i with the codes in list
            // i. So DM_GY_HB is queried on HBSZ_DM with both grid currency codes. The result is
            // keyed by the same table names, including the lower-case dm_gy_gjhdq. The PDF is
            // built only inside this callback, once the names are known.
            DMUtils.queryCodeTables(mActivity, new String[]{"DM_GY_YHHB", "DM_GY_HB", "dm_gy_gjhdq",},
                    new String[]{"yhhb_dm", "HBSZ_DM", "gjhdqsz_dm"},
                    new List[]{
                            Arrays.asList(new String[]{WdsbUtils.toStr(mainData.get("jnzfrfhyxDm"))}),
                            Arrays.asList(new String[]{WdsbUtils.toStr(gridData.get("htxyhzfzbzDm")), WdsbUtils.toStr(gridData.get("yzfjebzszDm"))}),
                            Arrays.asList(new String[]{WdsbUtils.toStr(mainData.get("jwskfssgjhdqszDm"))})
                    },
                    new CallbackWithObjectHandler() {
                        @Override
                        public void onResult(Object data) {
                            // Each table is assumed present in the result, possibly empty. A table
                            // missing from the map would give null, and the size checks below
                            // would then throw.
                            Map<String, List> result = (Map<String, List>) data;
                            List hbLbs = result.get("DM_GY_HB");
                            List yhhbLbs = result.get("DM_GY_YHHB");
                            // Every entry whose code equals the stored bank code writes its text,
                            // so if several match, the last one wins. An entry with a null code
                            // throws on equals.
                            if (yhhbLbs.size() > 0) {
                                for (Object zsObj : yhhbLbs) {
                                    Map<String, Object> zs = (Map<String, Object>) zsObj;
                                    if (zs.get("code").equals(WdsbUtils.toStr(mainData.get("jnzfrfhyxDm")))) {
                                        mainData.put("hkyhmc", zs.get("text"));
                                    }
                                }
                            }

                            // One pass fills both currency names, checking each entry against both
                            // grid codes. If the two codes are equal, both names receive the same
                            // text.
                            if (hbLbs.size() > 0) {
                                for (Object zsObj : hbLbs) {
                                    Map<String, Object> zs = (Map<String, Object>) zsObj;
                                    if (zs.get("code").equals(WdsbUtils.toStr(gridData.get("htxyhzfzbzDm")))) {
                                        gridData.put("htxyhzfzbzmc", zs.get("text"));
                                    }
                                    if (zs.get("code").equals(WdsbUtils.toStr(gridData.get("yzfjebzszDm")))) {
                                        gridData.put("yzfjebzszmc", zs.get("text"));
                                    }
                                }
                            }

                            List gjhdqLbs = result.get("dm_gy_gjhdq");
                            // The first country entry is taken without comparing codes, relying on
                            // the query having been made with the single code from mainData.
                            if (gjhdqLbs.size() > 0) {
                                mainData.put("jwskfssgjhdqszMc", ((Map<String, Object>) gjhdqLbs.get(0)).get("text"));
                            }
                            // Called only from this callback, so the resolved names are already in
                            // mainData and gridData when the PDF parameters are read.
                            requestStoragePermission();
                        }
                    });
        }
    }

    /**
     * Maps the saved record, with the names resolved in fillFormData, onto the PDF form keys and
     * requests the PDF. The keys match buildParamsFromActivity one for one because both feed form
     * 051011003. A key added to one builder belongs in the other too.
     */
    private void requestStoragePermission() {
        Map<String, Object> params = new HashMap<>();
        // bh and jwhtdjbh both show the stored htdjbh.
        params.put("bh", WdsbUtils.toStr(mainData.get("htdjbh")));
        params.put("nsrsbh", nsrdjxx.getNsrsbh());
        params.put("nsrmc", nsrdjxx.getNsrmc());
        params.put("jnzfrdzhzs", WdsbUtils.toStr(mainData.get("jnzfrdzhzs")));
        // Shows the bank name resolved from DM_GY_YHHB rather than the stored code. It is empty
        // when no table entry matched.
        params.put("jnzfrfhyh", WdsbUtils.toStr(mainData.get("hkyhmc")));
        params.put("jnzfrfhzh", WdsbUtils.toStr(mainData.get("jnzfrfhzh")));
        params.put("jnzfrlxrxm", WdsbUtils.toStr(mainData.get("jnzfrlxrxm")));
        params.put("jnzfrlxdh", WdsbUtils.toStr(mainData.get("jnzfrlxdh")));
        params.put("jwskfmc", WdsbUtils.toStr(mainData.get("jwskfmc")));
        params.put("jwskfgjhdq", WdsbUtils.toStr(mainData.get("jwskfssgjhdqszMc")));
        params.put("jwskfdz", WdsbUtils.toStr(mainData.get("jwskfdz")));
        // The stored flag is inverted relative to the draft entry. onPermissionReady saves 0 when
        // jnwjgsfgl is Y, so a draft entered as Y is saved as 0 and shows 是 here; any other stored
        // value shows 否.
        params.put("jwskfsfgl", WdsbUtils.toStr(mainData.get("jnwjgglbz")).equals("0") ? "是" : "否");
        params.put("jwshyh", WdsbUtils.toStr(mainData.get("jwskrshyxmc")));
        params.put("jwshzh", WdsbUtils.toStr(mainData.get("jwskrshzh")));
        params.put("jwhtdjbh", WdsbUtils.toStr(mainData.get("htdjbh")));
        params.put("htxyhzfpzmc", WdsbUtils.toStr(mainData.get("hthxymc")));
        params.put("htxyhzfpzbh", WdsbUtils.toStr(mainData.get("hthm")));
        params.put("htxyhzfpzzje", WdsbUtils.toStr(gridData.get("htxyhzfpzzje")));
        params.put("htxyhzfpzbz", WdsbUtils.toStr(gridData.get("htxyhzfpzzfbz")));
        // The key ends in Dm but carries the resolved currency name, matching the draft builder,
        // which puts hbmc here.
        params.put("htxyhzfpzbzDm", WdsbUtils.toStr(gridData.get("htxyhzfzbzmc")));
        params.put("yfje", WdsbUtils.toStr(gridData.get("yzfje")));
        params.put("yfbz", WdsbUtils.toStr(gridData.get("yzfjebzszmc")));
        params.put("bcfhje", WdsbUtils.toStr(gridData.get("bcfhje")));
        // The paid and this-time currencies both show yzfjebzszmc. On save, all three currency
        // codes are written from the same htxyhzfzbzDm.
        params.put("bcfhbz", WdsbUtils.toStr(gridData.get("yzfjebzszmc")));
        params.put("fhrq", WdsbUtils.toStr(gridData.get("yjfhrq")));
        params.put("htzxqxq", WdsbUtils.toStr(mainData.get("htzxqxq")));
        params.put("htzxqxz", WdsbUtils.toStr(mainData.get("htzxqxz")));
        params.put("jbr", WdsbUtils.getJbr());
        // The date is the saved slrq, whereas the draft preview uses the current server time.
        params.put("jbrq", WdsbUtils.toStr(mainData.get("slrq")));
        // These four form fields are always sent empty.
        params.put("blrysfzjlx", "");
        params.put("blrysfzjhm", "");
        params.put("bar", "");
        params.put("barq", "");
        params.put("baswjg", nsrdjxx.getZgswjmc());

        Map<String, Object> pdfFarams = new HashMap<>();
        // formId selects the PDF template on D1004, and params is this map converted to XML by
        // XmlUtils.
        pdfFarams.put("formId", "051011003");
        pdfFarams.put("params", XmlUtils.mapToXml(params));
        loadPdf(pdfFarams);
    }

    /**
     * Builds the save payload in two parts. DzswjYspSxVO describes the item itself. DzswjYspQtxxVO
     * carries a second XML document inside its request element, written with &lt; and &gt;
     * entities so it travels as text rather than as nested elements. Every value here comes from
     * the activity's entry maps or nsrdjxx, never from mainData or gridData, so this is only valid
     * in the draft path where activity is set and sxid has been filled in.
     */
    private String onPermissionReady() {
        // Values from nsrdjxx, the activity getters and PbUtils are appended unescaped, and
        // StringBuffer writes a null among them as the text null. Free-text map values go through
        // escapeInnerText. Codes, dates and amounts go through WdsbUtils.toStr or formatAmount.
        // lcslid and sxid both carry the sxid field. hzrq is taken from htzxqxq. jnwjgglbz is 0
        // for Y and 1 otherwise.
        return new StringBuffer().append("<DzswjYspSxVO>")
                .append("<xgrq>")
                .append("</xgrq>\n")
                .append("<lrrDm>")
                .append(PbUtils.getUserCode())
                .append("</lrrDm>\n")
                .append("<yshryDm>")
                .append("</yshryDm>\n")
                .append("<dzbzdszlDm>")
                .append(activity.getDzbzdszlDm())
                .append("</dzbzdszlDm>\n")
                .append("<xtbm>")
                .append("DZSWJAPP")
                .append("</xtbm>\n")
                .append("<ywyDm>A13</ywyDm>\n")
                .append("<lrrq>")
                .append(activity.getServerTime())
                .append("</lrrq>\n")
                .append("<yshsj>")
                .append("</yshsj>\n")
                .append("<djxh>")
                .append(nsrdjxx.getDjxh())
                .append("</djxh>\n")
                .append("<sxblztDm>")
                .append("</sxblztDm>\n")
                .append("<ysbtghzzlDm>")
                .append("</ysbtghzzlDm>\n")
                .append("<zgswskfjDm>")
                .append(nsrdjxx.getZgswskfjDm())
                .append("</zgswskfjDm>\n")
                .append("<nsrmc>")
                .append(nsrdjxx.getNsrmc())
                .append("</nsrmc>\n")
                .append("<lcslid>")
                .append(sxid)
                .append("</lcslid>\n")
                .append("<slswsxDm>")
                .append(activity.getSlswsx_dm())
                .append("</slswsxDm>\n")
                .append("<sqlsh>")
                .append("</sqlsh>\n")
                .append("<filename>")
                .append("</filename>\n")
                .append("<sxbt>")
                .append("服务贸易等项目对外支付税务备案")
                .append("</sxbt>\n")
                .append("<slyj>")
                .append("</slyj>\n")
                .append("<spjg>")
                .append("</spjg>\n")
                .append("<xgrDm>")
                .append(PbUtils.getUserCode())
                .append("</xgrDm>\n")
                .append("<cxbz>")
                .append("</cxbz>\n")
                .append("<lcswsxDm>")
                .append(activity.getLcswsx_dm())
                .append("</lcswsxDm>\n")
                .append("<xzqhszDm>")
                .append("</xzqhszDm>\n")
                .append("<zgswjDm>")
                .append(nsrdjxx.getZgswjDm())
                .append("</zgswjDm>\n")
                .append("<sjgsdq>")
                .append("</sjgsdq>\n")
                .append("<xybz>")
                .append("</xybz>\n")
                .append("<nsrsbh>")
                .append(nsrdjxx.getNsrsbh())
                .append("</nsrsbh>\n")
                .append("<sxid>")
                .append(sxid)
                .append("</sxid>\n")
                .append("<scsxid>")
                .append("</scsxid>\n")
                .append("<url>")
                .append("</url>\n")
                .append("<yhid>")
                .append("</yhid>\n")
                .append("<wsbjqx>")
                .append("</wsbjqx>\n")
                .append("</DzswjYspSxVO>")
                .append("<DzswjYspQtxxVO>\n")
                .append("<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n")
                .append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n")
                .append("&lt;taxML xsi:type=\"HXZGZM00039Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_ZM_00039_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n")
                .append("&lt;zmFwmydxmdwzfswbaVO&gt;\n")
                .append("&lt;dwzfbauuid/&gt;\n")
                .append("&lt;lcslid&gt;")
                .append(sxid)
                .append("&lt;/lcslid&gt;\n")
                .append("&lt;djxh&gt;")
                .append(nsrdjxx.getDjxh())
                .append("&lt;/djxh&gt;\n")
                .append("&lt;jnzfrnsrsbh&gt;")
                .append(nsrdjxx.getNsrsbh())
                .append("&lt;/jnzfrnsrsbh&gt;\n")
                .append("&lt;jnzfrdmc&gt;")
                .append(nsrdjxx.getNsrmc())
                .append("&lt;/jnzfrdmc&gt;\n")
                .append("&lt;jnzfrlxrxm&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJnzfrxxMap().get("lxr"))))
                .append("&lt;/jnzfrlxrxm&gt;\n")
                .append("&lt;jnzfrlxdh&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJnzfrxxMap().get("lxdh"))))
                .append("&lt;/jnzfrlxdh&gt;\n")
                .append("&lt;jnzfrdzhzs&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJnzfrxxMap().get("dzhzs"))))
                .append("&lt;/jnzfrdzhzs&gt;\n")
                .append("&lt;xzqhszDm&gt;")
                .append(WdsbUtils.toStr(activity.getJnzfrxxMap().get("xzqh")))
                .append("&lt;/xzqhszDm&gt;\n")
                .append("&lt;jnzfrfhyxDm&gt;")
                .append(WdsbUtils.toStr(activity.getJnzfrxxMap().get("hkyh")))
                .append("&lt;/jnzfrfhyxDm&gt;\n")
                .append("&lt;yhyywdDm&gt;")
                .append(WdsbUtils.toStr(activity.getJnzfrxxMap().get("yhyywdDm")))
                .append("&lt;/yhyywdDm&gt;\n")
                .append("&lt;jnzfrfhzh&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJnzfrxxMap().get("hkzh"))))
                .append("&lt;/jnzfrfhzh&gt;\n")
                .append("&lt;jwskfmc&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJwskrMap().get("jwskfmc"))))
                .append("&lt;/jwskfmc&gt;\n")
                .append("&lt;jwskfdz&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJwskrMap().get("jwskfdz"))))
                .append("&lt;/jwskfdz&gt;\n")
                .append("&lt;jwskrshyxmc&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJwskrMap().get("shyy"))))
                .append("&lt;/jwskrshyxmc&gt;\n")
                .append("&lt;jwskrshzh&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJwskrMap().get("shzh"))))
                .append("&lt;/jwskrshzh&gt;\n")
                .append("&lt;jwskfssgjhdqszDm&gt;")
                .append(WdsbUtils.toStr(activity.getJwskrMap().get("jwskfssgjhdqszDm")))
                .append("&lt;/jwskfssgjhdqszDm&gt;\n")
                .append("&lt;jnwjgglbz&gt;")
                .append(WdsbUtils.toStr(activity.getJwskrMap().get("jnwjgsfgl")).equals("Y") ? "0" : "1")
                .append("&lt;/jnwjgglbz&gt;\n")
                .append("&lt;htdjbh&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getHtxxMap().get("bh"))))
                .append("&lt;/htdjbh&gt;\n")
                .append("&lt;hthm&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJwskrMap().get("hthm"))))
                .append("&lt;/hthm&gt;\n")
                .append("&lt;hthxymc&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getJwskrMap().get("hthxymc"))))
                .append("&lt;/hthxymc&gt;\n")
                .append("&lt;htzxqxq&gt;")
                .append(WdsbUtils.toStr(activity.getJwskrMap().get("htzxqxq")))
                .append("&lt;/htzxqxq&gt;\n")
                .append("&lt;htzxqxz&gt;")
                .append(WdsbUtils.toStr(activity.getJwskrMap().get("htzxqxz")))
                .append("&lt;/htzxqxz&gt;\n")
                .append("&lt;zgswjgGsDm&gt;")
                .append(nsrdjxx.getZgswjDm())
                .append("&lt;/zgswjgGsDm&gt;\n")
                .append("&lt;lrrDm&gt;")
                .append(PbUtils.getUserCode())
                .append("&lt;/lrrDm&gt;\n")
                .append("&lt;lrrq&gt;")
                .append(activity.getServerTime())
                .append("&lt;/lrrq&gt;\n")
                .append("&lt;sjgsdq&gt;")
                .append(nsrdjxx.getZgswjDm())
                .append("&lt;/sjgsdq&gt;\n")
                .append("&lt;slrq&gt;")
                .append(activity.getServerTime())
                .append("&lt;/slrq&gt;\n")
                .append("&lt;jwskrlxDm&gt;")
                .append(WdsbUtils.toStr(activity.getJwskrMap().get("jwskrlx")))
                .append("&lt;/jwskrlxDm&gt;\n")
                .append("&lt;syyhmc1/&gt;\n")
                .append("&lt;/zmFwmydxmdwzfswbaVO&gt;\n")
                .append("&lt;djYsqywslxxbVO&gt;\n")
                .append("&lt;djxh&gt;")
                .append(nsrdjxx.getDjxh())
                .append("&lt;/djxh&gt;\n")
                .append("&lt;slswsxDm&gt;")
                .append(activity.getSlswsx_dm())
                .append("&lt;/slswsxDm&gt;\n")
                .append("&lt;lcslid&gt;")
                .append(sxid)
                .append("&lt;/lcslid&gt;\n")
                .append("&lt;slrDm&gt;")
                .append(WdsbUtils.toStr((Object) nsrdjxx.getSsglyDm()))
                .append("&lt;/slrDm&gt;\n")
                .append("&lt;slrq&gt;")
                .append(activity.getServerTime())
                .append("&lt;/slrq&gt;\n")
                .append("&lt;slswjgDm&gt;")
                .append(nsrdjxx.getZgswjDm())
                .append("&lt;/slswjgDm&gt;\n")
                .append("&lt;hzrq&gt;")
                .append(WdsbUtils.toStr(activity.getJwskrMap().get("htzxqxq")))
                .append("&lt;/hzrq&gt;\n")
                .append("&lt;hzrDm&gt;")
                .append(PbUtils.getUserCode())
                .append("&lt;/hzrDm&gt;\n")
                .append("&lt;hzswjgDm&gt;")
                .append(nsrdjxx.getZgswjDm())
                .append("&lt;/hzswjgDm&gt;\n")
                .append("&lt;lrrDm&gt;")
                .append(PbUtils.getUserCode())
                .append("&lt;/lrrDm&gt;\n")
                .append("&lt;lrrq&gt;")
                .append(activity.getServerTime())
                .append("&lt;/lrrq&gt;\n")
                .append("&lt;sjgsdq&gt;")
                .append(nsrdjxx.getZgswjDm())
                .append("&lt;/sjgsdq&gt;\n")
                .append("&lt;/djYsqywslxxbVO&gt;\n")
                .append("&lt;djxh&gt;")
                .append(nsrdjxx.getDjxh())
                .append("&lt;/djxh&gt;\n")
                .append("&lt;fwmydwzfzmhtjezfGrid&gt;\n")
                .append("&lt;fwmydwzfzmhtjezfGridlb&gt;\n")
                .append("&lt;htxyhzfpzzfbz&gt;")
                .append(escapeInnerText(WdsbUtils.toStr(activity.getZfmxMap().get("htxyhzfpzzfbz"))))
                .append("&lt;/htxyhzfpzzfbz&gt;\n")
                .append("&lt;bcfhje&gt;")
                .append(WdsbUtils.toStr(activity.getZfmxMap().get("bcfhje")))
                .append("&lt;/bcfhje&gt;\n")
                .append("&lt;bcfhjebzszDm&gt;")
                .append(WdsbUtils.toStr(activity.getZfmxMap().get("htxyhzfzbzDm")))
                .append("&lt;/bcfhjebzszDm&gt;\n")
                .append("&lt;htxyhzfpzzje&gt;")
                .append(WdsbUtils.formatAmount(activity.getZfmxMap().get("htxyhzfpzzje")))
                .append("&lt;/htxyhzfpzzje&gt;\n")
                .append("&lt;yjfhrq&gt;")
                .append(WdsbUtils.toStr(activity.getZfmxMap().get("yjfhrq")))
                .append("&lt;/yjfhrq&gt;\n")
                .append("&lt;yzfje&gt;")
                .append(WdsbUtils.formatAmount(activity.getZfmxMap().get("yfje")))
                .append("&lt;/yzfje&gt;\n")
                .append("&lt;yzfjebzszDm&gt;")
                .append(WdsbUtils.toStr(activity.getZfmxMap().get("htxyhzfzbzDm")))
                .append("&lt;/yzfjebzszDm&gt;\n")
                .append("&lt;htxyhzfzbzDm&gt;")
                .append(WdsbUtils.toStr(activity.getZfmxMap().get("htxyhzfzbzDm")))
                .append("&lt;/htxyhzfzbzDm&gt;\n")
                .append("&lt;/fwmydwzfzmhtjezfGridlb&gt;\n")
                .append("&lt;/fwmydwzfzmhtjezfGrid&gt;")
                .append("&lt;/taxML&gt;\n")
                .append("</request>")
                .append("</DzswjYspQtxxVO>")
                .toString();
    }

    /**
     * Escapes a value for the inner document, then again for the outer request text.
     */
    private static String escapeInnerText(String s) {
        // Two passes are needed because the value sits in text that is parsed twice. For A&B, the
        // first pass gives A&amp;B and the second A&amp;amp;B. Parsing the outer request element
        // restores A&amp;B, and parsing the inner taxML document restores A&B.
        return TextUtils.htmlEncode(TextUtils.htmlEncode(s));
    }

    /**
     * 保存事项申请
     */
    private void saveApplication() {
        // The button stays disabled during the request so a second tap cannot post the application
        // twice. Only onError turns it back on, since both choices in the success dialog leave
        // this screen.
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        submitButton.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // onPermissionReady reads activity and sxid, and the click handler has set both before
        // calling here.
        params.put("s", onPermissionReady());
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                // Sets the static isUpdata flag on WdysqFragment to 1 once a save succeeds.
                WdysqFragment.isUpdata = "1";
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                animAlertDialog.dismiss();
                                // The upload screen receives the filing title, sxid, the three
                                // codes from the activity, sftjysq set to true and the server time
                                // as sqrq. They are wrapped in a SerializableMap so they can
                                // travel in the Bundle.
                                SerializableMap ysqMap = new SerializableMap();
                                Map<String, Object> map = new HashMap<>();
                                map.put("sxbt", "服务贸易等项目对外支付税务备案");
                                map.put("sxid", sxid);
                                map.put("slswsx_dm", activity.getSlswsx_dm());
                                map.put("lcswsx_dm", activity.getLcswsx_dm());
                                map.put("dzbzdszlDm", activity.getDzbzdszlDm());
                                map.put("sftjysq", true);
                                map.put("sqrq", activity.getServerTime());
                                ysqMap.setMap(map);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ysqMap", ysqMap);
                                mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                            }
                        },
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                animAlertDialog.dismiss();
                                // Declining the upload closes the host activity.
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String message) {
                // The base handler deals with the error first. Re-enabling the button then allows
                // a retry, which reuses the sxid already generated.
                super.onError(error, message);
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Fills the PDF form from the user's entries in FwmyxmActivity for the preview shown before
     * saving. The keys match requestStoragePermission; only the sources differ. All three currency
     * fields show hbmc from the payment map, the bank name comes from hkyhmc, and jbrq is the
     * current server time.
     */
    private void buildParamsFromActivity() {
        Map<String, Object> params = new HashMap<>();
        params.put("bh", WdsbUtils.toStr(activity.getHtxxMap().get("bh")));
        params.put("nsrsbh", nsrdjxx.getNsrsbh());
        params.put("nsrmc", nsrdjxx.getNsrmc());
        params.put("jnzfrdzhzs", WdsbUtils.toStr(activity.getJnzfrxxMap().get("dzhzs")));
        params.put("jnzfrfhyh", WdsbUtils.toStr(activity.getJnzfrxxMap().get("hkyhmc")));
        params.put("jnzfrfhzh", WdsbUtils.toStr(activity.getJnzfrxxMap().get("hkzh")));
        params.put("jnzfrlxrxm", WdsbUtils.toStr(activity.getJnzfrxxMap().get("lxr")));
        params.put("jnzfrlxdh", WdsbUtils.toStr(activity.getJnzfrxxMap().get("lxdh")));
        params.put("jwskfmc", WdsbUtils.toStr(activity.getJwskrMap().get("jwskfmc")));
        params.put("jwskfgjhdq", WdsbUtils.toStr(activity.getJwskrMap().get("jwskfssgjhdqszMc")));
        params.put("jwskfdz", WdsbUtils.toStr(activity.getJwskrMap().get("jwskfdz")));
        // Y shows 是 and any other value shows 否. The same Y test decides whether onPermissionReady
        // writes 0 or 1.
        params.put("jwskfsfgl", WdsbUtils.toStr(activity.getJwskrMap().get("jnwjgsfgl")).equals("Y") ? "是" : "否");
        params.put("jwshyh", WdsbUtils.toStr(activity.getJwskrMap().get("shyy")));
        params.put("jwshzh", WdsbUtils.toStr(activity.getJwskrMap().get("shzh")));
        params.put("jwhtdjbh", WdsbUtils.toStr(activity.getHtxxMap().get("bh")));
        params.put("htxyhzfpzmc", WdsbUtils.toStr(activity.getHtxxMap().get("hthxymc")));
        params.put("htxyhzfpzbh", WdsbUtils.toStr(activity.getHtxxMap().get("hthm")));
        params.put("htxyhzfpzzje", WdsbUtils.toStr(activity.getZfmxMap().get("htxyhzfpzzje")));
        params.put("htxyhzfpzbz", WdsbUtils.toStr(activity.getZfmxMap().get("htxyhzfpzzfbz")));
        params.put("htxyhzfpzbzDm", WdsbUtils.toStr(activity.getZfmxMap().get("hbmc")));
        params.put("yfje", WdsbUtils.toStr(activity.getZfmxMap().get("yfje")));
        params.put("yfbz", WdsbUtils.toStr(activity.getZfmxMap().get("hbmc")));
        params.put("bcfhje", WdsbUtils.toStr(activity.getZfmxMap().get("bcfhje")));
        params.put("bcfhbz", WdsbUtils.toStr(activity.getZfmxMap().get("hbmc")));
        params.put("fhrq", WdsbUtils.toStr(activity.getZfmxMap().get("yjfhrq")));
        params.put("htzxqxq", WdsbUtils.toStr(activity.getHtxxMap().get("htzxqxq")));
        params.put("htzxqxz", WdsbUtils.toStr(activity.getHtxxMap().get("htzxqxz")));
        params.put("jbr", WdsbUtils.getJbr());
        params.put("jbrq", activity.getServerTime());
        params.put("blrysfzjlx", "");
        params.put("blrysfzjhm", "");
        params.put("bar", "");
        params.put("barq", "");
        params.put("baswjg", nsrdjxx.getZgswjmc());

        Map<String, Object> pdfFarams = new HashMap<>();
        pdfFarams.put("formId", "051011003");
        pdfFarams.put("params", XmlUtils.mapToXml(params));

        loadPdf(pdfFarams);
    }

    /**
     * Shared by both paths. The response goes to PbUtils.showPdf with mode 3 for a saved
     * application and 1 for a draft, using sxid plus .pdf as the file name. sxid is read when the
     * response arrives, and in the draft path before the first save it may still be empty.
     */
    private void loadPdf(final Map<String, Object> pdfFarams) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invoke("D1004", pdfFarams,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(Object data) {
                        if (fromWdysq) {
                            PbUtils.showPdf(data, 3, sxid + ".pdf", mActivity, pdfView);
                        } else {
                            PbUtils.showPdf(data, 1, sxid + ".pdf", mActivity, pdfView);
                        }
                        AnimDialogHelper.dismiss();
                        // In the saved-application path the button is hidden, so enabling it there
                        // has no visible effect.
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error, String errorMessage) {
                        super.onError(error, errorMessage);
                        // The button is enabled on error too, so a draft can still be saved when
                        // its preview failed to load.
                        submitButton.setEnabled(true);
                    }
                });
    }
}
