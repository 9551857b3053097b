/*
 * Builds a PDF preview of an invoice-issuing application and, for a new application, saves it to
 * the server. loadContent takes one of two paths. With an sxid argument, it renders the payer,
 * payee and goods maps held in ZjsrdkzpActivity's static fields through buildPdfXml. Without one,
 * loadSxData reloads a saved application by id, resolves code names asynchronously, and renders it
 * with buildPdfXmlWithGrid. Both builders pass an XML form string to requestPdf, which shows the
 * returned PDF in pdfView. Submitting calls saveApplication, which posts the payload from
 * buildSaveXml and, when mail details were passed in, follows it with saveFpyjdd.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CallBackAddress and CallBackError so that saveFpyjdd can pass this fragment to
 * InternewPostGet as both its result and its error callback.
 */
public class ZjsrdkzpPdfFragment extends PdfBaseFragment implements CallBackAddress,CallBackError {
    /**
     * Code tables filled inside loadSxData's loadCodeTables callback. buildPdfXmlWithGrid turns
     * bank category codes and unit codes into names through them. The sxid path never fills them
     * and never reads them.
     */
    private List<Map<String, Object>> yhhbList;
    private List<Map<String, Object>> jldwList;
    /**
     * Optional map taken from the yjxx argument. When it is non-null, a successful save also posts
     * it as XML through saveFpyjdd.
     */
    private Map<String, Object> yjxxMap;

