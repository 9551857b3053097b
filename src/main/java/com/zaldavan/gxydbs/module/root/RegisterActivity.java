/*
 * Runs natural-person registration: the form is read into fields, validated locally, checked
 * against the real-name collection records by two remote queries, optionally gated by an SMS code,
 * and finally saved by a remote call that closes the screen on success. Each remote step goes
 * through RemoteServiceInvoker with a tranId and an XML fragment in "s", and each success callback
 * starts the next step: validateInput, queryRealNameRecord, verifyRealName, then verifyCode or
 * submitRegistration. Member fields hold the form values and the code request state (uuid,
 * codeTel) that these asynchronous callbacks share.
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 自然人注册
 *
 */
public class RegisterActivity extends BaseActivity {
    /**
     * 验证码
     */
    @ViewInject(R.id.tv_code)
    TextView    tv_code;

    /**
     * 名字
     */
    @ViewInject(R.id.et_xm)
    ClearEditText et_xm;
    /**
     * 身份证
     */
    @ViewInject(R.id.et_sfz)
    ClearEditText et_sfz;
    /**
     * 用户名
     */
    @ViewInject(R.id.et_yhm)
    ClearEditText et_yhm;
    /**
     * 手机号
     */
    @ViewInject(R.id.et_sjh)
    ClearEditText et_sjh;
    /**
     * 密码
     */
    @ViewInject(R.id.et_mm)
    ClearEditText et_mm;
    /**
     * 确认密码
     */
    @ViewInject(R.id.et_remm)
    ClearEditText et_remm;

    /**
     * 验证码输入框
     */
    @ViewInject(R.id.et_yzm)
    ClearEditText    et_yzm;

    /**
     * Strength label under the password; passwordWatcher shows it only while the trimmed password
     * is 8 to 16 characters long.
     */
    @ViewInject(R.id.tv_pwdlevel)
    TextView    tv_pwdlevel;

    /**
     * Toggles plain or masked display of et_mm in regiest, with an icon that follows the checked
     * state.
     */
    @ViewInject(R.id.ck_dlmm)
    CheckBox    ck_dlmm;

    @ViewInject(R.id.ck_qdmm)
    CheckBox    ck_qdmm;

    /**
     * Row holding the SMS code input and button; onCreate shows it only when the code switch is
     * on.
     */
    @ViewInject(R.id.all_code)
    AutoLinearLayout all_code;

    /**
     * The form values below are copied from the inputs by validateInput and read later by the
     * remote callbacks, so they reflect the last press of the register button.
     */
    String name;

    String idCardNo;

    String nickname;

    String  password,repassword;

    /**
     * tel is also rewritten by requestVerificationCode, so it holds whichever of the two actions
     * read the phone field last.
     */
    String tel,yzm;

    /**
     * True only when the system parameter equals "Y"; a null parameter gives false.
     */
    Boolean ZRRZCYZMQYBZ;
    /**
     * 验证码requestid
     */
    String uuid = "";

