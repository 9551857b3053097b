/*
 * Handles a submission reply whose result is nested under the "res" key. A cgbz of "Y" always
 * finishes the screen, with no login or binding branches, and failures reset the save dialog.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提交实名采集，结果包装在 res 中
 */
class SubmitSmcjResHandler extends ServiceResponseHandler {
    /**
     * Must be set before a callback runs; nothing in this class assigns it.
     */
    SmxxbcActivity activity;
    protected SubmitSmcjResHandler() {
        super(null);
    }

    @Override
    public void onSuccess(final Object res) {
        activity.commonProgressDialog.setProgress(100);
        activity.dismissSaveProgress();

        Map pp = (Map) res;
        // cgbz is read from the inner map. A reply without "res" therefore has no map to read.
        Map pp1 = (Map) pp.get("res");
        if ("Y".equals(pp1.get("cgbz").toString())) {
            activity.toast("保存成功！");
            EventBus.getDefault().post(new FinishActivity(true));
            activity.finish();
        } else {
            activity.toast("人像比对不通过，请前往大厅采集！");
        }
    }

    @Override
    public void onError(RemoteServiceInvokeError error, String desc) {
        AnimDialogHelper.dismiss();
        if ( activity.commonProgressDialog != null) {
            activity.commonProgressDialog.setProgress(0);
            activity.commonProgressDialog.dismiss();
            activity.commonProgressDialog = null;
        }
        activity.toast("保存失败，请检查网络状态");
    }
}
