/*
 * Computes a quarterly corporate income tax prepayment from six amount fields and fills the
 * main-form, schedule 1 and schedule 3 value maps. The tax period arrives asynchronously from
 * loadSfzrd. Every text change reruns compute, which rebuilds qcs, fb1 and fb3 from scratch, so
 * they always match the current inputs. preview validates the loss-offset amount and then hands
 * the three objects and their XML renderings to the next screen. preview depends on both sfzrd and
 * the computed objects, which is why the preview button stays disabled until the period has
 * loaded.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbBzssrFbOneVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbJmsdseFbThreeVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SbQysdsczzsyjdsbQcsVO;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.Collections;
import java.util.Map;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;

/**
 * 企业所得税月（季）度预缴纳税申报（A类，查账征收）：按本年累计的利润总额减免税收入（附表1）与弥补的以前年度
 * 亏损得实际利润额，乘以 25% 税率得应纳所得税额；实际利润额不超过 300 万元的小型微利企业减按 5% 计税
 * （附表3 减免 20%）；减去本年实际已缴纳的所得税额为本期应补（退）所得税额（不足 0 的填 0）。
 * 算好的主表、附表1、附表3 与其 PDF 数据交给预览页 QysdsczzsSbblist_Show_Activity 提交。
 */
public class QysdsczzssbbActivity extends BaseActivity {
    private EditText yysrEdit, yycbEdit, lrzeEdit, mssrEdit, mbksEdit, yjseEdit;
    private TextView ssqText, resultText;
    private View previewButton;
    /**
     * Tax-period record from WdsbUtils. preview reads its "skssqq" and "skssqz" entries.
     */
    private Map<String, Object> sfzrd;
    /**
     * The three form objects are replaced with new instances on every compute, never edited in
     * place.
     */
    private SbQysdsczzsyjdsbQcsVO qcs;
    private SBQysdsczzsyjdsbBzssrFbOneVO fb1;
    private SBQysdsczzsyjdsbJmsdseFbThreeVO fb3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qysdsczzssbb);
        changeTitle("企业所得税月（季）度预缴申报（A类）");
        ssqText = (TextView) findViewById(R.id.tv_qysds_ssq);
        resultText = (TextView) findViewById(R.id.tv_qysds_jg);
        yysrEdit = (EditText) findViewById(R.id.et_qysds_yysr);
        yycbEdit = (EditText) findViewById(R.id.et_qysds_yycb);
        lrzeEdit = (EditText) findViewById(R.id.et_qysds_lrze);
        mssrEdit = (EditText) findViewById(R.id.et_qysds_mssr);
        mbksEdit = (EditText) findViewById(R.id.et_qysds_mbks);
        yjseEdit = (EditText) findViewById(R.id.et_qysds_yjse);
        previewButton = findViewById(R.id.btn_qysds_yl);
        // Enabled only after sfzrd has loaded, because preview dereferences sfzrd and the computed
        // objects.
        previewButton.setEnabled(false);
        // One shared watcher. Any edit in any of the six fields triggers a full recompute.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                compute();
            }
        };
        for (EditText edit : new EditText[]{yysrEdit, yycbEdit, lrzeEdit, mssrEdit, mbksEdit, yjseEdit}) {
            edit.addTextChangedListener(watcher);
        }
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview();
            }
        });
        loadSfzrd();
    }

    private void loadSfzrd() {
        AnimDialogHelper.alertProgressMessage(this);
        // Queries the due period for this tax. The result map must contain "skssqq" and "skssqz".
        WdsbUtils.queryDueSfzrd(this, "10104", null, "企业所得税", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object rd) {
                AnimDialogHelper.dismiss();
                sfzrd = (Map<String, Object>) rd;
                ssqText.setText("税款所属期：" + sfzrd.get("skssqq") + " 至 " + sfzrd.get("skssqz"));
                // Computes once straight away so qcs, fb1 and fb3 exist even if the user never
                // types. preview depends on them being non-null.
                compute();
                previewButton.setEnabled(true);
            }
        });
    }

    /**
     * Trims the field text before formatting, so surrounding spaces do not reach the number
     * parser.
     */
    private static String amount(EditText edit) {
        return NumberUtils.format(edit.getText().toString().trim());
    }

    /** 本期与本年累计两栏填同一值（本年此前的预缴申报不在本程序中） */
    private static void put(Map<String, String> values, String key, Object value) {
        // For example, key "lrze" writes both lrzeBq and lrzeLj with the same formatted value.
        values.put(key + "Bq", NumberUtils.format(value));
        values.put(key + "Lj", NumberUtils.format(value));
    }

    private void compute() {
        String lrze = amount(lrzeEdit), mssr = amount(mssrEdit), mbks = amount(mbksEdit), yjse = amount(yjseEdit);
        // Actual profit equals total profit minus exempt income minus the loss offset, floored at
        // 0. For example, 1,000,000 − 100,000 − 50,000 gives 850,000. A loss result becomes 0.
        double sjlre = Math.max(0, NumberUtils.subtract(NumberUtils.subtract(lrze, mssr), mbks));
        // A zero profit never counts as small and low-profit. The upper bound of 3,000,000 is
        // inclusive.
        boolean xxwlqy = sjlre > 0 && sjlre <= 3000000;
        // At a 25% rate, 850,000 gives 212,500 tax payable.
        String ynsdse = NumberUtils.format(NumberUtils.multiply(sjlre, "0.25"));
        // Only qualifying firms get the 20% reduction, so 850,000 gives 170,000. Everyone else
        // gets 0.
        String jmsdse = NumberUtils.format(xxwlqy ? NumberUtils.multiply(sjlre, "0.20") : 0);
        // Payable minus the reduction minus tax already prepaid, floored at 0. For example,
        // 212,500 − 170,000 − 20,000 gives 22,500.
        double ybtsdse = Math.max(0, NumberUtils.subtract(NumberUtils.subtract(ynsdse, jmsdse), yjse));
        fb1 = new SBQysdsczzsyjdsbBzssrFbOneVO();
        // Schedule 1 puts the exempt income into its interest, exempt-income and total rows, so
        // all three carry the same mssr.
        for (String key : new String[]{"gzlxsr", "mssr", "hj"}) {
            put(fb1.getValues(), key, mssr);
        }
        fb3 = new SBQysdsczzsyjdsbJmsdseFbThreeVO();
        // Schedule 3 records the whole reduction both under the small low-profit row and as its
        // total.
        put(fb3.getValues(), "fhtjdxxwlqy", jmsdse);
        put(fb3.getValues(), "hj", jmsdse);
        qcs = new SbQysdsczzsyjdsbQcsVO();
        put(qcs.getValues(), "yysr", amount(yysrEdit));
        put(qcs.getValues(), "yycb", amount(yycbEdit));
        put(qcs.getValues(), "lrze", lrze);
        put(qcs.getValues(), "bzssrhsjjmynssde", mssr);
        put(qcs.getValues(), "mbyqndks", mbks);
        put(qcs.getValues(), "sjlre", sjlre);
        put(qcs.getValues(), "ynsdse", ynsdse);
        put(qcs.getValues(), "jmsdse", jmsdse);
        put(qcs.getValues(), "sjyyjsdse", yjse);
        put(qcs.getValues(), "ybtsdse", ybtsdse);
        // Written without a Bq or Lj suffix and as "Y" or "N", so it bypasses put.
        qcs.getValues().put("sfsyxxwlqy", xxwlqy ? "Y" : "N");
        resultText.setText("实际利润额：" + NumberUtils.format(sjlre) + "\n应纳所得税额：" + ynsdse + "\n减免所得税额："
                + jmsdse + (xxwlqy ? "（小型微利企业）" : "") + "\n本期应补（退）所得税额：" + NumberUtils.format(ybtsdse));
    }

    private void preview() {
        // Recomputes the base from the fields rather than reusing the values from compute.
        double base = NumberUtils.subtract(amount(lrzeEdit), amount(mssrEdit));
        // Rejects a loss offset larger than profit minus exempt income, with a negative base
        // treated as 0. For example, with profit 100 and exempt income 30, an offset of 80 is
        // refused but 70 passes.
        if (NumberUtils.toDouble(amount(mbksEdit)) > Math.max(0, base)) {
            toast("弥补以前年度亏损不能大于利润总额减免税收入后的余额");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("SbxxResult", qcs);
        bundle.putSerializable("SbxxFb1Result", fb1);
        bundle.putSerializable("SbxxFb3Result", fb3);
        // Each value map is wrapped under a single "form" key before conversion to XML. The same
        // applies to the two schedules below.
        bundle.putString("xmlPdfData", XmlUtils.mapToXml(Collections.singletonMap("form", qcs.getValues())));
        bundle.putString("xmlFb1PdfDataStr", XmlUtils.mapToXml(Collections.singletonMap("form", fb1.getValues())));
        bundle.putString("xmlFb3PdfDataStr", XmlUtils.mapToXml(Collections.singletonMap("form", fb3.getValues())));
        bundle.putString("ssqqStr", (String) sfzrd.get("skssqq"));
        bundle.putString("ssqzStr", (String) sfzrd.get("skssqz"));
        nextActivity(QysdsczzsSbblist_Show_Activity.class, false, bundle);
    }
}
