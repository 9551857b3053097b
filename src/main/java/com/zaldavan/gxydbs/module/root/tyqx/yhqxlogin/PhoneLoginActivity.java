/*
 * Runs SMS-code login: the user enters a phone number, requests a code, and logs in with it
 * through YhqxLoginHelper. A code request first checks that the number is bound, then fetches the
 * code and keeps the returned sessionId. After that, startCodeCountdowns runs two timers: one
 * locks the request link for jgsjl ms, the other keeps yxtime positive while the code is valid.
 * Login is attempted only while yxtime > 0; it verifies the code first, then calls login with type
 * "2", mmcs and the stored sessionId. System parameters come from a static cache on
 * YhqxLoginHelper that the password login screen also fills and reads, and a bottom popup switches
 * to password or face login.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.module.root.tyqx.wjmm.TyqxForgetPasswordActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzc.UserRegistrationActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * Title:PhoneLoginActivity
 * Description:手机验证码登录
 */
public class PhoneLoginActivity extends BaseActivity {
    @ViewInject(R.id.et_sjh)
    private ClearEditText phoneEdit;
    @ViewInject(R.id.et_yzm)
    private ClearEditText codeEdit;

    @ViewInject(R.id.tv_hqyzm)
    private TextView getCodeText;
    @ViewInject(R.id.tv_qhdlfs)
    private TextView switchLoginText;

