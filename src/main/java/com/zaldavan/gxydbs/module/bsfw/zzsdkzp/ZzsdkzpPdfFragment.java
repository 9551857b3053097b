/*
 * Builds an invoice-issuing application as XML, shows it as a PDF preview through a remote form
 * service, and on submit saves it. Opened with an "sxid" argument, it reads the payer map, payee
 * map and goods list held in static fields of ZzsdkzpActivity and builds the preview at once.
 * Opened without one, it fetches a saved application by id, loads code tables, then builds the
 * preview from the saved maps, whose keys differ from the live ones. Both paths end in loadPdf.
 * The submit button posts the XML from onPermissionReady, which nests buildFpXml's escaped output.
 * taxRate is fixed in loadContent before any builder runs and is reset from the saved yqjs on the
 * reopened path.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkzp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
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
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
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

public class ZzsdkzpPdfFragment extends PdfBaseFragment implements CallBackAddress,CallBackError{
	/**
	 * Both identities are read once when the fragment is created; every builder picks user when
	 * GlobalVar reports isZrr(), otherwise nsrdjxx, for nsrsbh, nsrmc and djxh.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	User user = GlobalVar.getInstance().getUser_2();
	/**
	 * Comes from the "sxid" or "wdysq_sxid" argument. It is written as lcslid, sxid and uuid in
	 * the saved XML and names the shown file as sxid + ".pdf".
	 */
	String sxid = "";
	/**
	 * Filled only on the reopened path, inside the code-table callback. buildFpFormWithGrid passes
	 * them to YsqjmUtils.getNameByCode to turn saved bank and unit codes into names.
	 */
	private List<Map<String, Object>> yhhbList;
	private List<Map<String, Object>> jldwList;
	/**
	 * Kept so that requestStoragePermission and onPermissionReady can read "sxbt" and "sxid" after
	 * loadContent returns.
	 */
	Bundle args;
	/**
	 * Fixed codes sent both in the saved DzswjYspSxVO and in the bundle passed on to
	 * WdysqFlzlUpActivity.
	 */
	String slswsxDm = "SLSXA021011006";
	String lcswsxDm = "LCSXA021011001";
	String dzbzdszlDm = "BDA0210069";
	/**
	 * Set to true only when the fragment is opened without an "sxid" argument.
	 */
	Boolean fromWdysq = false;
	List<Map<String, Object>> detailList = new ArrayList<>();

	List<Map<String, Object>> hlmxGrid = new ArrayList<>();
	List<String> tempStrings = new ArrayList<>();
	List<String> pathList = new ArrayList<>();
	List<String> nameList = new ArrayList<>();
	List<String> keyList = new ArrayList<>();
	
	List<Map<String, Object>> rowMaps = new ArrayList<>();
	List<Map<String, Object>> rowItems = new ArrayList<>();
	List<Map<String, Object>> rowEntries = new ArrayList<>();
	List<Map<String, Object>> rowRecords = new ArrayList<>();

	/**
	 * Decimal rate kept as a string so NumberUtils can work on it. It is written into every zsl
	 * cell and multiplied into the totals when kpfsdm is "01". loadContent overwrites the default
	 * before anything reads it.
	 */
	String taxRate = "0.01";
	/**
	 * buildFpXml writes this as the yqjs element. loadYspXml later reads that saved value to
	 * choose the rate again.
	 */
	String yqjs = "Y";
	String zjsrFlag = "Y";
	String zjsrLimit = "Y";
	/**
	 * Set only by loadYspXml from the saved xgrq and printed as tbrq. It stays empty on the
	 * new-application path.
	 */
	String taxDate = "";
	/**
	 * Set as a side effect of buildFpXml to the total tax: Σfpkjje × taxRate when kpfsdm is "01",
	 * otherwise Σhsxse − Σfpkjje.
	 */
	String totalAmount = "0";
	/**
	 * On the new path these refer to the same map objects as ZzsdkzpActivity.FKFXX and SKFXX. On
	 * the reopened path they are replaced by the saved fpdkZzsfpVO and fpdkSqVO maps.
	 */
	Map<String, Object> fkfInfo;
	Map<String, Object> skfInfo;
	/**
	 * Optional map from the "yjxx" argument. When it is non-null, a successful save also posts it
	 * through saveFpyjdd.
	 */
	private Map<String, Object> yjxx;

	/**
	 * Chooses the rate flags, then one of two paths: an immediate build from the activity's static
	 * data, or an asynchronous load of a saved application. Both statements sit inside one try, so
	 * an exception thrown before the click listener is set means the listener is never attached.
	 */
	@Override
	protected void loadContent() {
		mActivity.getmMy().setVisibility(View.GONE);
		try {
			if(getArguments() != null){
				// Concatenating with "" turns a missing sfja1 into "null", which takes the 0.03
				// branch instead of throwing. The rate is fixed here before either builder runs;
				// a reopened application takes it again from its saved yqjs.
				if((ZzsdkzpActivity.SKFXX.get("sfja1") + "").equals("是")){
					// Example: for Σfpkjje of 10000 and kpfsdm "01", this branch yields 100 tax
					// and 10100 total; the other branch at 0.03 yields 300 and 10300.
					this.taxRate = "0.01";
					this.yqjs = "Y";
					this.zjsrFlag = "Y";
					this.zjsrLimit = "20000";
				}else{
					this.taxRate = "0.03";
					this.yqjs = "N";
					this.zjsrFlag = "N";
					this.zjsrLimit = "";
				}

				// args is assigned only after the rate is chosen. The rate test reads SKFXX
				// directly, not the arguments.
				args = getArguments();
				this.yjxx = (Map<String, Object>) getArguments()
						.getSerializable("yjxx");
				// The presence of "sxid" decides the path. A saved application is opened with
				// "wdysq_sxid" and "wdysq_ywmc" instead.
				if(args.containsKey("sxid")){
					sxid = args.getString("sxid");
					// These are references, not copies, so edits the activity makes to FKFXX and
					// SKFXX also show in this fragment's builders.
					fkfInfo = ZzsdkzpActivity.FKFXX;
					skfInfo = ZzsdkzpActivity.SKFXX;
					// No code tables are needed here: the live maps already hold display names
					// such as yhhb and jldw.
					buildCargoFormParams(fkfInfo,skfInfo);
				}else{
					fromWdysq = true;
					setTitle(args.getString("wdysq_ywmc"));
					// The reopened path is a preview only. Hiding the button means
					// onPermissionReady always runs with args that carry "sxid".
					submitButton.setVisibility(View.GONE);
					sxid = args.getString("wdysq_sxid");
					loadYspXml(sxid);
				}
			}
			submitButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					requestStoragePermission();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the id wrapped as <sxid>…</sxid> to D6666 and takes DzswjYspXmlsjbVO from the reply.
	 * When yspzXmlsj is null, no code tables are loaded and no PDF is built. The form is built
	 * only inside the code-table callback, so the bank and unit lists are set before it runs.
	 */
	private void loadYspXml(String sxid) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("s","<sxid>" + sxid + "</sxid>");
		requestMap.put("tranId","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invoke("D6666", requestMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object response) {
						AnimDialogHelper.dismiss();
						Map<String, Object> responseDatas = (Map<String, Object>) response;
						// The JSON round trip turns the reply into the plain maps and lists that
						// JSONUtils produces, so the casts below work on them.
						Map<String, Object> responseDatas_tmp = JSONUtils.jsonToMap(JSONUtils.toJson(responseDatas));
						Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) responseDatas_tmp.get("DzswjYspXmlsjbVO");
						// Set before the null checks, so tbrq shows the saved xgrq even if later
						// parts are absent.
						ZzsdkzpPdfFragment.this.taxDate=DateUtils.formatDate(DzswjYspXmlsjbVO.get("xgrq"));
						if(DzswjYspXmlsjbVO.get("yspzXmlsj") != null){
							Map<String, Object> yspzXmlsj = (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj");
							if(yspzXmlsj.containsKey("fpzzszyfpdksbdVO") && yspzXmlsj.get("fpzzszyfpdksbdVO") != null){
								Map<String, Object> fpzzszyfpdksbdVO = (Map<String, Object>) yspzXmlsj.get("fpzzszyfpdksbdVO");
								if(fpzzszyfpdksbdVO.containsKey("fpdkSqVO") && fpzzszyfpdksbdVO.get("fpdkSqVO") != null){
									ZzsdkzpPdfFragment.this.skfInfo = (Map<String, Object>)fpzzszyfpdksbdVO.get("fpdkSqVO");
								}
								if(fpzzszyfpdksbdVO.containsKey("fpdkZzsfpVO") && fpzzszyfpdksbdVO.get("fpdkZzsfpVO") != null){
									ZzsdkzpPdfFragment.this.fkfInfo = (Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpVO");
									// Only taxRate is refreshed from the saved yqjs: "Y" gives
									// 0.01 and anything else, including a missing value, gives
									// 0.03. buildFpFormWithGrid reads no other rate flag.
									ZzsdkzpPdfFragment.this.taxRate = "Y".equals(FwjgxxUtils.getInstance().toText(ZzsdkzpPdfFragment.this.fkfInfo.get("yqjs"))) ? "0.01" : "0.03";
								}
								if(fpzzszyfpdksbdVO.containsKey("fpdkZzsfpHlmxGrid") && fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid") != null){
									// When the grid is absent, hlmxGrid stays the empty list set
									// at declaration, so the preview has an empty grid and
									// zero-sum totals.
									ZzsdkzpPdfFragment.this.hlmxGrid =
											JSONUtils.getList((Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid"),
													"fpdkZzsfpHlmxGridlb");
								}
							}
							DMUtils.loadCodeTables(mActivity, new String[]{"dm_gy_yhhb", "dm_gy_nsqx", "dm_fp_dkfpjmslx","dm_gy_jldw "}, new CallbackWithObjectHandler(){
								@Override
								public void onResult(Object obj) {
									Map<String, List<Map<String, Object>>> dmMap = (Map<String, List<Map<String, Object>>>) obj;
									ZzsdkzpPdfFragment.this.yhhbList = DMUtils.getCodeList(dmMap, "dm_gy_yhhb");
									ZzsdkzpPdfFragment.this.jldwList = DMUtils.getCodeList(dmMap, "dm_gy_jldw ");
									// This passes the fields as they stand at callback time, that
									// is, the maps replaced above.
									buildFpFormWithGrid(fkfInfo,skfInfo,hlmxGrid);
								}
							});
						}
					}
				});
	}

	/**
	 * Saves the application: progress "正在保存", then a post of onPermissionReady's XML to D6666. On
	 * success it saves yjxx if present, marks WdysqFragment for refresh and asks whether to upload
	 * attachments. Confirm opens WdysqFlzlUpActivity with a summary map; cancel finishes the
	 * activity. On error the button is enabled again so the user can retry.
	 */
	private void requestStoragePermission(){
		AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// onPermissionReady runs here, before the call, and through buildFpXml it also updates
		// totalAmount.
		requestMap.put("s", onPermissionReady());
		RemoteServiceInvoker.invoke("D6666", requestMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object response) {
										if(yjxx != null){
											// Runs before the dialog is shown. Its outcome goes to
											// the empty callBack and callBackError, so the dialog
											// appears whatever it returns.
											saveFpyjdd();
										}
										//改变模块刷新标志
										WdysqFragment.isUpdata = "1";
										//在线申报成功，是否上传附列资料
										AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？如果您点击取消，请前往我的预申请进行后续操作", new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog dialog) {
												dialog.dismiss();
												//生成我的预申请
												SerializableMap ysqMap = new SerializableMap();
												Map<String, Object> tmpMap = new HashMap<>();
												// sxbt and sxid are read from args again here. The
												// map is wrapped in SerializableMap so it can travel
												// in the Bundle.
												tmpMap.put("sxbt", args.getString("sxbt"));
												tmpMap.put("sxid", args.getString("sxid"));
												tmpMap.put("slswsx_dm", slswsxDm);
												tmpMap.put("lcswsx_dm", lcswsxDm);
												tmpMap.put("dzbzdszlDm", dzbzdszlDm);
												tmpMap.put("sftjysq", true);
												tmpMap.put("sqrq", DateUtils.getCurrentDate());
												tmpMap.put("sfzrrzjsr", true);
												tmpMap.put("sfczzf", true);
												tmpMap.put("sfscpdf", false);
												ysqMap.setMap(tmpMap);
												Bundle bundle = new Bundle();
												bundle.putSerializable("ysqMap", ysqMap);
												mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
											}
										}, new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog dialog) {
												dialog.dismiss();
												//返回
												mActivity.finish();
											}
										});
					}
					@Override
					public void onError(RemoteServiceInvokeError error,
								  String s) {
						super.onError(error, s);
						submitButton.setEnabled(true);
					}
				});
	}

	/**
	 * Builds the preview XML from saved data, whose keys mirror what buildFpXml wrote: xhf* and
	 * ghf* fields from fpdkZzsfpVO, and application fields from fpdkSqVO. Bank and unit codes are
	 * turned into names through the code lists. It ends by calling loadPdf with the same formId as
	 * buildCargoFormParams.
	 */
	private void buildFpFormWithGrid(Map<String, Object> fkfInfo2, Map<String, Object> skfInfo2,List<Map<String, Object>> list) {
		StringBuffer strBuffer = new StringBuffer();
		if (skfInfo2 != null && skfInfo2.size() > 0) {// 收款方信息
			strBuffer.append("<form>");
			// Identity comes from the current session, not from the saved application.
			strBuffer.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr()?user.getNsrsbh():nsrdjxx.getNsrsbh()) + "</nsrsbh>");
			strBuffer.append("<nsrmc>" + (GlobalVar.getInstance().isZrr()?user.getNsrmc():nsrdjxx.getNsrmc()) + "</nsrmc>");
			if (skfInfo2.containsKey("fwzldz") && skfInfo2.get("fwzldz") != null) {
				strBuffer.append("<fwzldz>" + escapeXml(skfInfo2.get("fwzldz").toString()) + "</fwzldz>");
			}
			// The payee phone is read from fkfInfo2 because buildFpXml stored skflxdh as xhflxdh
			// inside fpdkZzsfpVO.
			if (fkfInfo2.containsKey("xhflxdh") && fkfInfo2.get("xhflxdh") != null) {
				strBuffer.append("<lxdh>" + escapeXml(fkfInfo2.get("xhflxdh").toString()) + "</lxdh>");
			}
			// Keeps the first seven characters, e.g. "YYYY-MM-DD" becomes "YYYY-MM". An empty
			// value is skipped by the isEmpty test.
			if (skfInfo2.containsKey("qxq") && skfInfo2.get("qxq") != null && !skfInfo2.get("qxq").toString().isEmpty()) {
				strBuffer.append("<zlyfq>" + skfInfo2.get("qxq").toString().substring(0, 7) + "</zlyfq>");
			}

			if (skfInfo2.containsKey("qxz") && skfInfo2.get("qxz") != null && !skfInfo2.get("qxz").toString().isEmpty()) {
				strBuffer.append("<zlyfz>" + skfInfo2.get("qxz").toString().substring(0, 7) + "</zlyfz>");
			}
			strBuffer.append("<skfdz>" + escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo2.get("xhfdz"))) + "</skfdz>");
			strBuffer.append("<jbr>" + escapeXml(FwjgxxUtils.getInstance().toText(skfInfo2.get("sqrxm"))) + "</jbr>");
			// xhfkhyhDm holds a bank code on this path, so it is mapped to a name through
			// yhhbList. The live path writes yhhb as is.
			strBuffer.append("<skfyhhb>" + YsqjmUtils.getNameByCode(yhhbList,(String) fkfInfo2.get("xhfkhyhDm")) + "</skfyhhb>");
			strBuffer.append("<skfyhyywd>" + escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo2.get("xhfyhyywdmc"))) + "</skfyhyywd>");
			strBuffer.append("<skfyhzh>" + escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo2.get("xhfyhzh"))) + "</skfyhzh>");
			// kplxDm "01" prints 正常代开. Every other value, including an empty one, prints 差额征税代开.
			if(FwjgxxUtils.getInstance().toText(fkfInfo2.get("kplxDm")).equals("01")){
				strBuffer.append("<kpfs>正常代开</kpfs>");
			}else{
				strBuffer.append("<kpfs>差额征税代开</kpfs>");
			}
			// Reverses buildFpXml's conversion: "Y" prints 是 and anything else prints 否.
			if (skfInfo2.containsKey("sfzczf") && skfInfo2.get("sfzczf") != null) {
				strBuffer.append("<sfczzf>" + (skfInfo2.get("sfzczf").toString().equals("Y")?"是":"否") + "</sfczzf>");
			}
			if (skfInfo2.containsKey("zjsrsfft") && skfInfo2.get("zjsrsfft") != null) {
				strBuffer.append("<zjsfft>" + (skfInfo2.get("zjsrsfft").toString().equals("Y")?"是":"否") + "</zjsfft>");
			}
			// The template marks exactly one of zrr or nsr with a tick, chosen by isZrr().
			if (GlobalVar.getInstance().isZrr()){
				strBuffer.append("<zrr>√</zrr>");
			}else{
				strBuffer.append("<nsr>√</nsr>");
			}
			strBuffer.append("<zyfp>√</zyfp>");
			strBuffer.append("<jmf>√</jmf>");
			strBuffer.append("<yddkf>√</yddkf>");
		}
		// The ghf* keys hold the payer fields that buildFpXml took from fkfInfo's nsrsbh, nsrmc,
		// dz, lxdh, khyh and zh.
		if (fkfInfo2 != null && fkfInfo2.size() > 0) {// 付款方信息
			if (fkfInfo2.containsKey("ghfnsrsbh") && fkfInfo2.get("ghfnsrsbh") != null) {
				strBuffer.append("<fkfnsrsbh>" + escapeXml(fkfInfo2.get("ghfnsrsbh")) + "</fkfnsrsbh>");
			}
			if (fkfInfo2.containsKey("ghfnsrmc") && fkfInfo2.get("ghfnsrmc") != null) {
				strBuffer.append("<fkfnsrmc>" + escapeXml(fkfInfo2.get("ghfnsrmc")) + "</fkfnsrmc>");
			}
			if (fkfInfo2.containsKey("ghfdz") && fkfInfo2.get("ghfdz") != null) {
				strBuffer.append("<nsrdz>" + escapeXml(fkfInfo2.get("ghfdz")) + "</nsrdz>");
			}
			if (fkfInfo2.containsKey("ghflxdh") && fkfInfo2.get("ghflxdh") != null) {
				strBuffer.append("<dh>" + escapeXml(fkfInfo2.get("ghflxdh")) + "</dh>");
			}
			if (fkfInfo2.containsKey("ghfyhyywdmc") && fkfInfo2.get("ghfyhyywdmc") != null) {
				strBuffer.append("<khyh>" + escapeXml(fkfInfo2.get("ghfyhyywdmc")) + "</khyh>");
			}
			if (fkfInfo2.containsKey("ghfyhzh") && fkfInfo2.get("ghfyhzh") != null) {
				strBuffer.append("<zh>" + escapeXml(fkfInfo2.get("ghfyhzh")) + "</zh>");
			}
			if (fkfInfo2.containsKey("ghfyhyywdmc") && fkfInfo2.get("ghfyhyywdmc") != null) {
				strBuffer.append("<fkfyhyywd>" + escapeXml(fkfInfo2.get("ghfyhyywdmc")) + "</fkfyhyywd>");
			}
			if (fkfInfo2.containsKey("ghfyhzh") && fkfInfo2.get("ghfyhzh") != null) {
				strBuffer.append("<zh>" + escapeXml(fkfInfo2.get("ghfyhzh")) + "</zh>");
			}
			if (fkfInfo2.containsKey("ghfkhyhDm") && fkfInfo2.get("ghfkhyhDm") != null) {
				// ghfkhyhDm is a bank code and is shown by name through yhhbList.
				strBuffer.append("<khyh>" + YsqjmUtils.getNameByCode(yhhbList,(String) fkfInfo2.get("ghfkhyhDm")) + "</khyh>");
			}

			strBuffer.append("<bz>" + escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo2.get("bz"))) + "</bz>");
		}

		strBuffer.append("<tbrq>" + this.taxDate + "</tbrq>");
		// Each saved row's xse holds its jsxj (see buildFpGridXml), so this sum is the
		// price-plus-tax total; rows of 101 and 202 give 303. jshjdx formats the same sum again.
		strBuffer.append("<jshjxx>" + FwjgxxUtils.getInstance().formatAmount(NumberUtils.toDouble(FwjgxxUtils.getInstance().sumField(list,"xse"))) + "</jshjxx>");
		Double tmp = NumberUtils.toDouble(FwjgxxUtils.getInstance().sumField(list,"xse"));
		strBuffer.append("<jshjdx>" + FwjgxxUtils.getInstance().formatAmount(tmp.doubleValue()) + "</jshjdx>");
		strBuffer.append("<jmse>0.00</jmse>");
		// ybse sums the saved per-row se values, so the preview shows the tax as it was saved
		// rather than recomputing it with the current rate.
		strBuffer.append("<ybse>" + FwjgxxUtils.getInstance().formatAmount(NumberUtils.toDouble(FwjgxxUtils.getInstance().sumField(list, "se"))) + "</ybse>");
		strBuffer.append("</form>");

		strBuffer.append("<grid>");
		// A null or empty list leaves <grid></grid> with no rows.
		if (list != null && list.size() > 0) {
			for(int i = 0;i<list.size() ;i++){
				Map<String, Object> itemC = list.get(i);
				strBuffer.append("<gridlb>");
				// For a name such as "A-B", hwlwmc1 gets "B", the part after the first "-", and
				// hwlwlb1 gets the whole "A-B". A name without "-" gets no hwlwmc element.
				if(FwjgxxUtils.getInstance().toText(itemC.get("hwlwmc")).contains("-")){
					// Tag names carry the row number from 1, so the first row writes hwlwmc1,
					// jldw1, and so on, as the template expects.
					strBuffer.append("<hwlwmc" + (i+1) + ">" + escapeXml(FwjgxxUtils.getInstance().toText(itemC.get("hwlwmc")).split("-")[1]) + "</hwlwmc" + (i+1) + ">");
				}
				strBuffer.append("<hwlwlb" + (i+1) + ">" + escapeXml(FwjgxxUtils.getInstance().toText(itemC.get("hwlwmc"))) + "</hwlwlb" + (i+1) + ">");
				if (itemC.containsKey("dwslDm") && itemC.get("dwslDm") != null) {
					// dwslDm is a unit code and is turned into a name through jldwList.
					strBuffer.append("<jldw" + (i+1) + ">" + YsqjmUtils.getNameByCode(jldwList,(String) itemC.get("dwslDm")) + "</jldw" + (i+1) + ">");
				}
				if (itemC.containsKey("ggxh") && itemC.get("ggxh") != null) {
					strBuffer.append("<gg" + (i+1) + ">" + escapeXml(itemC.get("ggxh")) + "</gg" + (i+1) + ">");
				}
				if (itemC.containsKey("hlsl") && itemC.get("hlsl") != null) {
					strBuffer.append("<hwsl" + (i+1) + ">" + escapeXml(itemC.get("hlsl")) + "</hwsl" + (i+1) + ">");
				}
				if (itemC.containsKey("dj") && itemC.get("dj") != null) {
					strBuffer.append("<dj" + (i+1) + ">" + escapeXml(itemC.get("dj")) + "</dj" + (i+1) + ">");
				}
				if (itemC.containsKey("je") && itemC.get("je") != null) {
					strBuffer.append("<je" + (i+1) + ">" + escapeXml(itemC.get("je")) + "</je" + (i+1) + ">");
				}
				// The rate here is the one derived from the saved yqjs in loadYspXml.
				strBuffer.append("<zsl" + (i+1) + ">" + taxRate + "</zsl" + (i+1) + ">");
				// Row tax is read from the saved se.
				strBuffer.append("<se" + (i+1) + ">" + escapeXml(FwjgxxUtils.getInstance().toText(itemC.get("se"))) + "</se" + (i+1) + ">");
				strBuffer.append("</gridlb>");
			}
		}
		strBuffer.append("</grid>");
		Map<String, Object> params = new HashMap<>();
		params.put("params", strBuffer.toString());
		params.put("formId", "ZJSRDKZZSPTFP201903190002");
		Log.e("str--","str--"+strBuffer);
		loadPdf(params);

	}	private void buildCargoFormParams(Map<String, Object> fkfInfo2, Map<String, Object> skfInfo2) {
		StringBuffer strBuffer = new StringBuffer();
		if (skfInfo2 != null && skfInfo2.size() > 0) {// 收款方信息
			strBuffer.append("<form>");
			strBuffer.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr()?user.getNsrsbh():nsrdjxx.getNsrsbh()) + "</nsrsbh>");
			strBuffer.append("<nsrmc>" + (GlobalVar.getInstance().isZrr()?user.getNsrmc():nsrdjxx.getNsrmc()) + "</nsrmc>");
			if (skfInfo2.containsKey("fwzldz") && skfInfo2.get("fwzldz") != null) {
				strBuffer.append("<fwzldz>" + escapeXml(skfInfo2.get("fwzldz").toString()) + "</fwzldz>");
			}
			// Unlike the saved path, only containsKey is tested here, so the value must be
			// non-null for toString to succeed.
			if (skfInfo2.containsKey("skflxdh")) {
				strBuffer.append("<lxdh>" + escapeXml(skfInfo2.get("skflxdh").toString()) + "</lxdh>");
			}
			if (skfInfo2.containsKey("xzqh")) {
				strBuffer.append("<xzqh>" + escapeXml(skfInfo2.get("xzqh").toString()) + "</xzqh>");
			}
			if (skfInfo2.containsKey("jdxz")) {
				strBuffer.append("<jdxz>" + escapeXml(skfInfo2.get("jdxz").toString()) + "</jdxz>");
			}
			if (skfInfo2.containsKey("zgsws")) {
				strBuffer.append("<zgsws>" + escapeXml(skfInfo2.get("zgsws").toString()) + "</zgsws>");
			}
			// Period start and end are written as entered, unlike the saved path, which cuts qxq
			// and qxz to seven characters.
			if (skfInfo2.containsKey("zlyfq") && skfInfo2.get("zlyfq") != null) {
				strBuffer.append("<zlyfq>" + escapeXml(skfInfo2.get("zlyfq").toString()) + "</zlyfq>");
			}

			if (skfInfo2.containsKey("zlyfz") && skfInfo2.get("zlyfz") != null) {
				strBuffer.append("<zlyfz>" + escapeXml(skfInfo2.get("zlyfz").toString()) + "</zlyfz>");
			}
			strBuffer.append("<skfdz>" + escapeXml(FwjgxxUtils.getInstance().toText(skfInfo2.get("dz"))) + "</skfdz>");
			strBuffer.append("<jbr>" + escapeXml(FwjgxxUtils.getInstance().toText(skfInfo2.get("jbr"))) + "</jbr>");
			strBuffer.append("<skfyhhb>" + escapeXml(FwjgxxUtils.getInstance().toText(skfInfo2.get("yhhb")))+ "</skfyhhb>");
			strBuffer.append("<skfyhyywd>" + escapeXml(FwjgxxUtils.getInstance().toText(skfInfo2.get("khyh")))+ "</skfyhyywd>");
			strBuffer.append("<skfyhzh>" + escapeXml(FwjgxxUtils.getInstance().toText(skfInfo2.get("zh")))+ "</skfyhzh>");
			strBuffer.append("<kpfs>" + escapeXml(FwjgxxUtils.getInstance().toText(skfInfo2.get("kpfs")))+ "</kpfs>");
			// ZzsdkzpActivity.netTime is used as the date here and in the saved application's
			// lrrq.
			strBuffer.append("<sqrq>" + ZzsdkzpActivity.netTime + "</sqrq>");

			// Checkbox text "是" passes through; any other value prints 否.
			if (skfInfo2.containsKey("cb_sfczfw")) {
				strBuffer.append("<sfczzf>" + (skfInfo2.get("cb_sfczfw").toString().equals("是")?"是":"否") + "</sfczzf>");
			}
			if (skfInfo2.containsKey("cb_zjsfft")) {
				strBuffer.append("<zjsfft>" + (skfInfo2.get("cb_zjsfft").toString().equals("是")?"是":"否") + "</zjsfft>");
			}
			if (GlobalVar.getInstance().isZrr()){
				strBuffer.append("<zrr>√</zrr>");
			}else{
				strBuffer.append("<nsr>√</nsr>");
			}
			strBuffer.append("<zyfp>√</zyfp>");
			strBuffer.append("<jmf>√</jmf>");
			strBuffer.append("<yddkf>√</yddkf>");
		}
		if (fkfInfo2 != null && fkfInfo2.size() > 0) {// 付款方信息
			if (fkfInfo2.containsKey("nsrsbh") && fkfInfo2.get("nsrsbh") != null) {
				strBuffer.append("<fkfnsrsbh>" + escapeXml(fkfInfo2.get("nsrsbh")) + "</fkfnsrsbh>");
			}
			if (fkfInfo2.containsKey("nsrmc")) {
				strBuffer.append("<fkfnsrmc>" + escapeXml(fkfInfo2.get("nsrmc")) + "</fkfnsrmc>");
			}
			if (fkfInfo2.containsKey("dz") && fkfInfo2.get("dz") != null) {
				strBuffer.append("<nsrdz>" + escapeXml(fkfInfo2.get("dz")) + "</nsrdz>");
			}
			if (fkfInfo2.containsKey("lxdh") && fkfInfo2.get("lxdh") != null) {
				strBuffer.append("<dh>" + escapeXml(fkfInfo2.get("lxdh")) + "</dh>");
			}
			if (fkfInfo2.containsKey("khyh") && fkfInfo2.get("khyh") != null) {
				strBuffer.append("<khyh>" + escapeXml(fkfInfo2.get("yhhb")) + "</khyh>");
			}
			if (fkfInfo2.containsKey("zh") && fkfInfo2.get("zh") != null) {
				strBuffer.append("<zh>" + escapeXml(fkfInfo2.get("zh")) + "</zh>");
			}
			if (fkfInfo2.containsKey("khyh") && fkfInfo2.get("khyh") != null) {
				strBuffer.append("<fkfyhyywd>" + escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo2.get("khyh"))) + "</fkfyhyywd>");
			}

			strBuffer.append("<bz>" + escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo2.get("bz"))) + "</bz>");
		}

		strBuffer.append("<sqrq>" + ZzsdkzpActivity.netTime + "</sqrq>");
		strBuffer.append("<sldd>" + ZzsdkzpActivity.netTime + "</sldd>");
		// 判断轧差征税
		if(ZzsdkzpActivity.SKFXX.get("kpfsdm").equals("01")){
			// 普通代开发票
			strBuffer.append("<ybse>" + NumberUtils.format(NumberUtils.multiply(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"), taxRate)) + "</ybse>");
			// For kpfsdm "01": ybse = Σfpkjje × rate and jshjxx = Σfpkjje × (1 + rate), e.g. 10000
			// at 0.01 gives 100 and 10100. Otherwise ybse = Σhsxse − Σfpkjje and jshjxx = Σhsxse,
			// e.g. 10300 and 10000 give 300 and 10300.
			strBuffer.append("<jshjxx>" + NumberUtils.format(NumberUtils.multiply(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"),""+ NumberUtils.add(taxRate,1))) + "</jshjxx>");
			Double tmp = NumberUtils.multiply(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"), ""+ NumberUtils.add(taxRate,1));
			strBuffer.append("<jshjdx>" + FwjgxxUtils.getInstance().formatAmount(tmp.doubleValue()) + "</jshjdx>");
		}else{
			// 差额征税
			strBuffer.append("<ybse>" + NumberUtils.format(NumberUtils.subtract(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse"), FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"))) + "</ybse>");
			// This value is appended as a Double without NumberUtils.format, so it prints in
			// Java's default form, e.g. "10300.0".
			strBuffer.append("<jshjxx>" + NumberUtils.toDouble(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse")) + "</jshjxx>");
			Double tmp = NumberUtils.toDouble(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse"));
			strBuffer.append("<jshjdx>" + FwjgxxUtils.getInstance().formatAmount(tmp.doubleValue()) + "</jshjdx>");
		}
		strBuffer.append("<jmse>0.00</jmse>");
		strBuffer.append("</form>");

		strBuffer.append("<grid>");
		// Rows are numbered from 1 in tag names, matching the saved-data builder, so both paths
		// fill the same template cells.
		for (int j = 0; j < ZzsdkzpActivity.LWHWXXLIST.size(); j++) {
			Map<String, Object> itemC = ZzsdkzpActivity.LWHWXXLIST.get(j);
			strBuffer.append("<gridlb>");
			strBuffer.append("<hwlwmc" + (j+1) + ">" + escapeXml(FwjgxxUtils.getInstance().toText(itemC.get("hwlwmc"))) + "</hwlwmc" + (j+1) + ">");
			strBuffer.append("<hwlwlb" + (j+1) + ">" + escapeXml(FwjgxxUtils.getInstance().toText(itemC.get("hwlwlb"))) + "</hwlwlb" + (j+1) + ">");
			if (itemC.containsKey("ggxh") && itemC.get("ggxh") != null) {
				strBuffer.append("<gg" + (j+1) + ">" + escapeXml(itemC.get("ggxh")) + "</gg" + (j+1) + ">");
			}
			if (itemC.containsKey("jldw") && itemC.get("jldw") != null) {
				strBuffer.append("<jldw" + (j+1) + ">" + escapeXml(itemC.get("jldw")) + "</jldw" + (j+1) + ">");
			}
			if (itemC.containsKey("sl") && itemC.get("sl") != null) {
				strBuffer.append("<hwsl" + (j+1) + ">" + escapeXml(itemC.get("sl")) + "</hwsl" + (j+1) + ">");
			}
			if (itemC.containsKey("dj") && itemC.get("dj") != null) {
				strBuffer.append("<dj" + (j+1) + ">" + escapeXml(itemC.get("dj")) + "</dj" + (j+1) + ">");
			}
			if (itemC.containsKey("fpkjje") && itemC.get("fpkjje") != null) {
				// The invoice amount column takes fpkjje, the same field that the totals above are
				// summed from.
				strBuffer.append("<je" + (j+1) + ">" + escapeXml(itemC.get("fpkjje")) + "</je" + (j+1) + ">");
			}

			strBuffer.append("<zsl" + (j+1) + ">" + taxRate + "</zsl" + (j+1) + ">");
			// Row tax follows buildFpGridXml: fpkjje × taxRate for kpfsdm "01", otherwise
			// hsxse − fpkjje.
			strBuffer.append("<se" + (j+1) + ">" + (ZzsdkzpActivity.SKFXX.get("kpfsdm").equals("01")
					? NumberUtils.format(Double.parseDouble(itemC.get("fpkjje").toString()) * Double.parseDouble(taxRate))
					: NumberUtils.format(NumberUtils.subtract(FwjgxxUtils.getInstance().toText(itemC.get("hsxse")), itemC.get("fpkjje").toString()))) + "</se" + (j+1) + ">");
			strBuffer.append("</gridlb>");
		}
		strBuffer.append("</grid>");
		// Same formId as buildFpFormWithGrid, so new and reopened applications render in one
		// template.
		Map<String, Object> params = new HashMap<>();
		params.put("params", strBuffer.toString());
		params.put("formId", "ZJSRDKZZSPTFP201903190002");
		loadPdf(params);}

	/**
	 * Assembles the save payload: a DzswjYspSxVO block of metadata, then a DzswjYspQtxxVO whose
	 * <request> holds a whole XML document as escaped text. It reads ZzsdkzpActivity's static maps
	 * directly rather than the fragment's fields, and args must hold "sxbt". zgswjDm and sjgsdq
	 * come from SKFXX's zgswj_dm when isZrr(), otherwise from nsrdjxx.
	 */
	private String onPermissionReady() {
		Map<String, Object> fkfInfo2 = ZzsdkzpActivity.FKFXX;
		Map<String, Object> skfInfo2 = ZzsdkzpActivity.SKFXX;
		StringBuffer returnBuffer = new StringBuffer();
		// The request header is written with &lt; and &gt; entities, and buildFpXml returns its
		// fragment escaped the same way, so the outer XML sees one text node. sxid fills both
		// lcslid and sxid.
		returnBuffer.append("<DzswjYspSxVO><xgrq></xgrq>\n")
		.append("<lrrDm>").append(PbUtils.getUserCode()).append("</lrrDm>\n")
		.append("<yshryDm></yshryDm>\n")
		.append("<dzbzdszlDm>").append(dzbzdszlDm).append("</dzbzdszlDm>\n")
		.append("<xtbm>").append("DZSWJAPP").append("</xtbm>\n")
		.append("<ywyDm>" + "A13" + "</ywyDm>\n")
		.append("<lrrq>" + ZzsdkzpActivity.netTime + "</lrrq>\n")
		.append("<yshsj></yshsj>\n")
		.append("<djxh>" + (GlobalVar.getInstance().isZrr()?user.getDjxh():nsrdjxx.getDjxh()) + "</djxh>\n")
		.append("<sxblztDm></sxblztDm>\n")
		.append("<ysbtghzzlDm></ysbtghzzlDm>\n")
		.append("<zgswskfjDm>"+escapeXml(FwjgxxUtils.getInstance().toText(skfInfo2.get("zgswsdm")))+"</zgswskfjDm>\n")
		.append("<nsrmc>" + escapeXml(GlobalVar.getInstance().isZrr()?user.getNsrmc():nsrdjxx.getNsrmc()) + "</nsrmc>\n")
		.append("<lcslid>" + sxid + "</lcslid>\n")
		.append("<slswsxDm>" + slswsxDm + "</slswsxDm>\n")
		.append("<sqlsh></sqlsh>\n")
		.append("<filename></filename>\n")
		.append("<sxbt>"+escapeXml(args.getString("sxbt"))+"</sxbt>\n")
		.append("<slyj></slyj>\n")
		.append("<spjg></spjg>\n")
		.append("<xgrDm>"+ PbUtils.getUserCode() + "</xgrDm>\n")
		.append("<cxbz></cxbz>\n")
		.append("<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n")
		.append("<xzqhszDm></xzqhszDm>\n")
		.append("<zgswjDm>").append(escapeXml(GlobalVar.getInstance().isZrr()?FwjgxxUtils.getInstance().toText(skfInfo2.get("zgswj_dm")):(nsrdjxx.getZgswjDm()))).append("</zgswjDm>\n")
		.append("<sjgsdq>").append(escapeXml(GlobalVar.getInstance().isZrr()?FwjgxxUtils.getInstance().toText(skfInfo2.get("zgswj_dm")):(nsrdjxx.getZgswskfjDm()))).append("</sjgsdq>\n")
		.append("<xybz></xybz>\n")
		.append("<nsrsbh>" + (GlobalVar.getInstance().isZrr()?user.getNsrsbh():nsrdjxx.getNsrsbh()) + "</nsrsbh>\n")
		.append("<sxid>")
		.append(sxid)
		.append("</sxid>\n")
		.append("<scsxid></scsxid>\n")
		.append("<url></url>\n")
		.append("<yhid></yhid>\n")
		.append("<wsbjqx></wsbjqx>\n")
		.append("</DzswjYspSxVO> ")
		.append("<DzswjYspQtxxVO>")
		.append("<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;")
		.append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;")
		.append("&lt;taxML xsi:type=\"HXZGFP10026Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_10026_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;")
		.append(buildFpXml())
		.append("&lt;/taxML&gt;</request>")
		.append("</DzswjYspQtxxVO>");
		return returnBuffer.toString();
	}



	/**
	 * Writes one fpdkHwyszzsfpclmxGridlb per entry from clzldm, clpzhm and cldw. An empty list
	 * yields an empty string. The values are escaped here and then again by buildFpXml's final
	 * replace.
	 */
	private String buildHwyszzsfpXml(List<Map<String, Object>> list) {
		StringBuilder report = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			report.append("<fpdkHwyszzsfpclmxGridlb>");
			report.append("<sjgsdq></sjgsdq><cllxDm>" + escapeXml(FwjgxxUtils.getInstance().toText(list.get(i).get("clzldm"))) + "</cllxDm><dksqclmxuuid></dksqclmxuuid><clpzhm>" + escapeXml(FwjgxxUtils.getInstance().toText(list.get(i).get("clpzhm"))) + "</clpzhm><cldw>" + escapeXml(FwjgxxUtils.getInstance().toText(list.get(i).get("cldw"))) + "</cldw><hwysfpuuid></hwysfpuuid><lrrDm></lrrDm><xgrDm></xgrDm>");
			report.append("</fpdkHwyszzsfpclmxGridlb>");
		}
		return report.toString();
	}

	/**
	 * Sends the template parameters to D1004 and hands the reply to PbUtils.showPdf, which shows
	 * it in pdfView under sxid + ".pdf". The progress dialog is dismissed only on success; errors
	 * go to the base handler.
	 */
	private void loadPdf(Map<String, Object> params){
		AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
		RemoteServiceInvoker.invoke("D1004", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void onSuccess(Object response) {
						PbUtils.showPdf(response, 1,sxid + ".pdf",mActivity,pdfView);
						AnimDialogHelper.dismiss();
					}
					@Override
					public void onError(RemoteServiceInvokeError error, String s) {
						super.onError(error, s);
					}
				});
	}


	/**
	 * Turns yjxx into XML with XmlUtils and posts it as a one-item batch under tranId
	 * "DzswjFpyjddxxVO" to D6666. The skfInfo field's zgswsdm is passed as the first argument.
	 * This fragment receives both callbacks, and their bodies are empty.
	 */
	private void saveFpyjdd(){
		List<String> tranIds = new ArrayList<>();
		tranIds.add("DzswjFpyjddxxVO");
		List<String> xmls = new ArrayList<>();
		xmls.add(XmlUtils.mapToXml(this.yjxx));
		InternewPostGet.postRequest(FwjgxxUtils.getInstance().toText(skfInfo.get("zgswsdm")), getActivity(), tranIds, xmls, "D6666", "SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX", "bccydz", this,
				this);
	}

	/**
	 * Builds the application body that loadYspXml later reads back. Party data come from the
	 * skfInfo and fkfInfo fields, goods rows from ZzsdkzpActivity.LWHWXXLIST, and transport
	 * details and vehicle rows from ZzsdkfpActivity.HWYSXX and HWYSXXLIST. Remarks take yspzInfo's
	 * bz when it is non-empty, otherwise fkfInfo's.
	 */
	private String buildFpXml(){
		Map<String, Object> yspzInfo = ZzsdkfpActivity.HWYSXX;
		List<Map<String, Object>> fpmxList = ZzsdkzpActivity.LWHWXXLIST;
		List<Map<String, Object>> hwysList = ZzsdkfpActivity.HWYSXXLIST;
		//计算合计金额
		String tmp = "";
		// tmp becomes jshj: Σfpkjje × (1 + rate) for kpfsdm "01", otherwise Σhsxse; e.g. 10000 at
		// 0.03 gives 10300. totalAmount is then set to the tax by the same branch choice.
		if(ZzsdkzpActivity.SKFXX.get("kpfsdm").equals("01")){
			// 普通代开发票
			tmp = NumberUtils.format(NumberUtils.multiply(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"), NumberUtils.add(1,this.taxRate)));
		}else{
			// 差额征税
			tmp = NumberUtils.format(NumberUtils.toDouble(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse")));
		}

		// 计算税额
		if(ZzsdkzpActivity.SKFXX.get("kpfsdm").equals("01")){
			// 普通代开发票
			this.totalAmount = NumberUtils.format(NumberUtils.multiply(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje"), this.taxRate));
		}else{
			// 差额征税
			this.totalAmount = NumberUtils.format(NumberUtils.subtract(FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "hsxse"), FwjgxxUtils.getInstance().sumField(ZzsdkzpActivity.LWHWXXLIST, "fpkjje")));
		}
		// Checkbox text "是" becomes "Y" and any other value "N". A missing key leaves the element
		// empty.
		String zjsfft = "";
		if(this.skfInfo.containsKey("cb_zjsfft")){
			zjsfft = this.skfInfo.get("cb_zjsfft").toString().equals("是") ? "Y" : "N";
		}
		String sfczzf = "";
		if(this.skfInfo.containsKey("cb_sfczfw")){
			sfczzf = this.skfInfo.get("cb_sfczfw").toString().equals("是") ? "Y" : "N";
		}
		if(this.fkfInfo.containsKey("sflrhyxx")){
			this.fkfInfo.get("sflrhyxx").toString().equals("是");
		}

		// fpdkZzsfpVO is where loadYspXml later finds the xhf* and ghf* fields and yqjs. dksqje
		// and kpje take the raw sumField result, not formatted.
		StringBuilder fpXmlBuilder = new StringBuilder();
		fpXmlBuilder.append("<fpzzszyfpdksbdVO>")
				.append("<fpdkSqVO><zgswskfjDm>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("zgswsdm")))).append("</zgswskfjDm>")
				.append("<zfbz1>N</zfbz1>")
				.append("<zrrbz>").append(GlobalVar.getInstance().isZrr()?"Y":"N").append("</zrrbz>")
				.append("<pzxh/>")
				.append("<jdxzDm>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("jdxzdm")))).append("</jdxzDm>")
				.append("<lcslid>").append(sxid).append("</lcslid>")
				.append("<zfrq1/>")
				.append("<sqdhm/>")
				.append("<djxh>").append((GlobalVar.getInstance().isZrr()?user.getDjxh():nsrdjxx.getDjxh())).append("</djxh>")
				.append("<dksqje>").append(FwjgxxUtils.getInstance().sumField(fpmxList, "fpkjje")).append("</dksqje>")
				.append("<ybsfe>0.0</ybsfe>")
				.append("<dkfplbDm>01</dkfplbDm>")
				.append("<sqrxm>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("jbr")))).append("</sqrxm>")
				.append("<sqrq>").append(DateUtils.getCurrentDate()).append("</sqrq>")
				.append("<xzqhszDm>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("xzqhdm")))).append("</xzqhszDm>")
				.append("<zfrDm/>")
				.append("<kjbz>N</kjbz>")
				.append("<xgrDm/>")
				.append("<kpje>").append(FwjgxxUtils.getInstance().sumField(fpmxList, "fpkjje")).append("</kpje>")
				.append("<jmslxDm>").append("</jmslxDm>")
				.append("<fplxDm>01</fplxDm>")
				.append("<fybh></fybh>")
				.append("<zjsrsfft>").append(zjsfft).append("</zjsrsfft>")
				.append("<sfzczf>").append(sfczzf).append("</sfzczf>")
				.append("<sjgsdq>").append((GlobalVar.getInstance().isZrr()?FwjgxxUtils.getInstance().toText(skfInfo.get("zgswj_dm")):(nsrdjxx.getZgswskfjDm()))).append("</sjgsdq>")
				.append("<qxq></qxq>")
				.append("<qxz></qxz>")
				.append("<gsdksquuid></gsdksquuid>")
				.append("<bz>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("bz")).isEmpty()?FwjgxxUtils.getInstance().toText(fkfInfo.get("bz")):FwjgxxUtils.getInstance().toText(yspzInfo.get("bz")))).append("</bz>")
				.append("<nsqxDm>06</nsqxDm>")
				.append("<xmmc></xmmc>")
				.append("<fwzldz>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("fwzldz")))).append("</fwzldz>")
				.append("<sjly>cssdzswj-fp</sjly>")
				.append("</fpdkSqVO>")
				.append("<fpdkSfmxGrid/>")
				.append("<fpdkYsyskmxGrid/>")
				.append("<fpdkZzsfpVO>")
					.append("<jshj>").append(tmp).append("</jshj>")
					.append("<sjgsdq>").append((GlobalVar.getInstance().isZrr()?FwjgxxUtils.getInstance().toText(skfInfo.get("zgswj_dm")):(nsrdjxx.getZgswskfjDm()))).append("</sjgsdq>")
					.append("<ghfnsrsbh>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("nsrsbh")))).append("</ghfnsrsbh>")
					.append("<ghfyhzh>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("zh")))).append("</ghfyhzh>")
					.append("<xhflxdh>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("skflxdh")))).append("</xhflxdh>")
					.append("<xhfdjxh>").append((GlobalVar.getInstance().isZrr()?user.getDjxh():nsrdjxx.getDjxh())).append("</xhfdjxh>")
					.append("<xhfkhyhDm>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("yhhbdm")))).append("</xhfkhyhDm>")
					.append("<bz>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("bz")).isEmpty()?FwjgxxUtils.getInstance().toText(fkfInfo.get("bz")):FwjgxxUtils.getInstance().toText(yspzInfo.get("bz")))).append("</bz>")
					.append("<ghflxdh>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("lxdh")))).append("</ghflxdh>")
					.append("<xhfyhyywdmc>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("khyh")))).append("</xhfyhyywdmc>")
					.append("<xhfdz>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("dz")))).append("</xhfdz>")
					.append("<lzfpdm/>")
					.append("<yjse>0.0</yjse>")
					.append("<kjhzzzszyfptzdhm/>")
					.append("<dksquuid/>")
					.append("<lzfphm/>")
					.append("<lrrDm/>")
					.append("<xgrDm/>")
					.append("<sfdkhzfp/>")
					.append("<ghfdz>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("dz")))).append("</ghfdz>")
					.append("<ghfkhyhDm>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("yhhbdm")))).append("</ghfkhyhDm>")
					.append("<ghfdjxh></ghfdjxh>")
					.append("<zspmDm/>")
					.append("<xhfyhzh>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("zh")))).append("</xhfyhzh>")
					.append("<ghfnsrmc>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("nsrmc")))).append("</ghfnsrmc>")
					.append("<zzsfpuuid/>")
					.append("<ghfyhyywdmc>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("khyh")))).append("</ghfyhyywdmc>")
					.append("<sflrhyxx>N</sflrhyxx>")
					.append("<xhfnsrmc/>")
					.append("<yqjs>").append(yqjs).append("</yqjs>")
				.append("</fpdkZzsfpVO>")
				.append("<fpdkZzsfpHlmxGrid>").append(buildFpGridXml(fpmxList)).append("</fpdkZzsfpHlmxGrid>")
				.append("<fpdkZzsGhfnsrxxVO>")
					.append("<sjgsdq>").append(escapeXml(FwjgxxUtils.getInstance().toText(skfInfo.get("zgswsdm")))).append("</sjgsdq>")
					.append("<ghfyhzh>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("zh")))).append("</ghfyhzh>")
					.append("<ghfnsrsbh>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("nsrsbh")))).append("</ghfnsrsbh>")
					.append("<ghflxdh>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("lxdh")))).append("</ghflxdh>")
					.append("<lrrDm>").append(PbUtils.getUserCode()).append("</lrrDm>")
					.append("<xgrDm>").append(PbUtils.getUserCode()).append("</xgrDm>")
					.append("<ghfkhyhDm>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("yhhbdm")))).append("</ghfkhyhDm>")
					.append("<ghfdz>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("dz")))).append("</ghfdz>")
					.append("<uuid>").append(sxid).append("</uuid>")
					.append("<ghfnsrmc>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("nsrmc")))).append("</ghfnsrmc>")
					.append("<ghfyhyywdmc>").append(escapeXml(FwjgxxUtils.getInstance().toText(fkfInfo.get("khyh")))).append("</ghfyhyywdmc>")
				.append("</fpdkZzsGhfnsrxxVO>")
				.append("<fpdkHwyszzsfpclmxGrid>")
					.append(buildHwyszzsfpXml(hwysList))
				.append("</fpdkHwyszzsfpclmxGrid>")
				.append("<fpdkHwyszzsfpysxxVO>")
					.append("<sjgsdq>").append((GlobalVar.getInstance().isZrr()?FwjgxxUtils.getInstance().toText(skfInfo.get("zgswj_dm")):(nsrdjxx.getZgswskfjDm()))).append("</sjgsdq>")
					.append("<jshj>").append(tmp).append("</jshj>")
					.append("<cbdw>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("cbdw")))).append("</cbdw>")
					.append("<ddd>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("ddd")))).append("</ddd>")
					.append("<hwysfpuuid></hwysfpuuid>")
					.append("<bz>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("bz")).isEmpty()? FwjgxxUtils.getInstance().toText(fkfInfo.get("bz")): FwjgxxUtils.getInstance().toText(yspzInfo.get("bz")))).append("</bz>")
					.append("<jyd>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("jyd")))).append("</jyd>")
					.append("<lrrDm></lrrDm>")
					.append("<jehj></jehj>")
					.append("<hwysfpysxxuuid></hwysfpysxxuuid>")
					.append("<yshwxx>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("yshwxx")))).append("</yshwxx>")
					.append("<xgrDm></xgrDm>")
					.append("<qyd>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("qyd")))).append("</qyd>")
					.append("<ccdwhj>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("cldwhj")))).append("</ccdwhj>")
					.append("<fhrnsrsbh>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("fhrnsrsbh")))).append("</fhrnsrsbh>")
					.append("<fhrmc>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("fhrnsrmc")))).append("</fhrmc>")
					.append("<shrnsrsbh>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("shrnsrsbh")))).append("</shrnsrsbh>")
					.append("<shrmc>").append(escapeXml(FwjgxxUtils.getInstance().toText(yspzInfo.get("shrnsrmc")))).append("</shrmc>")
				.append("</fpdkHwyszzsfpysxxVO>")
				.append("</fpzzszyfpdksbdVO>")
				.append("<sfswjgdksk>2</sfswjgdksk>");
		// The whole fragment is escaped once more because onPermissionReady embeds it as text
		// inside <request>, next to a header already written as entities. Values that went through
		// escapeXml are escaped twice. For example, "A&B" becomes "A&amp;amp;B" here, and
		// "A&amp;B" once the request text is unescaped. "&" must be replaced first, or the "&lt;"
		// produced next would turn into "&amp;lt;".
		return fpXmlBuilder.toString().replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;");
	}

	/**
	 * Builds one fpdkZzsfpHlmxGridlb per row. For kpfsdm "01", jsxj = fpkjje × (1 + rate) and se =
	 * fpkjje × rate, e.g. 1000 at 0.03 gives 1030 and 30. Otherwise jsxj = hsxse and se = hsxse −
	 * fpkjje, e.g. 1030 and 1000 give 30. Both xse and jsxj receive jsxj.
	 */
	private String buildFpGridXml(List<Map<String, Object>> fpGrid){
		String fpGridXml = new String();
		for(int i = 0;i < fpGrid.size(); i++){
			String se = "";
			String jsxj = "";
			// 轧差的情况下用含税销售额
			if(ZzsdkzpActivity.SKFXX.get("kpfsdm").equals("01")){
				// fpkjje must be present and parse as a number, or parseDouble throws.
				Double jsxj_tmp = Double.parseDouble(fpGrid.get(i).get("fpkjje").toString());
				jsxj = NumberUtils.format(jsxj_tmp * NumberUtils.add(1, this.taxRate));
				se = NumberUtils.format(jsxj_tmp * Double.parseDouble(this.taxRate));
			}else{
				jsxj = FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("hsxse"));
				// Here jsxj is the text of hsxse, so the tax is the difference between that and
				// fpkjje.
				se = NumberUtils.format(NumberUtils.subtract(jsxj, fpGrid.get(i).get("fpkjje").toString()));
			}
			// xh counts from 0, unlike the 1-based tag suffixes in the preview grids. Every value
			// is escaped here and then again as a whole by buildFpXml.
			fpGridXml += "<fpdkZzsfpHlmxGridlb>" +
					"<sjgsdq/>" +
					"<hlsl>" + escapeXml(FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("sl"))) + "</hlsl>" +
					"<se>" + escapeXml(se) + "</se>" +
					"<dwslDm>" + escapeXml(FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("jldwdm"))) + "</dwslDm>" +
					"<zzsfpuuid/>" +
					"<slzsl>0.0</slzsl>" +
					"<je>" + escapeXml(fpGrid.get(i).get("fpkjje").toString()) + "</je>" +
					"<sl>" + escapeXml(FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("sl"))) + "</sl>" +
					"<dj>" + escapeXml(FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("hldj"))) + "</dj>" +
					"<lrrDm/>" +
					"<jsxj>" + escapeXml(jsxj) + "</jsxj>" +
					"<hwlwmc>" + escapeXml(FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("hwlwmc"))) + "</hwlwmc>" +
					"<xgrDm/>" +
					"<ggxh>" + escapeXml(FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("ggxh"))) + "</ggxh>" +
					"<zzsfpmxuuid/>" +
					"<xse>" + escapeXml(jsxj) + "</xse>" +
					"<kce>" + escapeXml(FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("kce"))) + "</kce>" +
					"<zkbs/>" +
					"<zkhs/>" +
					"<zkl/>" +
					"<xh>" + i + "</xh>" +
					"<hwlwDm>" + escapeXml(FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("hwlwlbdm"))) + "</hwlwDm>" +
					"<hldj>" + escapeXml(FwjgxxUtils.getInstance().toText(fpGrid.get(i).get("hldj"))) + "</hldj>" +
				"</fpdkZzsfpHlmxGridlb>";
		}
		return fpGridXml;
	}

	/**
	 * String.valueOf turns null into "null". "&" is replaced first so the entities produced next
	 * are not escaped again; e.g. "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * CallBackAddress and CallBackError are the two callbacks that saveFpyjdd passes to
	 * InternewPostGet. Both bodies are empty, so neither the result of that post nor its failure
	 * changes anything here.
	 */
	@Override
	public void callBack(Map<String, Object> result, String xml) {
	}

	@Override
	public void callBackError(String resultCode, String resultDescribe) {

	}
}
