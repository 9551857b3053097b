/*
 * Final step of a password reset. It reads the user id, registration name, djxh and nsrsbh that
 * the previous step passes as Intent extras, checks the two password fields, and sends the new
 * password together with those four values to the remote service. The two checkboxes only switch
 * each field between masked and plain display. A successful reply calls PbUtils.finishActivities,
 * and this activity finishes after the user dismisses the success dialog; any other reply leaves
 * the screen open for another try.
 */
package com.zaldavan.gxydbs.module.root.xj;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码2
 */

public class ResetPwdNsr2Activity extends BaseActivity  {

    @ViewInject(R.id.et_czmm_newcode)
    private EditText newPasswordInput;//新密码

    @ViewInject(R.id.et_czmm_qrnewcode)
    private EditText confirmPasswordInput; //确认新密码

    @ViewInject(R.id.ck_xmm)
    private CheckBox showNewPasswordCheck; //显示新密码

    @ViewInject(R.id.ck_qrmm)
    private CheckBox showConfirmPasswordCheck;//显示确认密码

    /**
     * Set once in onCreate from the extras yhid, yhzcm, djxh and nsrsbh; these keys must match
     * what the previous step puts into its Intent, and a missing extra leaves the field null.
     */
    private String userId;
    private String userRegName;
    private String registrationId;
    private String taxpayerId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_czmm);

        ViewUtils.inject(this);
        changeTitle("重置密码");
        // Registers this activity with PbUtils, the same helper whose finishActivities is called
        // after a successful reset.
        PbUtils.addActivity(this);
        Intent fromIntent = this.getIntent();
        userId = fromIntent.getStringExtra("yhid");
        userRegName = fromIntent.getStringExtra("yhzcm");
        registrationId = fromIntent.getStringExtra("djxh");
        taxpayerId = fromIntent.getStringExtra("nsrsbh");

    }



    /**
     *提交新密码
     */
    private void submitNewPassword(String newPassword) {
        AnimDialogHelper.alertProgressMessage(ResetPwdNsr2Activity.this, "提交中");
        Map<String, Object> params = new HashMap<>();
        String s;
        // Each value goes through escapeXml so a password such as a<b cannot break the tag
        // structure; a null extra is sent as the text null.
        s = "<yhid>" + escapeXml(userId) + "</yhid>" +
                "<password>" + escapeXml(newPassword) + "</password>" +
                "<yhzcm>" + escapeXml(userRegName) + "</yhzcm>" +
                "<djxh>" + escapeXml(registrationId) + "</djxh>" +
                "<nsrsbh>" + escapeXml(taxpayerId) + "</nsrsbh>";// 参数组织

        params.put("s",s);// 服务参数s
        // D6666 is passed as the invoke target and the operation code goes in tranId, with the
        // tagged payload under s.
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.YHGL.MMCZ");// 交易码

        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {

            @Override
            public void onSuccess(Object outData) {
                AnimDialogHelper.dismiss();
                // The reply arrives as a Map and is checked with String equality, so a code of "1"
                // counts as success while an Integer 1 or a missing code falls to the failure
                // toast.
                Map<String, Object> backMap = (Map<String, Object>) outData;// 后台返回的结果
                Object status = backMap.get("code");
                if ("1".equals(status)) {
                    // This runs before the dialog appears; this activity itself is finished only
                    // when the user taps the dialog.
                    PbUtils.finishActivities("2", ResetPwdNsr2Activity.this);
                    AnimDialogHelper.alertSuccessMessage(ResetPwdNsr2Activity.this, "密码修改成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            AnimDialogHelper.dismiss();
                            ResetPwdNsr2Activity.this.finish();
                        }
                    });
                } else {
                    ResetPwdNsr2Activity.this.toast("密码修改失败");
                }

            }
        });

    }

    /**
     * 三个按钮的点击事件
     * 提交
     * 显示确认密码
     * 显示新密码
     */
    @OnClick( {  R.id.btn_xgmm_tj,  R.id.ck_qrmm, R.id.ck_xmm })
    public void initClick(View view) {
        switch (view.getId()) {
            case R.id.btn_xgmm_tj: //提交
                // hasInvalidInput shows its own toast on failure, so nothing more is shown here;
                // with an empty user id the tap does nothing visible.
                if (!hasInvalidInput()) {
                    if(!(userId.isEmpty())){
                        submitNewPassword(newPasswordInput.getText().toString());
                    }
                }

                break;
            case R.id.ck_xmm: //显示新密码
                // A CheckBox toggles its checked state before the click listener runs, so
                // isChecked already holds the new state: checked shows plain text with the
                // open-eye icon, and unchecked masks the input with the closed-eye icon.
                if (showNewPasswordCheck.isChecked()) {
                    newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showNewPasswordCheck.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showNewPasswordCheck.setButtonDrawable(R.drawable.bi_yan);
                }
                break;
            case R.id.ck_qrmm: //显示确认密码
                // Same toggle as above, applied to the confirmation field.
                if (showConfirmPasswordCheck.isChecked()) {
                    confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showConfirmPasswordCheck.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showConfirmPasswordCheck.setButtonDrawable(R.drawable.bi_yan);
                }
                break;
        }
    }

    /**
     * Replacing & first keeps the entities made by the later replacements from being escaped
     * twice. For example, a<b&c becomes a&lt;b&amp;c. String.valueOf turns null into the text
     * "null".
     */
    private static String escapeXml(String value) {
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    // 校验输入，未通过时提示并返回true
    private boolean hasInvalidInput() {
        // Checks stop at the first failure so only one toast appears; for example, new "abc" and
        // confirm "abd" pass both empty checks, fail the equality check, and never reach
        // Validator.
        boolean isIntercepted = false;
        if (newPasswordInput.getText().toString().isEmpty()) {
            isIntercepted = true;
            this.toast("请输入新密码");
        } else {
            if (confirmPasswordInput.getText().toString().isEmpty()) {
                isIntercepted = true;
                this.toast("请输入确认密码");
            } else {
                if (!(newPasswordInput.getText().toString().equals(confirmPasswordInput.getText()
                        .toString()))) {
                    isIntercepted = true;
                    this.toast("两次录入密码不一致");
                }else {
                    // Validator.isValidPassword decides the rule and passwordRuleTip supplies the
                    // message, so a rule change is made there.
                    if (!Validator.isValidPassword(newPasswordInput.getText().toString())) {
                        this.toast(Validator.passwordRuleTip);
                        isIntercepted = true;
                    } else {
                        if (!Validator.isValidPassword(confirmPasswordInput.getText().toString())) {
                            this.toast(Validator.passwordRuleTip);
                            isIntercepted = true;
                        }
                    }
                }

            }
        }
        return isIntercepted;
    }

}
