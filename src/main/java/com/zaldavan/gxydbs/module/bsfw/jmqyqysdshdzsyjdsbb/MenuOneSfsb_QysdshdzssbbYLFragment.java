/*
 * Renders a PDF preview of a filled-in tax return and, after the user confirms, submits the same
 * figures as an XML string to a remote service, then offers to go on to payment. On creation the
 * fragment reads two serialized maps from its arguments, keeps the second as mapObject, and at
 * once asks service D1004 for the PDF. The submit button opens a confirmation dialog whose
 * positive button runs submitReport. That method assembles the XML from mapObject, the taxpayer
 * registration record, and static fields and lists held by MenuOneSfsb_JmqycgwgqyxxbgbActivity and
 * MenuOneSfsb_Qysdshdzssb2Fragment, then posts it to service D6666. Those static values are shared
 * state: they must be filled before submitting, and are cleared through ClearAll only after a save
 * reply without an error.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseAlertDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOneSfsb_QysdshdzssbbYLFragment extends BaseFragment {

	private SerializableMap formMap;
	/**
	 * Row values from the "map1" argument, keyed by names such as c1 to c22, skssqjqs, skssqjjs
	 * and sbrq; both the PDF request and the submitted XML read from it, and the code expects an
	 * empty string for a blank row.
	 */
	private Map<String, Object> mapObject;
	private Nsrdjxx nsrdjxx;// 纳税人登记信息
	@ViewInject(R.id.ll_pdf)
	private LinearLayout ll_pdf;
	/**
	 * Name under which PbUtils.showPdf is given the returned PDF.
	 */
	private String fileName = "qysdshdzs.pdf";
	 
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
		ViewUtils.inject(this, rootView);
		formMap = (SerializableMap) this.getArguments().getSerializable("map");
		// 获取listMap所传过来的
		SerializableMap serializableMap = ((SerializableMap) this.getArguments()
				.getSerializable("map1"));
		mapObject = serializableMap.getMap();
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		// The PDF is requested as soon as the view is built; this call must come after mapObject
		// is set, because buildPdfRequest reads mapObject directly.
		buildPdfRequest();
		return rootView;
	}

	/**
	 * 提交申报按钮事件处理事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_submit)
	public void setClick(View view) {
		// Only btn_submit opens the dialog, and setCancelable(false) means back or an outside
		// touch cannot close it, so the user must pick 确定 or 取消.
		if (view.getId() == R.id.btn_submit) {
			BaseAlertDialog
					.createBuilder(mActivity, "你确定要提交该申报表吗？")
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									submitReport();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setCancelable(false).show();
		}
	}

	/**
	 * 提交申报表至服务器
	 */
	private void submitReport() {
		// Free-text fields pass through escapeXmlText so characters like & or < do not break the
		// XML, while szgnssbh and bbrcgbl are inserted as they are; the four grids come from the
		// build*Xml helpers and are empty strings when their lists are empty.
		String xmlZt = " <jmqycgwgqyxxbgbGrid>\n"
				+ "                    <jmqycgwgqyxxbgbGridlb>\n"
				+ "                        <bgrxxForm>\n"
				+ "                            <qymc>"
				+ nsrdjxx.getNsrmc()
				+ "</qymc>\n"
				+ "                            <nssbh>"
				+ nsrdjxx.getNsrsbh()
				+ "</nssbh>\n"
				+ "                        </bgrxxForm>\n"
				+ "                        <btzwgqyxxForm>\n"
				+ "                            <wgqyzwmc>"
				+ escapeXmlText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_china())
				+ "</wgqyzwmc>\n"
				+ "                            <wgqyzwcld>"
				+ escapeXmlText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_china())
				+ "</wgqyzwcld>\n"
				+ "                            <wgqywwmc>"
				+ escapeXmlText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getWgqymc_english())
				+ "</wgqywwmc>\n"
				+ "                            <wgqywwcld>"
				+ escapeXmlText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getCld_english())
				+ "</wgqywwcld>\n"
				+ "                            <szgnssbh>"
				+ MenuOneSfsb_JmqycgwgqyxxbgbActivity.getSzgnssbh()
				+ "</szgnssbh>\n"
				+ "                            <zyywlx>"
				+ escapeXmlText(MenuOneSfsb_JmqycgwgqyxxbgbActivity.getZyywlx())
				+ "</zyywlx>\n"
				+ "                            <bgrcgbl>"
				+ MenuOneSfsb_JmqycgwgqyxxbgbActivity.getBbrcgbl()
				+ "</bgrcgbl>\n"
				+ "                        </btzwgqyxxForm>\n"
				+ "                        <ybjqgfdqtgdGrid>\n"
				+ "                           "
				+ buildCgGdXml()
				+ "                        </ybjqgfdqtgdGrid>\n"
				+ "                        <zgjmgrdrwgqygghdsqkGrid>\n"
				+ "                            "
				+ buildJmmxXml()
				+ "                        </zgjmgrdrwgqygghdsqkGrid>\n<bgrsgwgqygfqkGrid>"
				+ buildSgMxXml()
				+ "</bgrsgwgqygfqkGrid><bgrczwgqygfqkGrid>"
				+ buildCzMxXml()
				+ "</bgrczwgqygfqkGrid>"
				+ "                    </jmqycgwgqyxxbgbGridlb>\n"
				+ "                </jmqycgwgqyxxbgbGrid>\n"
				+ "";
		// When isjmqyflag is false the whole block is dropped, so the qysdshdzsyjdndsb element is
		// followed directly by the closing qysdshdzsSbbdxxVO tag.
		if (!MenuOneSfsb_JmqycgwgqyxxbgbActivity.isjmqyflag) {
			xmlZt = "";
		}
		/** 申报表保存 */
		String xmlString = "  <sbxxGrid>\n"
				+ "                <sbxxGridlb>\n"
				+ "                    <rdpzuuid/>\n"
				+ "                </sbxxGridlb>\n"
				+ "            </sbxxGrid>\n"
				+ "            <jmxxGrid>\n"
				+ "                <jmxxGridlb>\n"
				+ "                    <yhpzuuid/>\n"
				+ "                </jmxxGridlb>\n"
				+ "            </jmxxGrid>\n"
				+ "            <yjxxGrid>\n"
				+ "                <yjxxGridlb>\n"
				+ "                    <yjskuuid/>\n"
				+ "                </yjxxGridlb>\n"
				+ "            </yjxxGrid>\n"
				+ "            <qysdshdzsSbbdxxVO  xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\">\n"
				+ "                <qysdshdzsyjdndsb>\n"
				+ "                    <nsrxxFrom>\n"
				+ "                        <nsrsbh>"
				+ nsrdjxx.getNsrsbh()
				+ "</nsrsbh>\n"
				+ "                        <nsrmc>"
				+ nsrdjxx.getNsrmc()
				+ "</nsrmc>\n"
				+ "                        <skssqq>"
				+ mapObject.get("skssqjqs").toString().replaceAll("/", "-")
				+ "</skssqq>\n"
				+ "                        <skssqz>"
				+ mapObject.get("skssqjjs").toString().replaceAll("/", "-")
				+ "</skssqz>\n"
				+ "                        <sbsxDm1>"
				+ "11"
				+ "</sbsxDm1>\n"
				+ // 申报事项代码
				"                        <sfyjdndsbDm>0</sfyjdndsbDm>\n"
				+ "                        <sbrq1>"
				+ mapObject.get("sbrq").toString().replaceAll("/", "-")
				+ "</sbrq1>\n"
				+ "                        <sfsyxxwlqy>"
				+ getSfsyxxwlqyFlag()
				+ "</sfsyxxwlqy>\n"
				+ "                        <hyDm/>\n"
				+ "                        <qycyrsQnpjrs/>\n"
				+ "                        <zczeQnpjs/>\n"
				+ "                        <gjxzhjzhy/>\n"
				+ "                    </nsrxxFrom>\n"
				+ "                    <qysdsyddhndnssbbblFrom>\n"
				+ "                        <asrzeSrze>"
				+ (mapObject.get("c1").equals("") ? "0.00" : mapObject
						.get("c1"))
				+ "</asrzeSrze>\n"
				+ "                        <asrzeBzssr>"
				+ (mapObject.get("c2").equals("") ? "0.00" : mapObject
						.get("c2"))
				+ "</asrzeBzssr>\n"
				+ "                        <asrzeMssr>"
				+ (mapObject.get("c3").equals("") ? "0.00" : mapObject
						.get("c3"))
				+ "</asrzeMssr>\n"
				+ "                        <asrzeYssre>"
				+ (mapObject.get("c9").equals("") ? "0.00" : mapObject
						.get("c9"))
				+ "</asrzeYssre>\n"
				+ "                        <asrzeYssdl>"
				+ (mapObject.get("c10").equals("") ? "0.00"
						: Double.parseDouble(mapObject.get("c10").toString()
								.replace("%", "")) / 100) + "</asrzeYssdl>\n"
				+ "                        <asrzeYnssde>"
				+ (mapObject.get("c11").equals("") ? "0.00" : mapObject
						.get("c11"))
				+ "</asrzeYnssde>\n"
				+ "                        <acbfyCbfyze>\n"
				+ mapObject.get("c12")
				+ "                        </acbfyCbfyze>\n"

				+ "                        <acbfyYssdl>"
				+ (mapObject.get("c13").equals("") ? "0.00" : NumberUtils.divide(
						mapObject.get("c13").toString().replace("%", ""), 100))
				+ // 应税所得率
				"</acbfyYssdl>\n"
				+ "                        <acbfyYnssde>"
				+ (("" + mapObject.get("c14")).equals("null") ? "0.00"
						: mapObject.get("c14"))
				+ "</acbfyYnssde>\n"
				+ "                        <sl1>"
				+ (mapObject.get("c15").equals("") ? "0.00" : Double
						.parseDouble(mapObject.get("c15").toString()
								.replace("%", "")) / 100) + "</sl1>\n"
				+ "                        <ynsdse>"
				+ (mapObject.get("c16").equals("") ? "0.00" : mapObject
						.get("c16"))
				+ "</ynsdse>\n"
				+ "                        <fhtjdxxwlqyjmsdse>"
				+ (mapObject.get("c17").equals("") ? "0.00" : mapObject
						.get("c17"))
				+ "</fhtjdxxwlqyjmsdse>\n"
				+ "                        <yyjsdse>"
				+ (mapObject.get("c19").equals("") ? "0.00" : mapObject
						.get("c19"))
				+ "</yyjsdse>\n"
				+ "                        <ybtsdse>"
				+ (mapObject.get("c20").equals("") ? "0.00" : mapObject
						.get("c20"))
				+ "</ybtsdse>\n"
				+ "                        <swjghdynsdse>"
				+ (mapObject.get("c22").equals("") ? "0.00" : mapObject
						.get("c22") + "") + "</swjghdynsdse>\n"
				+ "                        <gzlxsrmssr>"
				+ (mapObject.get("c4").equals("") ? "0.00" : mapObject
						.get("c4"))
				+ "</gzlxsrmssr>\n"
				+ "                        <dfzfzqlxsr>"
				+ (mapObject.get("c5").equals("") ? "0.00" : mapObject
						.get("c5"))
				+ "</dfzfzqlxsr>\n"
				+ "                        <fhtjjmqyzjgxhldqyxsy>"
				+ (mapObject.get("c6").equals("") ? "0.00" : mapObject
						.get("c6"))
				+ "</fhtjjmqyzjgxhldqyxsy>\n"
				+ "                        <fhtjdfylzzsr>"
				+ (mapObject.get("c7").equals("") ? "0.00" : mapObject
						.get("c7"))
				+ "</fhtjdfylzzsr>\n"
				+ "                        <qtmssr>\n"
				+ "</qtmssr>\n"
				+ "                        <jbzs>"
				+ (mapObject.get("c18").equals("") ? "0.00" : mapObject
						.get("c18"))
				+ "</jbzs>\n"
				+ "                    </qysdsyddhndnssbbblFrom>\n"
				+ "                </qysdshdzsyjdndsb>\n"+xmlZt+
				"            </qysdshdzsSbbdxxVO>\n"
				+ "            <sbSBbcTjqtxxVO>\n"
				+ "                <djxh>"
				+ nsrdjxx.getDjxh()
				+ "</djxh>\n"
				+ "                <zxbztzsuuid/>\n"
				+ "                <qzdbz/>\n"
				+ "                <scenceCs/>\n"
				+ "                <hyDm/>\n"
				+ "                <xzqhszDm/>\n"
				+ "                <jdxzDm/>\n"
				+ "                <zgswskfjDm/>\n"
				+ "            </sbSBbcTjqtxxVO>\n" + "";

		// xmlString above writes 0.00 for any amount row that is an empty string; c10 and c15 lose
		// their % sign and are divided by 100 as doubles, so "25%" becomes 0.25, and c13 is
		// divided by 100 through NumberUtils. c14 falls back to 0.00 when it is null or the text
		// null. The three dates have slashes turned into dashes, so yyyy/MM/dd becomes yyyy-MM-dd,
		// and c12 is inserted unchanged.
		Map<String, Object> stringStringMap = new HashMap<String, Object>();
		// The service takes the XML under key s and selects the save operation through tranId.
		stringStringMap.put("s", xmlString);
		stringStringMap.put("tranId", "SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSBNEW");
		RemoteServiceInvoker
				.invoke("D6666",
						stringStringMap,
						new ServiceResponseHandler(mActivity) {
							@Override
							public void onSuccess(Object result) {
								System.out
										.println("保存成功返回的数据:" + result.toString());
								@SuppressWarnings("unchecked")
								Map<String, Object> sbMap = (Map<String, Object>) result;
								// A reply carrying an error key shows that message and stops here,
								// so the shared data stays in place for another attempt.
								if (sbMap.containsKey("error")) {
									toast((String) sbMap.get("error"));
									return;
								}
								// Clears the shared data only once the reply carries no
								// "error".
								MenuOneSfsb_JmqycgwgqyxxbgbActivity
										.ClearAll();
								// The pzxh value is read from the SBSaveReturnVO entry of the
								// reply and kept final so the dialog's click handler can pass it
								// on.
								Object returnVo = sbMap.get("SBSaveReturnVO");
								final String pzxh = ((Map<?, ?>) returnVo).get(
										"pzxh").toString();

								BaseAlertDialog.createBuilder(mActivity, "申报成功，是否跳转到缴款页面？")
										.setPositiveButton(
												"是",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Opens SkjnJsfNewActivity with pzxh under
														// yzpzxh_param, then finishes the host activity so
														// back does not return to this preview.
														Intent intent1 = new Intent(
																mActivity,
																SkjnJsfNewActivity.class);
														Bundle bundle = new Bundle();
														bundle.putString(
																"yzpzxh_param",
																pzxh);
														intent1.putExtras(bundle);
														startActivity(intent1);
														mActivity.finish();
													}
												})
										.setNegativeButton(
												"否",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Declining payment closes the host activity as
														// well.
														getActivity().finish();
													}
												}).setCancelable(false)
										.show();
							}
						});
	}

	/*
	 * issywxqy为1时返回Y，否则返回N
	 */
	private String getSfsyxxwlqyFlag() {
		// The value is static state set by MenuOneSfsb_Qysdshdzssb2Fragment, so that fragment must
		// have assigned it before submit is pressed.
		String sfxwyqy = MenuOneSfsb_Qysdshdzssb2Fragment.issywxqy;
		if (sfxwyqy.equals("1")) {
			return "Y";
		}
		return "N";
	}

	/**
	 * 生成PDF申报表 请求D1004流程
	 */
	private void buildPdfRequest() {
		// The local nsrdjxx and formMap shadow the fields of the same names; the formMap field is
		// not touched here.
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

		Map<String, Object> formMap = new HashMap<String, Object>();

		Map<String, Object> pdfMap = new HashMap<String, Object>();

		// A null name or number becomes an empty string, so the form carries an empty value rather
		// than null.
		formMap.put("nsrsbh", nsrdjxx.getNsrsbh() == null ? "" : nsrdjxx.getNsrsbh());
		formMap.put("nsrmc", nsrdjxx.getNsrmc() == null ? "" : nsrdjxx.getNsrmc());
		// 表体-C栏
		formMap.put("skssqjqs", mapObject.get("skssqjqs"));
		formMap.put("skssqjjs", mapObject.get("skssqjjs"));
		formMap.put("c1", mapObject.get("c1"));
		formMap.put("c2", mapObject.get("c2"));
		formMap.put("c3", mapObject.get("c3"));
		formMap.put("c4", mapObject.get("c4"));
		formMap.put("c5", mapObject.get("c5"));
		formMap.put("c6", mapObject.get("c6"));
		formMap.put("c7", mapObject.get("c7"));
		formMap.put("c8", mapObject.get("c8"));
		formMap.put("c9", mapObject.get("c9"));
		formMap.put("c10", mapObject.get("c10"));
		formMap.put("c11", mapObject.get("c11"));
		formMap.put("c12", mapObject.get("c12"));
		formMap.put("c13", mapObject.get("c13"));
		formMap.put("c14", mapObject.get("c14"));
		formMap.put("c15", mapObject.get("c15"));
		formMap.put("c16", mapObject.get("c16"));
		formMap.put("c17", mapObject.get("c17"));
		formMap.put("c18", mapObject.get("c18"));
		formMap.put("c19", mapObject.get("c19"));
		formMap.put("c20", mapObject.get("c20"));
		// Row c21 of the PDF form is filled from mapObject's c22 entry, the same entry the
		// submitted XML sends as swjghdynsdse.
		formMap.put("c21", mapObject.get("c22"));

		// Here the flag comes from mapObject's own sfsyxxwlqy entry, whereas submitReport derives
		// it through getSfsyxxwlqyFlag.
		formMap.put("sfsyxxwlqy", mapObject.get("sfsyxxwlqy"));

		// Fields the app does not collect are sent as empty strings.
		formMap.put("sshy", "");// 所属行业
		formMap.put("cyrs", "");// 从业人数
		formMap.put("zcze", "");// 资产总额
		formMap.put("gjxzhjzhy", "");// 国家限制或禁止行业
		formMap.put("qzrq", "");// 签字日期
		formMap.put("nsrgz", "");// 纳税人盖章
		formMap.put("kjzg", "");// 会计主管
		formMap.put("dlsbzjjggz", "");// 代理申报中介机构盖章
		formMap.put("jbr", "");// 经办人
		formMap.put("jbrzyzjhm", "");// 经办人执业证件号码

		formMap.put("zgswjgslzyz", "");// 主管税务机关受理章

		formMap.put("srze", "");// 收入总额

		formMap.put("tbrq", mapObject.get("sbrq"));// 申报日期

		formMap.put("blsbrq", "");
		formMap.put("slrq", "");// 受理日期

		// The form map is wrapped under a single form key before XmlUtils.mapToXml converts it.
		Map<String, Object> mapAll = new HashMap<String, Object>();
		mapAll.put("form", formMap);
		String xml = XmlUtils.mapToXml(mapAll);

		pdfMap.put("formId", "SB21800");// D1004格式化标志
		pdfMap.put("params", xml);

		// D1004 生成申报表PDF
		requestPdf(pdfMap);
	}

	/** 请求D1004流程 */
	private void requestPdf(Map<String, Object> mapD1004) {
		// The progress dialog shown here is dismissed in onSuccess and in onError.
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invoke("D1004", mapD1004,
				new ServiceResponseHandler(mActivity) {
					@Override
					@SuppressLint("WrongCall") public void onSuccess(Object result) {
						AnimDialogHelper.dismiss();
						// Hands the reply to PbUtils.showPdf together with fileName and the ll_pdf
						// container that shows it.
						PbUtils.showPdf(result, 2, fileName, mActivity, ll_pdf);
					};

					/*
					 * 意外错误提示
					 */
					@Override
					public void onError(RemoteServiceInvokeError error,
							String errorMsg) {
						AnimDialogHelper.dismiss();
						// After the dialog is dismissed, the base handler's own error handling
						// still runs.
						super.onError(error, errorMsg);
					}

				});
	}

	/**
	 * Turns each entry of the shared gdmxList into one ybjqgfdqtgdGridlb element. The four text
	 * fields are escaped, cglx goes through convertEquityType, cgbl is written as is, and qyfeqsrq
	 * has slashes replaced by dashes. An empty list yields an empty string, so submitReport writes
	 * the grid with no rows.
	 */
	private String buildCgGdXml() {
		StringBuffer sb = new StringBuffer();
		List<CgwgqyBean.GdmxBean> gdmxBeans = MenuOneSfsb_JmqycgwgqyxxbgbActivity.gdmxList;
		if (gdmxBeans.size() > 0) {
			for (int i = 0; i < gdmxBeans.size(); i++) {
				sb.append("<ybjqgfdqtgdGridlb>");
				sb.append("<cggdzwmc>" + escapeXmlText(gdmxBeans.get(i).getCggdzwmc())
						+ "</cggdzwmc>");
				sb.append("<cggdwwmc>" + escapeXmlText(gdmxBeans.get(i).getCggdwwmc())
						+ "</cggdwwmc>");
				sb.append("<jzdhcldzw>" + escapeXmlText(gdmxBeans.get(i).getJzdhcldzw())
						+ "</jzdhcldzw>");
				sb.append("<jzdhcldww>" + escapeXmlText(gdmxBeans.get(i).getJzdhcldww())
						+ "</jzdhcldww>");
				sb.append("<cglx>"
						+ convertEquityType(gdmxBeans.get(i).getCglx())
						+ "</cglx>");
				sb.append("<cgbl>" + gdmxBeans.get(i).getCgbl()
						+ "</cgbl>");
				sb.append("<qyfeqsrq>"
						+ gdmxBeans.get(i).getQyfeqsrq()
								.replaceAll("/", "-") + "</qyfeqsrq>");
				sb.append("</ybjqgfdqtgdGridlb>");
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * TextUtils.htmlEncode replaces <, >, &, ' and " with entities; String.valueOf turns a null
	 * into the text null before encoding.
	 */
	private String escapeXmlText(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	/**
	 * Maps the displayed type text to a code: an empty string gives an empty string, 有表决权股份 gives
	 * 1, and any other text gives 2.
	 */
	private String convertEquityType(String typeCn) {
		String typeEn = "";
		if (!typeCn.isEmpty()) {
			if (typeCn.equals("有表决权股份")) {
				typeEn = "1";
			} else {
				typeEn = "2";
			}
		}
		return typeEn;
	}

	/**
	 * Same pattern as buildCgGdXml for jmmxList: zgmjgrxm, zgjnczd and zw are escaped, sfzjlx and
	 * sfzjhm are written unchanged, and both dates have slashes turned into dashes.
	 */
	private String buildJmmxXml() {
		StringBuffer sb = new StringBuffer();
		List<CgwgqyBean.JmmxBean> jmmxBeans = MenuOneSfsb_JmqycgwgqyxxbgbActivity.jmmxList;
		if (jmmxBeans.size() > 0) {
			for (CgwgqyBean.JmmxBean jmmxBean : jmmxBeans) {
				sb.append("<zgjmgrdrwgqygghdsqkGridlb>");
				sb.append("<zgmjgrxm>" + escapeXmlText(jmmxBean.getZgmjgrxm()) + "</zgmjgrxm>");
				sb.append("<zgjnczd>" + escapeXmlText(jmmxBean.getZgjnczd()) + "</zgjnczd>");
				sb.append("<sfzjlx>" + jmmxBean.getSfzjlx() + "</sfzjlx>");
				sb.append("<sfzjhm>" + jmmxBean.getSfzjhm() + "</sfzjhm>");
				sb.append("<zw>" + escapeXmlText(jmmxBean.getZw()) + "</zw>");
				sb.append("<rzrqq>" + jmmxBean.getRzrqq().replaceAll("/", "-") + "</rzrqq>");
				sb.append("<rzrqz>" + jmmxBean.getRzrqz().replaceAll("/", "-") + "</rzrqz>");
				sb.append("</zgjmgrdrwgqygghdsqkGridlb>");
			}
			return sb.toString();
		}
		return "";
	}
	/**
	 * Writes one bgrsgwgqygfqkGridlb per entry of sgwgqygfmxList; bsggflx goes through
	 * convertEquityType, jyrq has slashes turned into dashes, and the other three values are
	 * written unescaped.
	 */
	private String buildSgMxXml() {
		StringBuffer sb = new StringBuffer();
		List<CgwgqyBean.SgwgqymxBean> sgwgqymxBeen = MenuOneSfsb_JmqycgwgqyxxbgbActivity.sgwgqygfmxList;
		if (sgwgqymxBeen.size() > 0) {
			for (CgwgqyBean.SgwgqymxBean sgwgqymxBean : sgwgqymxBeen) {
				sb.append("<bgrsgwgqygfqkGridlb>");
				sb.append("<bsggflx>" + convertEquityType(sgwgqymxBean.getBsggflx()) + "</bsggflx>");
				sb.append("<jyrq>" + sgwgqymxBean.getJyrq().replaceAll("/", "-") + "</jyrq>");
				sb.append("<sgfs>" + sgwgqymxBean.getSgfs() + "</sgfs>");
				sb.append("<sgqbgrzwgqycgfe>" + sgwgqymxBean.getSgqbgrzwgqycgfe() + "</sgqbgrzwgqycgfe>");
				sb.append("<sghbgrzwgqycgfe>" + sgwgqymxBean.getSghbgrzwgqycgfe() + "</sghbgrzwgqycgfe>");
			sb.append("</bgrsgwgqygfqkGridlb>");
			}
			return sb.toString();
		}
		return "";
	}
	/**
	 * Writes one bgrczwgqygfqkGridlb per entry of czwgqygfmxList; bczgflx goes through
	 * convertEquityType, and czfs and both share amounts are written unescaped.
	 */
	private String buildCzMxXml() {
		StringBuffer sb = new StringBuffer();
		List<CgwgqyBean.CzwgqymxBean> czwgqymxBeen = MenuOneSfsb_JmqycgwgqyxxbgbActivity.czwgqygfmxList;
		if (czwgqymxBeen.size() > 0) {
			for (CgwgqyBean.CzwgqymxBean czwgqymxBean : czwgqymxBeen) {
				sb.append("<bgrczwgqygfqkGridlb>");
				sb.append("<bczgflx>" + convertEquityType(czwgqymxBean.getBczgflx()) + "</bczgflx>");
				// Like the rest, slashes in this date become dashes.
				sb.append("<czrq>" + czwgqymxBean.getCzrq().replaceAll("/", "-") + "</czrq>");
				sb.append("<czfs>" + czwgqymxBean.getCzfs() + "</czfs>");
				sb.append("<czqbgrzwgqycgfe>" + czwgqymxBean.getCzqbgrzwgqycgfe() + "</czqbgrzwgqycgfe>");
				sb.append("<czhbgrzwgqycgfe>" + czwgqymxBean.getCzhbgrzwgqycgfe() + "</czhbgrzwgqycgfe>");
				sb.append("</bgrczwgqygfqkGridlb>");
			}
			return sb.toString();
		}
		return "";
	}

}
