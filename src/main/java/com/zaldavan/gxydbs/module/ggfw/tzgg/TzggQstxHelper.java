/*
 * After login, asks the D6666 service (tranId SWZJ.HXZG.ZS.CXNSRWQJQSFXX) for the logged-in
 * taxpayer's unpaid taxes by djxh. It shows a toast when the reply carries an nsrwqjxxGrid entry.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.content.Context;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 欠税提醒：登录后查询当前纳税人的欠税费，有欠税时提示。
 */
public class TzggQstxHelper {
    private Context context;

    public TzggQstxHelper(Context context) {
        this.context = context;
    }

    public void checkReminder() {
        // Without taxpayer registration data no request is sent, so calling this before login is
        // harmless.
        if (GlobalVar.getInstance().getNsrdjxx() == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object data) {
                Map map = (Map) data;
                // Only the presence of the grid is tested, not its rows; a null reply or a missing
                // grid shows nothing.
                if (map != null && map.get("nsrwqjxxGrid") != null) {
                    PbUtils.showToast(context, "您有未缴纳的欠税费，请及时缴纳");
                }
            }

            // The base onError is not called, so a failed check produces nothing from this
            // handler.
            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
            }
        });
    }
}
