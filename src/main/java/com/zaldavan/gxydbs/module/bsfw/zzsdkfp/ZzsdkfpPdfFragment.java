/*
 * Builds a PDF preview of an invoice application and saves it as a pre-application. With an "sxid"
 * argument the preview XML comes from the form maps held statically on ZzsdkfpActivity. Without
 * it, a saved record is fetched by item id from service D6666, four code tables are loaded, and
 * the preview is rebuilt from the saved maps. Both builders hand their XML to uploadPdf, which
 * sends it to service D1004 and renders the reply into pdfView. Saving sends buildClmxXml's
 * message, which reuses taxRate and the taxAmount set while building the new-application preview,
 * so that preview has to be built before the save.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkfp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two callback interfaces receive the outcome of the post made in saveFpYjdd. Both handlers at
 * the end of the class are empty, so that post's result is not acted on.
 */
public class ZzsdkfpPdfFragment extends PdfBaseFragment implements CallBackAddress,
        CallBackError {

    /**
     * 企业信息
     */
    Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * 当前用户信息
     */
    User user = GlobalVar.getInstance().getUser_2();

    /**
     * Set from "sxid" on the new-application path or from "wdysq_sxid" on the draft path. It is
     * sent as both lcslid and sxid in the save message, and it names the rendered PDF file.
     */
    String itemId = "";

    /**
     * These three codes are written into the save message and also into the map passed to
     * WdysqFlzlUpActivity after a successful save, so both places always carry the same values.
     */
    String acceptItemCode = "SLSXA021011008";
    String flowItemCode = "LCSXA021011016";
    String taxDocCode = "BDA0210286";
    Boolean fromDraft = false;

    /**
     * On the sxid path these fields point at the very map objects ZzsdkfpActivity.FKFXX and SKFXX.
     * On the draft path they are replaced by the saved fpdkZzsptfpVO and fpdkSqVO maps.
     */
    Map<String, Object> payerInfo;
    Map<String, Object> payeeInfo;

    List<Map<String, Object>> extraList = new ArrayList<Map<String, Object>>();
    /**
     * Filled only on the draft path from the saved row grid. It stays empty when the saved record
     * has no grid, and the preview then has no rows and sums an empty list.
     */
    List<Map<String, Object>> lineItems = new ArrayList<Map<String, Object>>();
    /**
     * Stays empty until the draft load sets it from xgrq. Only the draft preview prints it, as
     * tbrq.
     */
    String updateDate = "";
    /**
     * These lists stay null until the loadCodeTables callback fills them. buildInvoiceXmlWithItems
     * looks up names in them, so it is only called from inside that callback.
     */
    private List<Map<String, Object>> bankCodeList;
    private List<Map<String, Object>> taxPeriodList;
    private List<Map<String, Object>> exemptTypeList;
    private List<Map<String, Object>> unitList;
    /**
     * Taken from the "yjxx" argument. When it is present, a successful save also posts it through
     * saveFpYjdd.
     */
    private Map<String, Object> reportInfo;

    /**
     * Stays "0" until buildInvoiceXml runs. buildClmxXml writes it into both ybsfe elements. The
     * submit button is only visible on the sxid path, and there buildInvoiceXml has already run in
     * loadContent.
     */
    private String taxAmount = "0";
    /**
     * These are defaults. Whenever arguments exist, loadContent overwrites both from SKFXX.
     */
    String taxRate = "0.01";
    String smallTaxpayerFlag = "Y";

    /**
     * Kept after loadContent because the save message and the post-save dialog still read "sxbt"
     * and "sxid" from it.
     */
    Bundle args;

    /**
     * Picks the tax rate, then chooses between building a preview from the live form and loading a
     * saved draft, and finally wires the submit button. With no arguments, neither branch runs and
     * the defaults stay in place.
     */
    @Override
    protected void loadContent() {
        mActivity.getmMy().setVisibility(View.GONE);
        try {
            if (getArguments() != null) {
                args = getArguments();

                // Appending "" turns a missing sfja1 into the text "null". So only the exact value
                // 是 selects 0.01 and Y, and anything else, including a missing value, selects 0.03
                // and N. The rate feeds both preview totals and the saved rows. The flag is saved
                // as yqjs.
                if ((ZzsdkfpActivity.SKFXX.get("sfja1") + "").equals("是")) {
                    taxRate = "0.01";
                    smallTaxpayerFlag = "Y";
                } else
                {
                    taxRate = "0.03";
                    smallTaxpayerFlag = "N";
                }

                // The cast assumes the serialized "yjxx" value is a map. A different type throws
                // ClassCastException, which the catch below swallows, and the rest of the setup is
                // then skipped.
                if (getArguments().getSerializable("yjxx") != null) {
                    reportInfo = (Map<String, Object>)getArguments().getSerializable("yjxx");
                }


                // The presence of "sxid" decides the mode. With it, the preview is built at once
                // from the static form maps. Without it, the screen shows a saved draft read-only:
                // the submit button is hidden and the data arrives asynchronously through
                // loadYspByItemId.
                if (args.containsKey("sxid")) {
                    itemId = args.getString("sxid");
                    payerInfo = ZzsdkfpActivity.FKFXX;
                    payeeInfo = ZzsdkfpActivity.SKFXX;
                    //填充模板xml
                    buildInvoiceXml(payerInfo, payeeInfo);
                } else {
                    fromDraft = true;
                    setTitle(args.getString("wdysq_ywmc"));
                    submitButton.setVisibility(View.GONE);
                    itemId = args.getString("wdysq_sxid");
                    loadYspByItemId(itemId);
                }

            }
            // The listener is attached on both paths, but on the draft path the button was hidden
            // above, so a save can only start from the sxid path.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestStoragePermission();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据事项ID加载预申请提交内容
     *
     * @param pItemId 税务事项ID
     */
    private void loadYspByItemId(final String pItemId) {
        // Shows a progress dialog, requests the saved XML data for the item from D6666, and on
        // success rebuilds payeeInfo, payerInfo and lineItems before loading the code tables the
        // preview needs.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> ps = new HashMap<String, Object>();
        // The item id is concatenated into the sxid element as it is, with no escaping.
        ps.put("s", "<sxid>" + pItemId + "</sxid>");
        ps.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invoke("D6666", ps,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(Object response) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> rsMap = (Map<String, Object>) response;
                        // The JSON round trip turns the response into plain nested maps and lists
                        // before DzswjYspXmlsjbVO is read.
                        Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) JSONUtils
                                .jsonToMap(JSONUtils.toJson(rsMap))
                                .get("DzswjYspXmlsjbVO");
                        // This must be set before buildInvoiceXmlWithItems runs, because that
                        // method prints it as tbrq.
                        updateDate = com.zaldavan.gxydbs.base.utils.DateUtils.formatDate(DzswjYspXmlsjbVO.get("xgrq"));
                        //获取其他所有信息
                        if (DzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                            // When yspzXmlsj is absent, nothing further happens: no code tables
                            // are loaded and no PDF is requested, while the progress dialog was
                            // already dismissed above.
                            Map<String, Object> yspzXmlsj = (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
                            if (yspzXmlsj.containsKey("zzsptfpFpdksbdVO") && yspzXmlsj.get("zzsptfpFpdksbdVO") != null) {
                                // Each block is read only when its key exists with a non-null
                                // value. A missing block leaves the field unchanged, and on this
                                // path that means null for payeeInfo and payerInfo.
                                Map<String, Object> initForm = (Map<String, Object>) yspzXmlsj.get("zzsptfpFpdksbdVO");
                                if (initForm.containsKey("fpdkSqVO") && initForm.get("fpdkSqVO") != null) {
                                    payeeInfo = (Map<String, Object>) initForm.get("fpdkSqVO");
                                }

                                if (initForm.containsKey("fpdkZzsptfpVO") && initForm.get("fpdkZzsptfpVO") != null) {
                                    payerInfo = (Map<String, Object>) initForm.get("fpdkZzsptfpVO");
                                }

                                if (initForm.containsKey("fpdkZzsptfpHlmxGrid") && initForm.get("fpdkZzsptfpHlmxGrid") != null) {
                                    Map<String, Object> fpdkZzsptfpHlmxGrid = (Map<String, Object>) initForm.get("fpdkZzsptfpHlmxGrid");
                                    // The rows are read under fpdkZzsptfpHlmxGridlb, the element
                                    // name buildLineItemsXml gives each row when saving.
                                    lineItems = JSONUtils.getList(fpdkZzsptfpHlmxGrid, "fpdkZzsptfpHlmxGridlb");
                                }
                            }
                            //加载DM
                            DMUtils.loadCodeTables(mActivity, new String[]{"dm_gy_yhhb", "dm_gy_nsqx",
                                            "dm_fp_dkfpjmslx","dm_gy_jldw "},
                                    new CallbackWithObjectHandler() {
                                        @Override
                                        public void onResult(Object obj) {
                                            // The unit table is requested and read under
                                            // "dm_gy_jldw " with its trailing space. The two key
                                            // strings must stay identical, or unitList is looked
                                            // up under a key that was never loaded.
                                            Map<String, Object> dm = (Map<String, Object>) obj;
                                            bankCodeList = DMUtils.getCodeList(dm, "dm_gy_yhhb");
                                            taxPeriodList = DMUtils.getCodeList(dm, "dm_gy_nsqx");
                                            exemptTypeList = DMUtils.getCodeList(dm, "dm_fp_dkfpjmslx");
                                            unitList = DMUtils.getCodeList(dm,"dm_gy_jldw ");
                                            // The preview is built only here, after all four lists
                                            // are filled, because its name lookups need them.
                                            buildInvoiceXmlWithItems(payerInfo, payeeInfo, lineItems);
                                        }
                                    });
                        }
                    }
                });


    }


    // 提交内容
    private void requestStoragePermission() {
        // The button is disabled first so that a second tap cannot send a duplicate save. It is
        // enabled again only in onError; after a success it stays disabled.
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // The whole message comes from buildClmxXml, which reads the static maps on
        // ZzsdkfpActivity at this moment. Edits made there after the preview was built are
        // therefore saved, even though the preview did not show them.
        postBody.put("s", buildClmxXml());
        RemoteServiceInvoker.invoke("D6666", postBody,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(Object response) {
                        // The flag is set before the dialog opens, so it is set whichever button
                        // the user presses.
                        WdysqFragment.isUpdata = "1";
                        // The post is only made when a "yjxx" argument was supplied, and its
                        // result is ignored.
                        if(reportInfo !=null)saveFpYjdd();
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity,
                                "保存成功，是否上传附列资料？如果您点击取消，请前往我的预申请进行后续操作",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();
                                        // The confirm button packs the item's identity and codes
                                        // into a SerializableMap under "ysqMap" and opens
                                        // WdysqFlzlUpActivity with that bundle.
                                        SerializableMap wdysqYsq = new SerializableMap();
                                        Map<String, Object> initialMap = new HashMap<>();
                                        // "sxbt" and "sxid" are present because a save can only
                                        // start on the sxid path.
                                        initialMap.put("sxbt", args.getString("sxbt"));
                                        initialMap.put("sxid", args.getString("sxid"));
                                        initialMap.put("slswsx_dm", acceptItemCode); // 受理税务事项代码
                                        initialMap.put("lcswsx_dm", flowItemCode); // 流程税务事项代码
                                        initialMap.put("dzbzdszlDm", taxDocCode); // 电子表证单书种类代码
                                        // The sftjysq, sfzrrzjsr, sfczzf and sfscpdf flags are
                                        // constants here, not derived from the form.
                                        initialMap.put("sftjysq", true);
                                        initialMap.put("sqrq",DateUtils.getCurrentDate());
                                        initialMap.put("sfzrrzjsr", true);
                                        initialMap.put("sfczzf", true);
                                        initialMap.put("sfscpdf", false);
                                        wdysqYsq.setMap(initialMap);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ysqMap", wdysqYsq);
                                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true,bundle);


                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();
                                        // The cancel button closes the whole activity, not just
                                        // this fragment.
                                        mActivity.finish();

                                    }
                                });

                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error, final String message) {
                        super.onError(error, message);
                        // Only a failed save enables the button again, so the user can retry.
                        submitButton.setEnabled(true);
                    }
                });

    }

    /**
     * Rebuilds the preview XML from a saved draft. It reads the saved field names (xhf*, ghf*, *Dm
     * codes) and turns codes into names through the loaded code tables. The totals are sums of the
     * saved rows' xse and se values, not recomputed from a rate.
     */
    private void buildInvoiceXmlWithItems(Map<String, Object> pPayerInfo,
                                          Map<String, Object> pPayeeInfo,
                                          List<Map<String, Object>> pLwList) {
        StringBuffer xmlDoc = new StringBuffer();
        // The form header is written only when the payee map has entries. nsrsbh and nsrmc come
        // from user when GlobalVar.isZrr() is true and from taxpayerRegInfo otherwise.
        if (pPayeeInfo != null && pPayeeInfo.size() > 0) {
            xmlDoc.append("<form>");
            //纳税人识别号
            xmlDoc.append("<nsrsbh>" + (GlobalVar.isZrr() ? user.getNsrsbh() : taxpayerRegInfo.getNsrsbh()) + "</nsrsbh>");
            //纳税人名称
            xmlDoc.append("<nsrmc>" + (GlobalVar.isZrr() ? user.getNsrmc() : taxpayerRegInfo.getNsrmc()) + "</nsrmc>");
            if (pPayeeInfo.containsKey("fwzldz") && pPayeeInfo.get("fwzldz") != null) {
                xmlDoc.append("<fwzldz>" + pPayeeInfo.get("fwzldz").toString() + "</fwzldz>");
            }
            // The contact number is taken from the payer map's xhflxdh, the key buildClmxXml saves
            // the payee's skflxdh under.
            if (pPayerInfo.containsKey("xhflxdh") && pPayerInfo.get("xhflxdh") != null) {
                xmlDoc.append("<lxdh>" + pPayerInfo.get("xhflxdh").toString() + "</lxdh>");
            }
            if (pPayeeInfo.containsKey("qxq") && pPayeeInfo.get("qxq") != null) {
                // Only the first seven characters of qxq and qxz are printed. A value shorter than
                // seven characters throws StringIndexOutOfBoundsException here.
                xmlDoc.append("<zlyfq>" + pPayeeInfo.get("qxq").toString().substring(0, 7) + "</zlyfq>");
            }
            if (pPayeeInfo.containsKey("qxz") && pPayeeInfo.get("qxz") != null) {
                xmlDoc.append("<zlyfz>" + pPayeeInfo.get("qxz").toString().substring(0, 7) + "</zlyfz>");
            }
//                    售出方地址
            xmlDoc.append("<skfdz>" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("xhfdz")) + "</skfdz>");
//                    经办人
            xmlDoc.append("<jbr>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("sqrxm")) + "</jbr>");
//                    售出方银行行别
            xmlDoc.append("<skfyhhb>" + YsqjmUtils.getNameByCode(bankCodeList, (String) pPayerInfo.get("xhfkhyhDm")) + "</skfyhhb>");
//                    售出方银行营业网点
            xmlDoc.append("<skfyhyywd>" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("xhfyhyywdmc")) + "</skfyhyywd>");
//                    售出方银行账号
            xmlDoc.append("<skfyhzh>" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("xhfyhzh")) + "</skfyhzh>");
            // The invoice-type text is fixed, whatever the saved data says.
            xmlDoc.append("<dkfplx>依法不需要办理税务登记证的纳税人</dkfplx>");
            xmlDoc.append("<kpfs>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("kpfs")) + "</kpfs>");
            // jmslx and nsqx are names looked up from their saved codes in exemptTypeList and
            // taxPeriodList. kpfs and jmyy are printed as saved.
            xmlDoc.append("<jmslx>" + YsqjmUtils.getNameByCode(exemptTypeList, (String) pPayeeInfo.get("jmslxDm")) + "</jmslx>");
            xmlDoc.append("<jmyy>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jmyy")) + "</jmyy>");
            xmlDoc.append("<nsqx>" + YsqjmUtils.getNameByCode(taxPeriodList, (String) pPayeeInfo.get("nsqxDm")) + "</nsqx>");
            if(pPayeeInfo.containsKey("sfzczf") && pPayeeInfo.get("sfzczf") != null) {
                // Saved "Y" prints 是. Any other value prints 否. A missing key prints no element at
                // all.
                xmlDoc.append("<sfczzf>" + (pPayeeInfo.get("sfzczf").toString().equals("Y")?"是":"否") + "</sfczzf>");
            }
            if(pPayeeInfo.containsKey("zjsrsfft") && pPayeeInfo.get("zjsrsfft") != null) {
                xmlDoc.append("<zjsfft>" + (pPayeeInfo.get("zjsrsfft").toString().equals("Y")?"是":"否") + "</zjsfft>");
            }

            // Exactly one of zrr or nsr gets the check mark, following GlobalVar.isZrr().
            if (GlobalVar.isZrr()) {
                xmlDoc.append("<zrr>√</zrr>");
            } else {
                xmlDoc.append("<nsr>√</nsr>");
            }
            // An empty or missing exemption code ticks jmf. Any non-empty code ticks jms.
            if (FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jmslxDm")).equals("")) {
                xmlDoc.append("<jmf>√</jmf>");
            } else {
                xmlDoc.append("<jms>√</jms>");
            }
            // The ptfp and yddkf boxes are ticked on every preview.
            xmlDoc.append("<ptfp>√</ptfp>");
            xmlDoc.append("<yddkf>√</yddkf>");

        }
        // 填充发票信息
        if (pPayerInfo != null && pPayerInfo.size() > 0) {
            // Each ghf* value from the saved payer map is printed only when present and non-null,
            // except bz, which is always written through toText.
            if (pPayerInfo.containsKey("ghfnsrsbh") && pPayerInfo.get("ghfnsrsbh") != null) {
                xmlDoc.append("<fkfnsrsbh>" + pPayerInfo.get("ghfnsrsbh") + "</fkfnsrsbh>");
            }
            if (pPayerInfo.containsKey("ghfnsrmc") && pPayerInfo.get("ghfnsrmc") != null) {
                xmlDoc.append("<fkfnsrmc>" + pPayerInfo.get("ghfnsrmc") + "</fkfnsrmc>");
            }
//                    纳税人地址
            if (pPayerInfo.containsKey("ghfdz") && pPayerInfo.get("ghfdz") != null) {
                xmlDoc.append("<nsrdz>" + pPayerInfo.get("ghfdz") + "</nsrdz>");
            }
            if (pPayerInfo.containsKey("ghflxdh") && pPayerInfo.get("ghflxdh") != null) {
                xmlDoc.append("<dh>" + pPayerInfo.get("ghflxdh") + "</dh>");
            }
//                    银行营业网点
            if (pPayerInfo.containsKey("ghfyhyywdmc") && pPayerInfo.get("ghfyhyywdmc") != null) {
                xmlDoc.append("<fkfyhyywd>" + pPayerInfo.get("ghfyhyywdmc") + "</fkfyhyywd>");
            }
//                    银行账号
            if (pPayerInfo.containsKey("ghfyhzh") && pPayerInfo.get("ghfyhzh") != null) {
                xmlDoc.append("<zh>" + pPayerInfo.get("ghfyhzh") + "</zh>");
            }
//                    开户银行
            if (pPayerInfo.containsKey("ghfkhyhDm") && pPayerInfo.get("ghfkhyhDm") != null) {
                // The bank name comes from bankCodeList by the saved ghfkhyhDm code.
                xmlDoc.append("<khyh>" + YsqjmUtils.getNameByCode(bankCodeList, (String) pPayerInfo.get("ghfkhyhDm")) + "</khyh>");
            }
//                    备注
            xmlDoc.append("<bz>" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("bz")) + "</bz>");


        }

