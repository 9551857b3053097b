/*
 * Shows a PDF preview of an invoice application form and, when entered for a new application,
 * saves that application to the server. loadContent picks the path from the arguments. With "sxid"
 * it reads the form maps that ZjsrdkfpActivity holds in static fields and renders them through
 * buildFpForm. Otherwise it fetches the saved application by id in loadYspXml, resolves code names
 * and renders it through buildFpFormWithGrid. Both renderers build a tag string and hand it to
 * loadPdf, while the submit button sends the escaped XML from onPermissionReady and may then post
 * yjxxMap and open the attachment upload screen.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkfp;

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
 * InternewPostGet as both its result receiver and its error receiver.
 */
public class ZjsrdkfpPdfFragment extends PdfBaseFragment implements
		CallBackAddress, CallBackError {
	/**
	 * Kept after loadContent because requestStoragePermission and onPermissionReady read sxbt and
	 * sxid from it, so it must be set before the submit button can be pressed.
	 */
	Bundle args;
	/**
	 * In the sxid path these three maps are the same objects as ZjsrdkfpActivity.FKFXX, SKFXX and
	 * LWHWXX. In the saved-application path loadYspXml replaces them with nested value objects
	 * from the response, so the same fields carry maps with different keys depending on the path.
	 */
	Map<String, Object> fkfMap;
	Map<String, Object> skfMap;
	Map<String, Object> lwhwMap;
	/**
	 * Captured once when the fragment is built. Every place that needs the applicant's identity
	 * picks user or nsrdjxx with GlobalVar.isZrr().
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	User user = GlobalVar.getInstance().getUser_2();
	/**
	 * Application id. It names the PDF file in loadPdf and fills both lcslid and sxid in the save
	 * payload.
	 */
	String sxId = "";
	/**
	 * Fixed item codes. They go into the save payload and are also passed to WdysqFlzlUpActivity
	 * in the upload hand-off.
	 */
	String slswsxDm = "SXW021000242";
	String lcswsxDm = "LCSXW021000242";
	String dzbzdszlDm = "BDA0210286";
	/**
	 * Code lists filled by the loadCodeTables callback in loadYspXml. buildFpFormWithGrid passes
	 * them to YsqjmUtils.getNameByCode to turn stored codes into display names.
	 */
	private List<Map<String, Object>> yhhbList;
	private List<Map<String, Object>> jmslxList;
	private List<Map<String, Object>> nsqxList;
	private List<Map<String, Object>> jldwList;
	Boolean fromWdysq = false;// 判断是否从我的预申请进入
	/**
	 * Rows of the saved application's goods grid and fee grid. Row 0 of hlmxList becomes lwhwMap,
	 * and sfmxList drives the grid section of buildFpFormWithGrid.
	 */
	List<Map<String, Object>> hlmxList = new ArrayList<>();
	List<Map<String, Object>> sfmxList = new ArrayList<>();

	/**
	 * Codes gathered from sfmxList, one entry for each row that has the field. They are the input
	 * to DMUtils.queryDmByCodes.
	 */
	List<String> zsxmCodes = new ArrayList<>();
	List<String> zspmCodes = new ArrayList<>();
	List<String> zszmCodes = new ArrayList<>();
	List<String> hyCodes = new ArrayList<>();
	/**
	 * Filled from the queryDmByCodes callbacks; each entry has a code key and a text key. While a
	 * list is still empty, the grid loop finds no match and writes an empty name.
	 */
	List<Map<String, Object>> zsxmList = new ArrayList<>();
	List<Map<String, Object>> zspmList = new ArrayList<>();
	List<Map<String, Object>> zszmList = new ArrayList<>();
	List<Map<String, Object>> hyList = new ArrayList<>();
	/**
	 * Optional map taken from the yjxx argument. When it is present, requestStoragePermission
	 * posts it through saveFpyjdd after a successful save.
	 */
	private Map<String, Object> yjxxMap;
	/**
	 * Formatted from the saved record's xgrq. Only buildFpFormWithGrid writes it, as tbrq.
	 */
	String tbrq = "";
	/**
	 * Overwritten on every onPermissionReady call before it is written into the payload, so the
	 * initial value is only a default.
	 */
	private String ybsfe = "0";

	@Override
	protected void loadContent() {
		mActivity.getmMy().setVisibility(View.GONE);
		try {
			// Without arguments neither path runs and nothing is rendered; only the click listener
			// is installed.
			if (getArguments() != null) {
				args = getArguments();
				yjxxMap = (Map<String, Object>) getArguments().getSerializable(
						"yjxx");
				// The presence of sxid marks a new application coming from ZjsrdkfpActivity. Its
				// static maps must already be filled, because buildFpForm reads them at once.
				if (args.containsKey("sxid")) {
					sxId = args.getString("sxid");
					fkfMap = ZjsrdkfpActivity.FKFXX;
					skfMap = ZjsrdkfpActivity.SKFXX;
					lwhwMap = ZjsrdkfpActivity.LWHWXX;
					buildFpForm(fkfMap, skfMap, lwhwMap);
				} else {
					fromWdysq = true;
					setTitle(args.getString("wdysq_ywmc"));
					submitButton.setVisibility(View.GONE);
					sxId = args.getString("wdysq_sxid");
					loadYspXml(sxId);
				}

			}

			// The listener is installed in both paths but can only fire where the button is
			// visible.
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This call saves the application to the server; see requestStoragePermission.
					requestStoragePermission();
				}
			});
		} catch (Exception ex) {
			// Any exception during setup, such as a ClassCastException from the yjxx cast, is
			// printed and swallowed, and the screen stays as far as setup got.
			ex.printStackTrace();
		}
	}

	/**
	 * 获取预审批信息的json
	 */
	private void loadYspXml(String sxid) {
		// The progress dialog is dismissed as soon as onSuccess starts. The code lookups that
		// follow and loadPdf show their own progress.
		AnimDialogHelper.alertProgressMessage(mActivity);
		final Map<String, Object> requestMap = new HashMap<>();
		// The id travels as a small XML fragment in the s parameter, the same parameter that
		// carries the save payload in requestStoragePermission.
		requestMap.put("s", "<sxid>" + sxid + "</sxid>");
		requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invoke("D6666", requestMap,
				new ServiceResponseHandler(mActivity) {
					@SuppressWarnings({"unchecked"})
					@Override
					public void onSuccess(Object response) {
						AnimDialogHelper.dismiss();
						Map<String, Object> returnMap = (Map<String, Object>) response;
						// Round-trips the response through JSON before reading the
						// DzswjYspXmlsjbVO entry as a nested map.
						returnMap = JSONUtils
								.jsonToMap(JSONUtils.toJson(returnMap));
						returnMap = (Map<String, Object>) returnMap
								.get("DzswjYspXmlsjbVO");
						tbrq = DateUtils.formatDate(returnMap.get("xgrq"));
						// Without yspzXmlsj nothing further runs and no PDF is requested.
						if (returnMap.get("yspzXmlsj") != null) {
							Map<String, Object> yspzXmlsj = (Map<String, Object>) returnMap
									.get("yspzXmlsj");

							// 获取生成json的关键信息
							if (yspzXmlsj.containsKey("zzsptfpFpdksbdVO")
									&& yspzXmlsj.get("zzsptfpFpdksbdVO") != null) {
								Map<String, Object> zzsptfpFpdksbdVO = (Map<String, Object>) yspzXmlsj
										.get("zzsptfpFpdksbdVO");
								// 申请信息
								if (zzsptfpFpdksbdVO.containsKey("fpdkSqVO")
										&& zzsptfpFpdksbdVO.get("fpdkSqVO") != null) {
									skfMap = (Map<String, Object>) zzsptfpFpdksbdVO
											.get("fpdkSqVO");
								}
								// 付款方信息
								if (zzsptfpFpdksbdVO
										.containsKey("fpdkZzsptfpVO")
										&& zzsptfpFpdksbdVO
												.get("fpdkZzsptfpVO") != null) {
									fkfMap = (Map<String, Object>) zzsptfpFpdksbdVO
											.get("fpdkZzsptfpVO");
								}
								// 货类明细
								if (zzsptfpFpdksbdVO
										.containsKey("fpdkZzsptfpHlmxGrid")
										&& zzsptfpFpdksbdVO
												.get("fpdkZzsptfpHlmxGrid") != null) {
									// The grid must hold at least one row, because row 0 is
									// written to straight away. The region, street and tax office
									// codes are copied from skfMap into that row so that
									// DMUtils.fillNames can resolve them there. This relies on
									// skfMap having been read a few lines above.
									hlmxList = JSONUtils
											.getList((Map<String, Object>) zzsptfpFpdksbdVO
															.get("fpdkZzsptfpHlmxGrid"),
													"fpdkZzsptfpHlmxGridlb");
									hlmxList.get(0).put("xzqhszDm",
											skfMap.get("xzqhszDm"));
									hlmxList.get(0).put("jdxzDm",
											skfMap.get("jdxzDm"));
									hlmxList.get(0).put("zgswskfjDm",
											skfMap.get("zgswskfjDm"));
								}
								// 收费明细
								if (zzsptfpFpdksbdVO.containsKey("fpdkSfmxGrid")
										&& zzsptfpFpdksbdVO
												.get("fpdkSfmxGrid") != null) {
									sfmxList = JSONUtils.getList(
											(Map<String, Object>) zzsptfpFpdksbdVO
													.get("fpdkSfmxGrid"),
											"fpdkSfmxGridlb");
									// Collects every non-null code from each row. Duplicates are
									// kept, so two rows with the same zsxmDm add it to the query
									// list twice.
									if (sfmxList != null && sfmxList.size() > 0) {
										for (int i = 0; i < sfmxList.size(); i++) {
											if (sfmxList.get(i).get("zsxmDm") != null)
												zsxmCodes.add(sfmxList.get(i)
														.get("zsxmDm")
														.toString());// 征收项目dm
											if (sfmxList.get(i).get("zspmDm") != null)
												zspmCodes.add(sfmxList.get(i)
														.get("zspmDm")
														.toString());// 征收品目dm
											if (sfmxList.get(i).get("zszmDm") != null)
												zszmCodes.add(sfmxList.get(i)
														.get("zszmDm")
														.toString());// 征收子目dm
											if (sfmxList.get(i).get("hyDm") != null)
												hyCodes.add(sfmxList.get(i).get(
														"hyDm").toString());// 行业dm
										}
										// Each of the four lookups runs on its own and assigns its
										// list inside its callback. The shown code does not wait
										// for these callbacks before the form is rendered.
										if (zsxmCodes != null && zsxmCodes.size() > 0) {// 查询征收项目
											DMUtils.queryDmByCodes(
													mActivity,
													"dm_gy_zsxm",
													"zsxm_dm",
													zsxmCodes,
													new CallbackWithObjectHandler() {
														@Override
														public void onResult(
																Object tag) {
															zsxmList = (List<Map<String, Object>>) tag;
														}
													});
										}
										if (zspmCodes != null && zspmCodes.size() > 0) {// 查询征收品目
											DMUtils.queryDmByCodes(
													mActivity,
													"dm_gy_zspm",
													"zspm_dm",
													zspmCodes,
													new CallbackWithObjectHandler() {
														@Override
														public void onResult(
																Object tag) {
															zspmList = (List<Map<String, Object>>) tag;
														}
													});
										}
										if (zszmCodes != null && zszmCodes.size() > 0) {// 查询征收子目
											DMUtils.queryDmByCodes(
													mActivity,
													"dm_gy_zszm",
													"zszm_dm",
													zszmCodes,
													new CallbackWithObjectHandler() {
														@Override
														public void onResult(
																Object tag) {
															zszmList = (List<Map<String, Object>>) tag;
														}
													});
										}
										if (hyCodes != null && hyCodes.size() > 0) {// 查询行业
											DMUtils.queryDmByCodes(
													mActivity,
													"dm_gy_hy",
													"hy_dm",
													hyCodes,
													new CallbackWithObjectHandler() {
														@Override
														public void onResult(
																Object tag) {
															hyList = (List<Map<String, Object>>) tag;
														}
													});
										}
									}
								}
							}

							// Runs whenever yspzXmlsj exists, even if zzsptfpFpdksbdVO is missing.
							// In that case hlmxList is still the empty list from field
							// initialisation.
							DMUtils.loadCodeTables(
									mActivity,
									new String[] { "dm_gy_yhhb",
											"dm_gy_nsqx",
											"dm_fp_dkfpjmslx",
											"dm_gy_jldw " },
									new CallbackWithObjectHandler() {
										@Override
										public void onResult(Object tag) {
											// Takes the four code lists out of the combined
											// result. The keys used here must match the requested
											// table names character for character, or the matching
											// list is not found.
											Map dmMap = (Map) tag;
											yhhbList = DMUtils.getCodeList(dmMap,
													"dm_gy_yhhb");
											nsqxList = DMUtils.getCodeList(dmMap,
													"dm_gy_nsqx");
											jmslxList = DMUtils.getCodeList(dmMap,
													"dm_fp_dkfpjmslx");
											jldwList = DMUtils.getCodeList(dmMap,
													"dm_gy_jldw ");
											// The four arrays line up by position. Each table is
											// paired with a row field, a column name and the key
											// whose value buildFpFormWithGrid later reads from the
											// row: xzqhMc, jdxzMc and zgswskfjMc.
											DMUtils.fillNames(
													mActivity,
													new String[] {
															"DM_GY_XZQH",
															"DM_GY_JDXZ",
															"DM_GY_SWJG" },
													new String[] {
															"xzqhszDm",
															"jdxzDm",
															"zgswskfjDm" },
													new String[] {
															"XZQHSZ_DM",
															"JDXZ_DM",
															"SWJG_DM" },
													new String[] {
															"xzqhMc",
															"jdxzMc",
															"zgswskfjMc" },
													hlmxList,
													new DMUtils.OnDmFinishListener() {
														@Override
														public void onFinish(
																Map<String, Object> map) {
															// Rendering starts only after the names are filled.
															// Row 0, which now holds the name keys, serves as
															// lwhwMap, and an empty hlmxList throws here.
															lwhwMap = hlmxList
																	.get(0);
															buildFpFormWithGrid(
																	fkfMap,
																	skfMap,
																	lwhwMap,
																	sfmxList);
														}

														// Errors from name filling are ignored, so
														// buildFpFormWithGrid is never called and no PDF
														// appears in that case.
														@Override
														public void onError(
																RemoteServiceInvokeError error,
																String method) {
														}
													});
										}
									});
						}
					}
				});
	}

	/**
	 * 点击按钮事件
	 */
	private void requestStoragePermission() {
		// The button stays disabled after a successful save; only onError turns it back on. This
		// prevents a second save while one is pending or after one has finished.
		submitButton.setEnabled(false);
		AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
		final Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		// The whole payload is built synchronously from the activity's static maps before the
		// remote call starts.
		requestMap.put("s", onPermissionReady());
		RemoteServiceInvoker.invoke("D6666", requestMap,
				new ServiceResponseHandler(mActivity) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object response) {
						// Sets the static WdysqFragment.isUpdata flag to "1" after every
						// successful save.
						WdysqFragment.isUpdata = "1";
						// The extra post runs only when a yjxx map was passed in. Its outcome
						// arrives in the empty callBack methods and has no effect on the dialog
						// that follows.
						if (yjxxMap != null)
							saveFpyjdd();
						AnimDialogHelper
								.alertSuccessCancelMessage(
										mActivity,
										"保存成功，是否上传附列资料？如果您点击取消，请前往我的预申请进行后续操作",
										new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(
													AnimAlertDialog dlg) {
												dlg.dismiss();
												// Builds the hand-off for the upload screen from the
												// item title and id in the arguments, the fixed item
												// codes, the request date from
												// ZjsrdkfpActivity.netTime and fixed boolean flags.
												// They are wrapped in a SerializableMap so they can
												// travel in a Bundle.
												SerializableMap myMap = new SerializableMap();
												Map<String, Object> temp = new HashMap<>();
												temp.put("sxbt",
														args.getString("sxbt"));
												temp.put("sxid",
														args.getString("sxid"));
												temp.put("slswsx_dm", slswsxDm);
												temp.put("lcswsx_dm", lcswsxDm);
												temp.put(
														"dzbzdszlDm",
														dzbzdszlDm);
												temp.put("sftjysq", true);
												temp.put("sqrq",
														ZjsrdkfpActivity.netTime);
												temp.put("sfzrrzjsr", true);
												temp.put("sfczzf", true);
												temp.put("sfscpdf", false);
												myMap.setMap(temp);
												Bundle bd = new Bundle();
												bd.putSerializable("ysqMap",
														myMap);
												mActivity.nextActivity(
														WdysqFlzlUpActivity.class,
														true, bd);
											}
										},
										new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(
													AnimAlertDialog dlg) {
												// Cancel closes the activity; the application has
												// already been saved by then.
												dlg.dismiss();
												mActivity.finish();
											}
										});
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
								  String reCode) {
						// The base handler deals with the error first. Re-enabling the button
						// afterwards lets the user try the save again.
						super.onError(error, reCode);
						submitButton.setEnabled(true);
					}
				});
	}

	private void buildFpFormWithGrid(Map<String, Object> fkfMap,
									 Map<String, Object> skfMap, Map<String, Object> lwhwMap,
									 List<Map<String, Object>> sfmxList) {
		// Renders a saved application read back by loadYspXml. Code names appear only if the code
		// lists and lookups have been filled; otherwise the name text stays empty or takes
		// whatever getNameByCode gives for no match. After the form tags it writes one gridlb
		// block per fee row and sends everything to loadPdf.
		StringBuffer temp = new StringBuffer();
		if (skfMap != null && skfMap.size() > 0) {
			temp.append("<form>");
			// 收款方信息
			GlobalVar.getInstance();
			// Identity always comes from the current user or taxpayer record, never from the saved
			// maps.
			temp.append("<nsrsbh>" + (GlobalVar.isZrr() ?
							user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>");
			GlobalVar.getInstance();
			temp.append("<nsrmc>" + (GlobalVar.isZrr() ?
							user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>");
			if (skfMap.containsKey("fwzldz") && skfMap.get("fwzldz") != null)
				temp.append("<fwzldz>" + skfMap.get("fwzldz").toString()
						+ "</fwzldz>");
			// The receiving side's phone, address and bank details are read from the xhf fields of
			// fkfMap, because that is where onPermissionReady stored them.
			if (fkfMap.containsKey("xhflxdh") && fkfMap.get("xhflxdh") != null)
				temp.append("<lxdh>" + fkfMap.get("xhflxdh").toString()
						+ "</lxdh>");

			if (lwhwMap.containsKey("xzqhMc")
					&& lwhwMap.get("xzqhMc") != null)
				temp.append("<xzqh>" + lwhwMap.get("xzqhMc").toString()
						+ "</xzqh>");
			if (lwhwMap.containsKey("jdxzMc")
					&& lwhwMap.get("jdxzMc") != null)
				temp.append("<jdxz>" + lwhwMap.get("jdxzMc").toString()
						+ "</jdxz>");
			if (lwhwMap.containsKey("zgswskfjMc")
					&& lwhwMap.get("zgswskfjMc") != null)
				temp.append("<zgsws>"
						+ lwhwMap.get("zgswskfjMc").toString()
						+ "</zgsws>");
			// qxq and qxz were saved from zlyfq and zlyfz. Only their first seven characters are
			// shown, so a value shaped like yyyy-MM-dd keeps yyyy-MM, and a stored value shorter
			// than seven characters throws here.
			if (skfMap.containsKey("qxq") && skfMap.get("qxq") != null)
				temp.append("<zlyfq>" + skfMap.get("qxq").toString().substring(0, 7)
						+ "</zlyfq>");
			if (skfMap.containsKey("qxz") && skfMap.get("qxz") != null)
				temp.append("<zlyfz>" + skfMap.get("qxz").toString().substring(0, 7)
						+ "</zlyfz>");
			temp.append("<skfdz>"
					+ FwjgxxUtils.getInstance().toText(fkfMap.get("xhfdz")) + "</skfdz>");
			temp.append("<jbr>" + FwjgxxUtils.getInstance().toText(skfMap.get("sqrxm"))
					+ "</jbr>");
			// Bank, reduction type and period are stored as codes. They are turned into names with
			// the lists from loadCodeTables.
			temp.append("<skfyhhb>"
					+ YsqjmUtils.getNameByCode(yhhbList,
					(String) fkfMap.get("xhfkhyhDm")) + "</skfyhhb>");
			temp.append("<skfyhyywd>"
					+ FwjgxxUtils.getInstance().toText(fkfMap.get("xhfyhyywdmc"))
					+ "</skfyhyywd>");
			temp.append("<skfyhzh>"
					+ FwjgxxUtils.getInstance().toText(fkfMap.get("xhfyhzh")) + "</skfyhzh>");
			temp.append("<dkfplx>依法不需要办理税务登记证的纳税人</dkfplx>");
			temp.append("<kpfs>" + FwjgxxUtils.getInstance().toText(skfMap.get("kpfs"))
					+ "</kpfs>");
			temp.append("<jmslx>"
					+ YsqjmUtils.getNameByCode(jmslxList, (String) skfMap.get("jmslxDm"))
					+ "</jmslx>");
			temp.append("<jmyy>" + FwjgxxUtils.getInstance().toText(skfMap.get("jmyy"))
					+ "</jmyy>");
			temp.append("<nsqx>"
					+ YsqjmUtils.getNameByCode(nsqxList, (String) skfMap.get("nsqxDm"))
					+ "</nsqx>");
			// onPermissionReady saved these flags as Y or N. Y shows the first fixed label, and
			// any other value shows the second.
			if (skfMap.containsKey("sfzczf") && skfMap.get("sfzczf") != null)
				temp.append("<sfczzf>"
						+ (skfMap.get("sfzczf").toString().equals("Y") ? "是"
						: "否") + "</sfczzf>");
			if (skfMap.containsKey("zjsrsfft") && skfMap.get("zjsrsfft") != null)
				temp.append("<zjsfft>"
						+ (skfMap.get("zjsrsfft").toString().equals("Y") ? "是"
						: "否") + "</zjsfft>");

			// Check marks: zrr or nsr depending on the kind of taxpayer, jmf when no reduction
			// type code is stored and jms otherwise. The ptfp and yddkf marks are always written.
			GlobalVar.getInstance();
			if (GlobalVar.isZrr())
				temp.append("<zrr>√</zrr>");
			else
				temp.append("<nsr>√</nsr>");
			if (FwjgxxUtils.getInstance().toText(skfMap.get("jmslxDm"))
					.equals(""))
				temp.append("<jmf>√</jmf>");
			else
				temp.append("<jms>√</jms>");

			temp.append("<ptfp>√</ptfp>");
			temp.append("<yddkf>√</yddkf>");
		}

		// The paying side comes from the ghf fields of the same fkfMap. Each of these tags is
		// written only when its value is present and non-null.
		if (fkfMap != null && fkfMap.size() > 0) {
			// 被收款方信息
			if (fkfMap.containsKey("ghfnsrsbh") && fkfMap.get("ghfnsrsbh") != null)
				temp.append("<fkfnsrsbh>" + fkfMap.get("ghfnsrsbh")
						+ "</fkfnsrsbh>");
			if (fkfMap.containsKey("ghfnsrmc") && fkfMap.get("ghfnsrmc") != null)
				temp.append("<fkfnsrmc>" + fkfMap.get("ghfnsrmc")
						+ "</fkfnsrmc>");
			if (fkfMap.containsKey("ghfdz") && fkfMap.get("ghfdz") != null)
				temp.append("<nsrdz>" + fkfMap.get("ghfdz") + "</nsrdz>");
			if (fkfMap.containsKey("ghflxdh") && fkfMap.get("ghflxdh") != null)
				temp.append("<dh>" + fkfMap.get("ghflxdh") + "</dh>");
			if (fkfMap.containsKey("ghfyhyywdmc") && fkfMap.get("ghfyhyywdmc") != null)
				temp.append("<fkfyhyywd>" + fkfMap.get("ghfyhyywdmc")
						+ "</fkfyhyywd>");
			if (fkfMap.containsKey("ghfyhzh") && fkfMap.get("ghfyhzh") != null)
				temp.append("<zh>" + fkfMap.get("ghfyhzh") + "</zh>");
			if (fkfMap.containsKey("ghfkhyhDm") && fkfMap.get("ghfkhyhDm") != null)
				temp.append("<khyh>"
						+ YsqjmUtils.getNameByCode(yhhbList,
						(String) fkfMap.get("ghfkhyhDm")) + "</khyh>");
			temp.append("<bz>" + FwjgxxUtils.getInstance().toText(fkfMap.get("bz"))
					+ "</bz>");

		}

		// The goods row: je is the stored amount, jshjxx is the formatted xse total, and jshjdx is
		// that same total as a capital-amount string.
		if (lwhwMap != null && lwhwMap.size() > 0) {
			// 服务和无形资产情况
			temp.append("<hwlwmc>房屋租赁费</hwlwmc>");
			temp.append("<hwlwlb>" + FwjgxxUtils.getInstance().toText(lwhwMap.get("hwlwmc"))
					+ "</hwlwlb>");
			if (lwhwMap.containsKey("dwslDm")
					&& lwhwMap.get("dwslDm") != null)
				temp.append("<jldw>" + YsqjmUtils.getNameByCode(jldwList, (String) lwhwMap.get("dwslDm")) + "</jldw>");
			if (lwhwMap.containsKey("hlsl") && lwhwMap.get("hlsl") != null)
				temp.append("<hwsl>" + lwhwMap.get("hlsl") + "</hwsl>");
			if (lwhwMap.containsKey("hldj") && lwhwMap.get("hldj") != null)
				temp.append("<dj>" + lwhwMap.get("hldj") + "</dj>");

			if (lwhwMap.containsKey("je") && lwhwMap.get("je") != null) {
				temp.append("<je>" + lwhwMap.get("je") + "</je>");
			}
			temp.append("<jshjxx>"
					+ NumberUtils.format(lwhwMap.get("xse")) + "</jshjxx>");
			// Parses the formatted text back into a number for toCapitalAmount, so
			// NumberUtils.format must return text that Double.valueOf accepts.
			Double xjshj = Double.valueOf(NumberUtils.format(lwhwMap.get("xse")));
			temp.append("<jshjdx>"
					+ FwjgxxUtils.getInstance().toCapitalAmount(xjshj.doubleValue()) + "</jshjdx>");
			// The reduction amount and the rate are fixed values on this form; ybse shows the
			// stored se as text.
			temp.append("<jmse>0.00</jmse>");
			temp.append("<zsl>0.05</zsl>");
			temp.append("<ybse>"
					+ FwjgxxUtils.getInstance().toText(lwhwMap.get("se"))
					+ "</ybse>");

		}

		// Stays empty unless loadYspXml read an xgrq.
		temp.append("<tbrq>" + tbrq+ "</tbrq>");

		temp.append("</form>");
		temp.append("<grid>");

		// Each fee row becomes one gridlb element whose child tags carry the 1-based row number.
		// The first row writes zsxm1, zspm1 and so on up to ljkpje1; the second writes zsxm2.
		if (sfmxList != null && sfmxList.size() > 0) {
			for (int i = 0; i < sfmxList.size(); i++) {
				temp.append("<gridlb>");
				String zsxm = "";
				// Linear scan of the lookup result; if several entries share a code, the last one
				// wins. equals compares the raw row value with the entry's code, so both must be
				// of the same type to match.
				if (sfmxList.get(i).get("zsxmDm") != null)
					for (int k = 0; k < zsxmList.size(); k++) {
						if (sfmxList.get(i).get("zsxmDm")
								.equals(zsxmList.get(k).get("code")))
							zsxm = zsxmList.get(k).get("text").toString();
					}
				temp.append("<zsxm" + (i + 1) + ">"
						+ (sfmxList.get(i).get("zsxmDm") != null ? zsxm : "")
						+ "</zsxm" + (i + 1) + ">");
				String zspm = "";
				if (sfmxList.get(i).get("zspmDm") != null)
					for (int k = 0; k < zspmList.size(); k++) {
						if (sfmxList.get(i).get("zspmDm")
								.equals(zspmList.get(k).get("code")))
							zspm = zspmList.get(k).get("text").toString();
					}
				temp.append("<zspm" + (i + 1) + ">"
						+ (sfmxList.get(i).get("zspmDm") != null ? zspm : "")
						+ "</zspm" + (i + 1) + ">");
				String zszm = "";
				if (sfmxList.get(i).get("zszmDm") != null)
					for (int k = 0; k < zszmList.size(); k++) {
						if (sfmxList.get(i).get("zszmDm")
								.equals(zszmList.get(k).get("code")))
							zszm = zszmList.get(k).get("text").toString();
					}
				temp.append("<zszm" + (i + 1) + ">"
						+ (sfmxList.get(i).get("zszmDm") != null ? zszm : "")
						+ "</zszm" + (i + 1) + ">");

				temp.append("<tddj"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("tddjDm") != null ? sfmxList
						.get(i).get("tddjDm").toString() : "") + "</tddj"
						+ (i + 1) + ">");

				String hy = "";
				if (sfmxList.get(i).get("hyDm") != null)
					for (int k = 0; k < hyList.size(); k++) {
						if (sfmxList.get(i).get("hyDm")
								.equals(hyList.get(k).get("code")))
							hy = hyList.get(k).get("text").toString();
					}
				temp.append("<hy" + (i + 1) + ">"
						+ (sfmxList.get(i).get("hyDm") != null ? hy : "")
						+ "</hy" + (i + 1) + ">");

				temp.append("<skssqq"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("skssqq") != null ? sfmxList
						.get(i).get("skssqq").toString() : "") + "</skssqq"
						+ (i + 1) + ">");

				temp.append("<skssqz"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("skssqz") != null ? sfmxList
						.get(i).get("skssqz").toString() : "") + "</skssqz"
						+ (i + 1) + ">");

				temp.append("<srze"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("srze") != null ? sfmxList
						.get(i).get("srze").toString() : "") + "</srze"
						+ (i + 1) + ">");

				// yssdl and ljkpje are always written empty, whatever the row holds.
				temp.append("<yssdl" + (i + 1) + ">" + "</yssdl" + (i + 1) + ">");

				temp.append("<yxkcje"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("yxkcje") != null ? sfmxList
						.get(i).get("yxkcje").toString() : "") + "</yxkcje"
						+ (i + 1) + ">");

				// Source keys and tag names differ from here on: jsfyj fills jsyj, sfl fills sl,
				// ynsfe fills ynse, jmsfe fills jmse and ybsfe fills ybse.
				temp.append("<jsyj"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("jsfyj") != null ? sfmxList
						.get(i).get("jsfyj").toString() : "") + "</jsyj"
						+ (i + 1) + ">");

				temp.append("<sl"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("sfl") != null ? sfmxList
						.get(i).get("sfl").toString() : "") + "</sl"
						+ (i + 1) + ">");

				temp.append("<ynse"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("ynsfe") != null ? sfmxList
						.get(i).get("ynsfe").toString() : "") + "</ynse"
						+ (i + 1) + ">");

				temp.append("<jmse"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("jmsfe") != null ? sfmxList
						.get(i).get("jmsfe").toString() : "") + "</jmse"
						+ (i + 1) + ">");

				temp.append("<ybse"
						+ (i + 1)
						+ ">"
						+ (sfmxList.get(i).get("ybsfe") != null ? sfmxList
						.get(i).get("ybsfe").toString() : "") + "</ybse"
						+ (i + 1) + ">");

				temp.append("<ljkpje" + (i + 1) + ">" + "</ljkpje" + (i + 1) + ">");

				temp.append("</gridlb>");
			}
		}

		temp.append("</grid>");

		// buildFpForm uses the same formId, so both paths request the same form with different
		// sets of tags.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("params", temp.toString());
		requestMap.put("formId", "ZJSRDKZZSPTFP201903190001");
		loadPdf(requestMap);
	}

	/**
	 * 获取pdf示例
	 */
	private void buildFpForm(Map<String, Object> fkfMap,
                             Map<String, Object> skfMap, Map<String, Object> lwhwMap) {
		// Renders the new application from the activity's in-memory maps, whose entries hold
		// display text rather than codes. No grid section is written. A key checked only with
		// containsKey must map to a non-null value, or toString throws.
		StringBuffer temp = new StringBuffer();
		if (skfMap != null && skfMap.size() > 0) {
			temp.append("<form>");
			// 收款方信息
			GlobalVar.getInstance();
			temp.append("<nsrsbh>" + (GlobalVar.isZrr() ?
							user.getNsrsbh() : nsrdjxx.getNsrsbh()) + "</nsrsbh>");
			GlobalVar.getInstance();
			temp.append("<nsrmc>" + (GlobalVar.isZrr() ?
							user.getNsrmc() : nsrdjxx.getNsrmc()) + "</nsrmc>");
			if (skfMap.containsKey("fwzldz"))
				temp.append("<fwzldz>" + skfMap.get("fwzldz").toString()
						+ "</fwzldz>");
			if (skfMap.containsKey("skflxdh"))
				temp.append("<lxdh>" + skfMap.get("skflxdh").toString()
						+ "</lxdh>");

			if (skfMap.containsKey("xzqh"))
				temp.append("<xzqh>" + skfMap.get("xzqh").toString() + "</xzqh>");
			if (skfMap.containsKey("jdxz"))
				temp.append("<jdxz>" + skfMap.get("jdxz").toString() + "</jdxz>");
			if (skfMap.containsKey("zgsws"))
				temp.append("<zgsws>" + skfMap.get("zgsws").toString() + "</zgsws>");
			if (skfMap.containsKey("zlyfq") && skfMap.get("zlyfq") != null)
				temp.append("<zlyfq>" + skfMap.get("zlyfq").toString()
						+ "</zlyfq>");
			if (skfMap.containsKey("zlyfz") && skfMap.get("zlyfz") != null)
				temp.append("<zlyfz>" + skfMap.get("zlyfz").toString()
						+ "</zlyfz>");
			temp.append("<jbr>" + FwjgxxUtils.getInstance().toText(skfMap.get("jbr"))
					+ "</jbr>");
			temp.append("<skfdz>"
					+ FwjgxxUtils.getInstance().toText(skfMap.get("dz")) + "</skfdz>");
			temp.append("<skfyhhb>"
					+ FwjgxxUtils.getInstance().toText(skfMap.get("yhhb"))
					+ "</skfyhhb>");
			temp.append("<skfyhyywd>"
					+ FwjgxxUtils.getInstance().toText(skfMap.get("khyh"))
					+ "</skfyhyywd>");
			temp.append("<skfyhzh>"
					+ FwjgxxUtils.getInstance().toText(skfMap.get("zh")) + "</skfyhzh>");
			// The billing-mode label depends on kplxDm in fkfMap: 01 selects the first fixed
			// label, and any other value selects the second.
			if (FwjgxxUtils.getInstance().toText(fkfMap.get("kplxDm"))
					.equals("01")) {
				temp.append("<kpfs>正常代开</kpfs>");
			} else {
				temp.append("<kpfs>差额征税代开</kpfs>");
			}
			temp.append("<dkfplx>依法不需要办理税务登记证的纳税人</dkfplx>");
			temp.append("<jmslx>"
					+ FwjgxxUtils.getInstance().toText(skfMap.get("jmslx")) + "</jmslx>");
			temp.append("<jmyy>"
					+ FwjgxxUtils.getInstance().toText(skfMap.get("jmyy")) + "</jmyy>");
			temp.append("<nsqx>"
					+ FwjgxxUtils.getInstance().toText(skfMap.get("nsqx")) + "</nsqx>");
			// Uses ZjsrdkfpActivity.netTime, the same value the save payload and the upload
			// hand-off use as the request date.
			temp.append("<sqrq>" + ZjsrdkfpActivity.netTime + "</sqrq>");
			// The checkbox entries hold the displayed answer. The literal 是 keeps the first label,
			// and anything else gives the second.
			if (skfMap.containsKey("cb_sfczfw"))
				temp.append("<sfczzf>"
						+ (skfMap.get("cb_sfczfw").toString().equals("是") ? "是"
						: "否") + "</sfczzf>");
			if (skfMap.containsKey("cb_zjsfft"))
				temp.append("<zjsfft>"
						+ (skfMap.get("cb_zjsfft").toString()
						.equals("是") ? "是" : "否") + "</zjsfft>");

			GlobalVar.getInstance();
			if (GlobalVar.isZrr())
				temp.append("<zrr>√</zrr>");
			else
				temp.append("<nsr>√</nsr>");
			if (FwjgxxUtils.getInstance().toText(skfMap.get("jmslx"))
					.equals(""))
				temp.append("<jmf>√</jmf>");
			else
				temp.append("<jms>√</jms>");

			temp.append("<ptfp>√</ptfp>");
			temp.append("<yddkf>√</yddkf>");
		}

		if (fkfMap != null && fkfMap.size() > 0) {
			// 被收款方信息
			if (fkfMap.containsKey("nsrsbh") && fkfMap.get("nsrsbh") != null)
				temp.append("<fkfnsrsbh>" + fkfMap.get("nsrsbh")
						+ "</fkfnsrsbh>");
			if (fkfMap.containsKey("nsrmc"))
				temp.append("<fkfnsrmc>" + fkfMap.get("nsrmc")
						+ "</fkfnsrmc>");
			if (fkfMap.containsKey("dz") && fkfMap.get("dz") != null)
				temp.append("<nsrdz>" + fkfMap.get("dz") + "</nsrdz>");
			if (fkfMap.containsKey("lxdh") && fkfMap.get("lxdh") != null)
				temp.append("<dh>" + fkfMap.get("lxdh") + "</dh>");
			if (fkfMap.containsKey("khyh") && fkfMap.get("khyh") != null)
				temp.append("<khyh>" + fkfMap.get("yhhb") + "</khyh>");
			if (fkfMap.containsKey("zh") && fkfMap.get("zh") != null)
				temp.append("<zh>" + fkfMap.get("zh") + "</zh>");

			temp.append("<fkfyhyywd>"
					+ FwjgxxUtils.getInstance().toText(fkfMap.get("khyh"))
					+ "</fkfyhyywd>");
			temp.append("<bz>"
					+ FwjgxxUtils.getInstance().toText(fkfMap.get("bz")) + "</bz>");
		}

		if (lwhwMap != null && lwhwMap.size() > 0) {
			// 服务和无形资产情况
			temp.append("<hwlwmc>房屋租赁费</hwlwmc>");
			temp.append("<hwlwlb>"
					+ FwjgxxUtils.getInstance().toText(lwhwMap.get("hwlwlb")) + "</hwlwlb>");
			if (lwhwMap.containsKey("jldw")
					&& lwhwMap.get("jldw") != null)
				temp.append("<jldw>" + lwhwMap.get("jldw") + "</jldw>");
			if (lwhwMap.containsKey("sl") && lwhwMap.get("sl") != null)
				temp.append("<hwsl>" + lwhwMap.get("sl") + "</hwsl>");
			if (lwhwMap.containsKey("dj") && lwhwMap.get("dj") != null)
				temp.append("<dj>" + lwhwMap.get("dj") + "</dj>");
			if (lwhwMap.containsKey("fpkjje")
					&& lwhwMap.get("fpkjje") != null)
				temp.append("<je>" + lwhwMap.get("fpkjje") + "</je>");
			temp.append("<jmse>0.00</jmse>");
			temp.append("<zsl>0.05</zsl>");

			// Tax and total are derived in one of two ways, chosen by kpfsdm in SKFXX, which must
			// be present. With 01 the tax is fpkjje × 0.05 and the total is fpkjje × 1.05, so 2000
			// gives 100 and 2100. Otherwise the entered gross hsxse is the total and the tax is
			// hsxse − fpkjje, so 2100 and 2000 give 100.
			if (ZjsrdkfpActivity.SKFXX.get(
					"kpfsdm").equals("01")) {
				temp.append("<ybse>"
						+ NumberUtils.format(NumberUtils.multiply(
						lwhwMap.get("fpkjje"), Double.valueOf(0.05))) + "</ybse>");
				temp.append("<jshjxx>"
						+ NumberUtils.format(NumberUtils.multiply(
						lwhwMap.get("fpkjje"), Double.valueOf(1.05))) + "</jshjxx>");
				temp.append("<jshjdx>"
						+ FwjgxxUtils.getInstance().toCapitalAmount(NumberUtils
						.multiply(lwhwMap.get("fpkjje"),
								Double.valueOf(1.05)).doubleValue()) + "</jshjdx>");
			} else {
				// Reads this.lwhwMap rather than the parameter. loadContent sets both to
				// ZjsrdkfpActivity.LWHWXX before this call, so they are the same map there.
				temp.append("<ybse>"
						+ NumberUtils
						.format(NumberUtils.subtract(this.lwhwMap
										.get("hsxse"),
								this.lwhwMap.get("fpkjje")))
						+ "</ybse>");
				temp.append("<jshjxx>"
						+ NumberUtils.format(lwhwMap.get("hsxse"))
						+ "</jshjxx>");
				Double xjshj = Double.valueOf(NumberUtils.format(lwhwMap.get("hsxse")));
				temp.append("<jshjdx>"
						+ FwjgxxUtils.getInstance().toCapitalAmount(xjshj.doubleValue()) + "</jshjdx>");
			}
		}

		temp.append("</form>");

		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("params", temp.toString());
		requestMap.put("formId", "ZJSRDKZZSPTFP201903190001");
		loadPdf(requestMap);
	}

	/**
	 * Reads a String field as a number and returns it as a Double turned into text. A missing key,
	 * null or empty value counts as zero, so 1000 returns 1000.0 and an absent field returns 0.0.
	 * A value that is not a String throws ClassCastException, and non-numeric text throws
	 * NumberFormatException.
	 */
	private String getAmount(Map<String, Object> lwhwMap, String filed) {
		Double sumje = 0d;
		if (lwhwMap.containsKey(filed)) {
			String je = (String) lwhwMap.get(filed);
			je = je == null || je.equals("") ? "0.00" : je;
			sumje += Double.valueOf(je);
		}
		return sumje + "";
	}

	private String onPermissionReady() {
		// Builds the s parameter for the save call from ZjsrdkfpActivity's static maps. The outer
		// part is plain XML that describes the item. The request element carries a whole taxML
		// document as escaped text, with every angle bracket written as an entity, so it stays a
		// single text value inside the outer XML. The same inner element names come back in
		// loadYspXml's response.
		Map<String, Object> fkfMap = ZjsrdkfpActivity.FKFXX;
		Map<String, Object> skfMap = ZjsrdkfpActivity.SKFXX;
		Map<String, Object> lwhwMap = ZjsrdkfpActivity.LWHWXX;
		String zjsrsfft = "";
		String sfczzf = "";
		String xse;
		String se;
		// Amount and tax for the goods row. With kpfsdm 01 and a non-empty fpkjje, xse is fpkjje ×
		// 1.05 and se is fpkjje × 0.05, so 1000 gives 1050 and 50 before formatting. Every other
		// case, including 01 with an empty fpkjje, takes xse as the hsxse text and se as hsxse −
		// fpkjje. fpkjje must be non-null, or toString throws.
		if (!TextUtils.isEmpty(lwhwMap.get("fpkjje").toString())
				&& ZjsrdkfpActivity.SKFXX.get("kpfsdm").equals("01")) {
			Double je = Double.parseDouble(lwhwMap.get("fpkjje").toString());
			xse = NumberUtils.format(Double.valueOf(je.doubleValue() * 1.05));
			se = NumberUtils.format(Double.valueOf(je.doubleValue() * 0.05));
		} else {
			xse = FwjgxxUtils.getInstance().toText(
					ZjsrdkfpActivity.LWHWXX.get("hsxse"));
			se = NumberUtils.format(NumberUtils.subtract((Object) xse,
					(Object) lwhwMap.get("fpkjje").toString()));
		}
		// ybsfe repeats the tax figure through getAmount, which counts missing or empty fields as
		// zero. For 01 it is fpkjje × 0.05; otherwise it is hsxse − fpkjje, so 1050 and 1000 give
		// 50.
		if (ZjsrdkfpActivity.SKFXX.get(
				"kpfsdm").equals("01")) {
			ybsfe = NumberUtils.format(NumberUtils.multiply(getAmount(
					ZjsrdkfpActivity.LWHWXX, "fpkjje"), Double.valueOf(0.05)));
		} else {
			ybsfe = NumberUtils.format(NumberUtils.subtract((Object) getAmount(
					ZjsrdkfpActivity.LWHWXX, "hsxse"), (Object) getAmount(
					ZjsrdkfpActivity.LWHWXX, "fpkjje")));
		}
		// Checkbox answers become Y for the literal 是 and N for anything else. An absent checkbox
		// leaves the field as an empty string.
		if (skfMap.containsKey("cb_zjsfft")) {
			zjsrsfft = skfMap.get("cb_zjsfft").toString().equals("是") ? "Y" : "N";
		}
		if (skfMap.containsKey("cb_sfczfw")) {
			sfczzf = skfMap.get("cb_sfczfw").toString().equals("是") ? "Y" : "N";
		}

		StringBuffer temp = new StringBuffer();

		// Item metadata. Many tags are sent empty, the user code fills both lrrDm and xgrDm, and
		// sxId fills both lcslid and sxid.
		temp.append("<DzswjYspSxVO>");
		temp.append("<xgrq></xgrq>\n");
		temp.append("<lrrDm>" + PbUtils.getUserCode() + "</lrrDm>\n");// Dm,前台得不到,需要后台
		temp.append("<yshryDm></yshryDm>\n");
		temp.append("<dzbzdszlDm>" + dzbzdszlDm + "</dzbzdszlDm>\n");// pdf对应资料dm
		temp.append("<xtbm>" + "DZSWJAPP" + "</xtbm>\n");// 系统标识
		temp.append("<ywyDm>W02</ywyDm>\n");// 通用
		temp.append("<lrrq>" + ZjsrdkfpActivity.netTime + "</lrrq>\n");// 日期
		temp.append("<yshsj></yshsj>\n");// 默认不传
		temp.append("<djxh>"
				+ (GlobalVar.isZrr() ? user.getDjxh() : nsrdjxx.getDjxh()) + "</djxh>\n");// 登记序号
		temp.append("<sxblztDm></sxblztDm>\n");// 默认不传
		temp.append("<ysbtghzzlDm></ysbtghzzlDm>\n");// 默认不传
		temp.append("<zgswskfjDm>" + FwjgxxUtils.getInstance().toText(skfMap.get("zgswsdm")) + "</zgswskfjDm>\n");
		temp.append("<nsrmc>"
				+ (GlobalVar.isZrr() ? user.getNsrmc() : nsrdjxx
				.getNsrmc()) + "</nsrmc>\n");
		temp.append("<lcslid>" + sxId + "</lcslid>\n");// lcslid
		temp.append("<slswsxDm>" + slswsxDm + "</slswsxDm>\n");// 税局受理税务事项
		temp.append("<sqlsh></sqlsh>\n");
		temp.append("<filename></filename>\n");// 默认
		temp.append("<sxbt>" + args.getString("sxbt") + "</sxbt>\n");
		temp.append("<slyj></slyj>\n");// 任务中心受理意见
		temp.append("<spjg></spjg>\n");// 任务中心审批结果
		temp.append("<xgrDm>" + PbUtils.getUserCode()
				+ "</xgrDm>\n");// Dm,前台得不到,需要后台
		temp.append("<cxbz></cxbz>\n");// 默认
		temp.append("<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n");
		temp.append("<xzqhszDm></xzqhszDm>\n");// 默认不传
		// For individuals the tax authority code comes from the form's zgswj_dm; for registered
		// taxpayers it comes from nsrdjxx.
		temp.append("<zgswjDm>"
				+ (GlobalVar.isZrr() ? FwjgxxUtils.getInstance().toText(skfMap.get("zgswj_dm")) : nsrdjxx
				.getZgswjDm()) + "</zgswjDm>\n");// 征管税务机关dm
		temp.append("<sjgsdq></sjgsdq>\n");// 默认不传
		temp.append("<xybz></xybz>\n");// 默认不传
		temp.append("<nsrsbh>"
				+ (GlobalVar.isZrr() ? user.getNsrsbh() : nsrdjxx
				.getNsrsbh()) + "</nsrsbh>\n");// 纳税人识别号
		temp.append("<sxid>" + sxId + "</sxid>\n");
		temp.append("<scsxid></scsxid>\n");// 默认不传
		temp.append("<url></url>\n");// 不传
		temp.append("<yhid></yhid>\n");// 不传
		temp.append("<wsbjqx></wsbjqx>\n");// 不传
		temp.append("</DzswjYspSxVO>");
		temp.append("<DzswjYspQtxxVO>\n");
		// The inner document starts here; its declaration, comment and taxML root element with its
		// namespaces are all written as escaped text.
		temp.append("<request>");
		temp.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n");
		temp.append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n");
		temp.append("&lt;taxML xsi:type=\"HXZGFP05204Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05204_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n");
		temp.append("&lt;zzsptfpFpdksbdVO&gt;\n");
		// Application part, which loadYspXml later reads back as skfMap. zgswsdm fills both
		// zgswskfjDm and sjgsdq, and jmsbz is Y when a reduction type code is present and N when
		// it is not.
		temp.append("&lt;fpdkSqVO&gt;\n");
		temp.append("&lt;zgswskfjDm&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("zgswsdm")) + "&lt;/zgswskfjDm&gt;\n");
		temp.append("&lt;sjgsdq&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("zgswsdm")) + "&lt;/sjgsdq&gt;\n");
		temp.append("&lt;kjbz&gt;&lt;/kjbz&gt;\n");
		temp.append("&lt;djxh&gt;"
				+ (GlobalVar.isZrr() ? user.getDjxh() : nsrdjxx.getDjxh())
				+ "&lt;/djxh&gt;\n");
		temp.append("&lt;hyDm&gt;&lt;/hyDm&gt;\n");
		temp.append("&lt;jdxzDm&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("jdxzdm")) + "&lt;/jdxzDm&gt;\n");
		temp.append("&lt;pzxh&gt;&lt;/pzxh&gt;\n");
		temp.append("&lt;kpje&gt;" + FwjgxxUtils.getInstance().toText(lwhwMap.get("fpkjje")) + "&lt;/kpje&gt;\n");
		temp.append("&lt;jmyy&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("jmyy")) + "&lt;/jmyy&gt;\n");
		temp.append("&lt;kplxDm&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("dkfplxdm")) + "&lt;/kplxDm&gt;\n");
		temp.append("&lt;zfrq1&gt;&lt;/zfrq1&gt;\n");
		temp.append("&lt;sqrxm&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("jbr")) + "&lt;/sqrxm&gt;\n");
		temp.append("&lt;lcslid&gt;" + sxId + "&lt;/lcslid&gt;\n");
		temp.append("&lt;sqdhm&gt;&lt;/sqdhm&gt;\n");
		temp.append("&lt;sqrq&gt;" + ZjsrdkfpActivity.netTime + "&lt;/sqrq&gt;\n");
		temp.append("&lt;dksquuid&gt;&lt;/dksquuid&gt;\n");
		temp.append("&lt;dkfplbDm&gt;" + "09" + "&lt;/dkfplbDm&gt;\n");
		temp.append("&lt;lrrDm&gt;" + PbUtils.getUserCode()
				+ "&lt;/lrrDm&gt;\n");
		temp.append("&lt;slswjgDm&gt;&lt;/slswjgDm&gt;\n");
		temp.append("&lt;xzqhszDm&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("xzqhdm"))
				+ "&lt;/xzqhszDm&gt;\n");// Dm
		temp.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");
		temp.append("&lt;zfrDm&gt;&lt;/zfrDm&gt;\n");// Dm,前台得不到,需要后台
		temp.append("&lt;jmsbz&gt;"
				+ (FwjgxxUtils.getInstance().toText(skfMap.get("jmslxdm"))
				.isEmpty() ? "N" : "Y") + "&lt;/jmsbz&gt;\n");
		temp.append("&lt;ybsfe&gt;" + ybsfe + "&lt;/ybsfe&gt;\n");
		temp.append("&lt;dksqje&gt;" + FwjgxxUtils.getInstance().toText(lwhwMap.get("fpkjje")) + "&lt;/dksqje&gt;\n");
		temp.append("&lt;sqdhm&gt;&lt;/sqdhm&gt;\n");
		temp.append("&lt;zrrbz&gt;"
				+ (GlobalVar.isZrr() ? "Y" : "N") + "&lt;/zrrbz&gt;\n");
		temp.append("&lt;zfbz1&gt;&lt;/zfbz1&gt;\n");
		temp.append("&lt;slrq&gt;" + ZjsrdkfpActivity.netTime + "&lt;/slrq&gt;\n");
		temp.append("&lt;slrDm&gt;&lt;/slrDm&gt;\n");// Dm
		temp.append("&lt;jmslxDm&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("jmslxdm")) +
				"&lt;/jmslxDm&gt;\n");// Dm
		temp.append("&lt;fybh&gt;&lt;/fybh&gt;\n");// Dm
		temp.append("&lt;fplxDm&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("kpfsdm")) + "&lt;/fplxDm&gt;\n");// Dm
		temp.append("&lt;zjsrsfft&gt;" + zjsrsfft + "&lt;/zjsrsfft&gt;\n");
		// zlyfq and zlyfz are stored as qxq and qxz. buildFpFormWithGrid later cuts those values
		// to their first seven characters.
		temp.append("&lt;qxq&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("zlyfq"))
				+ "&lt;/qxq&gt;\n");
		temp.append("&lt;qxz&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("zlyfz"))
				+ "&lt;/qxz&gt;\n");
		temp.append("&lt;sfzczf&gt;" + sfczzf + "&lt;/sfzczf&gt;\n");
		temp.append("&lt;htbh&gt;&lt;/htbh&gt;\n");
		temp.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;\n");
		temp.append("&lt;nsqxDm&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("nsqxdm")) + "&lt;/nsqxDm&gt;\n");
		temp.append("&lt;fwzldz&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("fwzldz")) + "&lt;/fwzldz&gt;\n");
		temp.append("&lt;/fpdkSqVO&gt;\n");

		// A single fee row with mostly empty fields and a fixed zspmDm. Its date range, note and
		// flag repeat the values from the application part.
		temp.append("&lt;fpdkSfmxGrid&gt;\n");
		temp.append("&lt;fpdkSfmxGridlb&gt;\n");
		temp.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
		temp.append("&lt;jsfyj&gt;&lt;/jsfyj&gt;\n");
		temp.append("&lt;skssqz&gt;&lt;/skssqz&gt;\n");
		temp.append("&lt;hyDm&gt;"
				+ (GlobalVar.isZrr() ? "" : nsrdjxx.getHyDm())
				+ "&lt;/hyDm&gt;\n");
		temp.append("&lt;zszspmDm&gt;&lt;/zszspmDm&gt;\n");
		temp.append("&lt;zfrq1&gt;&lt;/zfrq1&gt;\n");
		temp.append("&lt;gldksquuid&gt;&lt;/gldksquuid&gt;\n");
		temp.append("&lt;zszszmDm&gt;&lt;/zszszmDm&gt;\n");
		temp.append("&lt;zszsxmDm&gt;&lt;/zszsxmDm&gt;\n");
		temp.append("&lt;jmsfe&gt;&lt;/jmsfe&gt;\n");
		temp.append("&lt;yjsfe&gt;&lt;/yjsfe&gt;\n");
		temp.append("&lt;zszmDm&gt;&lt;/zszmDm&gt;\n");
		temp.append("&lt;jmspjguuid&gt;&lt;/jmspjguuid&gt;\n");
		temp.append("&lt;zsxmDm&gt;&lt;/zsxmDm&gt;\n");
		temp.append("&lt;dkfplbDm&gt;" + "09" + "&lt;/dkfplbDm&gt;\n");
		temp.append("&lt;dksquuid&gt;&lt;/dksquuid&gt;\n");
		temp.append("&lt;sfmxuuid&gt;&lt;/sfmxuuid&gt;\n");
		temp.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;\n");
		temp.append("&lt;sskcs&gt;&lt;/sskcs&gt;\n");
		temp.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");
		temp.append("&lt;zfrDm&gt;&lt;/zfrDm&gt;\n");
		temp.append("&lt;ybsfe&gt;&lt;/ybsfe&gt;\n");
		temp.append("&lt;ynsfe&gt;&lt;/ynsfe&gt;\n");
		temp.append("&lt;yxkcje&gt;&lt;/yxkcje&gt;\n");
		temp.append("&lt;srze&gt;&lt;/srze&gt;\n");
		temp.append("&lt;zspmDm&gt;101014000&lt;/zspmDm&gt;\n");
		temp.append("&lt;zfbz1&gt;&lt;/zfbz1&gt;\n");
		temp.append("&lt;sfl&gt;&lt;/sfl&gt;\n");
		temp.append("&lt;skssqq&gt;&lt;/skssqq&gt;\n");
		temp.append("&lt;jyxmDm&gt;&lt;/jyxmDm&gt;\n");// Dm
		temp.append("&lt;nsqnyjse&gt;&lt;/nsqnyjse&gt;\n");
		temp.append("&lt;sqdhm&gt;&lt;/sqdhm&gt;\n");
		temp.append("&lt;tddjDm&gt;&lt;/tddjDm&gt;\n");// Dm
		temp.append("&lt;zjsrsfft&gt;&lt;/zjsrsfft&gt;\n");
		temp.append("&lt;qxq&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("zlyfq")) + "&lt;/qxq&gt;\n");
		temp.append("&lt;qxz&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("zlyfz")) + "&lt;/qxz&gt;\n");
		temp.append("&lt;bz&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("bz")) + "&lt;/bz&gt;\n");// 备注
		temp.append("&lt;sfzczf&gt;" + sfczzf + "&lt;/sfzczf&gt;\n");
		temp.append("&lt;jmje&gt;&lt;/jmje&gt;\n");
		temp.append("&lt;/fpdkSfmxGridlb&gt;");
		temp.append("&lt;/fpdkSfmxGrid&gt;\n");

		// A single row of a further grid, also with a fixed zspmDm. hyDm is filled only for
		// registered taxpayers and left empty for individuals.
		temp.append("&lt;fpdkYsyskmxGrid&gt;\n");
		temp.append("&lt;fpdkYsyskmxGridlb&gt;\n");
		temp.append("&lt;wspzzg&gt;&lt;/wspzzg&gt;\n");
		temp.append("&lt;wspzzlDm&gt;&lt;/wspzzlDm&gt;\n");// Dm
		temp.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
		temp.append("&lt;skssqz&gt;&lt;/skssqz&gt;\n");
		temp.append("&lt;hyDm&gt;"
				+ (GlobalVar.isZrr() ? "" : nsrdjxx.getHyDm())
				+ "&lt;/hyDm&gt;\n");
		temp.append("&lt;zfrq1&gt;&lt;/zfrq1&gt;\n");
		temp.append("&lt;gldksquuid&gt;&lt;/gldksquuid&gt;\n");
		temp.append("&lt;bckcse&gt;&lt;/bckcse&gt;\n");
		temp.append("&lt;zsxmDm&gt;&lt;/zsxmDm&gt;\n");// Dm
		temp.append("&lt;dkfplbDm&gt;" + "09" + "&lt;/dkfplbDm&gt;\n");
		temp.append("&lt;dksquuid&gt;&lt;/dksquuid&gt;\n");
		temp.append("&lt;spuuid&gt;&lt;/spuuid&gt;\n");
		temp.append("&lt;sfmxuuid&gt;&lt;/sfmxuuid&gt;\n");
		temp.append("&lt;sksx&gt;&lt;/sksx&gt;\n");
		temp.append("&lt;pmse&gt;&lt;/pmse&gt;\n");
		temp.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;\n");
		temp.append("&lt;zspmDm&gt;101014000&lt;/zspmDm&gt;\n");// Dm
		temp.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");
		temp.append("&lt;zfrDm&gt;&lt;/zfrDm&gt;\n");
		temp.append("&lt;ysyskmxuuid&gt;&lt;/ysyskmxuuid&gt;\n");
		temp.append("&lt;skssqq&gt;&lt;/skssqq&gt;\n");
		temp.append("&lt;zfbz1&gt;&lt;/zfbz1&gt;\n");
		temp.append("&lt;wspzhm&gt;&lt;/wspzhm&gt;\n");
		temp.append("&lt;/fpdkYsyskmxGridlb&gt;");
		temp.append("&lt;/fpdkYsyskmxGrid&gt;\n");

		// Relation part; only the tax office code and the note are filled.
		temp.append("&lt;fpnsrRelationVO&gt;\n");
		temp.append("&lt;djxh&gt;&lt;/djxh&gt;\n");
		temp.append("&lt;nsrsbh&gt;&lt;/nsrsbh&gt;\n");
		temp.append("&lt;nsrmc&gt;&lt;/nsrmc&gt;\n");
		temp.append("&lt;zrrbz&gt;&lt;/zrrbz&gt;\n");
		temp.append("&lt;dz&gt;&lt;/dz&gt;\n");
		temp.append("&lt;lxdh&gt;&lt;/lxdh&gt;\n");
		temp.append("&lt;scjydzxzqhszDm&gt;&lt;/scjydzxzqhszDm&gt;\n");// Dm
		temp.append("&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n");// Dm
		temp.append("&lt;zgswskfjDm&gt;"
				+ FwjgxxUtils.getInstance().toText(skfMap.get("zgswsdm")) + "&lt;/zgswskfjDm&gt;\n");
		temp.append("&lt;kplxDm&gt;&lt;/kplxDm&gt;\n");// Dm
		temp.append("&lt;bsfwtbz&gt;&lt;/bsfwtbz&gt;\n");
		temp.append("&lt;jsbz&gt;&lt;/jsbz&gt;\n");
		temp.append("&lt;djzclxDm&gt;&lt;/djzclxDm&gt;\n");// Dm
		temp.append("&lt;yhzh&gt;&lt;/yhzh&gt;\n");
		temp.append("&lt;yhyywdmc&gt;&lt;/yhyywdmc&gt;\n");
		temp.append("&lt;bz&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("bz")) + "&lt;/bz&gt;\n");
		temp.append("&lt;/fpnsrRelationVO&gt;\n");

		// Invoice part, which loadYspXml reads back as fkfMap. The xhf fields hold the receiving
		// side, taken from the identity and from skfMap. The ghf fields hold the paying side,
		// taken from fkfMap. buildFpFormWithGrid depends on these names when it renders the saved
		// form.
		temp.append("&lt;fpdkZzsptfpVO&gt;\n");
		temp.append("&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;\n");
		temp.append("&lt;dksquuid&gt;&lt;/dksquuid&gt;\n");
		temp.append("&lt;xhfsfzjzlDm&gt;&lt;/xhfsfzjzlDm&gt;\n");// Dm
		temp.append("&lt;xhfsfzjhm&gt;&lt;/xhfsfzjhm&gt;\n");
		temp.append("&lt;xhfdjxh&gt;"
				+ (GlobalVar.isZrr() ? user.getDjxh() : nsrdjxx
				.getDjxh()) + "&lt;/xhfdjxh&gt;\n");
		temp.append("&lt;xhfnsrsbh&gt;"
				+ (GlobalVar.isZrr() ? user.getNsrsbh() : nsrdjxx
				.getNsrsbh()) + "&lt;/xhfnsrsbh&gt;\n");
		temp.append("&lt;xhfnsrmc&gt;"
				+ (GlobalVar.isZrr() ? user.getNsrmc() : nsrdjxx
				.getNsrmc()) + "&lt;/xhfnsrmc&gt;\n");
		temp.append("&lt;xhfkhyhDm&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("yhhbdm")) + "&lt;/xhfkhyhDm&gt;\n");// Dm
		temp.append("&lt;xhfyhyywdmc&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("khyh")) + "&lt;/xhfyhyywdmc&gt;\n");
		temp.append("&lt;xhfyhzh&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("zh")) + "&lt;/xhfyhzh&gt;\n");
		temp.append("&lt;xhflxdh&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("skflxdh")) + "&lt;/xhflxdh&gt;\n");
		temp.append("&lt;xhfdz&gt;" + FwjgxxUtils.getInstance().toText(skfMap.get("dz")) + "&lt;/xhfdz&gt;\n");
		temp.append("&lt;lzfpdm&gt;&lt;/lzfpdm&gt;\n");
		temp.append("&lt;ghfdjxh&gt;&lt;/ghfdjxh&gt;\n");
		temp.append("&lt;ghfnsrsbh&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("nsrsbh"))
				+ "&lt;/ghfnsrsbh&gt;\n");
		temp.append("&lt;ghfnsrmc&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("nsrmc"))
				+ "&lt;/ghfnsrmc&gt;\n");
		temp.append("&lt;ghfsfzjzlDm&gt;&lt;/ghfsfzjzlDm&gt;\n");
		temp.append("&lt;ghfsfzjhm&gt;&lt;/ghfsfzjhm&gt;\n");
		temp.append("&lt;ghfkhyhDm&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("yhhbdm"))
				+ "&lt;/ghfkhyhDm&gt;\n");// Dm
		temp.append("&lt;ghfyhyywdmc&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("khyh"))
				+ "&lt;/ghfyhyywdmc&gt;\n");
		temp.append("&lt;ghfyhzh&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("zh"))
				+ "&lt;/ghfyhzh&gt;\n");
		temp.append("&lt;ghfdz&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("dz"))
				+ "&lt;/ghfdz&gt;\n");
		temp.append("&lt;ghflxdh&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("lxdh"))
				+ "&lt;/ghflxdh&gt;\n");
		temp.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;\n");// Dm
		temp.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");
		temp.append("&lt;bz&gt;" + FwjgxxUtils.getInstance().toText(fkfMap.get("bz")) + "&lt;/bz&gt;\n");
		temp.append("&lt;sflrhyxx&gt;N&lt;/sflrhyxx&gt;\n");
		temp.append("&lt;/fpdkZzsptfpVO&gt;\n");

		// A single goods row, later read back as row 0 of hlmxList. se and xse are the figures
		// computed at the start of this method, je is fpkjje, and the rate is fixed.
		temp.append("&lt;fpdkZzsptfpHlmxGrid&gt;\n");
		temp.append("&lt;fpdkZzsptfpHlmxGridlb&gt;\n");
		temp.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
		temp.append("&lt;hlsl&gt;" + FwjgxxUtils.getInstance().toText(lwhwMap.get("sl")) + "&lt;/hlsl&gt;\n");
		temp.append("&lt;se&gt;"+se+"&lt;/se&gt;\n"); //金额*比例
		temp.append("&lt;dwslDm&gt;" + FwjgxxUtils.getInstance().toText(lwhwMap.get("jldwdm")) + "&lt;/dwslDm&gt;\n");
		temp.append("&lt;zzsfpuuid&gt;&lt;/zzsfpuuid&gt;\n");
		temp.append("&lt;slzsl&gt;0.05&lt;/slzsl&gt;\n");
		temp.append("&lt;je&gt;" + FwjgxxUtils.getInstance().toText(lwhwMap.get("fpkjje")) + "&lt;/je&gt;\n");
		temp.append("&lt;hldj&gt;" + FwjgxxUtils.getInstance().toText(lwhwMap.get("dj")) + "&lt;/hldj&gt;\n");
		temp.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;\n");// Dm
		temp.append("&lt;hwlwmc&gt;" + FwjgxxUtils.getInstance().toText(lwhwMap.get("hwlwmc")) + "&lt;/hwlwmc&gt;\n");
		temp.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");// Dm
		temp.append("&lt;ggxh&gt;&lt;/ggxh&gt;\n");
		temp.append("&lt;zzsfpmxuuid&gt;&lt;/zzsfpmxuuid&gt;\n");
		temp.append("&lt;xse&gt;" + xse + "&lt;/xse&gt;\n");
		temp.append("&lt;kce&gt;" + FwjgxxUtils.getInstance().toText(lwhwMap.get("kce")) + "&lt;/kce&gt;\n");
		temp.append("&lt;/fpdkZzsptfpHlmxGridlb&gt;");
		temp.append("&lt;/fpdkZzsptfpHlmxGrid&gt;\n");

		// The remaining transport parts are sent with empty fields only.
		temp.append("&lt;fpdkHwyszzsfpysxxVO&gt;\n");
		temp.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
		temp.append("&lt;jshj&gt;&lt;/jshj&gt;\n");
		temp.append("&lt;cbdw&gt;&lt;/cbdw&gt;\n");
		temp.append("&lt;ddd&gt;&lt;/ddd&gt;\n");
		temp.append("&lt;hwysfpuuid&gt;&lt;/hwysfpuuid&gt;\n");
		temp.append("&lt;bz&gt;&lt;/bz&gt;\n");
		temp.append("&lt;jyd&gt;&lt;/jyd&gt;\n");// Dm
		temp.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;\n");
		temp.append("&lt;jehj&gt;&lt;/jehj&gt;\n");
		temp.append("&lt;hwysfpysxxuuid&gt;&lt;/hwysfpysxxuuid&gt;\n");
		temp.append("&lt;yshwxx&gt;&lt;/yshwxx&gt;\n");// Dm
		temp.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");
		temp.append("&lt;qyd&gt;&lt;/qyd&gt;\n");
		temp.append("&lt;ccdwhj&gt;&lt;/ccdwhj&gt;\n");
		temp.append("&lt;fhrnsrsbh&gt;&lt;/fhrnsrsbh&gt;\n");
		temp.append("&lt;fhrmc&gt;&lt;/fhrmc&gt;\n");
		temp.append("&lt;shrnsrsbh&gt;&lt;/shrnsrsbh&gt;\n");
		temp.append("&lt;shrmc&gt;&lt;/shrmc&gt;\n");
		temp.append("&lt;/fpdkHwyszzsfpysxxVO&gt;\n");

		temp.append("&lt;fpdkHwyszzsfpclmxGrid&gt;\n");
		temp.append("&lt;fpdkHwyszzsfpclmxGridlb&gt;\n");
		temp.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
		temp.append("&lt;cllxDm&gt;&lt;/cllxDm&gt;\n");
		temp.append("&lt;dksqclmxuuid&gt;&lt;/dksqclmxuuid&gt;\n");
		temp.append("&lt;clpzhm&gt;&lt;/clpzhm&gt;\n");
		temp.append("&lt;cldw&gt;&lt;/cldw&gt;\n");
		temp.append("&lt;hwysfpuuid&gt;&lt;/hwysfpuuid&gt;\n");
		temp.append("&lt;lrrDm&gt;&lt;/lrrDm&gt;\n");// Dm
		temp.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");// Dm
		temp.append("&lt;/fpdkHwyszzsfpclmxGridlb&gt;\n");

		temp.append("&lt;/fpdkHwyszzsfpclmxGrid&gt;\n");

		temp.append("&lt;/zzsptfpFpdksbdVO&gt;\n");
		temp.append("&lt;/taxML&gt;\n");
		temp.append("</request>");
		temp.append("</DzswjYspQtxxVO>");

		return temp.toString();
	}

	/**
	 * 根据xml pdf获取PDF文件流
	 */
	private void loadPdf(Map<String, Object> requestMap) {
		// Sends the tag string and formId to service D1004 and shows the response in pdfView under
		// the file name sxId plus .pdf. The progress dialog is dismissed after showPdf returns.
		AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
		RemoteServiceInvoker.invoke("D1004", requestMap,
				new ServiceResponseHandler(mActivity) {
					@SuppressLint("WrongCall")
					@Override
					public void onSuccess(Object response) {
						PbUtils.showPdf(response, 1, sxId + ".pdf", mActivity,
								pdfView);
						AnimDialogHelper.dismiss();

					}

					@Override
					public void onError(RemoteServiceInvokeError error,
								  String reCode) {
						super.onError(error, reCode);
					}
				});
	}

	/**
	 * Posts yjxxMap, converted by XmlUtils.mapToXml, as a single DzswjFpyjddxxVO entry; the two
	 * lists pair up by index. The tax office code comes from skfMap, so skfMap must already be
	 * set, as it is in the sxid path.
	 */
	private void saveFpyjdd() {
		List<String> ysxpdfdzung = new ArrayList<>();
		ysxpdfdzung.add("DzswjFpyjddxxVO");
		List<String> xmlList = new ArrayList<>();
		xmlList.add(XmlUtils.mapToXml(yjxxMap));
		InternewPostGet.postRequest(
				FwjgxxUtils.getInstance().toText(skfMap.get("zgswsdm")),
				getActivity(), ysxpdfdzung, xmlList, "D6666",
				"SWZJ.GZPT.ZXBS.FP.SAVEFPYJDDXX", "bccydz",
				(CallBackAddress) this, (CallBackError) this);
	}

	/**
	 * The result of the saveFpyjdd post arrives here and is discarded, so that post never changes
	 * what the screen shows.
	 */
	@Override
	public void callBack(Map<String, Object> paraMap, String timer) {
	}

	/**
	 * Errors from the saveFpyjdd post are discarded as well, and no message is shown.
	 */
	@Override
	public void callBackError(String timer, String msg) {
	}

}
