/*
 * Handles the reply to the real-name submission. It mirrors InsertSmcjHandler but reaches the
 * screen through its activity field, and it chains submitBsrInfo for every logged-in non-zrr user
 * that has a djxh, with no app-code check.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.text.TextUtils;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提交实名采集
 */
class SubmitSmcjHandler extends ServiceResponseHandler {

    /**
     * Not assigned in this class; it must be set before any callback runs, since every branch goes
     * through it. The constructor passes a null context to the base handler.
     */
    SmxxbcActivity activity;
    protected SubmitSmcjHandler() {
        super(null);
    }

    @Override
    public void onSuccess(final Object res) {
        // Progress must read 100 for dismissSaveProgress to close the dialog.
        activity.commonProgressDialog.setProgress(100);
        activity.dismissSaveProgress();
        Map result = (Map) res;
        if ("Y".equals(result.get("cgbz").toString())) {
            if (!GlobalVar.getInstance().isLogin()) {
                activity.toast("保存成功！");
                EventBus.getDefault().post(new FinishActivity(true));
                activity.finish();
            } else {
                if (GlobalVar.isZrr()) {
                    activity.toast("保存成功！");
                    EventBus.getDefault().post(new FinishActivity(true));
                    activity.finish();
                } else {
                    if (GlobalVar.getInstance().getNsrdjxx() != null) {
                        // Writes the static djxh through the instance reference. submitBsrInfo
                        // then reads it.
                        activity.djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
                        if (!TextUtils.isEmpty(activity.djxh)) {
                            activity.submitBsrInfo();
                        } else {
                            activity.toast("保存成功！");
                            EventBus.getDefault().post(new FinishActivity(true));
                            activity.finish();
                        }
                    }
                }
            }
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
