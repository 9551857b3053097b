/*
 * Tests the application to refund tax that was relieved after payment. In the first test, the
 * taxpayer set up through FormFlow fills both sections, previews and saves under the expected
 * matter code. In the second, a taxpayer without a relief filing is refused on opening.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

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
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** 入库减免退税申请: a taxpayer with a relief filing (data/jmba.tsv) refunds paid tax; one without is refused. */
@RunWith(RobolectricTestRunner.class)
public class RkjmtssqFragment_mainTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    @Test
    public void appliesForTheRefundOfRelievedTax() throws Exception {
        // Runs before the screen opens so its setup is in effect when the screen loads.
        FormFlow.taxpayerWithoutArrears();
        Activity activity = FormFlow.open(RkjmtssqFragment_main.class, "入库减免退税申请", "2088");
        // Each settle lets the loading or page change started by the previous step finish before
        // the next one acts.
        FormFlow.settle();
        FormFlow.click(activity, R.id.ll_tsjbxx);
        FormFlow.settle();
        FormFlow.choose(activity, R.id.tv_tsfjbxx_zh, 0);
        FormFlow.choose(activity, R.id.tv_tsfjbxx_tsfyy, 0);
        FormFlow.set(activity, R.id.et_tsfjbxx_wszg, "杭税减〔2026〕8号");
        FormFlow.click(activity, R.id.btn_tsfjbxx_save);
        // A section's status reads 已完成 once its own save succeeds.
        assertEquals("已完成", FormFlow.text(activity, R.id.tv_tsjbxx));

        FormFlow.click(activity, R.id.ll_tsmx);
        FormFlow.settle();
        FormFlow.set(activity, R.id.et_yjsf_je, "1200");
        FormFlow.click(activity, R.id.btn_yjsf_save);
        assertEquals("已完成", FormFlow.text(activity, R.id.tv_tsmx));

        FormFlow.click(activity, R.id.btn_submit);
        String pdf = FormFlow.awaitPdf(activity);
        // The PDF carries the taxpayer's number and the typed 1200 as the requested refund.
        assertTrue(pdf, pdf.contains("form.nsrsbh: 91330100MA00000002") && pdf.contains("form.sqtsje: 1200"));
        Map<String, Object> ysq = FormFlow.previewAndSave(activity);
        assertEquals("SLSXA071008004", ysq.get("slswsx_dm"));
    }

    @Test
    public void aTaxpayerWithoutAReliefFilingIsRefused() throws Exception {
        FormFlow.open(RkjmtssqFragment_main.class, "入库减免退税申请", "2088");
        // The refusal arrives as an alert on opening, and its text, trailing "|" included, is
        // compared exactly.
        assertEquals("该纳税人没有税收减免备案信息，不允许做入库减免退税申请!|", FormFlow.awaitAlert());
    }
}
