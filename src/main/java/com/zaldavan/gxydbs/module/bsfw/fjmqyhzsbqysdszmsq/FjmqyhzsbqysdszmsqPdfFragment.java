/*
 * Shows a PDF preview of an application form and, when the page is opened fresh, saves that form
 * to the backend. loadContent picks one of two paths from the fragment arguments. With a
 * "wdysq_sxid" key, loadSxData fetches the stored form and buildFormXmlFromResult rebuilds the
 * XML. Otherwise onPermissionReady builds the XML from static fields of
 * FjmqyhzsbqysdszmsqActivity, and the submit button calls requestStoragePermission, which sends
 * the XML from buildSaveRequestXml and buildGridXml. Both preview paths end in requestPdf. The
 * fields arguments, fromWdysq, formData, gridList and applicantName are shared state, set before
 * the builders read them.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq;

import android.os.Bundle;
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
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请表PDF预览页面
 */
public class FjmqyhzsbqysdszmsqPdfFragment extends PdfBaseFragment {
	/**
	 * 是否从我的预申请进入
	 */
	Boolean fromWdysq = false;
	/**
	 * 传入参数
	 */
	Bundle arguments;
	/**
	 * 请求回的表单数据
	 */
	Map<String, Object> formData;
	/**
	 * 请求回的Grid数据
	 */
	List<Map<String, Object>> gridList = new ArrayList<>();
	/**
	 * 纳税人信息
	 */
	Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * 申请提交人姓名
	 */
	String applicantName = "";

	/**
	 * 加载PDF
	 */
	@Override
	protected void loadContent() {
		// Any exception during setup is caught and only printed, so a failure leaves the page
		// without a title or PDF instead of crashing; this also covers exceptions thrown inside
		// onPermissionReady, which runs within this block.
		try {
			if (this.getArguments() != null) {
				arguments = this.getArguments();
				// Only the presence of this key selects read-only mode; its value becomes the id
				// sent by loadSxData and the PDF file name in requestPdf.
				if (arguments.containsKey("wdysq_sxid")) {
					fromWdysq = true;
					setTitle(arguments.getString("wdysq_ywmc"));
					// Read-only mode never saves, so the button that would start
					// requestStoragePermission is hidden.
					submitButton.setVisibility(View.GONE);
					loadSxData(arguments.getString("wdysq_sxid"));
				} else {
					fromWdysq = false;
					setTitle(arguments.getString("sxbt"));
					// applicantName must be set before onPermissionReady runs, because that method
					// writes it into the sqr element.
					applicantName = arguments.getString("sqrxm");
					// Builds the preview straight away; the submit button stays disabled until
					// requestPdf gets a success or error response.
					onPermissionReady();
					submitButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Disabling before the save stops repeat taps from sending it twice;
							// only onError enables it again, because success either navigates away
							// or finishes the activity.
							submitButton.setEnabled(false);
							requestStoragePermission();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交
	 */
	private void requestStoragePermission() {
		AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
		Map<String, Object> request = new HashMap<>();
		request.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX"); // 保存接口
		// The payload is built at tap time from the arguments, the taxpayer record and the
		// activity's static fields, so it reflects their values at that moment.
		request.put("s", buildSaveRequestXml());
		RemoteServiceInvoker.invoke("D6666", request, new ServiceResponseHandler(
				mActivity) {
			@Override
			public void onSuccess(Object response) {
				// The static flag on WdysqFragment is set to "1" before either dialog choice, so
				// it is set whichever button the user picks.
				WdysqFragment.isUpdata = "1";
				// The first listener continues to the attachment upload screen; the second closes
				// this activity without uploading.
				AnimDialogHelper.alertSuccessCancelMessage(mActivity,
						"保存成功，是否上传附列资料？",
						new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog alertDialog) {
								alertDialog.dismiss();
								// Params copies the item identifiers from this fragment's
								// arguments, plus sftjysq set to true, and is wrapped in a
								// SerializableMap so it can travel in a Bundle.
								SerializableMap ysqMap = new SerializableMap();
								Map<String, Object> Params = new HashMap<>();
								Params.put("sxbt", arguments.getString("sxbt"));
								Params.put("sxid", arguments.getString("sxid"));
								Params.put("slswsx_dm",
										arguments.getString("slswsx_dm"));
								Params.put("lcswsx_dm",
										arguments.getString("lcswsx_dm"));
								Params.put("dzbzdszlDm",
										arguments.getString("dzbzdszlDm"));
								Params.put("sftjysq", true);
								Params.put("sqrq", arguments.getString("sqrq"));
								ysqMap.setMap(Params);
								Bundle sfslws = new Bundle();
								sfslws.putSerializable("ysqMap", ysqMap);
								mActivity.nextActivity(
										WdysqFlzlUpActivity.class, true,
										sfslws);
							}
						}, new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog alertDialog) {
								alertDialog.dismiss();
								// Declining the upload ends the activity; the saved record stays
								// on the backend.
								mActivity.finish();
							}
						});
			}

			@Override
			public void onError(RemoteServiceInvokeError error,
					String errorMessage) {
				super.onError(error, errorMessage);
				// super.onError runs the default error handling first; the button is then enabled
				// again so the user can retry.
				submitButton.setEnabled(true);
			}
		});

	}

