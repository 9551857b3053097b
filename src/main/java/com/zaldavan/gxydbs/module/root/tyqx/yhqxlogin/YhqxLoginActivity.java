/*
 * Runs username/password login and also routes users to their last-used login type. On creation,
 * redirectBySavedLoginType sends saved type "2" to PhoneLoginActivity and "3" to FaceLoginActivity
 * unless YhqxLoginHelper.showPasswordLogin is set. Otherwise loadSystemParameters reads the shared
 * parameter cache and applyLoginConfig restores or clears the saved credentials according to mmcs.
 * Login calls YhqxLoginHelper.login with type "1". The scan icon opens a QR capture screen with
 * request code 1, and onActivityResult validates the token and reports the scan, while a bottom
 * popup switches to phone-code or face login.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzFragment;
import com.zaldavan.gxydbs.module.root.tyqx.wjmm.TyqxForgetPasswordActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzc.UserRegistrationActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qrcode.MipcaActivityCapture;

import java.util.Map;

/**
 * Description:统一认证登录
 */
public class YhqxLoginActivity extends BaseActivity {
    @ViewInject(R.id.et_name)
    private ClearEditText nameEdit;
    @ViewInject(R.id.et_pwd)
    private ClearEditText pwdEdit;

    @ViewInject(R.id.cb_remPwd)
    private CheckBox remPwdCheckBox;

    @ViewInject(R.id.tv_qhdlfs)
    private TextView switchLoginText;

    @ViewInject(R.id.btn_login)
    private Button loginButton;

