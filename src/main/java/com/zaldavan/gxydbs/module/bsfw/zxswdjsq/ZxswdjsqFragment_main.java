/*
 * Drives a deregistration request screen: it shows the taxpayer header and four section rows, each
 * marking its section done or not, then gathers the entered data into a PDF field map and a nested
 * XML request. Setup is a chain of callbacks: loadDictionaries loads four code tables,
 * fillBasicInfo fills the header and may reload a saved draft through loadSxidData, checkTysljk
 * runs the remote check, and loadSwzjList fetches certificates. The public static maps and lists
 * are shared state; onHiddenChanged rereads them each time the fragment is shown again. Submit
 * hands the built data, sxid and request date to ZxswdjPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注销税务登记申请税务登记-主页面
 */
public class ZxswdjsqFragment_main extends BaseFragment {

	/**
	 * Each of the four row layouts opens a sub-screen on click, and the TextView under it shows
	 * 已完成 in colour T5 or 未完成 in colour T2 for that section.
	 */
	@ViewInject(R.id.zxswdjsq_zxswdjxx_ll)
	private LinearLayout zxswdjxxLayout;// 注销税务登记信息
	@ViewInject(R.id.zxswdjsq_zxswdjxx)
	private TextView zxswdjxxStatus;
	@ViewInject(R.id.zxswdjsq_hbxnsrxx_ll)
	private LinearLayout hbxnsrxxLayout;// 合并新纳税人信息
	@ViewInject(R.id.zxswdjsq_hbxnsrxx)
	private TextView hbxnsrxxStatus;
	@ViewInject(R.id.zxswdjsq_sjswzj_ll)
	private LinearLayout sjswzjLayout;// 剩缴税务证件信息
	@ViewInject(R.id.zxswdjsq_sjswzj)
	private TextView sjswzjStatus;
	@ViewInject(R.id.zxswdjsq_sjqtswzl_ll)
	private LinearLayout sjqtswzlLayout;// 剩缴其他税务证件信息
	@ViewInject(R.id.zxswdjsq_sjqtswzl)
	private TextView sjqtswzlStatus;

	@ViewInject(R.id.zgsfzmsqb_btn_submit)
	private ColorButton submitButton;// 提交

	/**
	 * Taxpayer name, taxpayer id and request date are set in fillBasicInfo; buildPdfParams and
	 * buildSubmitXml later read these views' text back rather than the source objects.
	 */
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhView;
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcView;
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqView;

	/**
	 * Holds display names, not codes, for the reason and the merge type; buildSubmitXml turns them
	 * back into codes with getCodeByText. Because it is static, any screen holding this class sees
	 * the same map.
	 */
	public static Map<String, Object> mapZxswdjxx = new HashMap<String, Object>();
	/**
	 * Holds the merged new taxpayer's name, id and authority; submit requires it to be non-empty
	 * when SFBXSF says yes.
	 */
	public static Map<String, Object> mapHbxnsrxx = new HashMap<String, Object>();
	/**
	 * 剩缴税务证件信息
	 */
	public static List<Map<String, Object>> lsitSjswzj = new ArrayList<Map<String, Object>>();
	/**
	 * 剩缴其他税务证件信息
	 */
	public static List<Map<String, Object>> listSjqtswzjxx = new ArrayList<Map<String, Object>>();

	/**
	 * 注销原因
	 */
	public static List<Map<String, Object>> zxyydata = new ArrayList<Map<String, Object>>();
	/**
	 * 税务证件
	 */
	public static List<Map<String, Object>> listSwzj = new ArrayList<Map<String, Object>>();
	/**
	 * 合并类型
	 */
	public static List<Map<String, Object>> hblxdata = new ArrayList<Map<String, Object>>();
	/**
	 * 行政区划
	 */
	public static List<Map<String, Object>> xzqhdata = new ArrayList<Map<String, Object>>();

	/**
	 * Written into the dzbzdszlDm element of the outer submit XML.
	 */
	private String bdaCode = "BDA0110033";// BDA0110033
	/**
	 * 受理事项代码
	 */
	private String slswsxCode = "SLSXA011005001";// SLSXA011005001
	/**
	 * 流程事项代码
	 */
	private String lcswsxCode = "LCSXA011005001";// LCSXA011005001

	/**
	 * Read once when the fragment is constructed, so djxh and the later nsrdjxx getters reflect
	 * the global registration info at that moment.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	protected String djxh = nsrdjxx.getDjxh();

	/**
	 * Either the draft id from the activity's extras with spaces removed, or a newly generated id;
	 * it is reused as lcslid, sxid and the zip filename in the submit XML.
	 */
	private String sxid = "";

	/**
	 * Certificate-kind code table, the fourth dictionary loaded; loadSxidData uses it to turn
	 * swzjzlDm codes into names.
	 */
	private List<Map<String, Object>> swzzlData = new ArrayList<Map<String, Object>>();

	/**
	 * Starts true and is overwritten only when the remote check in checkTysljk calls back, so
	 * submit is allowed until that result arrives.
	 */
	private boolean validPassed = true;