	/**
	 * 根据填写的数据组装数据，请求PDF
	 */
	private void onPermissionReady() {
		// Stays disabled until requestPdf's callback, so the user cannot submit before the preview
		// has loaded.
		submitButton.setEnabled(false);
		StringBuffer sb = new StringBuffer();
		sb.append("<form>");
		// nsrmc and zgswjmc are inserted as they are, so a null value appears as the text "null";
		// applicantName goes through toSafeString, so null becomes empty text instead.
		sb.append("<nsrmc>" + taxpayerInfo.getNsrmc() + "</nsrmc>");
		// trim strips surrounding whitespace; a null nsrsbh throws a NullPointerException here,
		// which the try block in loadContent catches.
		sb.append("<nsrsbh>" + taxpayerInfo.getNsrsbh().trim() + "</nsrsbh>");//纳税人识别号
		sb.append("<hjjgszdzgswjg>" + taxpayerInfo.getZgswjmc() + "</hjjgszdzgswjg>");//主管税务机关
		sb.append("<sbnd>" + FjmqyhzsbqysdszmsqActivity.sbnd + "</sbnd>");//申报年度
		sb.append("<sbrq>" + FjmqyhzsbqysdszmsqActivity.sbrq + "</sbrq>");//申报日期
		// lrksze is formatted by WdsbUtils.formatAmount, and the save XML formats it the same way
		// for its lrze element.
		sb.append("<lrksze>" + WdsbUtils.formatAmount((Object) FjmqyhzsbqysdszmsqActivity.lrksze) + "</lrksze>");
		sb.append("<sqr>" + toSafeString(applicantName) + "</sqr>");//申请人
		sb.append("<sqrq>" + FjmqyhzsbqysdszmsqActivity.netTime  + "</sqrq>");//申请日期
		sb.append("</form>");
		sb.append("<grid>");
		// The field now points at the activity's static hzqdList, the same list buildGridXml reads
		// when saving; an empty list gives just "<grid></grid>".
		gridList = FjmqyhzsbqysdszmsqActivity.hzqdList;
		// Row numbering starts at 1 and goes into each element name, so the second row produces
		// nsrsbh2, nsrmc2, dz2, swjgmc2 and bz2.
		int i = 1;
		for (Map<String, Object> grid : gridList) {
			sb.append("<gridlb>");
			// isXG picks the key set: when true, bhznsqynsrsbh, bhznsqynsrmc, bhznsqydz and
			// bhjnsrzgswjgmc; when false, nsrsbh, nsrmc, bhzrscjydz and bhzrqysdszgswjgmc. A
			// missing key prints "null".
			sb.append("<nsrsbh"+i+">" + grid.get(FjmqyhzsbqysdszmsqActivity.isXG ? "bhznsqynsrsbh" : "nsrsbh") + "</nsrsbh"+i+">");//纳税人识别号
			sb.append("<nsrmc"+i+">" + grid.get(FjmqyhzsbqysdszmsqActivity.isXG ? "bhznsqynsrmc" : "nsrmc") + "</nsrmc"+i+">");//纳税人名称
			sb.append("<dz"+i+">" + grid.get(FjmqyhzsbqysdszmsqActivity.isXG ? "bhznsqydz" : "bhzrscjydz") + "</dz"+i+">");//地址
			sb.append("<swjgmc"+i+">" + grid.get(FjmqyhzsbqysdszmsqActivity.isXG ? "bhjnsrzgswjgmc" : "bhzrqysdszgswjgmc") + "</swjgmc"+i+">");//主管税务机关名称
			// bz is empty when the key is absent, but a key that is present with a null value
			// still prints "null".
			sb.append("<bz"+i+">" + (grid.containsKey("bz") ? grid.get("bz") : "") + "</bz"+i+">");//备注
			sb.append("</gridlb>");
			i++;
		}
		sb.append("</grid>");
		Map<String, Object> params = new HashMap<>();
		// Both builders send the same formId, so the entry path and the read-only path render the
		// same template.
		params.put("formId", "FJMQYHZSBQYSDSZMSQ20178240001");
		params.put("params", sb.toString());
		requestPdf(params);
	}

