package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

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
 * 居民企业所得税（核定征收）申报表：预览（参数 sbbpdf：formId 与 params）并提交申报（参数 sbbxml）
 */
public class JmqysdshdzsPdfFragment extends PdfBaseFragment {

    @Override
    protected void loadContent() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invoke("D1004", (Map) getArguments().getSerializable("sbbpdf"), new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                PbUtils.showPdf(data, 2, "jmqysdshdzs.pdf", mActivity, pdfView);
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
        params.put("tranId", "SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSBNEW");
        params.put("s", getArguments().getString("sbbxml"));
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                Map saved = (Map) ((Map) data).get("SBSaveReturnVO");
                submitButton.setEnabled(false);
                AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功，本期应补（退）税额" + saved.get("ybtse") + "元",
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