	/**
	 * Inflates the layout and injects views before anything reads the injected fields, then starts
	 * the load chain through loadDictionaries.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zxswdjsq_mian,
				container, false);
		ViewUtils.inject(this, view);
		setTitle("注销税务登记信息");
		// Fresh static collections here keep a new request from showing sections filled in during
		// an earlier visit; xzqhdata is not reset here but is replaced once the code tables load.
		mapHbxnsrxx = new HashMap<String, Object>();
		mapZxswdjxx = new HashMap<String, Object>();
		listSjqtswzjxx = new ArrayList<Map<String, Object>>();
		lsitSjswzj = new ArrayList<Map<String, Object>>();
		zxyydata = new ArrayList<Map<String, Object>>();
		listSwzj = new ArrayList<Map<String, Object>>();
		hblxdata = new ArrayList<Map<String, Object>>();
		// 获取字典项
		loadDictionaries();

		// 问号
		setupHelpButton();
		// 提交等监听
		bindClickListeners();
		return view;
	}

	/**
	 * The help icon belongs to the activity's action bar, so it is hidden when this fragment
	 * pauses; onHiddenChanged shows it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mActivity.getmMy().setVisibility(View.GONE);
	}

	/**
	 * Runs when the fragment is shown again after a sub-screen, and sets each row's status from
	 * the static state. A value counts as filled only if it is non-blank after spaces are removed:
	 * a ZXYY of " " becomes "" and shows 未完成. Every call, even one that hides the fragment, shows
	 * the help icon and hides the right-hand action bar text.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		ImageView view = mActivity.getmMy();
		view.setVisibility(View.VISIBLE);
		view.setImageResource(R.drawable.wen_hao);
		mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
		if (!hidden) {

			if (mapZxswdjxx != null) {
				Object zxyyDm = mapZxswdjxx.get(ZxswdjsqCode.ZXYY);
				if (zxyyDm != null
						&& !zxyyDm.toString().replace(" ", "").equals("")) {
					zxswdjxxStatus.setText("已完成");
					zxswdjxxStatus.setTextColor(getResources().getColor(
							R.color.T5));
				} else {
					zxswdjxxStatus.setText("未完成");
					zxswdjxxStatus.setTextColor(getResources().getColor(
							R.color.T2));
				}
			}

			// The merge row is complete only when the map is non-empty and its XNSRSBH entry is
			// non-blank.
			if (mapHbxnsrxx != null && mapHbxnsrxx.size() > 0) {
				Object hbxnsrsbh = mapHbxnsrxx.get(ZxswdjsqCode.XNSRSBH);
				if (hbxnsrsbh != null
						&& !hbxnsrsbh.toString().replace(" ", "").equals("")) {
					hbxnsrxxStatus.setText("已完成");
					hbxnsrxxStatus.setTextColor(getResources().getColor(
							R.color.T5));
				} else {
					hbxnsrxxStatus.setText("未完成");
					hbxnsrxxStatus.setTextColor(getResources().getColor(
							R.color.T2));
				}
			} else {
				hbxnsrxxStatus.setText("未完成");
				hbxnsrxxStatus.setTextColor(getResources().getColor(R.color.T2));
			}

			// The remaining-certificates row is complete whenever the list has at least one entry,
			// whatever those entries contain.
			if (lsitSjswzj != null && lsitSjswzj.size() > 0) {
				sjswzjStatus.setText("已完成");
				sjswzjStatus
						.setTextColor(getResources().getColor(R.color.T5));
			} else {
				sjswzjStatus.setText("未完成");
				sjswzjStatus
						.setTextColor(getResources().getColor(R.color.T2));
			}

			// Only the first entry's QTSWZL_ZL value is checked for the other-documents row.
			if (listSjqtswzjxx != null && listSjqtswzjxx.size() > 0) {
				Object zxyyDm = listSjqtswzjxx.get(0).get(
						ZxswdjsqCode.QTSWZL_ZL);
				if (zxyyDm != null
						&& !zxyyDm.toString().replace(" ", "").equals("")) {
					sjqtswzlStatus.setText("已完成");
					sjqtswzlStatus.setTextColor(getResources().getColor(
							R.color.T5));
				}

			} else {
				sjqtswzlStatus.setText("未完成");
				sjqtswzlStatus.setTextColor(getResources()
						.getColor(R.color.T2));
			}
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 问号
	 */
	private void setupHelpButton() {
		// Tapping the help icon opens YwsmFragment with a fixed GNID value in its bundle.
		ImageView view = mActivity.getmMy();
		view.setVisibility(View.VISIBLE);
		view.setImageResource(R.drawable.wen_hao);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("GNID", "2065");
				nextFragment(new YwsmFragment(), bundle);
			}
		});
	}

	/**
	 * 填充基本信息
	 */
	private void fillBasicInfo() {
		// Called only from the dictionary callback, so all four code tables are loaded before a
		// draft is decoded. Both branches lead to checkTysljk, since loadSxidData calls it on
		// success and on error.
		mActivity.getmActionBarRightTxt().setVisibility(View.GONE);

		nsrmcView.setText(nsrdjxx.getNsrmc());
		nsrsbhView.setText(nsrdjxx.getNsrsbh());

		sqrqView.setText(DateUtils.getCurrentDate());

		Bundle bundle = mActivity.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("sxid")) {
			// Spaces are removed from the id before it is used in the request XML and in the
			// submit data.
			sxid = bundle.getString("sxid").toString().replace(" ", "");
			loadSxidData();
		} else {
			sxid = PbUtils.generateId();
			checkTysljk();
		}
	}

	/**
	 * 加载sxid
	 */
	private void loadSxidData() {
		// Fetches the saved draft for sxid. The response is walked as DzswjYspXmlsjbVO, then
		// yspzXmlsj, then zxswdjslb (holding zxswdjsqForm and slsqswzjqkGridNo) and hbwsxnsrxxVO.
		// A missing level skips everything below it without error.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");// SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ
		RemoteServiceInvoker.invoke("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressWarnings({ "unchecked" })
					@Override
					public void onSuccess(Object responseBody) {
						if (responseBody != null) {
							Map<String, Object> responseBodymap = (Map<String, Object>) responseBody;

							if (responseBodymap.get("DzswjYspXmlsjbVO") != null) {
								Map<String, Object> DzswjYspXmlsjbVOObject = (Map<String, Object>) responseBodymap
										.get("DzswjYspXmlsjbVO");

								if (DzswjYspXmlsjbVOObject.get("yspzXmlsj") != null) {
									Map<String, Object> yspzXmlsjObject = (Map<String, Object>) DzswjYspXmlsjbVOObject
											.get("yspzXmlsj");
									if (yspzXmlsjObject.get("zxswdjslb") != null) {
										Map<String, Object> zxswdjslbObject = (Map<String, Object>) yspzXmlsjObject
												.get("zxswdjslb");

										if (zxswdjslbObject
												.get("zxswdjsqForm") != null) {
											Map<String, Object> zxswdjsqFormObject = (Map<String, Object>) zxswdjslbObject
													.get("zxswdjsqForm");

											// Codes from the draft are turned into display names
											// through the loaded dictionaries, because mapZxswdjxx
											// stores names; a missing zxyyDm is looked up as "".
											mapZxswdjxx
													.put(ZxswdjsqCode.ZXYY,
															YsqjmUtils
																	.getNameByCode(zxyydata,
																			zxswdjsqFormObject
																					.get("zxyyDm") == null ? ""
																					: ""
																							+ zxswdjsqFormObject
																									.get("zxyyDm")));
											if (zxswdjsqFormObject.get("zxyyDm") != null) {
												zxswdjxxStatus.setText("已完成");
												zxswdjxxStatus.setTextColor(getResources()
														.getColor(R.color.T5));
											}

											mapZxswdjxx
													.put(ZxswdjsqCode.HBLX,
															YsqjmUtils
																	.getNameByCode(hblxdata,
																			zxswdjsqFormObject
																					.get("hbfllxDm") == null ? ""
																					: ""
																							+ zxswdjsqFormObject
																									.get("hbfllxDm")));
											// A value of "Y", after spaces are removed, becomes 是,
											// any other value becomes 否, and a missing value
											// becomes 无; for example " Y " becomes 是. The submit
											// checks accept either 是 or Y.
											Object sfbxsfObject = zxswdjsqFormObject
													.get("sfbxsf");
											if (sfbxsfObject != null) {
												if (sfbxsfObject.toString()
														.replace(" ", "")
														.equals("Y")) {
													sfbxsfObject = "是";
												} else {
													sfbxsfObject = "否";
												}

											} else {
												sfbxsfObject = "无";
											}
											mapZxswdjxx
													.put(ZxswdjsqCode.SFBXSF,
															sfbxsfObject);

											mapZxswdjxx
													.put(ZxswdjsqCode.ZXYYSM,
															zxswdjsqFormObject
																	.get("zxyysm") == null ? ""
																	: zxswdjsqFormObject
																			.get("zxyysm"));
											// A missing district code is looked up as "无" for the
											// name, and the code entry itself stores "无".
											mapZxswdjxx
													.put(ZxswdjsqCode.QDDXZQH,
															YsqjmUtils
																	.getNameByCode(xzqhdata,
																			zxswdjsqFormObject
																					.get("qddscjydzxzqhszDm") == null ? "无"
																					: ""
																							+ zxswdjsqFormObject
																									.get("qddscjydzxzqhszDm")));

											mapZxswdjxx
													.put(ZxswdjsqCode.QDDXZQH_DM,
															(zxswdjsqFormObject
																	.get("qddscjydzxzqhszDm") == null ? "无"
																	: zxswdjsqFormObject
																			.get("qddscjydzxzqhszDm")));
											mapZxswdjxx
													.put(ZxswdjsqCode.QDDZGSWJG_DM,
															zxswdjsqFormObject
																	.get("qddzgswjgDm") == null ? "无"
																	: zxswdjsqFormObject
																			.get("qddzgswjgDm"));
											mapZxswdjxx
													.put(ZxswdjsqCode.QDDZGSWJG_MC,
															zxswdjsqFormObject
																	.get("qddzgswjgmc") == null ? "无"
																	: zxswdjsqFormObject
																			.get("qddzgswjgmc"));
											mapZxswdjxx
													.put(ZxswdjsqCode.SCJYDZ,
															(zxswdjsqFormObject
																	.get("scjydz") == null ? "无"
																	: zxswdjsqFormObject
																			.get("scjydz")));

											// The approval fields default to "" when missing,
											// while the district, authority and address fields
											// above default to "无".
											mapZxswdjxx
													.put(ZxswdjsqCode.PZJGMC,
															(zxswdjsqFormObject
																	.get("pzjgmc") == null ? ""
																	: zxswdjsqFormObject
																			.get("pzjgmc")));
											mapZxswdjxx
													.put(ZxswdjsqCode.PZWH,
															(zxswdjsqFormObject
																	.get("pzwh") == null ? ""
																	: zxswdjsqFormObject
																			.get("pzwh")));
											mapZxswdjxx
													.put(ZxswdjsqCode.PZRQ,
															(zxswdjsqFormObject
																	.get("pzrq") == null ? ""
																	: zxswdjsqFormObject
																			.get("pzrq")));

										}
										// Each certificate row is changed in place, copying the
										// kind code and number under the ZxswdjsqCode keys and
										// adding the kind name and a fixed count of "1".
										if (zxswdjslbObject
												.get("slsqswzjqkGridNo") != null) {
											Map<String, Object> slsqswzjqkGridNoObject = (Map<String, Object>) zxswdjslbObject
													.get("slsqswzjqkGridNo");
											if (slsqswzjqkGridNoObject
													.get("slsqswzjqkGridNolb") != null) {
												List<Map<String, Object>> slsqswzjqkGridNolblist = JSONUtils
														.getList(slsqswzjqkGridNoObject,
																"slsqswzjqkGridNolb");
												if (slsqswzjqkGridNolblist != null) {

													for (int i = 0; i < slsqswzjqkGridNolblist
															.size(); i++) {
														Map<String, Object> dataMap = slsqswzjqkGridNolblist
																.get(i);

														// 税务证件种类

														Object swzjzlDm = dataMap
																.get("swzjzlDm");
														if (swzjzlDm != null) {
															slsqswzjqkGridNolblist
																	.get(i)
																	.put(ZxswdjsqCode.SWZJZL_DM,
																			swzjzlDm);
															slsqswzjqkGridNolblist
																	.get(i)
																	.put(ZxswdjsqCode.SWZJZL_MC,
																			YsqjmUtils
																					.getNameByCode(swzzlData,
																							""
																									+ swzjzlDm));

														} else {
															slsqswzjqkGridNolblist
																	.get(i)
																	.put(ZxswdjsqCode.SWZJZL_DM,
																			"");
														}
														// 税务证件号码
														Object swzjhm = dataMap
																.get("swzjhm");
														if (swzjzlDm != null) {
															slsqswzjqkGridNolblist
																	.get(i)
																	.put(ZxswdjsqCode.SWZJHM,
																			swzjhm);
														} else {
															slsqswzjqkGridNolblist
																	.get(i)
																	.put(ZxswdjsqCode.SWZJHM,
																			"");
														}
														slsqswzjqkGridNolblist
																.get(i)
																.put(ZxswdjsqCode.SWZJSL,
																		"1");
													}
													// The draft's list replaces the static
													// remaining-certificates list, so any entries held
													// before are dropped.
													lsitSjswzj = slsqswzjqkGridNolblist;
													if (lsitSjswzj.size() > 0) {
														sjswzjStatus
																.setText("已完成");
														sjswzjStatus
																.setTextColor(getResources()
																		.getColor(
																				R.color.T5));
													}
												}
											}
										}
									}

									// Fills the merged-taxpayer map from hbwsxnsrxxVO, storing ""
									// for each missing field; the row is marked done here only
									// when xnsrmc is present.
									if (yspzXmlsjObject.get("hbwsxnsrxxVO") != null) {
										Map<String, Object> hbwsxnsrxxVOObject = (Map<String, Object>) yspzXmlsjObject
												.get("hbwsxnsrxxVO");

										mapHbxnsrxx
												.put(ZxswdjsqCode.XNSRMC,
														hbwsxnsrxxVOObject
																.get("xnsrmc") == null ? ""
																: hbwsxnsrxxVOObject
																		.get("xnsrmc"));
										mapHbxnsrxx
												.put(ZxswdjsqCode.XNSRSBH,
														hbwsxnsrxxVOObject
																.get("xnsrsbh") == null ? ""
																: hbwsxnsrxxVOObject
																		.get("xnsrsbh"));
										mapHbxnsrxx
												.put(ZxswdjsqCode.XNSRZGSWJG,
														hbwsxnsrxxVOObject
																.get("xnsrzgswjg") == null ? ""
																: hbwsxnsrxxVOObject
																		.get("xnsrzgswjg"));

										if (hbwsxnsrxxVOObject.get("xnsrmc") != null) {
											hbxnsrxxStatus.setText("已完成");
											hbxnsrxxStatus
													.setTextColor(getResources()
															.getColor(
																	R.color.T5));
										}
									}
								}
							}
						}

						// Continues the chain whatever the response held; the onError path below
						// continues it too.
						checkTysljk();
					}

					@Override
					public void onError(
							com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError error,
							String message) {
						super.onError(error, message);
						checkTysljk();
					}
				});
	}

	/**
	 * 调用一体化js进件校验
	 */
	private void checkTysljk() {
		// Sends djxh and the two item codes to the check utility; the result is stored in
		// validPassed, and loadSwzjList runs whether the check passed or failed.
		TysljkUtils.check(getActivity(), djxh, lcswsxCode,
				slswsxCode, new TysljkUtils.onJkResultListener() {
					@Override
					public void onResult(boolean success) {
						validPassed = success;
						loadSwzjList();
					}
				});
	}

	/**
	 * 字典项
	 */
	private void loadDictionaries() {
		// The order of the names matters: the callback reads results by index, so 0 is the reason
		// table, 1 the merge type, 2 the districts and 3 the certificate kinds. The progress
		// dialog opened here stays up until loadSwzjList finishes or loading fails.
		ArrayList<String> ytd_dictionaries = new ArrayList<String>();
		ytd_dictionaries.add("dm_dj_zxyy ");// 注销原因
		ytd_dictionaries.add("dm_dj_hbfllx ");// 合并类型
		ytd_dictionaries.add("dm_gy_xzqh");// 行政区划
		ytd_dictionaries.add("dm_pz_qtdzzl");

		com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper
				.alertProgressMessage(mActivity);
		YtdUtils.loadCodeTables(ytd_dictionaries, mActivity,
				new YtdUtils.listener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onLoaded(ArrayList<Map<String, Object>> list) {
						// A null result ends the chain here, closing the dialog and calling
						// loadDataError, so fillBasicInfo and the loads after it never run.
						if (list == null) {
							AnimDialogHelper.dismiss();
							loadDataError();
							return;
						}
						zxyydata = (List<Map<String, Object>>) list.get(0).get(
								"data");
						hblxdata = (List<Map<String, Object>>) list.get(1).get(
								"data");
						xzqhdata = (List<Map<String, Object>>) list.get(2).get(
								"data");
						swzzlData = (List<Map<String, Object>>) list.get(3).get(
								"data");
						fillBasicInfo();
					}
				});

	}

	/**
	 * 加载税务证件
	 */
	private void loadSwzjList() {
		// Fetches the taxpayer's certificates for djxh and normalizes each row like the draft
		// rows: kind code, number and a count of "1". The list is stored in the static listSwzj,
		// which nothing else in this class reads.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<djxh>" + djxh + "</djxh>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRSYANDFCZJXX");
		RemoteServiceInvoker.invoke("D6666", params,
				new ServiceResponseHandler(getActivity()) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object responseBody) {
						// The progress dialog is closed first, so it closes on success whatever
						// the response contains.
						AnimDialogHelper.dismiss();
						if (responseBody != null) {
							Map<String, Object> resultMap = (Map<String, Object>) responseBody;
							if (resultMap.get("nsrzjjcxxGrid") != null) {
								Map<String, Object> nsrzjjcxxGridMap = (Map<String, Object>) resultMap
										.get("nsrzjjcxxGrid");
								if (nsrzjjcxxGridMap.get("nsrzjjcxxGridlb") != null) {
									listSwzj = JSONUtils
											.getList(nsrzjjcxxGridMap,
													"nsrzjjcxxGridlb");
									if (listSwzj != null) {

										for (int i = 0; i < listSwzj.size(); i++) {
											Map<String, Object> dataMap = listSwzj
													.get(i);

											// 税务证件种类

											Object swzjzlDm = dataMap
													.get("swzjzlDm");
											if (swzjzlDm != null) {
												listSwzj.get(i).put(
														ZxswdjsqCode.SWZJZL_DM,
														swzjzlDm);
											} else {
												listSwzj.get(i).put(
														ZxswdjsqCode.SWZJZL_DM, "");
											}
											// 税务证件号码
											Object swzjhm = dataMap
													.get("swzjhm");
											if (swzjzlDm != null) {
												listSwzj.get(i).put(
														ZxswdjsqCode.SWZJHM,
														swzjhm);
											} else {
												listSwzj.get(i).put(
														ZxswdjsqCode.SWZJHM, "");
											}

											// 数量
											listSwzj.get(i).put(
													ZxswdjsqCode.SWZJSL,
													"1");
										}
									}
								}
							}
						}
					}
					@Override
					public void onError(
							RemoteServiceInvokeError remoteServiceInvokeError,
							String rtnMsg) {
						super.onError(remoteServiceInvokeError, rtnMsg);
						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * 按钮绑定
	 */
	private void bindClickListeners() {
		// Wires the submit button, the retry listener and the four section rows. Submit goes
		// through three gates in order: the remote check result, the merge-information rule, and a
		// non-empty main map.
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!validPassed) {
					toast("校验不通过!");
					return;
				}
				// The merge rule applies when SFBXSF contains 是 or Y. For example, SFBXSF "是" with
				// an empty mapHbxnsrxx gives the toast and stops the submit.
				if (mapZxswdjxx != null
						&& mapZxswdjxx.get(ZxswdjsqCode.SFBXSF) != null
						&& (mapZxswdjxx.get(ZxswdjsqCode.SFBXSF).toString()
								.replace(" ", "").contains("是") || mapZxswdjxx
								.get(ZxswdjsqCode.SFBXSF).toString()
								.replace(" ", "").contains("Y"))
						&& (mapHbxnsrxx == null || (mapHbxnsrxx.size() <= 0))) {
					toast("请录入合并新纳税人信息!");
					return;
				}
				// The bundle carries three things for the next page: the PDF field map, the submit
				// XML and sxid, plus the request date from the header.
				if (mapZxswdjxx != null && mapZxswdjxx.size() > 0) {

					// 1.pdf的字段集合
					// 2.xml的内容
					// 3.流程实例id sxid
					Bundle bundle = new Bundle();
					bundle.putSerializable("ysqpdf",
							(Serializable) buildPdfParams());
					bundle.putString("ysqxml", buildSubmitXml());
					bundle.putString("sxid", sxid);
					bundle.putString("sqrq", sqrqView.getText().toString());
					nextFragment(new ZxswdjPdfFragment(), bundle);

				} else {
					toast("请录入注销税务登记信息!");
				}

			}

		});
		// Retry reruns the whole load chain from the code tables onward.
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {

			@Override
			public void onRetry() {
				loadDictionaries();
			}
		});
		// The merge row opens only after the main section has data, and only when SFBXSF says yes
		// (是 or Y).
		hbxnsrxxLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mapZxswdjxx != null && mapZxswdjxx.size() == 0) {
					toast("请录入注销税务登记信息!");
					return;
				}
				if (mapZxswdjxx != null
						&& mapZxswdjxx.get(ZxswdjsqCode.SFBXSF) != null
						&& (mapZxswdjxx.get(ZxswdjsqCode.SFBXSF).toString()
								.replace(" ", "").contains("是") || mapZxswdjxx
								.get(ZxswdjsqCode.SFBXSF).toString()
								.replace(" ", "").contains("Y"))) {
					nextFragment(new ZxswdjsqFragment_hbnsrxx());
				} else {
					toast("录入条件未满足!");
					return;

				}

			}
		});
		sjqtswzlLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextFragment(new ZxswdjsqFragment_sjqtswzlxx());
			}
		});

		sjswzjLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextFragment(new ZxswdjsqFragment_sjswzjxx());
			}
		});
		zxswdjxxLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextFragment(new ZxswdjsqFragment_zxswdjxx());
			}
		});
	}

	/**
	 * 构建pdf参数
	 * 
	 * @return Map<String,Object>
	 */
	private Map<String, Object> buildPdfParams() {
		// Builds the PDF data. The form holds header text and section values, with missing ones as
		// "". The grid holds one entry per other document and then one per remaining certificate,
		// each wrapped as {"gridlb": fields}. Both are turned into XML by XmlUtils.mapToXml and
		// returned under "params" with a fixed formId.
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("nsrmc", nsrmcView.getText().toString());
		form.put("nsrsbh", nsrsbhView.getText().toString());
		form.put("sqrq", sqrqView.getText().toString());
		form.put("zxyy", mapZxswdjxx.get(ZxswdjsqCode.ZXYY) == null ? ""
				: mapZxswdjxx.get(ZxswdjsqCode.ZXYY));
		form.put("hblx", mapZxswdjxx.get(ZxswdjsqCode.HBLX) == null ? ""
				: mapZxswdjxx.get(ZxswdjsqCode.HBLX));
		form.put("sfbxsf", mapZxswdjxx.get(ZxswdjsqCode.SFBXSF) == null ? ""
				: mapZxswdjxx.get(ZxswdjsqCode.SFBXSF));
		form.put("xnsrsbh", mapHbxnsrxx.get(ZxswdjsqCode.XNSRSBH) == null ? ""
				: mapHbxnsrxx.get(ZxswdjsqCode.XNSRSBH));
		form.put("xnsrmc", mapHbxnsrxx.get(ZxswdjsqCode.XNSRMC) == null ? ""
				: mapHbxnsrxx.get(ZxswdjsqCode.XNSRMC));
		form.put("xzgswjg", mapHbxnsrxx.get(ZxswdjsqCode.XNSRZGSWJG) == null ? ""
				: mapHbxnsrxx.get(ZxswdjsqCode.XNSRZGSWJG));
		form.put("zxsmyy", mapZxswdjxx.get(ZxswdjsqCode.ZXYYSM) == null ? ""
				: mapZxswdjxx.get(ZxswdjsqCode.ZXYYSM));
		form.put("bdhzsjydddz", mapZxswdjxx.get(ZxswdjsqCode.SCJYDZ) == null ? ""
				: mapZxswdjxx.get(ZxswdjsqCode.SCJYDZ));
		form.put("qddzgswjg", mapZxswdjxx.get(ZxswdjsqCode.QDDZGSWJG_MC) == null ? ""
				: mapZxswdjxx.get(ZxswdjsqCode.QDDZGSWJG_MC));
		form.put("pzjgmc", mapZxswdjxx.get(ZxswdjsqCode.PZJGMC) == null ? ""
				: mapZxswdjxx.get(ZxswdjsqCode.PZJGMC));
		form.put("pzwh", mapZxswdjxx.get(ZxswdjsqCode.PZWH) == null ? ""
				: mapZxswdjxx.get(ZxswdjsqCode.PZWH));
		form.put("pzrq", mapZxswdjxx.get(ZxswdjsqCode.PZRQ) == null ? ""
				: mapZxswdjxx.get(ZxswdjsqCode.PZRQ));

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// 剩缴其他税务证件

		for (int i = 0; i < listSjqtswzjxx.size(); i++) {

			Map<String, Object> gridMap = new HashMap<String, Object>();
			// Keys are numbered from 1 within each list; two other-document entries give swzjl1
			// and swzlSL1, then swzjl2 and swzlSL2.
			gridMap.put("swzjl" + (i + 1),
					listSjqtswzjxx.get(i).get(ZxswdjsqCode.QTSWZL_ZL) == null ? ""
							: listSjqtswzjxx.get(i).get(ZxswdjsqCode.QTSWZL_ZL)
									.toString());
			gridMap.put("swzlSL" + (i + 1),
					listSjqtswzjxx.get(i).get(ZxswdjsqCode.QTSWZL_SL) == null ? ""
							: listSjqtswzjxx.get(i).get(ZxswdjsqCode.QTSWZL_SL)
									.toString());

			Map<String, Object> grid1Map = new HashMap<String, Object>();
			grid1Map.put("gridlb", gridMap);
			data.add(grid1Map);
		}

		// 剩缴税务证件
		for (int i = 0; i < lsitSjswzj.size(); i++) {
			Map<String, Object> gridMap = new HashMap<String, Object>();
			// The certificate's kind name is used here, not its code; the count is the "1" set
			// when the list was loaded.
			gridMap.put("sjswzjZL" + (i + 1),
					lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJZL_MC) == null ? ""
							: lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJZL_MC)
									.toString());
			gridMap.put("sjswzjSL" + (i + 1),
					lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJSL) == null ? ""
							: lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJSL)
									.toString());

			gridMap.put("sjswzjHM" + (i + 1),
					lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJHM) == null ? ""
							: lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJHM)
									.toString());

			Map<String, Object> grid1Map = new HashMap<String, Object>();
			grid1Map.put("gridlb", gridMap);
			data.add(grid1Map);
		}
		Map<String, Object> ysqData = new HashMap<String, Object>();

		ysqData.put("form", form);
		ysqData.put("grid", data);

		Map<String, Object> ysqMap = new HashMap<String, Object>();
		// The form id is a fixed value, and the field data goes under "params" as XML text, not as
		// a map.
		ysqMap.put("formId", "011005003");

		ysqMap.put("params", XmlUtils.mapToXml(ysqData));

		return ysqMap;
	}

	/**
	 * 构建提交数据
	 * 
	 * @return String
	 */
	private String buildSubmitXml() {
		// A two-entry lookup (是↔Y, 否↔N) so getCodeByText can turn the stored SFBXSF text back into
		// its code, in the same way as the dictionary-backed reason and merge type fields.
		List<Map<String, Object>> sfbxsflist = new ArrayList<Map<String, Object>>();
		Map<String, Object> sfbxsfMap = new HashMap<String, Object>();
		sfbxsfMap.put("code", "Y");
		sfbxsfMap.put("text", "是");
		sfbxsflist.add(sfbxsfMap);
		Map<String, Object> sfbxsfMap1 = new HashMap<String, Object>();
		sfbxsfMap1.put("code", "N");
		sfbxsfMap1.put("text", "否");
		sfbxsflist.add(sfbxsfMap1);

		// The result has three sibling elements: DzswjYspSxVO, the notification grid, and
		// DzswjYspQtxxVO. The inner request document sits inside the request element as text, so
		// its tags are written as &lt;…&gt; and its values pass through escapeRequestText, which
		// escapes twice, while outer values such as nsrmc are escaped once. The lrrq date takes
		// the header date with "/" replaced by "-". Reason, SFBXSF and merge type go back from
		// names to codes.
		String xml = "<DzswjYspSxVO><xgrq>"
				+ DateUtils.getCurrentDate()
				+ "</xgrq><lrrDm>"
				+ PbUtils.getUserCode()
				+ "</lrrDm><yshryDm/><dzbzdszlDm>"
				+ bdaCode
				+ "</dzbzdszlDm><xtbm>"
				+ "DZSWJAPP"
				+ "</xtbm><ywyDm>"
				+ "A01"
				+ "</ywyDm>"
				+ "<lrrq>"
				+ sqrqView.getText().toString().replaceAll("/",
						"-")
				+ "</lrrq><yshsj></yshsj><djxh>"
				+ nsrdjxx.getDjxh()
				+ "</djxh><sxblztDm></sxblztDm><ysbtghzzlDm></ysbtghzzlDm><zgswskfjDm>"
				+ nsrdjxx.getZgswskfjDm()
				+ "</zgswskfjDm><nsrmc>"
				+ escapeXml(String.valueOf(nsrdjxx.getNsrmc()))
				+ "</nsrmc><lcslid>"
				+ sxid
				+ "</lcslid><slswsxDm>"
				+ slswsxCode
				+ "</slswsxDm>"
				+ "<sqlsh></sqlsh><filename>"
				+ sxid
				+ ".zip</filename><sxbt>注销税务登记申请</sxbt><slyj></slyj><spjg></spjg><xgrDm></xgrDm><cxbz></cxbz><lcswsxDm>"
				+ lcswsxCode
				+ "</lcswsxDm><xzqhszDm>"
				+ nsrdjxx.getScjydzxzqhszDm()
				+ "</xzqhszDm><zgswjDm>"
				+ nsrdjxx.getZgswjDm()
				+ "</zgswjDm><sjgsdq>"
				+ nsrdjxx.getSjgsdq()
				+ "</sjgsdq><xybz></xybz><nsrsbh>"
				+ nsrdjxx.getNsrsbh()
				+ "</nsrsbh><sxid>"
				+ sxid
				+ "</sxid><scsxid></scsxid>"
				+ "<url></url><yhid></yhid><wsbjqx></wsbjqx></DzswjYspSxVO>"
				+

				"<DzswjYspSxNsrtzfsxxGrid><DzswjYspSxNsrtzfsxxlb><xgrq></xgrq><xgrDm></xgrDm><lrrDm></lrrDm><lrrq></lrrq><tzhm></tzhm><tzfsDm></tzfsDm><sxid></sxid><uuid></uuid><sjgsdq></sjgsdq><yxbz></yxbz></DzswjYspSxNsrtzfsxxlb></DzswjYspSxNsrtzfsxxGrid>"
				+

				"<DzswjYspQtxxVO><request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;taxML xsi:type=\"HXZGDJ00003Request\" "
				+

				"bbh=\"\" xmlbh=\"\" xmlmc=\"\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/HXZGDJ00003Request.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" "
				+

				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;" +

				"&lt;zxswdjslb&gt;"
				+ "&lt;djxh&gt;"
				+ djxh
				+ "&lt;/djxh&gt;"
				+ "&lt;xdjxh&gt;&lt;/xdjxh&gt;"
				+ "&lt;lcslid&gt;"
				+ sxid
				+ "&lt;/lcslid&gt;"
				+ "&lt;hdslid&gt;&lt;/hdslid&gt;"
				+ "&lt;sjgsdq&gt;"
				+ nsrdjxx.getZgswjDm()
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;qddfjgzxswdjBz&gt;&lt;/qddfjgzxswdjBz&gt;"
				+ "&lt;zxswdjsqForm&gt;"
				+ "&lt;zxuuid&gt;&lt;/zxuuid&gt;"
				+ "&lt;djxh&gt;"
				+ djxh
				+ "&lt;/djxh&gt;"
				+ "&lt;lcslid&gt;"
				+ sxid
				+ "&lt;/lcslid&gt;"
				+ "&lt;zxyyDm&gt;"
				+ YsqjmUtils
						.getCodeByText(zxyydata,
								mapZxswdjxx.get(ZxswdjsqCode.ZXYY) == null ? "" : mapZxswdjxx
										.get(ZxswdjsqCode.ZXYY).toString())
				+ "&lt;/zxyyDm&gt;"
				+ "&lt;sfbxsf&gt;"
				+ YsqjmUtils
						.getCodeByText(sfbxsflist,
								mapZxswdjxx.get(ZxswdjsqCode.SFBXSF) == null ? ""
										: mapZxswdjxx.get(ZxswdjsqCode.SFBXSF)
												.toString()) + "&lt;/sfbxsf&gt;"
				+ "&lt;xdjxh&gt;&lt;/xdjxh&gt;"
				+ "&lt;zxyysm&gt;"
				+ escapeRequestText(mapZxswdjxx.get(ZxswdjsqCode.ZXYYSM)) + "&lt;/zxyysm&gt;"

				+ "&lt;scjydz&gt;"
				+ escapeRequestText(mapZxswdjxx.get(ZxswdjsqCode.SCJYDZ)) + "&lt;/scjydz&gt;"

				+ "&lt;qddzgswjgDm&gt;"
				+ escapeRequestText(mapZxswdjxx.get(ZxswdjsqCode.QDDZGSWJG_DM))
				+ "&lt;/qddzgswjgDm&gt;"

				+ "&lt;pzjgmc&gt;"
				+ escapeRequestText(mapZxswdjxx.get(ZxswdjsqCode.PZJGMC)) + "&lt;/pzjgmc&gt;"

				+ "&lt;pzwh&gt;"
				+ escapeRequestText(mapZxswdjxx.get(ZxswdjsqCode.PZWH)) + "&lt;/pzwh&gt;"

				+ "&lt;pzrq&gt;"
				+ escapeRequestText(mapZxswdjxx.get(ZxswdjsqCode.PZRQ)) + "&lt;/pzrq&gt;"

				+ "&lt;spjg&gt;&lt;/spjg&gt;"
				+ "&lt;zxrq&gt;&lt;/zxrq&gt;"

				+ "&lt;lrrDm&gt;&lt;/lrrDm&gt;"

				+ "&lt;lrrq&gt;&lt;/lrrq&gt;"

				+ "&lt;xgrDm&gt;&lt;/xgrDm&gt;"

				+ "&lt;xgrq&gt;&lt;/xgrq&gt;"

				+ "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"

				+ "&lt;sfqyqjsj&gt;&lt;/sfqyqjsj&gt;"

				+ "&lt;sfqydjsk&gt;&lt;/sfqydjsk&gt;"

				+ "&lt;sfqyqtskzz&gt;&lt;/sfqyqtskzz&gt;"

				+ "&lt;sfqycktszg&gt;&lt;/sfqycktszg&gt;"

				+ "&lt;hbfllxDm&gt;"
				+ YsqjmUtils
						.getCodeByText(hblxdata,
								mapZxswdjxx.get(ZxswdjsqCode.HBLX) == null ? ""
										: mapZxswdjxx.get(ZxswdjsqCode.HBLX)
												.toString()) + "&lt;/hbfllxDm&gt;"

				+ "&lt;qddscjydzxzqhszDm&gt;"
				+ escapeRequestText(mapZxswdjxx.get(ZxswdjsqCode.QDDXZQH_DM))
				+ "&lt;/qddscjydzxzqhszDm&gt;"

				+ "&lt;slrq&gt;&lt;/slrq&gt;"

				+ "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;"

				+ "&lt;zfrDm&gt;&lt;/zfrDm&gt;"

				+ "&lt;zfrq1&gt;&lt;/zfrq1&gt;"

				+ "&lt;zfbz1&gt;&lt;/zfbz1&gt;"

				+ "&lt;qddzgswjgmc&gt;"
				+ escapeRequestText(mapZxswdjxx.get(ZxswdjsqCode.QDDZGSWJG_MC))
				+ "&lt;/qddzgswjgmc&gt;"

				+ "&lt;ynsrztDm&gt;&lt;/ynsrztDm&gt;"

				+ "&lt;qsdjr&gt;&lt;/qsdjr&gt;"

				+ "&lt;/zxswdjsqForm&gt;"

				+ "&lt;zxbsrxxForm&gt;"

				+ "&lt;slrDm&gt;&lt;/slrDm&gt;"

				+ "&lt;slrq&gt;&lt;/slrq&gt;"

				+ "&lt;slswjgDm&gt;&lt;/slswjgDm&gt;"

				+ "&lt;jbr&gt;"

				+ escapeRequestText(nsrdjxx.getBsrxm() == null ? (nsrdjxx
						.getFddbrsfzjlxDm() == null ? "" : nsrdjxx
						.getFddbrsfzjlxDm()) : nsrdjxx.getBsrxm())
				+ "&lt;/jbr&gt;"

				+ "&lt;sqrq&gt;&lt;/sqrq&gt;"
				+ "&lt;/zxbsrxxForm&gt;"

				+ "&lt;slsqswzjqkGridIn/&gt;"
				+ "&lt;slsqswzjqkGridUp/&gt;"
				+ "&lt;slsqswzjqkGridDete/&gt;"
				+ "&lt;slsqswzjqkGridNo&gt;" +
				// 剩缴税务证件
				buildSjswzjXml() + "&lt;/slsqswzjqkGridNo&gt;"
				+ "" +
				// 其他税务证件

				"&lt;slsjqtswzlqkGridIn/&gt;"
				+ "&lt;slsjqtswzlqkGridUp/&gt;"
				+ "&lt;slsjqtswzlqkGridDete/&gt;"
				+ "&lt;slsjqtswzlqkGridNo/&gt;"
				+ "&lt;/zxswdjslb&gt;"
				+ "&lt;hbwsxnsrxxVO&gt;"
				+ "&lt;uuid&gt;&lt;/uuid&gt;"
				+ "&lt;lcslid&gt;"
				+ sxid
				+ "&lt;/lcslid&gt;"
				+ "&lt;xnsrsbh&gt;"
				+ escapeRequestText(mapHbxnsrxx.get(ZxswdjsqCode.XNSRSBH)) + "&lt;/xnsrsbh&gt;"

				+ "&lt;xnsrmc&gt;"
				+ escapeRequestText(mapHbxnsrxx.get(ZxswdjsqCode.XNSRMC)) + "&lt;/xnsrmc&gt;"
				+ "&lt;xnsrzgswjg&gt;"
				+ escapeRequestText(mapHbxnsrxx.get(ZxswdjsqCode.XNSRZGSWJG))
				+ "&lt;/xnsrzgswjg&gt;"

				+ "&lt;lrrDm&gt;&lt;/lrrDm&gt;"
				+ "&lt;lrrq&gt;&lt;/lrrq&gt;"

				+ "&lt;xgrDm&gt;&lt;/xgrDm&gt;"

				+ "&lt;xgrq&gt;&lt;/xgrq&gt;"

				+ "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"

				+ "&lt;sjtbSj&gt;&lt;/sjtbSj&gt;"

				+ "&lt;/hbwsxnsrxxVO&gt;"
				+ "&lt;/taxML&gt;"

				+ "</request>"

				+ "<xlhId>HWSEALDEMO**</xlhId>"

				+ "</DzswjYspQtxxVO>";

		// Returns a fragment of several sibling elements with no single root, so the receiver has
		// to accept that layout.
		return xml;

	}

	/**
	 * 构建剩缴税务证件XML
	 * 
	 * @return
	 */
	private String buildSjswzjXml() {
		// Adds one escaped slsqswzjqkGridNolb element for each remaining certificate, in list
		// order; every element carries this fragment's djxh, whatever the row holds.
		String sjswzjXml = "";
		for (int i = 0; i < lsitSjswzj.size(); i++) {
			sjswzjXml = sjswzjXml
					+ "&lt;slsqswzjqkGridNolb&gt;"
					+ "&lt;sjzjqkuuid&gt;"
					+ (lsitSjswzj.get(i).get("") == null ? ""
							: "" + lsitSjswzj.get(i).get(""))
					+ "&lt;/sjzjqkuuid&gt;"

					+ "&lt;zxuuid&gt;"
					+ (lsitSjswzj.get(i).get("") == null ? ""
							: "" + lsitSjswzj.get(i).get(""))
					+ "&lt;/zxuuid&gt;"

					+ "&lt;lcslid&gt;"
					+ escapeRequestText(lsitSjswzj.get(i).get("lcslid"))
					+ "&lt;/lcslid&gt;"

					+ "&lt;djxh&gt;"
					+ djxh
					+ "&lt;/djxh&gt;"

					+ "&lt;swzjzlDm&gt;"
					+ (lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJZL_DM) == null ? "" : ""
							+ lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJZL_DM))
					+ "&lt;/swzjzlDm&gt;"

					+ "&lt;swzjhm&gt;"
					+ escapeRequestText(lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJHM))
					+ "&lt;/swzjhm&gt;"

					+ "&lt;sjswzjsl&gt;"
					+ escapeRequestText(lsitSjswzj.get(i).get(ZxswdjsqCode.SWZJSL))
					+ "&lt;/sjswzjsl&gt;"

					+ "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"
					+ "&lt;/slsqswzjqkGridNolb&gt;";
		}
		// An empty list gives "", so the caller writes an empty slsqswzjqkGridNo element.
		if (lsitSjswzj != null && lsitSjswzj.size() > 0) {
			return sjswzjXml;
		} else {
			return "";
		}
	}

	/**
	 * 内嵌请求报文中的文本值(经两层XML转义)
	 */
	private static String escapeRequestText(Object value) {
		if (value == null) {
			return "";
		}
		// The request body is written as already-escaped text inside the outer XML, so each value
		// is escaped twice: once for the inner document and once more for the outer one. For
		// example, "A&B" becomes "A&amp;B" and then "A&amp;amp;B", and a null value becomes an
		// empty element.
		return escapeXml(escapeXml(value.toString()));
	}

	/**
	 * Covers the five predefined XML entities. The argument must not be null, because replace is
	 * called on it directly.
	 */
	private static String escapeXml(String text) {
		// The ampersand must be replaced first. Otherwise the ampersands added by the later
		// replacements would be escaped again, and "<" would come out as "&amp;lt;" instead of
		// "&lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

}