	/**
	 * 根据查询返回的数据组装数据，请求PDF
	 */
	private void buildFormXmlFromResult() {
		submitButton.setEnabled(false);
		StringBuffer sb = new StringBuffer();
		sb.append("<form>");
		sb.append("<nsrmc>" + taxpayerInfo.getNsrmc() + "</nsrmc>");
		sb.append("<nsrsbh>" + taxpayerInfo.getNsrsbh().trim() + "</nsrsbh>");//纳税人识别号
		sb.append("<hjjgszdzgswjg>" + taxpayerInfo.getZgswjmc() + "</hjjgszdzgswjg>");//主管税务机关
		// Values here come from the stored form. Stored sbrq1 fills sbrq and stored lrze fills
		// lrksze, matching the element names buildSaveRequestXml writes.
		sb.append("<sbnd>" + formData.get("sbnd") + "</sbnd>");//申报年度
		sb.append("<sbrq>" + formData.get("sbrq1") + "</sbrq>");//申报日期
		sb.append("<lrksze>" + formData.get("lrze") + "</lrksze>");
		// In this path applicantName holds the sqrxm value that loadSxData read from the stored
		// form.
		sb.append("<sqr>" + toSafeString(applicantName) + "</sqr>");//申请人
		sb.append("<sqrq>" + formData.get("sqrq") + "</sqrq>");//申请日期
		sb.append("</form>");
		sb.append("<grid>");
		int i = 1;
		// Stored rows always use the bhznsqy and bhjnsr key names, because buildGridXml writes
		// rows under those names whatever isXG was.
		for (Map<String, Object> grid : gridList) {
			sb.append("<gridlb>");
			sb.append("<nsrsbh"+i+">" + grid.get("bhznsqynsrsbh") + "</nsrsbh"+i+">");//纳税人识别号
			sb.append("<nsrmc"+i+">" + grid.get("bhznsqynsrmc") + "</nsrmc"+i+">");//纳税人名称
			// Address, tax office name and remark go through toSafeString, so null or "null"
			// becomes empty; nsrsbh and nsrmc are inserted as they are.
			sb.append("<dz"+i+">" + toSafeString(grid.get("bhznsqydz")) + "</dz"+i+">");//地址
			sb.append("<swjgmc"+i+">" + toSafeString(grid.get("bhjnsrzgswjgmc")) + "</swjgmc"+i+">");//主管税务机关名称
			sb.append("<bz"+i+">" + (grid.containsKey("bz") ? toSafeString(grid.get("bz")) : "") + "</bz"+i+">");//备注
			sb.append("</gridlb>");
			i++;
		}
		sb.append("</grid>");
		Map<String, Object> params = new HashMap<>();
		params.put("formId", "FJMQYHZSBQYSDSZMSQ20178240001");
		params.put("params", sb.toString());
		requestPdf(params);
	}

