package com.zaldavan.gxydbs.module.root.xj;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信登录：手机号码与短信验证码；extra pageitem 为 "1"（单位纳税人）或 "0"（自然人）。
 * 代码中没有按手机号码登录的服务，这里只发送短信验证码。
 */
public class DxLoginActivity extends BaseActivity {
    private EditText sjhmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dxlogin);
        changeTitle("短信登录");
        sjhmEdit = (EditText) findViewById(R.id.et_sjhm);
        findViewById(R.id.tv_hqyzm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    private void sendCode() {
        String sjhm = sjhmEdit.getText().toString().trim();
        if (!Validator.isValidPhone(sjhm)) {
            toast("手机号格式不正确");
            return;
        }
        AnimDialogHelper.alertProgressMessage(this, "获取验证码...");
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<sjhm>" + sjhm + "</sjhm><mbbm>NSRDXDLYZM</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                toast("0".equals(((Map) data).get("returnCode")) ? "验证码已发送" : "验证码发送失败");
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.dismiss();
                super.onError(error, detail);
            }
        });
    }
}