//                填写日期
        xmlDoc.append("<tbrq>" + updateDate + "</tbrq>");
//                减免税额
        xmlDoc.append("<jmse>0.00</jmse>");
//                合计
        xmlDoc.append("<jshjxx>" + FwjgxxUtils.getInstance().toText(NumberUtils.format((Object) FwjgxxUtils.getInstance().sumField(pLwList, "xse"))) + "</jshjxx>");
//                合计大写
        Double amt = Double.valueOf(NumberUtils.format((Object) FwjgxxUtils.getInstance().sumField(pLwList, "xse")));
        // amt is the formatted sum of the rows' xse parsed back to a number, and toCapitalAmount
        // prints the same total as jshjxx in its capital form. For rows with xse 505 and 303,
        // jshjxx is the formatted 808. ybse is the sum of the saved se values.
        xmlDoc.append("<jshjdx>" + FwjgxxUtils.getInstance().toCapitalAmount(amt.doubleValue()) + "</jshjdx>");
//                应缴税额
        xmlDoc.append("<ybse>" + FwjgxxUtils.getInstance().toText(NumberUtils.format((Object) FwjgxxUtils.getInstance().sumField(pLwList, "se"))) + "</ybse>");

        // The form closes here, before the grid opens, whether or not the opening tag was written
        // above.
        xmlDoc.append("</form>");
        xmlDoc.append("<grid>");
        // A null or empty row list leaves an empty grid element.
        if (pLwList != null && pLwList.size() > 0) {
            for (int i = 0; i < pLwList.size(); i++) {
                Map<String, Object> tempMap = pLwList.get(i);
                xmlDoc.append("<gridlb>");
                // For a name holding a hyphen, hwlwmc prints only the piece after the first
                // hyphen, up to the next one: "A-B-C" gives "B". A name without a hyphen gets no
                // hwlwmc element, while hwlwlb below carries the full name.
                if (FwjgxxUtils.getInstance().toText(tempMap.get("hwlwmc")).contains("-")) {
                    xmlDoc.append("<hwlwmc" + (i + 1) + ">" + FwjgxxUtils.getInstance().toText(tempMap.get("hwlwmc")).split("-")[1] + "</hwlwmc" + (i + 1) + ">");
                }
                // Every grid tag gets the 1-based row number appended, so the second row writes
                // hwlwlb2.
                xmlDoc.append("<hwlwlb" + (i + 1) + ">" + FwjgxxUtils.getInstance().toText(tempMap.get("hwlwmc")) + "</hwlwlb" + (i + 1) + ">");

                if (tempMap.containsKey("ggxh") && tempMap.get("ggxh") != null) {
                    xmlDoc.append("<gg" + (i + 1) + ">" + tempMap.get("ggxh") + "</gg" + (i + 1) + ">");
                }
                if (tempMap.containsKey("dwslDm") && tempMap.get("dwslDm") != null) {
                    // The unit name is looked up in unitList by the saved dwslDm code.
                    xmlDoc.append("<jldw" + (i + 1) + ">" + YsqjmUtils.getNameByCode(unitList,(String) tempMap.get("dwslDm")) + "</jldw" + (i + 1) + ">");
                }
                if (tempMap.containsKey("hlsl") && tempMap.get("hlsl") != null) {
                    xmlDoc.append("<hwsl" + (i + 1) + ">" + tempMap.get("hlsl") + "</hwsl" + (i + 1) + ">");
                }
                if (tempMap.containsKey("hldj") && tempMap.get("hldj") != null) {
                    xmlDoc.append("<dj" + (i + 1) + ">" + tempMap.get("hldj") + "</dj" + (i + 1) + ">");
                }
                if (tempMap.containsKey("je") && tempMap.containsKey("je")) {
                    xmlDoc.append("<je" + (i + 1) + ">" + tempMap.get("je") + "</je" + (i + 1) + ">");
                }
                // The row rate follows the saved yqjs: "Y" prints 0.01, anything else prints 0.03.
                if ("Y".equals(FwjgxxUtils.getInstance().toText(pPayerInfo.get("yqjs")))) {
                    xmlDoc.append("<zsl" + (i + 1) + ">0.01</zsl" + (i + 1) + ">");
                } else {
                    xmlDoc.append("<zsl" + (i + 1) + ">0.03</zsl" + (i + 1) + ">");
                }
                xmlDoc.append("</gridlb>");

            }
        }
        xmlDoc.append("</grid>");
        // Both preview builders send the same formId, so the saved draft and the new application
        // are printed with the same template.
        Map<String, Object> requestBody = new HashMap<String, Object>();
        requestBody.put("params", xmlDoc.toString());
        requestBody.put("formId", "ZJSRDKZZSPTFP201903190002");

        uploadPdf(requestBody);
    }

    /**
     * 根据填充打印XML
     *
     * @param pPayerInfo 付款方信息
     * @param pPayeeInfo 收款方信息
     */
    private void buildInvoiceXml(Map<String, Object> pPayerInfo, Map<String, Object> pPayeeInfo) {
        // Builds the preview for a new application from the live form maps and the row list
        // ZzsdkfpActivity.LWHWXXLIST. The totals are computed here from taxRate. The same pass
        // stores taxAmount for the later save.
        StringBuffer xmlDoc = new StringBuffer();
        if (pPayeeInfo != null && pPayeeInfo.size() > 0) {
            xmlDoc.append("<form>");
            //纳税人识别号
            xmlDoc.append("<nsrsbh>" + (GlobalVar.isZrr() ? user.getNsrsbh() : taxpayerRegInfo.getNsrsbh()) + "</nsrsbh>");
            //纳税人名称
            xmlDoc.append("<nsrmc>" + (GlobalVar.isZrr() ? user.getNsrmc() : taxpayerRegInfo.getNsrmc()) + "</nsrmc>");
            // These keys are checked only for presence, so a key mapped to null throws
            // NullPointerException at toString. The zlyfq and zlyfz checks below also test the
            // value.
            if (pPayeeInfo.containsKey("fwzldz")) {
                xmlDoc.append("<fwzldz>" + pPayeeInfo.get("fwzldz").toString() + "</fwzldz>");
            }
            if (pPayeeInfo.containsKey("skflxdh")) {
                xmlDoc.append("<lxdh>" + pPayeeInfo.get("skflxdh").toString() + "</lxdh>");
            }
            if (pPayeeInfo.containsKey("xzqh")) {
                xmlDoc.append("<xzqh>" + pPayeeInfo.get("xzqh").toString() + "</xzqh>");
            }
            if (pPayeeInfo.containsKey("jdxz")) {
                xmlDoc.append("<jdxz>" + pPayeeInfo.get("jdxz").toString() + "</jdxz>");
            }
            if (pPayeeInfo.containsKey("zgsws")) {
                xmlDoc.append("<zgsws>" + pPayeeInfo.get("zgsws").toString() + "</zgsws>");
            }
            if (pPayeeInfo.containsKey("zlyfq") && pPayeeInfo.get("zlyfq") != null) {
                xmlDoc.append("<zlyfq>" + pPayeeInfo.get("zlyfq").toString() + "</zlyfq>");
            }
            if (pPayeeInfo.containsKey("zlyfz") && pPayeeInfo.get("zlyfz") != null) {
                xmlDoc.append("<zlyfz>" + pPayeeInfo.get("zlyfz").toString() + "</zlyfz>");
            }
//                    经办人
            xmlDoc.append("<jbr>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jbr")) + "</jbr>");
