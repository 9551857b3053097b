/*
 * A debug screen with three separate flows: two forms that send a request body and an interface
 * name to the remote service and print the response or error text below them, and an identity form
 * whose name and ID-number fields ask the service for a certification URL, which is then opened
 * for face verification. onCreate sets the layout, injects the annotated views, wires the two
 * forms, then looks up and wires the identity views. The injected fields must be filled before the
 * form listeners are attached. The face flow keeps the returned URL in the url field.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zmxy.android.phone.sdk.ServiceFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class ActionActivity extends BaseActivity {


    @ViewInject(R.id.et_jsqqbw)
    private EditText reportTextInput;
    @ViewInject(R.id.et_jkm)
    private EditText interfaceNameInput;
    @ViewInject(R.id.bt_dycs)
    private Button submitButton;
    @ViewInject(R.id.tv_fhnr)
    private TextView resultTextView;

    @ViewInject(R.id.et_zjqqbw)
    private EditText secondReportTextInput;
    @ViewInject(R.id.et_zjjkm)
    private EditText secondInterfaceNameInput;
    @ViewInject(R.id.bt_zjdycs)
    private Button secondSubmitButton;
    @ViewInject(R.id.tv_zjfhnr)
    private TextView secondResultTextView;
    Button bt;

    EditText et_sfzhm,et_xm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.action);
        // Fills the @ViewInject fields from the layout just set; initSubmitListeners dereferences
        // those fields, so it must run after this call and after setContentView.
        ViewUtils.inject(this);
        initSubmitListeners();

        // These views are looked up by id instead of injected, and they are assigned before the
        // listeners below that read them are registered.
        et_sfzhm= (EditText) findViewById(R.id.sfzhm);
        et_xm= (EditText) findViewById(R.id.xm);
        bt= (Button) findViewById(R.id.rz);

        findViewById(R.id.rz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAlipayFace();
            }

        });

        et_sfzhm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Parses the ID-number text as a number and rounds it; text that is not a number,
                // such as an empty field or one ending in X, throws NumberFormatException, which
                // is ignored.
                try {
                    formatNumber(Double.valueOf(et_sfzhm.getText().toString()));
                } catch (NumberFormatException e) {
                }

            }
        });
    }


    String url;
    /**
     * 以姓名和身份证号请求认证地址，成功后打开人脸认证
     */
    public void initAlipayFace(){
        // Builds the request from the current name and ID-number text; empty fields are sent as
        // empty strings, since nothing is checked here.
        final Map<String,Object> param=new HashMap<String,Object>();
        param.put("SmbsType","initZmrzUrl");
        param.put("sfzjxm",et_xm.getText().toString());//身份证姓名
        param.put("sfzjhm",et_sfzhm.getText().toString());//身份证号
        param.put("bakUrl","tax://action.com/actionReturn?&");//跳转路径

        param.put("bizCode","FACE");
        // Service code D1081 answers with a map, and the certification URL is read from it only
        // when its flag is true.
        RemoteServiceInvoker.invoke("D1081", param, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object data) {

                AnimDialogHelper.dismiss();
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) data;
                // A null map or a missing flag shows a failure toast; a flag of false falls
                // through with no toast and no URL opened.
                if (map != null && map.get("flag")!=null) {

                    // The flag must be a Boolean; any other type throws ClassCastException here.
                    Boolean bbb = (Boolean) map.get("flag");

                    if (bbb) {

                        // Stores the URL in the field before opening it, so it stays readable
                        // after the callback; a missing zmrz_url entry throws NullPointerException
                        // on toString.
                        url=map.get("zmrz_url").toString();

                            FaceUtils.getInstance().openCertifyWithContext(url,ActionActivity.this);



                    }
                } else {
                    PbUtils.showToast(mContext,"获取认证信息失败，请重新认证");
                    return;
                }
            }
        });
    }
    public static String getmeta(Context mContext) {
        return ServiceFactory.a().a(mContext);
    }
    /**
     * 保留两位小数，向远离零的方向舍入
     *
     * @param num
     * @return
     */
    public static String formatNumber(double num) {
        // The BigDecimal holds the exact binary value of the double, so 0.1 becomes
        // 0.1000000000000000055... and rounds UP to 0.11, while -1.231 becomes -1.24.
        BigDecimal bigDecimal = new BigDecimal(num);
        return bigDecimal.setScale(2, RoundingMode.UP).toString();
    }

    private void initSubmitListeners() {
        /**调用接口*/
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击提交按钮后的代码
                if (reportTextInput.getText().toString().equals("")) {
                    toast("请输入报文");
                } else if (interfaceNameInput.getText().toString().equals("")) {
                    toast("请输入接口名");
                } else {
                    AnimDialogHelper.alertProgressMessage(mContext, "加载中");
                    Map<String, Object> param = new HashMap<>();
                    param.put("s", reportTextInput.getText().toString());
                    param.put("tranId", interfaceNameInput.getText().toString());
                    // Sends to the fixed service D6666 with the report under s and the interface
                    // name under tranId, then shows the response's toString as is.
                    RemoteServiceInvoker.invoke("D6666", param, new ServiceResponseHandler(mContext) {
                        @Override
                        public void onSuccess(Object data) {
                            resultTextView.setText(data.toString());
                            AnimDialogHelper.dismiss();
                        }

                        // Calls the base handler first, then closes the progress dialog and shows
                        // the error message in place of any earlier result.
                        @Override
                        public void onError(RemoteServiceInvokeError error, String errorMsg) {
                            super.onError(error, errorMsg);
                            AnimDialogHelper.dismiss();
                            resultTextView.setText(errorMsg);
                        }
                    });
                }
            }
        });
        secondSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击提交按钮后的代码
                if (secondReportTextInput.getText().toString().equals("")) {
                    toast("请输入报文");
                } else if (secondInterfaceNameInput.getText().toString().equals("")) {
                    toast("请输入接口名");
                } else {
                    AnimDialogHelper.alertProgressMessage(mContext);

                    // Second form: the interface name itself is the service code, and the report
                    // text is converted from JSON into the parameter map.
                    String params=secondReportTextInput.getText().toString();
                    RemoteServiceInvoker.invoke(secondInterfaceNameInput.getText().toString(), JSONUtils.jsonToMap(params), new ServiceResponseHandler(mContext) {
                        @Override
                        public void onSuccess(Object data) {

                            secondResultTextView.setText(data.toString());
                            AnimDialogHelper.dismiss();
                        }

                        @Override
                        public void onError(RemoteServiceInvokeError error, String errorMsg) {
                            super.onError(error, errorMsg);
                            AnimDialogHelper.dismiss();
                            secondResultTextView.setText(errorMsg);
                        }
                    });


                }
            }
        });
    }



    /**
     * Adds no work on resume beyond the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
