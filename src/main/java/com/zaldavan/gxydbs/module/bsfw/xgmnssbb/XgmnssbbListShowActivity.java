/*
 * Previews a small-scale VAT declaration as a PDF and submits it to the tax back end. onCreate
 * reads main-form XML from static state on XgmnssbbActivity, and optional intent extras.
 * requestPdfData picks a form id from the scheduleName extra, and loadPdf renders the D1004 reply
 * into pdfView. The list icon builds attachment data and reopens this screen in a read-only
 * preview mode. Submit builds the declaration XML, sends it through D6666, and then chains
 * follow-up steps by dialogs. These steps share pzxh, blsxzjxh and popupWindow across callbacks.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.adapter.GroupErrorShowAdapter;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.dqdesbbNX.Dqdesbb_NX_Activity;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.bsfw.whsyjsfsb.WhsyjsfSBActivity;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小规模纳税人申报表列表展示界面
 */
public class XgmnssbbListShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Target view for the rendered declaration. loadPdf hands it to PbUtils.showPdf each time a
     * D1004 response arrives.
     */
    @ViewInject(R.id.ll_pdf)
    private PDFView pdfView;

    /**
     * Icon for opening the attachment preview. It is visible only in main-form mode. Tapping it
     * sets scheduleName and calls buildFb1PdfData, which reopens this screen with that name.
     */
    @ViewInject(R.id.iv_choose_list_type)
    private ImageView listTypeImage;

    /**
     * Set only in onClick, just before buildFb1PdfData, and read by reopenWithXml as the extra for
     * the next screen. requestPdfData does not read this field. It declares a local of the same
     * name that is taken from the current intent.
     */
    String scheduleName;
    /**
     * Main declaration XML taken from the static XgmnssbbActivity.zzsssbxmlStr. It is sent as the
     * D1004 params only when no scheduleName extra is present.
     */
    private String sbXmlStr;
    /**
     * The validation-result popup. showErrorPopup creates it, and dismissErrorPopup dismisses it
     * and resets it to null, so each failed submission builds a fresh window.
     */
    private PopupWindow popupWindow;
    /**
     * Attachment XML, either received as the xmlFb1PdfDataStr extra or rebuilt by buildFb1PdfData
     * before the screen is reopened with it.
     */
    private String fb1PdfDataStr;
    /**
     * Electricity transfer-sheet XML, received as the xmlDlPdfDataStr extra. buildDlqyPdfData
     * produces it for the relaunched screen.
     */
    private String dlPdfDataStr;
    /**
     * Id produced by PbUtils.generateId in saveEvaluationRecord and later sent as blsxzjxh by
     * openEvaluationPage. It holds null until saveEvaluationRecord has run.
     */
    private String blsxzjxh;

    /**
     * Submit button, shown only in main-form mode, so an attachment preview cannot send a
     * declaration.
     */
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    /**
     * Back button, shown only in attachment-preview mode. onClick finishes this screen when it is
     * tapped.
     */
    @ViewInject(R.id.btn_back_comfirm)
    private Button backConfirmButton;
    /**
     * Adapter for the list of comparison results shown by showErrorPopup. It is rebuilt for every
     * popup.
     */
    private GroupErrorShowAdapter errorAdapter;
    /**
     * Read from the zssQtxx extra in loadIntentData. The fixed-quota check in submitDeclaration
     * reads XgmnssbbSkjsActivity.zssQtxx instead.
     */
    private SbZzsxgmnsrqtxxVO sbZzsInfo;
    /**
     * File name passed to PbUtils.showPdf with every rendered document.
     */
    private String pdfFileName = "zzsnsxgmsbb.pdf";

    /**
     * Names of the selectable attachment forms. Entry 0 is both the value onClick stores in
     * scheduleName and the string requestPdfData compares the extra against, so the two stay in
     * step.
     */
    String[] taxTitles = new String[]{"增值税申报表(适合小规模纳税人)附列资料"};

    /**
     * Voucher number of the saved declaration, copied from the save response before any path that
     * may reach saveEvaluationRecord. Its payment dialogs put this field into the bundle. It is ""
     * until the save response assigns it.
     */
    String pzxh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout is inflated before ViewUtils.inject so the @ViewInject
        // fields can be found. Injection comes before loadIntentData because that path sets
        // the visibility of the injected buttons.
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_sfsb_sbb_yl);
        ViewUtils.inject(this);
        changeTitle("申报表预览");
        loadIntentData();
        // Listeners are attached only after injection has filled the button fields. Before that
        // point the fields are null and setOnClickListener would throw.
        registerClickListeners();
    }

    /**
     * Every clickable view routes to this activity's onClick, which switches on view id. The
     * popup's confirm button is wired separately in showErrorPopup because it does not exist until
     * the popup is inflated.
     */
    private void registerClickListeners() {
        backConfirmButton.setOnClickListener(this);
        listTypeImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Gathers the inputs for the preview and then immediately starts the PDF request. An extra the
     * caller did not supply comes back as null, and requestPdfData decides from scheduleName which
     * of the values it actually sends.
     */
    private void loadIntentData() {
        // Static hand-off from XgmnssbbActivity. That screen must have filled it earlier in the
        // same process, or the main-form request carries null params.
        sbXmlStr = XgmnssbbActivity.zzsssbxmlStr;
        fb1PdfDataStr = getIntent().getStringExtra("xmlFb1PdfDataStr");
        dlPdfDataStr = getIntent().getStringExtra("xmlDlPdfDataStr");
        // Cast of the serializable extra. It yields null when the extra is absent, which happens
        // on relaunches made by reopenWithXml.
        sbZzsInfo = (SbZzsxgmnsrqtxxVO) getIntent().getSerializableExtra("zssQtxx");
        requestPdfData();
    }

    /**
     * 调用网关获取数据
     */
    private void requestPdfData() {
        // Request body for D1004. formId selects the report layout and params carries the XML
        // filled into it.
        Map<String, Object> map = new HashMap<String, Object>();
        // Local read from the intent, so a relaunch started by reopenWithXml sees the name onClick
        // stored. The first launch from the form flow normally sees null.
        String scheduleName = getIntent().getStringExtra("scheduleName");
        // A non-null name means attachment-preview mode. A null name means the main declaration
        // preview, with submit and the list icon available.
        if (scheduleName != null) {
            // Example: tapping the list icon stores taxTitles[0], so the relaunched screen lands
            // here and sends formId 061001039 with the attachment XML from the xmlFb1PdfDataStr
            // extra.
            if (scheduleName.equals(taxTitles[0])) {
                map.put("formId", "061001039");
                map.put("params", fb1PdfDataStr);
            } else if (scheduleName.equals("电力企业增值税销项税额和进项税额传递单")) {
                map.put("formId", "061001020");
                map.put("params", dlPdfDataStr);
            }
            // Preview mode shows only the back button, which prevents submitting from an
            // attachment screen and prevents opening a further attachment preview on top of it.
            backConfirmButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            listTypeImage.setVisibility(View.GONE);
        } else {
            // Main-form preview uses its own form id together with the full declaration XML.
            map.put("formId", "061001038ZB");
            map.put("params", sbXmlStr);
            // Main mode hides back and exposes submit and the list icon, the two actions this
            // screen's onClick handles for the declaration.
            backConfirmButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            listTypeImage.setVisibility(View.VISIBLE);
        }
        // The request is sent immediately, so the PDF starts loading while onCreate is still
        // running.
        loadPdf(map);
    }

    /**
     * Sends the form request through the D1004 service. Only onSuccess is overridden, so failures
     * fall to ServiceResponseHandler's own handling and the PDF view stays empty.
     */
    private void loadPdf(Map<String, Object> map) {
        RemoteServiceInvoker.invoke("D1004", map, new ServiceResponseHandler(
                mContext) {
            @Override
            public void onSuccess(Object resultObj) {
                // 成功
                PbUtils.showPdf(resultObj, 2, pdfFileName, XgmnssbbListShowActivity.this, XgmnssbbListShowActivity.this.pdfView);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Single dispatcher for the screen's buttons and the popup's confirm button, keyed by view
        // id.
        switch (view.getId()) {
            // Closes this preview instance. When it was opened by reopenWithXml, this returns to
            // the main preview that launched it.
            case R.id.btn_back_comfirm:
                finish();
                break;

            case R.id.iv_choose_list_type:
                // scheduleName has to be set before buildFb1PdfData, because reopenWithXml copies
                // this field into the new intent. Without it the relaunched screen would open in
                // main-form mode again.
                scheduleName = taxTitles[0];
                buildFb1PdfData();
                break;
            case R.id.btn_submit:
                // Starts the full submission chain. There is no guard against repeated taps apart
                // from the progress dialog shown at its start.
                submitDeclaration();
                break;
            case R.id.btn_pop_comfirm:
                // The popup's confirm button only closes the validation popup, and the user stays
                // on the preview.
                dismissErrorPopup();
                break;
        }

    }

    /**
     * Builds the complete declaration as XML and posts it through the D6666 gateway. The save
     * response then decides the next step: an error dialog, a comparison-result popup, a
     * fixed-quota redirect, a payment prompt, a fee-recognition check or a surcharge check.
     */
    private void submitDeclaration() {
        String.valueOf(SBUtils.getInstance().parseDoubleOrZero(XgmnssbbActivity.globalXgmns.getHwlwSkjsBqjnsejzeBq()) + SBUtils.getInstance().parseDoubleOrZero(XgmnssbbActivity.globalXgmns.getFwSkjsBqjnsejzeBq()));

        // The progress dialog stays up until the save response arrives. onSuccess dismisses it, or
        // replaces it with an error dialog.
        AnimDialogHelper.alertProgressMessage(this, "申报提交中");

        Map<String, Object> map = new HashMap<String, Object>();

        // The payload is a run of sibling fragments (three uuid grids, the declaration VO, then
        // sbbcTjqtxxVO) rather than a single-rooted document. It travels as the s parameter of the
        // gateway call.
        StringBuilder s = new StringBuilder();
        // Each of the three grids holds one row with an empty uuid element.
        s.append("<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid>" +
                "<jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid>" +
                "<yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid> ");
        s.append("\n<zzssyyxgmnsrySbSbbdxxVO xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\"> ");
        s.append("\n\t<zzssyyxgmnsr>");
        s.append("\n\t\t<!--增值税纳税申报表（适用小规模纳税人）--> ");
        // Header block. Taxpayer id, name and the period start and end come from globalXgmns,
        // sbsxDm1 is fixed at 11, and the filing date comes from tbrq.
        s.append("\n\t\t<sbbhead> ");
        s.append("\n\t\t\t<nsrsbh>").append(XgmnssbbActivity.globalXgmns.getNsrsbh()).append("</nsrsbh> ");
        s.append("\n\t\t\t<nsrmc>").append(XgmnssbbActivity.globalXgmns.getNsrmc()).append("</nsrmc> ");
        s.append("\n\t\t\t<skssqq>").append(XgmnssbbActivity.globalXgmns.getSkssqq()).append("</skssqq> ");
        s.append("\n\t\t\t<skssqz>").append(XgmnssbbActivity.globalXgmns.getSkssqz()).append("</skssqz> ");
        s.append("\n\t\t\t<sbsxDm1>11</sbsxDm1> ");
        s.append("\n\t\t\t<!--申报类型代码--> ");
        s.append("\n\t\t\t<sbrq1>").append(XgmnssbbActivity.globalXgmns.getTbrq()).append("</sbrq1> ");
        s.append("\n\t\t</sbbhead> ");
        // Main grid with exactly four rows, keyed by ewblxh 1 to 4. Rows 1 and 3 cover goods and
        // labour and rows 2 and 4 cover services. The current-period rows read Bq getters and the
        // year-to-date rows read Lj getters.
        s.append("\n\t\t<zzsxgmGrid> ");
        s.append("\n\t\t\t<zzsxgmGridlb> ");

        s.append("\n\t\t\t\t<ewblxh>1</ewblxh> ");
        s.append("\n\t\t\t\t<lmc>本期数应税货物及劳务</lmc> ");
        s.append("\n\t\t\t\t<!--列名称--> ");
        // Each amount comes from a getter on XgmnssbbActivity.globalXgmns and goes through
        // WdsbUtils.formatAmount before it is placed between the tags.
        s.append("\n\t\t\t\t<yzzzsbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3HwlwYzzzsbhsxseBq())).append("</yzzzsbhsxse> ");
        s.append("\n\t\t\t\t<!--应征增值税不含税销售额（3%征收率）--> ");
        s.append("\n\t\t\t\t<swjgdkdzzszyfpbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseBq())).append("</swjgdkdzzszyfpbhsxse> ");
        s.append("\n\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3HwlwSkqjkjdptfpbhsxseBq())).append("</skqjkjdptfpbhsxse> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        // The 5%-rate columns are written as empty elements in the goods rows. Only the service
        // rows fill them.
        s.append("\n\t\t\t\t<xsczbdcbhsxse/> ");
        s.append("\n\t\t\t\t<!--应征增值税不含税销售额（5%征收率）--> ");
        s.append("\n\t\t\t\t<swjgdkdzzszyfpbhsxse1/> ");
        s.append("\n\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse2/> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        // Fixed-asset sale columns are filled only for goods rows. The service rows write them as
        // empty elements.
        s.append("\n\t\t\t\t<xssygdysgdzcbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwGdzcXssygdgdzcbhsxseBq())).append("</xssygdysgdzcbhsxse> ");
        s.append("\n\t\t\t\t<!--销售使用过的应税固定资产不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwGdzcSkqjkjdptfpbhsxseBq())).append("</skqjkjdptfpbhsxse1> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        s.append("\n\t\t\t\t<msxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwMsxseMsxseBq())).append("</msxse> ");
        s.append("\n\t\t\t\t<!--免税销售额--> ");
        s.append("\n\t\t\t\t<xwqymsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwMsxseXwqymsxseBq())).append("</xwqymsxse> ");
        s.append("\n\t\t\t\t<!--小微企业免税销售额--> ");
        s.append("\n\t\t\t\t<wdqzdxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwMsxseWdqzdxseBq())).append("</wdqzdxse> ");
        s.append("\n\t\t\t\t<!--未达起征点销售额--> ");
        s.append("\n\t\t\t\t<qtmsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwMsxseQtmsxseBq())).append("</qtmsxse> ");
        s.append("\n\t\t\t\t<!--其他免税销售额--> ");
        s.append("\n\t\t\t\t<ckmsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwCkmsxseCkmsxseBq())).append("</ckmsxse> ");
        s.append("\n\t\t\t\t<!--出口免税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpxse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwCkmsxseSkqjkjdptfpxseBq())).append("</skqjkjdptfpxse1> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票销售额--> ");
        s.append("\n\t\t\t\t<hdxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwHdxseBq())).append("</hdxse> ");
        s.append("\n\t\t\t\t<!--核定销售额--> ");
        // The tax-calculation block follows: payable, assessed payable, reduction, exemptions,
        // total, prepaid and the amount to pay or refund, all taken from SkjsXxxBq getters for
        // this row.
        s.append("\n\t\t\t\t<bqynse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsBqynseBq())).append("</bqynse> ");
        s.append("\n\t\t\t\t<!--本期应纳税额--> ");
        s.append("\n\t\t\t\t<hdynse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsHdynseBq())).append("</hdynse> ");
        s.append("\n\t\t\t\t<!--核定应纳税额--> ");
        s.append("\n\t\t\t\t<bqynsejze>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsBqjnsejzeBq())).append("</bqynsejze> ");
        s.append("\n\t\t\t\t<!--本期应纳税额减征额--> ");
        s.append("\n\t\t\t\t<bqmse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsBqmseBq())).append("</bqmse> ");
        s.append("\n\t\t\t\t<!--本期免税额--> ");
        s.append("\n\t\t\t\t<xwqymse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsXwqymseBq())).append("</xwqymse> ");
        s.append("\n\t\t\t\t<!--小微企业免税额--> ");
        s.append("\n\t\t\t\t<wdqzdmse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsWdqzdmseBq())).append("</wdqzdmse> ");
        s.append("\n\t\t\t\t<!--未达起征点免税额--> ");
        s.append("\n\t\t\t\t<ynsehj>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsYnsehjBq())).append("</ynsehj> ");
        s.append("\n\t\t\t\t<!--应纳税额合计--> ");
        s.append("\n\t\t\t\t<bqyjse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsBqyjseBq())).append("</bqyjse1> ");
        s.append("\n\t\t\t\t<!--本期预缴税额--> ");
        s.append("\n\t\t\t\t<bqybtse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsBqybtseBq())).append("</bqybtse> ");
        s.append("\n\t\t\t\t<!--本期应补（退）税额--> ");
        s.append("\n\t\t\t</zzsxgmGridlb> ");

        // Row 2 mirrors row 1 for services, real estate and intangibles. It adds the 5%-rate
        // values from P5Fw getters.
        s.append("\n\t\t\t<zzsxgmGridlb> ");
        s.append("\n\t\t\t\t<ewblxh>2</ewblxh> ");
        s.append("\n\t\t\t\t<lmc>本期数服务、不动产和无形资产</lmc> ");
        s.append("\n\t\t\t\t<!--列名称--> ");
        s.append("\n\t\t\t\t<yzzzsbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq())).append("</yzzzsbhsxse> ");
        s.append("\n\t\t\t\t<!--应征增值税不含税销售额（3%征收率）--> ");
        s.append("\n\t\t\t\t<swjgdkdzzszyfpbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3FwSwjgdkdzzszyfpbhsxseBq())).append("</swjgdkdzzszyfpbhsxse> ");
        s.append("\n\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3FwSkqjkjdptfpbhsxseBq())).append("</skqjkjdptfpbhsxse> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        // The 5%-rate element takes the P5 services getter. The matching goods row leaves this
        // element empty.
        s.append("\n\t\t\t\t<xsczbdcbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP5FwYzzzsbhsxseBq())).append("</xsczbdcbhsxse> ");
        s.append("\n\t\t\t\t<!--应征增值税不含税销售额（5%征收率）--> ");
        s.append("\n\t\t\t\t<swjgdkdzzszyfpbhsxse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP5FwSwjgdkdzzszyfpbhsxseBq())).append("</swjgdkdzzszyfpbhsxse1> ");
        s.append("\n\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse2>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP5FwSkqjkjdptfpbhsxseBq())).append("</skqjkjdptfpbhsxse2> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        // Fixed-asset elements stay empty here, the reverse of the goods row.
        s.append("\n\t\t\t\t<xssygdysgdzcbhsxse/> ");
        s.append("\n\t\t\t\t<!--销售使用过的应税固定资产不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse1/> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        s.append("\n\t\t\t\t<msxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwMsxseMsxseBq())).append("</msxse> ");
        s.append("\n\t\t\t\t<!--免税销售额--> ");
        s.append("\n\t\t\t\t<xwqymsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwMsxseXwqymsxseBq())).append("</xwqymsxse> ");
        s.append("\n\t\t\t\t<!--小微企业免税销售额--> ");
        s.append("\n\t\t\t\t<wdqzdxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwMsxseWdqzdxseBq())).append("</wdqzdxse> ");
        s.append("\n\t\t\t\t<!--未达起征点销售额--> ");
        s.append("\n\t\t\t\t<qtmsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwMsxseQtmsxseBq())).append("</qtmsxse> ");
        s.append("\n\t\t\t\t<!--其他免税销售额--> ");
        s.append("\n\t\t\t\t<ckmsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwCkmsxseCkmsxseBq())).append("</ckmsxse> ");
        s.append("\n\t\t\t\t<!--出口免税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpxse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwCkmsxseSkqjkjdptfpxseBq())).append("</skqjkjdptfpxse1> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票销售额--> ");
        s.append("\n\t\t\t\t<hdxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwHdxseBq())).append("</hdxse> ");
        s.append("\n\t\t\t\t<!--核定销售额--> ");
        s.append("\n\t\t\t\t<bqynse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsBqynseBq())).append("</bqynse> ");
        s.append("\n\t\t\t\t<!--本期应纳税额--> ");
        s.append("\n\t\t\t\t<hdynse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsHdynseBq())).append("</hdynse> ");
        s.append("\n\t\t\t\t<!--核定应纳税额--> ");
        s.append("\n\t\t\t\t<bqynsejze>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsBqjnsejzeBq())).append("</bqynsejze> ");
        s.append("\n\t\t\t\t<!--本期应纳税额减征额--> ");
        s.append("\n\t\t\t\t<bqmse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsBqmseBq())).append("</bqmse> ");
        s.append("\n\t\t\t\t<!--本期免税额--> ");
        s.append("\n\t\t\t\t<xwqymse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsXwqymseBq())).append("</xwqymse> ");
        s.append("\n\t\t\t\t<!--小微企业免税额--> ");
        s.append("\n\t\t\t\t<wdqzdmse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsWdqzdmseBq())).append("</wdqzdmse> ");
        s.append("\n\t\t\t\t<!--未达起征点免税额--> ");
        s.append("\n\t\t\t\t<ynsehj>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsYnsehjBq())).append("</ynsehj> ");
        s.append("\n\t\t\t\t<!--应纳税额合计--> ");
        s.append("\n\t\t\t\t<bqyjse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsBqyjseBq())).append("</bqyjse1> ");
        s.append("\n\t\t\t\t<!--本期预缴税额--> ");
        s.append("\n\t\t\t\t<bqybtse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsBqybtseBq())).append("</bqybtse> ");
        s.append("\n\t\t\t\t<!--本期应补（退）税额--> ");
        s.append("\n\t\t\t</zzsxgmGridlb> ");

        // Row 3 carries the year-to-date goods figures. Every value comes from the Lj variant of
        // the row 1 getter.
        s.append("\n\t\t\t<zzsxgmGridlb> ");
        s.append("\n\t\t\t\t<ewblxh>3</ewblxh> ");
        s.append("\n\t\t\t\t<lmc>本年累计应税货物及劳务</lmc> ");
        s.append("\n\t\t\t\t<!--列名称--> ");
        s.append("\n\t\t\t\t<yzzzsbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3HwlwYzzzsbhsxseLj())).append("</yzzzsbhsxse> ");
        s.append("\n\t\t\t\t<!--应征增值税不含税销售额（3%征收率）--> ");
        s.append("\n\t\t\t\t<swjgdkdzzszyfpbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseLj())).append("</swjgdkdzzszyfpbhsxse> ");
        s.append("\n\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3HwlwSkqjkjdptfpbhsxseLj())).append("</skqjkjdptfpbhsxse> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        s.append("\n\t\t\t\t<xsczbdcbhsxse/> ");
        s.append("\n\t\t\t\t<!--应征增值税不含税销售额（5%征收率）--> ");
        s.append("\n\t\t\t\t<swjgdkdzzszyfpbhsxse1/> ");
        s.append("\n\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse2/> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        s.append("\n\t\t\t\t<xssygdysgdzcbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwGdzcXssygdgdzcbhsxseLj())).append("</xssygdysgdzcbhsxse> ");
        s.append("\n\t\t\t\t<!--销售使用过的应税固定资产不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwGdzcSkqjkjdptfpbhsxseLj())).append("</skqjkjdptfpbhsxse1> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        s.append("\n\t\t\t\t<msxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwMsxseMsxseLj())).append("</msxse> ");
        s.append("\n\t\t\t\t<!--免税销售额--> ");
        s.append("\n\t\t\t\t<xwqymsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwMsxseXwqymsxseLj())).append("</xwqymsxse> ");
        s.append("\n\t\t\t\t<!--小微企业免税销售额--> ");
        s.append("\n\t\t\t\t<wdqzdxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwMsxseWdqzdxseLj())).append("</wdqzdxse> ");
        s.append("\n\t\t\t\t<!--未达起征点销售额--> ");
        s.append("\n\t\t\t\t<qtmsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwMsxseQtmsxseLj())).append("</qtmsxse> ");
        s.append("\n\t\t\t\t<!--其他免税销售额--> ");
        s.append("\n\t\t\t\t<ckmsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwCkmsxseCkmsxseLj())).append("</ckmsxse> ");
        s.append("\n\t\t\t\t<!--出口免税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpxse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwCkmsxseSkqjkjdptfpxseLj())).append("</skqjkjdptfpxse1> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票销售额--> ");
        s.append("\n\t\t\t\t<hdxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwHdxseLj())).append("</hdxse> ");
        s.append("\n\t\t\t\t<!--核定销售额--> ");
        s.append("\n\t\t\t\t<bqynse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsBqynseLj())).append("</bqynse> ");
        s.append("\n\t\t\t\t<!--本期应纳税额--> ");
        s.append("\n\t\t\t\t<hdynse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsHdynseLj())).append("</hdynse> ");
        s.append("\n\t\t\t\t<!--核定应纳税额--> ");
        s.append("\n\t\t\t\t<bqynsejze>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsBqjnsejzeLj())).append("</bqynsejze> ");
        s.append("\n\t\t\t\t<!--本期应纳税额减征额--> ");
        s.append("\n\t\t\t\t<bqmse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsBqmseLj())).append("</bqmse> ");
        s.append("\n\t\t\t\t<!--本期免税额--> ");
        s.append("\n\t\t\t\t<xwqymse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsXwqymseLj())).append("</xwqymse> ");
        s.append("\n\t\t\t\t<!--小微企业免税额--> ");
        s.append("\n\t\t\t\t<wdqzdmse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsWdqzdmseLj())).append("</wdqzdmse> ");
        s.append("\n\t\t\t\t<!--未达起征点免税额--> ");
        s.append("\n\t\t\t\t<ynsehj>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getHwlwSkjsYnsehjLj())).append("</ynsehj> ");
        s.append("\n\t\t\t\t<!--应纳税额合计--> ");
        // The year-to-date rows leave prepaid tax and tax to pay or refund empty. Only the
        // current-period rows carry them.
        s.append("\n\t\t\t\t<bqyjse1/> ");
        s.append("\n\t\t\t\t<!--本期预缴税额--> ");
        s.append("\n\t\t\t\t<bqybtse/> ");
        s.append("\n\t\t\t\t<!--本期应补（退）税额--> ");
        s.append("\n\t\t\t</zzsxgmGridlb> ");
        // Row 4 carries the year-to-date services figures, using the Lj variants of the row 2
        // getters.
        s.append("\n\t\t\t<zzsxgmGridlb> ");
        s.append("\n\t\t\t\t<ewblxh>4</ewblxh> ");
        s.append("\n\t\t\t\t<lmc>本年累计服务、不动产和无形资产</lmc> ");
        s.append("\n\t\t\t\t<!--列名称--> ");
        s.append("\n\t\t\t\t<yzzzsbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseLj())).append("</yzzzsbhsxse> ");
        s.append("\n\t\t\t\t<!--应征增值税不含税销售额（3%征收率）--> ");
        s.append("\n\t\t\t\t<swjgdkdzzszyfpbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3FwSwjgdkdzzszyfpbhsxseLj())).append("</swjgdkdzzszyfpbhsxse> ");
        s.append("\n\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP3FwSkqjkjdptfpbhsxseLj())).append("</skqjkjdptfpbhsxse> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        s.append("\n\t\t\t\t<xsczbdcbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP5FwYzzzsbhsxseLj())).append("</xsczbdcbhsxse> ");
        s.append("\n\t\t\t\t<!--应征增值税不含税销售额（5%征收率）--> ");
        s.append("\n\t\t\t\t<swjgdkdzzszyfpbhsxse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP5FwSwjgdkdzzszyfpbhsxseLj())).append("</swjgdkdzzszyfpbhsxse1> ");
        s.append("\n\t\t\t\t<!--税务机关代开的增值税专用发票不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse2>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getP5FwSkqjkjdptfpbhsxseLj())).append("</skqjkjdptfpbhsxse2> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        s.append("\n\t\t\t\t<xssygdysgdzcbhsxse/> ");
        s.append("\n\t\t\t\t<!--销售使用过的应税固定资产不含税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpbhsxse1/> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票不含税销售额--> ");
        s.append("\n\t\t\t\t<msxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwMsxseMsxseLj())).append("</msxse> ");
        s.append("\n\t\t\t\t<!--免税销售额--> ");
        s.append("\n\t\t\t\t<xwqymsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwMsxseXwqymsxseLj())).append("</xwqymsxse> ");
        s.append("\n\t\t\t\t<!--小微企业免税销售额--> ");
        s.append("\n\t\t\t\t<wdqzdxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwMsxseWdqzdxseLj())).append("</wdqzdxse> ");
        s.append("\n\t\t\t\t<!--未达起征点销售额--> ");
        s.append("\n\t\t\t\t<qtmsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwMsxseQtmsxseLj())).append("</qtmsxse> ");
        s.append("\n\t\t\t\t<!--其他免税销售额--> ");
        s.append("\n\t\t\t\t<ckmsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwCkmsxseCkmsxseLj())).append("</ckmsxse> ");
        s.append("\n\t\t\t\t<!--出口免税销售额--> ");
        s.append("\n\t\t\t\t<skqjkjdptfpxse1>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwCkmsxseSkqjkjdptfpxseLj())).append("</skqjkjdptfpxse1> ");
        s.append("\n\t\t\t\t<!--税控器具开具的普通发票销售额--> ");
        s.append("\n\t\t\t\t<hdxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwHdxseLj())).append("</hdxse> ");
        s.append("\n\t\t\t\t<!--核定销售额--> ");
        s.append("\n\t\t\t\t<bqynse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsBqynseLj())).append("</bqynse> ");
        s.append("\n\t\t\t\t<!--本期应纳税额--> ");
        s.append("\n\t\t\t\t<hdynse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsHdynseLj())).append("</hdynse> ");
        s.append("\n\t\t\t\t<!--核定应纳税额--> ");
        s.append("\n\t\t\t\t<bqynsejze>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsBqjnsejzeLj())).append("</bqynsejze> ");
        s.append("\n\t\t\t\t<!--本期应纳税额减征额--> ");
        s.append("\n\t\t\t\t<bqmse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsBqmseLj())).append("</bqmse> ");
        s.append("\n\t\t\t\t<!--本期免税额--> ");
        s.append("\n\t\t\t\t<xwqymse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsXwqymseLj())).append("</xwqymse> ");
        s.append("\n\t\t\t\t<!--小微企业免税额--> ");
        s.append("\n\t\t\t\t<wdqzdmse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsWdqzdmseLj())).append("</wdqzdmse> ");
        s.append("\n\t\t\t\t<!--未达起征点免税额--> ");
        s.append("\n\t\t\t\t<ynsehj>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.globalXgmns.getFwSkjsYnsehjLj())).append("</ynsehj> ");
        s.append("\n\t\t\t\t<!--应纳税额合计--> ");
        s.append("\n\t\t\t\t<bqyjse1/> ");
        s.append("\n\t\t\t\t<!--本期预缴税额--> ");
        s.append("\n\t\t\t\t<bqybtse/> ");
        s.append("\n\t\t\t\t<!--本期应补（退）税额--> ");
        s.append("\n\t\t\t</zzsxgmGridlb> ");
        s.append("\n\t\t</zzsxgmGrid> ");
        // Filing block. Self-filing is fixed to Y, the filer's name and phone come from Constants,
        // and the finance head and legal representative come from the registration record. Agent
        // and acceptance fields are sent empty.
        s.append("\n\t\t<slxxForm> ");
        s.append("\n\t\t\t<sfzxsb>Y</sfzxsb> ");
        s.append("\n\t\t\t<!--是否自行申报Y/N--> ");
        s.append("\n\t\t\t<bsrxm>").append(Constants.bsrxm).append("</bsrxm> ");
        s.append("\n\t\t\t<!--办税人员--> ");
        // Requires GlobalVar's registration record to be loaded. A null getNsrdjxx() throws here
        // while the progress dialog is still showing, before any request is sent.
        s.append("\n\t\t\t<cwfzrxm>").append(GlobalVar.getInstance().getNsrdjxx().getCwfzrxm()).append("</cwfzrxm> ");
        s.append("\n\t\t\t<!--财务负责人--> ");
        s.append("\n\t\t\t<fddbrxm>").append(GlobalVar.getInstance().getNsrdjxx().getFddbrxm()).append("</fddbrxm> ");
        s.append("\n\t\t\t<!--法定代表人--> ");
        s.append("\n\t\t\t<bsrlxdh>").append(Constants.bsrLxdh).append("</bsrlxdh> ");
        s.append("\n\t\t\t<!--办税人联系电话--> ");
        s.append("\n\t\t\t<dlrmc/> ");
        s.append("\n\t\t\t<!--代理人名称--> ");
        s.append("\n\t\t\t<jbrxm/> ");
        s.append("\n\t\t\t<!--经办人--> ");
        s.append("\n\t\t\t<slswjgDm/> ");
        s.append("\n\t\t\t<!--主管税务机关--> ");
        s.append("\n\t\t\t<slswjgMc/> ");
        s.append("\n\t\t\t<!--主管税务机关--> ");
        s.append("\n\t\t\t<jbrlxdh/> ");
        s.append("\n\t\t\t<!--经办人联系电话--> ");
        s.append("\n\t\t\t<slrDm/> ");
        s.append("\n\t\t\t<!--办税人员--> ");
        s.append("\n\t\t\t<slrxm/> ");
        s.append("\n\t\t\t<!--办税人员--> ");
        s.append("\n\t\t\t<slrq/> ");
        s.append("\n\t\t\t<!--办税人员--> ");
        s.append("\n\t\t</slxxForm> ");
        s.append("\n\t</zzssyyxgmnsr> ");
        // Attachment form built from XgmnssbbActivity.xgmnssbbFlzlBean. It has a 3%-rate deduction
        // block, then a 5%-rate block whose element names end in 5.
        s.append("\n\t<zzsxgmflzl>");
        s.append("\n\t\t<!--增值税纳税申报表（适用于增值税小规模纳税人）附列资料--> ");
        s.append("\n\t\t<flzlForm> ");
        s.append("\n\t\t\t<qcye>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQcye())).append("</qcye> ");
        s.append("\n\t\t\t<!--期初余额--> ");
        s.append("\n\t\t\t<bqfse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqfse())).append("</bqfse> ");
        s.append("\n\t\t\t<!--本期发生额--> ");
        s.append("\n\t\t\t<bqkce>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqkce())).append("</bqkce> ");
        s.append("\n\t\t\t<!--本期扣除额--> ");
        // The closing balance is computed here instead of read from the bean: opening plus amount
        // arising minus amount deducted, with blanks read as 0 by parseDoubleOrZero. Example: 100
        // + 50 - 30 = 120.0, which is turned into text and passed to NumberUtils.format.
        s.append("\n\t\t\t<qmye>").append(NumberUtils.format((SBUtils.getInstance().parseDoubleOrZero(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQcye()) + SBUtils.getInstance().parseDoubleOrZero(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqfse()) - SBUtils.getInstance().parseDoubleOrZero(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqkce())) + "")).append("</qmye> ");
        s.append("\n\t\t\t<!--期末余额--> ");
        s.append("\n\t\t\t<ysfwxsqbhssr>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseQbhssr())).append("</ysfwxsqbhssr> ");
        s.append("\n\t\t\t<!--全部含税收入--> ");
        s.append("\n\t\t\t<ysfwxshsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseHsxse())).append("</ysfwxshsxse> ");
        s.append("\n\t\t\t<!--含税销售额--> ");
        s.append("\n\t\t\t<ysfwxsbhsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBhsxse())).append("</ysfwxsbhsxse> ");
        s.append("\n\t\t\t<!--不含税销售额--> ");
        // The 5%-rate block uses the same four balance fields and three sales fields as the 3%
        // block, read from the P5 getters.
        s.append("\n\t\t\t<qcye5>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceQcye())).append("</qcye5> ");
        s.append("\n\t\t\t<!--期初余额--> ");
        s.append("\n\t\t\t<bqfse5>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqfse())).append("</bqfse5> ");
        s.append("\n\t\t\t<!--本期发生额--> ");
        s.append("\n\t\t\t<bqkce5>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqkce())).append("</bqkce5> ");
        s.append("\n\t\t\t<!--本期扣除额--> ");
        // Same formula for the 5% block. Example: opening 0, arising 200, deducted 200 gives 0.0
        // before NumberUtils.format.
        s.append("\n\t\t\t<qmye5>").append(NumberUtils.format((SBUtils.getInstance().parseDoubleOrZero(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceQcye()) + SBUtils.getInstance().parseDoubleOrZero(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqfse()) - SBUtils.getInstance().parseDoubleOrZero(XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqkce())) + "")).append("</qmye5> ");
        s.append("\n\t\t\t<!--期末余额--> ");
        s.append("\n\t\t\t<ysfwxsqbhssr5>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseQbhssr())).append("</ysfwxsqbhssr5> ");
        s.append("\n\t\t\t<!--全部含税收入--> ");
        s.append("\n\t\t\t<ysfwxshsxse5>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseHsxse())).append("</ysfwxshsxse5> ");
        s.append("\n\t\t\t<!--含税销售额--> ");
        s.append("\n\t\t\t<ysfwxsbhsxse5>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseBhsxse())).append("</ysfwxsbhsxse5> ");
        s.append("\n\t\t\t<!--不含税销售额--> ");
        s.append("\n\t\t</flzlForm> ");
        s.append("\n\t</zzsxgmflzl> ");
        // The vehicle sales and invoice sections are sent as empty grids, so the form structure is
        // present without any data.
        s.append("\n\t<jdclscqyxsmxb>");
        s.append("\n\t\t<!--机动车辆生产企业销售明细表--> ");
        s.append("\n\t\t<jdcljxqyxsmxbGrid/> ");
        s.append("\n\t</jdclscqyxsmxb> ");
        s.append("\n\t<jdcxstyfpqdb>");
        s.append("\n\t\t<!--机动车销售统一发票清单--> ");
        s.append("\n\t\t<jdcxstyfpqdGrid/> ");
        s.append("\n\t</jdcxstyfpqdb> ");
        // The electricity transfer sheet is always submitted as an empty skeleton. The values
        // collected for its PDF in dlqyMap are not placed into this payload.
        s.append("\n\t<dlqyzzsxxsehjxsecdd>");
        s.append("\n\t\t<!--电力企业增值税销项税额和进项税额传递单--> ");
        s.append("\n\t\t<xxGrid/> ");
        s.append("\n\t\t<skzsForm> ");
        s.append("\n\t\t\t<qylxbz/> ");
        s.append("\n\t\t\t<!--企业类型:  1;供电,2;发电--> ");
        s.append("\n\t\t\t<slsdljt/> ");
        s.append("\n\t\t\t<!--所隶属电力集团--> ");
        s.append("\n\t\t\t<bqyjzzs1/> ");
        s.append("\n\t\t\t<!--本期应缴增值税--> ");
        s.append("\n\t\t\t<bqyjzzshcbsk/> ");
        s.append("\n\t\t\t<!--本期已交增值税（含查补税款）--> ");
        s.append("\n\t\t\t<bqqjzzs/> ");
        s.append("\n\t\t\t<!--本期欠缴增值税--> ");
        s.append("\n\t\t\t<bnljjnzzs/> ");
        s.append("\n\t\t\t<!--本年累计缴纳增值税--> ");
        s.append("\n\t\t\t<shswry/> ");
        s.append("\n\t\t\t<!--审核税务人员--> ");
        s.append("\n\t\t</skzsForm> ");
        s.append("\n\t</dlqyzzsxxsehjxsecdd> ");
        // Reduction and exemption details. The two grids are filled by buildJmssbmxbXml and
        // buildMsxmXml, each starting with a totals row.
        s.append("\n\t<zzsjmssbmxb>");
        s.append("\n\t\t<!--增值税减免税申报明细表--> ");
        s.append("\n<zzsjmssbmxbjsxmGrid>").append(buildJmssbmxbXml()).append("</zzsjmssbmxbjsxmGrid>");
        s.append("<zzsjmssbmxbmsxmGrid>").append(buildMsxmXml()).append("</zzsjmssbmxbmsxmGrid>");
        s.append("\t</zzsjmssbmxb> ");

        // The surcharge section is empty, and the declaration VO closes before the submission
        // metadata follows.
        s.append("\n<zzsxgmfjssb>\n</zzsxgmfjssb>\n");
        s.append("</zzssyyxgmnsrySbSbbdxxVO> ");
        // Submission metadata. It holds the taxpayer's registration number, sfyczb fixed at N, and
        // the remaining codes left empty.
        s.append("\n<sbbcTjqtxxVO> ");
        s.append("\n\t<djxh>").append(GlobalVar.getInstance().getNsrdjxx().getDjxh()).append("</djxh> ");
        s.append("\n\t<zxbztzsuuid/> ");
        s.append("\n\t<qzdbz/> ");
        s.append("\n\t<scenceCs/> ");
        s.append("\n\t<hyDm/> ");
        s.append("\n\t<xzqhszDm/> ");
        s.append("\n\t<jdxzDm/> ");
        s.append("\n\t<zgswskfjDm/> ");
        s.append("\n\t<sfyczb>N</sfyczb> ");
        s.append("\n</sbbcTjqtxxVO> \n");

        String xml = s.toString();

        // Every D6666 call in this screen uses the same envelope: tranId names the back-end
        // transaction and s carries the XML body.
        map.put("tranId", "SWZJ.HXZG.SB.BCZZSXGMSB");
        map.put("s", xml);
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(
                mContext) {

            @Override
            public void onSuccess(Object resultObj) {
                // A map containing "error" is a business rejection. The message is shown and the
                // method returns, so the user stays on the preview and can submit again.
                final Map<String, Object> map = (Map<String, Object>) resultObj;
                if (map.containsKey("error")) {
                    AnimDialogHelper.alertErrorMessage(XgmnssbbListShowActivity.this, (String) map.get("error"),
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog alertDialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                    return;
                }

                // This dismisses the progress dialog before any outcome dialog is built. Response
                // combinations not matched below end here with no further prompt.
                AnimDialogHelper.dismiss();
                // The save response must include SBZzsSaveReturnVO with a non-null returnBz. A
                // missing object or flag throws on the next lines.
                final Map<String, Object> saveReturn = (Map<String, Object>) map.get("SBZzsSaveReturnVO");
                String returnBz = (String) saveReturn.get("returnBz");
                String bdjgbz = (String) saveReturn.get("bdjgbz");
                JSONUtils.jsonToMap(JSONUtils.toJson(map.get("SBZzsSaveReturnVO")));
                // On success the branches are checked in order: the fixed-quota flag, then an app
                // code starting with 10007, then every other app, which checks fee recognition.
                if (returnBz.equals("Y")) {
                    // Fixed-quota taxpayers are offered the dedicated fixed-quota filing screen,
                    // passing the tax period. Cancelling keeps them on the ordinary completion
                    // path.
                    if (XgmnssbbSkjsActivity.zssQtxx.getDqdeBz().equals("Y")) {
                        AnimDialogHelper.alertConfirmMessage(XgmnssbbListShowActivity.this, "是否请前往定期定额户自行申报页面做申报操作？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alertDialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("sqq", XgmnssbbActivity.globalXgmns.getSkssqq());
                                bundle.putString("sqz", XgmnssbbActivity.globalXgmns.getSkssqz());
                                nextActivity(Dqdesbb_NX_Activity.class, true, bundle);
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alertDialog) {
                                AnimDialogHelper.dismiss();
                                // pzxh is stored before saveEvaluationRecord can run, because that
                                // method's payment dialogs read the field.
                                pzxh = saveReturn.get("pzxh").toString();
                                // The SFPJBS system flag chooses the completion route. "Y" records
                                // an evaluation entry first, while null or any other value goes
                                // straight back to MainActivity. The null check comes first so
                                // equals is never called on null.
                                if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")) {
                                    saveEvaluationRecord("0000430009000", "Y", "增值税小规模纳税人申报");
                                } else {
                                    nextActivity(MainActivity.class, true);
                                }
                            }
                        }).setConfirmText("去申报").setCancelText("取消");
                    } else if (AppSettings.getAppCode().startsWith("10007")) {
                        pzxh = saveReturn.get("pzxh").toString();
                        // ybtse must be present in the response. Only the exact strings "0", "0.0"
                        // and "0.00" count as nothing due. Any other text, such as "12.50" or
                        // "0.000", is treated as an amount to pay.
                        String ybtse = (String) saveReturn.get("ybtse");
                        if (!ybtse.equals("0.0") && !ybtse.equals("0.00") && !ybtse.equals("0")) {
                            AnimDialogHelper
                                    .alertSuccessCancelMessage(
                                            XgmnssbbListShowActivity.this,
                                            "申报成功，当前纳税人申报凭证序号为："
                                                    + pzxh
                                                    + ",应缴纳税款为："
                                                    + ybtse
                                                    + "元。是否需要调用网上扣款？",
                                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(
                                                        AnimAlertDialog alertDialog) {
                                                    // Online payment is opened with the voucher number
                                                    // under yzpzxh_param.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("yzpzxh_param",
                                                            pzxh);
                                                    nextActivity(
                                                            SkjnJsfNewActivity.class,
                                                            false, bundle);
                                                }
                                            },
                                            new AnimAlertDialog.OnAnimDialogClickListener() {

                                                @Override
                                                public void onClick(
                                                        AnimAlertDialog alertDialog) {
                                                    // Declining payment still continues to the surcharge
                                                    // check.
                                                    checkAdditionalTaxFiling(saveReturn);
                                                    AnimDialogHelper.dismiss();
                                                }
                                            });
                        } else {
                            AnimDialogHelper
                                    .alertSuccessCancelMessage(
                                            XgmnssbbListShowActivity.this,
                                            "申报成功，当前纳税人申报凭证序号为：" + pzxh
                                                    + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。",
                                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(
                                                        AnimAlertDialog alertDialog) {
                                                    // With nothing to pay, acknowledging the result
                                                    // moves on to the surcharge check.
                                                    AnimDialogHelper.dismiss();
                                                    checkAdditionalTaxFiling(saveReturn);
                                                }
                                            });
                        }
                    } else {
                        // Other apps first ask whether the taxpayer holds a fee recognition for
                        // item 30217 in this period. The answer decides between the cultural-fee
                        // filing screen and the payment prompt.
                        AnimDialogHelper.alertProgressMessage(XgmnssbbListShowActivity.this, "查询是否需要申报文化事业建设费...");

                        Map<String, Object> rdRequestMap = new HashMap<String, Object>();
                        // Query body: registration number, the fixed item code, the tax office
                        // code from the registration record and the declaration period.
                        rdRequestMap.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() +
                                "</djxh><zsxmDm>30217</zsxmDm>" +
                                "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>" +
                                "<skssqq>" + XgmnssbbActivity.globalXgmns.getSkssqq() + "</skssqq><skssqz>" + XgmnssbbActivity.globalXgmns.getSkssqz() + "</skssqz>");
                        rdRequestMap.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");

                        RemoteServiceInvoker.invoke("D6666", rdRequestMap, new ServiceResponseHandler(XgmnssbbListShowActivity.this) {
                            @Override
                            public void onSuccess(Object resultObj) {
                                // When sfzrdxxGrid is missing, the taxpayer is treated as having
                                // no recognition at all, and the flow goes straight to the payment
                                // prompt in the final else branch.
                                Map<String, Object> rdmap = (Map<String, Object>) resultObj;
                                Map<String, Object> sfzsxxMap = (Map<String, Object>) rdmap.get("sfzrdxxGrid");
                                if (sfzsxxMap != null) {
                                    List<String> zspmList = new ArrayList<String>();
                                    // Collects codes 302170100 and 302170200 from rows whose
                                    // nsqxDm equals XgmnssbbActivity.nsqxValue. Rows for another
                                    // period type are ignored, repeated rows add the code again,
                                    // and a row without nsqxDm throws.
                                    List<Map<String, Object>> mapList = JSONUtils.getList(sfzsxxMap, "sfzrdxxGridlb");
                                    for (Map<String, Object> rdxxZspm : mapList) {
                                        if (rdxxZspm.get("nsqxDm").equals(XgmnssbbActivity.nsqxValue)) {
                                            if (rdxxZspm.get("zspmDm").equals("302170100")) {
                                                zspmList.add((String) rdxxZspm.get("zspmDm"));
                                            } else if (rdxxZspm.get("zspmDm").equals("302170200")) {
                                                zspmList.add((String) rdxxZspm.get("zspmDm"));
                                            }
                                        }
                                    }
                                    // When neither code was found, the user is told there is no
                                    // matching recognition and then gets the payment prompt.
                                    // Otherwise the fee filing screen opens with the collected
                                    // codes.
                                    if (!zspmList.contains("302170100") && !zspmList.contains("302170200")) {
                                        String type = "";
                                        // nsqxValue "06" reads as month and "08" as quarter. Any
                                        // other value leaves type empty, and the message is built
                                        // without the period word.
                                        if (XgmnssbbActivity.nsqxValue.equals("06")) {
                                            type = "月";
                                        } else if (XgmnssbbActivity.nsqxValue.equals("08")) {
                                            type = "季";
                                        }
                                        AnimDialogHelper.alertConfirmMessage(XgmnssbbListShowActivity.this, "该纳税人本" + type + "没有符合文化建设事业费的税费种认定，请继续完成主表申报流程", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog alertDialog) {
                                                // A final local, so the nested listeners can capture
                                                // it. The pzxh field is not updated on this path.
                                                final String pzxh = saveReturn.get("pzxh").toString();
                                                String ybtse = (String) saveReturn.get("ybtse");
                                                // Same zero check as the 10007 branch: only "0",
                                                // "0.0" or "0.00" skip the payment offer.
                                                if (!ybtse.equals("0.0") && !ybtse.equals("0.00") && !ybtse.equals("0")) {
                                                    AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this,
                                                            "申报成功，当前纳税人申报凭证序号为：" + pzxh
                                                                    + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                                @Override
                                                                public void onClick(AnimAlertDialog alertDialog) {
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("yzpzxh_param", pzxh);
                                                                    nextActivity(SkjnJsfNewActivity.class,
                                                                            false, bundle);
                                                                }
                                                            },
                                                            new AnimAlertDialog.OnAnimDialogClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        AnimAlertDialog alertDialog) {
                                                                    // On this path, declining payment returns to
                                                                    // MainActivity directly, without the surcharge check
                                                                    // used by the 10007 branch.
                                                                    nextActivity(MainActivity.class, true);
                                                                    AnimDialogHelper.dismiss();
                                                                }
                                                            });
                                                } else {
                                                    AnimDialogHelper
                                                            .alertSuccessCancelMessage(
                                                                    XgmnssbbListShowActivity.this,
                                                                    "申报成功，当前纳税人申报凭证序号为：" + pzxh
                                                                            + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。",
                                                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                AnimAlertDialog alertDialog) {
                                                                            nextActivity(MainActivity.class, true);
                                                                            AnimDialogHelper.dismiss();
                                                                        }
                                                                    });
                                                }
                                            }
                                        });
                                    } else {
                                        // 跳转文化事业建设费申报
                                        final Bundle bundle = new Bundle();
                                        bundle.putString("yzsrBq", XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq());
                                        bundle.putString("skqq", XgmnssbbActivity.globalXgmns.getSkssqq());
                                        bundle.putString("skqz", XgmnssbbActivity.globalXgmns.getSkssqz());
                                        bundle.putString("tzbz", "1");
                                        // The cast holds because zspmList was created as an
                                        // ArrayList above.
                                        bundle.putStringArrayList("zspmlist", (ArrayList<String>) zspmList);
                                        nextActivity(WhsyjsfSBActivity.class, true, bundle);
                                    }
                                } else {
                                    // Path for a reply without sfzrdxxGrid. It shows the same
                                    // voucher and payment prompt as the no-recognition dialog, but
                                    // without that notice first.
                                    final String pzxh = saveReturn.get("pzxh").toString();
                                    String ybtse = (String) saveReturn.get("ybtse");
                                    if (!ybtse.equals("0.0") && !ybtse.equals("0.00") && !ybtse.equals("0")) {
                                        AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this,
                                                "申报成功，当前纳税人申报凭证序号为：" + pzxh
                                                        + ",应缴纳税款为：" + ybtse + "元。是否需要调用网上扣款？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(AnimAlertDialog alertDialog) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("yzpzxh_param", pzxh);
                                                        nextActivity(SkjnJsfNewActivity.class,
                                                                false, bundle);
                                                    }
                                                },
                                                new AnimAlertDialog.OnAnimDialogClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            AnimAlertDialog alertDialog) {
                                                        nextActivity(MainActivity.class, true);
                                                        AnimDialogHelper.dismiss();
                                                    }
                                                });
                                    } else {
                                        AnimDialogHelper
                                                .alertSuccessCancelMessage(
                                                        XgmnssbbListShowActivity.this,
                                                        "申报成功，当前纳税人申报凭证序号为：" + pzxh
                                                                + ",应缴纳税款为" + ybtse + "元。无需进行网上缴款。",
                                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    AnimAlertDialog alertDialog) {
                                                                nextActivity(MainActivity.class, true);
                                                                AnimDialogHelper.dismiss();
                                                            }
                                                        });
                                    }
                                }
                            }

                            @Override
                            public void onError(RemoteServiceInvokeError error, String errorJson) {
                                // Failures of the recognition query are left to the base handler,
                                // and the flow stops there.
                                super.onError(error, errorJson);
                            }
                        });
                    }
                } else if (returnBz.equals("N") && bdjgbz.equals("N")) {
                    Map<String, Object> bdjg = (Map<String, Object>) saveReturn.get("sBSbbdBdjgVO");
                    if (bdjg != null) {
                        Map<String, Object> bdjgmxGrid = (Map<String, Object>) bdjg.get("bdjgmxGrid");
                        if (bdjgmxGrid != null) {
                            List<Map<String, Object>> bdjglist = JSONUtils.getList(bdjgmxGrid, "bdjgmxGridlb");
                            if (bdjglist != null && bdjglist.size() > 0) {
                                showErrorPopup(bdjglist);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorJson) {
                // Transport errors are read as result.error.message from errorJson. A body without
                // that path throws here instead of showing a dialog.
                Map<String, Object> rdMsg = (Map<String, Object>) JSONUtils.jsonToMap(errorJson).get("result");
                rdMsg = (Map<String, Object>) rdMsg.get("error");
                String msg = rdMsg.get("message").toString();
                AnimDialogHelper.alertErrorMessage(XgmnssbbListShowActivity.this, msg, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });

    }


    /***
     * 判断是否申报了附加税，如果申报了附加税，跳到附加税页面
     */
    private void checkAdditionalTaxFiling(final Map<String, Object> saveReturn) {
        // Asks the back end whether surcharges are due for this period. A reply with sbxxGrid
        // offers the surcharge filing screen, and any other reply or an error ends the flow.
        AnimDialogHelper.alertProgressMessage(this, "是否进行附加税（费）申报...");
        Map<String, Object> rdRequestMap = new HashMap<String, Object>();
        // The leading space and empty sbsxDm1 and yzpzzlDm elements are sent as literal text in
        // the query XML.
        rdRequestMap.put("s", " <SBNsrxxJhVO><djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><skssqq>"
                + XgmnssbbActivity.globalXgmns.getSkssqq() + "</skssqq><skssqz>"
                + XgmnssbbActivity.globalXgmns.getSkssqz() + "</skssqz><sbsxDm1/><yzpzzlDm/></SBNsrxxJhVO>");
        rdRequestMap.put("tranId", "SWZJ.HXZG.SB.FJSSBSQJKJHQQCS");

        RemoteServiceInvoker.invoke("D6666", rdRequestMap, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object resultObj) {
                // The progress dialog is dismissed first so that either outcome dialog is shown by
                // itself.
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) resultObj;
                if (map.get("sbxxGrid") != null) {
                    AnimDialogHelper
                            .alertSuccessCancelMessage(
                                    XgmnssbbListShowActivity.this,
                                    "是否前往附加税申报页面继续申报？",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {

                                        @Override
                                        public void onClick(
                                                AnimAlertDialog alertDialog) {
                                            Bundle bundle = new Bundle();
                                            // The fixed id "2158" and the period are passed to
                                            // FjsfsbActivity, which reads them on its side.
                                            bundle.putString("id", "2158");
                                            bundle.putString("sqq", XgmnssbbActivity.globalXgmns.getSkssqq());
                                            bundle.putString("sqz", XgmnssbbActivity.globalXgmns.getSkssqz());
                                            nextActivity(FjsfsbActivity.class, true, bundle);
                                        }
                                    },
                                    new AnimAlertDialog.OnAnimDialogClickListener() {

                                        @Override
                                        public void onClick(
                                                AnimAlertDialog alertDialog) {
                                            // Declining surcharge filing follows the same SFPJBS
                                            // rule as the other completion paths: evaluation
                                            // record when "Y", otherwise back to MainActivity.
                                            if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")) {
                                                saveEvaluationRecord("0000430009000", "Y", "增值税小规模纳税人申报");
                                            } else {
                                                nextActivity(MainActivity.class, true);
                                            }
                                            AnimDialogHelper.dismiss();
                                        }
                                    });

                } else {
                    // No sbxxGrid in the reply means no surcharge is needed, and the same
                    // completion rule applies after the user confirms.
                    AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "您不需要附加税申报操作，请点击确定关闭页面", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog alertDialog) {
                            if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")) {
                                saveEvaluationRecord("0000430009000", "Y", "增值税小规模纳税人申报");
                            } else {
                                nextActivity(MainActivity.class, true);
                            }
                            AnimDialogHelper.dismiss();
                        }
                    });

                }

            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorJson) {
                // A failed surcharge query is shown as if nothing were needed. It always returns
                // to MainActivity and skips the evaluation record even when SFPJBS is "Y".
                AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "您不需要附加税申报操作，请点击确定关闭页面", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        nextActivity(MainActivity.class, true);
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Builds the tax-reduction grid. Row 1 holds totals from static fields on
     * XgmnssbbZzsjmmxb_JsxmActivity, and each entry of XgmnssbbActivity.jsxmBeanlist follows as
     * its own row.
     */
    private String buildJmssbmxbXml() {
        StringBuilder s = new StringBuilder();
        s.append("<zzsjmssbmxbjsxmGridlbVO>");
        s.append("<ewbhxh>1</ewbhxh>");
        s.append("<hmc>").append("合计").append("</hmc>");
        s.append("<qcye>").append(WdsbUtils.formatAmount(Double.valueOf(XgmnssbbZzsjmmxb_JsxmActivity.qcyeHj))).append("</qcye>");
        s.append("<bqfse>").append(WdsbUtils.formatAmount(Double.valueOf(XgmnssbbZzsjmmxb_JsxmActivity.bqfseHj))).append("</bqfse>");
        s.append("<bqydjse>").append(WdsbUtils.formatAmount(Double.valueOf(XgmnssbbZzsjmmxb_JsxmActivity.bqydjseHj))).append("</bqydjse>");
        s.append("<bqsjdjse>").append(WdsbUtils.formatAmount(Double.valueOf(XgmnssbbZzsjmmxb_JsxmActivity.bqsjdjseHj))).append("</bqsjdjse>");
        s.append("<qmye>").append(WdsbUtils.formatAmount(Double.valueOf(XgmnssbbZzsjmmxb_JsxmActivity.qmyeHj))).append("</qmye>");
        s.append("</zzsjmssbmxbjsxmGridlbVO>");
        // A null or empty list produces only the totals row.
        if (XgmnssbbActivity.jsxmBeanlist != null) {
            if (XgmnssbbActivity.jsxmBeanlist.size() > 0) {
                for (int i = 0; i < XgmnssbbActivity.jsxmBeanlist.size(); i++) {
                    s.append("<zzsjmssbmxbjsxmGridlbVO>");
                    // Detail rows are numbered from 2 because row 1 is the total. Example: index 0
                    // gives ewbhxh 2 and index 3 gives 5.
                    s.append("<ewbhxh>").append(i + 2).append("</ewbhxh>");
                    // The row name carries the reduction code from getSsjmxzDm, converted with
                    // WdsbUtils.toStr.
                    s.append("<hmc>").append(WdsbUtils.toStr((Object) XgmnssbbActivity.jsxmBeanlist.get(i).getSsjmxzDm())).append("</hmc>");
                    s.append("<swsxDm>").append(WdsbUtils.toStr((Object) XgmnssbbActivity.jsxmBeanlist.get(i).getSwsxDm())).append("</swsxDm>");
                    s.append("<qcye>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.jsxmBeanlist.get(i).getQcye())).append("</qcye>");
                    s.append("<bqfse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.jsxmBeanlist.get(i).getBqfse())).append("</bqfse>");
                    s.append("<bqydjse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.jsxmBeanlist.get(i).getBqydjse())).append("</bqydjse>");
                    s.append("<bqsjdjse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.jsxmBeanlist.get(i).getBqsjdjse())).append("</bqsjdjse>");
                    s.append("<qmye>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.jsxmBeanlist.get(i).getQmye())).append("</qmye>");
                    s.append("</zzsjmssbmxbjsxmGridlbVO>");
                }
            }
        }

        return s.toString();
    }

    /**
     * Builds the exemption grid. There are three fixed rows (totals, export exemption and its
     * cross-border services line), then one row per entry of XgmnssbbActivity.msxmBeanlist.
     */
    private String buildMsxmXml() {
        StringBuilder s = new StringBuilder();
        s.append("<zzsjmssbmxbmsxmGridlbVO>");
        s.append("<ewbhxh>1</ewbhxh>");
        s.append("<hmc>").append("合计").append("</hmc>");
        s.append("<mzzzsxmxse>").append(WdsbUtils.formatAmount(Double.valueOf(XgmnssbbZzsjmmxb_MsxmActivity.mzzzsxmxseHj))).append("</mzzzsxmxse>");
        s.append("<bqsjkcje>").append(WdsbUtils.formatAmount(Double.valueOf(XgmnssbbZzsjmmxb_MsxmActivity.msxsekcxmbqsjkcjeHj))).append("</bqsjkcje>");
        s.append("<kchmsxse>").append(WdsbUtils.formatAmount(Double.valueOf(XgmnssbbZzsjmmxb_MsxmActivity.kchmsxseHj))).append("</kchmsxse>");
        // msxsedyjxse is written as "0.00" in every row of this grid, totals and details alike.
        s.append("<msxsedyjxse>").append("0.00").append("</msxsedyjxse>");
        s.append("<mse>").append(WdsbUtils.formatAmount(Double.valueOf(XgmnssbbZzsjmmxb_MsxmActivity.mseHj))).append("</mse>");
        s.append("</zzsjmssbmxbmsxmGridlbVO>");

        s.append("<zzsjmssbmxbmsxmGridlbVO>");
        s.append("<ewbhxh>2</ewbhxh>");
        s.append("<hmc>").append("出口免税").append("</hmc>");
        // The export and cross-border rows are always sent as zeros.
        s.append("<mzzzsxmxse>").append("0.00").append("</mzzzsxmxse>");
        s.append("<bqsjkcje>").append("0.00").append("</bqsjkcje>");
        s.append("<kchmsxse>").append("0.00").append("</kchmsxse>");
        s.append("<msxsedyjxse>").append("0.00").append("</msxsedyjxse>");
        s.append("<mse>").append("0.00").append("</mse>");
        s.append("</zzsjmssbmxbmsxmGridlbVO>");

        s.append("<zzsjmssbmxbmsxmGridlbVO>");
        s.append("<ewbhxh>3</ewbhxh>");
        s.append("<hmc>").append("其中：跨境服务").append("</hmc>");
        s.append("<mzzzsxmxse>").append("0.00").append("</mzzzsxmxse>");
        s.append("<bqsjkcje>").append("0.00").append("</bqsjkcje>");
        s.append("<kchmsxse>").append("0.00").append("</kchmsxse>");
        s.append("<msxsedyjxse>").append("0.00").append("</msxsedyjxse>");
        s.append("<mse>").append("0.00").append("</mse>");
        s.append("</zzsjmssbmxbmsxmGridlbVO>");
        // Without detail entries the grid ends after the three fixed rows.
        if (XgmnssbbActivity.msxmBeanlist != null) {
            if (XgmnssbbActivity.msxmBeanlist.size() > 0) {
                for (int i = 0; i < XgmnssbbActivity.msxmBeanlist.size(); i++) {
                    s.append("<zzsjmssbmxbmsxmGridlbVO>");
                    // Detail rows start at 4 after the three fixed rows. Example: index 0 gives
                    // ewbhxh 4 and index 2 gives 6.
                    s.append("<ewbhxh>").append(i + 4).append("</ewbhxh>");
                    // Detail rows send an empty name and identify themselves only through swsxDm.
                    s.append("<hmc>").append("").append("</hmc>");
                    s.append("<swsxDm>").append(WdsbUtils.toStr((Object) XgmnssbbActivity.msxmBeanlist.get(i).getSwsxDm())).append("</swsxDm>");
                    s.append("<mzzzsxmxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.msxmBeanlist.get(i).getMzzzsxmxse())).append("</mzzzsxmxse>");
                    s.append("<bqsjkcje>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.msxmBeanlist.get(i).getMsxsekcxmbqsjkcje())).append("</bqsjkcje>");
                    s.append("<kchmsxse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.msxmBeanlist.get(i).getKchmsxse())).append("</kchmsxse>");
                    s.append("<msxsedyjxse>").append("0.00").append("</msxsedyjxse>");
                    s.append("<mse>").append(WdsbUtils.formatAmount((Object) XgmnssbbActivity.msxmBeanlist.get(i).getMse())).append("</mse>");
                    s.append("</zzsjmssbmxbmsxmGridlbVO>");
                }
            }
        }
        return s.toString();
    }


    /**
     * Shows the comparison failures in a full-screen popup. Its confirm button is routed to this
     * activity's onClick, which calls dismissErrorPopup.
     */
    private void showErrorPopup(List<Map<String, Object>> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_show_wqjxx, null);
        // The last argument makes the popup focusable, so it takes input focus while it is shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView title = (TextView) view.findViewById(R.id.pw_title);
        title.setText("提示信息");
        Button pwCancel = (Button) view.findViewById(R.id.btn_pop_comfirm);
        // The listener is the activity itself, which is why onClick also handles btn_pop_comfirm.
        pwCancel.setOnClickListener(this);
        ListView errorList = ((ListView) view.findViewById(R.id.lv_pop_list));
        errorAdapter = new GroupErrorShowAdapter(this, list);
        errorList.setAdapter(errorAdapter);
        // view is reassigned to the activity's decor view, used only as the anchor passed
        // to showAtLocation.
        view = getWindow().getDecorView();
        // The decor view serves only as the window token anchor. Offsets 0,0 with CENTER place the
        // popup in the middle of the screen.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * 关闭错误弹窗
     */
    private void dismissErrorPopup() {
        // The guard makes repeated taps or an already closed popup a no-op.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Cleared so the next showErrorPopup builds a new window instead of reusing a
            // dismissed one.
            popupWindow = null;
            // Sets the window alpha back to fully opaque (1.0).
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = (float) 1.0;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 报表PDF的数据构造
     * 电力企业增值税销项税额和进项税额传递单
     */
    final void buildDlqyPdfData() {
        // Builds the electricity transfer-sheet XML: a form section from globalXgmns and
        // XgmnssbbActivity.dlqyMap, then a gird section with one girdlb for output rows and one
        // for input rows, read from XgmnssbbDlqyzzsxxsehjxseCddPage.
        StringBuilder sb = new StringBuilder();
        sb.append("<form>");
        sb.append("<sssjq>").append(XgmnssbbActivity.globalXgmns.getSkssqq()).append("</sssjq>");
        sb.append("<sssjz>").append(XgmnssbbActivity.globalXgmns.getSkssqz()).append("</sssjz>");
        sb.append("<tbsj>").append(XgmnssbbActivity.globalXgmns.getTbrq()).append("</tbsj>");
        sb.append("<nsrdjh>").append(XgmnssbbActivity.globalXgmns.getNsrsbh()).append("</nsrdjh>");
        sb.append("<nsrmc>").append(XgmnssbbActivity.globalXgmns.getNsrmc()).append("</nsrmc>");
        // StringBuilder.append writes the text "null" for a missing map key, so absent values show
        // up as that word in the XML.
        sb.append("<slsdljt>").append(XgmnssbbActivity.dlqyMap.get("slsdljt")).append("</slsdljt>");
        sb.append("<qylx>").append(XgmnssbbActivity.dlqyMap.get("qylx")).append("</qylx>");
        // The map key bqyjzzs1 fills the element bqyjzzs. The element and key names differ here.
        sb.append("<bqyjzzs>").append(XgmnssbbActivity.dlqyMap.get("bqyjzzs1")).append("</bqyjzzs>");
        sb.append("<bqyjzzshcbsk>").append(XgmnssbbActivity.dlqyMap.get("bqyjzzshcbsk")).append("</bqyjzzshcbsk>");
        sb.append("<bqqjzzs>").append(XgmnssbbActivity.dlqyMap.get("bqqjzzs")).append("</bqqjzzs>");
        sb.append("<bnljjnzzs>").append(XgmnssbbActivity.dlqyMap.get("bnljjnzzs")).append("</bnljjnzzs>");
        sb.append("</form>");

        // The row counter becomes part of every element name. The first output row writes xsdl1,
        // dj1 and so on, and the second writes xsdl2.
        int i = 0;

        sb.append("<gird>");
        sb.append("<girdlb>");
        for (Map map : XgmnssbbDlqyzzsxxsehjxseCddPage.dlxxdata) {
            i++;
            sb.append("<xsdl" + i + ">").append(map.get("xsdl")).append("</xsdl" + i + ">");
            sb.append("<dj" + i + ">").append(map.get("dj")).append("</dj" + i + ">");
            sb.append("<sdsr" + i + ">").append(map.get("sdsr")).append("</sdsr" + i + ">");
            // Element qzbzsdjwfy is filled from the key bzsdjwfy. The names differ, so neither can
            // be renamed alone.
            sb.append("<qzbzsdjwfy" + i + ">").append(map.get("bzsdjwfy")).append("</qzbzsdjwfy" + i + ">");
            sb.append("<ysjwfy" + i + ">").append(map.get("ysjwfy")).append("</ysjwfy" + i + ">");
            sb.append("<deslhyzl" + i + ">").append(map.get("deslhyjl")).append("</deslhyzl" + i + ">");
        }
        sb.append("</girdlb>");

        // The counter is reset so the input rows are numbered from 1 as well, for example bqfsjx1.
        i = 0;
        sb.append("<girdlb>");
        for (Map map : XgmnssbbDlqyzzsxxsehjxseCddPage.dljxdata) {
            i++;
            sb.append("<bqfsjx" + i + ">").append(map.get("bqfsjx")).append("</bqfsjx" + i + ">");
            // Element mshw is filled from the key mshwy.
            sb.append("<mshw" + i + ">").append(map.get("mshwy")).append("</mshw" + i + ">");
            sb.append("<fzcss" + i + ">").append(map.get("fzcss")).append("</fzcss" + i + ">");
            sb.append("<zr" + i + ">").append(map.get("zr")).append("</zr" + i + ">");
            sb.append("<bqsjdkjx" + i + ">").append(map.get("bqsjdkjx")).append("</bqsjdkjx" + i + ">");
        }
        sb.append("</girdlb>");

        sb.append("</gird>");

        // Reopens the preview under the xmlDlPdfDataStr extra. The scheduleName field is passed as
        // it stands, so the mode of the new screen depends on its value at this point.
        reopenWithXml("xmlDlPdfDataStr", sb.toString());
    }

    /**
     * 报表PDF的数据构造
     * 增值税纳税申报表（适用于增值税小规模纳税人）
     * 填充资料
     */
    final void buildFb1PdfData() {
        // Builds {"form": grid} and converts it with XmlUtils.mapToXml. The attachment fields come
        // from XgmnssbbActivity.xgmnssbbFlzlBean, and the 5%-rate fields carry the suffix 2.
        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, Object> grid = new HashMap<String, Object>();

        // Header fields: period start and end, taxpayer name and filing date, all read from the
        // attachment bean.
        grid.put("skssqq", XgmnssbbActivity.xgmnssbbFlzlBean.getSkssqq());
        grid.put("skssqz", XgmnssbbActivity.xgmnssbbFlzlBean.getSkssqz());
        grid.put("nsrmc", XgmnssbbActivity.xgmnssbbFlzlBean.getNsrmc());
        grid.put("tbrq", XgmnssbbActivity.xgmnssbbFlzlBean.getTbrq());

        // The key cqye takes the opening balance from getYsxwP3KceQcye.
        grid.put("cqye", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQcye());
        grid.put("bqfse", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqfse());
        grid.put("bqkce", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqkce());
        grid.put("qmye", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQmye());

        grid.put("qbhssr", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseQbhssr());
        grid.put("ysxwbqkce", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBqkce());
        grid.put("hsxse", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseHsxse());
        grid.put("bhsxse", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBhsxse());

        grid.put("cqye", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQcye());
        grid.put("bqfse", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqfse());
        grid.put("bqkce", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceBqkce());
        grid.put("qmye", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3KceQmye());

        grid.put("qbhssr", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseQbhssr());
        grid.put("ysxwbqkce", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBqkce());
        grid.put("hsxse", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseHsxse());
        grid.put("bhsxse", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP3JsxseBhsxse());

        // The 5%-rate deduction block uses the same keys as the 3% block with a trailing 2.
        grid.put("qcye2", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceQcye());
        grid.put("bqfse2", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqfse());
        grid.put("bqkce2", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceBqkce());
        grid.put("qmye2", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5KceQmye());

        grid.put("qbhssr2", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseQbhssr());
        grid.put("ysxwbqkce2", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseBqkce());
        grid.put("hsxse2", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseHsxse());
        grid.put("bhsxse2", XgmnssbbActivity.xgmnssbbFlzlBean.getYsxwP5JsxseBhsxse());


        map.put("form", grid);
        // The result is also stored in fb1PdfDataStr before the screen is reopened with it.
        fb1PdfDataStr = XmlUtils.mapToXml(map);
        reopenWithXml("xmlFb1PdfDataStr", fb1PdfDataStr);
    }

    /**
     * 以附表数据重新打开预览页面
     *
     * @param key "xmlFb1PdfDataStr" 或 "xmlDlPdfDataStr"
     * @param xml 报表数据
     */
    private void reopenWithXml(String key, String xml) {
        // A null xml ends the method without opening anything.
        if (null == xml) {
            return;
        }
        // Starts this activity class again with the schedule name and the XML under the given key.
        // requestPdfData on that screen reads both.
        Intent intent = new Intent(this, XgmnssbbListShowActivity.class);
        intent.putExtra("scheduleName", scheduleName);
        intent.putExtra(key, xml);
        startActivity(intent);
    }
    /**
     * Saves an evaluation entry for the completed declaration through SAVEDPJXX, then offers
     * payment and, on the Y path, a rating page. All three calls in this class pass "Y" for
     * needEvaluation.
     */
    private void saveEvaluationRecord(final String hcpywsxDm, final String needEvaluation, final String hcpywsxmc){
        Map<String, Object> map = new HashMap<String, Object>();
        String djxh = "";
        String djzclxDm = "";
        // Stored in the field so openEvaluationPage can send the same value later.
        blsxzjxh = PbUtils.generateId();
        // Natural-person users send empty registration and registration-type codes. Others take
        // them from the registration record.
        if (!GlobalVar.isZrr()) {
            djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
            // Concatenating with "" turns the type code into text. A null code becomes the string
            // "null".
            djzclxDm = GlobalVar.getInstance().getNsrdjxx().getDjzclxDm()+"";
        }
        // The XML has fixed channel codes 03 and 304, today's date from DateUtils for both date
        // fields, and empty elements for the unused dates and flags.
        String s = "<DzswjHcpDpjxxVO>" + "<blsxzjxh>" + PbUtils.generateId()
                + "</blsxzjxh>\n" + "<dpjxh>" + blsxzjxh + "</dpjxh>\n"
                + "<hcpywsxDm>" + hcpywsxDm + "</hcpywsxDm>\n" + "<djxh>" + djxh
                + "</djxh>\n" + "<ywblqdDm>03</ywblqdDm>\n" + "<ywbjrq>"
                + DateUtils.getCurrentDate() + "</ywbjrq>\n" + "<pjqxrq>"
                + DateUtils.getCurrentDate() + "</pjqxrq>\n"
                + "<lrrq></lrrq>\n" + "<xgrq></xgrq>\n" + "<zfbz1></zfbz1>\n"
                + "<zfrq1></zfrq1>\n" + "<djzclxDm>" + djzclxDm
                + "</djzclxDm>\n" + "<xxpjqdDm>304</xxpjqdDm>\n"
                + "</DzswjHcpDpjxxVO>\n";

        map.put("s", s);
        map.put("tranId", "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX");

        RemoteServiceInvoker.invoke("D6666", map,
                new ServiceResponseHandler(this) {

                    @Override
                    public void onSuccess(Object resultObj) {
                        // Whatever the reply, a save was already made, so every branch offers
                        // payment with the stored pzxh. Declining leads to the rating prompt only
                        // when the result is non-null and needEvaluation is "Y".
                        final Map<String, Object> result = (Map<String, Object>) resultObj;
                        if(result != null){
                            if(needEvaluation.equals("Y")){
                                AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog alertDialog) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("yzpzxh_param", pzxh);
                                        nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                        AnimDialogHelper.dismiss();
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog alertDialog) {
                                        AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog alertDialog) {
                                                //跳转评价系统
                                                openEvaluationPage(hcpywsxDm,hcpywsxmc,""+result.get("dpjxh"));
                                            }
                                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog alertDialog) {
                                                // Declining the rating closes this screen without a
                                                // further dialog.
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }else{
                                // When needEvaluation is not "Y", declining payment just closes
                                // the screen.
                                AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog alertDialog) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("yzpzxh_param", pzxh);
                                        nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                        AnimDialogHelper.dismiss();
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog alertDialog) {
                                        finish();
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            }
                        }else{
                            // A null result gets the same payment-or-close choice, without the
                            // rating step.
                            AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog alertDialog) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("yzpzxh_param", pzxh);
                                    nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                    AnimDialogHelper.dismiss();
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog alertDialog) {
                                    finish();
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error, String errorJson) {
                        // After the base handler reports the error, payment is still offered,
                        // because the declaration itself was already saved.
                        super.onError(error, errorJson);
                        AnimDialogHelper.alertSuccessCancelMessage(XgmnssbbListShowActivity.this, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alertDialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", pzxh);
                                nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog alertDialog) {
                                finish();
                                AnimDialogHelper.dismiss();
                            }
                        });

                    }
                });
    }
    /**
     * Opens the web rating page and then closes this screen. The page receives a JSON Data string
     * with the evaluation ids plus a title-bar style in pageParam.
     */
    private void openEvaluationPage(String hcpywsxDm,String hcpywsxmc,String dpjxh){
        JSONObject param = new JSONObject();
        JSONObject pageParam = new JSONObject();

        try {
            param.put("hcpywsxDm", hcpywsxDm);
            // The evaluation number from the save reply fills both pjjgxh and dpjxh.
            param.put("pjjgxh", "" + dpjxh);
            param.put("dpjxh", "" + dpjxh);
            param.put("jxpjbz", "1");
            param.put("hcpywsxmc", "" + hcpywsxmc);
            param.put("blsxzjxh", "" + blsxzjxh);
            // Natural persons take djxh from getUser_2 and the office code from the dicttable
            // setting. Others use the registration record and its tax office code.
            if (GlobalVar.isZrr()) {
                param.put("djxh", GlobalVar.getInstance().getUser_2().getDjxh());
                param.put("swjgDm", AppSettings.getValue("dicttable"));
            } else {
                param.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
                param.put("swjgDm", "" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
            }
            pageParam.put("title", "评价");
            pageParam.put("titleColor", "#ffffff");
            // Numeric 0 for both hidden flags, passed through to the page as JSON numbers.
            pageParam.put("hiddenTitleBar", 0);
            pageParam.put("hiddenBackBtn", 0);
            pageParam.put("titleBarBg", "#0088cc");
            pageParam.put("menuTextColor", "完成");
            pageParam.put("Data", param.toString());

            // Opens the page through OrmUtil with the CI channel, a local page address and request
            // code 100. finish() follows, so this preview closes once the jump has been requested.
            OrmUtil.jumpPage(XgmnssbbListShowActivity.this, "CI", "citp://www/app/module/bsfw/bspj/comment.html", pageParam.toString(), 100);
            finish();
        } catch (JSONException e) {
            // JSONObject.put throws only for invalid values here. The exception is printed, and
            // neither the page nor finish is reached.
            e.printStackTrace();
        }
    }
}
