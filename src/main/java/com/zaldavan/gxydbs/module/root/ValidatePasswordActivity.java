/*
 * Forgotten-password check for natural persons, done in two clicks. The first click looks up
 * real-name data by ID number and compares its phone with the one typed. If they match, it sends
 * an SMS code and keeps its yzmId. The second click validates the typed code against yzmId and
 * opens ResetPasswordActivity with the yhid kept from the lookup. Every request goes through
 * invoke, which wraps the fields as XML and shows a progress dialog until the answer arrives.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自然人忘记密码：身份证号码与实名登记的手机号码一致时发送短信验证码，验证通过后重置密码
 */
public class ValidatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText sfzjhmEdit;
    private EditText sjhmEdit;
    private EditText yzmEdit;
    /**
     * Set by the lookup and carried to the reset screen; yzmId below stays empty until a send
     * returns returnCode "0", and the next step checks for that.
     */
    private String yhid = "";
    private String yzmId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_validate_password);
        changeTitle("忘记密码");
        sfzjhmEdit = (EditText) findViewById(R.id.et_sfzjhm);
        sjhmEdit = (EditText) findViewById(R.id.et_sjhm);
        yzmEdit = (EditText) findViewById(R.id.et_yzm);
        findViewById(R.id.tv_hqyzm).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String sfzjhm = sfzjhmEdit.getText().toString().trim();
        final String sjhm = sjhmEdit.getText().toString().trim();
        // Both buttons need these two fields, even the next step, which does not send them.
        if (sfzjhm.isEmpty() || sjhm.isEmpty()) {
            toast("请输入身份证号码和手机号码");
            return;
        }
        if (v.getId() == R.id.tv_hqyzm) {
            invoke("DZSWJ.ZHGLXT.MHQX.YHGL.QUERYSMRZXX", map("sfzjhm", sfzjhm), new Answer() {
                @Override
                void on(Map result) {
                    // A missing lxdh turns into the string "null", so it never matches.
                    if (!sjhm.equals(result.get("lxdh") + "")) {
                        AnimDialogHelper.alertErrorMessage(mContext, "手机号码与实名登记的手机号码不一致");
                        return;
                    }
                    // Stored before the SMS is sent, so it stays set even if sending fails.
                    yhid = result.get("yhid") + "";
                    Map s = map("sjhm", sjhm);
                    s.put("mbbm", "NSRDXDLYZM");
                    s.put("isYzm", "Y");
                    invoke("DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND", s, new Answer() {
                        @Override
                        void on(Map result) {
                            if ("0".equals(result.get("returnCode"))) {
                                yzmId = result.get("yzmId") + "";
                                toast("验证码已发送");
                            } else {
                                toast("验证码发送失败");
                            }
                        }
                    });
                }
            });
        } else {
            if (yzmId.isEmpty()) {
                toast("请先获取验证码");
                return;
            }
            Map s = map("yzmbsID", yzmId);
            s.put("yzm", yzmEdit.getText().toString().trim());
            invoke("DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM", s, new Answer() {
                @Override
                void on(Map result) {
                    // yzjgDm "00" is the only code treated as valid; the activity finishes so that
                    // back does not return to this form.
                    if ("00".equals(result.get("yzjgDm"))) {
                        Intent intent = new Intent(mContext, ResetPasswordActivity.class);
                        intent.putExtra("yhid", yhid);
                        startActivity(intent);
                        finish();
                    } else {
                        AnimDialogHelper.alertErrorMessage(mContext, "您输入的验证码错误或已失效");
                    }
                }
            });
        }
    }

    /**
     * LinkedHashMap keeps put order, so fields added later iterate after the first one.
     */
    private static Map map(String key, String value) {
        Map map = new LinkedHashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Callback for the decoded result; it runs only on success, after the progress dialog is
     * dismissed.
     */
    private abstract class Answer {
        abstract void on(Map result);
    }

    private void invoke(String tranId, Map s, final Answer answer) {
        AnimDialogHelper.alertProgressMessage(this);
        Map params = new HashMap();
        params.put("s", XmlUtils.mapToXml(s));
        params.put("tranId", tranId);
        // All calls share service D6666, with the transaction named by tranId; errors dismiss the
        // dialog and then fall back to ServiceResponseHandler's own handling.
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                answer.on((Map) data);
            }

            @Override
            public void onError(com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.dismiss();
                super.onError(error, detail);
            }
        });
    }
}