    /**
     * Set by applyLoginConfig from the parameters and forced to "N" when the remember box is
     * unchecked; it is passed to login.
     */
    String mmcs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_yhqxlogin);
        ViewUtils.inject(this);
        initInputWatchers();
        changeTitle("登录");
        hideActionBar();
        hideIncreaseActionBar(true);
        // Runs after injection because it may fill fields; when it redirects, this activity
        // finishes without loading parameters.
        redirectBySavedLoginType();
    }

    @OnClick({R.id.btn_login, R.id.tv_ykfw, R.id.tv_kszc, R.id.tv_qhdlfs,
            R.id.tv_wjmm, R.id.iv_sys})
    public void onClick(View v) {
        switch (v.getId()) {
            // 登录
            case R.id.btn_login:
                String yhm = nameEdit.getText().toString();
                String yhmm = pwdEdit.getText().toString();
                if (nameEdit.getText().toString().equals("")) {
                    // 用户名
                    nameEdit.shakePrompt();
                    return;
                }
                if (pwdEdit.getText().toString().equals("")) {
                    // 密码
                    pwdEdit.shakePrompt();
                    return;
                }

                // 是否记住密码
                if (!remPwdCheckBox.isChecked()) {
                    mmcs = "N";
                }

                // When someone other than the saved user logs in, the cached userSfxx entry is
                // emptied.
                if (!yhm.equals(RSAUtil.decrypt(mContext, PbUtils.getSavedUserName(mContext)))) {
                    SPUtils.putString(this, "userSfxx", "");
                }
                // Type "1" is password login, so the session and code arguments are empty.
                YhqxLoginHelper.login(mContext, yhm, yhmm, "1", mmcs, "", "", new YhqxLoginHelper.OnListener() {
                    @Override
                    public void onResult(Object message) {
                        String result = (String) message;
                    }
                });
                break;
            // 忘记密码
            case R.id.tv_wjmm:
                nextActivity(TyqxForgetPasswordActivity.class);
                break;
            // 快速注册
            case R.id.tv_kszc:
                nextActivity(UserRegistrationActivity.class);
                break;
            //二维码登录
            case R.id.iv_sys:
                Intent intent=new Intent();
                intent.setClass(mContext, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1 is the value onActivityResult checks before reading the scanned
                // token.
                startActivityForResult(intent, 1);
                break;
            // 切换登录方式
            case R.id.tv_qhdlfs:
                new PopupWindows(mContext, switchLoginText);
                break;
            case R.id.tv_ykfw:
                // Guest access goes straight to MainActivity.
                nextActivity(MainActivity.class,true);
                break;
        }
    }

    /**
     * 扫码结果（请求码 1）：扫到的令牌先交服务校验，有效则进入实名认证；再通知服务已扫码。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // checkScanToken and noticeScanned are sent together rather than chained, so either may
        // finish first, and each one dismisses the progress dialog.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            final String token = data.getExtras().getString("result");
            AnimDialogHelper.alertProgressMessage(mContext);
            YhqxLoginHelper.checkScanToken(token, new ServiceResponseHandler(mContext) {
                @Override
                public void onSuccess(Object message) {
                    AnimDialogHelper.dismiss();
                    Object code = ((Map) message).get("code");
                    // Comparing with "1".equals also covers a missing code, which counts as an
                    // invalid QR code.
                    if ("1".equals(code)) {
                        // 扫码实名：实名完成或取消时以此令牌通知服务端
                        SmrzFragment.token = token;
                        SmrzFragment.isSM = true;
                        nextActivity(SmrzActivity.class);
                    } else {
                        toast("二维码无效");
                    }

                }

                @Override
                public void onError(RemoteServiceInvokeError error, String errorMessage) {
                    AnimDialogHelper.dismiss();
                    toast("网络异常");
                }
            });
            YhqxLoginHelper.noticeScanned(token, new ServiceResponseHandler(mContext) {
                @Override
                public void onSuccess(Object message) {
                    AnimDialogHelper.dismiss();
                    // Records whether the scan notice returned code "1".
                    SmrzFragment.isQX = "1".equals(((Map) message).get("code"));
                }

                @Override
                public void onError(RemoteServiceInvokeError error, String errorMessage) {
                    // Network failures close the progress dialog and show a toast.
                    AnimDialogHelper.dismiss();
                    toast("网络异常");
                }
            });
        }
    }

    /**
     * 读取系统参数，已缓存时直接使用
     */
    private void loadSystemParameters() {
        if (YhqxLoginHelper.systemParams != null) {
            applyLoginConfig(YhqxLoginHelper.systemParams);
        } else {
            YhqxLoginHelper.getSystemParams(mContext, new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> message) {
                    // Only the QdqxgetcszResponse sub-map is cached, which is the shape
                    // applyLoginConfig expects from either branch.
                    YhqxLoginHelper.systemParams = (Map<String, Object>) message.get("QdqxgetcszResponse");
                    applyLoginConfig(YhqxLoginHelper.systemParams);
                }
            });
        }
    }

    /**
     * When mmcs is "Y", the remember box is shown and checked, and the RSA-encrypted saved name
     * and password are decrypted into the fields. Otherwise the box is hidden and both saved
     * values are overwritten with empty strings. Filling the fields fires the watchers, which
     * light the login button.
     */
    private void applyLoginConfig(Map<String, Object> configMap) {
        mmcs = (String) configMap.get("mmcs");
        if (mmcs.equals("Y")) {
            remPwdCheckBox.setVisibility(View.VISIBLE);
            remPwdCheckBox.setChecked(true);
            nameEdit.setText(RSAUtil.decrypt(mContext, PbUtils.getSavedUserName(mContext)));
            pwdEdit.setText(RSAUtil.decrypt(mContext, PbUtils.getSavedPassword(mContext)));
        } else {
            remPwdCheckBox.setVisibility(View.INVISIBLE);
            PbUtils.saveUserName("", mContext);
            PbUtils.saveNsrPassword("", mContext);
        }
    }

    /**
     * 根据输入内容切换登录按钮的透明度
     */
    private void initInputWatchers() {
        //首先判断按钮状态、
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers use the same rule: alpha 255 only when both fields hold text,
                // otherwise 50.
                if (!nameEdit.getText().toString().isEmpty() && !pwdEdit.getText().toString().isEmpty()) {
                    loginButton.getBackground().setAlpha(255);
                } else {
                    loginButton.getBackground().setAlpha(50);

                }
            }
        });

        pwdEdit.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (!nameEdit.getText().toString().isEmpty() && !pwdEdit.getText().toString().isEmpty()) {
                    loginButton.getBackground().setAlpha(255);
                } else {
                    loginButton.getBackground().setAlpha(50);

                }
            }
        });
    }

    /**
     * Saved type "2" or "3" opens the matching screen and finishes this one. Any other value, or
     * showPasswordLogin set by PhoneLoginActivity's popup, keeps this screen and loads the
     * parameters.
     */
    private void redirectBySavedLoginType() {
           //默认记住登陆方式
           if (!YhqxLoginHelper.showPasswordLogin) {
               if (PbUtils.getLoginType(mContext).equals("2")) {
                   nextActivity(PhoneLoginActivity.class);
                   finish();
               } else if (PbUtils.getLoginType(mContext).equals("3")) {
                   nextActivity(FaceLoginActivity.class);
                   finish();
               } else {
                   loadSystemParameters();
               }
           } else {
               loadSystemParameters();
           }
       }


    /**
     * Counterpart of PhoneLoginActivity's popup, offering phone-code and face login instead.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            super(mContext);
            View view = View
                    .inflate(mContext, R.layout.item_popubwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setText("手机验证码登录");
            bt2.setText("人脸识别登录");
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    YhqxLoginActivity.this.finish();
                    Bundle bundle = new Bundle();
                    // PhoneLoginActivity reads no extras, so the empty bundle carries nothing.
                    nextActivity(PhoneLoginActivity.class,false,bundle);
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    YhqxLoginActivity.this.finish();
                    nextActivity(FaceLoginActivity.class);
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

}
