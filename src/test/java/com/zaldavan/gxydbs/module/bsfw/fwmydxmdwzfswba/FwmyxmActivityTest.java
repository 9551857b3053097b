/*
 * Fills the service-trade payment filing in FwmyxmActivity: remitting bank, contact, account,
 * payee, country, related-party choice, contract and amount. FormFlow.choose picks list items by
 * position, and set types text. Pressing next without a currency is refused with a toast; once a
 * currency is chosen, the preview PDF is read with awaitPdf. The saved request is then reopened by
 * its sxid, and its text must show each chosen code as its name.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import static com.zaldavan.gxydbs.module.bsfw.FormFlow.awaitPdf;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.choose;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 服务贸易等项目对外支付税务备案: payer, payee, contract and payment; preview, save, reopen with code names. */
@RunWith(RobolectricTestRunner.class)
public class FwmyxmActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    @Test
    public void savesThePaymentFilingAndReopensItWithItsCodeNames() throws Exception {
        Activity activity = Robolectric.buildActivity(FwmyxmActivity.class).setup().get();
        // Picker choices are made by list position; position 1 of the bank list appears in the
        // preview under its bank name.
        choose(activity, R.id.tv_fwmyxm_hkyh, 1);
        set(activity, R.id.et_fwmyxm_lxr, "张三");
        set(activity, R.id.et_fwmyxm_hkzh, "6227000000000001");
        set(activity, R.id.et_fwmyxm_jwskfmc, "Example Consulting Ltd");
        choose(activity, R.id.tv_fwmyxm_gjhdq, 2);
        choose(activity, R.id.tv_fwmyxm_jnwjgsfgl, 1);
        set(activity, R.id.et_fwmyxm_hthxymc, "咨询服务合同");
        set(activity, R.id.et_fwmyxm_hthm, "HT-2026-001");
        set(activity, R.id.et_fwmyxm_bcfhje, "50000");
        activity.findViewById(R.id.btn_fwmyxm_next).performClick();
        // Amount and currency are checked together, so an amount without a currency does not get
        // past next.
        assertEquals("请填写本次付汇金额和币种", ShadowToast.getTextOfLatestToast());
        choose(activity, R.id.tv_fwmyxm_hb, 2);
        activity.findViewById(R.id.btn_fwmyxm_next).performClick();

        String pdf = awaitPdf(activity);
        // The preview shows the name behind each chosen code: the bank, the currency picked at
        // position 2, and 否 for the related-party choice at position 1.
        assertTrue(pdf, pdf.contains("jnzfrfhyh: 中国建设银行") && pdf.contains("bcfhbz: 美元") && pdf.contains("jwskfsfgl: 否"));
        Map<String, Object> ysq = FormFlow.save(activity);
        String saved = FormFlow.reopen(ysq.get("sxid"));
        // After reopening, the currency is still given by name under htxyhzfpzbzDm, the country at
        // position 2 under jwskfgjhdq, and the contract number keeps its text.
        assertTrue(saved, saved.contains("jnzfrfhyh: 中国建设银行") && saved.contains("htxyhzfpzbzDm: 美元")
                && saved.contains("jwskfgjhdq: 新加坡") && saved.contains("htxyhzfpzbh: HT-2026-001"));
    }
}
