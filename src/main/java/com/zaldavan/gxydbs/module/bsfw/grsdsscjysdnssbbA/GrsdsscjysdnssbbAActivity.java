/*
 * Computes a business-income prepayment on the device. The period comes from the current date, the
 * investor comes from the logged-in user, and the invested unit must first be found by
 * queryUnit(). compute() reruns on every edit of the four amount fields. The results sit in maps
 * that the PDF fragment reads through the getters, so they must be current before preview() adds
 * that fragment. While the PDF fragment is on the back stack the form is hidden, and popping it
 * shows the form again.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人所得税经营所得纳税申报（A表）：自然人投资者按被投资单位（个体工商户等，查账征收）本年累计的收入总额、成本费用
 * 预缴上月的经营所得个人所得税。应纳税所得额 = （利润总额 − 弥补以前年度亏损）× 分配比例 − 投资者减除费用
 * （每月 5000 元，累计到所属期止）；按经营所得五级超额累进税率表计算应纳税额，减已预缴税额为应补（退）税额。
 * 预览与提交由 ZrrGrsdsscjysdnssbPdfFragment 读取本页的各项数据完成。
 */
public class GrsdsscjysdnssbbAActivity extends BaseActivity {
    /** 经营所得税率表：应纳税所得额上限、税率、速算扣除数 */
    private static final double[][] RATES = {{30000, 0.05, 0}, {90000, 0.10, 1500}, {300000, 0.20, 10500},
            {500000, 0.30, 40500}, {Double.MAX_VALUE, 0.35, 65500}};
    /**
     * Rebuilt in full by every compute() call, with all amounts stored as formatted strings.
     */
    private final Map<String, Object> jsjgMap = new HashMap<String, Object>();
    private final Map<String, Object> tzzxxMap = new HashMap<String, Object>();
    private final Map<String, Object> btzdwxxMap = new HashMap<String, Object>();
    private final List<Map<String, Object>> jmsxList = new ArrayList<Map<String, Object>>();
    private String skssqq, skssqz, netTime;
    private View form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_grsdsscjysdnssbba);
        changeTitle("个人所得税经营所得申报（A表）");
        form = findViewById(R.id.sv_grsds_form);
        netTime = DateUtils.getCurrentDate();
        // The period is derived through DateUtils from the current date shifted back by one.
        // compute() later reads the month from characters 5 to 7 of skssqz, so the end date must
        // keep that layout.
        String[] period = DateUtils.getPeriodRange(DateUtils.addToDate(netTime, 2, -1), 0);
        skssqq = period[0];
        skssqz = period[1];
        ((TextView) findViewById(R.id.tv_grsds_ssq)).setText("税款所属期：" + skssqq + " 至 " + skssqz);
        User user = GlobalVar.getInstance().getUser_2();
        tzzxxMap.put("xm", user.getYhxm());
        tzzxxMap.put("sfzjlxdm", user.getZjzlDm());
        // The document type name and the country are fixed values here, not read from the user
        // record.
        tzzxxMap.put("sfzjlxmc", "居民身份证");
        tzzxxMap.put("sfzjhm", user.getSfzjhm());
        tzzxxMap.put("gjhdqdm", "156");
        tzzxxMap.put("gjhdqmc", "中华人民共和国");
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
        for (int id : new int[]{R.id.et_grsds_srze, R.id.et_grsds_cbfy, R.id.et_grsds_mbks, R.id.et_grsds_yyjse}) {
            ((EditText) findViewById(id)).addTextChangedListener(watcher);
        }
        findViewById(R.id.btn_grsds_cx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryUnit(((EditText) findViewById(R.id.et_grsds_btzdw)).getText().toString().trim());
            }
        });
        findViewById(R.id.btn_grsds_yl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview();
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The form is visible only when the back stack is empty, so it hides under the PDF
                // page and returns when that page is popped.
                form.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Called once before any edit so that the result maps already hold figures when the inputs
        // are still empty.
        compute();
    }

    /** 按纳税人识别号查询被投资单位（正常户） */
    private void queryUnit(String nsrsbh) {
        // Cleared before the request so that a failed or empty lookup leaves the map empty, and
        // preview() then refuses to proceed.
        btzdwxxMap.clear();
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        params.put("s", "<nsrsbh>" + nsrsbh + "</nsrsbh>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                for (Map<String, Object> row : JSONUtils.getList(((Map) data).get("nsrxxGrid"), "nsrxxGridlb")) {
                    // Only the first row whose nsrztDm is 03 is kept, because the isEmpty check
                    // skips later matches. The unit's djxh is stored under both djxh and
                    // btzdwdjxh, while type, collection method and income item are fixed values.
                    if (btzdwxxMap.isEmpty() && "03".equals(row.get("nsrztDm"))) {
                        btzdwxxMap.put("djxh", row.get("djxh"));
                        btzdwxxMap.put("btzdwdjxh", row.get("djxh"));
                        btzdwxxMap.put("nsrsbh", row.get("nsrsbh"));
                        btzdwxxMap.put("nsrmc", row.get("nsrmc"));
                        btzdwxxMap.put("zgswjdm", row.get("zgswjDm"));
                        btzdwxxMap.put("zgswskfjdm", row.get("zgswskfjDm"));
                        btzdwxxMap.put("lxdm", "1");
                        btzdwxxMap.put("lxmc", "个体工商户");
                        btzdwxxMap.put("zsfsdldm", "1");
                        btzdwxxMap.put("zsfsdm", "01");
                        btzdwxxMap.put("zsfsmc", "查账征收");
                        btzdwxxMap.put("sdxmdm", "0200");
                        btzdwxxMap.put("sdxmmc", "个体工商户生产经营所得");
                    }
                }
                ((TextView) findViewById(R.id.tv_grsds_btzdw)).setText(btzdwxxMap.isEmpty() ? "未找到正常状态的被投资单位"
                        : "被投资单位：" + btzdwxxMap.get("nsrmc"));
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.alertErrorMessage(GrsdsscjysdnssbbAActivity.this, error.getErrorMessage());
            }
        });
    }

    private String amount(int id) {
        return NumberUtils.format(((EditText) findViewById(id)).getText().toString().trim());
    }

    private void compute() {
        String lrze = NumberUtils.format(NumberUtils.subtract(amount(R.id.et_grsds_srze), amount(R.id.et_grsds_cbfy)));
        // The investor deduction is 5000 per month up to the month of skssqz; a period ending in
        // month 03 gives 15000.
        String tzzjcfy = NumberUtils.format(5000 * Integer.parseInt(skssqz.substring(5, 7)));
        // Taxable income is profit minus prior-year losses minus the deduction, clamped to zero,
        // so a loss never produces a negative base.
        double ynssde = Math.max(0, NumberUtils.subtract(NumberUtils.subtract(lrze, amount(R.id.et_grsds_mbks)), tzzjcfy));
        double[] rate = RATES[0];
        // Walks down from the top bracket while the income still fits under a bracket's upper
        // limit, so it ends at the lowest bracket that covers the income. For example, 100000
        // passes the limits Double.MAX_VALUE, 500000 and 300000 and stops at 90000. That gives
        // 0.20 and 10500, so ynse = 100000 × 0.20 − 10500 = 9500.00. An income of exactly 30000
        // stays in the 0.05 bracket.
        for (int i = RATES.length - 1; i >= 0 && ynssde <= RATES[i][0]; i--) {
            rate = RATES[i];
        }
        String ynse = NumberUtils.format(NumberUtils.subtract(NumberUtils.multiply(ynssde, rate[1]), rate[2]));
        jsjgMap.put("srze", amount(R.id.et_grsds_srze));
        jsjgMap.put("cbfy", amount(R.id.et_grsds_cbfy));
        jsjgMap.put("lrze", lrze);
        jsjgMap.put("mbyqndks", amount(R.id.et_grsds_mbks));
        // The distribution ratio is stored as 1 and is not applied in the calculation above.
        jsjgMap.put("hhqyhhrfpbl", "1");
        jsjgMap.put("tzzjcfy", tzzjcfy);
        jsjgMap.put("yssdl", "");
        jsjgMap.put("ynssde", NumberUtils.format(ynssde));
        jsjgMap.put("sl", String.valueOf(rate[1]));
        jsjgMap.put("sskcs", NumberUtils.format(rate[2]));
        jsjgMap.put("ynse", ynse);
        jsjgMap.put("jmse", "0.00");
        jsjgMap.put("yyjse", amount(R.id.et_grsds_yyjse));
        // An overpayment is clamped to zero: with ynse 9500.00 and yyjse 10000, the stored balance
        // is 0.00, not a refund.
        jsjgMap.put("ybtse", NumberUtils.format(Math.max(0, NumberUtils.subtract(ynse, amount(R.id.et_grsds_yyjse)))));
        ((TextView) findViewById(R.id.tv_grsds_jg)).setText("应纳税所得额：" + jsjgMap.get("ynssde") + "\n税率：" + rate[1]
                + "，速算扣除数：" + jsjgMap.get("sskcs") + "\n应纳税额：" + ynse + "\n应补（退）税额：" + jsjgMap.get("ybtse"));
    }

    private void preview() {
        if (btzdwxxMap.isEmpty()) {
            toast("请先查询被投资单位");
        } else if (NumberUtils.toDouble(amount(R.id.et_grsds_mbks)) > Math.max(0, NumberUtils.toDouble(jsjgMap.get("lrze")))) {
            // Losses are compared against profit floored at zero, so when profit is negative any
            // positive loss entry is rejected here.
            toast("弥补以前年度亏损不能大于利润总额");
        } else {
            // Adds the PDF page over its container on the back stack. commitAllowingStateLoss lets
            // the commit go through even after state was saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_grsds_pdf, new ZrrGrsdsscjysdnssbPdfFragment())
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    public Map<String, Object> getJsjgMap() {
        return jsjgMap;
    }

    public Map<String, Object> getTzzxxMap() {
        return tzzxxMap;
    }

    public Map<String, Object> getBtzdwxxMap() {
        return btzdwxxMap;
    }

    public List<Map<String, Object>> getJmsxList() {
        return jmsxList;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public String getNetTime() {
        return netTime;
    }
}