    @Override
    protected void loadContent() {
        // Hides the host activity's getmMy view before either path starts loading.
        mActivity.getmMy().setVisibility(View.GONE);
        try{
            if (getArguments() != null) {
                args = getArguments();
                // Read before the branch so the map is set on both paths, although saveApplication
                // is reachable only on the sxid path, where the submit button stays visible.
                yjxxMap = (Map<String, Object>) getArguments().getSerializable("yjxx");
                if (args.containsKey("sxid")) {
                    processId = args.getString("sxid");
                    // These fields point at the activity's static maps themselves, so buildPdfXml,
                    // buildSaveXml and saveFpyjdd all see the same entries the activity filled in.
                    fkfInfo = ZjsrdkzpActivity.FKFXX ;
                    skfInfo = ZjsrdkzpActivity.SKFXX ;
                    lwhwInfo = ZjsrdkzpActivity.LWHWXX;
                    buildPdfXml(fkfInfo, skfInfo, lwhwInfo);
                } else {
                    // Reopened application: the title comes from the arguments and the submit
                    // button is hidden, so this path only previews. The maps arrive later, when
                    // loadSxData's callbacks complete.
                    fromWdysq = true;
                    setTitle(args.getString("wdysq_ywmc"));
                    submitButton.setVisibility(View.GONE);
                    processId = args.getString("wdysq_sxid");
                    loadSxData(processId);
                }
            }
            // 点击提交
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveApplication();
                }
            });
        }catch (Exception e){

            // Any exception thrown while reading the arguments or building the PDF on the sxid
            // path is printed and swallowed, which leaves the screen without a preview.
            e.printStackTrace();
        }
    }
    /**
     * Kept so that buildSaveXml and the post-save dialog can read sxbt and sxid. It is assigned
     * only when the fragment has arguments.
     */
    Bundle args;
    /**
     * Both are captured once, when the fragment is created. In every XML built here,
     * GlobalVar.isZrr() decides whether user or nsrdjxx supplies the taxpayer id, name and djxh.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    User user = GlobalVar.getInstance().getUser_2();

    /**
     * The application id. It is written as both lcslid and sxid in the save XML and also names the
     * PDF file, processId + ".pdf".
     */
    String processId = "";

    /**
     * On the sxid path these hold the activity's form-entry keys (nsrsbh, khyh, fpkjje, ...). On
     * the reopened path they hold the server's keys (ghfnsrsbh, xhfyhzh, qxq, ...), which is why
     * the two PDF builders read different key names.
     */
    Map<String, Object> fkfInfo;
    Map<String, Object> skfInfo;
    Map<String, Object> lwhwInfo;
    /**
     * Fixed item codes. They are written into the save XML and also handed to the attachment
     * upload screen after a successful save.
     */
    String acceptItemCode = "SLSXW021011006";
    String flowItemCode= "LCSXW021011001";
    String taxDocCode = "BDA0210069";
    Boolean fromWdysq = false;

    /**
     * Goods rows and fee-detail rows from a reloaded application. buildPdfXmlWithGrid reads only
     * the first goods row but writes out every fee row.
     */
    List<Map<String, Object>> hlmxList = new ArrayList<>();
    List<Map<String, Object>> sfmxList = new ArrayList<>();
    /**
     * Distinct code kinds gathered from the fee rows. Each non-empty list triggers one name lookup
     * in loadSxData.
     */
    List<String> zsxmCodes = new ArrayList<>();
    List<String> zspmCodes = new ArrayList<>();
    List<String> zszmCodes = new ArrayList<>();
    List<String> hyCodes = new ArrayList<>();
    /**
     * Lookup results. Each entry is matched on its code key and read through its text key. Each
     * list is replaced whenever its own query calls back.
     */
    List<Map<String, Object>> zsxmDmList = new ArrayList<>();
    List<Map<String, Object>> zspmDmList = new ArrayList<>();
    List<Map<String, Object>> zszmDmList = new ArrayList<>();
    List<Map<String, Object>> hyDmList = new ArrayList<>();
    /**
     * Computed in buildSaveXml and written into both ybsfe and dksqje of the request payload.
     */
    private String ybseTotal = "0";
    /**
     * Formatted xgrq of a reloaded application. It stays empty on the sxid path, which does not
     * print it.
     */
    String tbrq = "";
    /**
     * Fetches the saved XML data for sxid and unpacks it into the payee, payer, goods and fee
     * maps. It then loads bank and unit code tables and fills region, street and tax office names
     * onto the first goods row before rendering. The PDF is built only in the last callback of
     * that chain.
     */
    private void loadSxData(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);

        Map<String, Object> requestParams = new HashMap<String, Object>();
        // The service expects the id wrapped in an sxid element inside the s parameter.
        requestParams.put("s", "<sxid>" + sxid + "</sxid>");
        requestParams.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invoke("D6666", requestParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object returnObject) {
                AnimDialogHelper.dismiss();
                Map<String, Object> returnMap = (Map<String, Object>) returnObject;
                // The round trip through JSON turns the returned object into plain maps and lists,
                // which the casts below rely on.
                Map<String, Object> map = JSONUtils.jsonToMap(JSONUtils.toJson(returnMap));
                Map<String, Object> dzswjSxlcxxxVO = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
                tbrq = DateUtils.formatDate(dzswjSxlcxxxVO.get("xgrq"));
                // Without yspzXmlsj nothing further is loaded, so no PDF appears; the progress
                // dialog was already dismissed above.
                if (dzswjSxlcxxxVO.get("yspzXmlsj") != null) {
                    Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjSxlcxxxVO.get("yspzXmlsj");
                    if (yspzXmlsj.containsKey("fpzzszyfpdksbdVO") && yspzXmlsj.get("fpzzszyfpdksbdVO") != null) {
                        Map<String, Object> fpzzszyfpdksbdVO = (Map<String, Object>) yspzXmlsj.get("fpzzszyfpdksbdVO");
                        //收款方信息
                        if (fpzzszyfpdksbdVO.containsKey("fpdkSqVO") && fpzzszyfpdksbdVO.get("fpdkSqVO") != null) {
                            // The payee map comes from fpdkSqVO. It supplies fwzldz, qxq, qxz,
                            // sqrxm and the region codes.
                            skfInfo = (Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkSqVO");
                        }
                        //付款方信息
                        if(fpzzszyfpdksbdVO.containsKey("fpdkZzsfpVO") && fpzzszyfpdksbdVO.get("fpdkZzsfpVO") != null){
                            // fpdkZzsfpVO holds both buyer (ghf*) and seller (xhf*) fields.
                            // buildPdfXmlWithGrid therefore reads the payee's phone, address and
                            // bank details from this map as well.
                            fkfInfo = (Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpVO");
                        }
                        //商品信息
                        if(fpzzszyfpdksbdVO.containsKey("fpdkZzsfpHlmxGrid") && fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid") != null){
                            Map<String, Object> lwhwGrid = (Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid");
                            hlmxList = JSONUtils.getList(lwhwGrid,"fpdkZzsfpHlmxGridlb");

                            // Copies the payee's region, street and tax office codes onto the
                            // first goods row, so that fillNames below can write their names onto
                            // that row. skfInfo must already be set for these reads.
                            hlmxList.get(0).put("xzqhszDm",skfInfo.get("xzqhszDm"));
                            hlmxList.get(0).put("jdxzDm",skfInfo.get("jdxzDm"));
                            hlmxList.get(0).put("zgswskfjDm",skfInfo.get("zgswskfjDm"));
                        }
                        //收费明细信息
                        if(fpzzszyfpdksbdVO.containsKey("fpdkSfmxGrid") && fpzzszyfpdksbdVO.get("fpdkSfmxGrid") != null){
                            Map<String, Object> sfmxGrid = (Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkSfmxGrid");
                            sfmxList = JSONUtils.getList(sfmxGrid,"fpdkSfmxGridlb");

                            // One pass over the fee rows collects each present code into its list.
                            // A row missing a code simply adds nothing to that list.
                            if(sfmxList != null && sfmxList.size()>0){
                                for (int i = 0; i < sfmxList.size(); i++) {
                                    if (sfmxList.get(i).get("zsxmDm") != null) {
                                        zsxmCodes.add(sfmxList.get(i).get("zsxmDm").toString());
                                    }
                                    if (sfmxList.get(i).get("zspmDm") != null) {
                                        zspmCodes.add(sfmxList.get(i).get("zspmDm").toString());
                                    }
                                    if (sfmxList.get(i).get("zszmDm") != null) {
                                        zszmCodes.add(sfmxList.get(i).get("zszmDm").toString());
                                    }
                                    if (sfmxList.get(i).get("hyDm") != null) {
                                        hyCodes.add(sfmxList.get(i).get("hyDm").toString());
                                    }
                                }
                                // The four lookups run independently and only assign their result
                                // lists. Nothing waits for them before fillNames triggers
                                // rendering; a code with no match in its list prints as an empty
                                // name.
                                if (zsxmCodes != null && zsxmCodes.size() > 0) {
                                    DMUtils.queryDmByCodes(mActivity, "dm_gy_zsxm", "zsxm_dm", zsxmCodes, new CallbackWithObjectHandler() {
                                        @Override
                                        public void onResult(Object results) {
                                            zsxmDmList = (List<Map<String, Object>>) results;
                                        }

                                    });
                                }
                                if (zspmCodes != null && zspmCodes.size() > 0) {
                                    DMUtils.queryDmByCodes(mActivity, "dm_gy_zspm", "zspm_dm", zspmCodes, new CallbackWithObjectHandler() {
                                        @Override
                                        public void onResult(Object results) {
                                            zspmDmList = (List<Map<String, Object>>) results;
                                        }

                                    });
                                }
                                if (zszmCodes != null && zszmCodes.size() > 0) {
                                    DMUtils.queryDmByCodes(mActivity, "dm_gy_zszm", "zszm_dm", zszmCodes, new CallbackWithObjectHandler() {
                                        @Override
                                        public void onResult(Object results) {
                                            zszmDmList = (List<Map<String, Object>>) results;
                                        }

                                    });
                                }
                                if (hyCodes != null && hyCodes.size() > 0) {
                                    DMUtils.queryDmByCodes(mActivity, "dm_gy_hy", "hy_dm", hyCodes, new CallbackWithObjectHandler() {
                                        @Override
                                        public void onResult(Object results) {
                                            hyDmList = (List<Map<String, Object>>) results;
                                        }

                                    });
                                }
                            }
                        }
                    }

                    // The unit table is requested under a name with a trailing space, and the
                    // lookup below uses the identical string.
                    DMUtils.loadCodeTables(mActivity, new String[]{
                                    "dm_gy_yhhb", "dm_gy_nsqx", "dm_fp_dkfpjmslx", "dm_gy_jldw "},
                            new CallbackWithObjectHandler() {
                                @Override
                                public void onResult(Object results) {
                                    Map<String, Object> dmsMap = (Map<String, Object>) results;
                                    yhhbList = DMUtils.getCodeList(dmsMap, "dm_gy_yhhb");
                                    // getCodeList finds the table by exact name, so this key must
                                    // match the requested name character for character, including
                                    // the trailing space.
                                    jldwList = DMUtils.getCodeList(dmsMap, "dm_gy_jldw ");
                                    // The four arrays are read position by position. For example,
                                    // position 0 looks up each row's xzqhszDm in DM_GY_XZQH by its
                                    // XZQHSZ_DM column and stores the name in xzqhMc; the same
                                    // applies to jdxz and the tax office.
                                    DMUtils.fillNames(mActivity,
                                            new String[]{"DM_GY_XZQH", "DM_GY_JDXZ", "DM_GY_SWJG"},
                                            new String[]{"xzqhszDm", "jdxzDm","zgswskfjDm"},
                                            new String[]{"XZQHSZ_DM", "JDXZ_DM","SWJG_DM"},
                                            new String[]{"xzqhMc", "jdxzMc","zgswskfjMc"},

                                            hlmxList,
                                            new DMUtils.OnDmFinishListener() {
                                                @Override
                                                public void onFinish(Map<String, Object> data) {
                                                    // The PDF is built only after names are filled,
                                                    // because buildPdfXmlWithGrid reads xzqhMc, jdxzMc
                                                    // and zgswskfjMc from this row.
                                                    lwhwInfo = hlmxList.get(0);
                                                    buildPdfXmlWithGrid(fkfInfo, skfInfo, lwhwInfo, sfmxList);
                                                }

                                                @Override
                                                public void onError(RemoteServiceInvokeError error, String msg) {

                                                }
                                            });
                                }
                            });

                }
            }
        });
    }

    /**
     * Posts the save payload. On success it optionally saves mail details and then offers to
     * continue to attachment upload. On failure it re-enables the submit button after the base
     * handler has reported the error.
     */
    private void saveApplication() {
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        // 调用接口、保存、关闭
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        // buildSaveXml runs synchronously here and reads the activity's static maps rather than
        // this fragment's fields.
        requestParams.put("s", buildSaveXml());

        RemoteServiceInvoker.invoke("D6666", requestParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object returnObject) {
                // Sets WdysqFragment's shared isUpdata flag to "1" after a successful save.
                WdysqFragment.isUpdata = "1";
                if (yjxxMap != null) {
                    // Runs before the dialog is shown and does not wait for its own result,
                    // because its callbacks are empty.
                    saveFpyjdd();
                }
                // The confirm button opens the attachment upload screen; the cancel button closes
                // the activity, leaving the application to be continued later.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？如果您点击取消，请前往我的预申请进行后续操作", new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        SerializableMap myMap = new SerializableMap();
                        Map<String, Object> map = new HashMap<>();
                        // Bundles the application's title, id and fixed codes with fixed flags for
                        // the upload screen. The flags mark it as submitted, dated today, and with
                        // no PDF generated.
                        map.put("sxbt", args.getString("sxbt"));
                        map.put("sxid", args.getString("sxid"));
                        map.put("slswsx_dm", acceptItemCode);
                        map.put("lcswsx_dm", flowItemCode);
                        map.put("dzbzdszlDm", taxDocCode);
                        map.put("sftjysq", true);
                        map.put("sqrq", DateUtils.getCurrentDate());
                        map.put("sfzrrzjsr", true);
                        map.put("sfczzf", true);
                        map.put("sfscpdf", false);
                        myMap.setMap(map);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", myMap);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                },
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String msg) {
                super.onError(error, msg);
                // Re-enables the submit button after the base error handler has run.
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Renders a reloaded application. The form section draws on the three maps plus the loaded
     * code tables. The grid section writes one numbered block per fee row, with codes shown as
     * names from the lookup lists.
     */
    private void buildPdfXmlWithGrid(Map<String, Object> fkfInfo, Map<String, Object> skfInfo, Map<String, Object> lwhwInfo, List<Map<String, Object>> sfmxList) {
        StringBuffer formSb = new StringBuffer();
        // The form element is opened inside this branch, so the payee map must be non-empty for a
        // well-formed form.
        if (skfInfo != null && skfInfo.size() > 0) {
            formSb.append("<form>");
            formSb.append("<nsrsbh>" + (GlobalVar.isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>");
            formSb.append("<nsrmc>" + (GlobalVar.isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>");

            if (skfInfo.containsKey("fwzldz") && skfInfo.get("fwzldz") != null) {
                formSb.append("<fwzldz>" + skfInfo.get("fwzldz").toString() + "</fwzldz>");
            }
            // The payee's contact details are the seller (xhf*) fields of fkfInfo, not entries of
            // skfInfo.
            if (fkfInfo.containsKey("xhflxdh") && fkfInfo.get("xhflxdh") != null) {
                formSb.append("<lxdh>" + fkfInfo.get("xhflxdh").toString() + "</lxdh>");
            }
            // These names exist only if fillNames wrote them onto the first goods row.
            if (lwhwInfo.containsKey("xzqhMc") && lwhwInfo.get("xzqhMc") != null) {
                formSb.append("<xzqh>" + lwhwInfo.get("xzqhMc").toString() + "</xzqh>");
            }
            if (lwhwInfo.containsKey("jdxzMc") && lwhwInfo.get("jdxzMc") != null) {
                formSb.append("<jdxz>" + lwhwInfo.get("jdxzMc").toString() + "</jdxz>");
            }
            if (lwhwInfo.containsKey("zgswskfjMc") && lwhwInfo.get("zgswskfjMc") != null) {
                formSb.append("<zgsws>" + lwhwInfo.get("zgswskfjMc").toString() + "</zgsws>");
            }
            if (skfInfo.containsKey("qxq") && skfInfo.get("qxq") != null) {
                // Keeps only the first seven characters of qxq and qxz, so a value shorter than
                // seven characters would throw here.
                formSb.append("<zlyfq>" + skfInfo.get("qxq").toString().substring(0,7)  + "</zlyfq>");
            }
            if (skfInfo.containsKey("qxz") && skfInfo.get("qxz") != null) {
                formSb.append("<zlyfz>" + skfInfo.get("qxz").toString().substring(0,7) + "</zlyfz>");
            }

            formSb.append("<skfdz>" + FwjgxxUtils.getInstance().toText(fkfInfo.get("xhfdz")) + "</skfdz>");
            formSb.append("<jbr>" + FwjgxxUtils.getInstance().toText(skfInfo.get("sqrxm")) + "</jbr>");
            // Turns the seller's bank category code into its name using yhhbList from the code
            // tables.
            formSb.append("<skfyhhb>" +YsqjmUtils.getNameByCode(yhhbList, (String) fkfInfo.get("xhfkhyhDm")) + "</skfyhhb>");
            formSb.append("<skfyhyywd>" + FwjgxxUtils.getInstance().toText( fkfInfo.get("xhfyhyywdmc")) + "</skfyhyywd>");
            formSb.append("<skfyhzh>" + FwjgxxUtils.getInstance().toText( fkfInfo.get("xhfyhzh")) + "</skfyhzh>");
            // A kplxDm of "01" prints the normal issuing method. Any other value, including a
            // missing one, prints the difference-taxation method.
            if(FwjgxxUtils.getInstance().toText(fkfInfo.get("kplxDm")).equals("01")){
                formSb.append("<kpfs>" + "正常代开" + "</kpfs>");
            }else{
                formSb.append("<kpfs>" + "差额征税代开" + "</kpfs>");
            }
            if (skfInfo.containsKey("sfzczf") && skfInfo.get("sfzczf") != null) {
                // Stored flags are Y/N. "Y" prints 是 and any other value prints 否.
                formSb.append("<sfczzf>" + (skfInfo.get("sfzczf").toString().equals("Y") ? "是" : "否") + "</sfczzf>");
            }
            if (skfInfo.containsKey("zjsrsfft") && skfInfo.get("zjsrsfft") != null) {
                formSb.append("<zjsfft>" + (skfInfo.get("zjsrsfft").toString().equals("Y") ? "是" : "否") + "</zjsfft>");
            }
            // Exactly one of zrr or nsr gets a check mark, chosen by GlobalVar.isZrr(). The three
            // check marks after it are printed unconditionally.
            if (GlobalVar.isZrr()) {
                formSb.append("<zrr>" + "√" + "</zrr>");
            } else {
                formSb.append("<nsr>" + "√" + "</nsr>");
            }
            formSb.append("<zyfp>" + "√" + "</zyfp>");
            formSb.append("<jmf>" + "√" + "</jmf>");
            formSb.append("<yddkf>" + "√" + "</yddkf>");
        }
        // The buyer section reads the ghf* fields. The bank name comes from ghfkhyhDm through
        // yhhbList.
        if (fkfInfo != null && fkfInfo.size() > 0) {
            if (fkfInfo.containsKey("ghfnsrsbh") && fkfInfo.get("ghfnsrsbh") != null) {
                formSb.append("<fkfnsrsbh>" + fkfInfo.get("ghfnsrsbh") + "</fkfnsrsbh>");
            }
            if (fkfInfo.containsKey("ghfnsrmc") && fkfInfo.get("ghfnsrmc") != null) {
                formSb.append("<fkfnsrmc>" + fkfInfo.get("ghfnsrmc") + "</fkfnsrmc>");
            }
            if (fkfInfo.containsKey("ghfdz") && fkfInfo.get("ghfdz") != null) {
                formSb.append("<nsrdz>" + fkfInfo.get("ghfdz") + "</nsrdz>");
            }
            if (fkfInfo.containsKey("ghflxdh") && fkfInfo.get("ghflxdh") != null) {
                formSb.append("<dh>" + fkfInfo.get("ghflxdh") + "</dh>");
            }
            if (fkfInfo.containsKey("ghfyhyywdmc") && fkfInfo.get("ghfyhyywdmc") != null) {
                formSb.append("<khyh>" + fkfInfo.get("ghfyhyywdmc") + "</khyh>");
            }
            if (fkfInfo.containsKey("ghfyhzh") && fkfInfo.get("ghfyhzh") != null) {
                formSb.append("<zh>" + fkfInfo.get("ghfyhzh") + "</zh>");
            }

            if (fkfInfo.containsKey("ghfyhyywdmc") && fkfInfo.get("ghfyhyywdmc") != null) {
                formSb.append("<fkfyhyywd>" + fkfInfo.get("ghfyhyywdmc") + "</fkfyhyywd>");
            }
            if (fkfInfo.containsKey("ghfyhzh") && fkfInfo.get("ghfyhzh") != null) {
                formSb.append("<zh>" + fkfInfo.get("ghfyhzh") + "</zh>");
            }
            if (fkfInfo.containsKey("ghfkhyhDm") && fkfInfo.get("ghfkhyhDm") != null) {
                formSb.append("<khyh>" + YsqjmUtils.getNameByCode(yhhbList, (String) fkfInfo.get("ghfkhyhDm")) + "</khyh>");
            }

            formSb.append("<bz>" + FwjgxxUtils.getInstance().toText(fkfInfo.get("bz")) + "</bz>");
        }
        if (lwhwInfo != null && lwhwInfo.size() > 0) {
            // The goods name is fixed text, and the stored hwlwmc is printed under the category
            // tag hwlwlb.
            formSb.append("<hwlwmc>" + "房屋租赁费" + "</hwlwmc>");
            formSb.append("<hwlwlb>" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("hwlwmc")) + "</hwlwlb>");
            if (lwhwInfo.containsKey("dwslDm") && lwhwInfo.get("dwslDm") != null) {
                // Converts the unit code to its name through jldwList. If the row also carries a
                // plain jldw value, a second jldw element follows.
                formSb.append("<jldw>" + YsqjmUtils.getNameByCode(jldwList, (String) lwhwInfo.get("dwslDm")) + "</jldw>");
            }
            if (lwhwInfo.containsKey("jldw") && lwhwInfo.get("jldw") != null) {
                formSb.append("<jldw>" + lwhwInfo.get("jldw") + "</jldw>");
            }
            if (lwhwInfo.containsKey("sl") && lwhwInfo.get("sl") != null) {
                formSb.append("<hwsl>" + lwhwInfo.get("sl") + "</hwsl>");
            }
            if (lwhwInfo.containsKey("dj") && lwhwInfo.get("dj") != null) {
                formSb.append("<dj>" + lwhwInfo.get("dj") + "</dj>");
            }
            if (lwhwInfo.containsKey("je") && lwhwInfo.get("je") != null) {
                formSb.append("<je>" + lwhwInfo.get("je") + "</je>");
            }
            // The total comes from xse formatted by NumberUtils. Double.valueOf then needs that
            // formatted text to parse as a number before it is spelled out as a capital amount.
            String jshjje = NumberUtils.format(lwhwInfo.get("xse"));
            formSb.append("<jshjxx>" + jshjje + "</jshjxx>");
            Double jshjjeD = Double.valueOf(jshjje);
            formSb.append("<jshjdx>" + FwjgxxUtils.getInstance().toCapitalAmount( jshjjeD.doubleValue() ) + "</jshjdx>");
            // The rate and the reduction amount are fixed. The payable tax is printed exactly as
            // stored in se.
            formSb.append("<zsl>" + "0.05" + "</zsl>");
            formSb.append("<jmse>" + "0.00" + "</jmse>");
            formSb.append("<ybse>" +  FwjgxxUtils.getInstance().toText(lwhwInfo.get("se")) + "</ybse>");
        }
        // Prints the formatted xgrq as the fill date, or an empty string on the sxid path.
        formSb.append("<tbrq>" + tbrq + "</tbrq>");
        formSb.append("</form>");

        formSb.append("<grid>");
        // Tags are numbered from 1. The fee row at index 0 yields zsxm1, zspm1, …, ljkpje1, and
        // the row at index 1 yields zsxm2, and so on.
        if (sfmxList != null && sfmxList.size() > 0) {
            for (int i = 0; i < sfmxList.size(); i++) {
                formSb.append("<gridlb>");
                String zsxmMc = "";
                if (sfmxList.get(i).get("zsxmDm") != null) {
                    zsxmMc = "";
                    // Linear search of the lookup list. If several entries share the code, the
                    // last match wins; with no match the name stays empty.
                    for (int j = 0; j < zsxmDmList.size(); j++) {
                        if (sfmxList.get(i).get("zsxmDm").equals(zsxmDmList.get(j).get("code"))) {
                            zsxmMc = zsxmDmList.get(j).get("text").toString();
                        }
                    }
                }
                //征收项目
                formSb.append("<zsxm" + (i + 1) + ">" + (sfmxList.get(i).get("zsxmDm") == null ? "" : zsxmMc) + "</zsxm" + (i + 1) + ">");
                //征收品目
                String zspmMc = "";
                if (sfmxList.get(i).get("zspmDm") != null) {
                    zspmMc = "";
                    for (int j = 0; j < zspmDmList.size(); j++) {
                        if (sfmxList.get(i).get("zspmDm").equals(zspmDmList.get(j).get("code"))) {
                            zspmMc = zspmDmList.get(j).get("text").toString();
                        }
                    }
                }
                formSb.append("<zspm" + (i + 1) + ">" + (sfmxList.get(i).get("zspmDm") == null ? "" : zspmMc) + "</zspm" + (i + 1) + ">");
                //征收子目
                String zszmMc = "";
                if (sfmxList.get(i).get("zszmDm") != null) {
                    zszmMc = "";
                    for (int j = 0; j < zszmDmList.size(); j++) {
                        if (sfmxList.get(i).get("zszmDm").equals(zszmDmList.get(j).get("code"))) {
                            zszmMc = zszmDmList.get(j).get("text").toString();
                        }
                    }
                }
                formSb.append("<zszm" + (i + 1) + ">" + (sfmxList.get(i).get("zszmDm") == null ? "" : zszmMc) + "</zszm" + (i + 1) + ">");
                //土地等级
                formSb.append("<tddj" + (i + 1) + ">" + (sfmxList.get(i).get("tddjDm") == null ? "" : sfmxList.get(i).get("tddjDm").toString()) + "</tddj" + (i + 1) + ">");
                //行业
                String hyMc = "";
                if (sfmxList.get(i).get("hyDm") != null) {
                    hyMc = "";
                    for (int j = 0; j < hyDmList.size(); j++) {
                        if (sfmxList.get(i).get("hyDm").equals(hyDmList.get(j).get("code"))) {
                            hyMc = hyDmList.get(j).get("text").toString();
                        }
                    }
                }
                formSb.append("<hy" + (i + 1) + ">" + (sfmxList.get(i).get("hyDm") == null ? "" : hyMc) + "</hy" + (i + 1) + ">");
                //税款所属期起
                formSb.append("<skssqq" + (i + 1) + ">" + (sfmxList.get(i).get("skssqq") == null ? "" : sfmxList.get(i).get("skssqq").toString()) + "</skssqq" + (i + 1) + ">");
                //税款所属期止
                formSb.append("<skssqz" + (i + 1) + ">" + (sfmxList.get(i).get("skssqz") == null ? "" : sfmxList.get(i).get("skssqz").toString()) + "</skssqz" + (i + 1) + ">");
                //收入总额
                formSb.append("<srze" + (i + 1) + ">" + (sfmxList.get(i).get("srze") == null ? "" : sfmxList.get(i).get("srze").toString()) + "</srze" + (i + 1) + ">");
                //应税所得率
                formSb.append("<yssdl" + (i + 1) + ">" + "" + "</yssdl" + (i + 1) + ">");
                //允许扣除金额
                formSb.append("<yxkcje" + (i + 1) + ">" + (sfmxList.get(i).get("yxkcje") == null ? "" : sfmxList.get(i).get("yxkcje").toString()) + "</yxkcje" + (i + 1) + ">");
                //计算依据
                formSb.append("<jsyj" + (i + 1) + ">" + (sfmxList.get(i).get("jsfyj") == null ? "" : sfmxList.get(i).get("jsfyj").toString()) + "</jsyj" + (i + 1) + ">");
                //税率
                formSb.append("<sl" + (i + 1) + ">" + (sfmxList.get(i).get("sfl") == null ? "" : sfmxList.get(i).get("sfl").toString()) + "</sl" + (i + 1) + ">");
                // Payable, reduced and due amounts come from the fee fields ynsfe, jmsfe and
                // ybsfe.
                formSb.append("<ynse" + (i + 1) + ">" + (sfmxList.get(i).get("ynsfe") == null ? "" : sfmxList.get(i).get("ynsfe").toString()) + "</ynse" + (i + 1) + ">");
                formSb.append("<jmse" + (i + 1) + ">" + (sfmxList.get(i).get("jmsfe") == null ? "" : sfmxList.get(i).get("jmsfe").toString()) + "</jmse" + (i + 1) + ">");
                formSb.append("<ybse" + (i + 1) + ">" + (sfmxList.get(i).get("ybsfe") == null ? "" : sfmxList.get(i).get("ybsfe").toString()) + "</ybse" + (i + 1) + ">");
                //累计开票金额
                formSb.append("<ljkpje" + (i + 1) + ">" + "" + "</ljkpje" + (i + 1) + ">");
                formSb.append("</gridlb>");
            }
        }
        formSb.append("</grid>");


        Map<String, Object> params = new HashMap<>();
        params.put("params", formSb.toString());
        // Both PDF builders use the same formId, so the same template renders both the grid and
        // the non-grid variant.
        params.put("formId", "ZJSRDKZZSPTFP201903190001");
        requestPdf(params);
    }

    /**
     * Renders a new application from the activity's form-entry maps. Unlike the grid variant, it
     * computes tax and total itself, from fpkjje and hsxse, according to kpfsdm.
     */
    private void buildPdfXml(Map<String, Object> fkfInfo, Map<String, Object> skfInfo, Map<String, Object> lwhwInfo) {
        StringBuffer sb = new StringBuffer();
        if (skfInfo != null && skfInfo.size() > 0) {
            sb.append("<form>");
            sb.append("<nsrsbh>" + (GlobalVar.isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>");
            sb.append("<nsrmc>" + (GlobalVar.isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>");
            // These checks test only for the key. A key present with a null value would throw on
            // toString.
            if (skfInfo.containsKey("fwzldz")) {
                sb.append("<fwzldz>" + skfInfo.get("fwzldz").toString() + "</fwzldz>");
            }
            if (skfInfo.containsKey("skflxdh")) {
                sb.append("<lxdh>" + skfInfo.get("skflxdh").toString() + "</lxdh>");
            }
            if (skfInfo.containsKey("xzqh")) {
                sb.append("<xzqh>" + skfInfo.get("xzqh").toString() + "</xzqh>");
            }
            if (skfInfo.containsKey("jdxz")) {
                sb.append("<jdxz>" + skfInfo.get("jdxz").toString() + "</jdxz>");
            }
            if (skfInfo.containsKey("zgsws")) {
                sb.append("<zgsws>" + skfInfo.get("zgsws").toString() + "</zgsws>");
            }
            if (skfInfo.containsKey("zlyfq") && skfInfo.get("zlyfq") != null) {
                sb.append("<zlyfq>" + skfInfo.get("zlyfq").toString() + "</zlyfq>");
            }
            if (skfInfo.containsKey("zlyfz") && skfInfo.get("zlyfz") != null) {
                sb.append("<zlyfz>" + skfInfo.get("zlyfz").toString() + "</zlyfz>");
            }

            sb.append("<skfdz>" + FwjgxxUtils.getInstance().toText(skfInfo.get("dz")) + "</skfdz>");
            sb.append("<jbr>" + FwjgxxUtils.getInstance().toText(skfInfo.get("jbr")) + "</jbr>");
            sb.append("<skfyhhb>" + FwjgxxUtils.getInstance().toText(skfInfo.get("yhhb")) + "</skfyhhb>");
            sb.append("<skfyhyywd>" + FwjgxxUtils.getInstance().toText(skfInfo.get("khyh")) + "</skfyhyywd>");
            sb.append("<skfyhzh>" + FwjgxxUtils.getInstance().toText(skfInfo.get("zh")) + "</skfyhzh>");
            sb.append("<kpfs>" + FwjgxxUtils.getInstance().toText(skfInfo.get("kpfs")) + "</kpfs>");

            // The application date is the activity's netTime. It is appended here and again after
            // the goods section, next to sldd, which uses the same value.
            sb.append("<sqrq>" + ZjsrdkzpActivity.netTime + "</sqrq>");
            if (skfInfo.containsKey("cb_sfczfw")) {
                // The form map stores these choices as 是/否, which is printed as is; any other
                // value prints 否.
                sb.append("<sfczzf>" + (skfInfo.get("cb_sfczfw").toString().equals("是") ? "是" : "否") + "</sfczzf>");
            }
            if (skfInfo.containsKey("cb_zjsfft")) {
                sb.append("<zjsfft>" + (skfInfo.get("cb_zjsfft").toString().equals("是") ? "是" : "否") + "</zjsfft>");
            }
            if (GlobalVar.isZrr()) {
                sb.append("<zrr>" + "√" + "</zrr>");
            } else {
                sb.append("<nsr>" + "√" + "</nsr>");
            }
            sb.append("<zyfp>" + "√" + "</zyfp>");
            sb.append("<jmf>" + "√" + "</jmf>");
            sb.append("<yddkf>" + "√" + "</yddkf>");

        }
        if (fkfInfo != null && fkfInfo.size() > 0) {
            if (fkfInfo.containsKey("nsrsbh") && fkfInfo.get("nsrsbh") != null) {
                sb.append("<fkfnsrsbh>" + fkfInfo.get("nsrsbh") + "</fkfnsrsbh>");
            }
            if (fkfInfo.containsKey("nsrmc")) {
                sb.append("<fkfnsrmc>" + fkfInfo.get("nsrmc") + "</fkfnsrmc>");
            }
            if (fkfInfo.containsKey("dz") && fkfInfo.get("dz") != null) {
                sb.append("<nsrdz>" + fkfInfo.get("dz") + "</nsrdz>");
            }
            if (fkfInfo.containsKey("lxdh") && fkfInfo.get("lxdh") != null) {
                sb.append("<dh>" + fkfInfo.get("lxdh") + "</dh>");
            }
            if (fkfInfo.containsKey("khyh") && fkfInfo.get("khyh") != null) {
                // Under the khyh check this writes the bank category name yhhb. The branch name
                // khyh is then written separately as fkfyhyywd.
                sb.append("<khyh>" + fkfInfo.get("yhhb") + "</khyh>");
            }
            if (fkfInfo.containsKey("zh") && fkfInfo.get("zh") != null) {
                sb.append("<zh>" + fkfInfo.get("zh") + "</zh>");
            }
            if (fkfInfo.containsKey("khyh") && fkfInfo.get("khyh") != null) {
                sb.append("<fkfyhyywd>" + FwjgxxUtils.getInstance().toText(fkfInfo.get("khyh")) + "</fkfyhyywd>");
            }
            sb.append("<bz>" + FwjgxxUtils.getInstance().toText(fkfInfo.get("bz")) + "</bz>");
        }
        if (lwhwInfo != null && lwhwInfo.size() > 0) {
            sb.append("<hwlwlb>" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("hwlwlb")) + "</hwlwlb>");
            sb.append("<hwlwmc>" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("hwlwmc")) + "</hwlwmc>");
            if (lwhwInfo.containsKey("jldw") && lwhwInfo.get("jldw") != null) {
                sb.append("<jldw>" + lwhwInfo.get("jldw") + "</jldw>");
            }
            if (lwhwInfo.containsKey("sl") && lwhwInfo.get("sl") != null) {
                sb.append("<hwsl>" + lwhwInfo.get("sl") + "</hwsl>");
            }
            if (lwhwInfo.containsKey("dj") && lwhwInfo.get("dj") != null) {
                sb.append("<dj>" + lwhwInfo.get("dj") + "</dj>");
            }

            if (lwhwInfo.containsKey("fpkjje") && lwhwInfo.get("fpkjje") != null) {
                sb.append("<je>" + lwhwInfo.get("fpkjje") + "</je>");
            }
            sb.append("<jmse>" + "0.00" + "</jmse>");
            sb.append("<zsl>" + "0.05" + "</zsl>");

            //开票方式代码为01时按金额的5%计算税额
            if (ZjsrdkzpActivity.SKFXX.containsKey("kpfsdm") && ZjsrdkzpActivity.SKFXX.get("kpfsdm").equals("01")){
                // With fpkjje 1000: tax = 1000 × 0.05 = 50 and total = 1000 × 1.05 = 1050, each
                // formatted by NumberUtils.
                sb.append("<ybse>" + NumberUtils.format(NumberUtils.multiply(lwhwInfo.get("fpkjje"),0.05)) + "</ybse>");
                sb.append("<jshjxx>" + NumberUtils.format(NumberUtils.multiply(lwhwInfo.get("fpkjje"),1.05)) + "</jshjxx>");
                sb.append("<jshjdx>" + FwjgxxUtils.getInstance().toCapitalAmount(NumberUtils.multiply(lwhwInfo.get("fpkjje"),1.05).doubleValue()) + "</jshjdx>");
            }else {
                // Otherwise tax = hsxse − fpkjje and total = hsxse. For example, hsxse 1050 and
                // fpkjje 1000 give tax 50 and total 1050.
                sb.append("<ybse>" + NumberUtils.format(NumberUtils.subtract(this.lwhwInfo.get("hsxse"),this.lwhwInfo.get("fpkjje"))) + "</ybse>");
                sb.append("<jshjxx>" + NumberUtils.format(lwhwInfo.get("hsxse")) + "</jshjxx>");
                Double jshjjeD = Double.valueOf(NumberUtils.format(lwhwInfo.get("hsxse")));
                sb.append("<jshjdx>" + FwjgxxUtils.getInstance().toCapitalAmount(jshjjeD.doubleValue()) + "</jshjdx>");
            }

        }
        sb.append("<sqrq>" + ZjsrdkzpActivity.netTime + "</sqrq>");
        sb.append("<sldd>" + ZjsrdkzpActivity.netTime + "</sldd>");
        sb.append("</form>");

        Map<String, Object> params = new HashMap<>();
        params.put("params", sb.toString());
        params.put("formId", "ZJSRDKZZSPTFP201903190001");
        requestPdf(params);
    }

    /**
     * Builds the save payload. An outer DzswjYspSxVO record describes the application.
     * DzswjYspQtxxVO carries a full tax request document, escaped as text inside its request
     * element. Amounts follow the same kpfsdm rule as buildPdfXml.
     */
    private String buildSaveXml() {
        Map<String, Object> fkfInfo = ZjsrdkzpActivity.FKFXX ;
        Map<String, Object> skfInfo = ZjsrdkzpActivity.SKFXX ;
        Map<String, Object> lwhwInfo = ZjsrdkzpActivity.LWHWXX ;

        //开票方式代码为01时按金额的5%计算税额
        if (skfInfo.containsKey("kpfsdm") && skfInfo.get("kpfsdm").equals("01")){
            ybseTotal = NumberUtils.format(NumberUtils.multiply(sumAmount(ZjsrdkzpActivity.LWHWXX,"fpkjje"),0.05));
        }else {
            ybseTotal = NumberUtils.format(NumberUtils.subtract((Object) sumAmount(ZjsrdkzpActivity.LWHWXX,"hsxse"),(Object) sumAmount(ZjsrdkzpActivity.LWHWXX,"fpkjje")));
        }
        String se = "";
        String jshjje = "";
        // fpkjje must be non-null here, since toString is called on it directly. An empty fpkjje
        // takes the else branch, where jshjje is hsxse and se is hsxse − fpkjje.
        if (!TextUtils.isEmpty(lwhwInfo.get("fpkjje").toString()) && skfInfo.containsKey("kpfsdm") && ZjsrdkzpActivity.SKFXX.get("kpfsdm").equals("01")) {
            Double fpkjjeD = Double.parseDouble(lwhwInfo.get("fpkjje").toString());
            jshjje = NumberUtils.format(fpkjjeD * 1.05);
            se = NumberUtils.format(fpkjjeD * 0.05);
        } else {
            jshjje = FwjgxxUtils.getInstance().toText(ZjsrdkzpActivity.LWHWXX.get("hsxse"));
            se = NumberUtils.format(NumberUtils.subtract((Object) jshjje, (Object) lwhwInfo.get("fpkjje").toString()));
        }
        String zjsfft = "";
        // 是 becomes Y and any other value becomes N. If the key is absent, an empty string is
        // written.
        if (skfInfo.containsKey("cb_zjsfft")) {
            zjsfft = skfInfo.get("cb_zjsfft").toString().equals("是") ? "Y" : "N";
        }
        String sfczzf = "";
        if (skfInfo.containsKey("cb_sfczfw")) {
            sfczzf = skfInfo.get("cb_sfczfw").toString().equals("是") ? "Y" : "N";
        }
        StringBuffer sb = new StringBuffer();


        // Outer record fields are filled from the session, the fixed item codes and processId. The
        // empty elements are sent blank.
        sb.append("<DzswjYspSxVO>");
        sb.append("<xgrq></xgrq>\n");
        sb.append("<lrrDm>" + PbUtils.getUserCode() + "</lrrDm>\n");
        sb.append("<yshryDm></yshryDm>\n");
        sb.append("<dzbzdszlDm>" + taxDocCode + "</dzbzdszlDm>\n");
        sb.append("<xtbm>" + "DZSWJAPP" + "</xtbm>\n");
        sb.append("<ywyDm>W02</ywyDm>\n");
        sb.append("<lrrq>" + ZjsrdkzpActivity.netTime + "</lrrq>\n");
        sb.append("<yshsj></yshsj>\n");
        sb.append("<djxh>" + (GlobalVar.isZrr() ? user.getDjxh() : nsrdjxx.getDjxh()) + "</djxh>\n");
        sb.append("<sxblztDm></sxblztDm>\n");
        sb.append("<ysbtghzzlDm></ysbtghzzlDm>\n");
        sb.append("<zgswskfjDm>" + FwjgxxUtils.getInstance().toText(skfInfo.get("zgswsdm")) + "</zgswskfjDm>\n");
        sb.append("<nsrmc>" + (GlobalVar.isZrr() ? user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>\n");
        sb.append("<lcslid>" + processId + "</lcslid>\n");
        sb.append("<slswsxDm>" + acceptItemCode + "</slswsxDm>\n");
        sb.append("<sqlsh></sqlsh>\n");
        sb.append("<filename></filename>\n");
        sb.append("<sxbt>" + args.getString("sxbt") + "</sxbt>\n");
        sb.append("<slyj></slyj>\n");
        sb.append("<spjg></spjg>\n");
        sb.append("<xgrDm>" + PbUtils.getUserCode() + "</xgrDm>\n");
        sb.append("<cxbz></cxbz>\n");
        sb.append("<lcswsxDm>" + flowItemCode + "</lcswsxDm>\n");
        sb.append("<xzqhszDm></xzqhszDm>\n");
        sb.append("<zgswjDm>" + FwjgxxUtils.getInstance().toText(skfInfo.get("zgswsdm")) + "</zgswjDm>\n");
        sb.append("<sjgsdq></sjgsdq>\n");
        sb.append("<xybz></xybz>\n");
        sb.append("<nsrsbh>" + (GlobalVar.isZrr() ? user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>\n");
        sb.append("<sxid>" + processId + "</sxid>\n");
        sb.append("<scsxid></scsxid>\n");
        sb.append("<url></url>\n");
        sb.append("<yhid></yhid>\n");
        sb.append("<wsbjqx></wsbjqx>\n");
        sb.append("</DzswjYspSxVO> ");
        sb.append("<DzswjYspQtxxVO>");
        // Every angle bracket of the inner document is written as &lt; or &gt;, so it travels as
        // text inside request. A raw < in any inserted value would break that.
        sb.append("<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;");
        sb.append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;");
        sb.append("&lt;taxML xsi:type=\"HXZGFP10026Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_10026_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;");
        sb.append("&lt;fpzzszyfpdksbdVO&gt;");
        sb.append("&lt;fpdkSqVO&gt;");
        sb.append("&lt;zgswskfjDm&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("zgswsdm")) + "&lt;/zgswskfjDm&gt;");
        sb.append("&lt;sjgsdq&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("zgswsdm")) + "&lt;/sjgsdq&gt;");
        sb.append("&lt;kjbz&gt;N&lt;/kjbz&gt;");
        sb.append("&lt;djxh&gt;" + (GlobalVar.isZrr() ? user.getDjxh() : nsrdjxx.getDjxh()) + "&lt;/djxh&gt;");
        sb.append("&lt;hyDm&gt;" + (GlobalVar.isZrr() ? "" : nsrdjxx.getHyDm()) + "&lt;/hyDm&gt;");
        sb.append("&lt;jdxzDm&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("jdxzdm")) + "&lt;/jdxzDm&gt;");
        sb.append("&lt;pzxh&gt;&lt;/pzxh&gt;");
        sb.append("&lt;kpje&gt;" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("fpkjje")) + "&lt;/kpje&gt;");
        sb.append("&lt;jmyy&gt;&lt;/jmyy&gt;");
        sb.append("&lt;kplxDm&gt;01&lt;/kplxDm&gt;");
        sb.append("&lt;zfrq1&gt;&lt;/zfrq1&gt;");
        sb.append("&lt;sqrxm&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("jbr")) + "&lt;/sqrxm&gt;");
        sb.append("&lt;lcslid&gt;" + processId + "&lt;/lcslid&gt;");
        sb.append("&lt;sqdhm&gt;&lt;/sqdhm&gt;");
        sb.append("&lt;sqrq&gt;" + DateUtils.getCurrentDate() + "&lt;/sqrq&gt;");
        sb.append("&lt;dksquuid&gt;&lt;/dksquuid&gt;");
        sb.append("&lt;dkfplbDm&gt;" + "01" + "&lt;/dkfplbDm&gt;");
        sb.append("&lt;lrrDm&gt;" + PbUtils.getUserCode() + "&lt;/lrrDm&gt;");
        sb.append("&lt;slswjgDm&gt;&lt;/slswjgDm&gt;");
        sb.append("&lt;xzqhszDm&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("xzqhdm")) + "&lt;/xzqhszDm&gt;");
        sb.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
        sb.append("&lt;zfrDm&gt;&lt;/zfrDm&gt;");
        sb.append("&lt;jmsbz&gt;N&lt;/jmsbz&gt;");
        // The same ybseTotal fills both the due amount and the requested amount.
        sb.append("&lt;ybsfe&gt;" + ybseTotal + "&lt;/ybsfe&gt;");
        sb.append("&lt;dksqje&gt;" + ybseTotal + "&lt;/dksqje&gt;");
        sb.append("&lt;sqdhm&gt;&lt;/sqdhm&gt;");
        sb.append("&lt;zrrbz&gt;" + (GlobalVar.isZrr() ? "Y" : "N") + "&lt;/zrrbz&gt;");
        sb.append("&lt;zfbz1&gt;N&lt;/zfbz1&gt;");
        sb.append("&lt;slrq&gt;" + DateUtils.getCurrentDate() + "&lt;/slrq&gt;");
        sb.append("&lt;slrDm&gt;&lt;/slrDm&gt;");
        sb.append("&lt;jmslxDm&gt;&lt;/jmslxDm&gt;");
        sb.append("&lt;fybh&gt;&lt;/fybh&gt;");
        // fplxDm takes the kpfsdm chosen on the form, while kplxDm above is fixed at 01.
        sb.append("&lt;fplxDm&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("kpfsdm")) + "&lt;/fplxDm&gt;");
        sb.append("&lt;zjsrsfft&gt;" + zjsfft + "&lt;/zjsrsfft&gt;");
        sb.append("&lt;qxq&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("zlyfq")) + "&lt;/qxq&gt;\n");
        sb.append("&lt;qxz&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("zlyfz")) + "&lt;/qxz&gt;\n");
        sb.append("&lt;sfzczf&gt;" + sfczzf + "&lt;/sfzczf&gt;");
        sb.append("&lt;bz&gt;&lt;/bz&gt;");
        sb.append("&lt;nsqxDm&gt;&lt;/nsqxDm&gt;");
        sb.append("&lt;xmmc&gt;&lt;/xmmc&gt;");
        sb.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;");
        sb.append("&lt;sjly&gt;" + "cssdzswj-fp" + "&lt;/sjly&gt;");
        sb.append("&lt;fwzldz&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("fwzldz")) + "&lt;/fwzldz&gt;");
        sb.append("&lt;/fpdkSqVO&gt;");

        // The fee-detail and tax-item grids are sent empty. A reloaded application's fee rows come
        // from the server's own data.
        sb.append("&lt;fpdkSfmxGrid&gt;");
        sb.append("&lt;/fpdkSfmxGrid&gt;");

        sb.append("&lt;fpdkYsyskmxGrid&gt;");
        sb.append("&lt;/fpdkYsyskmxGrid&gt;");

        // The seller (xhf*) fields come from skfInfo and the buyer (ghf*) fields from fkfInfo.
        // jshj carries the total computed above.
        sb.append("&lt;fpdkZzsfpVO&gt;");

        sb.append("&lt;jshj&gt;" + jshjje + "&lt;/jshj&gt;");
        sb.append("&lt;sjgsdq&gt;" + "&lt;/sjgsdq&gt;");
        sb.append("&lt;ghfnsrsbh&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("nsrsbh")) + "&lt;/ghfnsrsbh&gt;");
        sb.append("&lt;ghfyhzh&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("zh")) + "&lt;/ghfyhzh&gt;");
        sb.append("&lt;xhflxdh&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("skflxdh")) + "&lt;/xhflxdh&gt;");
        sb.append("&lt;xhfdjxh&gt;" + (GlobalVar.isZrr() ? user.getDjxh() : nsrdjxx.getDjxh()) + "&lt;/xhfdjxh&gt;");
        sb.append("&lt;xhfkhyhDm&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("yhhbdm")) + "&lt;/xhfkhyhDm&gt;");
        sb.append("&lt;bz&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("bz")) + "&lt;/bz&gt;");
        sb.append("&lt;ghflxdh&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("lxdh")) + "&lt;/ghflxdh&gt;");
        sb.append("&lt;xhfyhyywdmc&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("khyh")) + "&lt;/xhfyhyywdmc&gt;");
        sb.append("&lt;xhfdz&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("dz")) + "&lt;/xhfdz&gt;");
        sb.append("&lt;dksquuid&gt;&lt;/dksquuid&gt;");
        sb.append("&lt;lzfphm&gt;&lt;/lzfphm&gt;");
        sb.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;");
        sb.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
        sb.append("&lt;sfdkhzfp&gt;" + "a" + "&lt;/sfdkhzfp&gt;");
        sb.append("&lt;ghfdz&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("dz")) + "&lt;/ghfdz&gt;");
        sb.append("&lt;ghfkhyhDm&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("yhhbdm")) + "&lt;/ghfkhyhDm&gt;");
        sb.append("&lt;ghfdjxh&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("djxh")) + "&lt;/ghfdjxh&gt;");
        sb.append("&lt;zspmDm&gt;&lt;/zspmDm&gt;");
        sb.append("&lt;xhfyhzh&gt;" + FwjgxxUtils.getInstance().toText(skfInfo.get("zh")) + "&lt;/xhfyhzh&gt;");
        sb.append("&lt;ghfnsrmc&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("nsrmc")) + "&lt;/ghfnsrmc&gt;");
        sb.append("&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;");
        sb.append("&lt;ghfyhyywdmc&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("khyh")) + "&lt;/ghfyhyywdmc&gt;"); //付款方银行营业网点名称
        sb.append("&lt;sflrhyxx&gt;" + "N" + "&lt;/sflrhyxx&gt;");
        sb.append("&lt;xhfnsrmc&gt;" + "&lt;/xhfnsrmc&gt;");
        sb.append("&lt;yqjs&gt;" + "Y" + "&lt;/yqjs&gt;");
        sb.append("&lt;/fpdkZzsfpVO&gt;");

        sb.append("&lt;fpdkZzsfpHlmxGrid&gt;");
        // Exactly one goods row is sent, numbered xh 1. Its se, jsxj and xse all come from the se
        // and jshjje values computed above.
        sb.append("&lt;fpdkZzsfpHlmxGridlb&gt;");

        sb.append("&lt;sjgsdq&gt;" + "&lt;/sjgsdq&gt;");
        sb.append("&lt;hlsl&gt;" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("sl")) + "&lt;/hlsl&gt;");
        sb.append("&lt;se&gt;" + se + "&lt;/se&gt;");
        sb.append("&lt;dwslDm&gt;" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("jldwdm")) + "&lt;/dwslDm&gt;");   //计量单位代码
        sb.append("&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;");
        sb.append("&lt;slzsl&gt;" + "0.05" + "&lt;/slzsl&gt;");
        sb.append("&lt;je&gt;" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("fpkjje")) + "&lt;/je&gt;");
        sb.append("&lt;dj&gt;" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("dj")) + "&lt;/dj&gt;");
        sb.append("&lt;lrrDm&gt;" + PbUtils.getUserCode() + "&lt;/lrrDm&gt;");
        sb.append("&lt;jsxj&gt;" + jshjje + "&lt;/jsxj&gt;");
        sb.append("&lt;hwlwmc&gt;" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("hwlwmc")) + "&lt;/hwlwmc&gt;\n");
        sb.append("&lt;xgrDm&gt;" + PbUtils.getUserCode() + "&lt;/xgrDm&gt;");
        sb.append("&lt;ggxh&gt;&lt;/ggxh&gt;");
        sb.append("&lt;zzsfpmxuuid&gt;&lt;/zzsfpmxuuid&gt;");
        sb.append("&lt;xse&gt;" + jshjje + "&lt;/xse&gt;");   //销售额
        sb.append("&lt;kce&gt;" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("kce")) + "&lt;/kce&gt;\n");   //扣除额
        sb.append("&lt;zkbs&gt;&lt;/zkbs&gt;");
        sb.append("&lt;zkhs&gt;&lt;/zkhs&gt;");
        sb.append("&lt;zkl&gt;&lt;/zkl&gt;");
        sb.append("&lt;xh&gt;1&lt;/xh&gt;");
        sb.append("&lt;hwlwDm&gt;" + FwjgxxUtils.getInstance().toText(lwhwInfo.get("hwlwlbdm")) + "&lt;/hwlwDm&gt;"); //货物和劳务

        sb.append("&lt;/fpdkZzsfpHlmxGridlb&gt;");
        sb.append("&lt;/fpdkZzsfpHlmxGrid&gt;");

        // Repeats the buyer's identity, bank and address fields in their own VO.
        sb.append("&lt;fpdkZzsGhfnsrxxVO&gt;");

        sb.append("&lt;sjgsdq&gt;" + "&lt;/sjgsdq&gt;");
        sb.append("&lt;ghfyhzh&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("zh")) + "&lt;/ghfyhzh&gt;");
        sb.append("&lt;ghfnsrsbh&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("nsrsbh")) + "&lt;/ghfnsrsbh&gt;");
        sb.append("&lt;ghflxdh&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("lxdh")) + "&lt;/ghflxdh&gt;");
        sb.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;");
        sb.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
        sb.append("&lt;ghfkhyhDm&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("yhhbdm")) + "&lt;/ghfkhyhDm&gt;");
        sb.append("&lt;ghfdz&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("dz")) + "&lt;/ghfdz&gt;");
        sb.append("&lt;uuid&gt;&lt;/uuid&gt;");
        sb.append("&lt;ghfnsrmc&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("nsrmc")) + "&lt;/ghfnsrmc&gt;");
        sb.append("&lt;ghfyhyywdmc&gt;" + FwjgxxUtils.getInstance().toText(fkfInfo.get("khyh")) + "&lt;/ghfyhyywdmc&gt;");

        sb.append("&lt;/fpdkZzsGhfnsrxxVO&gt;");

        sb.append("&lt;/fpzzszyfpdksbdVO&gt;");
        sb.append("&lt;sfswjgdksk&gt;&lt;/sfswjgdksk&gt;");
        sb.append("&lt;/taxML&gt;</request>");
        sb.append("</DzswjYspQtxxVO>");

        return sb.toString();
    }

    /**
     * Shows a progress dialog, asks service D1004 to render the form, and displays the result in
     * pdfView under the name processId + ".pdf".
     */
    private void requestPdf(Map<String, Object> params) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invoke("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void onSuccess(Object returnObject) {
                PbUtils.showPdf(returnObject, 1, processId + ".pdf", mActivity,
                        pdfView);
                // The dialog is dismissed after showPdf returns. On error only the base handler
                // runs.
                AnimDialogHelper.dismiss();
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String msg) {
                super.onError(error, msg);
            }
        });
    }

    /**
     * Returns the field's value as a double string, treating missing, null or empty as zero. For
     * example, "1000" → "1000.0" and a missing key → "0.0".
     */
    private String sumAmount(Map<String, Object> sbFormMap, String field) {
        Double hj = 0.00;
        if (sbFormMap.containsKey(field)) {
            // The cast needs the stored value to be a String; any other type throws
            // ClassCastException.
            String str = (String) sbFormMap.get(field);
            if (str == null || str.equals("")) {
                str = "0.00";
            }
            Double amount = Double.valueOf(str);
            hj += amount;
        }
        return hj.toString();
    }

    /**
     * Serialises yjxxMap as a single DzswjFpyjddxxVO XML entry and posts it. Routing uses the tax
     * office code zgswsdm from skfInfo.
     */
    private void saveFpyjdd(){
        List<String> nameList = new ArrayList<>();
        nameList.add("DzswjFpyjddxxVO");
        List<String> xmlList = new ArrayList<>();
        xmlList.add(XmlUtils.mapToXml(yjxxMap));

        // The fragment itself receives both callbacks, so the outcome goes to callBack or
        // callBackError below.
        InternewPostGet.postRequest(FwjgxxUtils.getInstance().toText(skfInfo.get("zgswsdm")), getActivity(), nameList, xmlList, "D6666", "SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX", "bccydz", this, this);
    }

    /**
     * Left empty, so a successful mail-details save produces no further action.
     */
    @Override
    public void callBack(Map<String, Object> map, String methodName) {

    }

    /**
     * Left empty, so a failed mail-details save is not reported here.
     */
    @Override
    public void callBackError(String errorMessage, String methodName) {

    }
}
