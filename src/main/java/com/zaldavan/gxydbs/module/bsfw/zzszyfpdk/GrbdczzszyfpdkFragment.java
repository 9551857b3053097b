/*
 * Drives a form for requesting a special VAT invoice on a rental, used both for a new application
 * and for reopening a saved one identified by sxid. Setup picks one of three taxpayer cases, loads
 * code dictionaries and the server time, resets shared state and, in edit mode, fills the form
 * from the server. Lessor and lessee data live in the static jbxxmap and goods rows in the static
 * LwhwxxFragment.lwhwxx; child fragments are opened from onClick, and onHiddenChanged re-checks
 * both sections when this fragment is shown again. Submission validates everything, then builds an
 * outer XML with an escaped inner request document and sends it, moving to the query page on
 * success.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdhzcxFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.LwhwxxFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.Zzs_lwhwxxsj;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrbdczzszyfpdkFragment extends BaseFragment {
	/**
	 * Passed to setTitle by initTitle each time the view is built.
	 */
	public static String ZZSPTFPTITLE = "增值税专用发票代开";

	/**
	 * 0 when GlobalVar has no Nsrdjxx, 1 for an individual (isZrr), 2 otherwise; set once by
	 * initTaxpayerType and used to choose required fields and the submit values.
	 */
	int taxpayerType;
	// The accepting tax office code
	String acceptTaxOfficeCode;
	// Current taxpayer info
	Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Read while the fragment is constructed; for type 1 it supplies the prefilled ID number and
	 * name and the submitted name and djxh.
	 */
	User user = GlobalVar.getInstance().getUser_2();
	/**
	 * Filled asynchronously by fetchServerTime; it stays null until the callback arrives, and
	 * submission refuses to proceed while it is null.
	 */
	String serverTime;
	/**
	 * Set in createViewImpl only after initData has run, so nothing started by initData may read
	 * it synchronously.
	 */
	private String operatorCode;

	// Submit parameters
	String taxpayerId;
	/**
	 * Filled by submitSave from one of three sources chosen by taxpayerType, then written into the
	 * outer XML.
	 */
	String taxpayerName;
	String registrationId;
	String regionCode;
	String streetCode;
	String taxBureauCode;

	// Submitted flag
	Boolean submitted = false;
	/**
	 * Static flags reset to false by initTitle every time the view is built, so their values do
	 * not carry over from an earlier form.
	 */
	public static Boolean getnsrxx = false;
	public static Boolean nsrwc = false;
	public static Boolean hwxxwc = false;

	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.ll_czfnsrxx)
	private LinearLayout czfTaxpayerLayout;// Transferor (出租方) Taxpayer info
	@ViewInject(R.id.ll_lwhwxx)
	private LinearLayout lwhwxxLayout;// 劳务或货物信息
	@ViewInject(R.id.ll_xyb)
	private LinearLayout xybLayout;
	@ViewInject(R.id.et_sfzhm)
	private EditText etSfzhm;
	@ViewInject(R.id.et_xm)
	private EditText etXm;
	@ViewInject(R.id.tv_slswjg)
	private TextView tvSlswjg;
	@ViewInject(R.id.tv_nsrwc)
	private TextView tvNsrwc;
	@ViewInject(R.id.tv_hwxxwc)
	private TextView tvHwxxwc;
	@ViewInject(R.id.v_zxm)
	private View vZxm;
	@ViewInject(R.id.v_1)
	private View viewSection1;
	@ViewInject(R.id.v_2)
	private View viewSection2;

	/**
	 * Static so that the same map can be reached through the class; it is replaced with a fresh
	 * map of empty strings on every view build, and submit validation casts its values to String.
	 */
	public static Map<String, Object> jbxxmap; // Basic info

	private List<String> idTypeNames = new ArrayList<String>();
	private List<CxdmBean> idTypeCodes = new ArrayList<CxdmBean>();
	List<Map<String, Object>> idTypeListMap = new ArrayList<Map<String, Object>>();

	private List<String> bankNames = new ArrayList<String>();
	private List<CxdmBean> bankCodes = new ArrayList<CxdmBean>();
	List<Map<String, Object>> bankTypeListMap = new ArrayList<Map<String, Object>>();

	/**
	 * Both copy ZzszyfpdkActivity.sxid when the fragment is created; an empty value means a new
	 * application, anything else means edit mode.
	 */
	private String initialSxid = ZzszyfpdkActivity.sxid;
	private String currentSxid = ZzszyfpdkActivity.sxid;
	/**
	 * Sent as czlx; initEditMode switches it to "02" when a saved record is being reopened.
	 */
	private String operationType = "01";// 01 (新增申请)；02 (已保存的)

	/**
	 * Carries the previous office selection into the next dialog: region code, then the middle and
	 * last name parts from the split keyword.
	 */
	List<String> swjgList = new ArrayList<String>();

	/**
	 * Rebuilt by buildGoodsXml just before each submit and inserted inside the fpdkZzsfpHlmxGrid
	 * element of the inner document.
	 */
	String goodsListXml;
	/**
	 * Only set in edit mode when the user opens the matching section; they let onHiddenChanged
	 * recompute a status that initEditMode had preset to done.
	 */
	Boolean czfVisited = false;
	Boolean lwhwxxVisited = false;
	List<Zzs_lwhwxxsj> goodsList = LwhwxxFragment.lwhwxx;
	/**
	 * Set just before the office dialog is shown and cleared by its dismiss listener, so a second
	 * tap is refused while it is open.
	 */
	Boolean swjgDialogShowing = false;

	SlswjgDiolog swjgDialog;

	/**
	 * Views are injected before initData so every setup step can touch the widgets; the operator
	 * code is read afterwards.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grbdczzszyfpdk, null);
		ViewUtils.inject(this, view);

		// UI init
		initData();
		operatorCode = PbUtils.getUserCode();

		return view;
	}

	/**
	 * Runs when a child fragment covers this one or returns; on return the two section status
	 * labels are recomputed from shared state.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			ZzszyfpdkActivity.isBack = false;
		} else {
			ZzszyfpdkActivity.isBack = true;
			// In a new application the lessor status is always recomputed; in edit mode it is
			// recomputed only once the section was opened, otherwise the done text set by
			// initEditMode stays.
			if (initialSxid == ""||czfVisited) {
				if (isAllRequiredFilled()) {
					tvNsrwc.setText("已完成");
					tvNsrwc.setTextColor(getResources().getColor(R.color.T5));
				} else {
					tvNsrwc.setText("未完成");
					tvNsrwc.setTextColor(getResources().getColor(R.color.T1));
					BitmapFactory.decodeResource(getResources(), R.drawable.m1001);
				}
			}
			// hwxxwc
			if (initialSxid == ""||lwhwxxVisited) {// 劳务或货物信息 编辑态蓝色完成后显示完成
				// A row missing the name or amount sets the incomplete text and stops; each
				// complete row sets done again, so the label is done only if no row fails. An
				// empty list changes nothing and keeps the previous text.
				if (LwhwxxFragment.lwhwxx != null) {
					for (int i = 0; i < LwhwxxFragment.lwhwxx.size(); i++) {
						if (LwhwxxFragment.lwhwxx.get(i).getHwlwmc().equals("")
								|| LwhwxxFragment.lwhwxx.get(i).getAmount().equals("")) {
							tvHwxxwc.setText("未完成");
							tvHwxxwc.setTextColor(getResources().getColor(
									R.color.T1));
							break;
						}
						tvHwxxwc.setText("已完成");
						tvHwxxwc.setTextColor(getResources().getColor(
								R.color.T5));
					}
				}
			}
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Types 0 and 1 also require czfxzqh and czfssjdxz, which the office dialog and the child form
	 * provide; type 2 takes those codes from Nsrdjxx at submit time. The lessee's ccfnsrsbh is not
	 * part of either check.
	 */
	private Boolean isAllRequiredFilled() {
		if (taxpayerType == 0 || taxpayerType == 1) {
			if (isFieldFilled("czfnsrsbh") && isFieldFilled("czfnsrmc")
					&& isFieldFilled("czfdz") && isFieldFilled("czflxdh")
					&& isFieldFilled("czfxzqh")
					&& isFieldFilled("czfssjdxz") && isFieldFilled("ccfnsrmc")
					&& isFieldFilled("ccfdz") && isFieldFilled("ccflxdh")
					&& isFieldFilled("ccfkhhhb") && isFieldFilled("ccfyhzh")) {
				return true;
			}
			return false;
		} else {
			if (isFieldFilled("czfnsrsbh") && isFieldFilled("czfnsrmc")
					&& isFieldFilled("czfdz") && isFieldFilled("czflxdh")
					&& isFieldFilled("ccfnsrmc") && isFieldFilled("ccfdz")
					&& isFieldFilled("ccflxdh") && isFieldFilled("ccfkhhhb")
					&& isFieldFilled("ccfyhzh")) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Goes through trimNull, so a missing key, null, or the strings "null" and "true" all count as
	 * unfilled.
	 */
	private Boolean isFieldFilled(String key) {
		if (trimNull((String) jbxxmap.get(key)).equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * initEditMode starts the saved-record load before initJbxxMap and initTitle replace jbxxmap
	 * and LwhwxxFragment.lwhwxx; the load's success handler writes into whichever map and list
	 * exist when it runs, so those resets must not come after it. initTaxpayerType must also
	 * precede any code reading taxpayerType.
	 */
	private void initData() {
		initEditMode();
		initTaxpayerType();
		fetchServerTime();
		initJbxxMap();
		initTitle();
		setRetryListener();
		loadDictionaries();
	}

	/**
	 * Error Retry button listener
	 */
	private void setRetryListener() {
		// Retries only the dictionary and server-time loads; a failed saved-record load is not
		// repeated here.
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
			@Override
			public void onRetry() {
				loadDictionaries();
				fetchServerTime();
			}
		});
	}

	/**
	 * Edit mode presets both section labels to done, which satisfies the status checks in onClick
	 * until the user opens a section and onHiddenChanged recomputes it.
	 */
	private void initEditMode() {
		// for edit mode
		if (initialSxid != "") {
			operationType = "02";
			loadYtdDetail();
			tvNsrwc.setText("已完成");
			tvNsrwc.setTextColor(getResources().getColor(R.color.T5));
			tvHwxxwc.setText("已完成");
			tvHwxxwc.setTextColor(getResources().getColor(R.color.T5));
		}
	}

	/**
	 * Starts four independent asynchronous loads, two per dictionary: one for the display names
	 * with their code beans and one for the raw code-table rows. Each callback replaces the field
	 * reference, so anything that copied an older reference keeps the old list.
	 */
	private void loadDictionaries() {
		YtdUtils.loadCodeNames(mActivity, idTypeNames, idTypeCodes, "dm_gy_sfzjlx",
				new YtdUtils.newlistener() {

					@Override
					public void onResult(Map<String, Object> idtypeMap) {
						idTypeNames = (List<String>) idtypeMap.get("nr");
						idTypeCodes = (List<CxdmBean>) idtypeMap.get("dn");

					}
				});

		YtdUtils.loadCodeTable(mActivity, "dm_gy_sfzjlx", new YtdUtils.newlistener() {

			@Override
			public void onResult(Map<String, Object> list) {
				// An empty row list is treated as a failed load and sent to loadDataError, which
				// leaves the previous idTypeListMap unchanged.
				if(((List<Map<String, Object>>) list.get("listmap")).size()==0){
					loadDataError();
				}else{
				idTypeListMap = (List<Map<String, Object>>) list
						.get("listmap");}
			}
		});

		YtdUtils.loadCodeNames(mActivity, bankNames, bankCodes, "dm_gy_yhhb",
				new YtdUtils.newlistener() {

					@Override
					public void onResult(Map<String, Object> bankMap) {
						bankNames = (List<String>) bankMap.get("nr");
						bankCodes = (List<CxdmBean>) bankMap.get("dn");

					}
				});
		
		// Same empty-result handling as the ID-type table, for the bank-type table.
		YtdUtils.loadCodeTable(mActivity, "dm_gy_yhhb", new YtdUtils.newlistener() {
			
			@Override
			public void onResult(Map<String, Object> list) {
				if(((List<Map<String, Object>>) list.get("listmap")).size()==0){
					loadDataError();
				}else{
					bankTypeListMap=(List<Map<String, Object>>) list
							.get("listmap");
				}
			}
		});
	}

	/**
	 * Besides the title, resets the static flags, marks LwhwxxFragment as opened from a new form
	 * (fromType 1) and gives it an empty goods list; loadYtdDetail later sets fromType to 2 after
	 * filling the list.
	 */
	private void initTitle() {
		setTitle(ZZSPTFPTITLE);
		// 初始化被标记
		getnsrxx = false;
		// 初始化劳务或货物
		LwhwxxFragment.fromType = 1;
		LwhwxxFragment.lwhwxx = new ArrayList<Zzs_lwhwxxsj>();
		nsrwc = false;
		hwxxwc = false;
	}

	/**
	 * One handler for all five clickable views, dispatched on the view id.
	 */
	@OnClick({ R.id.ll_swjg, R.id.ll_czfnsrxx, R.id.ll_lwhwxx,
			R.id.btn_submit, R.id.btn_xyb })
	public void onClick(View v) {
		switch (v.getId()) {
			// Select acceptTaxOffice
			case R.id.ll_swjg:
				// The dialog is rebuilt on each tap with the previous swjgList, and its callback
				// either clears the office or splits the "/"-separated selection.
				swjgDialog = new SlswjgDiolog(mActivity, swjgList,
						new SlswjgDiolog.OngetSwjgListener() {

							@Override
							public void onGetSwjg(String keyword, String swjgcode) {
								swjgList.clear();
								// An empty keyword clears the shown office, the accepting code and
								// the lessor region, leaving swjgList empty.
								if (keyword.equals("")) {
									tvSlswjg.setText(keyword);
									acceptTaxOfficeCode = swjgcode;
									jbxxmap.put("czfxzqhmc", keyword);
									jbxxmap.put("czfxzqh", swjgcode);
								} else {
									// The keyword needs at least three parts and the code at least
									// two. For example keyword "A/B/C" with code "x/y" shows A,
									// sets acceptTaxOfficeCode to x, czfxzqh to y, czfxzqhmc to C,
									// and swjgList to [y, B, C].
									String[] keywords = keyword.split("/");
									String[] swjgcodes = swjgcode.split("/");
									tvSlswjg.setText(keywords[0]);
									acceptTaxOfficeCode = swjgcodes[0];
									jbxxmap.put("czfxzqhmc", keywords[2]);
									jbxxmap.put("czfxzqh", swjgcodes[1]);
									swjgList.add(swjgcodes[1]);
									swjgList.add(keywords[1]);
									swjgList.add(keywords[2]);
									swjgDialog.dismiss();
								}
							}
						}, 4);
				swjgDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								swjgDialogShowing = false;
							}
						});
				// The guard runs after the new dialog object is built, so a refused tap still
				// replaces the swjgDialog reference.
				if (swjgDialogShowing) {
					toast("请不要重复点击");
					return;
				}
				swjgDialogShowing = true;
				swjgDialog.show();

				break;
			// Select idtype and bank
			case R.id.ll_czfnsrxx:
				// Marks the lessor section as visited only in edit mode, so onHiddenChanged will
				// recompute its status on return.
				if (initialSxid != "") {
					czfVisited = true;
				}
				Bundle bundle = new Bundle();
				Map<String, Object> listitem = new HashMap<String, Object>();
				// Hands the child fragment the dictionary lists as they stand now; if the
				// dictionary callbacks have not arrived yet, the lists passed are the ones the
				// fields held before they arrived.
				listitem.put("czfsfzjlx", idTypeNames);
				listitem.put("czfsfzjlxdn", idTypeCodes);

				listitem.put("sfzjlxdata", idTypeListMap);

				listitem.put("ccfkhhhb", bankNames);
				listitem.put("ccfkhhhbdn", bankCodes);
				listitem.put("khhhbdata", bankTypeListMap);

				bundle.putSerializable("list", (Serializable) listitem);
				nextFragment(new ZyfpnsrjbxxFragment(), bundle);
				break;
			// input good detail info
			case R.id.ll_lwhwxx:
				// Same visited marker for the goods section in edit mode.
				if (initialSxid != "") {
					lwhwxxVisited = true;
				}
				nextFragment(new LwhwxxFragment());
				break;
			// Submit save
			case R.id.btn_submit:
				// submitted is set only in the success callback, so a second tap while the request
				// is in progress passes this check.
				if (submitted) {
					toast("已经申报，不重复申报");
					return;
				}
				// Check the REQUIRED fields for submission
				if (tvSlswjg.getText().toString().equals("")) {
					toast("经办人受理税务机关没有填写");
					return;
				}
				// Validator.isValidIdNumber also sets Validator.errorMessage, which is shown as
				// the reason for rejection.
				if (!Validator.isValidIdNumber(etSfzhm.getText().toString())) {
					toast(Validator.errorMessage);
					return;
				}
				if (etXm.getText().toString().equals("")) {
					toast("经办人姓名没有填写");
					return;
				}
				// Compares the label text, so the status shown to the user is what gates
				// submission, including the done text preset in edit mode.
				if (tvNsrwc.getText().equals("未完成")) {
					toast("出租方、承租方纳税人信息需要查看");
					return;
				}
				if (tvHwxxwc.getText().equals("未完成")) {
					toast("劳务或应税劳务、服务信息需要查看");
					return;
				}

				// These casts rely on initJbxxMap having stored a String for each key; a missing
				// key would make the comparison throw.
				if (((String) jbxxmap.get("czfnsrsbh")).equals("")) {
					toast("出租方纳税人识别号没有填写");
					return;
				}
				if (((String) jbxxmap.get("czfnsrmc")).equals("")) {
					toast("出租方纳税人名称没有填写");
					return;
				}
				if (((String) jbxxmap.get("czfdz")).equals("")) {
					toast("出租方地址没有填写");
					return;
				}
				if (((String) jbxxmap.get("czflxdh")).equals("")) {
					toast("出租房联系电话没有填写");
					return;
				}

				// Region and street are required only for types 0 and 1; for type 2 submitSave
				// takes them from Nsrdjxx instead.
				if (taxpayerType == 0 || taxpayerType == 1) {
					if (jbxxmap.get("czfxzqh").equals("")) {
						toast("出租方行政区划没有填写");
						return;
					}
					if (jbxxmap.get("czfssjdxz").equals("")) {
						toast("出租方所属街道乡镇没有填写");
						return;
					}
				}

				// The lease months are optional, but if one is given the other must be given too.
				if (!((String) jbxxmap.get("zlyfq")).equals("")
						&& ((String) jbxxmap.get("zlyfz")).equals("")) {
					toast("请填写租赁月份止");
					return;
				}
				if (!((String) jbxxmap.get("zlyfz")).equals("")
						&& ((String) jbxxmap.get("zlyfq")).equals("")) {
					toast("请填写租赁月份起");
					return;
				}

				if (((String) jbxxmap.get("ccfnsrmc")).equals("")) {
					toast("承租方纳税人名称没有填写");
					return;
				}
				if (((String) jbxxmap.get("ccfnsrsbh")).equals("")) {
					toast("承租方纳税人识别号没有填写");
					return;
				}
				if (((String) jbxxmap.get("ccfdz")).equals("")) {
					toast("承租方地址没有填写");
					return;
				}
				if (((String) jbxxmap.get("ccflxdh")).equals("")) {
					toast("承租方联系电话没有填写");
					return;
				}
				if (((String) jbxxmap.get("ccfkhhhb")).equals("")) {
					toast("承租方开户行行别没有填写");
					return;
				}
				if (((String) jbxxmap.get("ccfyhzh")).equals("")) {
					toast("承租方银行账号没有填写");
					return;
				}

				// Each row needs a name and an amount; an empty list passes, and buildGoodsXml
				// then produces an empty grid.
				if (LwhwxxFragment.lwhwxx == null) {
					toast("请先填写劳务货物信息");
					return;
				} else {
					for (int i = 0; i < LwhwxxFragment.lwhwxx.size(); i++) {
						if (LwhwxxFragment.lwhwxx.get(i).getHwlwmc().equals("")) {
							toast("货物（劳务）名称没有填写");
							return;
						}
						if (LwhwxxFragment.lwhwxx.get(i).getAmount().equals("")) {
							toast("金额没有填写");
							return;
						}
					}
				}

				// Requests the time again and stops; the user must tap submit once more after the
				// callback has stored it.
				if (serverTime == null) {
					fetchServerTime();
					toast("获取服务器时间失败，请稍后重试");
					return;
				}

				// The goods XML is built before submitSave because submitSave only reads
				// goodsListXml.
				prepareGoods();
				// submit
				submitSave();
				break;
			// validate xyb and confirm
			case R.id.btn_xyb:
				// Uses the ID number as typed at the time of the tap.
				onConfirmXyb(etSfzhm.getText().toString());
				break;
		}
	}

	/**
	 * Every key that submission or the status checks read is seeded with an empty string, so the
	 * String casts in onClick find a value.
	 */
	private void initJbxxMap() {
		// Map for current taxpayer info
		jbxxmap = new HashMap<String, Object>();
		jbxxmap.put("jbrnsrsbh", "");
		jbxxmap.put("jbrnsrmc", "");
		jbxxmap.put("jbrdjxh", "");

		jbxxmap.put("czfsfzjlx", "");
		jbxxmap.put("czfsfzjlxdm", "");
		jbxxmap.put("czfnsrsbh", "");
		jbxxmap.put("czfnsrmc", "");
		jbxxmap.put("czfdjxh", "");
		jbxxmap.put("czfdz", "");
		jbxxmap.put("czflxdh", "");

		jbxxmap.put("czfxzqh", "");
		jbxxmap.put("czfxzqhmc", "");
		jbxxmap.put("czfssjdxz", "");
		jbxxmap.put("czfssjdxzmc", "");
		jbxxmap.put("czfzgsws", "");
		jbxxmap.put("zlyfq", "");
		jbxxmap.put("zlyfz", "");

		jbxxmap.put("ccfnsrsbh", "");
		jbxxmap.put("ccfnsrmc", "");
		jbxxmap.put("ccflxdh", "");
		jbxxmap.put("ccfdz", "");
		jbxxmap.put("ccfkhhhb", "");
		jbxxmap.put("ccfkhhhbdm", "");
		jbxxmap.put("ccfyhyywdmc", "");
		jbxxmap.put("ccfyhzh", "");
	}

	private void initTaxpayerType() {
		// Determine the type of taxpayer and change UI if needed
		if (taxpayerInfo == null) {
			// Without taxpayer data all sections and the submit button start hidden; only the xyb
			// panel leads to revealing them.
			taxpayerType = 0; // No taxpayer info
			viewSection1.setVisibility(View.GONE);
			viewSection2.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);
			czfTaxpayerLayout.setVisibility(View.GONE);
			lwhwxxLayout.setVisibility(View.GONE);
			vZxm.setVisibility(View.GONE);
		} else {
			GlobalVar varsingle = GlobalVar.getInstance();
			boolean b = varsingle.isZrr();
			// A new individual application hides the sections until onConfirmXyb succeeds and
			// prefills the agent fields from the user; in edit mode the xyb panel is hidden so the
			// sections stay visible.
			if (b == true) {
				taxpayerType = 1;// Individual taxpayer

				// for edit mode
				if (initialSxid == "") {
					viewSection1.setVisibility(View.GONE);
					viewSection2.setVisibility(View.GONE);
					btnSubmit.setVisibility(View.GONE);
					czfTaxpayerLayout.setVisibility(View.GONE);
					lwhwxxLayout.setVisibility(View.GONE);
					vZxm.setVisibility(View.GONE);
					etSfzhm.setText(user.getZjhm());
					etXm.setText(user.getNsrmc());
				} else {
					xybLayout.setVisibility(View.GONE);
				}
			} else {
				// Non-individual taxpayers skip the xyb step entirely, and the agent fields are
				// prefilled from the GlobalVar extras.
				taxpayerType = 2;// Non-individual taxpayer
				// xyb is not needed for non-individual taxpayers
				xybLayout.setVisibility(View.GONE);
				etSfzhm.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
				etXm.setText(GlobalVar.getInstance().getExtras().getJbrmc());
			}

		}
	}

	/**
	 * Validates the office, ID number and name, then reveals the lessor, goods and submit views
	 * and hides the xyb panel. On success the agent ID number is also stored as czfnsrsbh, so the
	 * lessor identification starts out equal to it.
	 */
	private void onConfirmXyb(String jbrzjh) {
		if (tvSlswjg.getText().toString().equals("")) {
			toast("请填写受理税务机关");
			return;
		}
		if (etSfzhm.getText().toString().equals("")) {
			toast("请填写经办人身份证件号码");
			return;
		}
		if (etXm.getText().toString().equals("")) {
			toast("请填写经办人姓名");
			return;
		}
		// Validator.errorMessage supplies the reason when the number is rejected.
		if (Validator.isValidIdNumber(jbrzjh)) {
			xybLayout.setVisibility(View.GONE);
			viewSection2.setVisibility(View.VISIBLE);
			czfTaxpayerLayout.setVisibility(View.VISIBLE);
			lwhwxxLayout.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.VISIBLE);

			vZxm.setVisibility(View.VISIBLE);

			// 纳税人信息,xyb身份证件号码为纳税人识别号
			jbxxmap.put("czfnsrsbh", etSfzhm.getText().toString());
		} else {
			toast(Validator.errorMessage);
			return;
		}
	}

	private void prepareGoods() {
		buildGoodsXml();
	}

	/**
	 * Builds one escaped fpdkZzsfpHlmxGridlb element per goods row, with each user value escaped
	 * twice through escapeNestedXml for the nested document. The sjgsdq element of every row
	 * carries the total row count.
	 */
	private void buildGoodsXml() {
		goodsListXml = "";
		List<Zzs_lwhwxxsj> list = LwhwxxFragment.lwhwxx;
		for (int i = 0; i < list.size(); i++) {
			String sjgsdq = String.valueOf(list.size());
			// je is the amount divided by 1.05 and then formatted, and se is YtdUtils.computeTax
			// applied to that formatted value; an amount of 105 gives 105 / 1.05 = 100 before
			// formatting. A non-numeric amount makes Double.valueOf throw NumberFormatException,
			// since earlier checks only reject empty text.
			goodsListXml = goodsListXml
					+ "&lt;fpdkZzsfpHlmxGridlb&gt;&lt;sjgsdq&gt;"
					+ sjgsdq
					+ "&lt;/sjgsdq&gt;"
					+ "&lt;hlsl&gt;"
					+ escapeNestedXml(list.get(i).getHlsl())
					+ "&lt;/hlsl&gt;&lt;se&gt;"
					+ YtdUtils
					.computeTax(NumberUtils.format(Double
							.valueOf(list.get(i).getAmount()) / 1.05))
					+ "&lt;/se&gt;"
					+ "&lt;dwslDm&gt;"
					+ "&lt;/dwslDm&gt;"
					+ "&lt;zzsfpuuid&gt;"
					+ "&lt;/zzsfpuuid&gt;"
					+ "&lt;slzsl&gt;"
					+ "&lt;/slzsl&gt;"
					+ "&lt;je&gt;"
					+ NumberUtils.format(Double.valueOf(list.get(i).getAmount()) / 1.05)
					+ "&lt;/je&gt;"
					+ "&lt;dj&gt;"
					+ escapeNestedXml(list.get(i).getHldj())
					+ "&lt;/dj&gt;"
					+ "&lt;lrrDm&gt;"
					+ "&lt;/lrrDm&gt;"
					+ "&lt;jsxj&gt;"
					+ escapeNestedXml(list.get(i).getAmount())
					+ "&lt;/jsxj&gt;"
					+ "&lt;hwlwmc&gt;"
					+ escapeNestedXml(list.get(i).getHwlwmc())
					+ "&lt;/hwlwmc&gt;"
					+ "&lt;xgrDm&gt;"
					+ "&lt;/xgrDm&gt;"
					+ "&lt;ggxh&gt;"
					+ escapeNestedXml(list.get(i).getGgxh())
					+ "&lt;/ggxh&gt;"
					+ "&lt;zzsfpmxuuid&gt;"
					+ "&lt;/zzsfpmxuuid&gt;"
					+ "&lt;xse&gt;"
					+ escapeNestedXml(list.get(i).getAmount())
					+ "&lt;/xse&gt;"
					+ "+&lt;kce&gt;"
					+ escapeNestedXml(list.get(i).getKce())
					+ "&lt;/kce&gt;" + "&lt;/fpdkZzsfpHlmxGridlb&gt;";
		}
	}

	/**
	 * Sends the application in three parts joined into one "s" value: an outer DzswjYtdSxVO, an
	 * empty attachment grid, and DzswjYtdQtxxVO whose request element holds a second XML document
	 * written as escaped text. Values in the outer part go through escapeXml and values in the
	 * inner document through escapeNestedXml.
	 */
	private void submitSave() {
		// set submit param
		// case 1, no taxpayer info submit
		if (taxpayerType == 0) {
			taxpayerId = etSfzhm.getText().toString();
			taxpayerName = etXm.getText().toString();
			registrationId = (String) jbxxmap.get("czfdjxh");
			regionCode = (String) jbxxmap.get("czfxzqh");
			streetCode = (String) jbxxmap.get("czfssjdxz");
			taxBureauCode = acceptTaxOfficeCode;
		}
		// case 2, individual taxpayer
		else if (taxpayerType == 1) {
			taxpayerId = taxpayerInfo.getNsrsbh();
			taxpayerName = user.getNsrmc();
			registrationId = user.getDjxh();
			regionCode = (String) jbxxmap.get("czfxzqh");
			streetCode = (String) jbxxmap.get("czfssjdxz");
			taxBureauCode = acceptTaxOfficeCode;
		}
		// case 3, non-individual taxpayer
		else if (taxpayerType == 2) {
			taxpayerId = taxpayerInfo.getNsrsbh();
			taxpayerName = taxpayerInfo.getNsrmc();
			registrationId = taxpayerInfo.getDjxh();
			regionCode = taxpayerInfo.getScjydzxzqhszDm();
			streetCode = taxpayerInfo.getJdxzDm();
			taxBureauCode = taxpayerInfo.getZgswskfjDm();
		}

		// lcslid is empty for a new application (empty currentSxid) and a fresh PbUtils.generateId
		// value when resaving; czlx carries operationType.
		String xml = "<DzswjYtdSxVO>"
				+ "<xgrq>"
				+ "</xgrq>"
				+ "<lrrDm>"
				+ escapeXml(operatorCode)
				+ "</lrrDm>"
				+ "<qsry_Dm>"
				+ "</qsry_Dm>"
				+ "<shr>"
				+ "</shr>"
				+ "<xtbm>"
				+ "DZSWJAPP"
				+ "</xtbm>"
				+ "<ywyDm>"
				+ "01"
				+ "</ywyDm>"
				+ "<lrrq>"
				+ "</lrrq>"
				+ "<shsj>"
				+ "</shsj>"
				+ "<djxh>"
				+ escapeXml(registrationId)
				+ "</djxh>"
				+ "<sxblztDm>"
				+ "10"
				+ "</sxblztDm>"
				+ "<zgswskfjDm>"
				+ escapeXml(taxBureauCode)
				+ "</zgswskfjDm>"
				+ "<nsrmc>"
				+ escapeXml(taxpayerName)
				+ "</nsrmc>"
				+ "<lcslid>"
				+ (currentSxid.equals("") ? "" : PbUtils.generateId())
				+ "</lcslid>"
				+ "<slswsxDm>"
				+ "SXW021000001"
				+ "</slswsxDm>"
				+ "<sqlsh>"
				+ "</sqlsh>"
				+ "<sxbt>"
				+ "个人不动产出租发票代开（增值税专用发票)"
				+ "</sxbt>"
				+ "<slyj>"
				+ "</slyj>"
				+ "<spjg>"
				+ "</spjg>"
				+ "<xgrDm>"
				+ "</xgrDm>"
				+ "<yshryDm>"
				+ "</yshryDm>"
				+ "<dzbzdszlDm>"
				+ "</dzbzdszlDm>"
				+ "<cxbz>"
				+ "N"
				+ "</cxbz>"
				+ "<lcswsxDm>"
				+ "LCSXW021000001"
				+ "</lcswsxDm>"
				+ "<xzqhszDm>"
				+ escapeXml(regionCode)
				+ "</xzqhszDm>"
				+ "<zgswjDm>"
				+ escapeXml(acceptTaxOfficeCode)
				+ "</zgswjDm>"
				+ "<sjgsdq>"
				+ "</sjgsdq>"
				+ "<xybz>"
				+ "Y"
				+ "</xybz>"
				+ "<nsrsbh>"
				+ escapeXml(taxpayerId)
				+ "</nsrsbh>"
				+ "<dlrsfzjhm>"
				+ escapeXml(etSfzhm.getText().toString())
				+ "</dlrsfzjhm>"
				+ "<dlrxm>"
				+ escapeXml(etXm.getText().toString())
				+ "</dlrxm>"
				+ "<sxid>"
				+ escapeXml(currentSxid)
				+ "</sxid>"
				+ "<scsxid>"
				+ "</scsxid>"
				+ "<yhid>"
				+ "</yhid>"
				+ "<qx>"
				+ "</qx>"
				+ "<wsbjqx>"
				+ "</wsbjqx>"
				+ "<yybz>"
				+ "1"
				+ "</yybz>"
				+ "<czlx>"
				+ operationType
				+ "</czlx>" + "</DzswjYtdSxVO>";

		String gridFlzlXxXml = "<DzswjYtdFlzlxxGrid></DzswjYtdFlzlxxGrid>";

		// The inner zgswskfjDm uses the accepting office for types 0 and 1 and the lessor's
		// czfzgsws from the map for type 2. sqrq is serverTime with every slash turned into a
		// dash, the reverse of the dash-to-slash conversion loadYtdDetail applies to the lease
		// months.
		String qtxxXml = "<DzswjYtdQtxxVO><request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;"
				+ "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;"
				+ "&lt;taxML xsi:type=\"HXZGFP10026Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_10026_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"
				+ "&lt;fpzzszyfpdksbdVO&gt;"
				+ "&lt;fpdkSqVO&gt;"
				+ "&lt;zgswskfjDm&gt;"
				+  escapeNestedXml(taxpayerType == 0 || taxpayerType == 1?acceptTaxOfficeCode:jbxxmap.get("czfzgsws"))
				+ "&lt;/zgswskfjDm&gt;"
				+ "&lt;sjgsdq&gt;"
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;kjbz&gt;"
				+ "Y"
				+ "&lt;/kjbz&gt;" +
				// djxh:出租方登记序号
				"&lt;djxh&gt;" + escapeNestedXml(jbxxmap.get("czfdjxh")) + "&lt;/djxh&gt;" + "&lt;hyDm&gt;" + "12121" + "&lt;/hyDm&gt;"
				+ "&lt;jdxzDm&gt;"
				+ escapeNestedXml(jbxxmap.get("czfssjdxz"))
				+ "&lt;/jdxzDm&gt;"
				+ "&lt;pzxh&gt;"
				+ "21212"
				+ "&lt;/pzxh&gt;"
				+ "&lt;kpje&gt;"
				+ "111"
				+ "&lt;/kpje&gt;"
				+ "&lt;jmyy&gt;"
				+ "&lt;/jmyy&gt;"
				+ "&lt;kplxDm&gt;"
				+ "01"
				+ "&lt;/kplxDm&gt;"
				+ "&lt;zfrq1&gt;"
				+ "&lt;/zfrq1&gt;"
				+ "&lt;sqrxm&gt;"
				+ escapeNestedXml(etXm.getText().toString())
				+ "&lt;/sqrxm&gt;"
				+ "&lt;lcslid&gt;"
				+ "&lt;/lcslid&gt;"
				+ "&lt;sqdhm&gt;"
				+ "&lt;/sqdhm&gt;"
				+ "&lt;sqrq&gt;"
				+ escapeNestedXml(serverTime.replace("/", "-"))
				+ "&lt;/sqrq&gt;"
				+ "&lt;dksquuid&gt;"
				+ "&lt;/dksquuid&gt;"
				+ "&lt;dkfplbDm&gt;"
				+ "&lt;/dkfplbDm&gt;"
				+ "&lt;lrrDm&gt;"
				+ "&lt;/lrrDm&gt;"
				+ "&lt;slswjgDm&gt;"
				+ escapeNestedXml(acceptTaxOfficeCode)
				+ "&lt;/slswjgDm&gt;"
				+ "&lt;xzqhszDm&gt;"
				+ escapeNestedXml(jbxxmap.get("czfxzqh"))// 出租方登记时的行政区划
				+ "&lt;/xzqhszDm&gt;"
				+ "&lt;xgrDm&gt;"
				+ "&lt;/xgrDm&gt;"
				+ "&lt;zfrDm&gt;"
				+ "&lt;/zfrDm&gt;"
				+ "&lt;jmsbz&gt;"
				+ "N"
				+ "&lt;/jmsbz&gt;"
				+ "&lt;ybsfe&gt;"
				+ "&lt;/ybsfe&gt;"
				+ "&lt;dksqje&gt;"
				+ "&lt;/dksqje&gt;"
				+ "&lt;sqdhm&gt;"
				+ "2222"
				+ "&lt;/sqdhm&gt;"
				+ "&lt;zrrbz&gt;"
				+ "N"
				+ "&lt;/zrrbz&gt;"
				+ "&lt;zfbz1&gt;"
				+ "N"
				+ "&lt;/zfbz1&gt;"
				+ "&lt;slrq&gt;"
				+ "20150202"
				+ "&lt;/slrq&gt;"
				+ "&lt;slrDm&gt;"
				+ "2222"
				+ "&lt;/slrDm&gt;"
				+ "&lt;jmslxDm&gt;"
				+ "&lt;/jmslxDm&gt;"
				+ "&lt;fybh&gt;"
				+ "&lt;/fybh&gt;"
				+ "&lt;fplxDm&gt;"
				+ "01"
				+ "&lt;/fplxDm&gt;"
				+ "&lt;zjsrsfft&gt;"
				+ "&lt;/zjsrsfft&gt;"
				+ "&lt;qxq&gt;"
				+ escapeNestedXml(jbxxmap.get("zlyfq"))
				+ "&lt;/qxq&gt;"
				+ "&lt;qxz&gt;"
				+ escapeNestedXml(jbxxmap.get("zlyfz"))
				+ "&lt;/qxz&gt;"
				+ "&lt;sfzczf&gt;"
				+ "&lt;/sfzczf&gt;"
				+ "&lt;htbh&gt;"
				+ "&lt;/htbh&gt;"
				+ "&lt;fcjycjxxuuid&gt;"
				+ "3333"
				+ "&lt;/fcjycjxxuuid&gt;"
				+ "&lt;/fpdkSqVO&gt;"
				+ "&lt;fpdkSfmxGrid&gt;"
				+ "&lt;fpdkSfmxGridlb&gt;"
				+ "&lt;sjgsdq&gt;"
				+ "aaaaaaaaaaa"
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;jsfyj&gt;"
				+ "3333"
				+ "&lt;/jsfyj&gt;"
				+ "&lt;skssqz&gt;"
				+ "20150101"
				+ "&lt;/skssqz&gt;"
				+ "&lt;hyDm&gt;"
				+ "3"
				+ "&lt;/hyDm&gt;"
				+ "&lt;zszspmDm&gt;"
				+ "3"
				+ "&lt;/zszspmDm&gt;"
				+ "&lt;zfrq1&gt;"
				+ "3"
				+ "&lt;/zfrq1&gt;"
				+ "&lt;gldksquuid&gt;"
				+ "3"
				+ "&lt;/gldksquuid&gt;"
				+ "&lt;zszszmDm&gt;"
				+ "3"
				+ "&lt;/zszszmDm&gt;"
				+ "&lt;zsxmDm&gt;"
				+ "3"
				+ "&lt;/zsxmDm&gt;"
				+ "&lt;jmsfe&gt;"
				+ "3"
				+ "&lt;/jmsfe&gt;"
				+ "&lt;yjsfe&gt;"
				+ "&lt;/yjsfe&gt;"
				+ "&lt;zszmDm&gt;"
				+ "&lt;/zszmDm&gt;"
				+ "&lt;jmspjguuid&gt;"
				+ "&lt;/jmspjguuid&gt;"
				+ "&lt;zsxmDm&gt;"
				+ "&lt;/zsxmDm&gt;"
				+ "&lt;dkfplbDm&gt;"
				+ "aa"
				+ "&lt;/dkfplbDm&gt;"
				+ "&lt;dksquuid&gt;"
				+ "&lt;/dksquuid&gt;"
				+ "&lt;sfmxuuid&gt;"
				+ "&lt;/sfmxuuid&gt;"
				+ "&lt;lrrDm&gt;"
				+ "&lt;/lrrDm&gt;"
				+ "&lt;sskcs&gt;"
				+ "&lt;/sskcs&gt;"
				+ "&lt;xgrDm&gt;"
				+ "&lt;/xgrDm&gt;"
				+ "&lt;zfrDm&gt;"
				+ "3"
				+ "&lt;/zfrDm&gt;"
				+ "&lt;ybsfe&gt;"
				+ "3"
				+ "&lt;/ybsfe&gt;"
				+ "&lt;ynsfe&gt;"
				+ "3"
				+ "&lt;/ynsfe&gt;"
				+ "&lt;yxkcje&gt;"
				+ "3"
				+ "&lt;/yxkcje&gt;"
				+ "&lt;srze&gt;"
				+ "3"
				+ "&lt;/srze&gt;"
				+ "&lt;zspmDm&gt;"
				+ "3"
				+ "&lt;/zspmDm&gt;"
				+ "&lt;zfbz1&gt;"
				+ "3"
				+ "&lt;/zfbz1&gt;"
				+ "&lt;sfl&gt;"
				+ "3"
				+ "&lt;/sfl&gt;"
				+ "&lt;skssqq&gt;"
				+ "3"
				+ "&lt;/skssqq&gt;"
				+ "&lt;jyxmDm&gt;"
				+ "3"
				+ "&lt;/jyxmDm&gt;"
				+ "&lt;nsqnyjse&gt;"
				+ "3"
				+ "&lt;/nsqnyjse&gt;"
				+ "&lt;sqdhm&gt;"
				+ "3"
				+ "&lt;/sqdhm&gt;"
				+ "&lt;tddjDm&gt;"
				+ "3"
				+ "&lt;/tddjDm&gt;"
				+ "&lt;zjsrsfft&gt;"
				+ "3"
				+ "&lt;/zjsrsfft&gt;"
				+ "&lt;qxq&gt;"
				+ "20150101"
				+ "&lt;/qxq&gt;"
				+ "&lt;qxz&gt;"
				+ "20150202"
				+ "&lt;/qxz&gt;"
				+ "&lt;bz&gt;"
				+ "3"
				+ "&lt;/bz&gt;"
				+ "&lt;sfzczf&gt;"
				+ "3"
				+ "&lt;/sfzczf&gt;"
				+ "&lt;jmje&gt;"
				+ "22"
				+ "&lt;/jmje&gt;"
				+ "&lt;/fpdkSfmxGridlb&gt;"
				+ "&lt;/fpdkSfmxGrid&gt;"
				+ "&lt;fpdkYsyskmxGrid&gt;"
				+ "&lt;fpdkYsyskmxGridlb&gt;"
				+ "&lt;wspzzg&gt;"
				+ "3"
				+ "&lt;/wspzzg&gt;"
				+ "&lt;wspzzlDm&gt;"
				+ "3"
				+ "&lt;/wspzzlDm&gt;"
				+ "&lt;sjgsdq&gt;"
				+ "3"
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;skssqz&gt;"
				+ "3"
				+ "&lt;/skssqz&gt;"
				+ "&lt;hyDm&gt;"
				+ "3"
				+ "&lt;/hyDm&gt;"
				+ "&lt;zfrq1&gt;"
				+ "3"
				+ "&lt;/zfrq1&gt;"
				+ "&lt;gldksquuid&gt;"
				+ "3"
				+ "&lt;/gldksquuid&gt;"
				+ "&lt;bckcse&gt;"
				+ "3"
				+ "&lt;/bckcse&gt;"
				+ "&lt;zsxmDm&gt;"
				+ "3"
				+ "&lt;/zsxmDm&gt;"
				+ "&lt;dkfplbDm&gt;"
				+ "3"
				+ "&lt;/dkfplbDm&gt;"
				+ "&lt;dksquuid&gt;"
				+ "3"
				+ "&lt;/dksquuid&gt;"
				+ "&lt;spuuid&gt;"
				+ "3"
				+ "&lt;/spuuid&gt;"
				+ "&lt;sfmxuuid&gt;"
				+ "3"
				+ "&lt;/sfmxuuid&gt;"
				+ "&lt;sksx&gt;"
				+ "3"
				+ "&lt;/sksx&gt;"
				+ "&lt;pmse&gt;"
				+ "3"
				+ "&lt;/pmse&gt;"
				+ "&lt;lrrDm&gt;"
				+ "3"
				+ "&lt;/lrrDm&gt;"
				+ "&lt;zspmDm&gt;"
				+ "3"
				+ "&lt;/zspmDm&gt;"
				+ "&lt;xgrDm&gt;"
				+ "3"
				+ "&lt;/xgrDm&gt;"
				+ "&lt;zfrDm&gt;"
				+ "3"
				+ "&lt;/zfrDm&gt;"
				+ "&lt;ysyskmxuuid&gt;"
				+ "3"
				+ "&lt;/ysyskmxuuid&gt;"
				+ "&lt;skssqq&gt;"
				+ "3"
				+ "&lt;/skssqq&gt;"
				+ "&lt;zfbz1&gt;"
				+ "3"
				+ "&lt;/zfbz1&gt;"
				+ "&lt;wspzhm&gt;"
				+ "3"
				+ "&lt;/wspzhm&gt;"
				+ "&lt;/fpdkYsyskmxGridlb&gt;"
				+ "&lt;/fpdkYsyskmxGrid&gt;"
				+ "&lt;fpnsrRelationVO&gt;"
				+ "&lt;djxh&gt;"
				// 出租方登记序号
				+ escapeNestedXml(jbxxmap.get("czfdjxh"))
				+ "&lt;/djxh&gt;"
				+ "&lt;nsrsbh&gt;"
				// 出租方纳税人识别号
				+ escapeNestedXml(jbxxmap.get("czfnsrsbh"))
				+ "&lt;/nsrsbh&gt;"
				+ "&lt;nsrmc&gt;"
				+ escapeNestedXml(jbxxmap.get("czfnsrmc"))
				+ "&lt;/nsrmc&gt;"
				+ "&lt;zrrbz&gt;"
				+ "&lt;/zrrbz&gt;"
				+ "&lt;dz&gt;"
				+ escapeNestedXml(jbxxmap.get("czfdz"))
				+ "&lt;/dz&gt;"
				+ "&lt;lxdh&gt;"
				+ escapeNestedXml(jbxxmap.get("czflxdh"))
				+ "&lt;/lxdh&gt;"
				+ "&lt;scjydzxzqhszDm&gt;"
				+ escapeNestedXml(jbxxmap.get("czfxzqh"))
				+ "&lt;/scjydzxzqhszDm&gt;"
				+ "&lt;jdxzDm&gt;"
				+ escapeNestedXml(jbxxmap.get("czfssjdxz"))
				+ "&lt;/jdxzDm&gt;"
				+ "&lt;zgswskfjDm&gt;"
				+ escapeNestedXml(jbxxmap.get("czfzgsws"))
				+ "&lt;/zgswskfjDm&gt;"
				+ "&lt;kplxDm&gt;"
				+ "01"
				+ "&lt;/kplxDm&gt;"
				+ "&lt;bsfwtbz&gt;"
				+ "&lt;/bsfwtbz&gt;"
				+ "&lt;jsbz&gt;"
				+ "&lt;/jsbz&gt;"
				+ "&lt;djzclxDm&gt;"
				+ "&lt;/djzclxDm&gt;"
				+ "&lt;yhzh&gt;"
				+ "&lt;/yhzh&gt;"
				+ "&lt;yhyywdmc&gt;"
				+ "&lt;/yhyywdmc&gt;"
				+ "&lt;bz&gt;"
				+ "&lt;/bz&gt;"
				+ "&lt;/fpnsrRelationVO&gt;"
				+ "&lt;fpdkZzsfpVO&gt;"
				+ "&lt;jshj&gt;"
				+ "&lt;/jshj&gt;"
				+ "&lt;sjgsdq&gt;"
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;ghfnsrsbh&gt;"
				+ escapeNestedXml(jbxxmap.get("ccfnsrsbh"))// 承租方纳税人识别号
				+ "&lt;/ghfnsrsbh&gt;"
				+ "&lt;ghfyhzh&gt;"
				+ escapeNestedXml(jbxxmap.get("ccfyhzh"))
				+ "&lt;/ghfyhzh&gt;"
				+ "&lt;xhflxdh&gt;"
				// 出租方联系电话
				+ escapeNestedXml(jbxxmap.get("czflxdh"))
				+ "&lt;/xhflxdh&gt;"
				// 出租方登记序号
				+ "&lt;xhfdjxh&gt;"
				+ escapeNestedXml(jbxxmap.get("czfdjxh"))
				+ "&lt;/xhfdjxh&gt;"
				+ "&lt;xhfkhyhDm&gt;"
				+ "&lt;/xhfkhyhDm&gt;"
				+ "&lt;bz&gt;"
				// 出租方纳税人证件类型
				+ escapeNestedXml(jbxxmap.get("czfsfzjlxdm"))
				+ "&lt;/bz&gt;"
				+ "&lt;ghflxdh&gt;"
				// 承租方联系电话
				+ escapeNestedXml(jbxxmap.get("ccflxdh"))
				+ "&lt;/ghflxdh&gt;"
				+ "&lt;xhfyhyywdmc&gt;"
				+ "&lt;/xhfyhyywdmc&gt;"
				+ "&lt;xhfdz&gt;"
				// 出租方地址
				+ escapeNestedXml(jbxxmap.get("czfdz"))
				+ "&lt;/xhfdz&gt;"
				+ "&lt;lzfpdm&gt;"
				+ "&lt;/lzfpdm&gt;"
				+ "&lt;yjse&gt;"
				+ "&lt;/yjse&gt;"
				+ "&lt;kjhzzzszyfptzdhm&gt;"
				+ "&lt;/kjhzzzszyfptzdhm&gt;"
				+ "&lt;dksquuid&gt;"
				+ "&lt;/dksquuid&gt;"
				+ "&lt;lzfphm&gt;"
				+ "&lt;/lzfphm&gt;"
				+ "&lt;lrrDm&gt;"
				+ "&lt;/lrrDm&gt;"
				+ "&lt;xgrDm&gt;"
				+ "&lt;/xgrDm&gt;"
				+ "&lt;sfdkhzfp&gt;"
				+ "a"
				+ "&lt;/sfdkhzfp&gt;"
				+ "&lt;ghfdz&gt;"
				// 承租方地址
				+ escapeNestedXml(jbxxmap.get("ccfdz"))
				+ "&lt;/ghfdz&gt;"
				+ "&lt;ghfkhyhDm&gt;"// 承租方开户行行别
				+ escapeNestedXml(jbxxmap.get("ccfkhhhbdm"))
				+ "&lt;/ghfkhyhDm&gt;"
				+ "&lt;ghfdjxh&gt;"
				+ "&lt;/ghfdjxh&gt;"
				+ "&lt;zspmDm&gt;"
				+ "&lt;/zspmDm&gt;"
				+ "&lt;xhfyhzh&gt;"
				+ "&lt;/xhfyhzh&gt;"
				+ "&lt;ghfnsrmc&gt;"
				// 承租方纳税人名称
				+ escapeNestedXml(jbxxmap.get("ccfnsrmc"))
				+ "&lt;/ghfnsrmc&gt;"
				+ "&lt;zzsfpuuid&gt;"
				+ "1111111111111111"
				+ "&lt;/zzsfpuuid&gt;"
				+ "&lt;ghfyhyywdmc&gt;"
				// 承租方银行营业网点名称
				+ escapeNestedXml(jbxxmap.get("ccfyhyywdmc"))
				+ "&lt;/ghfyhyywdmc&gt;"
				+ "&lt;sflrhyxx&gt;"
				+ "Y"
				+ "&lt;/sflrhyxx&gt;"
				+ "&lt;/fpdkZzsfpVO&gt;"
				+ "&lt;fpdkZzsfpHlmxGrid&gt;"
				+ goodsListXml
				+ "&lt;/fpdkZzsfpHlmxGrid&gt;"
				+ "&lt;fpdkZzsGhfnsrxxVO&gt;"
				+ "&lt;sjgsdq&gt;"
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;ghfyhzh&gt;"
				+ escapeNestedXml(jbxxmap.get("ccfyhzh"))
				+ "&lt;/ghfyhzh&gt;"
				+ "&lt;ghfnsrsbh&gt;"
				+ escapeNestedXml(jbxxmap.get("ccfnsrsbh"))// 承租方纳税人识别号
				+ "&lt;/ghfnsrsbh&gt;"
				+ "&lt;ghflxdh&gt;"// 承租方联系电话
				+ escapeNestedXml(jbxxmap.get("ccflxdh"))
				+ "&lt;/ghflxdh&gt;"
				+ "&lt;lrrDm&gt;"
				+ escapeNestedXml(operatorCode)
				+ "&lt;/lrrDm&gt;"
				+ "&lt;xgrDm&gt;"
				+ "&lt;/xgrDm&gt;"
				+ "&lt;ghfkhyhDm&gt;"// 承租方开户行行别
				+ escapeNestedXml(jbxxmap.get("ccfkhhhbdm"))
				+ "&lt;/ghfkhyhDm&gt;"
				+ "&lt;ghfdz&gt;"
				// 承租方地址
				+ escapeNestedXml(jbxxmap.get("ccfdz"))
				+ "&lt;/ghfdz&gt;"
				+ "&lt;uuid&gt;"
				+ "&lt;/uuid&gt;"
				+ "&lt;ghfnsrmc&gt;"// 承租方纳税人名称
				+ escapeNestedXml(jbxxmap.get("ccfnsrmc"))
				+ "&lt;/ghfnsrmc&gt;"
				+ "&lt;ghfyhyywdmc&gt;"// 承租方银行营业网点名称
				+ escapeNestedXml(jbxxmap.get("ccfyhyywdmc"))
				+ "&lt;/ghfyhyywdmc&gt;"
				+ "&lt;/fpdkZzsGhfnsrxxVO&gt;"
				+ "&lt;fpdkHwyszzsfpysxxVO&gt;"
				+ "&lt;sjgsdq&gt;"
				+ "3"
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;jshj&gt;"
				+ "3"
				+ "&lt;/jshj&gt;"
				+ "&lt;cbdw&gt;"
				+ "3"
				+ "&lt;/cbdw&gt;"
				+ "&lt;ddd&gt;"
				+ "3"
				+ "&lt;/ddd&gt;"
				+ "&lt;hwysfpuuid&gt;"
				+ "3"
				+ "&lt;/hwysfpuuid&gt;"
				+ "&lt;bz&gt;"
				+ "3"
				+ "&lt;/bz&gt;"
				+ "&lt;jyd&gt;"
				+ "3"
				+ "&lt;/jyd&gt;"
				+ "&lt;lrrDm&gt;"
				+ "3"
				+ "&lt;/lrrDm&gt;"
				+ "&lt;jehj&gt;"
				+ "3"
				+ "&lt;/jehj&gt;"
				+ "&lt;hwysfpysxxuuid&gt;"
				+ "3"
				+ "&lt;/hwysfpysxxuuid&gt;"
				+ "&lt;yshwxx&gt;"
				+ "3"
				+ "&lt;/yshwxx&gt;"
				+ "&lt;xgrDm&gt;"
				+ "3"
				+ "&lt;/xgrDm&gt;"
				+ "&lt;qyd&gt;"
				+ "3"
				+ "&lt;/qyd&gt;"
				+ "&lt;ccdwhj&gt;"
				+ "3"
				+ "&lt;/ccdwhj&gt;"
				+ "&lt;fhrnsrsbh&gt;"
				+ "3"
				+ "&lt;/fhrnsrsbh&gt;"
				+ "&lt;fhrmc&gt;"
				+ "3"
				+ "&lt;/fhrmc&gt;"
				+ "&lt;shrnsrsbh&gt;"
				+ "3"
				+ "&lt;/shrnsrsbh&gt;"
				+ "&lt;shrmc&gt;"
				+ "3"
				+ "&lt;/shrmc&gt;"
				+ "&lt;/fpdkHwyszzsfpysxxVO&gt;"
				+ "&lt;fpdkHwyszzsfpclmxGrid&gt;"
				+ "&lt;fpdkHwyszzsfpclmxGridlb&gt;"
				+ "&lt;sjgsdq&gt;"
				+ "3"
				+ "&lt;/sjgsdq&gt;"
				+ "&lt;cllxDm&gt;"
				+ "3"
				+ "&lt;/cllxDm&gt;"
				+ "&lt;dksqclmxuuid&gt;"
				+ "3"
				+ "&lt;/dksqclmxuuid&gt;"
				+ "&lt;clpzhm&gt;"
				+ "3"
				+ "&lt;/clpzhm&gt;"
				+ "&lt;cldw&gt;"
				+ "3"
				+ "&lt;/cldw&gt;"
				+ "&lt;hwysfpuuid&gt;"
				+ "3"
				+ "&lt;/hwysfpuuid&gt;"
				+ "&lt;lrrDm&gt;"
				+ "3"
				+ "&lt;/lrrDm&gt;"
				+ "&lt;xgrDm&gt;"
				+ "3"
				+ "&lt;/xgrDm&gt;"
				+ "&lt;/fpdkHwyszzsfpclmxGridlb&gt;"
				+ "&lt;/fpdkHwyszzsfpclmxGrid&gt;"
				+ "&lt;/fpzzszyfpdksbdVO&gt;"
				+ "&lt;/taxML&gt;</request></DzswjYtdQtxxVO>";

		// Set content
		Map<String, Object> map = new HashMap<String, Object>();
		// The three XML parts are simply concatenated in order; the server receives them as one
		// string under "s".
		map.put("s", xml + gridFlzlXxXml + qtxxXml);
		// The transaction id selects the save operation on the remote side; D6666 is the service
		// code also used by loadYtdDetail.
		map.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");

		// The progress dialog is dismissed in both the success and error callbacks.
		AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
		// Do submit
		RemoteServiceInvoker.invoke("D6666", map,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object resultOk) {
						AnimDialogHelper.dismiss();
						// The result is round-tripped through JSON to get a plain map, and
						// dzswjYtdSxVO is then converted to DzswjYtdSxxxlb for the query page.
						Map<String, Object> resultMap = JSONUtils
								.jsonToMap(JSONUtils.toJson((Map) resultOk));
						Map<String, Object> dzswjYtdSxVO = (Map<String, Object>) resultMap
								.get("dzswjYtdSxVO");
						DzswjYtdSxxxlb ytd = JSONUtils.fromJson(
								JSONUtils.toJson(dzswjYtdSxVO),
								DzswjYtdSxxxlb.class);
						// Go to YTDHZCX page
						Bundle bundle = new Bundle();
						bundle.putSerializable("ytdobj", ytd);
						bundle.putBoolean("isFromYtdSave", true);
						// Opens the query page marked with isFromYtdSave; the two false arguments
						// are passed to BaseFragment.nextFragment as given.
						nextFragment(new YtdhzcxFragment(), bundle, false, false);
						// From here on the submit button only shows the already-submitted message.
						submitted = true;
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
												String errorMessage) {
						AnimDialogHelper.dismiss();
						// After dismissing the progress dialog, error display is left to
						// ServiceResponseHandler; submitted stays false so the user can try again.
						super.onError(error, errorMessage);
					}

				});

	}

	/**
	 * Asynchronous; a response that never arrives leaves serverTime null, which blocks submission.
	 */
	private void fetchServerTime() {
		DateUtils.getServerTime(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String time) {
				serverTime = time;
			}
		});
	}

	/**
	 * 加载已保存的申请表
	 */
	private void loadYtdDetail() {
		// Requests the saved record by currentSxid and copies its values into the agent fields,
		// jbxxmap and a new goods list.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("s", "<sxid>" + escapeXml(currentSxid) + "</sxid>");
		parameters.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
		AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
		RemoteServiceInvoker.invoke("D6666", parameters,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object o) {
						AnimDialogHelper.dismiss();
						Map<String, Object> map = JSONUtils
								.jsonToMap(JSONUtils.toJson((Map) o));
						// The inner data is reached through DzswjYtdQtxxVO, then response, then
						// fpzzszyfpdksbdVO; any missing level throws a NullPointerException in
						// this callback.
						Map<String, Object> fpdkSqVO = (Map<String, Object>) map
								.get("fpdkSqVO");
						Map<String, Object> dzswjYtdSxVO = (Map<String, Object>) map
								.get("dzswjYtdSxVO");
						Map<String, Object> map2 = (Map<String, Object>) map
								.get("DzswjYtdQtxxVO");
						Map<String, Object> map3 = (Map<String, Object>) map2
								.get("response");
						Map<String, Object> map4 = (Map<String, Object>) map3
								.get("fpzzszyfpdksbdVO");
						Map<String, Object> nsrSqVO = (Map<String, Object>) map4
								.get("fpdkSqVO");
						Map<String, Object> nsrZzsfpVO = (Map<String, Object>) map4
								.get("fpdkZzsfpVO");
						Map<String, Object> lwhwxx = (Map<String, Object>) map4
								.get("fpdkZzsfpHlmxGrid");
						Map<String, Object> nsrRelation = (Map<String, Object>) map4
								.get("fpnsrRelationVO");
						List<Map<String, Object>> goodsList = JSONUtils.getList(
								lwhwxx, "fpdkZzsfpHlmxGridlb");

						etSfzhm.setText(trimNull((String) dzswjYtdSxVO.get("dlrsfzjhm")));
						etXm.setText(trimNull((String) dzswjYtdSxVO.get("dlrxm")));

						// The office code is stored right away, while its display name arrives
						// later from the swjg code table.
						acceptTaxOfficeCode = trimNull((String) nsrSqVO.get("slswjgDm"));
						YtdUtils.lookupCodeName(mActivity, "dm_gy_swjg", acceptTaxOfficeCode,
								"swjg_dm", new YtdUtils.newlistener() {
									@Override
									public void onResult(Map<String, Object> swjgdmmap) {
										tvSlswjg.setText((String) swjgdmmap.get("nr"));
									}
								});
						// 出租方纳税人信息
						jbxxmap.put("czfsfzjlxdm", trimNull((String) nsrZzsfpVO.get("bz")));
						// The ID type name is resolved from idTypeCodes as it stands when this
						// response arrives, so it depends on the ID-type dictionary having loaded
						// first.
						jbxxmap.put("czfsfzjlx", YtdUtils.getNameByCode(
								trimNull((String) nsrZzsfpVO.get("bz")), idTypeCodes));
						jbxxmap.put("czfnsrmc",
								trimNull((String) nsrRelation.get("nsrmc")));
						jbxxmap.put("czfnsrsbh",
								trimNull((String) nsrRelation.get("nsrsbh")));
						jbxxmap.put("czfdz",
								trimNull((String) nsrZzsfpVO.get("xhfdz")));
						jbxxmap.put("czflxdh",
								trimNull((String) nsrZzsfpVO.get("xhflxdh")));
						// 租赁月份
						jbxxmap.put("zlyfq",
								trimNull((String) nsrSqVO.get("qxq")).replace(
										"-", "/"));
						// Saved lease months use dashes; they are turned back into slashes to
						// match the format the form works with.
						jbxxmap.put("zlyfz",
								trimNull((String) nsrSqVO.get("qxz")).replace(
										"-", "/"));
						// 行政区划信息
						jbxxmap.put("czfxzqh",
								trimNull((String) nsrSqVO.get("xzqhszDm")));
						// The region, street and bank codes are stored directly, while their
						// display names are filled in by separate asynchronous lookups that may
						// finish after this method returns.
						YtdUtils.lookupCodeName(mActivity, "dm_gy_xzqh",
								trimNull((String) nsrSqVO.get("xzqhszDm")),
								"xzqhsz_dm", new YtdUtils.newlistener() {
									@Override
									public void onResult(
											Map<String, Object> xzqhszDmmap) {
										jbxxmap.put("czfxzqhmc",
												(String) xzqhszDmmap.get("nr"));
									}
								});
						jbxxmap.put("czfssjdxz",
								trimNull((String) nsrSqVO.get("jdxzDm")));
						YtdUtils.lookupCodeName(mActivity, "dm_gy_jdxz",
								trimNull((String) nsrSqVO.get("jdxzDm")),
								"jdxz_dm", new YtdUtils.newlistener() {

									@Override
									public void onResult(Map<String, Object> jdxzDmmap) {
										jbxxmap.put("czfssjdxzmc",
												(String) jdxzDmmap.get("nr"));
									}
								});
						// 承租方纳税人信息
						jbxxmap.put("ccfnsrsbh",
								trimNull((String) nsrZzsfpVO.get("ghfnsrsbh")));
						jbxxmap.put("ccfnsrmc",
								trimNull((String) nsrZzsfpVO.get("ghfnsrmc")));
						jbxxmap.put("ccflxdh",
								trimNull((String) nsrZzsfpVO.get("ghflxdh")));
						jbxxmap.put("ccfdz",
								trimNull((String) nsrZzsfpVO.get("ghfdz")));
						jbxxmap.put("ccfyhzh",
								trimNull((String) nsrZzsfpVO.get("ghfyhzh")));
						jbxxmap.put("ccfyhyywdmc",
								trimNull((String) nsrZzsfpVO.get("ghfyhyywdmc")));
						jbxxmap.put("ccfkhhhbdm",
								trimNull((String) nsrZzsfpVO.get("ghfkhyhDm")));

						YtdUtils.lookupCodeName(mActivity, "dm_gy_yhhb",
								trimNull((String) nsrZzsfpVO.get("ghfkhyhDm")),
								"yhhb_dm", new YtdUtils.newlistener() {
									@Override
									public void onResult(Map<String, Object> yhhbdmmap) {
										jbxxmap.put("ccfkhhhb",
												(String) yhhbdmmap.get("nr"));
									}
								});
						// 劳务或货物信息
						LwhwxxFragment.lwhwxx = new ArrayList<Zzs_lwhwxxsj>();
						// Each row starts from a constructor-filled object and the setters then
						// overwrite its fields; the amount is taken raw from xse without trimNull,
						// so a missing xse leaves it null.
						for (int i = 0; i < goodsList.size(); i++) {
							Zzs_lwhwxxsj infoGoods = new Zzs_lwhwxxsj("", "", "1",
									"", "", "", "", "", "");
							infoGoods.setHwlwmc(trimNull((String) goodsList.get(i).get(
									"hwlwmc")));
							infoGoods.setGgxh(trimNull((String) goodsList.get(i).get(
									"ggxh")));
							infoGoods.setHlsl(trimNull((String) goodsList.get(i).get(
									"hlsl")));
							infoGoods.setHldj(trimNull((String) goodsList.get(i).get(
									"dj")));
							infoGoods.setXse(trimNull((String) goodsList.get(i).get(
									"xse")));
							infoGoods.setKce(trimNull((String) goodsList.get(i).get(
									"kce")));
							infoGoods.setAmount((String) goodsList.get(i).get("xse"));
							String be = (String) goodsList.get(i).get("jsxj");
							infoGoods.setJsxj(be);
							LwhwxxFragment.lwhwxx.add(infoGoods);

						}
						// Marks the goods list as loaded from a saved record for LwhwxxFragment,
						// after initTitle had set it to 1.
						LwhwxxFragment.fromType = 2;
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
												String errorMessage) {
						AnimDialogHelper.dismiss();
						super.onError(error, errorMessage);
					}
				});
	}

	/**
	 * The ampersand is replaced first; otherwise the "&" of the "&lt;" and "&gt;" produced by the
	 * later replaces would be escaped again. A null value goes through String.valueOf and is
	 * written as the text "null". Quotes are not escaped, so this only suits element text.
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * The inner request document is embedded as escaped text inside the outer request element, so
	 * each value is escaped twice. For example, "a<b" becomes "a&amp;lt;b", the outer parser reads
	 * that as "a&lt;b", and the inner document then yields "a<b".
	 */
	private static String escapeNestedXml(Object value) {
		return escapeXml(escapeXml(value));
	}

	/**
	 * Besides null, the literal strings "null" and "true" are treated as empty, so a boolean-like
	 * value in a text field is blanked rather than shown.
	 */
	private String trimNull(String value) {
		if (value == null || value.equals("null") || value.equals("true")) {
			return "";
		}
		return value;
	}

}
