/*
 * Collects a person's name, ID number, phone and bank card number, checks them locally, then makes
 * two remote calls in a fixed order: an identity check, and only after it returns flag "1", the
 * registration submit. On creation it prefills name, ID number and phone from the static fields of
 * JnYzmRegisterActivity, whose validateInput sets them before launching this screen. On creation
 * it also starts an asynchronous dictionary load that fills idCheckFlag and taxOfficeCode, which
 * the submit later sends. On successful registration it sets result code 1 and finishes, and the
 * launching screen closes on that code too.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JnSmrzRegisterActivity extends BaseActivity {

    @ViewInject(R.id.et_xm)
    ClearEditText et_xm;
    @ViewInject(R.id.et_sfz)
    ClearEditText et_sfz;
    @ViewInject(R.id.et_sjh)
    ClearEditText et_sjh;
    @ViewInject(R.id.et_yhkh)
    ClearEditText et_yhkh;
    @ViewInject(R.id.ll_is_agree_xieyi)
    View ll_is_agree_xieyi;
    @ViewInject(R.id.check_box_is_agree)
    CheckBox check_box_is_agree;

    /**
     * Trimmed input from the last register click. validateInput fills these fields, then
     * checkIdentity and submitRegistration read them.
     */
    String name, idCardNo, yhkh, tel;
    /**
     * Set from the "CSZ" value of the first row of the dictionary result. It stays "" when no row
     * comes back.
     */
    private String idCheckFlag = "";
    /**
     * Set from the "CSZ" value of the second row. It stays "" when fewer than two rows come back.
     */
    private String taxOfficeCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before ViewUtils.inject, because injection looks up the
        // @ViewInject views in the content and would find none before it exists.
        inflateContentView(R.layout.activity_regist_smrz);
        ViewUtils.inject(this);
        changeTitle("自然人实名认证注册");
        loadSystemParameters();
        // The static fields are null until JnYzmRegisterActivity.validateInput has run in this
        // process. The bank card field has no counterpart there, so it is never prefilled.
        if (JnYzmRegisterActivity.name != null) {
            et_xm.setText(JnYzmRegisterActivity.name);
        }
        if (JnYzmRegisterActivity.idCardNo != null) {
            et_sfz.setText(JnYzmRegisterActivity.idCardNo);
        }
        if (JnYzmRegisterActivity.tel != null) {
            et_sjh.setText(JnYzmRegisterActivity.tel);
        }
    }

    @OnClick({R.id.btn_regiest, R.id.ll_is_agree_xieyi})
    public void regiest(View view) {
        switch (view.getId()) {
            case R.id.btn_regiest://注册
                validateInput();
                break;
            case R.id.ll_is_agree_xieyi://查看协议
                // Only shows the consent text. It does not tick check_box_is_agree, whose state is
                // read only when validateInput runs.
                AnimDialogHelper.alertConfirmMessage(this, "本人同意在申请登录使用该地方税务局电子税务局时，委托银联商务进行实名认证，用于本市地方税务局为用户提供相关办税服务。");
                break;
        }
    }

    /**
     * 获取系统参数
     */
    private void loadSystemParameters() {
        // Builds the request as {value: [{dname: "cs_gy_xtcs_dzswj", param: [{csbm: [code1,
        // code2]}]}]}.
        Map<String, Object> p = new HashMap<String, Object>();
        final List<Map<String, Object>> args = new ArrayList<Map<String, Object>>();
        Map<String, Object> arg = new HashMap<String, Object>();
        List<String> list = new ArrayList<String>();
        // The callback assigns result rows by position, not by code. The first row goes to
        // idCheckFlag and the second to taxOfficeCode.
        list.add("H0000001010000061");
        list.add("H0000001010000062");
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        map.put("csbm", list);
        List<Map<String, List<String>>> sp = new ArrayList<Map<String, List<String>>>();
        sp.add(map);
        arg.put("dname", "cs_gy_xtcs_dzswj");
        arg.put("param", sp);
        args.add(arg);
        p.put("value", args);

        com.zaldavan.gxydbs.utils.DMUtils.loadDictionary(mContext, p,
                new DMUtils.InitData() {
                    @Override
                    public void onDataLoaded(Object data) {
                        // The response is read as {value: [{data: [row, row, ...]}]}, where each
                        // row is a map holding its value under "CSZ".
                        Map<String, List<Map<String, List<Map<String, Object>>>>> result = (Map<String, List<Map<String, List<Map<String, Object>>>>>) data;
                        if (result != null && result.size() > 0) {
                            // Wrapping the result in a one-element list and reading element 0
                            // yields the same map as data itself.
                            List<Map<String, List<Map<String, List<Map<String, Object>>>>>> list = new ArrayList<Map<String, List<Map<String, List<Map<String, Object>>>>>>();
                            list.add((Map<String, List<Map<String, List<Map<String, Object>>>>>) data);
                            List<Map<String, List<Map<String, Object>>>> listValue = list.get(0).get("value");
                            List<Map<String, Object>> greds = listValue.get(0).get("data");
                            // With zero rows both fields keep "". With one row only idCheckFlag is
                            // set.
                            if (greds.size() != 0) {
                                Map<String, Object> grid1 = greds.get(0);
                                idCheckFlag = (String) grid1.get("CSZ");
                                if (greds.size() > 1) {
                                    Map<String, Object> grid2 = greds.get(1);
                                    taxOfficeCode = (String) grid2.get("CSZ");
                                }
                            }
                        }
                    }
                }
        );
    }

    //获取输入的参数进行校验
    private void validateInput() {
        // Trimming makes whitespace-only input count as empty.
        name = et_xm.getText().toString().trim();
        idCardNo = et_sfz.getText().toString().trim();
        yhkh = et_yhkh.getText().toString().trim();
        tel = et_sjh.getText().toString().trim();

        // The checks run in this order and stop at the first failure, so only one field reacts per
        // click. First all four fields must be non-empty, then name, ID number and phone must pass
        // Validator; the bank card number only needs to be non-empty. Last comes the agreement
        // checkbox.
        if (name.isEmpty())
            et_xm.shakePrompt();
        else if (idCardNo.isEmpty())
            et_sfz.shakePrompt();
        else if (yhkh.isEmpty())
            et_yhkh.shakePrompt();
        else if (tel.isEmpty())
            et_sjh.shakePrompt();
        else if (!Validator.isValidName(name))
            showFieldError(et_xm, Validator.errorMessage);
        else if (!Validator.isValidIdNumber(idCardNo))
            showFieldError(et_sfz, Validator.errorMessage);
        else if (!Validator.isValidPhone(tel))
            showFieldError(et_sjh, Validator.errorMessage);
        else if (check_box_is_agree.isChecked()) {
            //先进行实名认证
            checkIdentity();
        } else {
            // Reached only when every field passes but the box is unticked. Nothing is sent.
            AnimDialogHelper.alertConfirmMessage(this, "请先阅读并同意银商实名验证服务协议 ，才能注册！");
        }
    }


    /**
     * 实名注册，将注册信息提交至后台
     */
    private void submitRegistration() {
        //注册信息提交中
        AnimDialogHelper.alertProgressMessage(mContext, "提交中");

        // Registration payload. The ID number is sent twice, under "sfzjhm" and "yhzcm".
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("yhxm", name);

        p.put("sfzjhm", idCardNo);
        p.put("lxdh", tel);
        p.put("yhzcm", idCardNo);
        // The password is never entered on this screen. It is the static value
        // JnYzmRegisterActivity.validateInput stored after checking it against its confirmation.
        p.put("yhkl", JnYzmRegisterActivity.password);

        p.put("shxydm", "");
        p.put("yxbz", "Y");
        p.put("yhkh", yhkh);
        // Both come from loadSystemParameters and are "" if that load has not finished.
        p.put("yhksfzrzkg", idCheckFlag);
        p.put("zgswjg", taxOfficeCode);

        // Same envelope as checkIdentity: "s" holds the payload serialized by XmlUtils.mapToXml,
        // and "tranId" names the remote operation.
        Map<String, Object> reParam = new HashMap<String, Object>();
        reParam.put("s", XmlUtils.mapToXml(p));
        reParam.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRYHXXSAVEJD");
        RemoteServiceInvoker.invoke("D6666", reParam, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> result = (Map<String, Object>) data;
                // err_msg is toasted for every success response, whatever the ret_code. When
                // ret_code is "1", a second toast follows.
                toast(result.get("err_msg").toString());
                if ("1".equals(result.get("ret_code").toString())) {
                    toast("自然人实名认证通过并注册成功！");
                    // Result code 1 makes JnYzmRegisterActivity.onActivityResult finish as well,
                    // so both screens close together.
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorDesc) {
                // The form stays filled on error, so the user can tap register again. That
                // restarts from the identity check.
                AnimDialogHelper.dismiss();
                toast("自然人注册失败");
            }
        });
    }

    /**
     * Callers pass Validator.errorMessage, read right after the failed check.
     */
    private void showFieldError(ClearEditText field, String message) {
        field.shakePrompt();
        toast(message);
    }

    /**
     * 验证银商账号是否可以进行实名注册
     */
    private void checkIdentity() {
        // This progress dialog is dismissed in each callback branch below. On the "1" branch,
        // submitRegistration then opens its own dialog.
        AnimDialogHelper.alertProgressMessage(mContext, "认证中");
        // Identity check payload. The user's name, ID number, phone and bank card number go with
        // three fixed codes.
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("zjxm", name);
        p.put("zjhm", idCardNo);
        p.put("kglsjh", tel);
        p.put("sjqfbz", "03");
        p.put("rzlx", "2");
        p.put("zjlx", "01");
        p.put("yhkh", yhkh);

        Map<String, Object> reParam = new HashMap<String, Object>();
        reParam.put("s", XmlUtils.mapToXml(p));
        reParam.put("tranId", "DZSWJ.ZHGLXT.XXFW.YLSMRZ.CHECKIDENTITYREAL");
        RemoteServiceInvoker.invoke("D6666", reParam, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                // Only "1" proceeds. The dialog is dismissed before submitRegistration opens
                // its own "提交中" dialog. Any other flag shows operateMessage and submits nothing.
                if ("1".equals(result.get("operateFlag").toString())) {
                    AnimDialogHelper.dismiss();
                    submitRegistration();
                } else {
                    AnimDialogHelper.dismiss();
                    toast(result.get("operateMessage").toString());
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorDesc) {
                // On error nothing is submitted, and the entered data stays for a retry.
                AnimDialogHelper.dismiss();
                toast("实名认证失败");
            }
        });
    }
}
