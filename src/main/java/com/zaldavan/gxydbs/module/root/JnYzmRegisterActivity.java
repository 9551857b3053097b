/*
 * First registration step: collects name, ID number, password with confirmation and phone number,
 * optionally checks an SMS code, then opens JnSmrzRegisterActivity for the identity check and
 * final submit. Validated values are copied into public static fields, which the next screen reads
 * for its prefill and for the password it submits. onCreate reads a system parameter once to
 * decide whether the code step applies. When it does, the user first requests a code; a remote
 * query checks that the phone is not already registered, the SMS is sent, and the code id and
 * target phone are recorded. On submit the typed code is then validated remotely before moving on,
 * and this screen finishes when the next one returns result code 1.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class JnYzmRegisterActivity extends BaseActivity {

    @ViewInject(R.id.et_xm)
    ClearEditText et_xm;
    @ViewInject(R.id.et_sfz)
    ClearEditText et_sfz;
    @ViewInject(R.id.et_sjh)
    ClearEditText et_sjh;
    @ViewInject(R.id.et_mm)
    ClearEditText et_mm;
    @ViewInject(R.id.et_remm)
    ClearEditText et_remm;
    @ViewInject(R.id.tv_pwdlevel)
    TextView tv_pwdlevel;
    @ViewInject(R.id.ck_dlmm)
    CheckBox ck_dlmm;
    @ViewInject(R.id.ck_qdmm)
    CheckBox ck_qdmm;

    /**
     * The code id returned by the send service as "yzmId". It stays "" until a send succeeds, and
     * validateInput then asks for a code first. It goes back to the server as "yzmbsID" when
     * validating.
     */
    String uuid = "";

    /**
     * Phone number the current code was sent to.
     */
    String codeTel = "";

    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.et_yzm)
    ClearEditText et_yzm;

    /**
     * Assigned in onCreate before any click can be handled. It decides both whether the code row
     * shows and whether validateInput requires a code.
     */
    Boolean ZRRZCYZMQYBZ;

    @ViewInject(R.id.all_code)
    AutoLinearLayout all_code;
    /**
     * Shared with JnSmrzRegisterActivity. Being static, the values outlive this activity instance.
     * validateInput sets them on every submit attempt, even one that fails, and
     * requestVerificationCode also sets tel.
     */
    public static String yzm, name, idCardNo, password, nickname, repassword, tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_regist_yzm);
        ViewUtils.inject(this);
        changeTitle("自然人注册验证码验证");
        // With the watcher attached, the strength label updates after every edit of the password
        // field.
        et_mm.addTextChangedListener(passwordWatcher);

        // The flag is compared as "Y".equals(...), so any other value, including null, turns the
        // code step off.
        ZRRZCYZMQYBZ = "Y".equals(GlobalVar.getInstance().getXtcs().getZRRZCYZMQYBZ());
        if (ZRRZCYZMQYBZ) {
            all_code.setVisibility(View.VISIBLE);
        } else {
            all_code.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ck_dlmm, R.id.ck_qdmm, R.id.btn_regiest, R.id.tv_code})
    public void regiest(View view) {
        switch (view.getId()) {
            case R.id.btn_regiest://下一步
                validateInput();
                break;
            case R.id.ck_dlmm:
                // By the time the click handler runs, the checkbox has already toggled. So checked
                // means the password is shown in plain text, with the open-eye icon.
                if (ck_dlmm.isChecked()) {
                    et_mm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ck_dlmm.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    et_mm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ck_dlmm.setButtonDrawable(R.drawable.bi_yan);
                }
                break;
            case R.id.ck_qdmm:
                if (ck_qdmm.isChecked()) {
                    et_remm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ck_qdmm.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    et_remm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ck_qdmm.setButtonDrawable(R.drawable.bi_yan);
                }
                break;
            case R.id.tv_code://获取验证码
                requestVerificationCode();
        }
    }

    /**
     * Only afterTextChanged acts. The label shows only for trimmed lengths 8 to 16: a 7-character
     * password hides it, while an 8-character one shows it.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = s.toString().trim();
            if (password.length() < 8 || password.length() > 16) {
                tv_pwdlevel.setVisibility(View.GONE);
            } else {
                tv_pwdlevel.setVisibility(View.VISIBLE);
                //判断密码强度级别
                Level level = Type.check(password);
                switch (level) {
                    case PLONE:
                        tv_pwdlevel.setBackgroundColor(Color.parseColor("#FF7F50"));
                        tv_pwdlevel.setText("低");
                        break;
                    case PLTWO:
                        tv_pwdlevel.setBackgroundColor(Color.parseColor("#FFB90F"));
                        tv_pwdlevel.setText("较低");
                        break;
                    case PLTHREE:
                        tv_pwdlevel.setBackgroundColor(Color.parseColor("#D1EEEE"));
                        tv_pwdlevel.setText("中");
                        break;
                    case PLFOUR:
                        tv_pwdlevel.setBackgroundColor(Color.parseColor("#B4EEB4"));
                        tv_pwdlevel.setText("较高");
                        break;
                    case PLFIVE:
                        tv_pwdlevel.setBackgroundColor(Color.parseColor("#8FBC8F"));
                        tv_pwdlevel.setText("高");
                        break;
                    default:
                        tv_pwdlevel.setBackgroundColor(Color.parseColor("#FF7F50"));
                        tv_pwdlevel.setText("低");
                }
            }
        }
    };

    /**
     * 设置重新获取验证码计时
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Runs 60 000 ms, ticking every 1 000 ms. It blocks re-sending until onFinish restores the
        // button.
        @Override
        public void onTick(long millisUntilFinished) {
            // The division truncates, so 59 500 ms left shows as 59.
            tv_code.setText((millisUntilFinished / 1000) + "秒后可重发");
            tv_code.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tv_code.setEnabled(true);
            tv_code.setText("获取验证码");
        }
    };

    /**
     * Checks the phone locally first. An empty or invalid number returns before any network call.
     */
    private void requestVerificationCode() {
        tel = et_sjh.getText().toString().trim();
        if (tel.isEmpty()) {
            et_sjh.shakePrompt();
            return;
        } else if (!Validator.isValidPhone(tel)) {
            showFieldError(et_sjh, Validator.errorMessage);
            return;
        }

        AnimDialogHelper.alertProgressMessage(this, "验证码获取中...");

        Map<String, Object> reParam = new HashMap<String, Object>();
        // The XML body is built by string concatenation. Only the phone tag is filled; the other
        // tags are sent empty.
        reParam.put("s", "<djxh></djxh>" +
                "<sjhm>" + tel + "</sjhm>" +
                "<sfzjhm></sfzjhm>" +
                "<yhzcm></yhzcm>" +
                "<yhid></yhid>"
        );
        reParam.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYZRRYHXX");
        RemoteServiceInvoker.invoke("D6666", reParam, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    Map<String, Object> resultMap = (Map<String, Object>) data;
                    // The code treats a missing "MHQX00056Grid" entry as an unregistered phone,
                    // and only then sends a code. If the entry is present, it shows the
                    // already-registered dialog instead.
                    if (resultMap.get("MHQX00056Grid") == null) {
                        AnimDialogHelper.dismiss();
                        sendVerificationCode();
                    } else {
                        AnimDialogHelper.alertErrorMessage(JnYzmRegisterActivity.this,
                                "该手机号已经注册，请更换手机号或去大厅注销该自然人！");
                    }
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorDesc) {
                // Error handling is left entirely to the base handler. No code is sent.
                super.onError(error, errorDesc);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // The button is disabled during the send so repeat taps can't fire. The failure branches
        // re-enable it, or the timer does when it finishes.
        tv_code.setEnabled(false);
        tv_code.setText("发送中...");
        // tel is static and may change before the callback runs. Capturing it here lets codeTel
        // record the number the code actually went to.
        final String sendTel = tel;
        //发送验证码
        Map<String, Object> reParam = new HashMap<String, Object>();
        reParam.put("s", "<sjhm>" + tel + "</sjhm>" +
                "<mbbm>NSRDXDLYZM</mbbm>" +
                "<jsonParam></jsonParam>" +
                "<isYzm>Y</isYzm>" +
                "<kzcs></kzcs>");
        reParam.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invoke("D6666", reParam, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> resultMap = (Map<String, Object>) data;
                // A returnCode of "0" counts as sent. The code id and target phone are then stored
                // for validateInput's check.
                if ("0".equals(resultMap.get("returnCode"))) {
                    uuid = (String) resultMap.get("yzmId");
                    codeTel = sendTel;
                    // The countdown starts only when a non-empty code id came back.
                    if (!TextUtils.isEmpty(uuid))
                        countDownTimer.start();
                } else {
                    // Any other returnCode restores the button so the user can request again.
                    tv_code.setEnabled(true);
                    tv_code.setText("获取验证码");
                    toast("验证码发送失败");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorDesc) {
                super.onError(error, errorDesc);
                tv_code.setEnabled(true);
                tv_code.setText("获取验证码");
            }
        });
    }

    /**
     * All six fields are copied to the static fields before any check runs. The checks stop at the
     * first failure: emptiness of the five fields except the code, then name, ID number, password
     * format, password match, and finally phone format.
     */
    private void validateInput() {
        name = et_xm.getText().toString().trim();
        idCardNo = et_sfz.getText().toString().trim();
        password = et_mm.getText().toString().trim();
        repassword = et_remm.getText().toString().trim();
        tel = et_sjh.getText().toString().trim();
        yzm = et_yzm.getText().toString().trim();

        if (name.isEmpty())
            et_xm.shakePrompt();
        else if (idCardNo.isEmpty())
            et_sfz.shakePrompt();
        else if (password.isEmpty())
            et_mm.shakePrompt();
        else if (repassword.isEmpty())
            et_remm.shakePrompt();
        else if (tel.isEmpty())
            et_sjh.shakePrompt();
        else if (!Validator.isValidName(name))
            showFieldError(et_xm, Validator.errorMessage);
        else if (!Validator.isValidIdNumber(idCardNo))
            showFieldError(et_sfz, Validator.errorMessage);
        else if (!Validator.isValidPassword(password))
            showFieldError(et_mm, Validator.errorMessage);
        else if (!Validator.isSamePassword(password, repassword))
            showFieldError(et_remm, Validator.errorMessage);
        else if (!Validator.isValidPhone(tel))
            showFieldError(et_sjh, Validator.errorMessage);
        else if (ZRRZCYZMQYBZ) {//验证码
            // A code must have been requested for this phone number before the typed code is even
            // checked for emptiness.
            if (uuid.isEmpty() || !tel.equals(codeTel)) {
                toast("请先获取验证码");
                return;
            }
            // When the typed code is empty the field shakes and nothing is sent. Otherwise a
            // progress dialog opens, and validateSmsCode's callback dismisses it.
            if (yzm.isEmpty()) {
                et_yzm.shakePrompt();
            } else {
                AnimDialogHelper.alertProgressMessage(mContext, "提交中");
                validateSmsCode();
            }
        } else {
            // Without the code step, the flow goes straight to the identity screen.
            // onActivityResult checks only the result code, not this request code 1.
            Intent intent = new Intent(this, JnSmrzRegisterActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    private void validateSmsCode() {
        Map<String, Object> p = new HashMap<String, Object>();
        // The typed code is HTML-encoded so characters such as < or & can't break the XML body.
        p.put("s", "<yzmbsID>" + uuid + "</yzmbsID>" + "<yzm>" + TextUtils.htmlEncode(yzm) + "</yzm>");
        p.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invoke("D6666", p, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                String yzm = (String) result.get("yzjgDm");
                // "00" means the code matched. This local yzm shadows the static field of the same
                // name.
                if (yzm.equals("00")) {//验证码验证成功，前往下一步
                    AnimDialogHelper.dismiss();
                    Intent intent = new Intent(JnYzmRegisterActivity.this, JnSmrzRegisterActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    // Any other result shows the server's "yzjgMs" text, and the form stays open
                    // for a retry.
                    toast((String) result.get("yzjgMs"));
                    AnimDialogHelper.dismiss();
                    return;
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1, which JnSmrzRegisterActivity sets on successful registration, closes
        // this screen. Backing out leaves it open with the form still filled.
        if (resultCode == 1) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showFieldError(ClearEditText field, String message) {
        field.shakePrompt();
        toast(message);
    }
}