    /**
     * Phone number the current code was sent to.
     */
    String codeTel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_regist);
        ViewUtils.inject(this);
        changeTitle("自然人注册");
        et_mm.addTextChangedListener(passwordWatcher);

        //短信验证码开关
        ZRRZCYZMQYBZ="Y".equals(GlobalVar.getInstance().getXtcs().getZRRZCYZMQYBZ());
        // When the switch is off the code row is hidden, and verifyRealName then skips the code
        // check entirely.
        if (ZRRZCYZMQYBZ){
            all_code.setVisibility(View.VISIBLE);
        }else {
            all_code.setVisibility(View.GONE);
        }
    }

    /**
     * Single click handler for the register button, the code button and both visibility
     * checkboxes, chosen by view id.
     */
    @OnClick({R.id.btn_regiest, R.id.ck_dlmm, R.id.ck_qdmm,R.id.tv_code})
    public void regiest(View v){
        switch (v.getId()){
            case R.id.btn_regiest://注册
                validateInput();
                break;
            case R.id.tv_code://获取验证码
                requestVerificationCode();
                break;
            case R.id.ck_dlmm: { //设置登录密码
                if (ck_dlmm.isChecked()) {
                    // HideReturnsTransformationMethod shows the characters; the checkbox state is
                    // read after the click has already toggled it.
                    et_mm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ck_dlmm.setButtonDrawable(R.drawable.zheng_yan);
                } else {
                    et_mm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ck_dlmm.setButtonDrawable(R.drawable.bi_yan);
                }
                break;
            }
            case R.id.ck_qdmm:{
                if(ck_qdmm.isChecked()){
                    et_remm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ck_qdmm.setButtonDrawable(R.drawable.zheng_yan);
                }else{
                    et_remm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ck_qdmm.setButtonDrawable(R.drawable.bi_yan);
                }
                break;
            }
        }
    }

    /**
     * 密码强度验证
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed before it is measured, so surrounding spaces do not count toward
            // the 8 to 16 range; a 7-character password hides the label.
            String pWord = editable.toString().trim();
            if(pWord.length() >= 8 && pWord.length() <= 16) {
                tv_pwdlevel.setVisibility(View.VISIBLE);
                // Type.check rates the text, and each level picks a background colour and label;
                // any level outside the five cases falls back to the lowest rating.
                Level level = Type.check(pWord);
                switch(level) {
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
                        break;

                }
            } else {
                tv_pwdlevel.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 倒计时对象
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left: 45500 ms remaining displays 45.
            tv_code.setText(millisUntilFinished / 1000 + "秒后可重发");
            tv_code.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tv_code.setEnabled(true);
            tv_code.setText("获取验证码");
        }
    };

    /**
     * 获取手机验证码
     */
    private void requestVerificationCode() {
        // The phone number is read straight from the input; an empty value shakes the field and a
        // malformed one toasts the validator message, both before any remote call.
        tel = et_sjh.getText().toString().trim();
        if (tel.isEmpty()) {
            et_sjh.shakePrompt();
            return;
        } else if (!Validator.isValidPhone(tel)) {
            showFieldError(et_sjh, Validator.errorMessage);
            return;
        }

        //判断手机号是否已经存在
        AnimDialogHelper.alertProgressMessage(this, "验证码获取中...");
        Map params = new HashMap();
        // The number is HTML-encoded before it goes between XML tags, so characters such as < or &
        // are escaped inside the fragment.
        params.put("s", "<djxh></djxh><sjhm>" + TextUtils.htmlEncode(tel) + "</sjhm><sfzjhm></sfzjhm><yhzcm></yhzcm><yhid></yhid>");
        params.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYZRRYHXX");
        // This query asks whether a user already exists for the phone number; a code is sent only
        // when none does.
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    Map map = (Map) result;
                    // A missing MHQX00056Grid means no user holds this number, so the dialog is
                    // closed and sending starts; a present grid shows the already-registered error
                    // instead.
                    if(map.get("MHQX00056Grid") == null){
                        AnimDialogHelper.dismiss();
                        //调用发送验证码接口
                        sendVerificationCode();
                    }else{
                        AnimDialogHelper.alertErrorMessage(RegisterActivity.this, "该手机号已经注册，请更换手机号或去大厅注销该自然人！");
                    }
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError invocationError, String displayMessage) {
                super.onError(invocationError, displayMessage);
            }
        });
    }

    private void sendVerificationCode() {
        //点击后将按钮设置为不可用
        tv_code.setEnabled(false);
        // The button is disabled and relabelled before the request, so repeated taps cannot send a
        // second code while this one is pending.
        tv_code.setText("发送中...");
        // Captures the number at send time; tel may be overwritten by a later register press
        // before the reply arrives, and codeTel must record the number the code actually went to.
        final String sendTel = tel;
        //调用发送验证码接口
        Map params = new HashMap();
        params.put("s", "<sjhm>" + TextUtils.htmlEncode(tel) + "</sjhm><mbbm>NSRDXDLYZM</mbbm>" +
                "<jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");

        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object resObj) {
                Map result = (Map) resObj;
                // returnCode "0" marks success; yzmId is the request id that verifyCode later
                // sends back together with the typed code.
                if ("0".equals(result.get("returnCode"))) {//code为0才表示请求成功
                    uuid = (String) result.get("yzmId");
                    // Paired with uuid so that verifyRealName can reject a code sent to a number
                    // other than the one now in the form.
                    codeTel = sendTel;
                    if (!TextUtils.isEmpty(uuid)) {//如果uuid不为空，才开始倒计时
                        //发送成功
                        countDownTimer.start();
                    }
                } else {//失败
                    // Any other return code restores the button at once, without a countdown.
                    tv_code.setEnabled(true);
                    tv_code.setText("获取验证码");
                    toast("验证码发送失败");
                    return;
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError invocationError, String displayMessage) {
                super.onError(invocationError, displayMessage);
                tv_code.setEnabled(true);
                tv_code.setText("获取验证码");
            }
        });


    }

    /**
     * 注册
     */
    private void validateInput() {
        //获取信息
        name = et_xm.getText().toString().trim();
        // All seven inputs are trimmed and stored in fields, replacing the values from any earlier
        // attempt.
        idCardNo = et_sfz.getText().toString().trim();
        nickname = et_yhm.getText().toString().trim();
        password = et_mm.getText().toString().trim();
        repassword = et_remm.getText().toString().trim();
        tel = et_sjh.getText().toString().trim();
        yzm = et_yzm.getText().toString().trim();
        //为空判断
        if (name.isEmpty()) {
            // Checks run in a fixed order and only the first failure is reported: empty fields
            // first, then format rules, then the username rule.
            et_xm.shakePrompt();
        } else if (idCardNo.isEmpty()) {
            et_sfz.shakePrompt();
        } else if (nickname.isEmpty()) {
            et_yhm.shakePrompt();
        } else if (password.isEmpty()) {
            et_mm.shakePrompt();
        } else if (repassword.isEmpty()) {
            et_remm.shakePrompt();
        } else if (tel.isEmpty()) {
            et_sjh.shakePrompt();
        } else if (!Validator.isValidName(name)) {
            showFieldError(et_xm, Validator.errorMessage);
        } else if (!Validator.isValidIdNumber(idCardNo)) {
            showFieldError(et_sfz, Validator.errorMessage);
        } else if (!Validator.isValidIdNumber(nickname)) {
            // The username is validated with the same ID-number rule as the ID card field, and
            // below it must also equal that field exactly.
            showFieldError(et_yhm, Validator.errorMessage);
        } else if (!Validator.isValidPassword(password)) {
            //密码处理不正确
            showFieldError(et_mm, Validator.errorMessage);
        } else if(!Validator.isSamePassword(password, repassword)){
            showFieldError(et_remm, Validator.errorMessage);
        } else if (!Validator.isValidPhone(tel)) {
            showFieldError(et_sjh, Validator.errorMessage);
        } else if (!idCardNo.equals(nickname)) {
            // Even when both values pass the format check, any difference between them is rejected
            // here.
            showFieldError(et_yhm, "用户名必须与身份证号一致");
        } else {
            //判断需要注册的用户是否进行了实名采集
            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCardNo)){
                // Starts the remote chain; the SMS code, when enabled, is checked only after the
                // real-name checks pass.
                queryRealNameRecord(idCardNo, name);
            }

        }
    }

    /**
     * 根据身份证号码查询对应的实名采集记录
     */
    private void verifyRealName() {
        // Queries the same record a second time, now reading smcjxxVO to compare the stored name;
        // this dialog is dismissed as soon as a reply arrives.
        AnimDialogHelper.alertProgressMessage(this, "实名信息判断中...");
        Map<String, Object> params0 = new HashMap<>();
        params0.put("sfzjlxDm", "201");
        params0.put("sfzjhm", idCardNo);
        params0.put("cxbz", "N");
        Map<String, Object> params1 = new HashMap<>();
        params1.put("s", XmlUtils.mapToXml(params0));
        params1.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invoke("D6666", params1, new ServiceResponseHandler(RegisterActivity.this) {
            @Override
            public void onSuccess(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> result0 = (Map<String, Object>) result;
                // The reply must carry sfsmcj; "Y" continues to the stored record, and any other
                // value leads to real-name collection.
                String isPassCheck = result0.get("sfsmcj").toString();
                if ("Y".equals(isPassCheck)) {
                    Map<String, Object> result1 = (Map<String, Object>) result0.get("smcjxxVO");
                    Object BSRXM = result1.get("bsrxm");
                    // The trimmed name typed in the form must equal bsrxm exactly; any difference
                    // shows a mismatch dialog and nothing is submitted.
                    if (name.equals(BSRXM)) {
                        if(ZRRZCYZMQYBZ){
                            // With the code switch on, submission is blocked until a code was sent
                            // to this phone number.
                            if (TextUtils.isEmpty(uuid) || !tel.equals(codeTel)){
                                // A code sent to one number, followed by an edit of the phone
                                // field to another, leaves codeTel unequal to tel and ends here.
                                toast("请先获取验证码");
                            }else if (yzm.isEmpty()){
                                et_yzm.shakePrompt();
                            }else{
                                // The progress dialog is shown again because it was dismissed at
                                // the start of this callback; the next step closes it when its
                                // reply arrives.
                                AnimDialogHelper.alertProgressMessage(mContext, "提交中");
                                verifyCode();
                            }
                        }else{
                        AnimDialogHelper.alertProgressMessage(mContext, "提交中");
                        submitRegistration();
                        }
                    } else {
                        AnimDialogHelper.alertConfirmMessage(RegisterActivity.this, "对不起，您所输入得姓名与实名库中得信息不匹配，请重新输入", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialogFragment) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                } else {
                    AnimDialogHelper.alertConfirmMessage(RegisterActivity.this, "您未进行实名采集，请先完成实名采集后再前往注册页面操作，谢谢",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialogFragment) {
                                    AnimDialogHelper.dismiss();
                                    // Leads the user to real-name collection instead of continuing
                                    // registration.
                                    nextActivity(CjsmxxActivity.class, true);
                                }
                            });
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError invocationError, String displayMessage) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 校验短信验证码
     */
    private void verifyCode() {
        //再次校验验证码
        Map params = new HashMap();
        // uuid identifies the request made by sendVerificationCode; the typed code is HTML-encoded
        // before insertion.
        params.put("s", "<yzmbsID>" + uuid + "</yzmbsID><yzm>" + TextUtils.htmlEncode(yzm) + "</yzm>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object result) {
                Map map0 = (Map) result;
                // yzjgDm "00" means the code matched and registration proceeds; otherwise the
                // server message yzjgMs is shown and the dialog is closed.
                if (map0.get("yzjgDm").equals("00")) {
                    submitRegistration();
                } else {
                    toast((String) map0.get("yzjgMs"));
                    AnimDialogHelper.dismiss();
                }
            }
        });
    }

    /**
     * 提交注册信息到自然人信息库
     */
    final void submitRegistration() {
        // Reached from verifyRealName, verifyCode or the response handlers in this package; it
        // sends the field values captured by validateInput, so those must be filled first.
        Map<String, Object> params0 = new HashMap<>();
        params0.put("yhxm", name);
        params0.put("sfzjhm", idCardNo);
        params0.put("lxdh", tel);
        params0.put("yhzcm", nickname);
        params0.put("yhkl", password);
        // shxydm and yhkh are sent as empty nodes, and yxbz is always "Y".
        params0.put("shxydm", "");
        params0.put("yxbz", "Y");
        //添加银行账号，需要如个节点
        params0.put("yhkh","");
        Map<String, Object> params1 = new HashMap<>();
        params1.put("s", XmlUtils.mapToXml(params0));
        params1.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRYHXXSAVENSRD");
        RemoteServiceInvoker.invoke("D6666", params1, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object result) {
                AnimDialogHelper.dismiss();
                Map map0 = (Map) result;
                // err_msg is toasted for every reply; ret_code "1" also shows the success toast
                // and closes the screen, while any other code leaves the form open for correction.
                toast(map0.get("err_msg").toString());
                if ("1".equals(map0.get("ret_code").toString())) {
                    toast("自然人注册成功");
                    finish();
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError invocationError, String displayMessage) {
                AnimDialogHelper.dismiss();
                toast("自然人注册失败");
            }
        });
    }

    /**
     * 布局错误提示
     */
    private void showFieldError(ClearEditText field, String message) {
        // Callers read Validator.errorMessage right after the failed check, so the toast matches
        // the rule that just failed.
        field.shakePrompt();
        toast(message);
    }

    /**
     * 查询实名记录
     */
    private void queryRealNameRecord(String sfzjhm,String bsrxm){
        Map params0 = new HashMap();
        // Builds the query XML by hand, HTML-encoding the ID number.
        params0.put("s", "<sfzjhm>" + TextUtils.htmlEncode(sfzjhm) + "</sfzjhm><sfzjlxDm>" + "201" + "</sfzjlxDm><cxbz>" + "N" + "</cxbz>");
        params0.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invoke("D6666", params0, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object result) {
                Map resultMap = (Map) result;
                //判断是否是实名采集，是实名采集，继续请求基本信息
                String judgeCjFlag = (String) resultMap.get("sfsmcj");

                // The reply must carry sfsmcj; "Y" moves on to verifyRealName, and anything else
                // shows a dialog that opens real-name collection.
                if (judgeCjFlag.equals("Y")) {
                    verifyRealName();
                }else {
                    AnimDialogHelper.alertConfirmMessage(RegisterActivity.this, "该人员未做实名采集，请通知该人员先做实名采集", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialogFragment) {
                            Intent intent = new Intent(RegisterActivity.this, CjsmxxActivity.class);
                            startActivity(intent);
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError invocationError, String displayMessage) {
                super.onError(invocationError, displayMessage);
            }
        });
    }
}
