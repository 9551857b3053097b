/*
 * Shows a form for a housing transaction record: agent details (tax office, ID number, name,
 * phone) plus four sections, each opened as a sub-fragment whose completion status is kept in
 * static fields on those fragment classes. Creating the view prefills the agent fields from
 * arguments or global login state, then loads code dictionaries. In edit mode, arriving
 * dictionaries trigger a fetch of the stored record by sxid, which fills the form and the static
 * lists the sub-fragments share. Submitting checks that every section is complete and that buyer
 * and seller totals match, then posts one XML document with a doubly escaped inner request and
 * opens a result fragment. onDestroy resets the shared statics for the next instance.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.OcrUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fcjyxxcjNewFragment extends BaseFragment implements CallBackAddress {

	/**
	 * Non-empty marks edit mode for an existing record. It selects czlx 02 instead of 01 and moves
	 * the timestamp from lrrq/yshsj to xgrq in submitYtd. It is static, so onDestroy sets it back
	 * to empty.
	 */
	public static String sxid = "";
	/**
	 * Set to 0 just before the ID card camera opens; onHiddenChanged copies OCR results from the
	 * activity's statics only while this is 0.
	 */
	public static int tag = 0;
	/**
	 * Transaction values appended by fillFormFromYtd in this order: the three transfer codes
	 * (object, use, category), signing date, area, price, contract amount, contract number.
	 */
	public static List<String> mFcjyxxm = new ArrayList<String>();
	/**
	 * One map per seller, keyed title, djxh, nsrsbh, xm, gj, zjzl, zjhm, szfe, jybl, scqdfwsj,
	 * scqdfwfs, scqdfwcb, dz, lxdh and fwtc_sale. submitYtd calls toString on every key except
	 * djxh and fwtc_sale, so those values must be non-null by then.
	 */
	public static List<Map<String, Object>> saledata = new ArrayList<Map<String, Object>>();
	/**
	 * One map per buyer, with the same keys as saledata minus the scqd fields, and fwtc_buy in
	 * place of fwtc_sale.
	 */
	public static List<Map<String, Object>> buydata = new ArrayList<Map<String, Object>>();
	/**
	 * Each code dictionary holds rows with "code" and "text" keys, which findDictText and
	 * showDictChoiceDialog read. Rows are appended when loadDictionaries' response arrives.
	 */
	public static List<Map<String, Object>> DM_GY_XZQH = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_XG_JZJGLX = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_SB_CX = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_SB_QSQSZYDX = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_SB_QSQSZYLB = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_SB_QSQSZYYT = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_GY_GJHDQ = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_GY_SFZJLX = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_SB_SCFCQDFS = new ArrayList<Map<String, Object>>();
	/**
	 * DM_GY_FWTC rows divided by their "pcode" value; these two lists feed the seller and buyer
	 * choice dialogs.
	 */
	public static List<Map<String, Object>> DM_SB_FWTC_SALE = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_SB_FWTC_BUY = new ArrayList<Map<String, Object>>();
	/**
	 * House basic values appended by fillFormFromYtd; positions 0 to 2 all hold the region code, 3
	 * the street code, and the trailing comments give the rest. submitYtd reads the same positions
	 * from fwjbxxFragment.mJbxx.
	 */
	public static List<String> mFcjbxx = new ArrayList<String>();

	/*已查阅标识*/
	static Boolean houseBasicChecked = false;
	/**
	 * In edit mode, submit is blocked until all four flags are true. Both creation branches reset
	 * them to false.
	 */
	static Boolean houseTradeChecked = false;
	static Boolean sellerInfoChecked = false;
	static Boolean buyerInfoChecked = false;

	
	
	/**
	 * Registration info and user are read from GlobalVar during view creation. They supply default
	 * tax office and agent fields, and the taxpayer identity at submit.
	 */
	private Nsrdjxx nsrdjxx;
	private User user;
	/**
	 * Fields marked with ViewInject are bound by ViewUtils.inject in createViewImpl and stay null
	 * before that call.
	 */
	@ViewInject(R.id.tv_slswjg)
	TextView slswjgText;
	@ViewInject(R.id.tv_bsbjlx)
	TextView bsbjlxText;
	@ViewInject(R.id.tv_zxcd)
	TextView zxcdText;
	@ViewInject(R.id.tv_mxjg)
	TextView mxjgText;
	@ViewInject(R.id.btn_fcjyxx_next)
	Button nextButton;
	@ViewInject(R.id.btn_submit)
	Button submitButton;
	@ViewInject(R.id.ll_fcjyxx)
	LinearLayout formLayout;
	@ViewInject(R.id.clfjyxxcjytd_tv_fwjbxx)
	TextView fwjbxxStatusText;
	@ViewInject(R.id.clfjyxxcjytd_tv_fwjyxx)
	TextView fwjyxxStatusText;
	@ViewInject(R.id.clfjyxxcjytd_tv_buyxx)
	TextView buyStatusText;
	@ViewInject(R.id.clfjyxxcjytd_tv_salexx)
	TextView saleStatusText;
	/**
	 * Handles taps on the dictionary and date fields; created at the end of createViewImpl.
	 */
	MyClickListener clickListener;
	/**
	 * The stored record's header, taken from responseData. submitYtd reads sxblztDm, lcslid and
	 * sjgsdq from it, and writes empty values while it is null for a new record.
	 */
	Map<String, Object> sxVo;
	/**
	 * Null until loadYtdBySxid succeeds. Until then fillFormFromYtd only sets the title.
	 */
	private Map<String, Object> responseData;
	private SlswjgDiolog slswjgDialog;

	@ViewInject(R.id.et_sfzhm)
	EditText sfzhEdit;// 身份证号码
	@ViewInject(R.id.et_xm)
	EditText xmEdit;// 姓名
	@ViewInject(R.id.et_lxdh)
	EditText lxdhEdit;// 电话
	@ViewInject(R.id.ll_lxdh)
	LinearLayout lxdhLayout;

	@ViewInject(R.id.et_fybh)
	EditText fybhEdit;// 房源编号
	@ViewInject(R.id.et_fwdz)
	EditText fwdzEdit;// 房屋地址
	@ViewInject(R.id.tv_fwszdxzqh)
	TextView fwszdxzqhText;// 房屋坐落地县行政区划
	@ViewInject(R.id.tv_fwszdscjx)
	TextView fwszdscjxText;// 街道乡镇
	@ViewInject(R.id.tv_fwsdswjg)
	TextView fwsdswjgText;// 税务机关
	@ViewInject(R.id.tv_qszydx)
	TextView qszydxText;// 权属转移对象
	@ViewInject(R.id.tv_qszyyt)
	TextView qszyytText;// 权属转移用途
	@ViewInject(R.id.tv_qszyfs)
	TextView qszyfsText;// 权属转移类别
	@ViewInject(R.id.et_htbh)
	EditText htbhEdit;// 合同编号
	@ViewInject(R.id.et_fwcqzsh)
	EditText fwcqzshEdit;// 房屋产权证书号
	@ViewInject(R.id.et_tdsyzh)
	EditText tdsyzhEdit;// 土地使用证号
	@ViewInject(R.id.tv_htqdrq)
	TextView htqdrqText;// 合同签订日期
	@ViewInject(R.id.et_fwjzmj)
	EditText fwjzmjEdit;// 房屋建筑面积
	@ViewInject(R.id.et_jyjg)
	EditText jyjgEdit;// 交易价格
	@ViewInject(R.id.et_htje)
	EditText htjeEdit;// 合同金额
	@ViewInject(R.id.tv_jg)
	TextView jgText;// 结构
	@ViewInject(R.id.tv_cx)
	TextView cxText;
	@ViewInject(R.id.et_zlc)
	EditText zlcEdit;// 总楼层
	@ViewInject(R.id.et_szlc)
	EditText szlcEdit;// 所在楼层
	@ViewInject(R.id.tv_jcnf)
	TextView jcnfText;// 建成年份
	@ViewInject(R.id.tv_ywdt)
	TextView ywdtText;
	@ViewInject(R.id.tv_fwlx)
	TextView fwlxText;// 房屋类型
	/**
	 * Passed to the tax office dialog. After a non-empty pick it holds the second code part and
	 * the second and third name parts.
	 */
	List<String> slswjgSelection = new ArrayList<String>();
	List<Map<String, Object>> pendingItems = new ArrayList<Map<String, Object>>();
	/**
	 * Region code sent at submit; it is copied from fwjbxxFragment.mJbxx index 1 when the request
	 * is built.
	 */
	String xzqhszDm = "";
	/**
	 * djxh, nsrsbh and nsrmc are the taxpayer identity written into the outer record. submitYtd
	 * fills them from registration info when logged in, or from the agent's ID number and name
	 * otherwise.
	 */
	private String djxh = "";
	private String nsrsbh = "";
	private String nsrmc = "";
	List<Map<String, Object>> dictItemList = new ArrayList<Map<String, Object>>();
	/**
	 * Blocks opening a second tax office dialog; the dialog's dismiss listener clears it.
	 */
	Boolean dialogShowing = false;

	/**
	 * There are three paths. Arguments carrying "sxid" mean edit mode: every section is marked
	 * done, and the busy dialog stays up until loadYtdBySxid answers. Arguments without it prefill
	 * the agent fields from keys swjg, swjgDm, sfzhm, xm and lxdh, each of which must be present
	 * or toString throws. No arguments means prefill from the logged-in user or from extras. Any
	 * exception is printed and swallowed, so loadDictionaries still runs.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_fcjyxxcj,null);
		ViewUtils.inject(this, view);// 注入view和事件
		Bundle bundle = this.getArguments();
		// Shown at once; each branch decides when to dismiss it.
		AnimDialogHelper.alertProgressMessage(mActivity);

		try {
			if (bundle != null) {
				Bundle mBundle = getArguments();
				/*重置查阅标识*/
				houseBasicChecked = false;
				houseTradeChecked = false;
				sellerInfoChecked = false;
				buyerInfoChecked = false;

				nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
				user = GlobalVar.getInstance().getUser_2();
				// The phone row is shown only when system parameter JBRLXDH equals the config
				// value "dicttable". When JBRLXDH is null, the layout's own visibility stays.
				String jbrlxdh = globalVar.getXtcs().getJBRLXDH();
				if (jbrlxdh != null) {
					if (jbrlxdh.equals(AppSettings.getValue("dicttable"))) {
						lxdhLayout.setVisibility(View.VISIBLE);
					} else {
						lxdhLayout.setVisibility(View.GONE);
					}
				}
				if (mBundle != null) {
					if (mBundle.getString("sxid") != null) {
						sxid = mBundle.getString("sxid");
						// isEditMode makes the dictionary callback fetch the stored record after
						// the dictionaries arrive.
						isEditMode = true;
						fwjyxxStatusText.setText("已完成");
						fwjyxxStatusText.setTextColor(getResources()
								.getColor(R.color.T5));
						fwjbxxStatusText.setText("已完成");
						fwjbxxStatusText.setTextColor(getResources().getColor(
								R.color.T5));
						buyStatusText.setText("已完成");
						buyStatusText.setTextColor(getResources().getColor(
								R.color.T5));
						saleStatusText.setText("已完成");
						saleStatusText.setTextColor(getResources().getColor(
								R.color.T5));
						// Status 2 is what hasIncompleteStatus and onHiddenChanged treat as
						// complete.
						saleFragment.saleStatue = 2;
						buyxxFragment.buyStatue = 2;
						fwjbxxFragment.jbxxzt = 2;
						fwjyxxFragment.mStatu = 2;
					} else {
						slswjgText.setText(mBundle.get("swjg").toString());
						slswjgText.setTag(mBundle.get("swjgDm").toString());
						sfzhEdit.setText(mBundle.get("sfzhm").toString());
						xmEdit.setText(mBundle.get("xm").toString());
						lxdhEdit.setText(mBundle.get("lxdh").toString());
						AnimDialogHelper.dismiss();
						fillFormFromYtd();
					}
				} else {
					// When isZrr() is true, agent fields come from the logged-in user. Otherwise
					// they come from extras, with the tax office taken from registration info.
					if (com.zaldavan.gxydbs.base.model.GlobalVar.getInstance().isZrr()) {
						sfzhEdit.setText(user.getZjhm());// 身份证号码
						xmEdit.setText(user.getNsrmc());// 姓名
						lxdhEdit.setText(user.getLxdh());// 电话
						AnimDialogHelper.dismiss();
					} else {
						fillAgentFromExtras();
						slswjgText.setText(nsrdjxx.getZgswjmc());// 主管税务机关名称
						slswjgText.setTag(nsrdjxx.getZgswjDm());
						sfzhEdit.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());// 经办人身份证号码
					}
					// Here responseData is still null, so this only sets the title.
					// updateButtonVisibility then decides whether the form can be shown straight
					// away.
					fillFormFromYtd();
					updateButtonVisibility();
				}
			} else {
				AnimDialogHelper.dismiss();
				/*重置查阅标识*/
				houseBasicChecked = false;
				houseTradeChecked = false;
				sellerInfoChecked = false;
				buyerInfoChecked = false;
				nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
				user = GlobalVar.getInstance().getUser_2();
				String jbrlxdh = globalVar.getXtcs().getJBRLXDH();
				if (jbrlxdh != null) {
					if (jbrlxdh.equals(AppSettings.getValue("dicttable"))) {
						lxdhLayout.setVisibility(View.VISIBLE);
					} else {
						lxdhLayout.setVisibility(View.GONE);
					}
				}
				if (com.zaldavan.gxydbs.base.model.GlobalVar.getInstance().isZrr()) {
					sfzhEdit.setText(user.getZjhm());// 身份证号码
					xmEdit.setText(user.getNsrmc());// 姓名
					lxdhEdit.setText(user.getLxdh());// 电话
					AnimDialogHelper.dismiss();
				} else {
					fillAgentFromExtras();
					slswjgText.setText(nsrdjxx.getZgswjmc());// 主管税务机关名称
					slswjgText.setTag(nsrdjxx.getZgswjDm());
					sfzhEdit.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());// 经办人身份证号码
				}
				fillFormFromYtd();
				updateButtonVisibility();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run after isEditMode and sxid are set, because its callback reads them to decide
		// whether to fetch the stored record.
		loadDictionaries();

		clickListener = new MyClickListener();
		return view;
	}

	/**
	 * Field initializers run during construction, so globalVar and isEditMode are ready before
	 * createViewImpl reads them.
	 */
	private GlobalVar globalVar = GlobalVar.getInstance();
	private boolean isEditMode = false;

	/**
	 * Shows the form and submit button only when every required agent field is non-empty and
	 * differs from its placeholder text; otherwise it shows only the next button. The phone counts
	 * only when JBRLXDH equals "dicttable". Example: JBRLXDH null, tax office and ID filled, name
	 * empty leads to the next button only. When JBRLXDH is set but differs from "dicttable",
	 * visibility is left as it was.
	 */
	private void updateButtonVisibility() {

		String swjgName = slswjgText.getText().toString().trim();
		String sfzh = sfzhEdit.getText().toString().trim();
		String xm = xmEdit.getText().toString().trim();
		String lxdh = lxdhEdit.getText().toString().trim();
		String jbrlxdh = globalVar.getXtcs().getJBRLXDH();
		if (jbrlxdh != null) {
			if (jbrlxdh.equals(AppSettings.getValue("dicttable"))) {
				// 当jbrlxdh等于dicttable时，需要检查所有字段
				if (swjgName.equals("请选择受理税务机关") || swjgName.isEmpty() ||
						sfzh.equals("请填写经办人身份证号码") || sfzh.isEmpty() ||
						xm.equals("请填写经办人姓名") || xm.isEmpty() ||
						lxdh.equals("请填写经办人手机号码") || lxdh.isEmpty()) {
					// 如果有字段为空或为默认值，显示下一步按钮，隐藏表单和提交按钮
					nextButton.setVisibility(View.VISIBLE);
					formLayout.setVisibility(View.GONE);
					submitButton.setVisibility(View.GONE);
				} else {
					// 所有字段都已填写
					nextButton.setVisibility(View.GONE);
					formLayout.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 当jbrlxdh为空时，只检查swjgName, sfzh, xm
			if (swjgName.equals("请选择受理税务机关") || swjgName.isEmpty() ||
					sfzh.equals("请填写经办人身份证号码") || sfzh.isEmpty() ||
					xm.equals("请填写经办人姓名") || xm.isEmpty()) {
				// 如果有字段为空或为默认值，显示下一步按钮，隐藏表单和提交按钮
				nextButton.setVisibility(View.VISIBLE);
				formLayout.setVisibility(View.GONE);
				submitButton.setVisibility(View.GONE);
			} else {
				// 这些字段都已填写
				nextButton.setVisibility(View.GONE);
				formLayout.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fetches the stored record with tranId GETYTDMXBYSXID through service D6666. sxid is
	 * XML-escaped inside the <sxid> element. On success the busy dialog closes and the form fills;
	 * on error it closes and the default handler runs.
	 */
	private void loadYtdBySxid(String sxid) {
		Map<String, Object> data = new HashMap<>();
		data.put("s", "<sxid>"+escapeXml(sxid)+"</sxid>");
		data.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
		RemoteServiceInvoker.invoke("D6666", data,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object o) {
						AnimDialogHelper.dismiss();
						// The JSON round trip turns the service's response object into plain
						// nested maps and lists, which fillFormFromYtd casts.
						String jsonString = JSONUtils.toJson((Map) o);
						responseData = JSONUtils.jsonToMap(jsonString);
						fillFormFromYtd();
					}
					@Override
					public void onError(RemoteServiceInvokeError error,
								  String detail) {
						AnimDialogHelper.dismiss();
						super.onError(error, detail);
					}
				});
	}

	/**
	 * Copies the stored record into the views and into the shared static lists. Dictionary-coded
	 * fields are resolved against the static dictionaries, so these must already be loaded;
	 * loadDictionaries calls loadYtdBySxid only from its callback for that reason. Entries are
	 * appended, not replaced, and the lists are cleared only in onDestroy.
	 */
	private void fillFormFromYtd() {

		setTitle("二手房交易信息采集");
		if (responseData != null) {
			sxVo = (Map<String, Object>) responseData.get("dzswjYtdSxVO");
			// The response must hold DzswjYtdQtxxVO → response → fcjycjbdywbw → fcjycjbd →
			// fyjyxxGrid → fyjyxxGridlb; a missing level throws here.
			Map<String, Object> responseMap = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) responseData.get("DzswjYtdQtxxVO")).get("response")).get("fcjycjbdywbw")).get("fcjycjbd")).get("fyjyxxGrid")).get("fyjyxxGridlb");
			Map<String, Object> fwjbxxMap = (Map<String, Object>) responseMap.get("SBCxsFyjbxxVO");
			Map<String, Object> fwjyxxMap = (Map<String, Object>) responseMap.get("SBCxsFcjycjxxVO");

			Map put = new HashMap<>();
			put.put("swjg_dm", sxVo.get("zgswjDm"));
			// These lookups ask the server asynchronously, so the tax office and street labels can
			// fill in after the rest of the form.
			loadDictIntoView("dm_gy_swjg", put, slswjgText);

			setTextOrEmpty(xmEdit, sxVo.get("dlrxm"));
			setTextOrEmpty(sfzhEdit, sxVo.get("dlrsfzjhm"));
			setTextOrEmpty(lxdhEdit, sxVo.get("lxdh"));

			setTextOrEmpty(fybhEdit, fwjbxxMap.get("fybh"));
			setTextOrEmpty(fwdzEdit, fwjbxxMap.get("tdfwdz"));
			// setDictTextView leaves the view untouched for a null code, so a placeholder stays
			// visible.
			setDictTextView(DM_GY_XZQH, fwjbxxMap.get("xzqhszDm"), fwszdxzqhText);

			put.clear();
			put.put("jdxz_dm", fwjbxxMap.get("jdxzDm"));
			loadDictIntoView("dm_gy_jdxz", put, fwszdscjxText);
			put.clear();
			put.put("swjg_dm", fwjbxxMap.get("fwsdswjgDm"));
			loadDictIntoView("dm_gy_swjg", put, fwsdswjgText);

			setDictTextView(DM_SB_QSQSZYDX, fwjyxxMap.get("qsqszydxDm"),qszydxText);
			setDictTextView(DM_SB_QSQSZYYT, fwjyxxMap.get("qsqszyytDm"), qszyytText);
			setDictTextView(DM_SB_QSQSZYLB, fwjyxxMap.get("qsqszylbDm"),qszyfsText);

			setTextOrEmpty(htbhEdit,fwjyxxMap.get("htbh"));
			setTextOrEmpty(htqdrqText,fwjyxxMap.get("htqdsj"));
			setTextOrEmpty(fwjzmjEdit,fwjbxxMap.get("mj"));
			setTextOrEmpty(jyjgEdit, fwjyxxMap.get("jyjg"));
			setTextOrEmpty(htjeEdit, fwjyxxMap.get("htje"));

			// 填充"房屋产权证书号"
			setTextOrEmpty(fwcqzshEdit, fwjyxxMap.get("fwcqzsh"));

			// 填充"土地使用证号"
			setTextOrEmpty(tdsyzhEdit, fwjbxxMap.get("tdsyzbh"));

			setDictTextView(DM_XG_JZJGLX, fwjbxxMap.get("jzjglxDm"),jgText);
			setDictTextView(DM_SB_CX, fwjbxxMap.get("cxDm"),cxText);

			setTextOrEmpty(szlcEdit, fwjbxxMap.get("lc2"));
			setTextOrEmpty(zlcEdit, fwjbxxMap.get("zlc"));
			setTextOrEmpty(jcnfText, fwjbxxMap.get("jcnf"));
			setTextOrEmpty(ywdtText, fwjbxxMap.get("ywdt"));
			setTextOrEmpty(fwlxText, fwjbxxMap.get("fwlx"));
			setTextOrEmpty(bsbjlxText, fwjbxxMap.get("bsbjlx"));
			setTextOrEmpty(zxcdText, fwjbxxMap.get("zxcd"));
			setTextOrEmpty(mxjgText, fwjbxxMap.get("mxjg"));

			// The list positions are a contract with submitYtd, which reads index 1 as the region
			// code, 3 as the street code and 12 to 16 as structure, orientation, address, title
			// certificate and land certificate.
			mFcjbxx.add((String) fwjbxxMap.get("xzqhszDm"));
			mFcjbxx.add((String) fwjbxxMap.get("xzqhszDm"));
			mFcjbxx.add((String) fwjbxxMap.get("xzqhszDm"));
			mFcjbxx.add((String) fwjbxxMap.get("jdxzDm"));
			mFcjbxx.add(zlcEdit.getText().toString());				//  4
			mFcjbxx.add(szlcEdit.getText().toString());				//	5
			mFcjbxx.add(jcnfText.getText().toString());				//  6
			mFcjbxx.add(ywdtText.getText().toString());				//	7
			mFcjbxx.add(fwlxText.getText().toString());				//	8
			mFcjbxx.add(bsbjlxText.getText().toString());			//	9
			mFcjbxx.add(zxcdText.getText().toString());				//	10
			mFcjbxx.add(mxjgText.getText().toString());				//	11
			mFcjbxx.add((String) fwjbxxMap.get("jzjglxDm"));		//	12
			mFcjbxx.add((String) fwjbxxMap.get("cxDm"));			//	13
			mFcjbxx.add((String) fwjbxxMap.get("tdfwdz"));			//	14
			mFcjbxx.add(fwcqzshEdit.getText().toString());			//	15
			mFcjbxx.add(tdsyzhEdit.getText().toString());			//	16

			// mFcjyxxm positions match what submitYtd reads from fwjyxxFragment.mJyxx: 0 object
			// code, 1 use code, 2 category code, 3 date, 4 area, 5 price, 6 amount, 7 contract
			// number.
			mFcjyxxm.add((String) fwjyxxMap.get("qsqszydxDm"));
			mFcjyxxm.add((String) fwjyxxMap.get("qsqszyytDm"));
			mFcjyxxm.add((String) fwjyxxMap.get("qsqszylbDm"));

			mFcjyxxm.add(htqdrqText.getText().toString());
			mFcjyxxm.add(fwjzmjEdit.getText().toString());
			mFcjyxxm.add(jyjgEdit.getText().toString());
			mFcjyxxm.add(htjeEdit.getText().toString());
			mFcjyxxm.add(htbhEdit.getText().toString());




			// Seller rows come from zrfnsrxxGrid and are renamed into the form's keys, for example
			// nsrmc→xm, szfe2→szfe, bdfe2→jybl. Concatenating with "" turns a null gjDm or scqd
			// value into the text "null" instead of null. Titles count from 1: 卖方信息(1), 卖方信息(2).
			Map<String, Object> data = (Map<String, Object>) responseMap.get("zrfnsrxxGrid");
			List<Map<String, Object>> buydata2 = JSONUtils.getList(data, "zrfnsrxxGridlb");
			for (int i = 0; i < buydata2.size(); i++) {
				Map<String, Object> sdata = buydata2.get(i);
				Map<String, Object> smap = new HashMap<String, Object>();
				smap.put("title", "卖方信息" + "(" + (i + 1) + ")");
				smap.put("djxh", sdata.get("djxh"));
				smap.put("nsrsbh", sdata.get("nsrsbh"));
				smap.put("xm", sdata.get("nsrmc"));
				smap.put("gj", sdata.get("gjDm") + "");
				smap.put("zjzl", sdata.get("sfzjzlDm"));
				smap.put("zjhm", sdata.get("sfzjhm"));
				smap.put("szfe", sdata.get("szfe2"));
				smap.put("jybl", sdata.get("bdfe2"));
				smap.put("scqdfwsj", sdata.get("scqdFwsj") + "");
				smap.put("scqdfwfs", sdata.get("scqdFwfs") + "");
				smap.put("scqdfwcb", sdata.get("scqdFwcb") + "");
				smap.put("dz", sdata.get("dz"));
				smap.put("lxdh", sdata.get("lxdh"));
				smap.put("fwtc_sale", sdata.get("fwtcDm"));
				saledata.add(smap);
			}
			// Buyer rows come from csfnsrxxGrid in the same way, titled 买方信息(n), with fwtcDm
			// stored under fwtc_buy.
			Map<String, Object> data2 = (Map<String, Object>) responseMap.get("csfnsrxxGrid");
			List<Map<String, Object>> buydata3 = JSONUtils.getList(data2, "csfnsrxxGridlb");
			for (int i = 0; i < buydata3.size(); i++) {
				Map<String, Object> sdata = buydata3.get(i);
				Map<String, Object> smap = new HashMap<String, Object>();
				smap.put("title", "买方信息" + "(" + (i + 1) + ")");
				smap.put("djxh", sdata.get("djxh"));
				smap.put("nsrsbh", sdata.get("nsrsbh"));
				smap.put("xm", sdata.get("nsrmc"));
				smap.put("gj", sdata.get("gjDm") + "");
				smap.put("zjzl", sdata.get("sfzjzlDm"));
				smap.put("szfe", sdata.get("szfe2"));
				smap.put("zjhm", sdata.get("sfzjhm"));
				smap.put("jybl", sdata.get("bdfe2"));
				smap.put("dz", sdata.get("dz"));
				smap.put("lxdh", sdata.get("lxdh"));
				smap.put("fwtc_buy", sdata.get("fwtcDm"));
				buydata.add(smap);
			}
		}
	}

	/**
	 * The phone is taken from extras and falls back to the device line number from
	 * TelephonyManager. The name is overwritten only when extras hold a non-empty one. The
	 * visibility check here sees the fields before the caller sets the tax office and ID number,
	 * so the caller checks again afterwards.
	 */
	private void fillAgentFromExtras() {
		String phoneNumber = globalVar.getExtras().getLxdh();
		if (phoneNumber == null) {
			TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = tm.getLine1Number();
			lxdhEdit.setText(phoneNumber);
		} else {
			lxdhEdit.setText(phoneNumber.toString());
		}

		String agentName = globalVar.getExtras().getJbrmc();
		if(!TextUtils.isEmpty(agentName)) {
			xmEdit.setText(agentName);
		}
		updateButtonVisibility();
	}
	/**
	 * Shows "" for null so a missing server field clears the view instead of showing "null".
	 */
	private void setTextOrEmpty(TextView view, Object value) {
		view.setText(value == null ? "" : value.toString());
	}

	/**
	 * String.valueOf turns null into the text "null". For example, a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		// Each of the five XML-special characters becomes its predefined entity and every other
		// character is copied, so the output is never shorter than the input.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	// 嵌套在 request 文本中的内层报文取值需要转义两次
	private static String escapeRequestXml(Object value) {
		// The request body sits as text inside the outer request element, so the far side parses
		// each value twice. Escaping twice turns "&" into "&amp;amp;". The outer parse then gives
		// "&amp;" and the inner parse gives "&".
		return escapeXml(escapeXml(value));
	}
	/**
	 * The code goes into the view's tag so it can be read back later. The text becomes "" when the
	 * code is empty or not in the dictionary.
	 */
	private void setDictTextView(List<Map<String, Object>> dcit, Object code, TextView view) {
		if (code == null)
			return;
		view.setText(findDictText(dcit, code.toString()));
		view.setTag(code);
	}

	/**
	 * Linear scan for the first row whose "code" equals the given code. Example: code "01" against
	 * a row {code:"01", text:"A"} returns "A".
	 */
	private String findDictText(List<Map<String, Object>> list, String code) {
		if (code.isEmpty())
			return "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("code").equals(code)) {
				return list.get(i).get("text").toString();
			}
		}
		return "";
	}

	/**
	 * Asks service D1005 for dictionary dname filtered by the where map. The first returned row's
	 * text and code go onto the view; errors and empty results leave the view unchanged.
	 */
	private void loadDictIntoView(String dname, Map<String, Object> where, TextView view) {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("dname", dname);
		request.put("where", where);

		RemoteServiceInvoker.invoke("D1005", request, new ServiceResponseHandler(
				mActivity) {
			@Override
			public void onSuccess(Object response) {
				String jsonText = JSONUtils.toJson((Map) response);
				Map<String, Object> payload = JSONUtils.jsonToMap(jsonText);
				List<Map<String, Object>> list = (List<Map<String, Object>>) payload.get("data");
				if (list != null && list.size() > 0) {
					view.setText(list.get(0).get("text").toString());
					view.setTag(list.get(0).get("code").toString());
				}
			}

			@Override
			public void onError(RemoteServiceInvokeError error, String detail) {
			}
		});
	}

	/**
	 * Requests ten dictionaries in one call. The region query uses "like" with characters 1 to 2
	 * of the "dicttable" config value plus "%" (for example "x12…" gives "12%"), so that value
	 * needs at least three characters. Only the region, structure and orientation lists are
	 * cleared here; the others rely on onDestroy.
	 */
	private void loadDictionaries() {
		DM_GY_XZQH.clear();
		DM_XG_JZJGLX.clear();
		DM_SB_CX.clear();

		String xml = "{\"value\":[ {\"dname\":\"DM_GY_XZQH\",\"operation\":\"like\",\"param\":[{\"xzqhsz_dm\":[\""+
				AppSettings.getValue("dicttable").substring(1,3)+"%\"]}]}, {\"dname\":\"DM_XG_JZJGLX\"}, {\"dname\":\"DM_SB_CX\"}, {\"dname\":\"DM_GY_FWTC\",\"param\":[{\"yxbz\":[\"Y\"]},{\"xybz\":[\"Y\"]}]}, {\"dname\":\"DM_SB_QSQSZYDX\",\"param\":[{\"sjqsqszydx_dm\":[\"20200\"]},{\"yxbz\":[\"Y\"]}]}, {\"dname\":\"DM_SB_QSQSZYYT\",\"param\":[{\"sjqsqszyyt_dm\":[\"200\"]},{\"yxbz\":[\"Y\"]}]}, {\"dname\":\"DM_SB_QSQSZYLB\",\"param\":[{\"sjqsqszylb_dm\":[\"20\"]},{\"yxbz\":[\"Y\"]}]}, {\"dname\":\"DM_GY_GJHDQ\"}, {\"dname\":\"DM_GY_SFZJLX\"}, {\"dname\":\"DM_SB_SCFCQDFS\"}]}";
		DMUtils.loadDictionary(getActivity(), xml, new DMUtils.InitData() {
			@Override
			public void onDataLoaded(Object object) {
				String returnText = JSONUtils.toJson((Map) object);
				Map<String, Object> returnDatas = JSONUtils.jsonToMap(returnText);
				// The response's "value" list holds one entry per dictionary, each with its dname
				// and its rows under "data".
				ArrayList<Map<String, Object>> datas = (ArrayList<Map<String, Object>>) returnDatas.get("value");
				for (Map<String, Object> data : datas) {
					String dname = data.get("dname").toString();
					ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) data.get("data");
					// Names are matched ignoring case and rows appended to the matching static
					// list; unknown names are skipped.
					if (dname.equalsIgnoreCase("DM_GY_XZQH"))
						DM_GY_XZQH.addAll(list);
					else if (dname.equalsIgnoreCase("DM_XG_JZJGLX"))
						DM_XG_JZJGLX.addAll(list);
					else if (dname.equalsIgnoreCase("DM_SB_CX"))
						DM_SB_CX.addAll(list);
					else if (dname.equalsIgnoreCase("DM_SB_QSQSZYDX"))
						DM_SB_QSQSZYDX.addAll(list);
					else if (dname.equalsIgnoreCase("DM_SB_QSQSZYLB"))
						DM_SB_QSQSZYLB.addAll(list);
					else if (dname.equalsIgnoreCase("DM_SB_QSQSZYYT"))
						DM_SB_QSQSZYYT.addAll(list);
					else if (dname.equalsIgnoreCase("DM_GY_GJHDQ"))
						DM_GY_GJHDQ.addAll(list);
					else if (dname.equalsIgnoreCase("DM_GY_SFZJLX"))
						DM_GY_SFZJLX.addAll(list);
					else if (dname.equalsIgnoreCase("DM_SB_SCFCQDFS"))
						DM_SB_SCFCQDFS.addAll(list);
					else if (dname.equalsIgnoreCase("DM_GY_FWTC")) {
						List<Map<String, Object>> buy=new ArrayList<Map<String, Object>>();
						List<Map<String, Object>> sale=new ArrayList<Map<String, Object>>();

						// pcode 00 为卖方套次，10 为买方套次
						for (int i = 0; i < list.size(); i++) {
							// Rows whose pcode is neither value go into neither list.
							if ("00".equals(list.get(i).get("pcode"))){
								DM_SB_FWTC_SALE.add(list.get(i));
							}else if ("10".equals(list.get(i).get("pcode"))){
								DM_SB_FWTC_BUY.add(list.get(i));
							}
						}
					}
				}
				// Fetching only after the dictionaries arrive lets fillFormFromYtd turn stored
				// codes into display text.
				if (isEditMode) {
					loadYtdBySxid(sxid);
				}
			}
		});
	}

	/**
	 * ViewUtils binds this method to the views whose ids are listed; the switch then dispatches on
	 * R.id constants.
	 */
	@OnClick({2131303543, 2131302308, 2131302307, 2131302624, 2131304577, 2131302295, 2131301555, 2131304867,
			2131303045, 2131302640, 2131301791, 2131303232, 2131303235, 2131303234, 2131302528, 2131299599, 2131299598,
			2131296648, 2131296939, 2131296940, 2131296938, 2131296941, 2131296541, 2131303459})
	public void onClick(View v) {
		switch (v.getId()) {
			// Starts ID card capture. tag is set before the token check, the camera writes to
			// getSaveFile's path, and the result returns as request 102.
			case R.id.tv_sfzh: {
				fcjyxxcjNewFragment.tag = 0;
				if (!isTokenReady()) {
					return;
				}
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				intent.putExtra("outputFilePath",
						getSaveFile(getContext()).getAbsolutePath());
				intent.putExtra("contentType",
						"IDCardFront");
				startActivityForResult(intent, 102);
			}
			break;
			// Each section opens a fresh sub-fragment. Those fragments update the static status
			// fields that onHiddenChanged reads when this fragment shows again.
			case R.id.clfjyxxcjytd_ll_fwjbxx:
				nextFragment(new fwjbxxFragment());
				break;
			case R.id.clfjyxxcjytd_ll_fwjyxx:
				nextFragment(new fwjyxxFragment());
				break;
			case R.id.clfjyxxcjytd_ll_buyxx:
				nextFragment(new buyxxFragment());
				break;
			case R.id.clfjyxxcjytd_ll_salexx:
				nextFragment(new saleFragment());
				break;
			// The picker returns "/"-joined names and codes. Example: text "N1/N2/N3" with codes
			// "C1/C2" shows N1 with tag C1 and stores [C2, N2, N3]. A non-empty pick needs at
			// least three names and two codes. An empty pick clears the label and leaves the
			// dialog open.
			case R.id.tv_slswjg: {

				slswjgDialog = new SlswjgDiolog(getActivity(),
						slswjgSelection, new SlswjgDiolog.OngetSwjgListener() {

					@Override
					public void onGetSwjg(String text, String swjgMc) {
						slswjgSelection.clear();
						if (text.equals("")) {
							slswjgText.setText(text);
							slswjgText.setTag(swjgMc);
						} else {
						String[] sds = text.split("/");
						String[] sdsswjgDm = swjgMc.split("/");
							slswjgText.setText(sds[0]);
							slswjgText.setTag(sdsswjgDm[0]);
							slswjgSelection.add(sdsswjgDm[1]);
							slswjgSelection.add(sds[1]);
							slswjgSelection.add(sds[2]);
						slswjgDialog.dismiss();
					}

					}
				}, 4);
				// The dismiss listener is attached before show so that closing the dialog by any
				// route clears dialogShowing.
				slswjgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialogShowing = false;
					}
				});
				if (dialogShowing) {
					toast("请不要重复点击");
				} else {
					dialogShowing = true;
					slswjgDialog.show();
				}
				break;
			}
			// Checks the agent fields in order (tax office, ID present, ID valid, name, then phone
			// when required) and stops at the first failure with a toast. Passing every check lets
			// updateButtonVisibility reveal the form.
			case R.id.btn_fcjyxx_next:
				// 检查经办人身份证信息是否填写
				String swjgName = slswjgText.getText().toString().trim();
				String sfzh = sfzhEdit.getText().toString().trim();
				String xm = xmEdit.getText().toString().trim();
				String lxdh = lxdhEdit.getText().toString().trim();

				if (swjgName.equals("请选择受理税务机关") || swjgName.isEmpty()) {
					toast("请选择受理税务机关");
					return ;
				}

				if (sfzh.equals("请填写经办人身份证号码") || sfzh.isEmpty()) {
					toast("请填写经办人身份证号码");
					return ;
				}

				if (!Validator.isValidIdNumber(sfzh)) {
					toast("经办人身份证件号码错误");
					return ;
				}

				if (xm.equals("请填写经办人姓名") || xm.isEmpty()) {
					toast("请填写经办人姓名");
					return ;
				}
				// The phone is mandatory only when JBRLXDH equals the "dicttable" config value,
				// the same rule that shows the phone row.
				String jbrlxdh = globalVar.getXtcs().getJBRLXDH();
				if (jbrlxdh != null) {
					if (jbrlxdh.equals(AppSettings.getValue("dicttable"))) {
						if (lxdh.isEmpty()) {
							toast("请经办人输入手机号码");
							return ;
						}
					}
				}

				updateButtonVisibility(); // 更新按钮可见性
				break;
			// In edit mode the four review flags are checked in order: basic info, trade info,
			// buyer, seller. Then all sections must be complete. Then buyer and seller share
			// totals (buyBl, saleBl) and trade ratio totals (buyJY, saleJY) must match before
			// submitYtd runs.
			case R.id.btn_submit:

				if (sxid!=""){
					if (!houseBasicChecked){
						toast("请先查阅需要修改的房屋基本信息");
						return;
					}else if (!houseTradeChecked){
						toast("请先查阅需要修改的房屋交易信息");
						return;
					}else if (!buyerInfoChecked) {
						toast("请先查阅需要修改的买方信息");
						return;
					}else if (!sellerInfoChecked) {
						toast("请先查阅需要修改的卖方信息");
						return;
					}
				}

				// hasIncompleteStatus shows its own toast, so this branch adds none.
				if (!hasIncompleteStatus()) {
					if (buyxxFragment.buyBl == saleFragment.saleBl) {
						if (buyxxFragment.buyJY == saleFragment.saleJY) {
							submitYtd();
						}else {
							toast("买方交易比例之和应等于卖方交易比例之和");
						}
					} else {
						toast("买方所占份额之和应等于卖方所占份额之和");
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Lists the dictionary's text values with nothing preselected (-1). Picking row n puts that
	 * row's code in the view's tag and its text in the view. dialogItems is shared, so it is
	 * cleared first.
	 */
	private void showDictChoiceDialog(TextView view, List<Map<String, Object>> dcit) {
		dialogItems.clear();
		for (int i = 0; i < dcit.size(); i++) {
			dialogItems.add((String) dcit.get(i).get("text"));
		}
		new AlertDialog.Builder(mActivity).setSingleChoiceItems(
				dialogItems.toArray(new String[dialogItems.size()]), -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						view.setTag(dcit.get(which).get("code").toString());
						view.setText(dcit.get(which).get("text").toString());
						dialog.dismiss();
					}
				}).show();
	}

	List<String> dialogItems = new ArrayList<String>();

	/**
	 * Routes country, ID type, first-acquisition method and house-count fields to their
	 * dictionaries, and the first-acquisition date field to a date picker.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {


				case R.id.tv_gj:
					showDictChoiceDialog((TextView) v, DM_GY_GJHDQ);
					break;
				case R.id.tv_zjzl:
					showDictChoiceDialog((TextView) v, DM_GY_SFZJLX);
					break;
				case R.id.tv_scqdfwfs:
					showDictChoiceDialog((TextView) v, DM_SB_SCFCQDFS);
					break;
				case R.id.tv_fwtc_buy:
					showDictChoiceDialog((TextView) v, DM_SB_FWTC_BUY);
					break;
				case R.id.tv_fwtc_sale:
					showDictChoiceDialog((TextView) v, DM_SB_FWTC_SALE);
					break;
				case R.id.tv_scqdfwsj:
					DateUtils.showDatePicker(mActivity, null, (TextView) v);
					break;
			}
		}
	}

	/**
	 * Rechecks the agent fields, then builds the whole save document. The outer part is plain XML
	 * with values passed through escapeXml. The inner taxML request is written with entities for
	 * its markup and escapeRequestXml for its values, because the far side parses it twice. It
	 * posts with tranId SAVEYTDXX through D6666 and opens the result fragment on success.
	 */
	private void submitYtd() {
		boolean isValidAgentInfo = true; // 默认信息有效

		Object swjgCode = slswjgText.getTag();
		String sfzh = sfzhEdit.getText().toString();
		String xm = xmEdit.getText().toString();
		if (sfzh.isEmpty()) {
			toast("经办人身份证号码不能为空");
			isValidAgentInfo = false;
		} else if (!Validator.isValidIdNumber(sfzh)) {
			toast("经办人身份证件号码错误");
			isValidAgentInfo = false;
		} else {
			if (xm.isEmpty()) {
				toast("经办人姓名不能为空");
				isValidAgentInfo = false;
			} else {
				// Only the label text is checked; the tax office code is read from the label's
				// tag.
				if (slswjgText.getText().toString().isEmpty()) {
					toast("请选择税务机关");
					isValidAgentInfo = false;
				}
			}
		}

		if (!isValidAgentInfo) {
			return; // 如果信息无效，立即返回
		} else {
			// The busy dialog is closed in both the success and error callbacks.
			AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
		}
		String user = PbUtils.getUserCode();
		// fwjbxxFragment.mJbxx needs at least 17 entries and fwjyxxFragment.mJyxx at least 8,
		// since indices up to 16 and 7 are read below.
		xzqhszDm = fwjbxxFragment.mJbxx.get(1);

		// The house basic block uses mJbxx positions 5 (lc2), 3 (street), 1 (region), 12
		// (structure), 13 (orientation), 14 (address), 16 (land certificate), 4 (total floors) and
		// 6 to 11, plus mJyxx position 4 for mj.
		String fyjbxx = "&lt;SBCxsFyjbxxVO&gt;&lt;lc2&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(5))+"&lt;/lc2&gt;&lt;fwzh&gt;&lt;/fwzh&gt;&lt;zfbz1&gt;&lt;/zfbz1&gt;&lt;xgrDm&gt;&lt;/xgrDm&gt;&lt;jdxzDm&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(3))+
				"&lt;/jdxzDm&gt;&lt;fyjbxxuuid&gt;&lt;/fyjbxxuuid&gt;&lt;xzqhszDm&gt;"+escapeRequestXml(xzqhszDm)+"&lt;/xzqhszDm&gt;&lt;fjh&gt;&lt;/fjh&gt;&lt;jzjglxDm&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(12))+"&lt;/jzjglxDm&gt;&lt;cxDm&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(13))+"&lt;/cxDm&gt;"+
				"&lt;tdsybh&gt;&lt;/tdsybh&gt;&lt;tnmj&gt;&lt;/tnmj&gt;&lt;fyxxly&gt;1&lt;/fyxxly&gt;&lt;sjtbSj&gt;&lt;/sjtbSj&gt;&lt;wxtid&gt;&lt;/wxtid&gt;"+
				"&lt;tdfwdz&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(14))+"&lt;/tdfwdz&gt;&lt;dyh&gt;&lt;/dyh&gt;&lt;tdsyzbh&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(16))+"&lt;/tdsyzbh&gt;&lt;lrrDm&gt;"+user+
				"&lt;/lrrDm&gt;&lt;fh&gt;&lt;/fh&gt;&lt;fybh&gt;&lt;/fybh&gt;&lt;mj&gt;"+escapeRequestXml(fwjyxxFragment.mJyxx.get(4))+"&lt;/mj&gt;&lt;sjgsdq&gt;&lt;/sjgsdq&gt;&lt;fwsdswjgDm&gt;&lt;/fwsdswjgDm&gt;&lt;bz&gt;&lt;/bz&gt;&lt;zlc&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(4))+"&lt;/zlc&gt;&lt;jcnf&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(6))+"&lt;/jcnf&gt;&lt;ywdt&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(7))+"&lt;/ywdt&gt;&lt;fwlx&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(8))+"&lt;/fwlx&gt;&lt;bsbjlx&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(9))+"&lt;/bsbjlx&gt;&lt;zxcd&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(10))+"&lt;/zxcd&gt;&lt;mxjg&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(11))+"&lt;/mxjg&gt;&lt;/SBCxsFyjbxxVO&gt;";

		// String.valueOf turns a missing code into the text "null".
		String qsqszydxDm = String.valueOf(fwjyxxFragment.mJyxx.get(0));
		String qsqszylbDm = String.valueOf(fwjyxxFragment.mJyxx.get(2));

		// One zrfnsrxxGridlb block per seller, in saledata order. A null fwtc_sale gives an empty
		// fwtcDm element, while the other keys are converted with toString.
		StringBuilder sf = new StringBuilder();
		for (int i = 0; i < saledata.size(); i++) {
			sf.append("&lt;zrfnsrxxGridlb&gt;");
			sf.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
			sf.append("&lt;bdfe2&gt;" + escapeRequestXml(saledata.get(i).get("jybl").toString())
					+ "&lt;/bdfe2&gt;");
			sf.append("&lt;dz&gt;" + escapeRequestXml(saledata.get(i).get("dz").toString())
					+ "&lt;/dz&gt;");
			sf.append("&lt;nsrsbh&gt;" + escapeRequestXml(saledata.get(i).get("nsrsbh").toString())
					+ "&lt;/nsrsbh&gt;");
			sf.append("&lt;scqdFwfs&gt;" + escapeRequestXml(saledata.get(i).get("scqdfwfs").toString())
					+ "&lt;/scqdFwfs&gt;");
			sf.append("&lt;lxdh&gt;" + escapeRequestXml(saledata.get(i).get("lxdh").toString())
					+ "&lt;/lxdh&gt;");
			sf.append("&lt;sfzjhm&gt;" + escapeRequestXml(saledata.get(i).get("zjhm").toString())
					+ "&lt;/sfzjhm&gt;");
			sf.append("&lt;gjDm&gt;" + escapeRequestXml(saledata.get(i).get("gj").toString())
					+ "&lt;/gjDm&gt;");
			sf.append("&lt;scqdFwsj&gt;"
					+ escapeRequestXml(saledata.get(i).get("scqdfwsj").toString())
					+ "&lt;/scqdFwsj&gt;");
			sf.append("&lt;jyfuuid&gt;&lt;/jyfuuid&gt;");
			sf.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
			sf.append("&lt;yxqq&gt;&lt;/yxqq&gt;");
			sf.append("&lt;zrfcsfbz&gt;0&lt;/zrfcsfbz&gt;");
			sf.append("&lt;djxh&gt;");
			sf.append(saledata.get(i) == null ? escapeRequestXml(djxh) : escapeRequestXml(saledata.get(i).get(
					"djxh")) + "&lt;/djxh&gt;");
			sf.append("&lt;lrrDm&gt;" + user + "&lt;/lrrDm&gt;");
			sf.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;");
			sf.append("&lt;gmfzxqsbz&gt;&lt;/gmfzxqsbz&gt;");
			sf.append("&lt;scqdFwcb&gt;"
					+ escapeRequestXml(saledata.get(i).get("scqdfwcb").toString())
					+ "&lt;/scqdFwcb&gt;");
			sf.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
			sf.append("&lt;zcqrbz&gt;Y&lt;/zcqrbz&gt;");
			sf.append("&lt;nsrmc&gt;" + escapeRequestXml(saledata.get(i).get("xm").toString())
					+ "&lt;/nsrmc&gt;");
			sf.append("&lt;fwtcDm&gt;");
			sf.append(saledata.get(i).get("fwtc_sale") == null ? "" : escapeRequestXml(saledata.get(i).get("fwtc_sale").toString()));
			sf.append("&lt;/fwtcDm&gt;");
			sf.append("&lt;bz&gt;&lt;/bz&gt;");
			sf.append("&lt;yxqz&gt;&lt;/yxqz&gt;");
			sf.append("&lt;szfe2&gt;" + escapeRequestXml(saledata.get(i).get("szfe").toString())
					+ "&lt;/szfe2&gt;");
			sf.append("&lt;sfzjzlDm&gt;" + escapeRequestXml(saledata.get(i).get("zjzl").toString())
					+ "&lt;/sfzjzlDm&gt;");
			sf.append("&lt;ewbhxh&gt;1&lt;/ewbhxh&gt;");
			sf.append("&lt;dyEwbhxh&gt;1&lt;/dyEwbhxh&gt;");
			sf.append("&lt;hyDm&gt;&lt;/hyDm&gt;");
			sf.append("&lt;djzclxDm&gt;&lt;/djzclxDm&gt;");
			sf.append("&lt;zzsybnsr&gt;&lt;/zzsybnsr&gt;");
			sf.append("&lt;/zrfnsrxxGridlb&gt;");

		}


		// Buyer blocks mirror the seller blocks, but leave the scqd fields empty and take fwtcDm
		// from fwtc_buy.
		StringBuilder bf = new StringBuilder();

		for (int i = 0; i < buydata.size(); i++) {
			bf.append("&lt;csfnsrxxGridlb&gt;");
			bf.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
			bf.append("&lt;bdfe2&gt;" + escapeRequestXml(buydata.get(i).get("jybl").toString())
					+ "&lt;/bdfe2&gt;");
			bf.append("&lt;dz&gt;" + escapeRequestXml(buydata.get(i).get("dz").toString())
					+ "&lt;/dz&gt;");
			bf.append("&lt;nsrsbh&gt;" + escapeRequestXml(buydata.get(i).get("nsrsbh").toString())
					+ "&lt;/nsrsbh&gt;");
			bf.append("&lt;scqdFwfs&gt;&lt;/scqdFwfs&gt;");
			bf.append("&lt;lxdh&gt;" + escapeRequestXml(buydata.get(i).get("lxdh").toString())
					+ "&lt;/lxdh&gt;");
			bf.append("&lt;sfzjhm&gt;" + escapeRequestXml(buydata.get(i).get("zjhm").toString())
					+ "&lt;/sfzjhm&gt;");
			bf.append("&lt;gjDm&gt;" + escapeRequestXml(buydata.get(i).get("gj").toString())
					+ "&lt;/gjDm&gt;");
			bf.append("&lt;scqdFwsj&gt;&lt;/scqdFwsj&gt;");
			bf.append("&lt;jyfuuid&gt;&lt;/jyfuuid&gt;");
			bf.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;");
			bf.append("&lt;yxqq&gt;&lt;/yxqq&gt;");

			bf.append("&lt;zrfcsfbz&gt;0&lt;/zrfcsfbz&gt;");
			bf.append("&lt;djxh&gt;");

			bf.append(buydata.get(i) == null ? escapeRequestXml(djxh) : escapeRequestXml(buydata.get(i)
					.get("djxh")) + "&lt;/djxh&gt;");
			bf.append("&lt;lrrDm&gt;" + user + "&lt;/lrrDm&gt;");
			bf.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;");
			bf.append("&lt;gmfzxqsbz&gt;&lt;/gmfzxqsbz&gt;");
			bf.append("&lt;scqdFwcb&gt;&lt;/scqdFwcb&gt;");
			bf.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
			bf.append("&lt;zcqrbz&gt;Y&lt;/zcqrbz&gt;");
			bf.append("&lt;nsrmc&gt;" + escapeRequestXml(buydata.get(i).get("xm").toString())
					+ "&lt;/nsrmc&gt;");
			bf.append("&lt;fwtcDm&gt;");
			bf.append(buydata.get(i).get("fwtc_buy") == null ? "" : escapeRequestXml(buydata.get(i).get("fwtc_buy").toString()));
			bf.append("&lt;/fwtcDm&gt;");
			bf.append("&lt;bz&gt;&lt;/bz&gt;");
			bf.append("&lt;yxqz&gt;&lt;/yxqz&gt;");
			bf.append("&lt;szfe2&gt;" + escapeRequestXml(buydata.get(i).get("szfe").toString())
					+ "&lt;/szfe2&gt;");
			bf.append("&lt;sfzjzlDm&gt;" + escapeRequestXml(buydata.get(i).get("zjzl").toString())
					+ "&lt;/sfzjzlDm&gt;");
			bf.append("&lt;ewbhxh&gt;1&lt;/ewbhxh&gt;");
			bf.append("&lt;dyEwbhxh&gt;1&lt;/dyEwbhxh&gt;");
			bf.append("&lt;hyDm&gt;&lt;/hyDm&gt;");
			bf.append("&lt;djzclxDm&gt;&lt;/djzclxDm&gt;");
			bf.append("&lt;zzsybnsr&gt;&lt;/zzsybnsr&gt;");
			bf.append("&lt;/csfnsrxxGridlb&gt;");
		}
		// 获取当前日期和时间
		String currentDateTime = DateUtils.getCurrentDate();

		Map<String, Object> data = new HashMap<>();
		// 将受理税务机关代码转换为字符串
		String swjgString = String.valueOf(swjgCode);

		// 如果 swjgString 的长度大于10，截取前十位
		if (swjgString.length() > 10) {
			// Example: "123456789012" becomes "1234567890", and zgswskfjDm then appends "1" to
			// give "12345678901".
			swjgString = swjgString.substring(0, 10);
		}

		// When not logged in, djxh keeps its previous value, which starts empty.
		if(PbUtils.isLoggedIn()) {
			djxh = nsrdjxx.getDjxh();
			nsrsbh = nsrdjxx.getNsrsbh();
			if (com.zaldavan.gxydbs.base.model.GlobalVar.getInstance().isZrr()) {
				nsrmc = this.user.getNsrmc();
			} else {
				nsrmc = nsrdjxx.getNsrmc();
			}
		}else{
			nsrsbh = sfzh;
			nsrmc = xm;
		}

		// czlx is "01" for a new record and "02" when sxid is set. The request element carries the
		// whole inner taxML as text, with the two party grids and the house basic block nested
		// inside fyjyxxGridlb.
		String content = new StringBuilder()
				.append("<DzswjYtdSxVO>")
				.append("<xgrq>"+ (sxid.isEmpty()? "" : currentDateTime)+"</xgrq>")
				.append("<lrrDm>" + user + "</lrrDm>")
				.append("<yshryDm></yshryDm>")
				.append("<dzbzdszlDm>" + "BDA0610305" + "</dzbzdszlDm>")
				.append("<xtbm>" + "DZSWJAPP" + "</xtbm>")
				.append("<ywyDm>" + "A03" + "</ywyDm>")
				.append("<lrrq>" + (sxid.isEmpty()? currentDateTime : "")+ "</lrrq>")
				.append("<yshsj>" + (sxid.isEmpty() ? currentDateTime : "") + "</yshsj>")
				.append("<djxh>" + escapeXml(djxh) + "</djxh>")
				.append("<sxblztDm>" + escapeXml(sxVo != null ? sxVo.get("sxblztDm") : "") + "</sxblztDm>")
				.append("<czlx>" + (sxid.isEmpty() ? "01" : "02") + "</czlx>")
				.append("<ysbtghzzlDm></ysbtghzzlDm>")
				.append("<zgswskfjDm>" +  escapeXml(swjgString) + "1"+"</zgswskfjDm>")
				.append("<nsrmc>" + escapeXml(nsrmc) + "</nsrmc>")
				.append("<lxdh>" + escapeXml(lxdhEdit.getText()) + "</lxdh>")
				.append("<lcslid>" + escapeXml(sxVo != null ? sxVo.get("lcslid") : "") + "</lcslid>")
				.append("<slswsxDm>" + "SXW061000001" + "</slswsxDm>")
				.append("<sqlsh></sqlsh>")
				.append("<filename></filename>")
				.append("<sxbt>" + "二手房交易信息采集" + "</sxbt>")
				.append("<slyj></slyj>")
				.append("<spjg></spjg>")
				.append("<xgrDm>" + user + "</xgrDm>")
				.append("<cxbz>N</cxbz>")
				.append("<lcswsxDm>" + "LCSXW061000001" + "</lcswsxDm>")
				.append("<xzqhszDm>" + escapeXml(xzqhszDm) + "</xzqhszDm>")
				.append("<zgswjDm>" + escapeXml(swjgCode) + "</zgswjDm>")
				.append("<sjgsdq>" + escapeXml(sxVo != null ? sxVo.get("sjgsdq") : "") + "</sjgsdq>")
				.append("<xybz>Y</xybz>")
				.append("<nsrsbh>" + escapeXml(nsrsbh) + "</nsrsbh>")
				.append("<sxid>" + escapeXml(sxid) + "</sxid>")
				.append("<scsxid></scsxid>")
				.append("<url></url>")
				.append("<yhid></yhid>")
				.append("<wsbjqx></wsbjqx>")
				.append("<dlrsfzjhm>" + escapeXml(sfzh) + "</dlrsfzjhm>")
				.append("<dlrxm>" + escapeXml(xm) + "</dlrxm>")
				.append("</DzswjYtdSxVO>")
				.append("<DzswjYtdFlzlxxGrid>")
				.append("</DzswjYtdFlzlxxGrid>")
				.append("<DzswjYtdQtxxVO>")
				.append("<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;")
				.append("&lt;!--用XMLSpy v2012产生的 XML文件(http://www.altova.com)--&gt;")
				.append("&lt;taxML xsi:type=\"HXZGSB01779Request\" bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_SB_01779_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;")
				.append("&lt;fcjycjbdywbw bbh=\"1.0\" xmlbh=\"11111\" xmlmc=\"22222\"&gt;").append("&lt;fcjycjbd&gt;")
				.append("&lt;SBCxsFcjycxVO&gt;")
				.append("&lt;zrfdjxh&gt;&lt;/zrfdjxh&gt;")
				.append("&lt;zrfnsrsbh&gt;&lt;/zrfnsrsbh&gt;")
				.append("&lt;csfdjxh&gt;&lt;/csfdjxh&gt;")
				.append("&lt;csfnsrsbh&gt;&lt;/csfnsrsbh&gt;")
				.append("&lt;fybh&gt;&lt;/fybh&gt;")
				.append("&lt;htbh&gt;&lt;/htbh&gt;")
				.append("&lt;fwdz&gt;&lt;/fwdz&gt;")
				.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;")
				.append("&lt;/SBCxsFcjycxVO&gt;")
				.append("&lt;fyjyxxGrid&gt;")
				.append("&lt;fyjyxxGridlb&gt;")
				.append("&lt;SBCxsFcjycjxxVO&gt;")
				.append("&lt;fwuuid&gt;&lt;/fwuuid&gt;")
				.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;")
				.append("&lt;zfbz1&gt;N&lt;/zfbz1&gt;")
				.append("&lt;fcjyfsDm&gt;&lt;/fcjyfsDm&gt;")
				.append("&lt;qsqszylbDm&gt;"+escapeRequestXml(qsqszylbDm)+"&lt;/qsqszylbDm&gt;")
				.append("&lt;qsqszydxDm&gt;"+escapeRequestXml(qsqszydxDm)+"&lt;/qsqszydxDm&gt;")
				.append("&lt;tdzzsKccb&gt;&lt;/tdzzsKccb&gt;")
				.append("&lt;fyjbxxuuid&gt;&lt;/fyjbxxuuid&gt;")
				.append("&lt;bdcxmmc&gt;dwcs&lt;/bdcxmmc&gt;")
				.append("&lt;htqdsj&gt;"+escapeRequestXml(fwjyxxFragment.mJyxx.get(3))+"&lt;/htqdsj&gt;")
				.append("&lt;htbh&gt;"+escapeRequestXml(fwjyxxFragment.mJyxx.get(7))+"&lt;/htbh&gt;")
				.append("&lt;dqyskje&gt;" + "1000000.0" + "&lt;/dqyskje&gt;")
				.append("&lt;sjtbSj&gt;&lt;/sjtbSj&gt;")
				.append("&lt;nextfcjycjxxuuid&gt;&lt;/nextfcjycjxxuuid&gt;")
				.append("&lt;fwcqzsh&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(15))+"&lt;/fwcqzsh&gt;")
				.append("&lt;sfptzfbz&gt;Y&lt;/sfptzfbz&gt;")
				.append("&lt;qsqszyytDm&gt;"+escapeRequestXml(fwjyxxFragment.mJyxx.get(1))+"&lt;/qsqszyytDm&gt;")
				.append("&lt;grsdsKchlfy&gt;&lt;/grsdsKchlfy&gt;")
				.append("&lt;lrrDm&gt;" + user + "&lt;/lrrDm&gt;")
				.append("&lt;tdsyzbh&gt;"+escapeRequestXml(fwjbxxFragment.mJbxx.get(16)) +"&lt;/tdsyzbh&gt;")
				.append("&lt;kfbdcxmbh&gt;" + "A01B44060820150001" + "&lt;/kfbdcxmbh&gt;")
				.append("&lt;jyjg&gt;" + escapeRequestXml(fwjyxxFragment.mJyxx.get(5)) + "&lt;/jyjg&gt;")
				.append("&lt;fcjycjxxuuid&gt;&lt;/fcjycjxxuuid&gt;")
				.append("&lt;dqysskssyf&gt;&lt;/dqysskssyf&gt;")
				.append("&lt;pgqsJyjg&gt;&lt;/pgqsJyjg&gt;")
				.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;")
				.append("&lt;zlfclfbz&gt;" + "1" + "&lt;/zlfclfbz&gt;")
				.append("&lt;dj&gt;&lt;/dj&gt;")
				.append("&lt;wbmjyjg&gt;&lt;/wbmjyjg&gt;")
				.append("&lt;bz&gt;&lt;/bz&gt;")
				.append("&lt;htje&gt;" + escapeRequestXml(fwjyxxFragment.mJyxx.get(6)) + "&lt;/htje&gt;")
				.append("&lt;ewbhxh&gt;1&lt;/ewbhxh&gt;")
				.append("&lt;ysbbz&gt;N&lt;/ysbbz&gt;").append("&lt;/SBCxsFcjycjxxVO&gt;")
				.append(fyjbxx)
				.append("&lt;zrfnsrxxGrid&gt;")
				.append(sf)
				.append("&lt;/zrfnsrxxGrid&gt;")
				.append("&lt;csfnsrxxGrid&gt;")
				.append(bf)
				.append("&lt;/csfnsrxxGrid&gt;")
				.append("&lt;/fyjyxxGridlb&gt;")
				.append("&lt;/fyjyxxGrid&gt;")
				.append("&lt;/fcjycjbd&gt;")
				.append("&lt;/fcjycjbdywbw&gt;")
				.append("&lt;/taxML&gt;</request>")
				.append("</DzswjYtdQtxxVO>")
				.toString();

		// Sent through the same D6666 channel as the load, with the save tranId.
		data.put("s", content);
		data.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");
		RemoteServiceInvoker.invoke("D6666", data,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object o) {
						AnimDialogHelper.dismiss();
						String jsonString = JSONUtils.toJson((Map) o);
						Map<String, Object> responseMap = JSONUtils.jsonToMap(jsonString);

						// The returned dzswjYtdSxVO is converted to DzswjYtdSxxxlb through JSON.
						// It is handed on together with the fixed item codes and
						// isFromYtdSave=true, so the next fragment knows it follows a save.
						DzswjYtdSxxxlb dzswjYtdSxxxlb = JSONUtils.fromJson(JSONUtils.toJson((Map) responseMap.get("dzswjYtdSxVO")), DzswjYtdSxxxlb.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("ytdobj", dzswjYtdSxxxlb);
						mBundle.putString("slswsx_dm", "SXW061000001");
						mBundle.putString("lcswsx_dm","LCSXW061000001");
						mBundle.putBoolean("isFromYtdSave", true);
						nextFragment(new ClfytdhzcxFragment(), mBundle, false,false);
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
								  String detail) {
						// The toast appears before the default handler's own error handling.
						toast("失败");
						AnimDialogHelper.dismiss();
						super.onError(error, detail);
					}
				});
	}

	/**
	 * Required by CallBackAddress; does nothing here.
	 */
	@Override
	public void callBack(Map<String, Object> choice, String debug) {

	}

	/**
	 * While tag is 0, OCR values left in the activity's statics are copied into the agent fields
	 * and reset to "", so they are applied once. Showing the fragment sets isBack and refreshes
	 * the four status labels from the sub-fragments' statics; hiding it clears isBack.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (fcjyxxcjNewFragment.tag == 0) {
			if (!fcjyxxcjActivity.sfzh.equals("")) {
				sfzhEdit.setText(fcjyxxcjActivity.sfzh);// 身份证号码
				fcjyxxcjActivity.sfzh = "";
			}
			if (!fcjyxxcjActivity.xm.equals("")) {
				xmEdit.setText(fcjyxxcjActivity.xm);// 姓名
				fcjyxxcjActivity.xm = "";
			}
		}
		if (hidden) {
			fcjyxxcjActivity.isBack = false;
		} else {
			fcjyxxcjActivity.isBack = true;
			setTitle("二手房交易信息采集");
			if (fwjyxxFragment.mStatu == 2) {
				fwjyxxStatusText.setText("已完成");
				fwjyxxStatusText.setTextColor(getResources().getColor(
						R.color.T5));
			} else {
				fwjyxxStatusText.setText("未完成");
				fwjyxxStatusText.setTextColor(getResources().getColor(
						R.color.T1));
			}
			if (fwjbxxFragment.jbxxzt == 2) {
				fwjbxxStatusText.setText("已完成");
				fwjbxxStatusText.setTextColor(getResources().getColor(
						R.color.T5));
			} else {
				fwjbxxStatusText.setText("未完成");
				fwjbxxStatusText.setTextColor(getResources().getColor(
						R.color.T1));
			}

			if (buyxxFragment.buyStatue == 2) {
				buyStatusText.setText("已完成");
				buyStatusText.setTextColor(getResources().getColor(R.color.T5));
			} else {

				buyStatusText.setText("未完成");
				buyStatusText.setTextColor(getResources().getColor(R.color.T1));
			}
			if (saleFragment.saleStatue == 2) {
				saleStatusText.setText("已完成");
				saleStatusText.setTextColor(getResources().getColor(R.color.T5));
			} else {
				saleStatusText.setTextColor(getResources().getColor(R.color.T1));
				saleStatusText.setText("未完成");
			}
		}
		super.onHiddenChanged(hidden);
	}

	//判断填写状态
	private boolean hasIncompleteStatus() {
		if (saleFragment.saleStatue == 2
				&& buyxxFragment.buyStatue == 2
				&& fwjbxxFragment.jbxxzt == 2
				&& fwjyxxFragment.mStatu == 2) {
			return false;
		} else {
			toast("请填写未完成信息");
			return true;
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onDestroy() {
		try {
			fwjbxxFragment.jbxxzt = 1;
			fwjyxxFragment.mStatu = 1;
			DM_SB_CX.clear();
			DM_SB_QSQSZYDX.clear();
			DM_SB_QSQSZYLB.clear();
			DM_SB_QSQSZYYT.clear();
			DM_GY_GJHDQ.clear();
			sxid = "";
			mFcjbxx.clear();
			mFcjyxxm.clear();
			buyxxFragment.buyBl = 0;
			saleFragment.saleBl = 0;
			DM_GY_XZQH.clear();
			fwjyxxFragment.mJyxx.clear();
			fwjbxxFragment.mJbxx.clear();
			buyxxFragment.buyStatue = 1;
			buydata.clear();
			saledata.clear();
			saleFragment.saleStatue = 1;
			DM_GY_GJHDQ.clear();
			DM_GY_SFZJLX.clear();
			DM_SB_SCFCQDFS.clear();
			DM_SB_FWTC_SALE.clear();
			DM_SB_FWTC_BUY.clear();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Requests 201 and 202 take a picked image's URI and recognise the front or back side. Request
	 * 102 reads the camera's fixed output file, choosing the side from the returned contentType.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 读取相册图片
		if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
			recognizeIdCard("front", OcrUtils.getPathFromUri(getActivity().getContentResolver(), data.getData()));
		}
		if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
			recognizeIdCard("back", OcrUtils.getPathFromUri(getActivity().getContentResolver(), data.getData()));
		}
		//  进入识别身份证照片
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}

			String contentType = data.getStringExtra("contentType");
			String filePath = getSaveFile(getContext()).getAbsolutePath();
			// An empty contentType skips recognition.
			if (!TextUtils.isEmpty(contentType)) {
				if ("IDCardFront".equals(contentType)) {
					try {
						recognizeIdCard("front", filePath);
					} catch (Exception e) {
						AnimDialogHelper.dismiss();
						toast("网络异常");
					}
				} else if ("IDCardBack".equals(contentType)) {
					recognizeIdCard("back", filePath);
				}
			}
		}
	}

	/**
	 * Sends the image file to the OCR SDK with direction detection on. On success the name and ID
	 * number go straight into the agent fields and the activity's statics are cleared, so
	 * onHiddenChanged does not apply them again. On error the SDK message is shown.
	 */
	private void recognizeIdCard(String idCardSide, String filePath) {
		// 开启进度条
		AnimDialogHelper.alertProgressMessage(getContext());
		IDCardParams param = new IDCardParams();
		param.setImageFile(new File(filePath));
		param.setIdCardSide(idCardSide);
		param.setDetectDirection(true);
		param.setImageQuality(20);
		OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
			@Override
			public void onResult(IDCardResult result) {
				AnimDialogHelper.dismiss();
				if (result != null) {
					fcjyxxcjActivity.xm = result.getName().toString();
					fcjyxxcjActivity.sfzh = result.getIdNumber().toString();
					if (!fcjyxxcjActivity.sfzh.equals("")) {
						sfzhEdit.setText(fcjyxxcjActivity.sfzh);// 身份证号码
						fcjyxxcjActivity.sfzh = "";
					}
					if (!fcjyxxcjActivity.xm.equals("")) {
						xmEdit.setText(fcjyxxcjActivity.xm);// 姓名
						fcjyxxcjActivity.xm = "";
					}
				}
			}

			@Override
			public void onError(OCRError error) {
				AnimDialogHelper.dismiss();
				toast(error.getMessage());
			}
		});
	}

	/**
	 * The camera launch and the result handler both use this path, so each capture overwrites
	 * pic.jpg in the app's internal files directory.
	 */
	public File getSaveFile(Context context) {
		return new File(context.getFilesDir(), "pic.jpg");
	}

	/**
	 * Shows a toast when the OCR token is not yet available, and returns the activity's flag
	 * either way.
	 */
	private boolean isTokenReady() {
		if (!fcjyxxcjActivity.hasGotToken) {
			toast("token还未成功获取，请检查网络状态");
		}
		return fcjyxxcjActivity.hasGotToken;
	}

}
