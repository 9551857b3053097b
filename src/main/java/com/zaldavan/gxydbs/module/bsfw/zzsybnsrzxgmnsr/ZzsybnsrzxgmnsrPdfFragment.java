/*
 * Builds a PDF preview of an application form and, from the preview, saves the application to a
 * remote service. There are two ways in. With an "sxid" argument, the form map held in
 * ZzsybnsrzxgmnsrFragment.ZZXX is rendered directly. Otherwise a stored record is fetched by
 * "wdysq_sxid", its fields are mapped to display keys, and the code table is reloaded before
 * rendering. buildFormParams turns the map into form XML, and loadPdf sends it to service D1004
 * and shows the response in pdfView. The submit button posts the XML from onPermissionReady to
 * D6666, then offers an attachment upload or closes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import static com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr.ZzsybnsrzxgmnsrFragment.SFZJLX;
import static com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr.ZzsybnsrzxgmnsrFragment.ZZXX;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzsybnsrzxgmnsrPdfFragment extends PdfBaseFragment {
	/**
	 * Read once when the fragment is created; it supplies the taxpayer fields used in both the
	 * preview form and the saved XML.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx(); // 纳税人登记信息
	/**
	 * Filled from "sxid" or "wdysq_sxid". It is written as both lcslid and sxid in the saved XML
	 * and names the rendered PDF file.
	 */
	String sxid = "";// 事项ID
	/**
	 * These three codes go into the saved XML and are also handed to the attachment upload screen
	 * after a save.
	 */
	String acceptItemCode = "SLSXA011044001";
	String processItemCode = "LCSXA011044001";
	String taxDocTypeCode = "BDA0110265";
	/**
	 * True when the fragment is opened without an "sxid" argument. It hides submit and makes the
	 * signature date come from updateDate instead of netTime.
	 */
	Boolean fromWdysq = false;

	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/**
	 * Set only on the stored-record path, from the record's xgrq.
	 */
	String updateDate = "";

	/**
	 * Kept so the save path can read "sxbt" and "sxid" later.
	 */
	Bundle args;

	/**
	 * On the first path this is the same map object as ZZXX, so any key added to it is also
	 * visible through ZZXX.
	 */
	Map<String, Object>	formData ;

	@Override
	protected void loadContent() {
		mActivity.getmMy().setVisibility(View.GONE);
		
		try {
			if (getArguments() != null) {
				args = getArguments();
				// The presence of "sxid" decides the path: render the in-memory form now, or fetch
				// a stored record first.
				if (args.containsKey("sxid")) {
					sxid = args.getString("sxid");
					formData = ZzsybnsrzxgmnsrFragment.ZZXX;
					buildFormParams(formData);
				}else{
					fromWdysq=true;

					setTitle(args.getString("wdysq_ywmc"));
					// Submit is hidden when viewing a stored record, so a save can only start from
					// the first path.
					submitButton.setVisibility(View.GONE);
					sxid = args.getString("wdysq_sxid");
					loadSxXml(args.getString("wdysq_sxid"));
				}
			}
			// The listener is registered on both paths, but it can only be reached where the
			// button stays visible.
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				requestStoragePermission();
				}
			});

		} catch (Exception e) {
			// An exception while reading arguments is only printed; the fragment then shows no
			// preview.
			e.printStackTrace();
		}
	}




	/**
	 * Fetches a stored record by wrapping the id in an <sxid> element as the "s" parameter of
	 * service D6666. A progress dialog stays up until a success response arrives.
	 */
	private void loadSxXml(String sxid) {

		AnimDialogHelper.alertProgressMessage(mActivity);
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invoke("D6666", params,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void onSuccess(Object response) {
						AnimDialogHelper.dismiss();

						// Converts the response to JSON and back into a map, so the nested values
						// can be cast to maps below.
						Map<String, Object> result = JSONUtils.jsonToMap(JSONUtils.toJson((Map<String, Object>) response));
						Map<String, Object> yssjxxvo = (Map<String, Object>) result
								.get("DzswjYspXmlsjbVO");
						// This date later becomes the signature date in the preview, because
						// fromWdysq is true on this path.
						updateDate = DateUtils.formatDate(yssjxxvo.get("xgrq"));
						// If yspzXmlsj or its vo is missing, nothing more happens and no PDF is
						// requested.
						if (yssjxxvo.get("yspzXmlsj") != null) {
							Map<String, Object> yspzXmlsjVO = (Map<String, Object>) yssjxxvo
									.get("yspzXmlsj");
							if (yspzXmlsjVO.containsKey("vo")
									&& yspzXmlsjVO.get("vo")!=null) {

								formData = (HashMap<String, Object>) yspzXmlsjVO
										.get("vo");
								if(yspzXmlsjVO.containsKey("wsVO")
										&& yspzXmlsjVO.get("wsVO")!=null){
									// The validity start date sits in wsVO rather than vo. It is
									// copied into formData so buildFormParams can emit djsxsj.
									Map<String,Object> wsVO = (HashMap<String, Object>) yspzXmlsjVO.get("wsVO");
									if(wsVO.containsKey("yxqq")&&wsVO.get("yxqq")!=null){
										formData.put("yxqq", wsVO.get("yxqq"));
									}
								}

								if(formData.containsKey("cktsqybz") && formData.get("cktsqybz")!=null){
									// Only the exact string "N" maps to "否"; every other non-null
									// value maps to "是". onPermissionReady applies the reverse
									// mapping when saving.
									if("N".equals(formData.get("cktsqybz"))){
										formData.put("sfck", "否");

									}else{
										formData.put("sfck", "是");
									}
								}

								if (formData.containsKey("bsrsfzjzlDm") && formData.get("bsrsfzjzlDm")!=null){
									String bsrsfzjzl = "";
									// Looks up the display text for the applicant's ID type code.
									// The last matching entry wins, and the text is an empty
									// string when the list is empty or has no match.
									if (SFZJLX !=null && SFZJLX.size() > 0) {
										for (int j = 0; j < SFZJLX.size(); j++) {
											if (SFZJLX.get(j).get("code")
													.equals(formData.get("bsrsfzjzlDm"))) {
												bsrsfzjzl = SFZJLX.get(j)
														.get("text").toString();

											}
										}
									}
									formData.put("bsrsfzjzl",bsrsfzjzl);

								}
								if(formData.containsKey("jyqcgyndnysxse")
										&& formData.get("jyqcgyndnysxse")!=null){

									// String comparison only: "0.00" gives "否", while "1200.00",
									// "0" or a non-string zero all give "是". The amount is also
									// copied to nysxse for the preview.
									if("0.00".equals(formData.get("jyqcgyndnysxse"))){
										formData.put("jyqcgyn", "否");
									}else{
										formData.put("jyqcgyn", "是");
									}
									formData.put("nysxse",formData.get("jyqcgyndnysxse"));
								}

								if(formData.containsKey("jyqbzyndljysxse") && formData.get("jyqbzyndljysxse")!=null){
									// Copied under the shorter key that buildFormParams reads.
									formData.put("ljysxse",formData.get("jyqbzyndljysxse"));
								}
								if(formData.containsKey("ygnysxse") && formData.get("ygnysxse")!=null){
									formData.put("ygnysxse",formData.get("ygnysxse"));
								}

								// The code table loads asynchronously, so the preview is built
								// only inside the callback. addAll appends to the shared static
								// SFZJLX list.
								DMUtils.loadCodeTables(mActivity, new String[]{"dm_gy_sfzjlx"}, new CallbackWithObjectHandler() {
									@Override
									public void onResult(Object callbackResult) {
										Map<String, List<Map<String, Object>>> dm = (Map<String, List<Map<String, Object>>>) callbackResult;
										SFZJLX.addAll(DMUtils.getCodeList(dm, "dm_gy_sfzjlx"));
										// The applicant's ID type text is resolved again now that the code table is loaded.
										if (formData.get("bsrsfzjzlDm") != null) {
											for (int j = 0; j < SFZJLX.size(); j++) {
												if (SFZJLX.get(j).get("code").equals(formData.get("bsrsfzjzlDm")))
													formData.put("bsrsfzjzl", SFZJLX.get(j).get("text").toString());
											}
										}
										buildFormParams(formData);
									}
								});
							}
						}
					}
				});
	}

	
	/**
	 * Saves the application rather than asking for any permission. Submit is disabled first so a
	 * second tap cannot post again, and the request is the XML from onPermissionReady under a save
	 * tranId.
	 */
	private void requestStoragePermission() {
		/** 保存事项申请 */

		submitButton.setEnabled(false);
		AnimDialogHelper.alertProgressMessage(mActivity,"正在保存");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
		String s = onPermissionReady();
		map.put("s",s);

		RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(mActivity) {
			@Override
			public void onSuccess(Object o) {
				// Sets the static WdysqFragment.isUpdata flag to "1" after a successful save;
				// nothing here resets it.
				WdysqFragment.isUpdata = "1";
				// The first listener opens the attachment upload activity with the item's
				// identifiers. The second one just closes this activity.
				AnimDialogHelper.alertSuccessCancelMessage(mActivity,"保存成功，是否上传附列资料？",new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								dialog.dismiss();
								SerializableMap sm = new SerializableMap();
								Map<String, Object> map1 = new HashMap<String, Object>();
								// These values come from the fragment arguments, which holds on
								// the first entry path where "sxid" is present.
								map1.put("sxbt", args.getString("sxbt"));
								map1.put("sxid", args.getString("sxid"));
								map1.put("slswsx_dm", acceptItemCode);
								map1.put("lcswsx_dm", processItemCode);
			 					map1.put("dzbzdszlDm", taxDocTypeCode);
								map1.put("sftjysq", true);
								// The request date is the activity's static netTime, the same
								// value used as lrrq in the saved XML.
								map1.put("sqrq", ZzsybnsrzxgmnsrActivity.netTime);

								sm.setMap(map1);
								Bundle mbundle = new Bundle();
								mbundle.putSerializable("ysqMap", sm);
								mActivity.nextActivity(WdysqFlzlUpActivity.class, true,mbundle);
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
			public void onError(RemoteServiceInvokeError rie, String respCode) {
				super.onError(rie, respCode);
				// The button is re-enabled only on failure, so the user can retry. After a success
				// it stays disabled while the dialog is open.
				submitButton.setEnabled(true);
			}
		});
	}

	/**
	 * 拼接事项表单
	 * 
	 * @param formData 表单数据
	 */
	private void buildFormParams(Map<String, Object> formData) {
		// Builds the form XML for the PDF template, mixing taxpayer data from nsrdjxx with values
		// from formData. With null or empty formData, only "</form>" is appended and loadPdf still
		// runs.
		StringBuffer strBuf = new StringBuffer();
		if (formData != null && formData.size() > 0) {
			String sfzjlx = "";
			// Resolves the legal representative's ID type text from the code held in nsrdjxx; the
			// last match wins.
			if (SFZJLX !=null && SFZJLX.size() > 0){

				for (int j = 0; j < SFZJLX.size(); j++) {
					if (SFZJLX.get(j).get("code").equals(nsrdjxx.getFddbrsfzjlxDm()))
						sfzjlx = SFZJLX.get(j).get("text").toString();
				}

			}
			strBuf.append("<form>");
			strBuf.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");
			strBuf.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");
			strBuf.append("<fddbr>" + nsrdjxx.getFddbrxm() + "</fddbr>");
			strBuf.append("<lxdh1>" + nsrdjxx.getScjydlxdh() + "</lxdh1>");
			// The ID type text and the ID number are joined with a newline, so they print on two
			// lines in one field.
			strBuf.append("<zjmcjhm1>"+sfzjlx + "\n"
					+ nsrdjxx.getFddbrsfzjhm() + "</zjmcjhm1>");

			// Optional fields are added only when their key is present. A present key with a null
			// value prints as "null", because Java string concatenation turns null into that text.
			if (formData.containsKey("bsrxm")) {
				strBuf.append("<bsry>" + formData.get("bsrxm") + "</bsry>");
			}
			strBuf.append("<lxdh2>" + nsrdjxx.getScjydlxdh() + "</lxdh2>");
			if (formData.containsKey("bsrsfzjzl")){
				strBuf.append("<zjmcjhm2>"+formData.get("bsrsfzjzl") + "\n"
						+ formData.get("bsrsfzjhm") + "</zjmcjhm2>");
			}
			if (formData.containsKey("yxqq")) {
				strBuf.append("<djsxsj>" + formData.get("yxqq") + "</djsxsj>");
			}

			// Unlike its neighbours, sxrq also has to be non-null to be emitted.
			if(formData.containsKey("sxrq") && formData.get("sxrq")!=null){
				strBuf.append("<zwsxsj>" + formData.get("sxrq") + "</zwsxsj>");
			}
			if (formData.containsKey("sfck")) {
				strBuf.append("<sfckqy>" + formData.get("sfck") + "</sfckqy>");
			}

			// When jyqcgyn is "是", only nysxse is shown. Otherwise ljysxse and ygnysxse are shown
			// together, provided ljysxse exists.
			if ("是".equals(formData.get("jyqcgyn"))) {
				if (formData.containsKey("nysxse"))
					strBuf.append("<nysxse>" + formData.get("nysxse")
							+ "</nysxse>");
			} else if (formData.containsKey("ljysxse")) {
				strBuf.append("<ljysxse>" + formData.get("ljysxse")
						+ "</ljysxse>");
				strBuf.append("<ygnysxse>" + formData.get("ygnysxse")
						+ "</ygnysxse>");
			}




			strBuf.append("<fddbrqz>" + nsrdjxx.getFddbrxm() + "</fddbrqz>");
			// The signature date is the stored record's update date when viewing a record, and the
			// activity's netTime for a new application.
			if(fromWdysq){
				strBuf.append("<fddbrrq>" + updateDate
						+ "</fddbrrq>");
			}else{
				strBuf.append("<fddbrrq>" + ZzsybnsrzxgmnsrActivity.netTime
						+ "</fddbrrq>");
			}

		}
		strBuf.append("</form>");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("params", strBuf.toString());
		
		// A fixed form id sent with the XML to D1004.
		params.put("formId", "ZZSYBNSRZHXGMNSRSQDJB20180516001");

		loadPdf(params);
	}
	
	/**
	 * 设置S段内容xml
	 * 
	 * @return S段xml
	 */
	private String onPermissionReady() {
		// Both ids start empty, so each call generates two new ids. rdpzbs becomes the vo uuid,
		// and uuid fills both lyuuid1 and the grid row's rdpzuuid.
		String rdpzbs = "";
		String uuid = "";


		if (rdpzbs.isEmpty()) {
			rdpzbs = PbUtils.generateId();
		}
		if (uuid.isEmpty()) {
			uuid = PbUtils.generateId();
		}

		String sfzjlx = "";
		// The reverse of the lookup in loadSxXml: ZZXX holds the ID type text, and the code is
		// found by matching on text. It stays empty when nothing matches.
		if (SFZJLX !=null && SFZJLX.size() > 0){

			for (int j = 0; j < SFZJLX.size(); j++) {
				if (SFZJLX.get(j).get("text")
						.equals(ZZXX.get("bsrsfzjzl")))
					sfzjlx = SFZJLX.get(j).get("code").toString();
			}

		}

		// The outer XML holds two blocks. The inner taxML document is escaped with &lt; and &gt;
		// so it travels as text inside <request>.
		final StringBuffer buffer = new StringBuffer();
		buffer.append("<DzswjYspSxVO>");
		buffer.append("<xgrq></xgrq>\n");
		buffer.append("<lrrDm>" + PbUtils.getUserCode() + "</lrrDm>\n");
		buffer.append("<yshryDm></yshryDm>\n");
		buffer.append("<dzbzdszlDm>" +   taxDocTypeCode + "</dzbzdszlDm>\n");
		buffer.append("<xtbm>" + "DZSWJAPP" + "</xtbm>\n");
		buffer.append("<ywyDm>A13</ywyDm>\n");
		buffer.append("<lrrq>" + ZzsybnsrzxgmnsrActivity.netTime + "</lrrq>\n");
		buffer.append("<yshsj></yshsj>\n");
		buffer.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n");
		buffer.append("<sxblztDm></sxblztDm>\n");
		buffer.append("<ysbtghzzlDm></ysbtghzzlDm>\n");
		buffer.append("<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n");
		buffer.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n");
		buffer.append("<lcslid>" + sxid + "</lcslid>\n");
		buffer.append("<slswsxDm>" + acceptItemCode + "</slswsxDm>\n");
		buffer.append("<sqlsh></sqlsh>\n");
		buffer.append("<filename></filename>\n");
		buffer.append("<sxbt>" + args.getString("sxbt") + "</sxbt>\n");
		buffer.append("<slyj></slyj>\n");
		buffer.append("<spjg></spjg>\n");
		buffer.append("<xgrDm>" + PbUtils.getUserCode() + "</xgrDm>\n");
		buffer.append("<cxbz></cxbz>\n");
		buffer.append("<lcswsxDm>" + processItemCode + "</lcswsxDm>\n");
		buffer.append("<xzqhszDm></xzqhszDm>\n");
		buffer.append("<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n");
		buffer.append("<sjgsdq></sjgsdq>\n");
		buffer.append("<xybz></xybz>\n");
		buffer.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n");
		buffer.append("<sxid>" + sxid + "</sxid>\n");
		buffer.append("<scsxid></scsxid>\n");
		buffer.append("<url></url>\n");
		buffer.append("<yhid></yhid>\n");
		buffer.append("<wsbjqx></wsbjqx>\n");
		buffer.append("</DzswjYspSxVO>");

		buffer.append("<DzswjYspQtxxVO>\n");

		buffer.append("<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n");
		buffer.append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n");
		buffer.append("&lt;taxML xsi:type=\"HXZGDJ00856Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/HXZGDJ00856Request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n");
		buffer.append("&lt;vo&gt;\n");
		buffer.append("&lt;uuid&gt;" + rdpzbs + "&lt;/uuid&gt;\n");
		buffer.append("&lt;bsrxm&gt;" + ZZXX.get("bsrxm") + "&lt;/bsrxm&gt;\n");
		buffer.append("&lt;bsrsfzjhm&gt;" + ZZXX.get("bsrsfzjhm") + "&lt;/bsrsfzjhm&gt;\n");
		buffer.append("&lt;bsrsfzjzlDm&gt;" + sfzjlx + "&lt;/bsrsfzjzlDm&gt;\n");
		// ZZXX must contain sfck, because equals is called on it directly. "否" becomes N and any
		// other value becomes Y.
		buffer.append("&lt;cktsqybz&gt;" +  (ZZXX.get("sfck").equals("否")?"N":"Y") + "&lt;/cktsqybz&gt;\n");
		buffer.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
		// Each amount falls back to "0.00" when WdsbUtils.toStr gives an empty string. The same
		// fallback is repeated in wsVO.
		buffer.append("&lt;jyqbzyndljysxse&gt;" + (!WdsbUtils.toStr(ZZXX.get("ljysxse")).isEmpty() ? ZZXX.get("ljysxse") : "0.00") + "&lt;/jyqbzyndljysxse&gt;\n");
		buffer.append("&lt;jyqcgyndnysxse&gt;" + (!WdsbUtils.toStr(ZZXX.get("nysxse")).isEmpty()? ZZXX.get("nysxse") : "0.00") + "&lt;/jyqcgyndnysxse&gt;\n");
		buffer.append("&lt;lrrDm&gt;" + PbUtils.getUserCode() + "&lt;/lrrDm&gt;\n");
		buffer.append("&lt;lrrq&gt;" + ZzsybnsrzxgmnsrActivity.netTime + "&lt;/lrrq&gt;\n");
		buffer.append("&lt;lyuuid1&gt;" + uuid + "&lt;/lyuuid1&gt;\n");
		buffer.append("&lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;\n");
		buffer.append("&lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;\n");
		buffer.append("&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;\n");
		buffer.append("&lt;slswjgDm&gt;" + nsrdjxx.getZgswjDm() + "&lt;/slswjgDm&gt;\n");
		buffer.append("&lt;sxrq&gt;" + ZZXX.get("sxrq") + "&lt;/sxrq&gt;\n");
		buffer.append("&lt;ygnysxse&gt;" + (!WdsbUtils.toStr(ZZXX.get("ygnysxse")).isEmpty() ? ZZXX.get("ygnysxse") : "0.00") + "&lt;/ygnysxse&gt;\n");
		// Written as empty elements in the request.
		buffer.append("&lt;yrdyxqq&gt;" + "" + "&lt;/yrdyxqq&gt;\n");
		buffer.append("&lt;yrdyxqz&gt;" + "" + "&lt;/yrdyxqz&gt;\n");
		buffer.append("&lt;ytcxse&gt;" + "" + "&lt;/ytcxse&gt;\n");
		buffer.append("&lt;yxbz&gt;" + "Y" + "&lt;/yxbz&gt;\n");
		buffer.append("&lt;xgrDm&gt;" + PbUtils.getUserCode() + "&lt;/xgrDm&gt;\n");
		buffer.append("&lt;xgrq&gt;" + ZzsybnsrzxgmnsrActivity.netTime + "&lt;/xgrq&gt;\n");
		buffer.append("&lt;bz&gt;&lt;/bz&gt;\n");
		buffer.append("&lt;/vo&gt;\n");
		// wsVO repeats the applicant and legal representative details and adds netTime-based
		// acceptance dates.
		buffer.append("&lt;wsVO&gt;\n");
		buffer.append("&lt;blr&gt;" + ZZXX.get("bsrxm") + "&lt;/blr&gt;\n");
		buffer.append("&lt;blrsfzjhm&gt;" +ZZXX.get("bsrsfzjhm") + "&lt;/blrsfzjhm&gt;\n");
		buffer.append("&lt;blrsfzlxlDm&gt;" + sfzjlx + "&lt;/blrsfzlxlDm&gt;\n");
		buffer.append("&lt;blrlxhd&gt;" + nsrdjxx.getScjydlxdh() + "&lt;/blrlxhd&gt;\n");
		buffer.append("&lt;cktsqybz&gt;" + (ZZXX.get("sfck").equals("否")?"N":"Y") + "&lt;/cktsqybz&gt;\n");
		buffer.append("&lt;fddbrxm&gt;" + nsrdjxx.getFddbrxm() + "&lt;/fddbrxm&gt;\n");
		buffer.append("&lt;fddbrsfzjlxDm&gt;" + nsrdjxx.getFddbrsfzjlxDm() + "&lt;/fddbrsfzjlxDm&gt;\n");
		buffer.append("&lt;fddbrsfzjhm&gt;" + nsrdjxx.getFddbrsfzjhm() + "&lt;/fddbrsfzjhm&gt;\n");
		buffer.append("&lt;fddbryddh&gt;" + nsrdjxx.getScjydlxdh() + "&lt;/fddbryddh&gt;\n");
		buffer.append("&lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;\n");
		buffer.append("&lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;\n");
		buffer.append("&lt;yxqq&gt;" + ZZXX.get("yxqq") + "&lt;/yxqq&gt;\n");
		buffer.append("&lt;jyqcgyndnysxse&gt;" + (!WdsbUtils.toStr(ZZXX.get("nysxse")).isEmpty()?ZZXX.get("nysxse") : "0.00") + "&lt;/jyqcgyndnysxse&gt;\n");
		buffer.append("&lt;jyqbzyndljysxse&gt;" + (!WdsbUtils.toStr(ZZXX.get("ljysxse")).isEmpty() ? ZZXX.get("ljysxse") : "0.00") + "&lt;/jyqbzyndljysxse&gt;\n");
		buffer.append("&lt;ygnysxse&gt;" + (!WdsbUtils.toStr(ZZXX.get("ygnysxse")).isEmpty() ? ZZXX.get("ygnysxse") : "0.00") + "&lt;/ygnysxse&gt;\n");
		buffer.append("&lt;xgmnsrsxrq&gt;" + ZZXX.get("sxrq") + "&lt;/xgmnsrsxrq&gt;\n");
		buffer.append("&lt;slrq&gt;" + ZzsybnsrzxgmnsrActivity.netTime + "&lt;/slrq&gt;\n");

		buffer.append("&lt;slrq1&gt;" + ZzsybnsrzxgmnsrActivity.netTime + "&lt;/slrq1&gt;\n");
		buffer.append("&lt;swryxm&gt;" + "dzswj" + "&lt;/swryxm&gt;\n");
		buffer.append("&lt;/wsVO&gt;\n");
		buffer.append("&lt;zgxxList&gt;\n");

		// A single grid row, linked to the vo through uuid and to the item through sxid as lcslid.
		buffer.append("&lt;zgxxGridlb&gt;\n");
		buffer.append("&lt;rdpzuuid&gt;" + uuid + "&lt;/rdpzuuid&gt;\n");
		buffer.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
		buffer.append("&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n");
		buffer.append("&lt;nsrzglxDm&gt;" + "201" + "&lt;/nsrzglxDm&gt;\n");

		buffer.append("&lt;yxqq&gt;" + "" + "&lt;/yxqq&gt;\n");
		buffer.append("&lt;yxqz&gt;" + "" + "&lt;/yxqz&gt;\n");
		buffer.append("&lt;sjzzrq&gt;" + "" + "&lt;/sjzzrq&gt;\n");

		buffer.append("&lt;qxbz&gt;" + "N" + "&lt;/qxbz&gt;\n");
		buffer.append("&lt;wszg&gt;" + "&lt;/wszg&gt;\n");
		buffer.append("&lt;zfbz1&gt;" + "N" + "&lt;/zfbz1&gt;\n");
		buffer.append("&lt;lrrDm&gt;" + PbUtils.getUserCode() + "&lt;/lrrDm&gt;\n");
		buffer.append("&lt;lrrq&gt;" + ZzsybnsrzxgmnsrActivity.netTime + "&lt;/lrrq&gt;\n");
		buffer.append("&lt;xgrq&gt;" + ZzsybnsrzxgmnsrActivity.netTime + "&lt;/xgrq&gt;\n");
		buffer.append("&lt;sjgsdq&gt;" + nsrdjxx.getZgswjDm() + "&lt;/sjgsdq&gt;\n");
		buffer.append("&lt;/zgxxGridlb&gt;");

		buffer.append("&lt;/zgxxList&gt;\n");
		buffer.append("&lt;sfybc&gt;N&lt;/sfybc&gt;");
		buffer.append("&lt;/taxML&gt;\n");


		buffer.append("</request>");

		buffer.append("</DzswjYspQtxxVO>");
		return buffer.toString();
	}

	/**
	 * 加载PDF内容
	 * 
	 * @param requestParams 请求参数
	 */
	private void loadPdf(Map<String, Object> requestParams) {
		// Requests the rendered PDF from D1004 and shows it in pdfView under the file name sxid
		// plus ".pdf". The progress dialog is dismissed after rendering, and on error the base
		// handler is left to report it.
		AnimDialogHelper.alertProgressMessage(mActivity,"PDF加载中");
		RemoteServiceInvoker.invoke("D1004", requestParams,
				new ServiceResponseHandler(mActivity) {

					@SuppressLint("WrongCall")
					@Override
					public void onSuccess(Object response) {

						PbUtils.showPdf(response, 1, sxid + ".pdf",
								mActivity,pdfView);
						AnimDialogHelper.dismiss();
					}

					@Override
					public void onError(RemoteServiceInvokeError err, String respCode) {
						super.onError(err, respCode);
					}
				});
	}
	

}
