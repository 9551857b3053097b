package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Callback for a remote call started by the fragment; the fragment field must be set before either
 * method runs.
 */
class YhssfsbLnAcNewFragment$21 extends ServiceResponseHandler {
    YhssfsbLnAcNewFragment fragment;

    protected YhssfsbLnAcNewFragment$21() {
        super(null);
    }

    @Override
    public void onSuccess(Object result) {
        AnimDialogHelper.dismiss();
        this.fragment.submitButton.setEnabled(true);
        // The result is cast to Map; any other type throws here, and loadCount is then not
        // incremented.
        this.fragment.handleResult((Map)result);
        ++this.fragment.loadCount;
    }

    @Override
    public void onError(RemoteServiceInvokeError error, String response) {
        this.fragment.isLoading = false;

        try {
            JSONObject json = new JSONObject(response);
            // Expects a body shaped like {"result":{"error":{"reason":...}}}; a non-JSON body or
            // any missing key falls to the generic message below.
            String reason = json.getJSONObject("result").getJSONObject("error").getString("reason");
            AnimDialogHelper.alertErrorMessage(this.fragment.mActivity, reason);
        } catch (Exception e) {
            AnimDialogHelper.alertErrorMessage(this.fragment.mActivity, "网络异常或数据加载失败");
            e.printStackTrace();
        }

    }
}