	/**
	 * 生成保存提交xml
	 */
	private String buildSaveRequestXml() {
		// The same sxId fills both the lcslid and the sxid elements of the outer record.
		String sxId = arguments.getString("sxid"); // 事项ID
		String lcswsx_dm = arguments.getString("lcswsx_dm"); // 流程事项代码
		String slswsx_dm = arguments.getString("slswsx_dm"); // 受理事项代码
		StringBuffer sb = new StringBuffer();
		// The payload has two parts: a DzswjYspSxVO record with item and taxpayer metadata, and a
		// DzswjYspQtxxVO whose request element holds a second XML document. Its angle brackets are
		// written as entities so the inner document travels as text inside the outer one.
		sb.append("<DzswjYspSxVO><xgrq></xgrq>\n"
				+ "<lrrDm>" + PbUtils.getUserCode() + "</lrrDm>\n"
				+ "<yshryDm></yshryDm>\n"
				+ "<dzbzdszlDm>" + arguments.getString("dzbzdszlDm") + "</dzbzdszlDm>\n"
				+ "<xtbm>DZSWJAPP</xtbm>\n"
				+ "<ywyDm>A05</ywyDm>\n"
				+ "<lrrq>" + FjmqyhzsbqysdszmsqActivity.netTime + "</lrrq>\n"
				+ "<yshsj></yshsj>\n"
				+ "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>\n"
				+ "<sxblztDm></sxblztDm>\n"
				+ "<ysbtghzzlDm></ysbtghzzlDm>\n"
				+ "<zgswskfjDm>" + taxpayerInfo.getZgswskfjDm() + "</zgswskfjDm>\n"
				+ "<nsrmc>" + taxpayerInfo.getNsrmc() + "</nsrmc>\n"
				+ "<lcslid>" + sxId + "</lcslid>\n"
				+ "<slswsxDm>" + slswsx_dm + "</slswsxDm>\n"
				+ "<sqlsh></sqlsh>\n"
				+ "<filename></filename>\n"
				+ "<sxbt>" + arguments.getString("sxbt") + "</sxbt>\n"
				+ "<slyj></slyj>\n"
				+ "<spjg></spjg>\n"
				+ "<xgrDm>" + PbUtils.getUserCode() + "</xgrDm>\n"
				+ "<cxbz></cxbz>\n"
				+ "<lcswsxDm>" + lcswsx_dm + "</lcswsxDm>\n"
				+ "<xzqhszDm></xzqhszDm>\n"
				+ "<zgswjDm>" + taxpayerInfo.getZgswjDm() + "</zgswjDm>\n"
				+ "<sjgsdq></sjgsdq>\n"
				+ "<xybz></xybz>\n"
				+ "<nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh>\n"
				+ "<sxid>" + sxId + "</sxid>\n"
				+ "<scsxid></scsxid>\n"
				+ "<url></url>\n"
				+ "<yhid></yhid>\n"
				+ "<wsbjqx></wsbjqx>\n"
				+ "</DzswjYspSxVO>"

				+ "<DzswjYspQtxxVO>"
				+ "\n<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;"
				+ "\n&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;"
				+ "\n&lt;taxML xsi:type=\"HXZGZM00012Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_ZM_00012_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"
				+ "\n" + "&lt;lcslid&gt;" + sxId + "&lt;/lcslid&gt;"
				+ "\n" + "&lt;djxh&gt;" + taxpayerInfo.getDjxh() + "&lt;/djxh&gt;"
				+ "\n" + "&lt;zgswskfjDm&gt;" + taxpayerInfo.getZgswskfjDm() + "&lt;/zgswskfjDm&gt;"
				+ "\n" + "&lt;fjmqyhznsqysdssqb&gt;"
				+ "\n" + "&lt;fjmhzsbsdsForm&gt;"
				+ "\n" + "&lt;nsrsbh&gt;" + taxpayerInfo.getNsrsbh() + "&lt;/nsrsbh&gt;"
				+ "\n" + "&lt;nsrmc&gt;" + taxpayerInfo.getNsrmc() + "&lt;/nsrmc&gt;"
				+ "\n" + "&lt;zmzbuuid&gt;&lt;/zmzbuuid&gt;"
				+ "\n" + "&lt;ywpzuuid&gt;&lt;/ywpzuuid&gt;"
				+ "\n" + "&lt;hznsspwh&gt;&lt;/hznsspwh&gt;"
				+ "\n" + "&lt;sqrxm&gt;" + toSafeString(arguments.get("sqrxm")) + "&lt;/sqrxm&gt;"
				+ "\n" + "&lt;sqrq&gt;" + FjmqyhzsbqysdszmsqActivity.netTime  + "&lt;/sqrq&gt;"
				+ "\n" + "&lt;sbrq1&gt;" + FjmqyhzsbqysdszmsqActivity.sbrq + "&lt;/sbrq1&gt;"
				+ "\n" + "&lt;sbnd&gt;" + FjmqyhzsbqysdszmsqActivity.sbnd + "&lt;/sbnd&gt;"
				+ "\n" + "&lt;bhjnsrzgswjgmc&gt;" + taxpayerInfo.getZgswjmc() + "&lt;/bhjnsrzgswjgmc&gt;"
				+ "\n" + "&lt;lrze&gt;" + WdsbUtils.formatAmount((Object) FjmqyhzsbqysdszmsqActivity.lrksze) + "&lt;/lrze&gt;"
				+ "\n" + "&lt;hjjgszdzgswjgDm&gt;" + taxpayerInfo.getZgswjDm() + "&lt;/hjjgszdzgswjgDm&gt;"
				+ "\n" + "&lt;wszzrq&gt;" + FjmqyhzsbqysdszmsqActivity.zzwsrq + "&lt;/wszzrq&gt;"
				+ "\n" + "&lt;zgswjgdz&gt;" + toSafeString(taxpayerInfo.getScjydz())/* 此处是生产经营地址 */ + "&lt;/zgswjgdz&gt;"
				+ "\n" + "&lt;zgswjgyzbm&gt;" + toSafeString(taxpayerInfo.getScjydyzbm()) + "&lt;/zgswjgyzbm&gt;"
				+ "\n" + "&lt;lxrDm&gt;&lt;/lxrDm&gt;"
				+ "\n" + "&lt;lxr&gt;" + toSafeString(taxpayerInfo.getFddbrxm()) + "&lt;/lxr&gt;"
				+ "\n" + "&lt;lxdh&gt;" + toSafeString(taxpayerInfo.getZcdlxdh()) + "&lt;/lxdh&gt;"
				+ "\n" + "&lt;cz&gt;&lt;/cz&gt;"
				+ "\n" + "&lt;/fjmhzsbsdsForm&gt;"
				+ "\n" + "&lt;fjmhzsbsdsGrid&gt;"
				+ "\n" + buildGridXml()
				+ "&lt;/fjmhzsbsdsGrid&gt;"
				+ "\n" + "&lt;/fjmqyhznsqysdssqb&gt;&lt;/taxML&gt;\n</request>"
				+ "</DzswjYspQtxxVO>");
		return sb.toString();
	}