//                    售出方地址
            xmlDoc.append("<skfdz>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("dz")) + "</skfdz>");
//                    售出方银行行别
            xmlDoc.append("<skfyhhb>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("yhhb")) + "</skfyhhb>");
//                    售出方银行营业网点
            xmlDoc.append("<skfyhyywd>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("khyh")) + "</skfyhyywd>");
//                    售出方银行账号
            xmlDoc.append("<skfyhzh>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zh")) + "</skfyhzh>");

            // The billing mode comes from the payer map's kplxDm: "01" prints 正常代开, and anything
            // else, including a missing value, prints 差额征税代开.
            if (FwjgxxUtils.getInstance().toText(pPayerInfo.get("kplxDm")).equals("01")) {
                xmlDoc.append("<kpfs>正常代开</kpfs>");
            } else {
                xmlDoc.append("<kpfs>差额征税代开</kpfs>");
            }
            xmlDoc.append("<dkfplx>依法不需要办理税务登记证的纳税人</dkfplx>");
            xmlDoc.append("<jmslx>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jmslx")) + "</jmslx>");
            xmlDoc.append("<jmyy>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jmyy")) + "</jmyy>");
            xmlDoc.append("<nsqx>" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("nsqx")) + "</nsqx>");

            // The application date is ZzsdkfpActivity.netTime, not the device date.
            xmlDoc.append("<sqrq>" + ZzsdkfpActivity.netTime + "</sqrq>");
            // The checkbox values are compared with 是. Any other value prints 否.
            if (pPayeeInfo.containsKey("cb_sfczfw")) {
                xmlDoc.append("<sfczzf>" + (pPayeeInfo.get("cb_sfczfw").toString().equals("是") ? "是" : "否") + "</sfczzf>");
            }
            if (pPayeeInfo.containsKey("cb_zjsfft")) {
                xmlDoc.append("<zjsfft>" + (pPayeeInfo.get("cb_zjsfft").toString().equals("是") ? "是" : "否") + "</zjsfft>");
            }
            if (GlobalVar.isZrr()) {
                xmlDoc.append("<zrr>√</zrr>");
            } else {
                xmlDoc.append("<nsr>√</nsr>");
            }
            if (FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jmslx")).equals("")) {
                xmlDoc.append("<jmf>√</jmf>");
            } else {
                xmlDoc.append("<jms>√</jms>");
            }
            xmlDoc.append("<ptfp>√</ptfp>");
            xmlDoc.append("<yddkf>√</yddkf>");

        }
        if (pPayerInfo != null && pPayerInfo.size() > 0) {
            if (pPayerInfo.containsKey("nsrsbh") && pPayerInfo.get("nsrsbh") != null) {
                xmlDoc.append("<fkfnsrsbh>" + pPayerInfo.get("nsrsbh") + "</fkfnsrsbh>");
            }
            if (pPayerInfo.containsKey("nsrmc")) {
                xmlDoc.append("<fkfnsrmc>" + pPayerInfo.get("nsrmc") + "</fkfnsrmc>");
            }
//                    纳税人地址
            if (pPayerInfo.containsKey("dz") && pPayerInfo.get("dz") != null) {
                xmlDoc.append("<nsrdz>" + pPayerInfo.get("dz") + "</nsrdz>");
            }
            if (pPayerInfo.containsKey("lxdh") && pPayerInfo.get("lxdh") != null) {
                xmlDoc.append("<dh>" + pPayerInfo.get("lxdh") + "</dh>");
            }
//                    开户银行
            if (pPayerInfo.containsKey("khyh") && pPayerInfo.get("khyh") != null) {
                xmlDoc.append("<khyh>" + pPayerInfo.get("yhhb") + "</khyh>");
            }
//                    银行账号
            if (pPayerInfo.containsKey("zh") && pPayerInfo.get("zh") != null) {
                xmlDoc.append("<zh>" + pPayerInfo.get("zh") + "</zh>");
            }
//                   银行营业网点
            xmlDoc.append("<fkfyhyywd>" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("khyh")) + "</fkfyhyywd>");

