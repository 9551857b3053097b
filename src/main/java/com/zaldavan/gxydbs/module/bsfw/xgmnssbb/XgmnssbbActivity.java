/*
 * Runs two queries in sequence, the due VAT determination and then the fixed-quota flag, and
 * enables preview only after both succeed. From then on every edit reruns compute, which rebuilds
 * the whole main-form bean from the five inputs and publishes it in static globalXgmns. preview
 * checks the services prepayment, builds the attachment bean and form XML from globalXgmns,
 * empties the relief lists, and hands qtxx to the next screen. The static fields are the handoff
 * to the preview screen, so they hold whatever the last compute and preview wrote.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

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
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.XgmnssbbBean;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.XgmnssbbFlzlBean;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.ZzsjmssbmxbBean;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;

/**
 * 小规模纳税人增值税申报：载入本期应申报的增值税认定（所属期、纳税期限）与是否定期定额户，按填写的
 * 销售额计算主表与附列资料，填入预览页 XgmnssbbListShowActivity 读取的静态数据后打开预览。
 * 本期销售额合计未超过起征点（按月 10 万元、按季 30 万元）时计入小微企业免税销售额，免征增值税。
 */
public class XgmnssbbActivity extends BaseActivity {
    /** 主表 PDF 数据（formId 061001038ZB） */
    public static String zzsssbxmlStr;
    /**
     * Replaced on every compute(); preview() and flzl() read it, which the disabled button makes
     * safe until the first compute.
     */
    public static XgmnssbbBean globalXgmns;
    public static XgmnssbbFlzlBean xgmnssbbFlzlBean;
    /** 减免税申报明细表的减税、免税项目；表单不填，为空 */
    public static List<ZzsjmssbmxbBean> jsxmBeanlist = new ArrayList<ZzsjmssbmxbBean>();
    /**
     * Only cleared, on each preview; nothing in this class adds to either list.
     */
    public static List<ZzsjmssbmxbBean> msxmBeanlist = new ArrayList<ZzsjmssbmxbBean>();
    /** 纳税期限代码：06 按月，08 按季 */
    public static String nsqxValue;
    /** 电力企业传递单数据；小规模纳税人不填 */
    public static Map<String, Object> dlqyMap = new HashMap<String, Object>();

