/*
 * Previews and submits the disabled persons' employment security fund declaration. loadContent
 * fetches the form through service D1004, using the formid and cjrpdf arguments, and shows it in
 * the PDF view. submit sends the savecjrxx argument through D6666. On success it disables the
 * submit button and shows the amount due, and confirming that message finishes the activity.
 * pdfParams, pdfName, saveParams and savedMessage are protected, so a subclass can change the
 * requests and texts while keeping this flow.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 残疾人就业保障金缴费申报表：预览（参数 cjrpdf、formid）并提交申报（参数 savecjrxx）
 */
public class CjrbzjPDfFragment extends PdfBaseFragment {

    @Override
    protected void loadContent() {
        // The progress dialog is dismissed in both callbacks; on error the base handler then
        // reports the failure.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invoke("D1004", pdfParams(), new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                // The response data, the file name from pdfName and the page's pdfView are all
                // handed to PbUtils.showPdf for display.
                PbUtils.showPdf(data, 2, pdfName(), mActivity, pdfView);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.dismiss();
                super.onError(error, detail);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** 预览表单的 D1004 参数 */
    protected Map pdfParams() {
        // Setting the page title from the sxbt argument is a side effect of building the
        // parameters.
        setTitle(getArguments().getString("sxbt"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", getArguments().getString("formid"));
        params.put("params", getArguments().getString("cjrpdf"));
        return params;
    }

    protected String pdfName() {
        return "cjrjybzj.pdf";
    }

    /** 提交申报的 D6666 参数 */
    protected Map<String, Object> saveParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.SB.BCCJRJYBZJSB");
        params.put("s", getArguments().getString("savecjrxx"));
        return params;
    }

    /** 申报成功时的提示 */
    protected String savedMessage(Map data) {
        // A missing ybtse appears in the message as the text null.
        return "申报成功，本期应补（退）费额" + data.get("ybtse") + "元";
    }

    private void submit() {
        Map<String, Object> params = saveParams();
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                // The button is disabled before the dialog appears, so a second tap cannot submit
                // the declaration again.
                submitButton.setEnabled(false);
                AnimDialogHelper.alertSuccessMessage(mActivity, savedMessage((Map) data),
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                mActivity.finish();
                            }
                        });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // On a submit failure the progress dialog is replaced by the error message, and
                // the submit button stays enabled so the user can retry.
                AnimDialogHelper.alertErrorMessage(mActivity, error.getErrorMessage());
            }
        });
    }
}