//                    备注
            xmlDoc.append("<bz>" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("bz")) + "</bz>");

        }
        // SKFXX must hold kpfsdm, or equals throws NullPointerException. For "01" the totals are
        // rate-based: with fpkjje rows 600 and 400 at 0.03, ybse is 1000 × 0.03 = 30 and jshjxx is
        // 1000 × 1.03 = 1030. jshjdx prints the same product in capital form.
        if (ZzsdkfpActivity.SKFXX.get("kpfsdm").equals("01")) {
            xmlDoc.append("<ybse>" + NumberUtils.format(NumberUtils.multiply(FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"), taxRate)) + "</ybse>");

            xmlDoc.append("<jshjxx>" +
                    NumberUtils.format(
                            NumberUtils.multiply(
                                    FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"),
                                    NumberUtils.add(1, taxRate))) + "</jshjxx>");
//                合计大写
            xmlDoc.append("<jshjdx>" +
                    FwjgxxUtils.getInstance().toCapitalAmount(
                            NumberUtils.multiply(
                                    FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"), NumberUtils.add(1,taxRate)).doubleValue()) + "</jshjdx>");
            // With kpfsdm "01", taxAmount holds the same value as jshjxx, 1030 in the example
            // above.
            taxAmount = NumberUtils.format(NumberUtils.multiply(FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"),
                    NumberUtils.add(1, taxRate)+""));
        }else{
            // For any other kpfsdm, taxAmount and ybse are the hsxse sum minus the fpkjje sum, and
            // jshjxx is the hsxse sum. For hsxse 1100 and fpkjje 1000 that gives 100 and 1100.
            taxAmount = NumberUtils.format(NumberUtils.subtract((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse"),(Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje")));
            xmlDoc.append("<ybse>" + NumberUtils.format(NumberUtils.subtract((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse"),(Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"))) + "</ybse>");

            xmlDoc.append("<jshjxx>" + NumberUtils.format((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse")) + "</jshjxx>");
//                合计大写
            Double amt = Double.valueOf(NumberUtils.format((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse")));
            xmlDoc.append("<jshjdx>" + FwjgxxUtils.getInstance().toCapitalAmount(amt.doubleValue()) + "</jshjdx>");
        }
        // The exemption amount is always printed as 0.00.
        xmlDoc.append("<jmse>0.00</jmse>");
        xmlDoc.append("</form>");
        xmlDoc.append("<grid>");
        Map<String, Object> map;
        // The rows come straight from LWHWXXLIST, not from lineItems, which this path leaves
        // empty.
        for (int i = 0; i < ZzsdkfpActivity.LWHWXXLIST.size(); i++) {
            map = ZzsdkfpActivity.LWHWXXLIST.get(i);
            xmlDoc.append("<gridlb>");
            xmlDoc.append("<hwlwmc" + (i + 1) + ">" + FwjgxxUtils.getInstance().toText(map.get("hwlwmc")) + "</hwlwmc" + (i + 1) + ">");
            xmlDoc.append("<hwlwlb" + (i + 1) + ">" + FwjgxxUtils.getInstance().toText(map.get("hwlwlb")) + "</hwlwlb" + (i + 1) + ">");

            if (map.containsKey("ggxh") && map.get("ggxh") != null) {
                xmlDoc.append("<gg" + (i + 1) + ">" + map.get("ggxh") + "</gg" + (i + 1) + ">");
            }
            if (map.containsKey("jldw") && map.get("jldw") != null) {
                xmlDoc.append("<jldw" + (i + 1) + ">" + map.get("jldw") + "</jldw" + (i + 1) + ">");
            }
            if (map.containsKey("sl") && map.get("sl") != null) {
                xmlDoc.append("<hwsl" + (i + 1) + ">" + map.get("sl") + "</hwsl" + (i + 1) + ">");
            }
            if (map.containsKey("dj") && map.get("dj") != null) {
                xmlDoc.append("<dj" + (i + 1) + ">" + map.get("dj") + "</dj" + (i + 1) + ">");
            }
            if (map.containsKey("fpkjje") && map.get("fpkjje") != null) {
                // je prints the row's fpkjje, the amount the totals above are summed from.
                xmlDoc.append("<je" + (i + 1) + ">" + map.get("fpkjje") + "</je" + (i + 1) + ">");
            }
            // Every row prints the single rate chosen in loadContent. Its tax follows
            // buildLineItemsXml: fpkjje × taxRate for kpfsdm "01", otherwise hsxse − fpkjje.
            xmlDoc.append("<zsl" + (i + 1) + ">" + taxRate + "</zsl" + (i + 1) + ">");
            // Each row's se is computed from that row alone. With kpfsdm "01", fpkjje 600 at 0.03
            // prints 18. Otherwise hsxse 650 minus fpkjje 600 prints 50. fpkjje is read without a
            // null check here, so every row must carry it, even though the je element above is
            // guarded.
            xmlDoc.append("<se" + (i + 1) + ">" + (ZzsdkfpActivity.SKFXX.get("kpfsdm").equals("01")
                    ? NumberUtils.format(Double.parseDouble(map.get("fpkjje").toString()) * Double.parseDouble(taxRate))
                    : NumberUtils.format(NumberUtils.subtract(FwjgxxUtils.getInstance().toText(map.get("hsxse")), map.get("fpkjje").toString()))) + "</se" + (i + 1) + ">");
            xmlDoc.append("</gridlb>");
        }

        xmlDoc.append("</grid>");
        Map<String, Object> requestBody = new HashMap<String, Object>();
        requestBody.put("params", xmlDoc.toString());
        requestBody.put("formId", "ZJSRDKZZSPTFP201903190002");

        uploadPdf(requestBody);
    }

    // 组装保存预申请事项的报文
    private String buildClmxXml() {
        // Builds the save message. The outer DzswjYspSxVO part is plain XML. The whole taxML
        // document inside <request> is entity-escaped (&lt; &gt;), so it travels as the text of
        // that one element. Anything appended inside request, including the output of both row
        // builders, must stay escaped in the same way.
        Map<String, Object> pPayerInfo = ZzsdkfpActivity.FKFXX;
        // All inputs are read from ZzsdkfpActivity's static state at call time. HWYSXX and
        // HWYSXXLIST feed only the two freight blocks near the end.
        Map<String, Object> pPayeeInfo = ZzsdkfpActivity.SKFXX;
        Map<String, Object> pHwyXX = ZzsdkfpActivity.HWYSXX;
        List<Map<String, Object>> pLwList = ZzsdkfpActivity.LWHWXXLIST;
        List<Map<String, Object>> pClmxList = ZzsdkfpActivity.HWYSXXLIST;
        // jmslxDm is never reassigned, so it stays an empty string wherever it is used.
        String sfzjlxDm = "";
        String jmslxDm = "";
        String sfzczf = "";
        String jshjxx ="";
        // The total uses the same formula as the preview: with kpfsdm "01", fpkjje 1000 at 0.01
        // gives 1010, and otherwise it is the hsxse sum.
        if(ZzsdkfpActivity.SKFXX.get("kpfsdm").equals("01")){
            jshjxx = NumberUtils.format(NumberUtils.multiply(FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "fpkjje"),NumberUtils.add(1,taxRate)));
        }else{
            jshjxx = NumberUtils.format((Object) FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.LWHWXXLIST, "hsxse"));
        }

        // 是 maps to Y and anything else to N. When the key is absent, the value stays an empty
        // string.
        if (pPayeeInfo.containsKey("cb_zjsfft")) {
            sfzjlxDm = pPayeeInfo.get("cb_zjsfft").toString().equals("是") == true ? "Y" : "N";
        }
        if (pPayeeInfo.containsKey("cb_sfczfw")) {
            sfzczf = pPayeeInfo.get("cb_sfczfw").toString().equals("是") == true ? "Y" : "N";
        }
        // A payer value of 是 gives Y, and any other value gives N. When the key is absent, the
        // fallback is jmslxDm, which is empty here.
        String sflrhyxx = pPayerInfo.containsKey("sflrhyxx")
                ? (pPayerInfo.get("sflrhyxx").toString().equals("是") ? "Y" : "N") : jmslxDm;
        // The row XML is built before the message buffer, so a failure on a row, such as a missing
        // fpkjje, aborts before any part of the message is assembled.
        String HwpmdmList = buildLineItemsXml(pLwList);

        StringBuffer resXML = new StringBuffer();
        // The outer record is plain XML, and a newline follows each element. Most elements are
        // sent empty.
        resXML.append("<DzswjYspSxVO>");
        //xgrq
        resXML.append("<xgrq></xgrq>");
        resXML.append("\n");
        //lrrDm
        resXML.append("<lrrDm>"+PbUtils.getUserCode()+"</lrrDm>");
        resXML.append("\n");
        //yshryDm
        resXML.append("<yshryDm></yshryDm>");
        resXML.append("\n");
        //dzbzdszlDm
        resXML.append("<dzbzdszlDm>"+taxDocCode+"</dzbzdszlDm>");
        resXML.append("\n");
        //xtbm
        resXML.append("<xtbm>"+"DZSWJAPP"+"</xtbm>");
        resXML.append("\n");
        //ywyDm
        resXML.append("<ywyDm>"+"A13"+"</ywyDm>");
        resXML.append("\n");
        //lrrq
        resXML.append("<lrrq>"+ ZzsdkfpActivity.netTime+"</lrrq>");
        resXML.append("\n");
        //yshsj
        resXML.append("<yshsj></yshsj>");
        resXML.append("\n");
        //djxh
        resXML.append("<djxh>"+(GlobalVar.isZrr() ? user.getDjxh() : taxpayerRegInfo.getDjxh()) + "</djxh>");
        resXML.append("\n");
        //sxblztDm
        resXML.append("<sxblztDm></sxblztDm>");
        resXML.append("\n");
        //ysbtghzzlDm
        resXML.append("<ysbtghzzlDm></ysbtghzzlDm>");
        resXML.append("\n");
        //zgswskfjDm
        resXML.append("<zgswskfjDm>"+FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zgswsdm"))+"</zgswskfjDm>");
        resXML.append("\n");
        //nsrmc
        resXML.append("<nsrmc>"+(GlobalVar.isZrr() ? user.getNsrmc() : taxpayerRegInfo.getNsrmc()) + "</nsrmc>");
        resXML.append("\n");
        //lcslid
        resXML.append("<lcslid>"+itemId+"</lcslid>");
        resXML.append("\n");
        //slswsxDm
        resXML.append("<slswsxDm>"+acceptItemCode+"</slswsxDm>");
        resXML.append("\n");
        //sqlsh
        resXML.append("<sqlsh></sqlsh>");
        resXML.append("\n");
        //filename
        resXML.append("<filename></filename>");
        resXML.append("\n");
        //sxbt
        resXML.append("<sxbt>"+args.getString("sxbt")+"</sxbt>");
        resXML.append("\n");
        //slyj
        resXML.append("<slyj></slyj>");
        resXML.append("\n");
        //spjg
        resXML.append("<spjg></spjg>");
        resXML.append("\n");
        //xgrDm
        resXML.append("<xgrDm>"+PbUtils.getUserCode()+"</xgrDm>");
        resXML.append("\n");
        //cxbz
        resXML.append("<cxbz></cxbz>");
        resXML.append("\n");
        //lcswsxDm
        resXML.append("<lcswsxDm>"+flowItemCode+"</lcswsxDm>");
        resXML.append("\n");
        //xzqhszDm
        resXML.append("<xzqhszDm></xzqhszDm>");
        resXML.append("\n");
        //zgswjDm
        resXML.append("<zgswjDm>"+(GlobalVar.isZrr() ? FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zgswj_dm")): taxpayerRegInfo.getZgswjDm())+"</zgswjDm>");
        resXML.append("\n");
        //sjgsdq
        resXML.append("<sjgsdq></sjgsdq>");
        resXML.append("\n");
        //xybz
        resXML.append("<xybz></xybz>");
        resXML.append("\n");
        //nsrsbh
        resXML.append("<nsrsbh>"+(GlobalVar.isZrr() ? user.getNsrsbh() : taxpayerRegInfo.getNsrsbh()) +"</nsrsbh>");
        resXML.append("\n");
        //sxid
        resXML.append("<sxid>"+itemId+"</sxid>");
        resXML.append("\n");
        //scsxid
        resXML.append("<scsxid></scsxid>");
        resXML.append("\n");
        //url
        resXML.append("<url></url>");
        resXML.append("\n");
        //yhid
        resXML.append("<yhid></yhid>");
        resXML.append("\n");
        //wsbjqx
        resXML.append("<wsbjqx></wsbjqx>");
        resXML.append("\n");
        resXML.append("</DzswjYspSxVO>");

        resXML.append("<DzswjYspQtxxVO>\n");
        // The inner document starts with an escaped XML declaration and comment, followed by the
        // taxML root with its type, schema location and namespace attributes.
        resXML.append("<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGFP05204Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05204_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n");
        resXML.append("&lt;zzsptfpFpdksbdVO&gt;\n");
        resXML.append("&lt;fpdkSqVO&gt;\n");
        // kpje and dksqje both carry the raw, unformatted fpkjje sum, while both ybsfe elements
        // carry taxAmount. jmsbz is Y exactly when the payee's jmslxdm is non-empty. qxq and qxz
        // carry zlyfq and zlyfz unchanged, and the draft preview later trims them to seven
        // characters.
        resXML.append("&lt;zgswskfjDm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zgswsdm")) + "&lt;/zgswskfjDm&gt;\n" +
                "&lt;sjgsdq&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zgswsdm")) + "&lt;/sjgsdq&gt;\n" +
                "&lt;kjbz&gt;&lt;/kjbz&gt;\n" +
                "&lt;djxh&gt;" + (GlobalVar.isZrr() ? user.getDjxh() : taxpayerRegInfo.getDjxh()) + "&lt;/djxh&gt;\n" +
                "&lt;hyDm&gt;&lt;/hyDm&gt;\n" +
                "&lt;jdxzDm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jdxzdm")) + "&lt;/jdxzDm&gt;\n" +
                "&lt;pzxh&gt;&lt;/pzxh&gt;\n" +
                "&lt;kpje&gt;" + FwjgxxUtils.getInstance().sumField(pLwList, "fpkjje") + "&lt;/kpje&gt;\n" +
                "&lt;jmyy&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jmyy")) + "&lt;/jmyy&gt;\n" +
                "&lt;kplxDm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("dkfplxdm")) + "&lt;/kplxDm&gt;\n" +
                "&lt;zfrq1&gt;&lt;/zfrq1&gt;\n" +
                "&lt;sqrxm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jbr")) + "&lt;/sqrxm&gt;\n" +
                "&lt;lcslid&gt;" + itemId + "&lt;/lcslid&gt;\n" +
                "&lt;sqdhm&gt;&lt;/sqdhm&gt;\n" +
                "&lt;sqrq&gt;" + DateUtils.getCurrentDate() + "&lt;/sqrq&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;dkfplbDm&gt;" + "09" + "&lt;/dkfplbDm&gt;\n" +
                "&lt;lrrDm&gt;" + "lndzswj" + "&lt;/lrrDm&gt;\n" +
                "&lt;slswjgDm&gt;&lt;/slswjgDm&gt;\n" +
                "&lt;xzqhszDm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("xzqhdm")) + "&lt;/xzqhszDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;zfrDm&gt;&lt;/zfrDm&gt;\n" +
                "&lt;jmsbz&gt;" + (FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jmslxdm")).isEmpty() ? "N" : "Y") + "&lt;/jmsbz&gt;\n" +
                "&lt;ybsfe&gt;" + taxAmount + "&lt;/ybsfe&gt;\n" +
                "&lt;dksqje&gt;" + FwjgxxUtils.getInstance().sumField(pLwList, "fpkjje") + "&lt;/dksqje&gt;\n" +
                "&lt;sqdhm&gt;&lt;/sqdhm&gt;\n" +
                "&lt;zrrbz&gt;" + (GlobalVar.isZrr() == true ? "Y" : "N") + "&lt;/zrrbz&gt;\n" +
                "&lt;zfbz1&gt;&lt;/zfbz1&gt;\n" +
                "&lt;slrq&gt;" + DateUtils.getCurrentDate() + "&lt;/slrq&gt;\n" +
                "&lt;slrDm&gt;&lt;/slrDm&gt;\n" +
                "&lt;jmslxDm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jmslxdm")) + "&lt;/jmslxDm&gt;\n" +
                "&lt;jmsbz&gt;" + (FwjgxxUtils.getInstance().toText(pPayeeInfo.get("jmslxdm")).isEmpty() ? "N" : "Y") + "&lt;/jmsbz&gt;\n" +
                "&lt;fybh&gt;&lt;/fybh&gt;\n" +
                "&lt;fplxDm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("kpfsdm")) + "&lt;/fplxDm&gt;\n" +
                "&lt;zjsrsfft&gt;" + sfzjlxDm + "&lt;/zjsrsfft&gt;\n" +
                "&lt;qxq&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zlyfq")) + "&lt;/qxq&gt;\n" +
                "&lt;qxz&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zlyfz")) + "&lt;/qxz&gt;\n" +
                "&lt;sfzczf&gt;" + sfzczf + "&lt;/sfzczf&gt;\n" +
                "&lt;htbh&gt;&lt;/htbh&gt;\n" +
                "&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;\n" +
                "&lt;nsqxDm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("nsqxdm")) + "&lt;/nsqxDm&gt;\n" +
                "&lt;fwzldz&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("fwzldz")) + "&lt;/fwzldz&gt;\n" +
                "&lt;bz&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("bz")) + "&lt;/bz&gt;\n" +
                "&lt;/fpdkSqVO&gt;\n");
        // A single fixed row. skssqq and skssqz come from getPeriodRange applied to the current
        // date shifted by zero months, taking elements 0 and 1 of the returned array. hyDm is
        // empty when GlobalVar.isZrr() is true.
        resXML.append("&lt;fpdkSfmxGrid&gt;\n");
        resXML.append("&lt;fpdkSfmxGridlb&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;jsfyj&gt;&lt;/jsfyj&gt;\n" +
                "&lt;skssqz&gt;" + com.zaldavan.gxydbs.base.utils.DateUtils.getPeriodRange(DateUtils.addToDate(DateUtils.getCurrentDate(), Calendar.MONTH, 0), 0)[1] + "&lt;/skssqz&gt;\n" +
                "&lt;hyDm&gt;" + (GlobalVar.isZrr() ? "" : taxpayerRegInfo.getHyDm()) + "&lt;/hyDm&gt;\n" +
                "&lt;zszspmDm&gt;&lt;/zszspmDm&gt;\n" +
                "&lt;zfrq1&gt;&lt;/zfrq1&gt;\n" +
                "&lt;gldksquuid&gt;&lt;/gldksquuid&gt;\n" +
                "&lt;zszszmDm&gt;&lt;/zszszmDm&gt;\n" +
                "&lt;zszsxmDm&gt;&lt;/zszsxmDm&gt;\n" +
                "&lt;jmsfe&gt;&lt;/jmsfe&gt;\n" +
                "&lt;yjsfe&gt;&lt;/yjsfe&gt;\n" +
                "&lt;zszmDm&gt;&lt;/zszmDm&gt;\n" +
                "&lt;jmspjguuid&gt;&lt;/jmspjguuid&gt;\n" +
                "&lt;zsxmDm&gt;&lt;/zsxmDm&gt;\n" +
                "&lt;dkfplbDm&gt;" + "09" + "&lt;/dkfplbDm&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;sfmxuuid&gt;&lt;/sfmxuuid&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;sskcs&gt;&lt;/sskcs&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;zfrDm&gt;&lt;/zfrDm&gt;\n" +
                "&lt;ybsfe&gt;" + taxAmount + "&lt;/ybsfe&gt;\n" +
                "&lt;ynsfe&gt;&lt;/ynsfe&gt;\n" +
                "&lt;yxkcje&gt;&lt;/yxkcje&gt;\n" +
                "&lt;srze&gt;&lt;/srze&gt;\n" +
                "&lt;zspmDm&gt;101014000&lt;/zspmDm&gt;\n" +
                "&lt;zfbz1&gt;&lt;/zfbz1&gt;\n" +
                "&lt;sfl&gt;&lt;/sfl&gt;\n" +
                "&lt;skssqq&gt;" + com.zaldavan.gxydbs.base.utils.DateUtils.getPeriodRange(DateUtils.addToDate(DateUtils.getCurrentDate(), Calendar.MONTH, 0), 0)[0] + "&lt;/skssqq&gt;\n" +
                "&lt;jyxmDm&gt;&lt;/jyxmDm&gt;\n" +
                "&lt;nsqnyjse&gt;&lt;/nsqnyjse&gt;\n" +
                "&lt;sqdhm&gt;&lt;/sqdhm&gt;\n" +
                "&lt;tddjDm&gt;&lt;/tddjDm&gt;\n" +
                "&lt;zjsrsfft&gt;&lt;/zjsrsfft&gt;\n" +
                "&lt;qxq&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zlyfq")) + "&lt;/qxq&gt;\n" +
                "&lt;qxz&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zlyfz")) + "&lt;/qxz&gt;\n" +
                "&lt;bz&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("bz")) + "&lt;/bz&gt;\n" +
                "&lt;sfzczf&gt;" + sfzczf + "&lt;/sfzczf&gt;\n" +
                "&lt;jmje&gt;&lt;/jmje&gt;\n" +
                "&lt;/fpdkSfmxGridlb&gt;");
        resXML.append("&lt;/fpdkSfmxGrid&gt;\n");
        // One fixed row, with the same period source, hyDm choice and fixed codes as the grid
        // above.
        resXML.append("&lt;fpdkYsyskmxGrid&gt;\n");
        resXML.append("&lt;fpdkYsyskmxGridlb&gt;\n" +
                "&lt;wspzzg&gt;&lt;/wspzzg&gt;\n" +
                "&lt;wspzzlDm&gt;&lt;/wspzzlDm&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;skssqz&gt;" + com.zaldavan.gxydbs.base.utils.DateUtils.getPeriodRange(DateUtils.addToDate(DateUtils.getCurrentDate(), Calendar.MONTH, 0), 0)[0] + "&lt;/skssqz&gt;\n" +
                "&lt;hyDm&gt;" + (GlobalVar.isZrr() ? "" : taxpayerRegInfo.getHyDm()) + "&lt;/hyDm&gt;\n" +
                "&lt;zfrq1&gt;&lt;/zfrq1&gt;\n" +
                "&lt;gldksquuid&gt;&lt;/gldksquuid&gt;\n" +
                "&lt;bckcse&gt;&lt;/bckcse&gt;\n" +
                "&lt;zsxmDm&gt;&lt;/zsxmDm&gt;\n" +
                "&lt;dkfplbDm&gt;" + "09" + "&lt;/dkfplbDm&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;spuuid&gt;&lt;/spuuid&gt;\n" +
                "&lt;sfmxuuid&gt;&lt;/sfmxuuid&gt;\n" +
                "&lt;sksx&gt;&lt;/sksx&gt;\n" +
                "&lt;pmse&gt;&lt;/pmse&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;zspmDm&gt;101014000&lt;/zspmDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;zfrDm&gt;&lt;/zfrDm&gt;\n" +
                "&lt;ysyskmxuuid&gt;&lt;/ysyskmxuuid&gt;\n" +
                "&lt;skssqq&gt;" + com.zaldavan.gxydbs.base.utils.DateUtils.getPeriodRange(DateUtils.addToDate(DateUtils.getCurrentDate(), Calendar.MONTH, 0), 0)[0] + "&lt;/skssqq&gt;\n" +
                "&lt;zfbz1&gt;&lt;/zfbz1&gt;\n" +
                "&lt;wspzhm&gt;&lt;/wspzhm&gt;\n");
        resXML.append("&lt;/fpdkYsyskmxGridlb&gt;");
        resXML.append("&lt;/fpdkYsyskmxGrid&gt;\n");
        // Only zrrbz, zgswskfjDm and bz are filled in this block. The rest go empty.
        resXML.append("&lt;fpnsrRelationVO&gt;\n" +
                "&lt;djxh&gt;&lt;/djxh&gt;\n" +
                "&lt;nsrsbh&gt;&lt;/nsrsbh&gt;\n" +
                "&lt;nsrmc&gt;&lt;/nsrmc&gt;\n" +
                "&lt;zrrbz&gt;" + (GlobalVar.isZrr() == true ? "Y" : "N") + "&lt;/zrrbz&gt;\n" +
                "&lt;dz&gt;&lt;/dz&gt;\n" +
                "&lt;lxdh&gt;&lt;/lxdh&gt;\n" +
                "&lt;scjydzxzqhszDm&gt;&lt;/scjydzxzqhszDm&gt;\n" +
                "&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n" +
                "&lt;zgswskfjDm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zgswsdm")) + "&lt;/zgswskfjDm&gt;\n" +
                "&lt;kplxDm&gt;&lt;/kplxDm&gt;\n" +
                "&lt;bsfwtbz&gt;&lt;/bsfwtbz&gt;\n" +
                "&lt;jsbz&gt;&lt;/jsbz&gt;\n" +
                "&lt;djzclxDm&gt;&lt;/djzclxDm&gt;\n" +
                "&lt;yhzh&gt;&lt;/yhzh&gt;\n" +
                "&lt;yhyywdmc&gt;&lt;/yhyywdmc&gt;\n" +
                "&lt;bz&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("bz")) + "&lt;/bz&gt;\n" +
                "&lt;/fpnsrRelationVO&gt;\n");
        // xhfsfzjzlDm is the fixed code 201 when GlobalVar.isZrr() is true, and otherwise the
        // payee's sfzjlxdm. The xhf* fields come from the payee map and the ghf* fields from the
        // payer map. yqjs carries smallTaxpayerFlag, which the draft preview reads back to choose
        // each row's printed rate.
        resXML.append("&lt;fpdkZzsptfpVO&gt;\n" +
                "&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;\n" +
                "&lt;dksquuid&gt;&lt;/dksquuid&gt;\n" +
                "&lt;xhfsfzjzlDm&gt;" + (GlobalVar.isZrr() ? "201" : FwjgxxUtils.getInstance().toText(pPayeeInfo.get("sfzjlxdm"))) + "&lt;/xhfsfzjzlDm&gt;\n" +
                "&lt;xhfsfzjhm&gt;" + (GlobalVar.isZrr() ? user.getSfzjhm() : taxpayerRegInfo.getBsrsfzjhm()) + "&lt;/xhfsfzjhm&gt;\n" +
                "&lt;xhfdjxh&gt;" + (GlobalVar.isZrr() ? user.getDjxh() : taxpayerRegInfo.getDjxh()) + "&lt;/xhfdjxh&gt;\n" +
                "&lt;xhfnsrsbh&gt;" + (GlobalVar.isZrr() ? user.getNsrsbh() : taxpayerRegInfo.getNsrsbh()) + "&lt;/xhfnsrsbh&gt;\n" +
                "&lt;xhfnsrmc&gt;" + (GlobalVar.isZrr() ? user.getNsrmc() : taxpayerRegInfo.getNsrmc()) + "&lt;/xhfnsrmc&gt;\n" +
                "&lt;xhfkhyhDm&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("yhhbdm")) + "&lt;/xhfkhyhDm&gt;\n" +
                "&lt;xhfyhyywdmc&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("khyh")) + "&lt;/xhfyhyywdmc&gt;\n" +
                "&lt;xhfyhzh&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("zh")) + "&lt;/xhfyhzh&gt;\n" +
                "&lt;xhflxdh&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("skflxdh")) + "&lt;/xhflxdh&gt;\n" +
                "&lt;xhfdz&gt;" + FwjgxxUtils.getInstance().toText(pPayeeInfo.get("dz")) + "&lt;/xhfdz&gt;\n" +
                "&lt;lzfpdm&gt;&lt;/lzfpdm&gt;\n" +
                "&lt;ghfdjxh&gt;&lt;/ghfdjxh&gt;\n" +
                "&lt;ghfnsrsbh&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("nsrsbh")) + "&lt;/ghfnsrsbh&gt;\n" +
                "&lt;ghfnsrmc&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("nsrmc")) + "&lt;/ghfnsrmc&gt;\n" +
                "&lt;ghfsfzjzlDm&gt;&lt;/ghfsfzjzlDm&gt;\n" +
                "&lt;ghfsfzjhm&gt;&lt;/ghfsfzjhm&gt;\n" +
                "&lt;ghfkhyhDm&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("yhhbdm")) + "&lt;/ghfkhyhDm&gt;\n" +
                "&lt;ghfyhyywdmc&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("khyh")) + "&lt;/ghfyhyywdmc&gt;\n" +
                "&lt;ghfyhzh&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("zh")) + "&lt;/ghfyhzh&gt;\n" +
                "&lt;ghfdz&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("dz")) + "&lt;/ghfdz&gt;\n" +
                "&lt;ghflxdh&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("lxdh")) + "&lt;/ghflxdh&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;bz&gt;" + FwjgxxUtils.getInstance().toText(pPayerInfo.get("bz")) + "&lt;/bz&gt;\n" +
                "&lt;sflrhyxx&gt;" + sflrhyxx + "&lt;/sflrhyxx&gt;\n" +
                "&lt;yqjs&gt;" + smallTaxpayerFlag + "&lt;/yqjs&gt;\n" +
                "&lt;/fpdkZzsptfpVO&gt;\n");
        // The per-row XML built at the top of the method goes here. An empty row list leaves the
        // grid element empty.
        resXML.append("&lt;fpdkZzsptfpHlmxGrid&gt;\n");
        resXML.append(HwpmdmList);
        resXML.append("&lt;/fpdkZzsptfpHlmxGrid&gt;\n");
        // bz takes the HWYSXX bz, or the payer's bz when that one is empty. jshj carries the total
        // computed at the start of this method.
        resXML.append("&lt;fpdkHwyszzsfpysxxVO&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;jshj&gt;" + jshjxx + "&lt;/jshj&gt;" +
                "&lt;cbdw&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("cbdw")) + "&lt;/cbdw&gt;" +
                "&lt;ddd&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("ddd")) + "&lt;/ddd&gt;\n" +
                "&lt;hwysfpuuid&gt;&lt;/hwysfpuuid&gt;\n" +
                "&lt;bz&gt;" + (FwjgxxUtils.getInstance().toText(pHwyXX.get("bz")).isEmpty() ? FwjgxxUtils.getInstance().toText(pPayerInfo.get("bz")) : FwjgxxUtils.getInstance().toText(pHwyXX.get("bz"))) + "&lt;/bz&gt;\n" +
                "&lt;jyd&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("jyd")) + "&lt;/jyd&gt;\n" +
                "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                "&lt;jehj&gt;&lt;/jehj&gt;\n" +
                "&lt;hwysfpysxxuuid&gt;&lt;/hwysfpysxxuuid&gt;\n" +
                "&lt;yshwxx&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("yshwxx")) + "&lt;/yshwxx&gt;\n" +
                "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                "&lt;qyd&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("qyd")) + "&lt;/qyd&gt;\n" +
                "&lt;ccdwhj&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("cldwhj")) + "&lt;/ccdwhj&gt;\n" +
                "&lt;fhrnsrsbh&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("fhrnsrsbh")) + "&lt;/fhrnsrsbh&gt;" +
                "&lt;fhrmc&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("fhrnsrmc")) + "&lt;/fhrmc&gt;" +
                "&lt;shrnsrsbh&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("shrnsrsbh")) + "&lt;/shrnsrsbh&gt;" +
                "&lt;shrmc&gt;" + FwjgxxUtils.getInstance().toText(pHwyXX.get("shrnsrmc")) + "&lt;/shrmc&gt;" +
                "&lt;/fpdkHwyszzsfpysxxVO&gt;\n");
        // The one-argument overload writes one row per HWYSXXLIST entry.
        resXML.append("&lt;fpdkHwyszzsfpclmxGrid&gt;\n");
        resXML.append(buildClmxXml(pClmxList));
        resXML.append("&lt;/fpdkHwyszzsfpclmxGrid&gt;\n");
        // This closes the escaped taxML document and then the real request and DzswjYspQtxxVO
        // elements, so the outer XML stays well formed.
        resXML.append("&lt;/zzsptfpFpdksbdVO&gt;\n" +
                "&lt;/taxML&gt;\n" +
                "</request></DzswjYspQtxxVO>");
        return resXML.toString();
    }


    /**
     * Writes one escaped fpdkZzsptfpHlmxGridlb per row. With kpfsdm "01", fpkjje 500 at 0.01 gives
     * xse 505 and se 5. Otherwise hsxse 530 and fpkjje 500 give xse 530 and se 30. je always
     * carries the raw fpkjje, and slzsl carries taxRate.
     */
    private String buildLineItemsXml(List<Map<String, Object>> lwList) {
        // 循环货物行物信息
        StringBuilder xmlString = new StringBuilder();
        String fpkjje = "";
        String taxTotal = "";
        for (int i = 0; i < lwList.size(); i++) {
            // The kpfsdm test is repeated for every row, and it throws NullPointerException if
            // SKFXX has no kpfsdm.
            if (ZzsdkfpActivity.SKFXX.get("kpfsdm").equals("01")) {
                Double je = Double.parseDouble(lwList.get(i).get("fpkjje").toString());
                fpkjje = NumberUtils.format(Double.valueOf(je.doubleValue() * NumberUtils.add(1, taxRate).doubleValue()));
                taxTotal = NumberUtils.format(Double.valueOf(je.doubleValue() * Double.parseDouble(taxRate)));
            }else{
                fpkjje = FwjgxxUtils.getInstance().toText(lwList.get(i).get("hsxse"));
                taxTotal = NumberUtils.format(NumberUtils.subtract((Object) fpkjje, (Object) lwList.get(i).get("fpkjje").toString()));
            }


            // Rows are joined directly, with no separator between one closing tag and the next
            // opening tag.
            xmlString.append("&lt;fpdkZzsptfpHlmxGridlb&gt;\n" +
                    "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                    "&lt;hlsl&gt;" + FwjgxxUtils.getInstance().toText(lwList.get(i).get("sl")) + "&lt;/hlsl&gt;\n" +
                    "&lt;se&gt;" + taxTotal + "&lt;/se&gt;\n" +
                    "&lt;dwslDm&gt;" + FwjgxxUtils.getInstance().toText(lwList.get(i).get("jldwdm")) + "&lt;/dwslDm&gt;\n" +
                    "&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;\n" +
                    "&lt;slzsl&gt;" + taxRate + "&lt;/slzsl&gt;\n" +
                    "&lt;je&gt;" + FwjgxxUtils.getInstance().toText(lwList.get(i).get("fpkjje")) + "&lt;/je&gt;\n" +
                    "&lt;hldj&gt;" + FwjgxxUtils.getInstance().toText(lwList.get(i).get("dj")) + "&lt;/hldj&gt;\n" +
                    "&lt;lrrDm&gt;&lt;/lrrDm&gt;\n" +
                    "&lt;hwlwmc&gt;" + FwjgxxUtils.getInstance().toText(lwList.get(i).get("hwlwmc")) + "&lt;/hwlwmc&gt;\n" +
                    "&lt;xgrDm&gt;&lt;/xgrDm&gt;\n" +
                    "&lt;ggxh&gt;" + FwjgxxUtils.getInstance().toText(lwList.get(i).get("ggxh")) + "&lt;/ggxh&gt;\n" +
                    "&lt;zzsfpmxuuid&gt;&lt;/zzsfpmxuuid&gt;\n" +
                    "&lt;xse&gt;" + fpkjje + "&lt;/xse&gt;\n" +
                    "&lt;kce&gt;" + FwjgxxUtils.getInstance().toText(lwList.get(i).get("kce")) + "&lt;/kce&gt;\n" +
                    "&lt;/fpdkZzsptfpHlmxGridlb&gt;");
        }
        // An empty list returns an empty string.
        return xmlString.toString();
    }

    /**
     * Writes one escaped fpdkHwyszzsfpclmxGridlb per entry, filling cllxDm, clpzhm and cldw from
     * the entry's clzldm, clpzhm and cldw. An empty list returns an empty string.
     */
    private String buildClmxXml(List<Map<String, Object>> hwyList) {
        StringBuilder xmlString = new StringBuilder();
        for (int i = 0; i < hwyList.size(); i++) {
            xmlString.append("&lt;fpdkHwyszzsfpclmxGridlb&gt;");
            xmlString.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;" +
                    "&lt;cllxDm&gt;" + FwjgxxUtils.getInstance().toText(hwyList.get(i).get("clzldm")) + "&lt;/cllxDm&gt;" +
                    "&lt;dksqclmxuuid&gt;&lt;/dksqclmxuuid&gt;" +
                    "&lt;clpzhm&gt;" + FwjgxxUtils.getInstance().toText(hwyList.get(i).get("clpzhm")) + "&lt;/clpzhm&gt;" +
                    "&lt;cldw&gt;" + FwjgxxUtils.getInstance().toText(hwyList.get(i).get("cldw")) + "&lt;/cldw&gt;" +
                    "&lt;hwysfpuuid&gt;&lt;/hwysfpuuid&gt;" +
                    "&lt;lrrDm&gt;&lt;/lrrDm&gt;" +
                    "&lt;xgrDm&gt;&lt;/xgrDm&gt;");
            xmlString.append("&lt;/fpdkHwyszzsfpclmxGridlb&gt;");
        }
        return xmlString.toString();
    }


    /**
     * 调用加载PDF接口
     *
     * @param para 参数
     */

    @SuppressLint("WrongCall")
    private void uploadPdf(Map<String, Object> para) {
        // Shows a progress dialog, then posts the params XML and formId to D1004.
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invoke("D1004", para,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    @SuppressLint("WrongCall")
                    public void onSuccess(Object response) {
                        // The response goes to PbUtils.showPdf with itemId + ".pdf" as the file
                        // name and pdfView as the target. The dialog is dismissed afterwards.
                        PbUtils.showPdf(response, 1, itemId + ".pdf", mActivity, pdfView);
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error, final String message) {


                        // Only the base handler runs on error. This class adds no recovery or
                        // retry.
                        super.onError(error, message);
                    }
                });

    }

    /**
     * Posts reportInfo, converted to XML, as the single DzswjFpyjddxxVO model through
     * InternewPostGet, routed by the payee's zgswsdm. Both callbacks point back to this fragment.
     */
    private void saveFpYjdd() {

        List<String> modelList = new ArrayList<String>();
        modelList.add("DzswjFpyjddxxVO");

        List<String> modelData = new ArrayList<String>();
        // Each model name pairs with the data entry at the same index, so both lists hold exactly
        // one element.
        modelData.add(XmlUtils.mapToXml(reportInfo));
        InternewPostGet.postRequest(FwjgxxUtils.getInstance().toText(payeeInfo.get("zgswsdm")), getActivity(), modelList, modelData,
                "D6666",
                "SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX", "bccydz", this, this);
    }

    /**
     * Left empty, so a successful post changes nothing on screen.
     */
    @Override
    public void callBack(Map<String, Object> paramMap, String paramString) {
    }

    /**
     * Left empty as well, so a failed post is not reported to the user.
     */
    @Override
    public void callBackError(String paramString1, String paramString2) {
    }


}
