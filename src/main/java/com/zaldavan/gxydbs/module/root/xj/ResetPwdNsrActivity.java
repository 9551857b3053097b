/*
 * First step of the password reset: the user enters a registration name and a phone number, asks
 * for a code, then enters it. Asking for a code first has the remote service check whether the
 * name and phone match. Only when they match and the phone equals one of the two numbers returned
 * does it request an SMS code, store the user id, djxh and nsrsbh, and call
 * SmbsLoginUtils.startCertifyWithReturn. The id of a sent code unlocks Next, which verifies the
 * code and, on success, hands the stored values to ResetPwdNsr2Activity and closes. A 60 second
 * countdown blocks repeat requests.
 */
package com.zaldavan.gxydbs.module.root.xj;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.ResetPasswordActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码1
 */
public class ResetPwdNsrActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_yhzcm)
    private EditText accountInput; // 用户名

    @ViewInject(R.id.et_sjhm)
    private EditText phoneInput; // 手机号码

    @ViewInject(R.id.et_yzm)
    private EditText verificationCodeInput; // 验证码

    @ViewInject(R.id.tv_hqyzm)
    private TextView getCodeButton; //获取验证码
    /**
     * Stays "" until an identity match, and onResume passes whatever value it holds at that
     * moment.
     */
    private String userId = "";// 用户Id
    /**
     * Set only by a successful code send, which happens only after a matched identity check has
     * filled the values forwarded later; while it is empty, Next refuses to verify.
     */
    private String smsCodeId = "";// 短信验证码Id
    private TimeCount countDownTimer;
    private String registrationId;
    private String taxpayerId;
    private String userRegName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_nsrwjmm_xj);
        ViewUtils.inject(this);
        this.changeTitle("安全验证");
        getmBackLayout().setVisibility(View.VISIBLE);
        // 60000 ms in total with a tick every 1000 ms; it is started only after a code has been
        // sent.
        countDownTimer = new TimeCount(60000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared before the call so a later resume does not repeat it; this
        // class only reads and clears it.
        if (SmbsLoginUtils.realNameStarted) {
            SmbsLoginUtils.realNameStarted = false;
            SmbsLoginUtils.getInstance().verifyRealNameAndStart(ResetPwdNsrActivity.this, userId, ResetPasswordActivity.class);
        }
    }

    @OnClick( { R.id.btn_next,R.id.tv_hqyzm })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next: //下一步
                // Next needs all three fields plus a code id from a successful send; each check
                // returns after one toast.
                if (StringUtils.isEmpty(accountInput.getText().toString())) {
                    this.toast("用户注册名不能为空");
                    return;
                }
                if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                    this.toast("手机号码不能为空");
                    return;
                }
                if (StringUtils.isEmpty(verificationCodeInput.getText().toString())) {
                    this.toast("验证码不能为空");
                    return;
                }
                if (StringUtils.isEmpty(smsCodeId)) {
                    this.toast("请先获取验证码");
                    return;
                }
                verifySmsCode(verificationCodeInput.getText().toString(), phoneInput.getText().toString());

                break;
            case R.id.tv_hqyzm: //获取验证码
                if (StringUtils.isEmpty(accountInput.getText().toString())) {
                    this.toast("用户注册名不能为空");
                    return;
                }
                if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                    this.toast("手机号码不能为空");
                    return;
                }

                // Format checks run only when a code is requested; Next checks only for emptiness
                // before verifying.
                if (!(Validator.isValidUsername(accountInput.getText().toString()))) {
                    this.toast("用户名格式输入错误");
                    return;
                }
                if (!(Validator.isValidPhone(phoneInput.getText().toString()))) {
                    this.toast("手机号格式不正确");
                    return;
                }
                verifyIdentity(accountInput.getText().toString(), phoneInput.getText().toString());
                break;
        }

    }

    /**
     * 第一步验证身份
     *
     * @param account  用户注册名
     * @param phoneNum 手机号
     */
    private void verifyIdentity(final String account,final String phoneNum) {
        AnimDialogHelper.alertProgressMessage(mContext, "身份检查中");
        Map<String, Object> params = new HashMap<>();
        String s;
        s = "<yhzcm>" + escapeXml(account) + "</yhzcm>" +
                "<phone>" + escapeXml(phoneNum) + "</phone>";
        params.put("s",s);// 服务参数s
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.YHGL.YHXXPP");// 交易码
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {

            @Override
            public void onSuccess(Object outData) {
                AnimDialogHelper.dismiss();
                Map<String, Object> backMap = (Map<String, Object>) outData;// 后台返回的结果
                Object status = backMap.get("code");
                // The code must equal the String "1", and sfpp is read only after that passes;
                // code "2" gives the not-registered message, and any other value, including a
                // missing code, gives the mismatch message.
                if("1".equals(status) && backMap.get("sfpp").equals("Y")) {
                    // Concatenating with "" turns a missing value into the text "null", so an
                    // absent fddbryddh leaves only cwfzryddh able to match. The entered phone is
                    // trimmed, but the returned numbers are compared as they come.
                    String cwfzrPhone = backMap.get("cwfzryddh") + "";
                    String fddbrPhone = backMap.get("fddbryddh") + "";
                    if (!(ResetPwdNsrActivity.this.phoneInput.getText().toString().trim().equals(cwfzrPhone)||ResetPwdNsrActivity.this.phoneInput.getText().toString().trim().equals(fddbrPhone))) {
                        AnimDialogHelper.alertErrorMessage(ResetPwdNsrActivity.this.mContext, "您未注册电子税务局，请先进行用户注册");
                    } else {
                        // The code request goes out before the fields below are set; those fields
                        // are what verifySmsCode later forwards and what onResume passes on.
                        sendVerificationCode(phoneNum);
                        userRegName = account;
                        userId = StringUtils.asString(backMap.get("yhid"));
                        registrationId = StringUtils.asString(backMap.get("djxh"));
                        taxpayerId = StringUtils.asString(backMap.get("nsrsbh"));
                        // Passes the name and id number from this reply plus a fixed return
                        // string; nothing here waits for its outcome.
                        SmbsLoginUtils.getInstance().startCertifyWithReturn(ResetPwdNsrActivity.this, StringUtils.asString(backMap.get("yhxm")), StringUtils.asString(backMap.get("sfzjhm")), "exampleapp://app.example/return?&#38;");
                    }
                }
               else if("2".equals(status)) {
                    AnimDialogHelper.alertErrorMessage(ResetPwdNsrActivity.this.mContext, "您未注册电子税务局，请先进行用户注册");
                }
                else {
                    AnimDialogHelper.alertErrorMessage(ResetPwdNsrActivity.this.mContext, "用户名与手机号不匹配");
                }
            }

        });
    }


    /**
     * 发送验证码
     *
     * @param phone 手机号码
     */
    private void sendVerificationCode(String phone) {
        AnimDialogHelper.alertProgressMessage(mContext, "验证码获取中");
        Map<String, Object> params = new HashMap<>();
        String s;
        // Only the phone comes from user input and is escaped; mbbm, isYzm and the two empty
        // elements are fixed values.
        s = "<sjhm>" + escapeXml(phone) + "</sjhm>" +
                "<mbbm>NSRDXDLYZM</mbbm>" +
                "<jsonParam></jsonParam>" +
                "<isYzm>Y</isYzm>" +
                "<kzcs></kzcs>";
        params.put("s",s);// 服务参数s
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");// 交易码

        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {

            @Override
            public void onSuccess(Object outData) {
                AnimDialogHelper.dismiss();
                Map<String, Object> backMap = (Map<String, Object>) outData;// 后台返回的结果
                // This reply signals success with returnCode "0", unlike the code key read by the
                // identity check.
                Object status = backMap.get("returnCode");
                if ("0".equals(status)) {
                    // Stores the id that verifySmsCode later sends as yzmbsID, then starts the
                    // countdown that disables the button.
                    smsCodeId = StringUtils.asString(backMap.get("yzmId"));
                    countDownTimer.start();
                } else {
                    AnimDialogHelper.alertErrorMessage(ResetPwdNsrActivity.this.mContext, "验证码发送失败");
                }

            }
        });
    }


    /**
     * 验证短信验证码
     *
     * @param verificationCode 短信验证码
     * @param phone            手机号码
     */
    private void verifySmsCode(String verificationCode,String phone) {
        AnimDialogHelper.alertProgressMessage(mContext, "校验中");
        Map<String, Object> params = new HashMap<>();
        String s;
        // Pairs the id from the most recent successful send with the typed code; a newer send
        // replaces the id, so a code from an older send is checked against the newest id.
        s = "<yzmbsID>" + escapeXml(smsCodeId) + "</yzmbsID>" +
                "<yzm>" + escapeXml(verificationCode) + "</yzm>";
        params.put("s",s);// 服务参数s
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");// 交易码

        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {

            @Override
            public void onSuccess(Object outData) {
                AnimDialogHelper.dismiss();
                Map<String, Object> backMap = (Map<String, Object>) outData;// 后台返回的结果
                // Success is yzjgDm equal to "00"; any other value, or a missing one, shows the
                // failure dialog and keeps this screen.
                Object status = backMap.get("yzjgDm");

                if ("00".equals(status)) {
                    Intent intent = new Intent(mContext,
                            ResetPwdNsr2Activity.class);
                    // 验证完成后，传递用户Id、用户注册名、登记序号、纳税人识别号
                    intent.putExtra("yhid", userId);
                    intent.putExtra("yhzcm", userRegName);
                    intent.putExtra("djxh", registrationId);
                    intent.putExtra("nsrsbh", taxpayerId);
                    startActivity(intent);
                    // Because this activity finishes here, Back from the next step does not return
                    // to this screen.
                    ResetPwdNsrActivity.this.finish();
                } else {
                    AnimDialogHelper.alertErrorMessage(ResetPwdNsrActivity.this.mContext, "校验不通过");
                }
            }
        });
    }


    /**
     * Same order as the reset step, with & replaced first: a&b<c becomes a&amp;b&lt;c, and null
     * becomes the text null.
     */
    private static String escapeXml(String value) {
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    //验证码倒计时
    class TimeCount extends CountDownTimer {
        /**
         * The class is an inner one, not static, so its callbacks can reach getCodeButton and this
         * activity's resources.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and re-enables taps once the 60 seconds have passed.
            getCodeButton.setText("发送验证码");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // The first tick arrives right after start, so the button is disabled almost at once;
            // seconds come from integer division, so 59400 ms left shows 59.
            getCodeButton.setTextColor(getResources().getColor(R.color.T3));
            getCodeButton.setClickable(false);

            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    protected void onDestroy() {
         // Cancelling stops further ticks from touching the views of a destroyed activity.
         if(countDownTimer !=null) {
             countDownTimer.cancel();
             countDownTimer = null;
         }
        super.onDestroy();
    }

}
