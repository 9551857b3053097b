/*
 * Collects and submits the account details for a user authorization, starting from the "nsrsbh"
 * extra. On creation it queries the record for that value and uses the first returned entry to
 * fill the read-only fields. The display name for the document type is resolved through DMUtils
 * before any field is filled. Tapping btn_next runs hasInvalidInput and, only when that returns
 * false, submitAuthorization. A flag of "1" in the reply stores djxh in the static
 * SmxxbcActivity.djxh and opens the next screen, chosen by the app code prefix. zwzjlx keeps the
 * raw type code that is submitted, and zjlx keeps the name that is shown.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxbcActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class QyzcqrActivity extends BaseActivity {
    @ViewInject(R.id.et_nsrsbh)
    private EditText et_nsrsbh;
    @ViewInject(R.id.et_nsrmc)
    private EditText et_nsrmc;
    @ViewInject(R.id.et_djxh)
    private EditText et_djxh;
    @ViewInject(R.id.et_zcyhm)
    private EditText et_zcyhm;
    @ViewInject(R.id.et_dlmm)
    private EditText et_dlmm;
    @ViewInject(R.id.et_cxsrmm)
    private EditText et_cxsrmm;
    @ViewInject(R.id.et_gddh)
    private EditText et_gddh;
    @ViewInject(R.id.et_tzbm)
    private EditText et_tzbm;
    @ViewInject(R.id.et_sqrq)
    private EditText et_sqrq;
    @ViewInject(R.id.et_zjlx)
    private EditText et_zjlx;
    @ViewInject(R.id.et_zjbm)
    private EditText et_zjbm;
    @ViewInject(R.id.et_lxrxm)
    private EditText et_lxrxm;
    @ViewInject(R.id.et_lxryddh)
    private EditText et_lxryddh;

    @ViewInject(R.id.et_dzyx)
    private EditText et_dzyx;
    /**
     * Comes from the "nsrsbh" intent extra that the previous screen forwarded.
     */
    private String nsrsbh_yzdx;
    /**
     * Built with "" + value, so a missing key becomes the text "null".
     */
    private String zwzjlx;
    private String zjlx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qyzc_yznsrxxqr);
        ViewUtils.inject(this);
        changeTitle("许可用户授权");
        // Registers this screen with PbUtils's activity list.
        PbUtils.addActivity(this);
        nsrsbh_yzdx = getIntent().getStringExtra("nsrsbh");
        gainMessagesByNsrsbh(nsrsbh_yzdx);
    }


    /**
     * 获取纳税人的基本信息
     */
    private void gainMessagesByNsrsbh(String nsrsbh_string) {

        AnimDialogHelper.alertProgressMessage(mContext, "加载中");
        Map<String, Object> params = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        builder.append("<nsrsbh>");
        builder.append(TextUtils.htmlEncode(nsrsbh_string));
        builder.append("</nsrsbh>");
        // A shared parameter fragment from PbUtils follows the escaped value.
        builder.append(PbUtils.getCommonXmlParams());
        params.put("s", builder.toString());
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");

        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object msg) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) msg;
                // The response is written to JSON and parsed back, and nsrxxGrid is read from that
                // rebuilt map.
                Map<String, Object> gld = JSONUtils.jsonToMap(JSONUtils.toJson(map));
                Map<String, Object> nsrxxGrid = (Map<String, Object>) gld.get("nsrxxGrid");
                // Without a grid the fields stay empty and the lookup is not made.
                if (nsrxxGrid == null) {
                    toast("没有查询到基本信息!");
                    return;
                }
                final List<Map<String, Object>> lNasrxx = JSONUtils.getList(nsrxxGrid, "nsrxxGridlb");
                // Only the first entry of nsrxxGridlb is used.
                zwzjlx = "" + lNasrxx.get(0).get("bsrsfzjzlDm");
                // The fields are filled only inside this callback, so they stay blank until the
                // code-to-name lookup in dm_gy_sfzjlx answers.
                DMUtils.getNameByCode(mContext, "dm_gy_sfzjlx", "SFZJLX_DM", zwzjlx, new CallbackWithObjectHandler() {
                    @Override
                    public void onResult(Object msg) {
                        AnimDialogHelper.dismiss();
                        zjlx = (String) msg;
                        et_zjlx.setText(zjlx);
                        // The entry must contain nsrsbh, nsrmc, djxh, bsrxm and bsrsfzjhm; only
                        // bsryddh may be absent, which leaves et_lxryddh blank.
                        et_nsrsbh.setText(lNasrxx.get(0).get("nsrsbh").toString());
                        et_nsrmc.setText(lNasrxx.get(0).get("nsrmc").toString());
                        et_djxh.setText(lNasrxx.get(0).get("djxh").toString());
                        et_lxrxm.setText(lNasrxx.get(0).get("bsrxm").toString());
                        et_zjbm.setText(lNasrxx.get(0).get("bsrsfzjhm").toString());
                        if (lNasrxx.get(0).get("bsryddh") == null) {
                            et_lxryddh.setText("");
                        } else {
                            et_lxryddh.setText(lNasrxx.get(0).get("bsryddh").toString());
                        }
                        // The application date is always today's date, not a server value.
                        et_sqrq.setText(DateUtils.getCurrentDate());
                    }
                });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String msg) {
                AnimDialogHelper.dismiss();
                // The base handler runs first, then this screen's own failure toast.
                super.onError(error, msg);
                toast("加载失败!");
            }
        });

    }

    /**
     * 提交许可用户授权信息
     */
    private void submitAuthorization() {
        AnimDialogHelper.alertProgressMessage(mContext, "授权中");
        Map<String, Object> params = new HashMap<>();

        StringBuilder builder = new StringBuilder();
        // The two branches differ only in dzyx: an empty email sends the self-closing <dzyx/>,
        // otherwise the escaped text. The request carries only djxh, zjbm, dzyx, yhzcm, yhkl and
        // zjlx, and zjlx is the raw code zwzjlx rather than the displayed name.
        if (TextUtils.isEmpty(et_dzyx.getText().toString())) {
            builder.append("<djxh>");
            builder.append(TextUtils.htmlEncode(et_djxh.getText().toString()));
            builder.append("</djxh>");
            builder.append("<zjbm>");
            builder.append(TextUtils.htmlEncode(et_zjbm.getText().toString()));
            builder.append("</zjbm>");
            builder.append("<dzyx/>");
            builder.append("<yhzcm>");
            builder.append(TextUtils.htmlEncode(et_zcyhm.getText().toString()));
            builder.append("</yhzcm>");
            builder.append("<yhkl>");
            builder.append(TextUtils.htmlEncode(et_dlmm.getText().toString()));
            builder.append("</yhkl>");
            builder.append("<zjlx>");
            builder.append(zwzjlx);
            builder.append("</zjlx>");
        } else {
            builder.append("<djxh>");
            builder.append(TextUtils.htmlEncode(et_djxh.getText().toString()));
            builder.append("</djxh>");
            builder.append("<zjbm>");
            builder.append(TextUtils.htmlEncode(et_zjbm.getText().toString()));
            builder.append("</zjbm>");
            builder.append("<dzyx>");
            builder.append(TextUtils.htmlEncode(et_dzyx.getText().toString()));
            builder.append("</dzyx>");
            builder.append("<yhzcm>");
            builder.append(TextUtils.htmlEncode(et_zcyhm.getText().toString()));
            builder.append("</yhzcm>");
            builder.append("<yhkl>");
            builder.append(TextUtils.htmlEncode(et_dlmm.getText().toString()));
            builder.append("</yhkl>");
            builder.append("<zjlx>");
            builder.append(zwzjlx);
            builder.append("</zjlx>");
        }
        params.put("s", builder.toString());
        params.put("tranId", "SWZJ.DZSWJ.JSPT.MHSY.SAVEYHXXJKAPP");

        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object msg) {
                Map<String, Object> returnMap = (Map<String, Object>) msg;
                AnimDialogHelper.dismiss();
                // The reply must contain flag, and on failure it must contain msg, because
                // toString is called on both.
                if ("1".equals(returnMap.get("flag").toString())) {
                    // A static field, so the next screen reads djxh without an intent extra.
                    SmxxbcActivity.djxh = et_djxh.getText().toString();
                    toast("许可用户授权成功！");
                    // An app code starting with "10007" opens SmxxcjForNxActivity; any other code
                    // opens CjsmxxActivity.
                    if(!AppSettings.getAppCode().startsWith("10007")){
                        nextActivity(CjsmxxActivity.class, true);
                    }else{
                        nextActivity(SmxxcjForNxActivity.class, true);
                    }
                } else {
                    toast(returnMap.get("msg").toString());
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String msg) {
                // Unlike the loading request, this handler does not call super.onError, so only
                // this toast appears.
                AnimDialogHelper.dismiss();
                toast("许可用户授权失败");
            }
        });
    }


    @OnClick(R.id.btn_next)
    public void initClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // hasInvalidInput returns true when some entry fails, so the request is sent
                // only when it returns false.
                if (!hasInvalidInput()) {
                    submitAuthorization();
                }
                break;
        }
    }

    /**
     * 校验录入项，有不合规项时提示并返回true
     */
    private boolean hasInvalidInput() {
        // isRespect is never changed, so each failing check returns true after one toast and later
        // checks are skipped. The order is required fields, then username rules, then password
        // match, then format checks.
        boolean isRespect = true;
        if (et_nsrsbh.getText().toString().isEmpty()) {
            toast("纳税人识别号不能为空");
            return isRespect;
        } else if (et_nsrmc.getText().toString().isEmpty()) {
            toast("纳税人名称不能为空");
            return isRespect;
        } else if (et_djxh.getText().toString().isEmpty()) {
            toast("登记序号不能为空");
            return isRespect;
        } else if (et_zjlx.getText().toString().isEmpty()) {
            toast("证件类型不能为空");
            return isRespect;
        } else if (et_zjbm.getText().toString().isEmpty()) {
            toast("证件编码不能为空");
            return isRespect;
        } else if (et_zcyhm.getText().toString().isEmpty()) {
            toast("请输入注册用户名");
            return isRespect;
        } else if (et_dlmm.getText().toString().isEmpty()) {
            toast("请输入登录密码");
            return isRespect;
        } else if (et_cxsrmm.getText().toString().isEmpty()) {
            toast("请输入确认密码");
            return isRespect;
        } else if (et_zcyhm.getText().toString().length() != et_zcyhm.getText().toString().getBytes().length) {
            toast("注册用户名不能使用中文");
            return isRespect;
        } else if (et_zcyhm.getText().toString().length() > 20) {
            toast("注册用户名的长度不应超过20位");
            return isRespect;
        } else if (!et_dlmm.getText().toString().equals(et_cxsrmm.getText().toString())) {
            toast("两次录入密码不一致");
            return isRespect;
        }
        boolean flag=false;
        // The lookaheads need at least 8 characters, a lowercase letter, an uppercase letter and a
        // symbol from the listed set, using only allowed characters: "Abcdef1!" matches, while
        // "abcdef1!" fails for lack of an uppercase letter.
        Pattern pattern = Pattern.compile("^.*(?=.{8,})(?=.*[a-z])(?=.*[A-Z])(?=.*[.@#$%^&+={}_!*<>?])[a-zA-Z0-9.@#$%^&+={}_!*<>?]*$");
        if(!et_dlmm.getText().toString().isEmpty()){
            if (!pattern.matcher(et_dlmm.getText().toString()).matches()) {
                flag = true;
                toast("登录密码请输入8-15字符，包含大小写和数字");
            }
        }
        // flag stops at the first format failure, so each click shows at most one message.
        if (flag == true)
            return isRespect;
        if (!et_cxsrmm.getText().toString().isEmpty()) {
            if (!pattern.matcher(et_cxsrmm.getText().toString()).matches()) {
                flag = true;
                toast("确认密码请输入8-15字符，包含大小写和数字");
            }
        }
        if (flag == true)
            return isRespect;
        // The optional fields gddh, tzbm, dzyx and lxryddh are checked only when they are filled
        // in.
        if (!et_gddh.getText().toString().isEmpty()) {
            if (!Validator.isValidFixedPhone(et_gddh.getText().toString())) {
                flag = true;
                toast("固定电话格式不正确");
            }
        }
        if (flag == true)
            return isRespect;
        if (!et_tzbm.getText().toString().isEmpty()) {
            if (!isZipNO(et_tzbm.getText().toString())) {
                flag = true;
                toast("邮政编码格式不正确");
            }
        }
        if (flag == true)
            return isRespect;
        if (!et_dzyx.getText().toString().isEmpty()) {
            if (!Validator.isValidEmail(et_dzyx.getText().toString())) {
                flag = true;
                toast("电子邮箱格式不正确");
            }
        }
        if (flag == true)
            return isRespect;
        if (!et_lxryddh.getText().toString().isEmpty()) {
            if (!Validator.isValidPhone(et_lxryddh.getText().toString())) {
                flag = true;
                toast("移动电话格式不正确");
            }
        }
        if (flag == true)
            return isRespect;
        // Reached only when every check passed.
        return false;
    }
    /**
     * 验证邮政编码
     */
    public static boolean isZipNO(String zipString) {
        String str = "^[1-9][0-9]{5}$";
        return Pattern.compile(str).matcher(zipString).matches();
    }
}
