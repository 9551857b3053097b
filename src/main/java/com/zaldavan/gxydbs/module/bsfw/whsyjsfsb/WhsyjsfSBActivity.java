/*
 * Keeps submission disabled until loadSfzrd returns the due fee determination, which then lives in
 * sfzrd. Every later edit of income or deduction recomputes taxable sales and fee. On submit, save
 * turns the figures into an XML VO for the remote call, and a successful response goes to
 * FjsfsbActivity.offerPayment for payment. sfzrd is the state shared by all steps: ynfe and save
 * read its nsqxDm, sl1, period and zspmDm, so none of them may run before it is set.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfsb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;

/**
 * 文化事业建设费申报：计费销售额 = 应征收入 − 扣除额，应缴费额 = 计费销售额 × 费率；应征收入未达起征点
 * （按月 2 万元、按季 6 万元）的免征。增值税申报之后打开时带入服务的应征收入 yzsrBq、所属期 skqq/skqz
 * 与认定的征收品目 zspmlist；菜单打开时按本期应申报的认定。
 */
public class WhsyjsfSBActivity extends BaseActivity {
    private TextView ssqText, ynfeText;
    private EditText yzsrEdit, kceEdit;
    private View submitButton;
    /**
     * Null until the queryDueSfzrd callback assigns it; the watcher checks for that and the button
     * stays disabled until then.
     */
    private Map<String, Object> sfzrd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_whsyjsfsb);
        changeTitle("文化事业建设费申报");
        ssqText = (TextView) findViewById(R.id.tv_whsyjsf_ssq);
        ynfeText = (TextView) findViewById(R.id.tv_whsyjsf_ynfe);
        yzsrEdit = (EditText) findViewById(R.id.et_whsyjsf_yzsr);
        kceEdit = (EditText) findViewById(R.id.et_whsyjsf_kce);
        submitButton = findViewById(R.id.btn_whsyjsf_sb);
        // Enabled only in the load callback, because save() and ynfe() dereference sfzrd.
        submitButton.setEnabled(false);
        // The prefill happens before the watcher is attached, so it triggers no recompute;
        // loadSfzrd shows the result instead.
        yzsrEdit.setText(getIntent().getStringExtra("yzsrBq"));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the determination arrives is not lost: the load callback
                // recomputes from the current fields.
                if (sfzrd != null) {
                    ynfeText.setText("计费销售额：" + jfxse() + "\n应缴费额：" + ynfe());
                }
            }
        };
        yzsrEdit.addTextChangedListener(watcher);
        kceEdit.addTextChangedListener(watcher);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects a deduction above income, e.g. income 1000 and deduction 1500 give jfxse
                // -500.00.
                if (NumberUtils.toDouble(jfxse()) < 0) {
                    toast("扣除额不能大于应征收入");
                } else {
                    save();
                }
            }
        });
        loadSfzrd();
    }

    /**
     * Both amount fields pass through here, so every figure below works on the same normalised
     * text.
     */
    private String amount(EditText edit) {
        return NumberUtils.format(edit.getText().toString().trim());
    }

    private String jfxse() {
        // Taxable sales = income minus deduction, e.g. 50000 - 8000 = 42000.
        return NumberUtils.format(NumberUtils.subtract(amount(yzsrEdit), amount(kceEdit)));
    }

    /** 应缴费额；应征收入未达起征点时为 0 */
    private String ynfe() {
        // Only code 08 selects the quarterly threshold of 60000; any other value, including a
        // missing nsqxDm, uses 20000.
        double qzd = "08".equals(sfzrd.get("nsqxDm")) ? 60000 : 20000;
        // The threshold test uses income before deduction and is inclusive: monthly income 20000
        // gives 0.00, while 30000 less 5000 at an sl1 of 0.03 gives 25000 × 0.03 = 750.00.
        return NumberUtils.toDouble(amount(yzsrEdit)) <= qzd ? "0.00" : NumberUtils.format(NumberUtils.multiply(jfxse(), sfzrd.get("sl1")));
    }

    private void loadSfzrd() {
        AnimDialogHelper.alertProgressMessage(this);
        // Asks WdsbUtils for the determination under code 30217, filtered by the zspmlist extra,
        // which is null when no such extra was passed.
        WdsbUtils.queryDueSfzrd(this, "30217", getIntent().getStringArrayListExtra("zspmlist"), "文化事业建设费", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object rd) {
                AnimDialogHelper.dismiss();
                sfzrd = (Map<String, Object>) rd;
                ssqText.setText("文化事业建设费（费率 " + sfzrd.get("sl1") + "）税款所属期：" + sfzrd.get("skssqq") + " 至 " + sfzrd.get("skssqz"));
                // Needed here because the watcher skipped every change made while sfzrd was null.
                ynfeText.setText("计费销售额：" + jfxse() + "\n应缴费额：" + ynfe());
                submitButton.setEnabled(true);
            }
        });
    }

    private void save() {
        // Insertion order is kept, so mapToXml receives the fields in the order they are put.
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        vo.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        vo.put("skssqq", sfzrd.get("skssqq"));
        vo.put("skssqz", sfzrd.get("skssqz"));
        vo.put("zspmDm", sfzrd.get("zspmDm"));
        vo.put("yzsr", amount(yzsrEdit));
        vo.put("kce", amount(kceEdit));
        vo.put("jfxse", jfxse());
        // The fee is sent under ynse and is already 0.00 when income is within the threshold.
        vo.put("ynse", ynfe());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.SB.BCWHSYJSFSB");
        // The VO is wrapped under a single whsyjsfsbVO root before XML conversion.
        params.put("s", XmlUtils.mapToXml(Collections.singletonMap("whsyjsfsbVO", vo)));
        AnimDialogHelper.alertProgressMessage(this, "申报提交中");
        // Goes through D6666 with the transaction id in tranId and the XML in s, the same request
        // shape XgmnssbbActivity uses.
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                // Disabling after success keeps the same return from being submitted twice from
                // this screen.
                submitButton.setEnabled(false);
                FjsfsbActivity.offerPayment(WhsyjsfSBActivity.this, (Map<String, Object>) data);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.alertErrorMessage(WhsyjsfSBActivity.this, error.getErrorMessage());
            }
        });
    }
}