    @ViewInject(R.id.btn_login)
    private Button loginButton;
    /**
     * Password-remember flag from the system parameters; "Y" restores the saved phone number, and
     * the value is passed on to login.
     */
    String mmcs;
    /**
     * Milliseconds of code validity left, updated every second by sessionCountDownTimer; it is
     * zero before any code is requested and after the code expires, and either case blocks login.
     */
    long yxtime;
    long yzmtime;
    /**
     * Session returned by getVerifyCode and passed to login together with the entered code.
     */
    String sessionId;
    String jgsj = "1";//重新获取间隔（分钟）
    String yxsj = "5";//验证码有效时间（分钟）
    String bcfs;
    /**
     * jgsj converted to milliseconds in setxtcs, e.g. "1" gives 60000; it sets the length of the
     * resend countdown.
     */
    Long jgsjl;
    /**
     * yxsj converted to milliseconds in setxtcs, e.g. "5" gives 300000; it sets how long yxtime
     * stays positive.
     */
    Long yxsjl;
    private CountDownTimer codeCountDownTimer;
    private CountDownTimer sessionCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_phonelogin);
        ViewUtils.inject(this);
        // Watchers are attached before the parameters load, so when setxtcs fills in the saved
        // phone the button alpha is updated too.
        addLoginButtonWatchers();
        changeTitle("登录");
        hideActionBar();
        hideIncreaseActionBar(true);
        // From the cache this applies the parameters at once; otherwise they are applied when the
        // request returns.
        loadSystemParameters();
    }

    @OnClick({R.id.btn_login, R.id.tv_ykfw, R.id.tv_kszc, R.id.tv_qhdlfs,
            R.id.tv_wjmm, R.id.tv_hqyzm})
    public void onClick(View v) {
        switch (v.getId()) {
            // 验证码登录
            case R.id.btn_login:
                if (phoneEdit.getText().toString().equals("")) {
                    // 手机号码
                    phoneEdit.shakePrompt();
                    return;
                }
                if (codeEdit.getText().toString().equals("")) {
                    // 验证码
                    codeEdit.shakePrompt();
                    return;
                }
                final String phone = phoneEdit.getText().toString();
                // yxtime is positive only between a successful code request and the end of its
                // validity window, so this branch also covers the case where no code was ever
                // requested.
                if (yxtime > 0) {
                    YhqxLoginHelper.checkVerifyCode(mContext, phone, codeEdit.getText().toString(), new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                        @Override
                        public void onResult(Map<String, Object> map) {
                            String reCode = YtdUtils.asString((Object) (String) map.get("reCode"));
                            if (reCode.equals("1")) {
                                // Type "2" is code login: the password argument is empty, and the
                                // verified code plus sessionId are sent in its place.
                                YhqxLoginHelper.login(mContext, phone, "", "2", mmcs, sessionId, codeEdit.getText().toString(), new YhqxLoginHelper.OnListener() {
                                    @Override
                                    public void onResult(Object message) {
                                        String result = (String) message;
                                    }
                                });
                            } else {
                                toast("验证码校验失败");
                            }
                        }
                    });
                } else {
                    toast("验证码超时，请重新发送验证码");
                }
                break;
            // 忘记密码
            case R.id.tv_wjmm:
                nextActivity(TyqxForgetPasswordActivity.class);
                break;
            // 快速注册
            case R.id.tv_kszc:
                nextActivity(UserRegistrationActivity.class);
                break;
            // 获取验证码
            case R.id.tv_hqyzm:
                // Only a number that passes Validator.isValidPhone starts the two steps, and
                // checkPhone must answer reCode "1" (bound) before getVerifyCode is called.
                if (Validator.isValidPhone(phoneEdit.getText().toString())) {
                    YhqxLoginHelper.checkPhone(mContext, phoneEdit.getText().toString(), "", new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                        @Override
                        public void onResult(Map<String, Object> map) {
                            String reCode = (String) map.get("reCode");
                            if (reCode.equals("1")) {
                                //已绑定
                                YhqxLoginHelper.getVerifyCode(mContext, phoneEdit.getText().toString(), codeEdit.getText().toString(), new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                                    @Override
                                    public void onResult(Map<String, Object> map) {
                                        String reCodes = (String) map.get("reCode");
                                        if (reCodes.equals("1")) {
                                            // The sessionId sits inside the QdqxgetyzmResponse
                                            // sub-map, and the timers start only after it is
                                            // stored.
                                            Map<String, Object> remsgMap = (Map) map.get("QdqxgetyzmResponse");
                                            sessionId = (String) remsgMap.get("sessionId");
                                            startCodeCountdowns();
                                        } else {
                                            PbUtils.showToast(mContext, "获取验证码失败");
                                        }
                                    }
                                });
                            } else {
                                PbUtils.showToast(mContext, "手机号码没有注册");
                            }
                        }
                    });
                } else {
                    toast("手机号填写错误");
                }
                break;
            // 切换登录方式
            case R.id.tv_qhdlfs:
                // The popup shows itself from its constructor, so no reference to it is kept.
                new PopupWindows(mContext, switchLoginText);
                break;
            case R.id.tv_ykfw:
                finish();
                break;
        }
    }

    /**
     * 读取系统参数，已缓存时直接使用。
     */
    private void loadSystemParameters() {
        if (YhqxLoginHelper.systemParams != null) {
            setxtcs(YhqxLoginHelper.systemParams);
        } else {
            YhqxLoginHelper.getSystemParams(mContext, new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> map) {
                    // Only the QdqxgetcszResponse sub-map is cached, so setxtcs reads the same
                    // shape in both branches.
                    YhqxLoginHelper.systemParams = (Map<String, Object>) map.get("QdqxgetcszResponse");
                    setxtcs(YhqxLoginHelper.systemParams);
                }
            });
        }
    }


    /**
     * Copies mmcs, jgsj and yxsj from the parameter map and converts the two minute values to
     * milliseconds for the timers, e.g. jgsj "1" gives 60000 and yxsj "5" gives 300000. It then
     * restores the saved phone when mmcs is "Y" and clears it otherwise. It must run before
     * startCodeCountdowns, which uses jgsjl and yxsjl.
     */
    public void setxtcs(Map<String, Object> map) {
        mmcs = (String) map.get("mmcs");
        jgsj = (String) map.get("jgsj");
        yxsj = (String) map.get("yxsj");
        jgsjl = Long.valueOf(jgsj) * 1000 * 60;
        yxsjl = Long.valueOf(yxsj) * 1000 * 60;

        mmcs = (String) map.get("mmcs");
        if (mmcs.equals("Y")) {
            // The stored phone is kept RSA-encrypted and is decrypted only for display.
            phoneEdit.setText(RSAUtil.decrypt(mContext, PbUtils.getSavedPhone(mContext)));
        } else {
            PbUtils.setSavedPhone("", mContext);
        }
    }

    /**
     * 根据输入内容切换登录按钮的透明度。
     */
    private void addLoginButtonWatchers() {

        phoneEdit.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Full alpha needs at least 11 phone characters and a non-empty code; e.g. a
                // 10-digit number keeps the button at 50.
                if (phoneEdit.getText().toString().length() >= 11 && !codeEdit.getText().toString().isEmpty()) {
                    loginButton.getBackground().setAlpha(255);
                } else {
                    loginButton.getBackground().setAlpha(50);

                }
            }
        });


        codeEdit.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Unlike the phone watcher, this one requires only a non-empty phone, without the
                // 11-character length.
                if (!phoneEdit.getText().toString().isEmpty() && !codeEdit.getText().toString().isEmpty()) {
                    loginButton.getBackground().setAlpha(255);
                } else {
                    loginButton.getBackground().setAlpha(50);

                }
            }
        });

    }

    /**
     * Disables the resend link and starts two independent timers, both ticking every 1000 ms: one
     * runs for jgsjl, the other for yxsjl. The first label multiplies jgsj as a double, so "1"
     * shows "60.0s以后重新获取" until the first tick replaces it with whole seconds.
     */
    private void startCodeCountdowns() {
        getCodeText.setText(Double.valueOf(jgsj) * 60 + "s以后重新获取");
        getCodeText.getBackground().setAlpha(50);
        getCodeText.setEnabled(false);
        //重新获取倒计时
        codeCountDownTimer = new CountDownTimer(jgsjl, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                yzmtime = millisUntilFinished;
                // Integer division drops the fraction, e.g. 59800 ms shows 59.
                getCodeText.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Once jgsjl has elapsed, the link is re-enabled at full alpha.
                yzmtime = 0;
                getCodeText.getBackground().setAlpha(255);
                getCodeText.setEnabled(true);
                getCodeText.setText("重新获取");
            }
        }.start();


        //验证码有效时间
        sessionCountDownTimer = new CountDownTimer(yxsjl, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                yxtime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Resetting to zero makes the login branch report the timeout.
                yxtime = 0;
                getCodeText.setText("获取验证码");
            }
        }.start();
    }


    /**
     * Full-screen bottom sheet that shows itself as soon as it is constructed and offers password
     * login, face login or cancel.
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
            // The shared layout's camera and photo buttons are relabelled as the two other login
            // choices.
            bt1.setText("账号密码登录");
            bt2.setText("人脸识别登录");
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    PhoneLoginActivity.this.finish();
                    // Setting showPasswordLogin makes YhqxLoginActivity skip its saved-login-type
                    // redirect and show the password form instead of sending the user back here.
                    YhqxLoginHelper.showPasswordLogin = true;
                    nextActivity(YhqxLoginActivity.class);
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    PhoneLoginActivity.this.finish();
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
