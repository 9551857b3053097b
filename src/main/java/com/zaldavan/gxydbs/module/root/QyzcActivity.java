/*
 * Runs the first step of the user authorization flow: it checks an identity pair, sends a
 * verification code and then checks the code the user types. Tapping tv_hqyzm validates the inputs
 * and calls checkIdentity. If the server answers flag "1", that method calls sendVerifyCode and
 * records nsrsbh_yzdx; a returnCode of "0" from sendVerifyCode stores yzmId and starts a
 * two-minute TimeCount that keeps tv_hqyzm unclickable. Tapping btn_next refuses to submit until
 * yzmId is set, then calls submitVerifyCode, which on yzjgDm "00" opens QyzcqrActivity with
 * nsrsbh_yzdx and closes this screen. Every request is an XML fragment with escaped user values,
 * sent under key "s" together with a tranId to service "D6666".
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class QyzcActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.et_nsrsbh)
    private EditText et_nsrsbh;
    @ViewInject(R.id.et_sjhm)
    private EditText et_sjhm;
    @ViewInject(R.id.et_yzm)
    private EditText et_yzm;
    @ViewInject(R.id.tv_hqyzm)
    private TextView tv_hqyzm;


    /**
     * Set only after checkIdentity succeeds, so the value passed on is the one that was checked,
     * even if et_nsrsbh is edited afterwards.
     */
    private String nsrsbh_yzdx;
    /**
     * Created in onCreate and cancelled and cleared in onDestroy.
     */
    private TimeCount time;
    /**
     * Stays empty until a code is sent successfully; btn_next refuses to submit while it is empty.
     */
    private String yzmId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qyzc_yznsrxx);
        ViewUtils.inject(this);
        changeTitle("许可用户授权");
        getmBackLayout().setVisibility(View.VISIBLE);
        // 2 * 60 * 1000 = 120000 ms in total, with a tick every 1000 ms.
        time = new TimeCount(2 * 60 * 1000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @OnClick({R.id.tv_hqyzm, R.id.btn_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Empty fields are reported first, then the phone format, and yzmId last, so
                // exactly one toast names the first problem found.
                if (StringUtils.isEmpty(et_nsrsbh.getText().toString())) {
                    toast("纳税人识别号不能为空");
                } else if (StringUtils.isEmpty(et_sjhm.getText().toString())) {
                    toast("手机号码不能为空");
                } else if (StringUtils.isEmpty(et_yzm.getText().toString())) {
                    toast("验证码不能为空");
                } else if (!Validator.isValidPhone(et_sjhm.getText().toString())) {
                    toast("手机号格式不正确");
                } else if (StringUtils.isEmpty(yzmId)) {
                    toast("请先获取验证码");
                } else {
                    submitVerifyCode(et_yzm.getText().toString(), et_sjhm.getText().toString());
                }
                break;
            case R.id.tv_hqyzm:

                // The code field is not required here, since this button is what requests a code.
                if (StringUtils.isEmpty(et_nsrsbh.getText().toString())) {
                    toast("纳税人识别号不能为空");
                } else if (StringUtils.isEmpty(et_sjhm.getText().toString())) {
                    toast("手机号码不能为空");
                } else if (!Validator.isValidPhone(et_sjhm.getText().toString())) {
                    toast("手机号格式不正确");
                } else {
                    checkIdentity(et_nsrsbh.getText().toString(), et_sjhm.getText().toString());
                }
                break;

        }
    }


    /**
     * 核对纳税人识别号与手机号码，通过后发送验证码
     *
     * @param nsrsbh   纳税人识别号
     * @param mobileNo 手机号码
     */
    private void checkIdentity(final String nsrsbh, final String mobileNo) {
        // The progress dialog is dismissed in onSuccess; htmlEncode keeps characters such as < and
        // & in the typed values from breaking the XML fragment.
        AnimDialogHelper.alertProgressMessage(mContext, "身份检查中");
        Map<String, Object> params = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        builder.append("<nsrsbh>");
        builder.append(TextUtils.htmlEncode(nsrsbh));
        builder.append("</nsrsbh>");
        builder.append("<sjhm>");
        builder.append(TextUtils.htmlEncode(mobileNo));
        builder.append("</sjhm>");
        params.put("s", builder.toString());
        params.put("tranId", "SWZJ.DZSWJ.JSPT.NSRXX.YZSJHMAPP");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object msg) {
                AnimDialogHelper.dismiss();
                Map retMap = (Map) msg;

                // Calling equals on the literal sends a missing flag to the error branch instead
                // of throwing.
                if ("1".equals(retMap.get("flag"))) {
                    sendVerifyCode(mobileNo);
                    nsrsbh_yzdx = nsrsbh;
                } else {
                    AnimDialogHelper.alertErrorMessage(mContext, (String) retMap.get("msg"));
                }
            }
        });
    }

    private void sendVerifyCode(String mobileNo) {
        AnimDialogHelper.alertProgressMessage(mContext, "验证码获取中");
        Map<String, Object> params = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        builder.append("<sjhm>");
        builder.append(TextUtils.htmlEncode(mobileNo));
        builder.append("</sjhm>");
        // The rest of the fragment is fixed text; only the mobile number comes from the user.
        builder.append("<mbbm>NSRDXDLYZM</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
        params.put("s", builder.toString());
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object msg) {
                AnimDialogHelper.dismiss();
                Map retMap = (Map) msg;
                if (((String) retMap.get("returnCode")).equals("0")) {
                    // Each successful send replaces yzmId, so only the latest code's id is
                    // submitted.
                    yzmId = (String) retMap.get("yzmId");
                    time.start();
                } else {
                    // On failure tv_hqyzm is enabled again so the user can retry without waiting
                    // for the countdown.
                    tv_hqyzm.setEnabled(true);
                    tv_hqyzm.setText("获取验证码");
                    PbUtils.showToast(mContext, "验证码发送失败");
                }
            }
        });
    }

    private void submitVerifyCode(String verifyCodeInput, final String phoneNo) {
        AnimDialogHelper.alertProgressMessage(mContext, "校验中");
        Map<String, Object> params = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        builder.append("<yzmbsID>");
        // The server-issued yzmId is inserted as received; only the typed code is escaped.
        builder.append(yzmId);
        builder.append("</yzmbsID>");
        builder.append("<yzm>");
        builder.append(TextUtils.htmlEncode(verifyCodeInput));
        builder.append("</yzm>");
        params.put("s", builder.toString());
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");

        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object msg) {
                AnimDialogHelper.dismiss();
                Map retMap = (Map) msg;
                // Any value other than "00" shows the server's yzjgMs text and leaves the user on
                // this screen.
                if ("00".equals(retMap.get("yzjgDm"))) {

                    Intent intent = new Intent(mContext, QyzcqrActivity.class);
                    intent.putExtra("nsrsbh", nsrsbh_yzdx);
                    startActivity(intent);
                    // finish removes this screen, so pressing back on the next screen does not
                    // return to code entry.
                    finish();

                } else {
                    toast((String) retMap.get("yzjgMs"));
                    AnimDialogHelper.dismiss();//关闭弹窗
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise keep updating tv_hqyzm after the
        // activity is gone.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    /**
     * A non-static inner class, so its callbacks reach the activity's tv_hqyzm and getResources
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }

        @Override
        public void onFinish() {//计时完毕时触发  
            tv_hqyzm.setText("发送验证码");
            tv_hqyzm.setTextColor(getResources().getColor(R.color.T6));
            tv_hqyzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示  
            // Integer division drops the remainder, e.g. 45300 ms left shows "45秒后重发".
            tv_hqyzm.setTextColor(getResources().getColor(R.color.T3));
            tv_hqyzm.setClickable(false);
            tv_hqyzm.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
}