	/**
	 * 生成表格Grid的xml字符串
	 */
	private String buildGridXml() {
		StringBuffer sb = new StringBuffer();
		// isXG is read once for all rows; if the static Boolean is null, unboxing it in the first
		// ternary throws a NullPointerException.
		Boolean isXG = FjmqyhzsbqysdszmsqActivity.isXG;
		// This local list hides the field, so the grid always comes from the activity's static
		// list and never from rows loaded by loadSxData.
		List<Map<String, Object>> gridList = FjmqyhzsbqysdszmsqActivity.hzqdList;
		// Each row becomes one escaped fjmhzsbsdsGridlb entry. When isXG is false the keys are
		// renamed on output: swxzxkuuid to mxuuid, uuid to zmzbuuid, djxh to bhzrdjxh. lrrDm, lrrq
		// and xgrq are copied under the same names either way.
		for (Map<String, Object> grid : gridList) {
			sb.append("&lt;fjmhzsbsdsGridlb&gt;"
					+ "\n" + "&lt;mxuuid&gt;" + (isXG ? grid.get("mxuuid") : grid.get("swxzxkuuid")) + "&lt;/mxuuid&gt;"
					+ "\n" + "&lt;zmzbuuid&gt;" + grid.get(isXG ? "zmzbuuid" : "uuid") + "&lt;/zmzbuuid&gt;"
					+ "\n" + "&lt;lcslid&gt;&lt;/lcslid&gt;"
					+ "\n" + "&lt;bhzrdjxh&gt;" + grid.get(isXG ? "bhzrdjxh" : "djxh") + "&lt;/bhzrdjxh&gt;"
					+ "\n" + "&lt;bhznsqynsrsbh&gt;" + grid.get(isXG ? "bhznsqynsrsbh" : "nsrsbh") + "&lt;/bhznsqynsrsbh&gt;"
					+ "\n" + "&lt;bhznsqynsrmc&gt;" + grid.get(isXG ? "bhznsqynsrmc" : "nsrmc") + "&lt;/bhznsqynsrmc&gt;"
					+ "\n" + "&lt;bhznsqydz&gt;" + grid.get(isXG ? "bhznsqydz" : "bhzrscjydz") + "&lt;/bhznsqydz&gt;"
					+ "\n" + "&lt;bhjnsrzgswjgDm&gt;" + grid.get(isXG ? "bhjnsrzgswjgDm" : "bhzrqysdszgswjgDm") + "&lt;/bhjnsrzgswjgDm&gt;"
					+ "\n" + "&lt;bhjnsrzgswjgmc&gt;" + grid.get(isXG ? "bhjnsrzgswjgmc" : "bhzrqysdszgswjgmc") + "&lt;/bhjnsrzgswjgmc&gt;"
					+ "\n" + "&lt;bz&gt;" + (grid.containsKey("bz") ? grid.get("bz") : "") + "&lt;/bz&gt;"
					+ "\n" + "&lt;lrrDm&gt;" + grid.get("lrrDm") + "&lt;/lrrDm&gt;"
					+ "\n" + "&lt;lrrq&gt;" + grid.get("lrrq") + "&lt;/lrrq&gt;"
					+ "\n" + "&lt;xgrDm&gt;&lt;/xgrDm&gt;"
					+ "\n" + "&lt;xgrq&gt;" + grid.get("xgrq") + "&lt;/xgrq&gt;"
					+ "\n" + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"
					+ "\n" + "&lt;shxydm&gt;&lt;/shxydm&gt;"
					+ "\n" + "&lt;ynsrsbh&gt;&lt;/ynsrsbh&gt;"
					+ "\n" + "&lt;/fjmhzsbsdsGridlb&gt;");
		}
		return sb.toString();
	}
	/**
	 * 填单查询，获得后台返回的表单数据
	 */
	private void loadSxData(String sxId) {
		// The progress dialog is dismissed at the start of onSuccess; errors are left to the
		// default ServiceResponseHandler behaviour.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map requestParams = new HashMap();
		requestParams.put("s", "<sxid>" + sxId + "</sxid>");
		requestParams.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invoke("D6666", requestParams, new ServiceResponseHandler(mActivity) {
			@Override
			public void onSuccess(Object response) {
				AnimDialogHelper.dismiss();
				// The response is turned into JSON and back into a Map, and its nested values are
				// then read as Maps.
				Map returnXml = JSONUtils.jsonToMap(JSONUtils.toJson((Map)response));
				Map<String, Object> result = (Map<String, Object>) returnXml.get("DzswjYspXmlsjbVO");
				// Each level is checked before descending; if any level is absent, nothing more
				// happens and no PDF is requested.
				if (result.get("yspzXmlsj") != null) {
					Map<String, Object> yspzXmlsj = (Map<String, Object>) result
							.get("yspzXmlsj");
					if (yspzXmlsj.containsKey("fjmqyhznsqysdssqb")
							&& yspzXmlsj.get("fjmqyhznsqysdssqb") != null) {
						Map<String, Object> fjmqyhznsqysdssqb = (Map<String, Object>) yspzXmlsj
								.get("fjmqyhznsqysdssqb");
						if (fjmqyhznsqysdssqb.containsKey("fjmhzsbsdsForm")
								&& fjmqyhznsqysdssqb.get("fjmhzsbsdsForm") != null) {
							formData = (Map<String, Object>) fjmqyhznsqysdssqb
									.get("fjmhzsbsdsForm");
							applicantName = (String) formData.get("sqrxm");
						}
						if (fjmqyhznsqysdssqb.containsKey("fjmhzsbsdsGrid")
								&& fjmqyhznsqysdssqb.get("fjmhzsbsdsGrid") != null) {
							// Rows are taken from the fjmhzsbsdsGridlb entries under
							// fjmhzsbsdsGrid and replace the field's empty default list.
							gridList = JSONUtils
									.getList((Map) fjmqyhznsqysdssqb
											.get("fjmhzsbsdsGrid"),
											"fjmhzsbsdsGridlb");
						}
						// A PDF is requested only when the form and at least one row were found;
						// otherwise the page stays without a preview.
						if (formData != null && gridList.size() > 0) {
							buildFormXmlFromResult();
						}
					}
				}
			}
		});

	}

