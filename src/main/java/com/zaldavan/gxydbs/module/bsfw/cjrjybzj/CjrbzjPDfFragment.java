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
        setTitle(getArguments().getString("sxbt"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", getArguments().getString("formid"));
        params.put("params", getArguments().getString("cjrpdf"));
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invoke("D1004", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                PbUtils.showPdf(data, 2, "cjrjybzj.pdf", mActivity, pdfView);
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

    private void submit() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.SB.BCCJRJYBZJSB");
        params.put("s", getArguments().getString("savecjrxx"));
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                submitButton.setEnabled(false);
                AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功，本期应补（退）费额" + ((Map) data).get("ybtse") + "元",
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
                AnimDialogHelper.alertErrorMessage(mActivity, error.getErrorMessage());
            }
        });
    }
}
