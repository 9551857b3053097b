/*
 * Previews a tax declaration as a PDF and, in main mode, submits it as one XML payload. initView
 * copies the intent extras into fields, loadServerDate fetches a server date through "D1011", and
 * only after that succeeds does requestPdf ask "D1004" for a PDF and show it. Whether the
 * "scheduleName" extra is present picks the mode. Main mode shows the submit button and the
 * schedule chooser; schedule mode, opened by this activity starting another copy of itself, shows
 * only a back button. submit builds the XML from the three serialized VOs, the registration data
 * and many fixed blocks, then sends it through "D6666". The success dialog leads either to
 * MainActivity or to the payment screen.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbBzssrFbOneVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbJmsdseFbThreeVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SbQysdsczzsyjdsbQcsVO;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class QysdsczzsSbblist_Show_Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Submit button. requestPdf shows it in main mode and hides it in schedule mode; onClick
	 * routes it to submit.
	 */
	@ViewInject(R.id.btn_submit)
	private Button buttonSubmit; //提交按钮
	
	/**
	 * Container handed to PbUtils.showPdf together with the "D1004" response, so the PDF preview
	 * is placed here.
	 */
	@ViewInject(R.id.ll_pdf)
	private LinearLayout ll_pdf;
	
	/**
	 * Opens the schedule chooser popup. It is visible only in main mode, so a schedule preview
	 * cannot open further previews.
	 */
	@ViewInject(R.id.iv_choose_list_type)
	private ImageView iv_choose_list_type;
	
	/**
	 * Back button that only finishes this activity. It is visible only in schedule mode, where the
	 * submit button is hidden.
	 */
	@ViewInject(R.id.btn_back_comfirm)
	private Button btn_back_comfirm;

	/**
	 * Set only inside the "D1011" success callback, so it stays null until that call returns.
	 * submit writes it into both sbrq1 and slrq, with slashes turned into dashes.
	 */
	private String declareDate;//申报日期
	/**
	 * PDF request parameters for the main form. They are read from the "xmlPdfData" extra in
	 * requestPdf, and only in main mode.
	 */
	private String pdfData; //pdf 预览数据
	/**
	 * Registration data taken from GlobalVar in initView. submit reads nsrsbh, nsrmc and djxh from
	 * it, and writes nsrmc twice.
	 */
	private Nsrdjxx nsrdjxx;
	/**
	 * Main form values read from the "SbxxResult" extra. submit calls its getters directly, and
	 * the success handler reads getYbtsdseLj, so main-mode submission needs this extra.
	 */
	private SbQysdsczzsyjdsbQcsVO SbqysdsczzsyjdsbQcsVO;//主表数据
	/**
	 * Schedule 1 values from the "SbxxFb1Result" extra. This may be null; bulidFb1Xml then writes
	 * "0.00" in every value element.
	 */
	private SBQysdsczzsyjdsbBzssrFbOneVO SbqysdsczzsyjdsbFb1VO;//附表1 
	/**
	 * Schedule 3 values from the "SbxxFb3Result" extra. When null, bulidFb3Xml falls back to
	 * "0.00" in every value element.
	 */
	private SBQysdsczzsyjdsbJmsdseFbThreeVO SbqysdsczzsyjdsbJmsdsemxFb3VO;//附表3
	/**
	 * Period start and end strings from the intent. submit writes them as skssqq and skssqz after
	 * replacing each "/" with "-".
	 */
	private String ssqqStr;
	private String ssqzStr;
	/**
	 * Ready-made PDF request parameters for schedule 3 and schedule 1. requestPdf uses them in
	 * schedule mode, and openPreviewActivity forwards them to the child activity under the same
	 * extra keys.
	 */
	private String fb3PdfData;
	private String fb1PdfData;
	
	
	/**
	 * At most one progress dialog is tracked. loadingProgress assigns it and dimssProgress
	 * dismisses it and clears the field.
	 */
	private ProgressDialog loadingDialog;
	
	/**
	 * File name passed to PbUtils.showPdf for the generated preview.
	 */
	private String fileNamePdf = "qysdsczzssbb.pdf";

	/**
	 * Popup entries. The same literal labels are compared in requestPdf and in the popup click
	 * handler, so changing one label means changing every comparison too.
	 */
	private String [] sbbArray = {"不征税收入和税基类减免（附表1）","减免所得税额明细表(附表3)"};

	/**
	 * Last label picked in the popup. openPreviewActivity sends it as the "scheduleName" extra,
	 * which puts the new activity into schedule mode.
	 */
	private String sbbArrayCurrentName;

	/**
	 * Sets up the screen in a fixed order: layout, injection, title, fields, then the asynchronous
	 * date request and finally the click listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The layout must be inflated before ViewUtils.inject, otherwise the @ViewInject ids have
		// no views to bind to.
		inflateContentView(R.layout.fragment_menuone_sfsb_sbb_yl);
		ViewUtils.inject(this);
		// 设置body 标题
		super.changeTitle("申报表预览");
		// initView has to run before loadServerDate, because requestPdf, called from its callback,
		// reads fb1PdfData and fb3PdfData.
		initView();
		// Returns at once. The date, and so the PDF request, arrive later through the callback.
		loadServerDate();
		initListener();
	}

	//获取传入的申报数据
	private void initView() {
		// Reads the schedule PDF parameter strings. getStringExtra returns null for a missing key,
		// which openPreviewActivity later treats as "nothing to preview".
		Intent intent = getIntent();
		fb1PdfData = intent.getStringExtra("xmlFb1PdfDataStr");
		fb3PdfData = intent.getStringExtra("xmlFb3PdfDataStr");

		// Taken from the shared GlobalVar instance rather than the intent, so it reflects whatever
		// that instance holds when this screen opens.
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

		Intent i = getIntent();
		// getSerializableExtra returns null when a key is absent, and the casts pass nulls
		// through. Only the two schedule VOs have null fallbacks later.
		SbqysdsczzsyjdsbQcsVO = (SbQysdsczzsyjdsbQcsVO) i.getSerializableExtra("SbxxResult");
		SbqysdsczzsyjdsbFb1VO = (SBQysdsczzsyjdsbBzssrFbOneVO) i.getSerializableExtra("SbxxFb1Result");
		SbqysdsczzsyjdsbJmsdsemxFb3VO = (SBQysdsczzsyjdsbJmsdseFbThreeVO) i
				.getSerializableExtra("SbxxFb3Result");
		// Period bounds stay raw here; they are reformatted only when the XML is built.
		ssqqStr = i.getStringExtra("ssqqStr");
		ssqzStr = i.getStringExtra("ssqzStr");
		
	}

	private void initListener() {
		buttonSubmit.setOnClickListener(this);
		iv_choose_list_type.setOnClickListener(this);
		btn_back_comfirm.setOnClickListener(this);
		
	}

	
	/**
	 * 获取服务器日期，然后生成预览
	 */
	private void loadServerDate() {
		// "D1011" is called with an empty parameter map; the date is the only thing read from its
		// reply.
		Map<String, Object> params = new HashMap<String, Object>();
		RemoteServiceInvoker.invoke("D1011", params, new ServiceResponseHandler(mContext) {
			@Override
			public void onSuccess(Object object) {
				// Converting to JSON and back turns whatever object the handler delivers into a
				// plain Map before the nested lookup.
				Map<String, Object> m = JSONUtils.jsonToMap(JSONUtils.toJson(object));
				
				// Assumes the reply has a "data" map holding "dateStr". A missing key throws
				// inside this callback, and then no PDF is requested.
				Map<String, Object> data = (Map<String, Object>)m.get("data");
				String dateStr = data.get("dateStr").toString();
				
				// Keeps the first ten characters, so a value in the form "yyyy/MM/dd HH:mm:ss"
				// becomes "yyyy/MM/dd". A string shorter than ten characters makes substring
				// throw.
				declareDate=dateStr.substring(0, 10);
				// The PDF is requested only after the date arrives. If "D1011" fails, the screen
				// never shows a preview, although submit stays reachable.
				requestPdf();
			}
		});
	}

	/**
	 * Picks the PDF form and its parameters from the "scheduleName" extra, then sets which buttons
	 * are visible for that mode.
	 */
	private void requestPdf() {
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		
		// Only openPreviewActivity sets this extra, so an activity opened by any other intent runs
		// in main mode.
		String bbmc = getIntent().getStringExtra("scheduleName");
		if(bbmc != null){
			// Exact string comparison against the popup labels. The first label selects the
			// schedule 1 form id and fb1PdfData.
			if(bbmc.equals("不征税收入和税基类减免（附表1）")){
				params.put("formId", "BZSSRHSJLJMYNSSDEMXBJTMSM0001");
				params.put("params", fb1PdfData);
			}
			else if (bbmc.equals("减免所得税额明细表(附表3)")){
				params.put("formId", "JMSDSEMXBJTBSM0003");
				params.put("params", fb3PdfData);
			}
			// Schedule mode offers only the back button, so submission and further switching
			// happen only from the main-mode instance.
			btn_back_comfirm.setVisibility(View.VISIBLE);
			buttonSubmit.setVisibility(View.GONE);
			iv_choose_list_type.setVisibility(View.GONE);
			
		}else{
			// The main form's PDF parameters are read here rather than in initView, and only on
			// this branch.
			pdfData = getIntent().getStringExtra("xmlPdfData");
			params.put("formId", "061015003");
			params.put("params", pdfData);
			// Main mode shows submit and the chooser and hides the back button, which is the
			// reverse of the schedule branch.
			btn_back_comfirm.setVisibility(View.GONE);
			buttonSubmit.setVisibility(View.VISIBLE);
			iv_choose_list_type.setVisibility(View.VISIBLE);
		}

		// Both modes go through the same generator; only formId and params differ.
		generatePdf(params);

	}

	
	/**
	 * Safe to call more than once: the null check and the reset mean a second call does nothing.
	 * The success and error paths of both remote calls depend on this.
	 */
	private void dimssProgress() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	
	/**
	 * Shows a progress dialog, then asks "D1004" for the PDF. The dialog is dismissed on both
	 * success and error.
	 */
	private void generatePdf(Map<String, Object> params) {
		loadingProgress("正在生成PDF文件...");
		RemoteServiceInvoker.invoke("D1004", params, new ServiceResponseHandler(mContext) {
			@Override
			public void onSuccess(Object object) {
				
				// The preview is shown before the dialog is dismissed, so the dialog covers the
				// whole rendering step.
				PbUtils.showPdf(object, 2, fileNamePdf, QysdsczzsSbblist_Show_Activity.this, QysdsczzsSbblist_Show_Activity.this, ll_pdf);
				dimssProgress();
			}

			@Override
			public void onError(RemoteServiceInvokeError remoteServiceInvokeError, String errorMsg) {
				// The dialog is closed first, then the base handler's own error handling still
				// runs.
				dimssProgress();
				super.onError(remoteServiceInvokeError, errorMsg);
			}
		});

	}

	/**
	 * Wraps schedule 1 in qysdsyjdyjnssbFbOne. Element order is the same in both branches. With a
	 * VO, each value comes from its getter, and a null getter result is written as the text "null"
	 * by string concatenation. Without a VO, every value element is "0.00". The empty label
	 * elements mssrqt1, mssrqt2, jjsrqt, sdjmqt1, sdjmqt2 and qt1 to qt3 are empty in both cases.
	 */
	private String bulidFb1Xml() {
		StringBuilder sb = new StringBuilder();
		// 附表1无数据时全部填 0.00
	    if(SbqysdsczzsyjdsbFb1VO!=null){
	    	// The opening and closing wrapper tags are appended separately from the body, and the
	    	// result is embedded by submit inside bzssrhsjljmbw.
	    	sb.append("<qysdsyjdyjnssbFbOne>");
			sb.append(
					"<hjBq>"+SbqysdsczzsyjdsbFb1VO.getHjBq()+"</hjBq>"
							+ "<hjLj>"+SbqysdsczzsyjdsbFb1VO.getHjLj()+"</hjLj>\n"
							+ "<bzssrBq>"+SbqysdsczzsyjdsbFb1VO.getBzzsrBq()+"</bzssrBq>\n"
							+ "<bzzsrLj>"+SbqysdsczzsyjdsbFb1VO.getBzzsrLj()+"</bzzsrLj>\n"
							+ "<mssrBq>"+SbqysdsczzsyjdsbFb1VO.getMssrBq()+"</mssrBq>\n"
							+ "<mssrLj>"+SbqysdsczzsyjdsbFb1VO.getMssrLj()+"</mssrLj>\n"
							+ "<gzlxsrBq>"+SbqysdsczzsyjdsbFb1VO.getGzlxsrBq()+"</gzlxsrBq>\n"
							+ "<gzlxsrLj>"+SbqysdsczzsyjdsbFb1VO.getGzlxsrLj()+"</gzlxsrLj>\n"
							+ "<dfzfzqlxsrBq>"+SbqysdsczzsyjdsbFb1VO.getDfzfzqlxsrBq()+"</dfzfzqlxsrBq>\n"
							+ "<dfzfzqlxsrLj>"+SbqysdsczzsyjdsbFb1VO.getDfzfzqlxsrLj()+"</dfzfzqlxsrLj>\n"
							+ "<fhtjdjmqyzjdgxhldqyxsyBq>"+SbqysdsczzsyjdsbFb1VO.getFhtjdjmqyzjdgxhldqyxsyBq()+"</fhtjdjmqyzjdgxhldqyxsyBq>\n"
							+ "<fhtjdjmqyzjdgxhldqyxsyLj>"+SbqysdsczzsyjdsbFb1VO.getFhtjdjmqyzjdgxhldqyxsyLj()+"</fhtjdjmqyzjdgxhldqyxsyLj>\n"
							+ "<fhtjdfylzzdsrBq>"+SbqysdsczzsyjdsbFb1VO.getFhtjdfylzzdsrBq()+"</fhtjdfylzzdsrBq>\n"
							+ "<fhtjdfylzzdsrLj>"+SbqysdsczzsyjdsbFb1VO.getFhtjdfylzzdsrLj()+"</fhtjdfylzzdsrLj>\n"
							+ "<zqtzjjtzzqddmssrBq>"+SbqysdsczzsyjdsbFb1VO.getZqtzjjtzzqddmssrBq()+"</zqtzjjtzzqddmssrBq>\n"
							+ "<zqtzjjtzzqddmssrLj>"+SbqysdsczzsyjdsbFb1VO.getZqtzjjtzzqddmssrLj()+"</zqtzjjtzzqddmssrLj>\n"
							+ "<zqtzjjglrqddmssrBq>"+SbqysdsczzsyjdsbFb1VO.getZqtzjjglrqddmssrBq()+"</zqtzjjglrqddmssrBq>\n"
							+ "<zqtzjjglrqddmssrLj>"+SbqysdsczzsyjdsbFb1VO.getZqtzjjglrqddmssrLj()+"</zqtzjjglrqddmssrLj>\n"
							+ "<zgqjfzjzjjqddsrBq>"+SbqysdsczzsyjdsbFb1VO.getZgqjfzjzjjqddsrBq()+"</zgqjfzjzjjqddsrBq>\n"
							+ "<zgqjfzjzjjqddsrLj>"+SbqysdsczzsyjdsbFb1VO.getZgqjfzjzjjqddsrLj()+"</zgqjfzjzjjqddsrLj>\n"
							+ "<szdqqyqddjzhzhhfcjkxdsrBq>"+SbqysdsczzsyjdsbFb1VO.getSzdqqyqddjzhzhhfcjkxdsrBq()+"</szdqqyqddjzhzhhfcjkxdsrBq>\n"
							+ "<szdqqyqddjzhzhhfcjkxdsrLj>"+SbqysdsczzsyjdsbFb1VO.getSzdqqyqddjzhzhhfcjkxdsrLj()+"</szdqqyqddjzhzhhfcjkxdsrLj>\n"
							+ "<mssrqt1/>\n"
							+ "<mssrqt1Bq>"+SbqysdsczzsyjdsbFb1VO.getMssrqt1Bq()+"</mssrqt1Bq>\n"
							+ "<mssrqt1Lj>"+SbqysdsczzsyjdsbFb1VO.getMssrqt1Lj()+"</mssrqt1Lj>\n"
							+ "<mssrqt2/>\n"
							+ "<mssrqt2Bq>"+SbqysdsczzsyjdsbFb1VO.getMssrqt2Bq()+"</mssrqt2Bq>\n"
							+ "<mssrqt2Lj>"+SbqysdsczzsyjdsbFb1VO.getMssrqt2Lj()+"</mssrqt2Lj>\n"
							+ "<jjsrBq>"+SbqysdsczzsyjdsbFb1VO.getJjsrBq()+"</jjsrBq>\n"
							+ "<jjsrLj>"+SbqysdsczzsyjdsbFb1VO.getJjsrLj()+"</jjsrLj>\n"
							+ "<zhlyzysccpqddsrBq>"+SbqysdsczzsyjdsbFb1VO.getZhlyzysccpqddsrBq()+"</zhlyzysccpqddsrBq>\n"
							+ "<zhlyzysccpqddsrLj>"+SbqysdsczzsyjdsbFb1VO.getZhlyzysccpqddsrLj()+"</zhlyzysccpqddsrLj>\n"
							+ "<jrbxdjgqddsllxbfsrBq>"+SbqysdsczzsyjdsbFb1VO.getJrbxdjgqddsllxbfsrBq()+"</jrbxdjgqddsllxbfsrBq>\n"
							+ "<jrbxdjgqddsllxbfsrLj>"+SbqysdsczzsyjdsbFb1VO.getJrbxdjgqddsllxbfsrLj()+"</jrbxdjgqddsllxbfsrLj>\n"
							+ "<qddzgtljszqlxsrBq>"+SbqysdsczzsyjdsbFb1VO.getQddzgtljszqlxsrBq()+"</qddzgtljszqlxsrBq>\n"
							+ "<qddzgtljszqlxsrLj>"+SbqysdsczzsyjdsbFb1VO.getQddzgtljszqlxsrLj()+"</qddzgtljszqlxsrLj>\n"
							+ "<jjsrqt/>\n"
							+ "<jjsrqtBq>"+SbqysdsczzsyjdsbFb1VO.getJjsrqtBq()+"</jjsrqtBq>\n"
							+ "<jjsrqtLj>"+SbqysdsczzsyjdsbFb1VO.getJjsrqtLj()+"</jjsrqtLj>\n"
							+ "<sdjmBq>"+SbqysdsczzsyjdsbFb1VO.getSdjmBq()+"</sdjmBq>\n"
							+ "<sdjmLj>"+SbqysdsczzsyjdsbFb1VO.getSdjmLj()+"</sdjmLj>\n"
							+ "<llmyyxmBq>"+SbqysdsczzsyjdsbFb1VO.getLlmyyxmBq()+"</llmyyxmBq>\n"
							+ "<llmyyxmLj>"+SbqysdsczzsyjdsbFb1VO.getLlmyyxmLj()+"</llmyyxmLj>\n"
							+ "<msxmBq>"+SbqysdsczzsyjdsbFb1VO.getMsxmBq()+"</msxmBq>\n"
							+ "<msxmLj>"+SbqysdsczzsyjdsbFb1VO.getMsxmLj()+"</msxmLj>\n"
							+ "<jbzsxmBq>"+SbqysdsczzsyjdsbFb1VO.getJbzsxmBq()+"</jbzsxmBq>\n"
							+ "<jbzsxmLj>"+SbqysdsczzsyjdsbFb1VO.getJbzsxmLj()+"</jbzsxmLj>\n"
							+ "<gjzdfcdggjcssxmBq>"+SbqysdsczzsyjdsbFb1VO.getGjzdfcdggjcssxmBq()+"</gjzdfcdggjcssxmBq>\n"
							+ "<gjzdfcdggjcssxmLj>"+SbqysdsczzsyjdsbFb1VO.getGjzdfcdggjcssxmLj()+"</gjzdfcdggjcssxmLj>\n"
							+ "<fhtjdhjbhjnjsxmBq>"+SbqysdsczzsyjdsbFb1VO.getFhtjdhjbhjnjsxmBq()+"</fhtjdhjbhjnjsxmBq>\n"
							+ "<fhtjdhjbhjnjsxmLj>"+SbqysdsczzsyjdsbFb1VO.getFhtjdhjbhjnjsxmLj()+"</fhtjdhjbhjnjsxmLj>\n"
							+ "<fhtjdjszrxmBq>"+SbqysdsczzsyjdsbFb1VO.getFhtjdjszrxmBq()+"</fhtjdjszrxmBq>\n"
							+ "<fhtjdjszrxmLj>"+SbqysdsczzsyjdsbFb1VO.getFhtjdjszrxmLj()+"</fhtjdjszrxmLj>\n"
							+ "<ssqjfzjzxmBq>"+SbqysdsczzsyjdsbFb1VO.getSsqjfzjzxmBq()+"</ssqjfzjzxmBq>\n"
							+ "<ssqjfzjzxmLj>"+SbqysdsczzsyjdsbFb1VO.getSsqjfzjzxmLj()+"</ssqjfzjzxmLj>\n"
							+ "<jnfwgssshtnyglxmBq>"+SbqysdsczzsyjdsbFb1VO.getJnfwgssshtnyglxmBq()+"</jnfwgssshtnyglxmBq>\n"
							+ "<jnfwgssshtnyglxmLj>"+SbqysdsczzsyjdsbFb1VO.getJnfwgssshtnyglxmLj()+"</jnfwgssshtnyglxmLj>\n"
							+ "<sdjmqt1/>\n"
							+ "<sdjmqt1Bq>"+SbqysdsczzsyjdsbFb1VO.getSdjmqt1Bq()+"</sdjmqt1Bq>\n"
							+ "<sdjmqt1Lj>"+SbqysdsczzsyjdsbFb1VO.getSdjmqt1Lj()+"</sdjmqt1Lj>\n"
							+ "<sdjmqt2/>\n"
							+ "<sdjmqt2Bq>"+SbqysdsczzsyjdsbFb1VO.getSdjmqt2Bq()+"</sdjmqt2Bq>\n"
							+ "<sdjmqt2Lj>"+SbqysdsczzsyjdsbFb1VO.getSdjmqt2Lj()+"</sdjmqt2Lj>\n"
							+ "<xcpxgyxjsyffyjjkcBq>"+SbqysdsczzsyjdsbFb1VO.getXcpxgyxjsyffyjjkcBq()+"</xcpxgyxjsyffyjjkcBq>\n"
							+ "<xcpxgyxjsyffyjjkcLj>"+SbqysdsczzsyjdsbFb1VO.getXcpxgyxjsyffyjjkcLj()+"</xcpxgyxjsyffyjjkcLj>\n"
							+ "<dkynssdeBq>"+SbqysdsczzsyjdsbFb1VO.getDkynssdeBq()+"</dkynssdeBq>\n"
							+ "<dkynssdeLj>"+SbqysdsczzsyjdsbFb1VO.getDkynssdeLj()+"</dkynssdeLj>\n"
							+ "<qt1/>\n"
							+ "<qt1Bq>"+SbqysdsczzsyjdsbFb1VO.getQt1Bq()+"</qt1Bq>\n"
							+ "<qt1Lj>"+SbqysdsczzsyjdsbFb1VO.getQt1Lj()+"</qt1Lj>\n"
							+ "<qt2/>\n"
							+ "<qt2Bq>"+SbqysdsczzsyjdsbFb1VO.getQt2Bq()+"</qt2Bq>\n"
							+ "<qt2Lj>"+SbqysdsczzsyjdsbFb1VO.getQt2Lj()+"</qt2Lj>\n"
							+ "<qt3/>\n"
							+ "<qt3Bq>"+SbqysdsczzsyjdsbFb1VO.getQt3Bq()+"</qt3Bq>\n"
							+ "<qt3Lj>"+SbqysdsczzsyjdsbFb1VO.getQt3Lj()+"</qt3Lj>\n");
			// Closes the wrapper opened before the body. Every element between the two is a direct
			// child of it.
			sb.append("</qysdsyjdyjnssbFbOne>");
	    }else{
	    	// Null-VO branch. It keeps the same element names and order as the VO branch but
	    	// leaves out the newlines between elements.
	    	sb.append("<qysdsyjdyjnssbFbOne>");
			sb.append("<hjBq>"+"0.00"+"</hjBq>"
					   +"<hjLj>"+"0.00"+"</hjLj>"
					   
					   +"<bzssrBq>"+"0.00"+"</bzssrBq>"
					   +"<bzzsrLj>"+"0.00"+"</bzzsrLj>"
					   +"<mssrBq>"+"0.00"+"</mssrBq>"
					   +"<mssrLj>"+"0.00"+"</mssrLj>"
					   +"<gzlxsrBq>"+"0.00"+"</gzlxsrBq>"
					   +"<gzlxsrLj>"+"0.00"+"</gzlxsrLj>"
					   +"<dfzfzqlxsrBq>"+"0.00"+"</dfzfzqlxsrBq>"
					   +"<dfzfzqlxsrLj>"+"0.00"+"</dfzfzqlxsrLj>"
					   +"<fhtjdjmqyzjdgxhldqyxsyBq>"+"0.00"+"</fhtjdjmqyzjdgxhldqyxsyBq>"
					   +"<fhtjdjmqyzjdgxhldqyxsyLj>"+"0.00"+"</fhtjdjmqyzjdgxhldqyxsyLj>"
					   +"<fhtjdfylzzdsrBq>"+"0.00"+"</fhtjdfylzzdsrBq>"
					   +"<fhtjdfylzzdsrLj>"+"0.00"+"</fhtjdfylzzdsrLj>"
					   +"<zqtzjjtzzqddmssrBq>"+"0.00"+"</zqtzjjtzzqddmssrBq>"
					   +"<zqtzjjtzzqddmssrLj>"+"0.00"+"</zqtzjjtzzqddmssrLj>"
					   +"<zqtzjjglrqddmssrBq>"+"0.00"+"</zqtzjjglrqddmssrBq>"
					   +"<zqtzjjglrqddmssrLj>"+"0.00"+"</zqtzjjglrqddmssrLj>"
					   +"<zgqjfzjzjjqddsrBq>"+"0.00"+"</zgqjfzjzjjqddsrBq>"
					   +"<zgqjfzjzjjqddsrLj>"+"0.00"+"</zgqjfzjzjjqddsrLj>"
					   +"<szdqqyqddjzhzhhfcjkxdsrBq>"+"0.00"+"</szdqqyqddjzhzhhfcjkxdsrBq>"
					   +"<szdqqyqddjzhzhhfcjkxdsrLj>"+"0.00"+"</szdqqyqddjzhzhhfcjkxdsrLj>"
					   +"<mssrqt1/>"
					   +"<mssrqt1Bq>"+"0.00"+"</mssrqt1Bq>"
					   +"<mssrqt1Lj>"+"0.00"+"</mssrqt1Lj>"
					   +"<mssrqt2/>"
					   +"<mssrqt2Bq>"+"0.00"+"</mssrqt2Bq>"
					   +"<mssrqt2Lj>"+"0.00"+"</mssrqt2Lj>"
					   +"<jjsrBq>"+"0.00"+"</jjsrBq>"
					   +"<jjsrLj>"+"0.00"+"</jjsrLj>"
					   +"<zhlyzysccpqddsrBq>"+"0.00"+"</zhlyzysccpqddsrBq>"
					   +"<zhlyzysccpqddsrLj>"+"0.00"+"</zhlyzysccpqddsrLj>"
					   
					   +"<jrbxdjgqddsllxbfsrBq>"+"0.00"+"</jrbxdjgqddsllxbfsrBq>"
					   +"<jrbxdjgqddsllxbfsrLj>"+"0.00"+"</jrbxdjgqddsllxbfsrLj>"
					   
					   +"<qddzgtljszqlxsrBq>"+"0.00"+"</qddzgtljszqlxsrBq>"
					   +"<qddzgtljszqlxsrLj>"+"0.00"+"</qddzgtljszqlxsrLj>"
					   +"<jjsrqt/>"
					   +"<jjsrqtBq>"+"0.00"+"</jjsrqtBq>"
					   +"<jjsrqtLj>"+"0.00"+"</jjsrqtLj>"
					   +"<sdjmBq>"+"0.00"+"</sdjmBq>"
					   +"<sdjmLj>"+"0.00"+"</sdjmLj>"
					   +"<llmyyxmBq>"+"0.00"+"</llmyyxmBq>"
					   +"<llmyyxmLj>"+"0.00"+"</llmyyxmLj>"
					   +"<msxmBq>"+"0.00"+"</msxmBq>"
					   +"<msxmLj>"+"0.00"+"</msxmLj>"
					   +"<jbzsxmBq>"+"0.00"+"</jbzsxmBq>"
					   +"<jbzsxmLj>"+"0.00"+"</jbzsxmLj>"
					   +"<gjzdfcdggjcssxmBq>"+"0.00"+"</gjzdfcdggjcssxmBq>"
					   +"<gjzdfcdggjcssxmLj>"+"0.00"+"</gjzdfcdggjcssxmLj>"
					   +"<fhtjdhjbhjnjsxmBq>"+"0.00"+"</fhtjdhjbhjnjsxmBq>"
					   +"<fhtjdhjbhjnjsxmLj>"+"0.00"+"</fhtjdhjbhjnjsxmLj>"
					   +"<fhtjdjszrxmBq>"+"0.00"+"</fhtjdjszrxmBq>"
					   +"<fhtjdjszrxmLj>"+"0.00"+"</fhtjdjszrxmLj>"
					   +"<ssqjfzjzxmBq>"+"0.00"+"</ssqjfzjzxmBq>"
					   +"<ssqjfzjzxmLj>"+"0.00"+"</ssqjfzjzxmLj>"
					   +"<jnfwgssshtnyglxmBq>"+"0.00"+"</jnfwgssshtnyglxmBq>"
					   +"<jnfwgssshtnyglxmLj>"+"0.00"+"</jnfwgssshtnyglxmLj>"
					   +"<sdjmqt1/>"
					   +"<sdjmqt1Bq>"+"0.00"+"</sdjmqt1Bq>"
					   +"<sdjmqt1Lj>"+"0.00"+"</sdjmqt1Lj>"
					   +"<sdjmqt2/>"
					   +"<sdjmqt2Bq>"+"0.00"+"</sdjmqt2Bq>"
					   +"<sdjmqt2Lj>"+"0.00"+"</sdjmqt2Lj>"
					   +"<xcpxgyxjsyffyjjkcBq>"+"0.00"+"</xcpxgyxjsyffyjjkcBq>"
					   +"<xcpxgyxjsyffyjjkcLj>"+"0.00"+"</xcpxgyxjsyffyjjkcLj>"
					   +"<dkynssdeBq>"+"0.00"+"</dkynssdeBq>"
					   +"<dkynssdeLj>"+"0.00"+"</dkynssdeLj>"
					   +"<qt1/>"
					   +"<qt1Bq>"+"0.00"+"</qt1Bq>"
					   +"<qt1Lj>"+"0.00"+"</qt1Lj>"
					   +"<qt2/>"
					   +"<qt2Bq>"+"0.00"+"</qt2Bq>"
					   +"<qt2Lj>"+"0.00"+"</qt2Lj>"
					   +"<qt3/>"
					   +"<qt3Bq>"+"0.00"+"</qt3Bq>"
					   +"<qt3Lj>"+"0.00"+"</qt3Lj>\n");
			sb.append("</qysdsyjdyjnssbFbOne>");
	    }
		
		// The fragment has no XML declaration and no enclosing document, so it is only meaningful
		// once submit nests it.
		return sb.toString();
	}

	/**
	 * Same pattern as bulidFb1Xml for schedule 3. The wrapper is jmsdsemxbFbThree, getter values
	 * are used when the VO exists, and "0.00" is used otherwise. Both branches end with an empty
	 * jzmzlx element, and the qtzxyhqt1 and qtzxyhqt2 label elements stay empty.
	 */
	private String bulidFb3Xml() {
		StringBuilder sb = new StringBuilder();
		// 附表3无数据时全部填 0.00
	    if(SbqysdsczzsyjdsbJmsdsemxFb3VO!=null){
	    	// The wrapper stays inside the VO branch, so the null branch has to repeat it; both
	    	// branches yield exactly one jmsdsemxbFbThree element.
	    	sb.append("<jmsdsemxbFbThree>");

	    	
			// From the fourth element on, lines carry tab indentation. This changes only
			// whitespace between elements, not the values.
			sb.append("<hjBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getHjBq()+"</hjBq>\n"
					+ "<hjLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getHjLj()+"</hjLj>\n"
					+ "<fhtjdxxwlqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getFhtjdxxwlqyBq()+"</fhtjdxxwlqyBq>\n"
					+ "\t\t\t<fhtjdxxwlqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getFhtjdxxwlqyLj()+"</fhtjdxxwlqyLj>\n"
					+ "\t\t\t<jbzsBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJbzsBq()+"</jbzsBq>\n"
					+ "\t\t\t<jbzsLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJbzsLj()+"</jbzsLj>\n"
					+ "\t\t\t<gjxyzdfcdgxjsqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getGjxyzdfcdgxjsqyBq()+"</gjxyzdfcdgxjsqyBq>\n"
					+ "\t\t\t<gjxyzdfcdgxjsqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getGjxyzdfcdgxjsqyLj()+"</gjxyzdfcdgxjsqyLj>\n"
					+ "\t\t\t<jmdffxsdsdmzzzdfqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJmdffxsdsdmzzzdfqyBq()+"</jmdffxsdsdmzzzdfqyBq>\n"
					+ "\t\t\t<jmdffxsdsdmzzzdfqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJmdffxsdsdmzzzdfqyLj()+"</jmdffxsdsdmzzzdfqyLj>\n"
					+ "\t\t\t<qtzxyhBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getQtzxyhBq()+"</qtzxyhBq>\n"
					+ "\t\t\t<qtzxyhLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getQtzxyhLj()+"</qtzxyhLj>\n"
					+ "\t\t\t<jjtqhshpdxqxsldgxjsqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJjtqhshpdxqxsldgxjsqyBq()+"</jjtqhshpdxqxsldgxjsqyBq>\n"
					+ "\t\t\t<jjtqhshpdxqxsldgxjsqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJjtqhshpdxqxsldgxjsqyLj()+"</jjtqhshpdxqxsldgxjsqyLj>\n"
					+ "\t\t\t<yjxwhsydwzzqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getYjxwhsydwzzqyBq()+"</yjxwhsydwzzqyBq>\n"
					+ "\t\t\t<yjxwhsydwzzqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getYjxwhsydwzzqyLj()+"</yjxwhsydwzzqyLj>\n"
					+ "\t\t\t<dmqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getDmqyBq()+"</dmqyBq>\n"
					+ "\t\t\t<dmqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getDmqyLj()+"</dmqyLj>\n"
					+ "\t\t\t<szdqssyzdqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getSzdqssyzdqyBq()+"</szdqssyzdqyBq>\n"
					+ "\t\t\t<szdqssyzdqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getSzdqssyzdqyLj()+"</szdqssyzdqyLj>\n"
					+ "\t\t\t<szdqlcxysBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getSzdqlcxysBq()+"</szdqlcxysBq>\n"
					+ "\t\t\t<szdqlcxysLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getSzdqlcxysLj()+"</szdqlcxysLj>\n"
					+ "\t\t\t<szdqdcjjyqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getSzdqdcjjyqyBq()+"</szdqdcjjyqyBq>\n"
					+ "\t\t\t<szdqdcjjyqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getSzdqdcjjyqyLj()+"</szdqdcjjyqyLj>\n"
					+ "\t\t\t<jsxjxfwqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJsxjxfwqyBq()+"</jsxjxfwqyBq>\n"
					+ "\t\t\t<jsxjxfwqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJsxjxfwqyLj()+"</jsxjxfwqyLj>\n"
					+ "\t\t\t<xjkndqxbqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXjkndqxbqyBq()+"</xjkndqxbqyBq>\n"
					+ "\t\t\t<xjkndqxbqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXjkndqxbqyLj()+"</xjkndqxbqyLj>\n"
					+ "\t\t\t<xjkshegstsjjkfqxbqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXjkshegstsjjkfqxbqyBq()+"</xjkshegstsjjkfqxbqyBq>\n"
					+ "\t\t\t<xjkshegstsjjkfqxbqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXjkshegstsjjkfqxbqyLj()+"</xjkshegstsjjkfqxbqyLj>\n"
					+ "\t\t\t<zchcjzdqtcyjyqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getZchcjzdqtcyjyqyBq()+"</zchcjzdqtcyjyqyBq>\n"
					+ "\t\t\t<zchcjzdqtcyjyqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getZchcjzdqtcyjyqyLj()+"</zchcjzdqtcyjyqyLj>\n"
					+ "\t\t\t<jcdlxkxyldbjcdlqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJcdlxkxyldbjcdlqyBq()+"</jcdlxkxyldbjcdlqyBq>\n"
					+ "\t\t\t<jcdlxkxyldbjcdlqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJcdlxkxyldbjcdlqyLj()+"</jcdlxkxyldbjcdlqyLj>\n"
					+ "\t\t\t<jcdlxkxyldewjcdlqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJcdlxkxyldewjcdlqyBq()+"</jcdlxkxyldewjcdlqyBq>\n"
					+ "\t\t\t<jcdlxkxyldewjcdlqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getJcdlxkxyldewjcdlqyLj()+"</jcdlxkxyldewjcdlqyLj>\n"
					+ "\t\t\t<tzcgbsyrmbjcdlqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getTzcgbsyrmbjcdlqyBq()+"</tzcgbsyrmbjcdlqyBq>\n"
					+ "\t\t\t<tzcgbsyrmbjcdlqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getTzcgbsyrmbjcdlqyLj()+"</tzcgbsyrmbjcdlqyLj>\n"
					+ "\t\t\t<xbjcdlsjqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXbjcdlsjqyBq()+"</xbjcdlsjqyBq>\n"
					+ "\t\t\t<xbjcdlsjqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXbjcdlsjqyLj()+"</xbjcdlsjqyLj>\n"
					+ "\t\t\t<gjghbjnzdjcdlsjqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getGjghbjnzdjcdlsjqyBq()+"</gjghbjnzdjcdlsjqyBq>\n"
					+ "\t\t\t<gjghbjnzdjcdlsjqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getGjghbjnzdjcdlsjqyLj()+"</gjghbjnzdjcdlsjqyLj>\n"
					+ "\t\t\t<fhtjdrjqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getFhtjdrjqyBq()+"</fhtjdrjqyBq>\n"
					+ "\t\t\t<fhtjdrjqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getFhtjdrjqyLj()+"</fhtjdrjqyLj>\n"
					+ "\t\t\t<gjghbjnzdrjqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getGjghbjnzdrjqyBq()+"</gjghbjnzdrjqyBq>\n"
					+ "\t\t\t<gjghbjnzdrjqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getGjghbjnzdrjqyLj()+"</gjghbjnzdrjqyLj>\n"
					+ "\t\t\t<szxbdqdgllcyqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getSzxbdqdgllcyqyBq()+"</szxbdqdgllcyqyBq>\n"
					+ "\t\t\t<szxbdqdgllcyqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getSzxbdqdgllcyqyLj()+"</szxbdqdgllcyqyLj>\n"
					+ "\t\t\t<fhtjdschzpscryzmypqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getFhtjdschzpscryzmypqyBq()+"</fhtjdschzpscryzmypqyBq>\n"
					+ "\t\t\t<fhtjdschzpscryzmypqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getFhtjdschzpscryzmypqyLj()+"</fhtjdschzpscryzmypqyLj>\n"
					+ "\t\t\t<zgcgjgxjsqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getZgcgjgxjsqyBq()+"</zgcgjgxjsqyBq>\n"
					+ "\t\t\t<zgcgjgxjsqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getZgcgjgxjsqyLj()+"</zgcgjgxjsqyLj>\n"
					+ "\t\t\t<xsgdqssyhqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXsgdqssyhqyBq()+"</xsgdqssyhqyBq>\n"
					+ "\t\t\t<xsgdqssyhqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXsgdqssyhqyLj()+"</xsgdqssyhqyLj>\n"
					+ "\t\t\t<xdhfwyhzqqyBq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXdhfwyhzqqyBq()+"</xdhfwyhzqqyBq>\n"
					+ "\t\t\t<xdhfwyhzqqyLj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getXdhfwyhzqqyLj()+"</xdhfwyhzqqyLj>\n"
					+ "\t\t\t<qtzxyhqt1/>\n"
					+ "\t\t\t<qtzxyhqt1Bq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getQtzxyhqt1Bq()+"</qtzxyhqt1Bq>\n"
					+ "\t\t\t<qtzxyhqt1Lj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getQtzxyhqt1Lj()+"</qtzxyhqt1Lj>\n"
					+ "\t\t\t<qtzxyhqt2/>\n"
					+ "\t\t\t<qtzxyhqt2Bq>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getQtzxyhqt2Bq()+"</qtzxyhqt2Bq>\n"
					+ "\t\t\t<qtzxyhqt2Lj>"+SbqysdsczzsyjdsbJmsdsemxFb3VO.getQtzxyhqt2Lj()+"</qtzxyhqt2Lj>\n"
					+ "\t\t\t<jzmzlx/>\n");
			// Closes the wrapper for the VO branch; submit then nests the fragment in jmsdsemxbbw.
			sb.append("</jmsdsemxbFbThree>");
	    	}else{
	    		// Used when no schedule 3 VO was passed in. Every amount is the literal "0.00", so
	    		// the submitted schedule is all zeros.
	    		sb.append("<jmsdsemxbFbThree>");
				sb.append("<hjBq>"+"0.00"+"</hjBq>"
						 +"<hjLj>"+"0.00"+"</hjLj>"
						 +"<fhtjdxxwlqyBq>"+"0.00"+"</fhtjdxxwlqyBq>"
						 +"<fhtjdxxwlqyLj>"+"0.00"+"</fhtjdxxwlqyLj>"
						 +"<jbzsBq>"+"0.00"+"</jbzsBq>"
						 +"<jbzsLj>"+"0.00"+"</jbzsLj>"
						 +"<gjxyzdfcdgxjsqyBq>"+"0.00"+"</gjxyzdfcdgxjsqyBq>"
						 +"<gjxyzdfcdgxjsqyLj>"+"0.00"+"</gjxyzdfcdgxjsqyLj>"
						 +"<jmdffxsdsdmzzzdfqyBq>"+"0.00"+"</jmdffxsdsdmzzzdfqyBq>"
						 +"<jmdffxsdsdmzzzdfqyLj>"+"0.00"+"</jmdffxsdsdmzzzdfqyLj>"
						 +"<qtzxyhBq>"+"0.00"+"</qtzxyhBq>"
						 +"<qtzxyhLj>"+"0.00"+"</qtzxyhLj>"
						 +"<jjtqhshpdxqxsldgxjsqyBq>"+"0.00"+"</jjtqhshpdxqxsldgxjsqyBq>"
						 +"<jjtqhshpdxqxsldgxjsqyLj>"+"0.00"+"</jjtqhshpdxqxsldgxjsqyLj>"
						 +"<yjxwhsydwzzqyBq>"+"0.00"+"</yjxwhsydwzzqyBq>"
						 +"<yjxwhsydwzzqyLj>"+"0.00"+"</yjxwhsydwzzqyLj>"
						 +"<dmqyBq>"+"0.00"+"</dmqyBq>"
						 +"<dmqyLj>"+"0.00"+"</dmqyLj>"
						 +"<szdqssyzdqyBq>"+"0.00"+"</szdqssyzdqyBq>"
						 +"<szdqssyzdqyLj>"+"0.00"+"</szdqssyzdqyLj>"
						 +"<szdqlcxysBq>"+"0.00"+"</szdqlcxysBq>"
						 +"<szdqlcxysLj>"+"0.00"+"</szdqlcxysLj>"
						 +"<szdqdcjjyqyBq>"+"0.00"+"</szdqdcjjyqyBq>"
						 +"<szdqdcjjyqyLj>"+"0.00"+"</szdqdcjjyqyLj>"
						 +"<jsxjxfwqyBq>"+"0.00"+"</jsxjxfwqyBq>"
						 +"<jsxjxfwqyLj>"+"0.00"+"</jsxjxfwqyLj>"
						 +"<xjkndqxbqyBq>"+"0.00"+"</xjkndqxbqyBq>"
						 +"<xjkndqxbqyLj>"+"0.00"+"</xjkndqxbqyLj>"
						 +"<xjkshegstsjjkfqxbqyBq>"+"0.00"+"</xjkshegstsjjkfqxbqyBq>"
						 +"<xjkshegstsjjkfqxbqyLj>"+"0.00"+"</xjkshegstsjjkfqxbqyLj>"
						 +"<zchcjzdqtcyjyqyBq>"+"0.00"+"</zchcjzdqtcyjyqyBq>"
						 +"<zchcjzdqtcyjyqyLj>"+"0.00"+"</zchcjzdqtcyjyqyLj>"
						 +"<jcdlxkxyldbjcdlqyBq>"+"0.00"+"</jcdlxkxyldbjcdlqyBq>"
						 +"<jcdlxkxyldbjcdlqyLj>"+"0.00"+"</jcdlxkxyldbjcdlqyLj>"
						 +"<jcdlxkxyldewjcdlqyBq>"+"0.00"+"</jcdlxkxyldewjcdlqyBq>"
						 +"<jcdlxkxyldewjcdlqyLj>"+"0.00"+"</jcdlxkxyldewjcdlqyLj>"
						 +"<tzcgbsyrmbjcdlqyBq>"+"0.00"+"</tzcgbsyrmbjcdlqyBq>"
						 +"<tzcgbsyrmbjcdlqyLj>"+"0.00"+"</tzcgbsyrmbjcdlqyLj>"
						 +"<xbjcdlsjqyBq>"+"0.00"+"</xbjcdlsjqyBq>"
						 +"<xbjcdlsjqyLj>"+"0.00"+"</xbjcdlsjqyLj>"
						 +"<gjghbjnzdjcdlsjqyBq>"+"0.00"+"</gjghbjnzdjcdlsjqyBq>"
						 +"<gjghbjnzdjcdlsjqyLj>"+"0.00"+"</gjghbjnzdjcdlsjqyLj>"
						 +"<fhtjdrjqyBq>"+"0.00"+"</fhtjdrjqyBq>"
						 +"<fhtjdrjqyLj>"+"0.00"+"</fhtjdrjqyLj>"
						 +"<gjghbjnzdrjqyBq>"+"0.00"+"</gjghbjnzdrjqyBq>"
						 +"<gjghbjnzdrjqyLj>"+"0.00"+"</gjghbjnzdrjqyLj>"
						 +"<szxbdqdgllcyqyBq>"+"0.00"+"</szxbdqdgllcyqyBq>"
						 +"<szxbdqdgllcyqyLj>"+"0.00"+"</szxbdqdgllcyqyLj>"
						 +"<fhtjdschzpscryzmypqyBq>"+"0.00"+"</fhtjdschzpscryzmypqyBq>"
						 +"<fhtjdschzpscryzmypqyLj>"+"0.00"+"</fhtjdschzpscryzmypqyLj>"
						 +"<zgcgjgxjsqyBq>"+"0.00"+"</zgcgjgxjsqyBq>"
						 +"<zgcgjgxjsqyLj>"+"0.00"+"</zgcgjgxjsqyLj>"
						 +"<xsgdqssyhqyBq>"+"0.00"+"</xsgdqssyhqyBq>"
						 +"<xsgdqssyhqyLj>"+"0.00"+"</xsgdqssyhqyLj>"
						 +"<xdhfwyhzqqyBq>"+"0.00"+"</xdhfwyhzqqyBq>"
						 +"<xdhfwyhzqqyLj>"+"0.00"+"</xdhfwyhzqqyLj>"
						 +"<qtzxyhqt1/>"
						 +"<qtzxyhqt1Bq>"+"0.00"+"</qtzxyhqt1Bq>"
						 +"<qtzxyhqt1Lj>"+"0.00"+"</qtzxyhqt1Lj>"
						 +"<qtzxyhqt2/>"
						 +"<qtzxyhqt2Bq>"+"0.00"+"</qtzxyhqt2Bq>"
						 +"<qtzxyhqt2Lj>"+"0.00"+"</qtzxyhqt2Lj>"
						 +"<jzmzlx/>");
				sb.append("</jmsdsemxbFbThree>");
	    	}

		// Returned as a fragment; submit is its only caller in this class.
		return sb.toString();
	}

	/**
	 * Builds the whole declaration as one string in a fixed order: the grid blocks, then the root
	 * element with head, form body and slxx block. Inside the root follow schedule 1, a fixed
	 * depreciation table, schedule 3 and two empty tables; after the root comes a trailing
	 * sbSBbcTjqtxxVO element. The result goes out under key "s" next to a fixed tranId. onClick
	 * shows the progress dialog before calling this, and both callbacks dismiss it.
	 */
	private void submit() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Fixed transaction id sent alongside the XML. It does not depend on any field.
		params.put("tranId", "SWZJ.HXZG.SB.NEWQYSDSCZZSYJDSBSAVE");
		StringBuilder sb = new StringBuilder();
        // Constant grid block. The rdpzuuid value is a fixed literal, and the other two grids hold
        // only empty elements.
        sb.append("<sbxxGrid>\n" +
				"\t<sbxxGridlb>\n" +
				"\t\t<rdpzuuid>0BE775035DBD6BA30B6A4F9C7DA5186B</rdpzuuid>\n" +
				"\t</sbxxGridlb>\n" +
				"</sbxxGrid>\n" +
				"<jmxxGrid>\n" +
				"\t<jmxxGridlb>\n" +
				"\t\t<yhpzuuid/>\n" +
				"\t</jmxxGridlb>\n" +
				"</jmxxGrid>\n" +
				"<yjxxGrid>\n" +
				"\t<yjxxGridlb>\n" +
				"\t\t<yjskuuid/>\n" +
				"\t</yjxxGridlb>\n" +
				"</yjxxGrid>\n");

		// Root element for the declaration. Its xmlmc attribute carries the form title text, and
		// everything up to the closing tag at the end of this method nests inside it.
		sb.append("<qysdsczzsyjdSbbdxxVO bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"中华人民共和国企业所得税月（季）度预缴纳税申报表（A类）\">\n");
		sb.append("\t<qysdsyjdyjnssbbal>\n");
		// Head section. declareDate, ssqqStr and ssqzStr are all dereferenced, so "D1011" must
		// have succeeded and both period extras must be present. replaceAll turns "yyyy/MM/dd"
		// into "yyyy-MM-dd"; "/" has no special meaning in a regex, so this is a plain
		// replacement.
		sb.append("\t\t<sbbhead>\n" + "\t\t\t<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>\n")
				.append("\t\t\t<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>\n")
				.append("\t\t\t<sbrq1>")
				.append(declareDate.replaceAll("/", "-")).append("</sbrq1>\n")
				.append("\t\t\t<skssqq>").append(ssqqStr.replaceAll("/", "-")).append("</skssqq>\n")
				.append("\t\t\t<skssqz>").append(ssqzStr.replaceAll("/", "-")).append("</skssqz>\n")
				.append("\t\t\t<sbsxDm1>").append("11").append("</sbsxDm1>\n")
				.append("\t\t\t<zfjglxDm/>")
				.append("\t\t\t<kdqzylx/>")
				.append("\t\t</sbbhead>\n");
		// Form body. Most values are copied from the main VO as current-period (Bq) and cumulative
		// (Lj) pairs; the rest are empty elements or fixed literals.
		sb.append("\t\t<qysdsyjdyjnssbbalFrom>\n");

		sb.append("\t\t\t<yysrBq>").append(SbqysdsczzsyjdsbQcsVO.getYysrBq()).append("</yysrBq>\n"); // 营业收入
		sb.append("\t\t\t<yysrLj>").append(SbqysdsczzsyjdsbQcsVO.getYysrLj()).append("</yysrLj>\n"); // 营业收入
		sb.append("\t\t\t<yycbBq>").append(SbqysdsczzsyjdsbQcsVO.getYycbBq()).append("</yycbBq>\n"); // 营业成本
		sb.append("\t\t\t<yycbLj>").append(SbqysdsczzsyjdsbQcsVO.getYycbLj()).append("</yycbLj>\n"); // 营业成本
		sb.append("\t\t\t<lrzeBq>").append(SbqysdsczzsyjdsbQcsVO.getLrzeBq()).append("</lrzeBq>\n"); // 利润总额
		sb.append("\t\t\t<lrzeLj>").append(SbqysdsczzsyjdsbQcsVO.getLrzeLj()).append("</lrzeLj>\n"); // 利润总额
		sb.append("\t\t\t<tdywjsdynssdeBq>").append(SbqysdsczzsyjdsbQcsVO.getTdywjsdynssdeBq()).append("</tdywjsdynssdeBq>\n");
		sb.append("\t\t\t<tdywjsdynssdeLj>").append(SbqysdsczzsyjdsbQcsVO.getTdywjsdynssdeLj()).append("</tdywjsdynssdeLj>\n");
		// The bzssr elements take their values from the main VO's Bzssrhsjjmynssde getters, not
		// from the schedule 1 VO.
		sb.append("\t\t\t<bzssrBq>").append(SbqysdsczzsyjdsbQcsVO.getBzssrhsjjmynssdeBq()).append("</bzssrBq>\n");
		sb.append("\t\t\t<bzssrLj>").append(SbqysdsczzsyjdsbQcsVO.getBzssrhsjjmynssdeLj()).append("</bzssrLj>\n");
		// These four elements are always empty; none of their values is taken from any VO.
		sb.append("\t\t\t<mssrBq/>\n"); // 免税收入当期
		sb.append("\t\t\t<mssrLj/>\n"); // 免税收入累计
		sb.append("\t\t\t<jzmzynssdeBq/>\n");
		sb.append("\t\t\t<jzmzynssdeLj/>\n");
		sb.append("\t\t\t<mbyqndksBq>").append(SbqysdsczzsyjdsbQcsVO.getMbyqndksBq()).append("</mbyqndksBq>\n"); // 弥补以前年度亏损当期
		sb.append("\t\t\t<mbyqndksLj>").append(SbqysdsczzsyjdsbQcsVO.getMbyqndksLj()).append("</mbyqndksLj>\n"); // 弥补以前年度亏损累计
   	 	sb.append("\t\t\t<sjlreBq>").append(SbqysdsczzsyjdsbQcsVO.getSjlreBq()).append("</sjlreBq>\n");
		sb.append("\t\t\t<sjlreLj>").append(SbqysdsczzsyjdsbQcsVO.getSjlreLj()).append("</sjlreLj>\n");
		// Fixed rate literals, written the same way on every submission whatever the VO holds.
		sb.append("\t\t\t<sl1>0.250000</sl1>\n");
		sb.append("\t\t\t<slLj>0.250000</slLj>\n");
		sb.append("\t\t\t<ynsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getYnsdseBq()).append("</ynsdseBq>\n");
		sb.append("\t\t\t<ynsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getYnsdseLj()).append("</ynsdseLj>\n");
		// Always empty, whatever the VO holds.
		sb.append("\t\t\t<xxwlqyjmsdseBq/>\n");
		sb.append("\t\t\t<xxwlqyjmsdseLj/>\n");
		sb.append("\t\t\t<jmsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getJmsdseBq()).append("</jmsdseBq>\n");
		sb.append("\t\t\t<jmsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getJmsdseLj()).append("</jmsdseLj>\n");
		// Some rows carry only a cumulative (Lj) element and no current-period one, which follows
		// the element set the payload uses.
		sb.append("\t\t\t<sjyyjsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getSjyyjsdseLj()).append("</sjyyjsdseLj>\n");
		sb.append("\t\t\t<tdywyjzsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getTdywyjzsdseBq()).append("</tdywyjzsdseBq>\n");
		sb.append("\t\t\t<tdywyjzsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getTdywyjzsdseLj()).append("</tdywyjzsdseLj>\n");
		sb.append("\t\t\t<ybtsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getYbtsdseLj()).append("</ybtsdseLj>\n");
		sb.append("\t\t\t<yqnddjzbqdjsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getYqnddjzbqdjsdseBq()).append("</yqnddjzbqdjsdseBq>\n");
		sb.append("\t\t\t<yqnddjzbqdjsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getYqnddjzbqdjsdseLj()).append("</yqnddjzbqdjsdseLj>\n");
		sb.append("\t\t\t<byjsjybtsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getByjsjybtsdseLj()).append("</byjsjybtsdseLj>\n");
		sb.append("\t\t\t<synsndynssdeLj>").append(SbqysdsczzsyjdsbQcsVO.getSynsndynssdeLj()).append("</synsndynssdeLj>\n");
		sb.append("\t\t\t<byjynssdeBq>").append(SbqysdsczzsyjdsbQcsVO.getByjynssdeBq()).append("</byjynssdeBq>\n");
		sb.append("\t\t\t<byjynssdeLj>").append(SbqysdsczzsyjdsbQcsVO.getByjynssdeLj()).append("</byjynssdeLj>\n");
        // Fixed literals again: the current-period value differs from the cumulative one, and
        // neither depends on the VO.
        sb.append("\t\t\t<asnpjeyjSlBq>0.000000</asnpjeyjSlBq>\n");
		sb.append("\t\t\t<asnpjeyjSlLj>0.250000</asnpjeyjSlLj>\n");
		sb.append("\t\t\t<byjynsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getByjynsdseBq()).append("</byjynsdseBq>\n");
		sb.append("\t\t\t<byjynsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getByjynsdseLj()).append("</byjynsdseLj>\n");
		// Written as the literal "0", not "0.00" like other fixed amounts in this payload.
		sb.append("\t\t\t<asnpjeXxwlqyjmsdseBq>0</asnpjeXxwlqyjmsdseBq>\n");
		sb.append("\t\t\t<asnpjeXxwlqyjmsdseLj>0</asnpjeXxwlqyjmsdseLj>\n");
		sb.append("\t\t\t<byjsjynsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getByjsjynsdseBq()).append("</byjsjynsdseBq>\n");
		sb.append("\t\t\t<byjsjynsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getByjsjynsdseLj()).append("</byjsjynsdseLj>\n");
		sb.append("\t\t\t<byjswjgqdyjsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getByjswjgqdyjsdseBq()).append("</byjswjgqdyjsdseBq>\n");
		sb.append("\t\t\t<byjswjgqdyjsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getByjswjgqdyjsdseLj()).append("</byjswjgqdyjsdseLj>\n");
		sb.append("\t\t\t<zjgyftsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getZjgljyftdsdseBq()).append("</zjgyftsdseBq>\n");
		sb.append("\t\t\t<zjgljyftdsdse>").append(SbqysdsczzsyjdsbQcsVO.getZjgljyftdsdse()).append("</zjgljyftdsdse>\n");
		sb.append("\t\t\t<czjzfpsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getCzjzfpsdseBq()).append("</czjzfpsdseBq>\n");
		sb.append("\t\t\t<czjzfpsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getCzjzfpsdseLj()).append("</czjzfpsdseLj>\n");
		sb.append("\t\t\t<fzjgyftsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getFzjgyftsdseBq()).append("</fzjgyftsdseBq>\n");
		sb.append("\t\t\t<fzjgyftsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getFzjgyftsdseLj()).append("</fzjgyftsdseLj>\n");
		sb.append("\t\t\t<zjgdlscjybmyftsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getZjgdlscjybmyftsdseBq()).append("</zjgdlscjybmyftsdseBq>\n");
		sb.append("\t\t\t<zjgdlscjybmyftsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getZjgdlscjybmyftsdseLj()).append("</zjgdlscjybmyftsdseLj>\n");
		// Two more always-empty elements. The fpbl literal that follows is fixed too; the
		// per-branch values come from the VO.
		sb.append("\t\t\t<zjgycxfjjgyftsdsebqje/>\n");
		sb.append("\t\t\t<zjgycxfjjgyftsdseljje/>\n");
        sb.append("\t\t\t<fpbl>0.000000</fpbl>\n");
		sb.append("\t\t\t<fzjgfpblLj>").append(SbqysdsczzsyjdsbQcsVO.getFzjgfpblLj()).append("</fzjgfpblLj>\n");
		sb.append("\t\t\t<fzjgfpsdseBq>").append(SbqysdsczzsyjdsbQcsVO.getFzjgfpsdseBq()).append("</fzjgfpsdseBq>\n");
		sb.append("\t\t\t<fzjgfpsdseLj>").append(SbqysdsczzsyjdsbQcsVO.getFzjgfpsdseLj()).append("</fzjgfpsdseLj>\n");
		// Last form element, copied as-is from the VO.
		sb.append("\t\t\t<sfsyxxwlqy>").append(SbqysdsczzsyjdsbQcsVO.getSfsyxxwlqy()).append("</sfsyxxwlqy>\n");
		sb.append("\t\t</qysdsyjdyjnssbbalFrom>\n");
		// Signature block. Most elements are empty, nsrmc repeats the registration name, and slrDm
		// is a fixed code.
		sb.append("\t\t<slxx>\n");
		sb.append("\t\t\t<fddbr/>\n");
		sb.append("\t\t\t<smrq/>\n");
		sb.append("\t\t\t<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>\n");
		sb.append("\t\t\t<dlsbzjjgzyzjhm/>\n");
		
		
		sb.append("\t\t\t<zgswjgDm/>\n");
		sb.append("\t\t\t<hjzg/>\n");
		sb.append("\t\t\t<jbr/>\n");
		sb.append("\t\t\t<jbrzyzjhm/>\n");
		sb.append("\t\t\t<slrDm>ZRDZSWJKHD</slrDm>\n");
		
		sb.append("\t\t\t<tbrq/>\n");
		sb.append("\t\t\t<dlsbrq/>\n");
		// Same reformatted server date as sbrq1 in the head, so both dates always match.
		sb.append("\t\t\t<slrq>").append(declareDate.replaceAll("/", "-")).append("</slrq>\n");
		sb.append("\t\t</slxx>\n");

		// Closes the main table; the schedule tables that follow are siblings of it inside the
		// root element.
		sb.append("\t</qysdsyjdyjnssbbal>\n");

		// Schedule 1 goes inside bzssrhsjljmbw. Next comes the depreciation table: a fixed literal
		// of 14 rows numbered 1 to 14, with "0.00" or empty values that no VO or field changes.
		sb.append("\t<bzssrhsjljmbw bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"不征税收入和税基类减免应纳税所得额明细表\">\n").append(bulidFb1Xml()).append("\t</bzssrhsjljmbw>\n");

		// 固定资产加速折旧明细表全部填默认值
		sb.append("\t<gdzcjszjbYjdbw bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"固定资产加速折旧(扣除)明细表\">\n"
				+ "\t\t<gdzcjszjkcFbFrie>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>1</ewbhxh>\n"
				+ "\t\t\t\t<hmc>一、重要行业固定资产加速折旧</hmc>\n"
				+ "\t\t\t\t<fwjzwyz>0.00</fwjzwyz>\n"
				+ "\t\t\t\t<fwjzwbqzjkce>0.00</fwjzwbqzjkce>\n"
				+ "\t\t\t\t<fwjzwljzjkce>0.00</fwjzwljzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>2</ewbhxh>\n"
				+ "\t\t\t\t<hmc>税会处理一致</hmc>\n"
				+ "\t\t\t\t<fwjzwyz>0.00</fwjzwyz>\n"
				+ "\t\t\t\t<fwjzwbqzjkce>0.00</fwjzwbqzjkce>\n"
				+ "\t\t\t\t<fwjzwljzjkce>0.00</fwjzwljzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje/>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje/>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce/>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce/>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>3</ewbhxh>\n"
				+ "\t\t\t\t<hmc>税会处理不一致</hmc>\n"
				+ "\t\t\t\t<fwjzwyz>0.00</fwjzwyz>\n"
				+ "\t\t\t\t<fwjzwbqzjkce>0.00</fwjzwbqzjkce>\n"
				+ "\t\t\t\t<fwjzwljzjkce>0.00</fwjzwljzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje/>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje/>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce/>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce/>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>4</ewbhxh>\n"
				+ "\t\t\t\t<hmc>二、其他行业研发设备加速折旧</hmc>\n"
				+ "\t\t\t\t<fwjzwyz/>\n"
				+ "\t\t\t\t<fwjzwbqzjkce/>\n"
				+ "\t\t\t\t<fwjzwljzjkce/>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>5</ewbhxh>\n"
				+ "\t\t\t\t<hmc>单价100万以上专用研发设备税会处理一致</hmc>\n"
				+ "\t\t\t\t<fwjzwyz/>\n"
				+ "\t\t\t\t<fwjzwbqzjkce/>\n"
				+ "\t\t\t\t<fwjzwljzjkce/>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje/>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje/>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce/>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce/>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>6</ewbhxh>\n"
				+ "\t\t\t\t<hmc>单价100万以上专用研发设备税会处理不一致</hmc>\n"
				+ "\t\t\t\t<fwjzwyz/>\n"
				+ "\t\t\t\t<fwjzwbqzjkce/>\n"
				+ "\t\t\t\t<fwjzwljzjkce/>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje/>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje/>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce/>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce/>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>7</ewbhxh>\n"
				+ "\t\t\t\t<hmc>三、允许一次性扣除的固定资产</hmc>\n"
				+ "\t\t\t\t<fwjzwyz>0.00</fwjzwyz>\n"
				+ "\t\t\t\t<fwjzwbqzjkce>0.00</fwjzwbqzjkce>\n"
				+ "\t\t\t\t<fwjzwljzjkce>0.00</fwjzwljzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>8</ewbhxh>\n"
				+ "\t\t\t\t<hmc>（一）单价不超100万研发设备</hmc>\n"
				+ "\t\t\t\t<fwjzwyz/>\n"
				+ "\t\t\t\t<fwjzwbqzjkce/>\n"
				+ "\t\t\t\t<fwjzwljzjkce/>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>9</ewbhxh>\n"
				+ "\t\t\t\t<hmc>税会处理一致</hmc>\n"
				+ "\t\t\t\t<fwjzwyz/>\n"
				+ "\t\t\t\t<fwjzwbqzjkce/>\n"
				+ "\t\t\t\t<fwjzwljzjkce/>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje/>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje/>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce/>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce/>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>10</ewbhxh>\n"
				+ "\t\t\t\t<hmc>税会处理不一致</hmc>\n"
				+ "\t\t\t\t<fwjzwyz/>\n"
				+ "\t\t\t\t<fwjzwbqzjkce/>\n"
				+ "\t\t\t\t<fwjzwljzjkce/>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje/>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje/>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce/>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce/>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>11</ewbhxh>\n"
				+ "\t\t\t\t<hmc>（二）5000元以下固定资产</hmc>\n"
				+ "\t\t\t\t<fwjzwyz>0.00</fwjzwyz>\n"
				+ "\t\t\t\t<fwjzwbqzjkce>0.00</fwjzwbqzjkce>\n"
				+ "\t\t\t\t<fwjzwljzjkce>0.00</fwjzwljzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>12</ewbhxh>\n"
				+ "\t\t\t\t<hmc>税会处理一致</hmc>\n"
				+ "\t\t\t\t<fwjzwyz>0.00</fwjzwyz>\n"
				+ "\t\t\t\t<fwjzwbqzjkce>0.00</fwjzwbqzjkce>\n"
				+ "\t\t\t\t<fwjzwljzjkce>0.00</fwjzwljzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje/>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje/>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce/>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce/>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>13</ewbhxh>\n"
				+ "\t\t\t\t<hmc>税会处理不一致</hmc>\n"
				+ "\t\t\t\t<fwjzwyz>0.00</fwjzwyz>\n"
				+ "\t\t\t\t<fwjzwbqzjkce>0.00</fwjzwbqzjkce>\n"
				+ "\t\t\t\t<fwjzwljzjkce>0.00</fwjzwljzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje/>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje/>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce/>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce/>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t\t<gdzcjszjMx>\n"
				+ "\t\t\t\t<ewbhxh>14</ewbhxh>\n"
				+ "\t\t\t\t<hmc>合计</hmc>\n"
				+ "\t\t\t\t<fwjzwyz>0.00</fwjzwyz>\n"
				+ "\t\t\t\t<fwjzwbqzjkce>0.00</fwjzwbqzjkce>\n"
				+ "\t\t\t\t<fwjzwljzjkce>0.00</fwjzwljzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcyz>0.00</jqsbhqtgdzcyz>\n"
				+ "\t\t\t\t<jqsbhqtgdzcbqzjkce>0.00</jqsbhqtgdzcbqzjkce>\n"
				+ "\t\t\t\t<jqsbhqtgdzcljzjkce>0.00</jqsbhqtgdzcljzjkce>\n"
				+ "\t\t\t\t<hjyz>0.00</hjyz>\n"
				+ "\t\t\t\t<hjkjzjebqzje>0.00</hjkjzjebqzje>\n"
				+ "\t\t\t\t<hjzczjebqzje>0.00</hjzczjebqzje>\n"
				+ "\t\t\t\t<hjbqzjkcebqzje>0.00</hjbqzjkcebqzje>\n"
				+ "\t\t\t\t<hjnstzebqzje>0.00</hjnstzebqzje>\n"
				+ "\t\t\t\t<hjjszjyhtjebqzje>0.00</hjjszjyhtjebqzje>\n"
				+ "\t\t\t\t<hjkjzjeljzjkce>0.00</hjkjzjeljzjkce>\n"
				+ "\t\t\t\t<hjzczjeljzjkce>0.00</hjzczjeljzjkce>\n"
				+ "\t\t\t\t<hjbqzjkceljzjkce>0.00</hjbqzjkceljzjkce>\n"
				+ "\t\t\t\t<hjnstzeljzjkce>0.00</hjnstzeljzjkce>\n"
				+ "\t\t\t\t<hjjszjyhtjeljzjkce>0.00</hjjszjyhtjeljzjkce>\n"
				+ "\t\t\t\t<hyDm/>\n"
				+ "\t\t\t\t<qyLx/>\n"
				+ "\t\t\t</gdzcjszjMx>\n"
				+ "\t\t</gdzcjszjkcFbFrie>\n" + "\t</gdzcjszjbYjdbw>\n");
		// Schedule 3 is nested in jmsdsemxbbw, right after the fixed depreciation table, so the
		// schedules always appear in this order.
		sb.append("\t<jmsdsemxbbw bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"减免所得税额明细表\">\n").append(bulidFb3Xml()).append("\t</jmsdsemxbbw>\n");
		// Two more tables, each sent with only an empty body element.
		sb.append("\t<qysdsyjdsbczzs_qysdshznsfzjgsdsfpsbb bbh=\"1.0\" xmlbh=\"String\" xmlmc=\"中华人民共和国企业所得税汇总纳税分支机构所得税分配表\">\n" + "\t\t<qysdshznsfzjgsdsfpsbbfzjgGrid/>\n" + "\t</qysdsyjdsbczzs_qysdshznsfzjgsdsfpsbb>\n" + "\t<jscgtzrgqysdsdynsba bbh=\"String\" xmlbh=\"String\" xmlmc=\"技术成果投资入股企业所得税递延纳税备案表\">\n"
				+ "\t\t<jscgtzrgqysdsdynsbaFbSix/>\n" + "\t</jscgtzrgqysdsdynsba>\n");
		// The empty jzmzlx here closes the root. A second jzmzlx also appears inside schedule 3.
		sb.append("\t<jzmzlx/>\n" + "</qysdsczzsyjdSbbdxxVO>\n");
		// Sibling element after the root, so the payload has several top-level elements. It
		// carries only djxh from the registration data; all other children are empty.
		sb.append("<sbSBbcTjqtxxVO>\n" + "\t<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>\n").append("\t<zxbztzsuuid/>\n" + "\t<qzdbz/>\n" + "\t<scenceCs/>\n" + "\t<hyDm/>\n" + "\t<xzqhszDm/>\n" + "\t<jdxzDm/>\n" + "\t<zgswskfjDm/>\n"
				+ "</sbSBbcTjqtxxVO>");
		// The whole XML travels as one string under key "s".
		params.put("s", sb.toString());
		// 申报提交
		RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mContext) {
			// Success callback for "D6666". The dialog is dismissed first, so it closes even when
			// the reply carries an error.
			@Override
			public void onSuccess(Object object) {
				dimssProgress();
				// The reply must be a Map. An "error" key means the service rejected the
				// declaration: its text is shown as a toast and nothing else happens.
				Map<String, Object> result = (Map<String, Object>) object;
				if (result.containsKey("error")) {
					toast((String) result.get("error"));
					return;
				}
				// 接受返回参数，做相应处理
				Map<String, Object> info = JSONUtils.jsonToMap(JSONUtils.toJson(result.get("sbSaveReturnVO")));

				// 申报成功后返回的凭证序号
				final String pzxh = info.get("pzxh").toString();
				// 提示是否跳转到缴纳税款页面
				if (SbqysdsczzsyjdsbQcsVO.getYbtsdseLj().equalsIgnoreCase("0.0")) {
					// The payable amount is compared as text. "0.0" (ignoring case) selects this
					// plain success dialog, while "0" or "0.00" would go to the payment prompt.
					// info and pzxh are read before this branch, so a reply without
					// sbSaveReturnVO.pzxh throws before either dialog appears.
					alert("申报成功", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both listeners navigate to MainActivity the same way, so either
							// button leaves this flow.
							nextActivity(MainActivity.class, true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							nextActivity(MainActivity.class, true);
							dialog.dismiss();
						}
					});
				} else {
					// Non-zero branch. The positive button opens the payment screen, and the
					// negative one returns to MainActivity.
					alert("申报成功，是否跳转到缴款页面？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// pzxh comes from the save reply's sbSaveReturnVO and is passed on
							// under "yzpzxh_param".
							Bundle b = new Bundle();
							b.putString("yzpzxh_param", pzxh);
							// Unlike the MainActivity calls, this passes false and a Bundle to
							// nextActivity.
							nextActivity(SkjnJsfNewActivity.class, false, b);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							nextActivity(MainActivity.class, true);
							dialog.dismiss();
						}
					});
				}
			}

			// Service or transport failure. The dialog is dismissed before the error text is
			// worked out.
			@Override
			public void onError(RemoteServiceInvokeError remoteServiceInvokeError, String errorMsg) {
				dimssProgress();

				String errorStr;
				try {
					Map<String, Object> errorInfo = JSONUtils.jsonToMap(errorMsg);
					// The error text is read three levels deep as result, then error, then message. If
					// errorMsg is not JSON of that shape, the raw errorMsg is shown instead.
					errorStr = ((Map<String, Object>) ((Map<String, Object>) errorInfo.get("result")).get("error")).get("message").toString();
				} catch (Exception e) {
					// Catching Exception covers every failure in the lookup: bad JSON, a missing
					// level, or a level that is not a map.
					errorStr = errorMsg;
				}

				// The listener does nothing, so this activity stays open with its data and the
				// user can submit again.
				alert(errorStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			}
		});
	}
	/**
	 * Opens another copy of this activity in schedule mode. With null data it returns without
	 * navigating, for example when the schedule PDF extra was never supplied. sbbArrayCurrentName
	 * must already hold the chosen label, because it becomes the "scheduleName" extra.
	 */
	private void openPreviewActivity(String key, String data) {
		if (data == null) {
			return;
		}
		
		// Explicitly targets this same class. The "scheduleName" extra is what makes the new
		// instance switch buttons and form id.
		Intent i = new Intent(this, QysdsczzsSbblist_Show_Activity.class);
		i.putExtra("scheduleName", sbbArrayCurrentName);
		i.putExtra(key, data);
		startActivity(i);

	}

	// 点击查看其它报表
	private void showSbbArrayPopup(View v) {
		// 切换申报表
		final PopupWindowTool tool = new PopupWindowTool(QysdsczzsSbblist_Show_Activity.this, sbbArray);
		// The popup lists sbbArray. Picking a label opens the matching schedule preview and then
		// closes the popup.
		tool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {
				// Stored before openPreviewActivity runs, because that method reads the field
				// rather than taking the label as an argument.
				sbbArrayCurrentName = sbbArray[position];
				// The literal comparisons must match the sbbArray entries character for character,
				// including the full-width brackets in the first label.
				if(sbbArrayCurrentName.equals("不征税收入和税基类减免（附表1）"))
				{
					openPreviewActivity("xmlFb1PdfDataStr", fb1PdfData);
				}
				else if(sbbArrayCurrentName.equals("固定资产加速折旧(扣除)明细表(附表2)"))
				{
					return;
				}else if(sbbArrayCurrentName.equals("减免所得税额明细表(附表3)"))
				{
					openPreviewActivity("xmlFb3PdfDataStr", fb3PdfData);
				}else
				{
					return;
				}
				// Reached only after one of the two preview branches; the branches that return
				// leave the popup open. It also runs when openPreviewActivity returned early on
				// null data.
				tool.dismiss();
			}
		});
		// Anchored to the tapped chooser icon, so the list drops down below it.
		tool.showAsDropDown(v);
	}

	// 加载提示
	private void loadingProgress(String msg) {
		// Stores the dialog so that dimssProgress can close it from any callback.
		loadingDialog = ProgressDialog.show(this,
				"", msg);
	}

	/**
	 * Routes the three buttons by view id. Only the buttons set visible for the current mode can
	 * be tapped.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_submit:// 提交
			// The dialog is shown before submit starts building the XML. submit dismisses it only
			// in the "D6666" callbacks, so an exception while building the XML leaves it on
			// screen.
			loadingProgress("正在提交申报...");
			submit();
			break;
		case R.id.iv_choose_list_type:// 选择不同的申报表
			showSbbArrayPopup(v);
			break;
		case R.id.btn_back_comfirm:// 返回
			// Only finishes this activity. In schedule mode this goes back to the main-mode
			// activity that opened the preview.
			finish();
			break;
		default:
			break;
		}

	}
}
