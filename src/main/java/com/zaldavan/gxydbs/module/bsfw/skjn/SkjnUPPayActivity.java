/*
 * Places an online payment order for the selected vouchers and lets the user check whether it was
 * paid. onCreate builds the order request from the intent extras and sends it at once. Its success
 * handler stores the order number ddh, shows it with the amount, and enables the query button.
 * That button's handler sends ddh to the query service. Both requests go through call, which turns
 * the body map into XML.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网上支付：为选中的凭证(yzpzxhList)向支付平台下单，支付方式 idex 为 1 银联、2 支付宝、3 微信；
 * 在支付机构付款后，查询订单是否已付。
 */
public class SkjnUPPayActivity extends BaseActivity {

    /**
     * Indexed by the idex extra. Entry 0 is empty, so idex must be 1 to 3, and the default of 1
     * picks 银联支付.
     */
    private static final String[] WAYS = {"", "银联支付", "支付宝支付", "微信支付"};

    /**
     * ddh is null until the create-order reply arrives, and the query button is enabled only from
     * that reply.
     */
    private String ddh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_skjn_uppay);
        final String way = WAYS[getIntent().getIntExtra("idex", 1)];
        changeTitle(way);
        final TextView orderView = (TextView) findViewById(R.id.tv_ddxx);
        final View queryButton = findViewById(R.id.btn_cxjg);

        // A LinkedHashMap keeps the body's keys in the order they are put, so the XML elements
        // follow that order.
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("djxh", getIntent().getStringExtra("resDjxh"));
        s.put("nsrsbh", getIntent().getStringExtra("resNsrsbh"));
        s.put("zffs", getIntent().getIntExtra("idex", 1));
        List<Object> vouchers = new ArrayList<Object>();
        // Each voucher number x becomes {yzpzxhGridlb: {yzpzxh: x}}, so two numbers give two
        // wrapped entries in yzpzxhGrid. A missing yzpzxhList extra throws NullPointerException.
        for (String yzpzxh : getIntent().getStringArrayListExtra("yzpzxhList")) {
            vouchers.add(Collections.singletonMap("yzpzxhGridlb", Collections.singletonMap("yzpzxh", yzpzxh)));
        }
        s.put("yzpzxhGrid", vouchers);
        s.put("jklb", getIntent().getStringExtra("jklb"));
        s.put("sxid", getIntent().getStringExtra("sxid"));
        call("DZSWJ.ZHGLXT.ZFPT.CREATEORDER", s, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> ddxx = (Map<String, Object>) ((Map<String, Object>) data).get("ddxx");
                // A reply without ddh leaves the text null here, and that text is what a later
                // query sends.
                ddh = ddxx.get("ddh") + "";
                orderView.setText("订单号：" + ddh + "\n支付金额：" + NumberUtils.format(ddxx.get("zfje"))
                        + "元\n请在" + way + "中完成付款，再查询支付结果");
                queryButton.setEnabled(true);
            }
        });
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("DZSWJ.ZHGLXT.ZFPT.QUERYORDER", Collections.singletonMap("ddh", ddh), new ServiceResponseHandler(SkjnUPPayActivity.this) {
                    @Override
                    public void onSuccess(Object data) {
                        Map<String, Object> ddxx = (Map<String, Object>) ((Map<String, Object>) data).get("ddxx");
                        // Only zfzt Y counts as paid. Any other value, including none, shows the
                        // not-yet-paid message and keeps the page open for another query.
                        if ("Y".equals(ddxx.get("zfzt"))) {
                            AnimDialogHelper.alertSuccessMessage(SkjnUPPayActivity.this, "支付成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    // Confirming the success dialog closes it and then closes this
                                    // page.
                                    AnimDialogHelper.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            AnimDialogHelper.alertErrorMessage(SkjnUPPayActivity.this, "订单尚未支付，请在" + way + "中完成付款");
                        }
                    }
                });
            }
        });
    }

    /**
     * Wraps a body map as XML under s together with tranId and sends it to D6666 through
     * RemoteServiceInvoker. Error handling is left to the given handler.
     */
    private static void call(String tranId, Map<String, ?> s, ServiceResponseHandler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", XmlUtils.mapToXml(s));
        params.put("tranId", tranId);
        RemoteServiceInvoker.invoke("D6666", params, handler);
    }
}
