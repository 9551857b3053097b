/*
 * Asks the tax service, through RemoteServiceInvoker, whether a taxpayer may handle a matter, and
 * reports a single boolean to the caller's listener. The request carries the three codes as
 * elements of the "s" text. A jkjg of "Y" passes at once. Any other answer, and any call error,
 * shows an error dialog and reports false from that dialog's dismiss listener. Both paths run in
 * ServiceResponseHandler callbacks, which RemoteServiceInvoker posts to the main thread.
 */
package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一受理监控：表单打开前向税务端检查该纳税人能否办理此事项。
 * 不能办理时弹出税务端给出的原因，用户关闭它后再把结果交给监听；能办理时直接交给监听。
 */
public class TysljkUtils {

    /**
     * passed is true only when the service answered jkjg "Y"; refusals and call errors both arrive
     * as false, so callers cannot tell them apart.
     */
    public interface onJkResultListener {
        void onResult(boolean passed);
    }

    public static void check(Activity activity, String djxh, String lcswsxDm, String slswsxDm,
                             final onJkResultListener listener) {
        final Activity context = activity;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.TYSLJK");
        // Values are inserted as given, so a null code becomes the text "null" inside its element.
        params.put("s", "<djxh>" + djxh + "</djxh><lcswsxDm>" + lcswsxDm + "</lcswsxDm><slswsxDm>"
                + slswsxDm + "</slswsxDm>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(activity) {
            @Override
            public void onSuccess(Object data) {
                Map<?, ?> result = (Map<?, ?>) data;
                // Anything but the exact uppercase "Y" counts as not passed, including a missing
                // jkjg field.
                boolean passed = "Y".equals(PbUtils.getString(result, "jkjg"));
                if (!passed) {
                    // 监听在用户关闭提示后才得到结果：各表单在结果里关闭加载框，会把提示一并关掉
                    AnimDialogHelper.alertErrorMessage(context, PbUtils.getString(result, "jkxx"))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    listener.onResult(false);
                                }
                            });
                    return;
                }
                listener.onResult(true);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // onError is overridden without calling super, so the default toast is not shown;
                // the dialog carries the error message instead.
                AnimDialogHelper.alertErrorMessage(context, error.getErrorMessage())
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                listener.onResult(false);
                            }
                        });
            }
        });
    }
}