    /**
     * Column prefixes; index i also picks sales[i], tax[i], qtms[i] and bqyjse[i] inside compute.
     */
    private static final String[] COLUMNS = {"hwlw", "fw"};
    private EditText hwlwEdit, fw3Edit, fw5Edit, qtmsEdit, bqyjseEdit;
    private TextView ssqText, ynseText;
    private View previewButton;
    /** 本期应申报的增值税认定 */
    private Map<String, Object> sfzrd;
    /**
     * Starts with dqdeBz N until loadDqdeBz sets it; this one instance is passed on to the
     * preview.
     */
    private final SbZzsxgmnsrqtxxVO qtxx = new SbZzsxgmnsrqtxxVO();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_xgmnssbb);
        changeTitle("增值税申报（小规模纳税人）");
        ssqText = (TextView) findViewById(R.id.tv_xgm_ssq);
        ynseText = (TextView) findViewById(R.id.tv_xgm_ynse);
        hwlwEdit = (EditText) findViewById(R.id.et_xgm_hwlw);
        fw3Edit = (EditText) findViewById(R.id.et_xgm_fw3);
        fw5Edit = (EditText) findViewById(R.id.et_xgm_fw5);
        qtmsEdit = (EditText) findViewById(R.id.et_xgm_qtms);
        bqyjseEdit = (EditText) findViewById(R.id.et_xgm_bqyjse);
        previewButton = findViewById(R.id.btn_xgm_yl);
        // Kept disabled until both queries finish, since preview needs globalXgmns and qtxx.
        previewButton.setEnabled(false);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once sfzrd is set the watcher may run before the fixed-quota query returns,
                // which is harmless because compute never reads qtxx.
                if (sfzrd != null) {
                    compute();
                }
            }
        };
        for (EditText edit : new EditText[]{hwlwEdit, fw3Edit, fw5Edit, qtmsEdit, bqyjseEdit}) {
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
        // The callback stores the determination and its nsqxDm, then chains the second query; the
        // progress dialog stays open until that query dismisses it.
        WdsbUtils.queryDueSfzrd(this, "10101", null, "增值税", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object rd) {
                sfzrd = (Map<String, Object>) rd;
                nsqxValue = (String) sfzrd.get("nsqxDm");
                loadDqdeBz();
            }
        });
    }

    /** 是否定期定额户：发票领用资格信息的 dqdensr */
    private void loadDqdeBz() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.FP.CSHPZHDSQ");
        // The request body is a bare djxh element built by string concatenation.
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                // The flag sits in fpNsrzgxxVO nested inside fpPzhdCSHVO; each level is converted
                // with JSONUtils.jsonToMap.
                Map<String, Object> vo = JSONUtils.jsonToMap(JSONUtils.jsonToMap(((Map) data).get("fpPzhdCSHVO")).get("fpNsrzgxxVO"));
                // Anything but exactly "Y", including a missing value, becomes "N".
                qtxx.setDqdeBz("Y".equals(vo.get("dqdensr")) ? "Y" : "N");
                ssqText.setText("税款所属期：" + sfzrd.get("skssqq") + " 至 " + sfzrd.get("skssqz")
                        + ("08".equals(nsqxValue) ? "（按季申报）" : "（按月申报）"));
                // First computation; values typed earlier are included because compute reads the
                // edits directly.
                compute();
                previewButton.setEnabled(true);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // On failure the button stays disabled, so there is no preview without the flag.
                AnimDialogHelper.alertErrorMessage(XgmnssbbActivity.this, error.getErrorMessage());
            }
        });
    }

    private static String amount(EditText edit) {
        return NumberUtils.format(edit.getText().toString().trim());
    }

    /** 计算主表与附列资料；本年累计列与本期相同（本年此前的申报不在本程序中） */
    private void compute() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Only nsqxValue 08 selects 300000; any other value, including null, uses 100000.
        double threshold = "08".equals(nsqxValue) ? 300000 : 100000;
        String hwlw = amount(hwlwEdit), fw3 = amount(fw3Edit), fw5 = amount(fw5Edit);
        // Inclusive test on the three sales inputs only: monthly 40000 + 30000 + 30000 = 100000 is
        // still exempt, and other exempt sales are not counted.
        boolean xwqy = NumberUtils.add(NumberUtils.add(hwlw, fw3), fw5) <= threshold;
        // 货物及劳务列、服务不动产和无形资产列的应税销售额与按征收率算出的税额
        String[] sales = {hwlw, NumberUtils.format(NumberUtils.add(fw3, fw5))};
        // Goods at 3%, services split 3% and 5%: hwlw 50000 gives 1500.00; fw3 20000 and fw5 10000
        // give 600 + 500 = 1100.00.
        String[] tax = {NumberUtils.format(NumberUtils.multiply(hwlw, "0.03")),
                NumberUtils.format(NumberUtils.add(NumberUtils.multiply(fw3, "0.03"), NumberUtils.multiply(fw5, "0.05")))};
        // Other exempt sales apply only to goods and prepaid tax only to services; the other
        // column is fixed at 0.00.
        String[] qtms = {amount(qtmsEdit), "0.00"};
        String[] bqyjse = {"0.00", amount(bqyjseEdit)};
        XgmnssbbBean bean = new XgmnssbbBean();
        bean.put("nsrsbh", nsrdjxx.getNsrsbh());
        bean.put("nsrmc", nsrdjxx.getNsrmc());
        bean.put("skssqq", sfzrd.get("skssqq"));
        bean.put("skssqz", sfzrd.get("skssqz"));
        bean.put("tbrq", DateUtils.getCurrentDate());
        // Bq and Lj keys get identical values because the year-to-date column repeats this period.
        for (String period : new String[]{"Bq", "Lj"}) {
            // When exempt these taxable lines are zeroed and the amounts move to the exempt lines
            // below.
            bean.put("p3HwlwYzzzsbhsxse" + period, xwqy ? "0.00" : hwlw);
            bean.put("p3FwYzzzsbhsxse" + period, xwqy ? "0.00" : fw3);
            bean.put("p5FwYzzzsbhsxse" + period, xwqy ? "0.00" : fw5);
            for (String p : new String[]{"p3HwlwSwjgdkdzzszyfpbhsxse", "p3HwlwSkqjkjdptfpbhsxse", "p3FwSwjgdkdzzszyfpbhsxse",
                    "p3FwSkqjkjdptfpbhsxse", "p5FwSwjgdkdzzszyfpbhsxse", "p5FwSkqjkjdptfpbhsxse", "hwlwGdzcXssygdgdzcbhsxse",
                    "hwlwGdzcSkqjkjdptfpbhsxse"}) {
                // These breakdown lines are always 0.00.
                bean.put(p + period, "0.00");
            }
            for (int i = 0; i < COLUMNS.length; i++) {
                String c = COLUMNS[i];
                // Exactly one of xwqymse and bqynse carries tax[i]: exempt services with tax
                // 1100.00 give xwqymse 1100.00 and bqynse 0.00.
                String xwqymsxse = xwqy ? sales[i] : "0.00";
                String xwqymse = xwqy ? tax[i] : "0.00";
                String bqynse = xwqy ? "0.00" : tax[i];
                bean.put(c + "MsxseXwqymsxse" + period, xwqymsxse);
                bean.put(c + "MsxseWdqzdxse" + period, "0.00");
                bean.put(c + "MsxseQtmsxse" + period, qtms[i]);
                // Total exempt = small-business exempt + other exempt, e.g. 80000 + 5000 =
                // 85000.00.
                bean.put(c + "MsxseMsxse" + period, NumberUtils.format(NumberUtils.add(xwqymsxse, qtms[i])));
                bean.put(c + "CkmsxseCkmsxse" + period, "0.00");
                bean.put(c + "CkmsxseSkqjkjdptfpxse" + period, "0.00");
                bean.put(c + "Hdxse" + period, "0.00");
                bean.put(c + "SkjsBqynse" + period, bqynse);
                bean.put(c + "SkjsHdynse" + period, "0.00");
                bean.put(c + "SkjsBqjnsejze" + period, "0.00");
                bean.put(c + "SkjsXwqymse" + period, xwqymse);
                bean.put(c + "SkjsWdqzdmse" + period, "0.00");
                bean.put(c + "SkjsBqmse" + period, xwqymse);
                bean.put(c + "SkjsYnsehj" + period, bqynse);
                bean.put(c + "SkjsBqyjse" + period, bqyjse[i]);
                // Payable less prepaid: services payable 1100.00 with 300 prepaid gives 800.00;
                // goods always equal their payable since their prepaid is 0.00.
                bean.put(c + "SkjsBqybtse" + period, NumberUtils.format(NumberUtils.subtract(bqynse, bqyjse[i])));
            }
        }
        globalXgmns = bean;
        // Totals are read back from the bean and summed, e.g. 1500.00 + 1100.00 = 2600.00; when
        // exempt, the first line shows the tax that was waived.
        ynseText.setText((xwqy ? "本期销售额未超过起征点，小微企业免税额：" + NumberUtils.format(NumberUtils.add(tax[0], tax[1])) + "\n" : "")
                + "应纳税额合计：" + NumberUtils.format(NumberUtils.add(bean.getHwlwSkjsYnsehjBq(), bean.getFwSkjsYnsehjBq()))
                + "\n本期应补（退）税额：" + NumberUtils.format(NumberUtils.add(bean.getHwlwSkjsBqybtseBq(), bean.getFwSkjsBqybtseBq())));
    }

    /** 附列资料：服务的全部含税收入、扣除额（本程序不填扣除项目，为 0）与计税销售额 */
    private XgmnssbbFlzlBean flzl() {
        // Header values come from globalXgmns, so this requires a prior compute.
        XgmnssbbFlzlBean flzl = new XgmnssbbFlzlBean();
        flzl.put("nsrmc", globalXgmns.getNsrmc());
        flzl.put("skssqq", globalXgmns.getSkssqq());
        flzl.put("skssqz", globalXgmns.getSkssqz());
        flzl.put("tbrq", globalXgmns.getTbrq());
        // Each row holds a key fragment, the tax-exclusive input and 1 + rate for grossing up.
        String[][] rates = {{"P3", amount(fw3Edit), "1.03"}, {"P5", amount(fw5Edit), "1.05"}};
        for (String[] rate : rates) {
            // Tax-inclusive = exclusive × (1 + rate), e.g. fw3 20000 × 1.03 = 20600.00; this does
            // not depend on the exemption test.
            String hsxse = NumberUtils.format(NumberUtils.multiply(rate[1], rate[2]));
            for (String kce : new String[]{"KceQcye", "KceBqfse", "KceBqkce", "KceQmye", "JsxseBqkce"}) {
                flzl.put("ysxw" + rate[0] + kce, "0.00");
            }
            flzl.put("ysxw" + rate[0] + "JsxseQbhssr", hsxse);
            flzl.put("ysxw" + rate[0] + "JsxseHsxse", hsxse);
            // With all deductions zero, full income equals taxable inclusive income, and the
            // exclusive figure is the raw input.
            flzl.put("ysxw" + rate[0] + "JsxseBhsxse", rate[1]);
        }
        return flzl;
    }

    private void preview() {
        // When exempt the services payable is 0.00, so any prepaid amount above zero is rejected.
        if (NumberUtils.toDouble(globalXgmns.getFwSkjsBqyjseBq()) > NumberUtils.toDouble(globalXgmns.getFwSkjsYnsehjBq())) {
            toast("本期预缴税额不能大于服务、不动产和无形资产的应纳税额合计");
            return;
        }
        xgmnssbbFlzlBean = flzl();
        jsxmBeanlist.clear();
        msxmBeanlist.clear();
        Map<String, Object> form = new HashMap<String, Object>();
        // Only these Bq keys go into the form XML; Lj values and the zeroed lines stay in
        // globalXgmns.
        for (String key : new String[]{"nsrsbh", "nsrmc", "skssqq", "skssqz", "tbrq", "p3HwlwYzzzsbhsxseBq", "p3FwYzzzsbhsxseBq",
                "p5FwYzzzsbhsxseBq", "hwlwMsxseXwqymsxseBq", "fwMsxseXwqymsxseBq", "hwlwMsxseQtmsxseBq", "hwlwSkjsBqynseBq",
                "fwSkjsBqynseBq", "hwlwSkjsXwqymseBq", "fwSkjsXwqymseBq", "fwSkjsBqyjseBq", "hwlwSkjsBqybtseBq", "fwSkjsBqybtseBq"}) {
            form.put(key, globalXgmns.get(key));
        }
        zzsssbxmlStr = XmlUtils.mapToXml(Collections.singletonMap("form", form));
        // The same qtxx instance is published both as a static field and as a bundle extra.
        XgmnssbbSkjsActivity.zssQtxx = qtxx;
        Bundle bundle = new Bundle();
        bundle.putSerializable("zssQtxx", qtxx);
        nextActivity(XgmnssbbListShowActivity.class, false, bundle);
    }
}
