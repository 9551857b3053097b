/*
 * Drives the main page of a pre-filled form for recording a housing transaction. It holds the
 * handling tax office, the agent's ID number, name and phone, and three section status labels. On
 * creation it reads the taxpayer identity from GlobalVar, in one of two branches: individual or
 * organisation. It then either fills agent defaults or, when the host activity carries an sxid,
 * fetches the saved form and copies its nested sections into the activity's bdcjbxxMap, fwjyxxMap
 * and mfxxList. Those three collections are what submission later reads back. On submit it
 * validates the fields and status labels, then posts an XML payload whose inner request is an
 * escaped taxML document, and on success opens a result fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.ClfytdhzcxFragment;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are bound by xUtils annotations, so none of the fields below may be used before
 * ViewUtils.inject runs in createViewImpl.
 */
public class ZlfjyxxcjYtdFragment extends BaseFragment {
	/**
	 * Text shows the office name; the tag holds the office code, and the tag is what saveYtd sends
	 * as zgswjDm.
	 */
	@ViewInject(R.id.tv_ywblswjg)
	private TextView swjgView;

	@ViewInject(R.id.et_jbrsfzhm)
	private EditText jbrSfzhmEdit;

	@ViewInject(R.id.et_jbrxm)
	private EditText jbrNameEdit;

	@ViewInject(R.id.et_jbrsjhm)
	private EditText jbrPhoneEdit;

	/**
	 * Wraps the phone field; hidden unless isIncrementalMode is true.
	 */
	@ViewInject(R.id.ll_jbrlxdh)
	private View jbrPhoneLayout;

	/**
	 * The text of these three labels doubles as completion state: validateAndSubmit compares each
	 * with "未完成".
	 */
	@ViewInject(R.id.tv_bdcjbxx_wc)
	private TextView bdcjbxxStatusView;
	
	@ViewInject(R.id.tv_fwjyxx_wc)
	private TextView fwjyxxStatusView;
	
	@ViewInject(R.id.tv_mfxx_wc)
	private TextView mfxxStatusView;
	
	/**
	 * Set only in the organisation branch of createViewImpl; stays null for an individual.
	 */
	private Nsrdjxx nsrdjxx;
	/** 自然人的信息 */
	private User user;
	/** 经办人信息 */
	private Map<String, Object> jbrMap;
	/**
	 * Filled once per view creation and used as lrrq/yshsj for a new form or xgrq for an edit.
	 */
	private String today;
	/**
	 * Registration number sent as djxh in the save request.
	 */
	private String djxh;
	/**
	 * For an organisation this comes from the agent map's "jbrmc", not from nsrdjxx.
	 */
	private String nsrmc;

	/**
	 * Same object as mActivity, cast so the shared maps, list and sxid can be reached.
	 */
	private ZlfjyxxcjYtdActivity activity;
	/**
	 * Raw result of the load-by-sxid call; null until that call succeeds.
	 */
	private Map<String, Object> ytdResponse;
	/**
	 * 事项id
	 */
	private String sxid = "";
	/**
	 * 主管税务分局
	 */
	private String zgswskfjDm = "";
	/**
	 * 主管税务机关（税务所）
	 */
	private String zgswjDm = "";
	/**
	 * Office name shown as the default in fillDefaultAgentInfo; stays empty for an individual.
	 */
	private String zgswjmc = "";
	/**
	 * 纳税人识别号
	 */
	private String nsrsbh = "";