	/**
	 * 请求后台，获得PDF返回信息，并以PDF形式展示
	 *
	 * @param params 表单参数
	 */
	private void requestPdf(Map<String, Object> params) {
		AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
		RemoteServiceInvoker.invoke("D1004", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object response) {
						// fromWdysq selects display mode 3 with the wdysq_sxid name, or mode 1
						// with the sxid name; for example, an sxid of "A1" saves as "A1.pdf".
						if (fromWdysq) {
							/**
							 * 从我的申请过来的pdf
							 */
							PbUtils.showPdf(
									response,
									3,
									arguments.getString("wdysq_sxid") + ".pdf",
									mActivity, pdfView);
						} else {
							/**
							 * 从获取事项过来的pdf
							 */
							PbUtils.showPdf(response, 1,
									arguments.getString("sxid") + ".pdf",
									mActivity, pdfView);
						}
						// Enabled again once the PDF is shown; in read-only mode the button is
						// hidden, so this has no visible effect there.
						submitButton.setEnabled(true);
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
								  String errorMessage) {
						super.onError(error, errorMessage);
						// Enabling the button again after a failed load lets the user submit or
						// retry even without a preview.
						submitButton.setEnabled(true);
					}
				});
	}

	/**
	 * 安全取值
	 *
	 * @param o 原值
	 * @return 为null、"null"或空时返回空串
	 */
	private String toSafeString(final Object o) {
		// equals("null") matches only the String "null". Because the checks short-circuit,
		// toString is never called on null. For example, null, "null" and "" all return "", while
		// 12 returns "12".
		if (null == o || o.equals("null") || o.toString().isEmpty())
			return "";
		return o.toString();
	}
}
