/*
 * Drives a two-step registration form through send. A tap on tv_hqyzm runs checkPhone, stops with
 * an error dialog when reCode is "1", and otherwise requests an SMS code, keeping the returned
 * yzmId and the number it went to. A tap on btn_next validates the remaining fields locally, then
 * sends the typed code with that yzmId. When yzjgDm is "00", the field values are copied into
 * SmrzFragment's static fields and ZcsyxyActivity is opened with yhm and mm. Both buttons share
 * onClick, which checks the phone number first.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.ZcsyxyActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册（统一身份）：用户名、手机号码（短信验证码）、密码与电子邮箱。验证通过后成为实名认证的待认证用户
 * （SmrzFragment 的 yhm、bdsjh、mm、dzyx、zcsj），经用户协议（ZcsyxyActivity）去实名认证，认证保存时完成注册。
 */
public class UserRegistrationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id from the last MESSAGESEND answer: empty until a send succeeds and cleared when one fails,
     * which keeps the validation step blocked.
     */
    private String yzmId = "";

    /**
     * Number the current code was requested for, set when the request is made; editing et_sjhm
     * afterwards forces a new code.
     */
    private String yzmSjhm = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_user_registration);
        changeTitle("用户注册");
        findViewById(R.id.tv_hqyzm).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        final String sjhm = text(R.id.et_sjhm);
        if (!Validator.isValidPhone(sjhm)) {
            toast(Validator.errorMessage);
        } else if (v.getId() == R.id.tv_hqyzm) {
            YhqxLoginHelper.checkPhone(this, sjhm, text(R.id.et_yhm), new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> result) {
                    // Any reCode other than "1" goes on to request the code.
                    if ("1".equals(result.get("reCode"))) {
                        AnimDialogHelper.alertErrorMessage(mContext, "该手机号码已注册");
                    } else {
                        yzmSjhm = sjhm;
                        send("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND", "<sjhm>" + sjhm + "</sjhm><mbbm>NSRDXDLYZM</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
                    }
                }
            });
        } else if (!Validator.isValidUsername(text(R.id.et_yhm))) {
            toast("用户名格式输入错误");
        } else if (!Validator.isValidPassword(text(R.id.et_mm))) {
            toast(Validator.passwordRuleTip);
        } else if (!Validator.isSamePassword(text(R.id.et_mm), text(R.id.et_qrmm))) {
            toast(Validator.errorMessage);
        } else if (!TextUtils.isEmpty(text(R.id.et_dzyx)) && !Validator.isValidEmail(text(R.id.et_dzyx))) {
            toast(Validator.errorMessage);
        } else if (yzmId.isEmpty() || !sjhm.equals(yzmSjhm)) {
            toast("请先获取验证码");
        } else {
            send("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM", "<yzmbsID>" + yzmId + "</yzmbsID><yzm>" + TextUtils.htmlEncode(text(R.id.et_yzm)) + "</yzm>");
        }
    }

    /**
     * Both transactions share this D6666 call and callback, which branches on the tranId suffix.
     */
    private void send(final String tranId, String s) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", s);
        params.put("tranId", tranId);
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                Map result = (Map) data;
                if (tranId.endsWith("MESSAGESEND")) {
                    // Only returnCode "0" keeps an id, so a failed resend cannot leave an older id
                    // usable.
                    yzmId = "0".equals(result.get("returnCode")) ? String.valueOf(result.get("yzmId")) : "";
                    toast(yzmId.isEmpty() ? "验证码发送失败" : "验证码已发送");
                } else if (!"00".equals(result.get("yzjgDm"))) {
                    toast(String.valueOf(result.get("yzjgMs")));
                } else {
                    // yhid is cleared and the fields are read again now, while bdsjh takes the
                    // number the code was sent to.
                    SmrzFragment.yhid = "";
                    SmrzFragment.yhm = text(R.id.et_yhm);
                    SmrzFragment.bdsjh = yzmSjhm;
                    SmrzFragment.mm = text(R.id.et_mm);
                    SmrzFragment.dzyx = text(R.id.et_dzyx);
                    SmrzFragment.zcsj = DateUtils.getCurrentDate();
                    Bundle bundle = new Bundle();
                    bundle.putString("yhm", SmrzFragment.yhm);
                    bundle.putString("mm", SmrzFragment.mm);
                    nextActivity(ZcsyxyActivity.class, true, bundle);
                }
            }
        });
    }
}