	/**
	 * Builds the view, picks the title, loads identity, then branches on the activity's sxid into
	 * the new-form or edit path.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_zlfjyxxcj_ytd,
				null);
		// Must run before any bound view is touched below.
		ViewUtils.inject(this, contentView);
		mActivity.getIntent().getExtras();
		// The host must be a ZlfjyxxcjYtdActivity or this cast throws ClassCastException.
		activity = (ZlfjyxxcjYtdActivity) mActivity;
		// Equal to the "dicttable" setting gives 增量房, a different value gives 新房, and null also
		// gives 增量房 even though isIncrementalMode then returns false and hides the phone row.
		String jbrlxdh = GlobalVar.getInstance().getXtcs().getJBRLXDH();
		if (jbrlxdh != null) {
			if (!jbrlxdh.equals(AppSettings.getValue("dicttable")))
				setTitle("新房交易信息采集");
			else
				setTitle("增量房交易信息采集");
		} else {
			setTitle("增量房交易信息采集");
		}
		if (!isIncrementalMode()) {
			jbrPhoneLayout.setVisibility(View.GONE);
		}
		// Individuals take identity from getUser_2 and leave zgswskfjDm, zgswjDm and zgswjmc as
		// empty strings.
		if (GlobalVar.isZrr()) {
			user = GlobalVar.getInstance().getUser_2();
			djxh = user.getDjxh();
			nsrmc = user.getNsrmc();
			nsrsbh = user.getNsrsbh();
		} else {
			// Organisations take identity from nsrdjxx plus the global agent map, which must both
			// be non-null here.
			nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
			jbrMap = GlobalVar.getInstance().jbrMap;
			djxh = nsrdjxx.getDjxh();
			nsrmc = (String) jbrMap.get("jbrmc");
			zgswskfjDm = nsrdjxx.getZgswskfjDm();
			zgswjDm = nsrdjxx.getZgswjDm();
			zgswjmc = nsrdjxx.getZgswjmc();
			nsrsbh = nsrdjxx.getNsrsbh();
		}
		today = DateUtils.getCurrentDate();
		// An empty sxid means a new form with defaults; otherwise the saved form is fetched and
		// shown for editing.
		if (TextUtils.isEmpty(activity.sxid)) {
			fillDefaultAgentInfo();
		} else {
			loadYtdBySxid(activity.sxid);
		}

		return contentView;
	}

	/**
	 * 查询 sxid
	 * 
	 * @param sxid
	 */
	private void loadYtdBySxid(String sxid) {
		// Stored so saveYtd can tell an edit (czlx 02, sxid sent) from a new form (czlx 01).
		this.sxid = sxid;
		// The progress dialog is dismissed in onError or in onSuccess.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();
		String xml = "<sxid>" + sxid + "</sxid>";
		params.put("s", xml);
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
		// Service "D6666" is the same entry used by saveYtd; the tranId chooses the lookup
		// operation.
		RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(
				mActivity) {
			@Override
			public void onSuccess(Object obj) {
				AnimDialogHelper.dismiss();
				Map<String, Object> data = (Map<String, Object>) obj;
				// Kept in the field because fillFormFromResponse reads it rather than taking a
				// parameter.
				ytdResponse = data;
				XmlUtils.mapToXml(ytdResponse);
				fillFormFromResponse();
			}

			@Override
			public void onError(RemoteServiceInvokeError error, String title) {
				AnimDialogHelper.dismiss();
				super.onError(error, title);
			}
		});

	}

	Map<String, Object> ytdSxVO;

	/**
	 * 填入上次预填单保存的信息
	 */
	private void fillFormFromResponse() {
		// A null or empty response leaves the form and status labels untouched and skips the
		// office-name lookup.
		if (ytdResponse == null || ytdResponse.size() < 1) {
			return;
		}
		// Also kept in a field so saveYtd can resend its sxblztDm, lcslid and sjgsdq values when
		// editing.
		ytdSxVO = (Map<String, Object>) ytdResponse.get("dzswjYtdSxVO");
		// 业务办理税务机关
		swjgView.setTag(PbUtils.getString(ytdSxVO, "zgswjDm"));
		// 申请人身份证号
		jbrSfzhmEdit.setText(PbUtils.getString(ytdSxVO, "dlrsfzjhm"));
		// 申请人姓名
		jbrNameEdit.setText(PbUtils.getString(ytdSxVO, "dlrxm"));
		// 电话
		jbrPhoneEdit.setText(PbUtils.getString(ytdSxVO, "lxdh"));

		// Walks DzswjYtdQtxxVO → response → fcjycjbdywbw → fcjycjbd with unchecked casts, so every
		// level must be present or a NullPointerException follows.
		Map<String, Object> DzswjYtdQtxxVO = (Map<String, Object>) ytdResponse
				.get("DzswjYtdQtxxVO");
		Map<String, Object> response = (Map<String, Object>) DzswjYtdQtxxVO
				.get("response");
		Map<String, Object> fcjycjbdywbw = (Map<String, Object>) response
				.get("fcjycjbdywbw");
		Map<String, Object> fcjycjbd = (Map<String, Object>) fcjycjbdywbw
				.get("fcjycjbd");
		// 房产基本信息
		Map<String, Object> fcjbxx = (Map<String, Object>) fcjycjbd
				.get("zlfxsxxForm");
		// These key names match what getSaveQtxxVoRequest writes, so a form saved by this page
		// reads back along the same path.
		Map<String, Object> fyjyxxGrid = (Map<String, Object>) fcjycjbd
				.get("fyjyxxGrid");
		// 房产交易信息
		Map<String, Object> fyjyxxGridlb = (Map<String, Object>) fyjyxxGrid
				.get("fyjyxxGridlb");
		// 房产基本信息
		Map<String, Object> fcjbxx2 = (Map<String, Object>) fyjyxxGridlb
				.get("SBCxsFyjbxxVO");
		// 交易信息
		Map<String, Object> fyjyInfo = (Map<String, Object>) fyjyxxGridlb
				.get("SBCxsFcjycjxxVO");

		// 纳税人信息速览
		List<Map<String, Object>> zrfnsrxxGrid = JSONUtils
				.getList(
						(Map<String, Object>) fyjyxxGridlb
								.get("csfnsrxxGrid"), "csfnsrxxGridlb");
		/**
		 * 以上获取的信息需要赋值到activity中
		 */

		/**
		 * 不动产基本信息
		 */
		activity.bdcjbxxMap.put("xzqh_dm", PbUtils.getString(fcjbxx, "xzqhszDm"));
		// 街道乡镇
		activity.bdcjbxxMap.put("jdxzDm", PbUtils.getString(fcjbxx, "jdxzDm"));
		// Server keys are renamed into the activity's own keys, e.g. "xzqhszDm" becomes "xzqh_dm";
		// getSaveQtxxVoRequest maps them back.
		activity.bdcjbxxMap.put("fwsdswjgDm", PbUtils.getString(fcjbxx, "fwsdswjgDm"));

		// 开发企业归集名称
		activity.bdcjbxxMap.put("kfqymc", PbUtils.getString(fcjbxx, "nsrmc"));
		/**
		 * 房屋交易信息
		 */
		activity.fwjyxxMap.put("qszyfs_dm", PbUtils.getString(fyjyInfo, "qsqszylbDm"));
		// 产权占有权单证_代码
		activity.fwjyxxMap.put("qszydxlx_dm", PbUtils.getString(fyjyInfo, "qsqszydxDm"));
		// 产权占有应用_代码
		activity.fwjyxxMap.put("qszyyt_dm", PbUtils.getString(fyjyInfo, "qsqszyytDm"));
		// 合同签定日期
		activity.fwjyxxMap.put("htqdrq",PbUtils.getString(fyjyInfo, "htqdsj"));// 合同签定日期
		// The saved "dqyskje" becomes "jyjg"; on save "jyjg" is written to dqyskje, jyjg and htje
		// alike.
		activity.fwjyxxMap.put("jyjg",PbUtils.getString(fyjyInfo, "dqyskje"));// 交易价格

		/**
		 * 房屋基本信息
		 */
		activity.fwjyxxMap.put("lc",PbUtils.getString(fcjbxx2, "lc2"));
		// "lc2" from the server was stored above as "lc"; the rest keep matching or short keys.
		activity.fwjyxxMap.put("fwzh",PbUtils.getString(fcjbxx2, "fwzh"));
		activity.fwjyxxMap.put("fjh",PbUtils.getString(fcjbxx2, "fjh"));
		activity.fwjyxxMap.put("jg_dm",PbUtils.getString(fcjbxx2, "jzjglxDm"));// 建筑结构
		activity.fwjyxxMap.put("cxDm",PbUtils.getString(fcjbxx2, "cxDm"));
		activity.fwjyxxMap.put("fwdz",PbUtils.getString(fcjbxx2, "tdfwdz"));
		activity.fwjyxxMap.put("dy",PbUtils.getString(fcjbxx2, "dyh"));
		// Saved as "jzmj" because getSaveQtxxVoRequest divides the price by it to get the unit
		// price.
		activity.fwjyxxMap.put("jzmj",PbUtils.getString(fcjbxx2, "mj"));// 建筑面积
		/**
		 * 买方信息 mfxxList
		 */
		for (Map<String, Object> item : zrfnsrxxGrid) {
			// Each buyer row is rebuilt with the keys the buyer section uses, e.g. "sfzjhm" →
			// "zjhm" and "nsrmc" → "xm".
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dz", PbUtils.getString(item, "dz"));// 地址
			map.put("mfnsrsbh", PbUtils.getString(item, "nsrsbh"));// 纳税人识别号
			map.put("lxdh", PbUtils.getString(item, "lxdh"));// 联系电话
			map.put("zjhm", PbUtils.getString(item, "sfzjhm"));// 证件号码
			map.put("gjDm", PbUtils.getString(item, "gjDm"));// 国籍_代码
			map.put("djxh", PbUtils.getString(item, "djxh"));// 登记序号
			map.put("xm", PbUtils.getString(item, "nsrmc"));// 纳税人名称
			map.put("fwtcDm", PbUtils.getString(item, "fwtcDm"));// 房屋套次
			map.put("szfe2", PbUtils.getString(item, "szfe2"));// 所占份额
			map.put("zjlx_dm", PbUtils.getString(item, "sfzjzlDm"));// 证件类型_代码
			// Rows are appended to whatever mfxxList already holds; the list is not cleared here.
			activity.mfxxList.add(map);
		}
		// The office name is resolved only after the code was put on the tag above, and all three
		// sections are then marked complete.
		loadSwjgName();
	}

	/**
	 * 加载税务机关名称
	 */
	private void loadSwjgName() {
		// The tag is the office code set by fillFormFromResponse.
		String tag = (String) swjgView.getTag();
		// Looks up the name for the code in the "dm_gy_swjg" code table by its "swjg_dm" column.
		DMUtils.getNameByCode(mActivity, "dm_gy_swjg", "swjg_dm", tag,
				new CallbackWithObjectHandler() {
					@Override
					public void onResult(Object obj) {
						AnimDialogHelper.dismiss();
						System.out.print(obj);
						swjgView.setText((String) obj);
						// A loaded form already carries every section, so all three labels are
						// switched to done at once.
						markStatusCompleted();
					}
				});

	}

	/**
	 * Sets all three labels to "已完成" in colour T5, the same text refreshCompletedStatus sets one
	 * at a time.
	 */
	private void markStatusCompleted() {
		bdcjbxxStatusView.setText("已完成");
		bdcjbxxStatusView.setTextColor(mActivity.getResources().getColor(
				R.color.T5));
		fwjyxxStatusView.setText("已完成");
		fwjyxxStatusView.setTextColor(mActivity.getResources().getColor(
				R.color.T5));
		mfxxStatusView.setText("已完成");
		mfxxStatusView.setTextColor(mActivity.getResources().getColor(
				R.color.T5));
	}

	/**
	 *
	 * @return 是否为增量房交易信息采集模式
	 */
	private boolean isIncrementalMode() {
		// True only when the setting is non-null and equals the "dicttable" value.
		String jbrlxdh = GlobalVar.getInstance().getXtcs().getJBRLXDH();
		if (jbrlxdh != null) {
			if (jbrlxdh.equals(AppSettings.getValue("dicttable"))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 填入经办人信息，税务机关默认使用主管税务机关
	 */
	private void fillDefaultAgentInfo() {
		// Individuals use their own ID, name and phone; organisations use the agent map's entries.
		if (GlobalVar.isZrr()) {
			jbrSfzhmEdit.setText(user.getZjhm());
			jbrNameEdit.setText(user.getNsrmc());
			jbrPhoneEdit.setText(user.getLxdh());
		} else {
			swjgView.setText(nsrdjxx.getZgswjmc());
			jbrSfzhmEdit.setText(PbUtils.getString(jbrMap, "jbrsfzjhm"));
			jbrNameEdit.setText(PbUtils.getString(jbrMap, "jbrmc"));
			jbrPhoneEdit.setText(PbUtils.getString(jbrMap, "lxdh"));
		}
		// These two lines override the office text set above; for an individual both values are
		// empty strings, so the office must then be picked from the dialog before validation
		// passes.
		swjgView.setTag(zgswjDm);
		swjgView.setText(zgswjmc);
	}

	/**
	 * The status labels open their section editors, submit validates, and the office label opens
	 * the picker.
	 */
	@OnClick({ R.id.tv_bdcjbxx_wc, R.id.tv_fwjyxx_wc, R.id.tv_mfxx_wc,
			R.id.tv_submit, R.id.tv_ywblswjg })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bdcjbxx_wc:
			ZlfjyxxcjYtdBdcjbxxFragment bdcjbxxFragment = new ZlfjyxxcjYtdBdcjbxxFragment();
			nextFragment(bdcjbxxFragment);
			break;
		case R.id.tv_fwjyxx_wc:
			ZlfjyxxcjYtdFwjyxxFragment fwjyxxFragment = new ZlfjyxxcjYtdFwjyxxFragment();
			nextFragment(fwjyxxFragment);
			break;
		case R.id.tv_mfxx_wc:
			ZlfjyxxcjYtdMfxxFragment mfxxFragment = new ZlfjyxxcjYtdMfxxFragment();
			nextFragment(mfxxFragment);
			break;
		case R.id.tv_submit:
			validateAndSubmit();
			break;
		case R.id.tv_ywblswjg:
			// Opened with an empty list and mode 1; the callback replaces both the shown name and
			// the code in the tag.
			SlswjgDiolog dialog = new SlswjgDiolog(mActivity,
					new ArrayList<>(),
					new SlswjgDiolog.OngetSwjgListener() {
						@Override
						public void onGetSwjg(String swjgmc, String swjg) {
							swjgView.setText(swjgmc);
							swjgView.setTag(swjg);
						}
					}, 1);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Index 0 is property info, 1 transaction info, 2 buyer info; any other index changes nothing.
	 */
	public void refreshCompletedStatus(int index) {
		switch (index) {
		case 0:
			bdcjbxxStatusView.setText("已完成");
			bdcjbxxStatusView.setTextColor(mActivity.getResources().getColor(
					R.color.T5));
			break;
		case 1:
			fwjyxxStatusView.setText("已完成");
			fwjyxxStatusView.setTextColor(mActivity.getResources().getColor(
					R.color.T5));
			break;
		case 2:
			mfxxStatusView.setText("已完成");
			mfxxStatusView.setTextColor(mActivity.getResources().getColor(
					R.color.T5));
			break;
		default:
			break;
		}
	}

	/**
	 * Collects every problem before showing any, so the user sees all of them in one dialog.
	 */
	private void validateAndSubmit() {
		List<String> messages = new ArrayList<String>();
		if (TextUtils.isEmpty(swjgView.getText().toString())) {
			messages.add("业务办理税务机关未选择");
		}
		// The ID number must pass Validator.isValidIdNumber, not just be non-empty.
		if (!Validator.isValidIdNumber(jbrSfzhmEdit.getText().toString())) {
			messages.add("经办人身份证号码未填写正确");
		}
		if (TextUtils.isEmpty(jbrNameEdit.getText().toString())) {
			messages.add("经办人姓名未填写");
		}
		// The phone is required only in incremental mode, matching when its row is visible.
		if (TextUtils.isEmpty(jbrPhoneEdit.getText().toString())
				&& isIncrementalMode()) {
			messages.add("经办人手机号码未填写");
		}
		String bdcjbxxStatus=bdcjbxxStatusView.getText().toString();
		// Only the exact text "未完成" blocks; any other label text counts as done.
		if (bdcjbxxStatus.equals("未完成")) {
			messages.add("请审核\"不动产基本信息\"");
		}
		String fwjyxxStatus=fwjyxxStatusView.getText().toString();
		if (fwjyxxStatus.equals("未完成")) {
			messages.add("请审核\"房屋交易信息\"");
		}
		String mfxxStatus=mfxxStatusView.getText().toString();
		if (mfxxStatus.equals("未完成")) {
			messages.add("请审核\"买方信息\"");
		}
		if (messages.size() > 0) {
			StringBuilder b = new StringBuilder();
			b.append("提示:");
			// Numbering starts at 1: two problems give "提示:\n1、…\n2、…".
			for (int i = 1; i < messages.size() + 1; i++) {
				b.append("\n" + i + "、" + messages.get(i - 1));
			}
			AnimDialogHelper.alertConfirmMessage(mActivity, b.toString());
		} else {
			// Saving happens only when no message was collected.
			saveYtd();
		}
	}

	/**
	 * 保存预填单
	 */
	private void saveYtd() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		// An empty sxid gives a new form with lrrq and yshsj set to today, blank xgrq and czlx
		// "01"; otherwise xgrq is today, those dates are blank and czlx is "02". ytdSxVO is null
		// for a new form, so sxblztDm, lcslid and sjgsdq go out empty. Typed text is passed
		// through htmlEncode, while the office code comes from swjgView's tag. The nested request
		// is the escaped document from getSaveQtxxVoRequest.
		StringBuilder param = new StringBuilder();
		// 新增时传的param
		param.append("<DzswjYtdSxVO>").append("<xgrq>").append(sxid.isEmpty()?"":today).append("</xgrq>")
				.append("<lrrDm>").append(PbUtils.getUserCode()).append("</lrrDm>").append("<yshryDm>")
				.append("</yshryDm>").append("<dzbzdszlDm>").append("BDA0610304").append("</dzbzdszlDm>")
				.append("<xtbm>").append("DZSWJAPP").append("</xtbm>").append("<ywyDm>")
				.append("A03").append("</ywyDm>").append("<lrrq>").append(sxid.isEmpty()?today:"")
				.append("</lrrq>").append("<yshsj>").append(sxid.isEmpty()?today:"").append("</yshsj>")
				.append("<djxh>").append(djxh).append("</djxh>").append("<sxblztDm>")
				.append(ytdSxVO==null?"":ytdSxVO.get("sxblztDm")).append("</sxblztDm>").append("<czlx>")
				.append(sxid.isEmpty()?"01":"02").append("</czlx>")
				.append("<ysbtghzzlDm>").append("").append("</ysbtghzzlDm>")
				.append("<zgswskfjDm>").append(zgswskfjDm).append("</zgswskfjDm>")
				.append("<nsrmc>").append(nsrmc).append("</nsrmc>").append("<lxdh>")
				.append(TextUtils.htmlEncode(jbrPhoneEdit.getText().toString())).append("</lxdh>").append("<lcslid>")
				.append(ytdSxVO==null?"":ytdSxVO.get("lcslid")).append("</lcslid>").append("<slswsxDm>")
				.append("SXW061000003").append("</slswsxDm>").append("<sqlsh>")
				.append("").append("</sqlsh>").append("<filename>")
				.append("").append("</filename>").append("<sxbt>")
				.append("增量房交易信息采集").append("</sxbt>").append("<slyj>")
				.append("").append("</slyj>").append("<spjg>")
				.append("").append("</spjg>").append("<xgrDm>").append(PbUtils.getUserCode())
				.append("</xgrDm>").append("<cxbz>").append("N").append("</cxbz>").append("<lcswsxDm>")
				.append("LCSXW061000003").append("</lcswsxDm>")
				.append("<xzqhszDm>").append(activity.bdcjbxxMap.get("xzqh_dm")).append("</xzqhszDm>")
				.append("<zgswjDm>").append(swjgView.getTag()).append("</zgswjDm>")//接受税务机关
				.append("<sjgsdq>").append(ytdSxVO==null?"":ytdSxVO.get("sjgsdq")).append("</sjgsdq>")
				.append("<xybz>").append("Y").append("</xybz>")
				.append("<nsrsbh>").append(nsrsbh).append("</nsrsbh>")
				.append("<sxid>").append(sxid).append("</sxid>")
				.append("<scsxid>").append("").append("</scsxid>")
				.append("<url>").append("").append("</url>")
				.append("<yhid>").append("").append("</yhid>")
				.append("<wsbjqx>").append("").append("</wsbjqx>")
				// 经办人信息
				.append("<dlrsfzjhm>").append(TextUtils.htmlEncode(jbrSfzhmEdit.getText().toString())).append("</dlrsfzjhm>")
				.append("<dlrxm>").append(TextUtils.htmlEncode(jbrNameEdit.getText().toString())).append("</dlrxm>")

				.append("</DzswjYtdSxVO>").append("<DzswjYtdFlzlxxGrid>")
				.append("</DzswjYtdFlzlxxGrid>").append("<DzswjYtdQtxxVO>")
				.append("<request>").append(getSaveQtxxVoRequest())
				.append("</request>")
				.append("</DzswjYtdQtxxVO>");

		AnimDialogHelper.alertProgressMessage(mActivity);
		parameters.put("s", param.toString());
		parameters.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");
		RemoteServiceInvoker.invoke("D6666", parameters,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object obj) {
						AnimDialogHelper.dismiss();
						// Converting to JSON and back turns the response into a plain map before
						// the nested record is pulled out.
						Map<String, Object> returnmap = JSONUtils
								.jsonToMap(JSONUtils.toJson((Map<String, Object>) obj));
						Map<String, Object> dzswjYtdSxVO1 = (Map<String, Object>) returnmap
								.get("dzswjYtdSxVO");
						// The record is re-serialised and parsed into DzswjYtdSxxxlb so it can go
						// into the Bundle as a Serializable.
						DzswjYtdSxxxlb sxxxlb = JSONUtils
								.fromJson(
										JSONUtils
												.toJson(dzswjYtdSxVO1),
										DzswjYtdSxxxlb.class);
						Bundle data = new Bundle();
						data.putSerializable("ytdobj", sxxxlb);
						data.putBoolean("isFromYtdSave", true);
						// The same matter codes as in the saved XML are passed on to the result
						// fragment.
						data.putString("slswsx_dm",
								"SXW061000003");
						data.putString("lcswsx_dm",
								"LCSXW061000003");
						nextFragment(new ClfytdhzcxFragment(), data, false, false);
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
							String title) {
						// The toast is shown before the base handler reports the error.
						toast("失败");
						AnimDialogHelper.dismiss();
						super.onError(error, title);
					}
				});
	}

	/**
	 * 拼写房产交易采集请求的XML
	 * 
	 * @return
	 */
	private String getSaveQtxxVoRequest() {
		// Builds the nested maps that XmlUtils later turns into the taxML body; the key path is
		// the one fillFormFromResponse reads back.
		Map<String, Object> HXZGSB01779Request = new HashMap<String, Object>();
		Map<String, Object> fcjbdywbw = new HashMap<String, Object>();
		Map<String, Object> fczlbd = new HashMap<String, Object>();
		Map<String, Object> zlfxsxxForm = new HashMap<String, Object>();

		// The maps are linked before they are filled, so later puts still end up in the serialised
		// tree.
		HXZGSB01779Request.put("fcjycjbdywbw", fcjbdywbw);
		fcjbdywbw.put("fcjycjbd", fczlbd);
		fczlbd.put("zlfxsxxForm", zlfxsxxForm);
		// 以上就是拼写出 房产交易采集表单填写项 表单的前面格式。。

		// 纳税人识别号
		zlfxsxxForm.put("nsrsbh", jbrSfzhmEdit.getText().toString());
		// The seller name is the development company name kept in bdcjbxxMap under "kfqymc".
		zlfxsxxForm.put("nsrmc",
				PbUtils.getString(activity.bdcjbxxMap, "kfqymc"));//纳税人名称 对应 开发企业名称
		zlfxsxxForm.put("zrfcsfbz", "N");
		zlfxsxxForm.put("bdcxmmc", "");
		zlfxsxxForm.put("kfbdcxmbh", "");

		// 基本信息
		zlfxsxxForm.put("jdxzDm",
				activity.bdcjbxxMap.get("jdxzDm"));// 街道乡镇代码
		// Activity keys are mapped back to server keys, e.g. "xzqh_dm" becomes "xzqhszDm".
		zlfxsxxForm.put("xzqhszDm",
				activity.bdcjbxxMap.get("xzqh_dm"));//行政区划_代码
		zlfxsxxForm.put("fwsdswjgDm",
				activity.bdcjbxxMap.get("fwsdswjgDm"));//房屋所在地税务机关_代码

		// 交易信息
		Map<String, Object> fyjyxxGrid = new HashMap<String, Object>();
		fczlbd.put("fyjyxxGrid", fyjyxxGrid);
		Map<String, Object> fyjyxxGridlb = new HashMap<String, Object>();
		fyjyxxGrid.put("fyjyxxGridlb", fyjyxxGridlb);
		// 不动产交易信息
		Map<String, Object> sbFcjycjxxVO = new HashMap<String, Object>();
		fyjyxxGridlb.put("SBCxsFcjycjxxVO", sbFcjycjxxVO);

		sbFcjycjxxVO.put("qsqszylbDm",
				activity.fwjyxxMap.get("qszyfs_dm"));//占有权征收方式代码
		sbFcjycjxxVO.put("qsqszydxDm",
				activity.fwjyxxMap.get("qszydxlx_dm"));//占有权征收对象_代码
		// 产权占有应用_代码
		sbFcjycjxxVO.put("qsqszyytDm",
				activity.fwjyxxMap.get("qszyyt_dm"));
		// 合同签订日期
		sbFcjycjxxVO.put("htqdsj",
				activity.fwjyxxMap.get("htqdrq"));
		sbFcjycjxxVO.put("htbh", "");
		// One transaction price fills dqyskje, jyjg and htje, so the contract amount always equals
		// the price.
		sbFcjycjxxVO.put("dqyskje",
				activity.fwjyxxMap.get("jyjg"));
		// 交易价格(合同相同)<htje: 合同金额>
		sbFcjycjxxVO.put("jyjg",
				activity.fwjyxxMap.get("jyjg"));
		sbFcjycjxxVO.put("htje",
				activity.fwjyxxMap.get("jyjg"));
		sbFcjycjxxVO.put("fcjycjxxuuid", "");
		
		//计算单价
		double jzmj = 0;
		double jyjg = 0;
		double dj = 0;
		try {
			jzmj= NumberUtils.toDouble(activity.fwjyxxMap.get("jzmj"));
			jyjg= NumberUtils.toDouble(activity.fwjyxxMap.get("jyjg"));
			dj = jyjg/jzmj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// NumberUtils.format produces the string form of the unit price.
		sbFcjycjxxVO.put("dj", NumberUtils.format(dj));
		
		
		// 不动产基本信息
		Map<String, Object> sbFyjbxxvo = new HashMap<String, Object>();
		// Property keys are mapped back too, e.g. "lc" to "lc2" and "fwdz" to "tdfwdz".
		fyjyxxGridlb.put("SBCxsFyjbxxVO", sbFyjbxxvo);
		// 楼层
		sbFyjbxxvo.put("lc2",
				activity.fwjyxxMap.get("lc"));
		// 房屋证号
		sbFyjbxxvo.put("fwzh",
				activity.fwjyxxMap.get("fwzh"));
		// 房间号
		sbFyjbxxvo.put("fjh",
				activity.fwjyxxMap.get("fjh"));
		// 建筑结构_代码
		sbFyjbxxvo.put("jzjglxDm",
				PbUtils.getString(activity.fwjyxxMap, "jg_dm"));
		sbFyjbxxvo.put("cxDm",
				PbUtils.getString(activity.fwjyxxMap, "cxDm"));
		// 坐落地址
		sbFyjbxxvo.put("tdfwdz",
				PbUtils.getString(activity.fwjyxxMap, "fwdz"));
		sbFyjbxxvo.put("dyh",
				PbUtils.getString(activity.fwjyxxMap, "dy"));
		// 建筑面积
		sbFyjbxxvo.put("mj",
				PbUtils.getString(activity.fwjyxxMap, "jzmj"));

		// 卖方（开发企业）信息
		List<Map<String, Object>> zrfnsrxxGrid = new ArrayList<Map<String, Object>>();
		// The seller side is always one row for the development company, holding a 100 share under
		// its name.
		fyjyxxGridlb.put("zrfnsrxxGrid", zrfnsrxxGrid);
		Map<String, Object> zrfnsrxxGridItem = new HashMap<String, Object>();
		Map<String, Object> zrfnsrxxGridlb = new HashMap<String, Object>();
		zrfnsrxxGridlb.put("bdfe2", "100");
		zrfnsrxxGridlb.put("nsrsbh", "");
		// 交易方编号
		zrfnsrxxGridlb.put("jyfuuid", "");
		zrfnsrxxGridlb.put("dyEwbhxh", "");
		zrfnsrxxGridlb.put("zrfcsfbz", "0");
		zrfnsrxxGridlb.put("djxh", "");
		zrfnsrxxGridlb.put("fcjycjxxuuid", "");
		zrfnsrxxGridlb.put("zcqrbz", "Y");
		// 纳税人名称
		zrfnsrxxGridlb.put("nsrmc",activity.bdcjbxxMap.get("kfqymc"));
		zrfnsrxxGridlb.put("szfe2", "100.0");
		zrfnsrxxGridItem.put("zrfnsrxxGridlb", zrfnsrxxGridlb);
		zrfnsrxxGrid.add(zrfnsrxxGridItem);

		// 买方信息
		List<Map<String, Object>> csfnsrxxGrid = new ArrayList<Map<String, Object>>();
		fyjyxxGridlb.put("csfnsrxxGrid", csfnsrxxGrid);
		// One csfnsrxxGrid item per mfxxList entry; an empty list sends an empty buyer grid. Every
		// row gets ewbhxh and dyEwbhxh "1".
		for (Map<String, Object> mfxxItem : activity.mfxxList) {
			Map<String, Object> csfnsrxxGridItem = new HashMap<String, Object>();
			Map<String, Object> csfnsrxxGridlbItem = new HashMap<String, Object>();
			csfnsrxxGridlbItem.put("bdfe2", "100");
			csfnsrxxGridlbItem.put("dz", PbUtils.getString(mfxxItem, "dz"));// 地址
			csfnsrxxGridlbItem.put("nsrsbh",PbUtils.getString( mfxxItem, "mfnsrsbh"));
			csfnsrxxGridlbItem.put("lxdh",PbUtils.getString( mfxxItem, "lxdh"));// 联系电话
			csfnsrxxGridlbItem.put("sfzjhm",PbUtils.getString( mfxxItem, "zjhm"));// 证件号码
			csfnsrxxGridlbItem.put("gjDm", PbUtils.getString(mfxxItem, "gjDm"));// 国籍_代码
			// 交易方编号
			csfnsrxxGridlbItem.put("jyfuuid", "");
			csfnsrxxGridlbItem.put("zrfcsfbz", "");
			csfnsrxxGridlbItem.put("djxh",PbUtils.getString( mfxxItem, "djxh"));// 登记序号
			csfnsrxxGridlbItem.put("fcjycjxxuuid", "");
			csfnsrxxGridlbItem.put("zcqrbz", "Y");
			csfnsrxxGridlbItem.put("nsrmc", PbUtils.getString(mfxxItem, "xm"));// 纳税人名称
			csfnsrxxGridlbItem.put("fwtcDm", PbUtils.getString(mfxxItem, "fwtcDm"));// 房屋套次
			csfnsrxxGridlbItem.put("szfe2", PbUtils.getString(mfxxItem, "szfe2"));// 所占份额
			csfnsrxxGridlbItem.put("sfzjzlDm", PbUtils.getString(mfxxItem, "zjlx_dm"));// 证件类型_代码
			csfnsrxxGridlbItem.put("ewbhxh", "1");
			csfnsrxxGridlbItem.put("dyEwbhxh", "1");
			csfnsrxxGridItem.put("csfnsrxxGridlb", csfnsrxxGridlbItem);
			csfnsrxxGrid.add(csfnsrxxGridItem);
		}

		// Serialises the tree, then adds the XML declaration and taxML root element in front of
		// it.
		String xmlbody = XmlUtils.mapToXml(HXZGSB01779Request);
		xmlbody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<taxML xsi:type=\"HXZGSB01779Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_SB_01779_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ xmlbody;
		// Fixed xmlbh and xmlmc elements are added before the root is closed.
		xmlbody = xmlbody
				+ "  <xmlbh>" + 11111 + "</xmlbh>"
				+ "<xmlmc>" + 22222 + "</xmlmc>" + "</taxML>";
		
		// Escaping the angle brackets lets the whole taxML document sit as text inside the outer
		// <request> element built in saveYtd.
		return xmlbody.replace("<", "&lt;").replace(">", "&gt;");
	}

}
