package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.PdfBaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.utils.SerializableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 税收优惠资格取消（车船税）申请表的 PDF 预览（参数 ysqpdf，D1004）和保存（参数 ysqxml），保存后可上传附列资料。
 */
public class Ssyhzgqx_ccsPdfFragment extends PdfBaseFragment {

    @Override
    protected void loadContent() {
        final Bundle args = getArguments();
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        RemoteServiceInvoker.invoke("D1004", (Map) args.getSerializable("ysqpdf"), new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                PbUtils.showPdf(data, 1, args.getString("sxid") + ".pdf", mActivity, pdfView);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(args);
            }
        });
    }

    private void save(final Bundle args) {
        submitButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        params.put("s", args.getString("ysqxml"));
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                WdysqFragment.isUpdata = "1";
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "保存成功，是否上传附列资料？", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        Map<String, Object> ysq = new HashMap<String, Object>();
                        ysq.put("sxbt", "税收优惠资格取消-车船税");
                        ysq.put("sxid", args.getString("sxid"));
                        ysq.put("slswsx_dm", args.getString("slswsxDm"));
                        ysq.put("lcswsx_dm", args.getString("lcswsxDm"));
                        ysq.put("dzbzdszlDm", Ssyhzgqx_ccsConfig.getInstance().getDzbzdszlDm());
                        ysq.put("sftjysq", true);
                        ysq.put("sqrq", args.getString("sqrq"));
                        SerializableMap ysqMap = new SerializableMap();
                        ysqMap.setMap(ysq);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ysqMap", ysqMap);
                        mActivity.nextActivity(WdysqFlzlUpActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                super.onError(error, detail);
                submitButton.setEnabled(true);
            }
        });
    }
}
