/*
 * Logs in with a phone number and SMS code in three steps. tv_hqyzm sends MESSAGESEND and keeps
 * the returned id in yzmbsId; btn_login sends VALIDATIONYZM with that id and the typed code; a
 * "00" yzjgDm leads to a LoginHelper SMS login. A successful login continues in SmbsLoginUtils
 * with "2", through loginWithSmbsCheck for pageitem "0" and loginWithFaceCheck otherwise. Each
 * request shows a progress dialog, which is dismissed on error or on a rejected code.
 */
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
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信登录：手机号码与短信验证码；extra pageitem 为 "1"（单位纳税人）或 "0"（自然人）。
 * 验证码经 VALIDATIONYZM 校验通过后，按该手机号码的用户登录，之后与密码登录相同。
 */
public class DxLoginActivity extends BaseActivity {
    private EditText sjhmEdit;
    private EditText yzmEdit;
    /**
     * Empty until a send succeeds; a failed send keeps whatever id an earlier send stored. The
     * value is passed to both validation and login.
     */
    private String yzmbsId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dxlogin);
        changeTitle("短信登录");
        sjhmEdit = (EditText) findViewById(R.id.et_sjhm);
        yzmEdit = (EditText) findViewById(R.id.et_yzm);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateYzm();
            }
        });
        findViewById(R.id.tv_hqyzm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    private void sendCode() {
        String sjhm = sjhmEdit.getText().toString().trim();
        // An invalid number is rejected before the dialog opens, so no request is made.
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
                Map result = (Map) data;
                // Only returnCode "0" overwrites yzmbsId, and the toast uses the same test.
                if ("0".equals(result.get("returnCode"))) {
                    yzmbsId = (String) result.get("yzmId");
                }
                toast("0".equals(result.get("returnCode")) ? "验证码已发送" : "验证码发送失败");
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // Dismisses the dialog before the inherited error handling runs; the validation
                // request does the same.
                AnimDialogHelper.dismiss();
                super.onError(error, detail);
            }
        });
    }

    private void validateYzm() {
        // The number read here, not the one the code was sent to, is what the login call receives.
        final String sjhm = sjhmEdit.getText().toString().trim();
        String yzm = yzmEdit.getText().toString().trim();
        if (yzm.isEmpty()) {
            toast("请输入短信验证码");
            return;
        }
        AnimDialogHelper.alertProgressMessage(this, "验证登录中...");
        Map<String, Object> params = new HashMap<>();
        // yzmbsId goes in as it stands, empty when no code was obtained, and the server's yzjgDm
        // decides.
        params.put("s", "<yzmbsID>" + yzmbsId + "</yzmbsID><yzm>" + yzm + "</yzm>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                // Any yzjgDm other than "00" counts as a wrong or expired code and ends the flow
                // here.
                if (!"00".equals(((Map) data).get("yzjgDm"))) {
                    AnimDialogHelper.dismiss();
                    AnimDialogHelper.alertErrorMessage(DxLoginActivity.this, "您输入的验证码错误或已失效，请重新输入正确的验证码");
                    return;
                }
                // pageitem "0" selects loginZrrBySms; any other value, including a missing extra,
                // selects loginNsrBySms.
                if ("0".equals(getIntent().getStringExtra("pageitem"))) {
                    LoginHelper.loginZrrBySms(DxLoginActivity.this, sjhm, yzmbsId, new LoginHelper.ResponseHandler() {
                        @Override
                        public void onLoginResult(String result) {
                            // Only LOGIN_SUCCESS moves on; any other result does nothing in this
                            // screen.
                            if (LoginHelper.LOGIN_SUCCESS.equals(result)) {
                                SmbsLoginUtils.getInstance().loginWithSmbsCheck(DxLoginActivity.this, "2");
                            }
                        }
                    });
                } else {
                    LoginHelper.loginNsrBySms(DxLoginActivity.this, sjhm, yzmbsId, new LoginHelper.ResponseHandler() {
                        @Override
                        public void onLoginResult(String result) {
                            if (LoginHelper.LOGIN_SUCCESS.equals(result)) {
                                SmbsLoginUtils.getInstance().loginWithFaceCheck(DxLoginActivity.this, "2");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.dismiss();
                super.onError(error, detail);
            }
        });
    }
}
