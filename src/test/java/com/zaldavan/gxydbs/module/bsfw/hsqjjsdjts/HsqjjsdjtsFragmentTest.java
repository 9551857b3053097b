/*
 * Walks the overpaid-tax refund application through HsqjjsdjtsFragment, opened by FormFlow.open
 * with its title and id. The first test clears arrears and fills the refund party section with an
 * account and a reason. It then fills the detail section, where the amount must be above zero and
 * no more than the refundable amount, and finally previews and saves. The second test skips
 * taxpayerWithoutArrears and expects an alert that blocks the refund.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 汇算清缴结算多缴退税: account and reason, the paid taxes to refund (data/yjsf.tsv), preview, save. */
@RunWith(RobolectricTestRunner.class)
public class HsqjjsdjtsFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    @Test
    public void appliesForTheRefundOfAnOverpaidAmount() throws Exception {
        // Without this call the taxpayer has arrears, and opening the form ends in the blocking
        // alert the second test checks.
        FormFlow.taxpayerWithoutArrears();
        Activity activity = FormFlow.open(HsqjjsdjtsFragment.class, "汇算清缴结算多缴退税", "9102");
        FormFlow.settle();
        FormFlow.click(activity, R.id.ll_tsfjbxx);
        FormFlow.choose(activity, R.id.tv_tsfjbxx_zh, 0);
        assertEquals("中国工商银行杭州示例支行 1202000000000000003", FormFlow.text(activity, R.id.tv_tsfjbxx_zh));
        FormFlow.choose(activity, R.id.tv_tsfjbxx_tsfyy, 0);
        // Choosing reason 0 makes the free-text reason field visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_tsfjbxx_sqly).getVisibility());
        FormFlow.set(activity, R.id.et_tsfjbxx_sqly, "2025年度汇算清缴多缴");
        FormFlow.click(activity, R.id.btn_tsfjbxx_save);
        assertEquals("已完成", FormFlow.text(activity, R.id.tv_tsfjbxx));

        FormFlow.click(activity, R.id.ll_tsfmx);
        FormFlow.settle();
        FormFlow.set(activity, R.id.et_yjsf_je, "3000.01");
        FormFlow.click(activity, R.id.btn_yjsf_save);
        // 3000.01 is refused for row 1 as over the refundable amount, while 2500 is accepted.
        assertEquals("第1笔退（抵）金额须大于0且不超过可退金额", ShadowToast.getTextOfLatestToast());
        FormFlow.set(activity, R.id.et_yjsf_je, "2500");
        FormFlow.click(activity, R.id.btn_yjsf_save);
        assertEquals("已完成", FormFlow.text(activity, R.id.tv_tsfmx));
        // The total hj is kept in the fragment's static refundInfo map with two decimals.
        assertEquals("2500.00", HsqjjsdjtsFragment.refundInfo.get("hj"));

        FormFlow.click(activity, R.id.bt_submit);
        Map<String, Object> ysq = FormFlow.previewAndSave(activity);
        assertEquals("汇算清缴结算多缴退税申请", ysq.get("sxbt"));
        // The saved request carries the application title as sxbt and the acceptance code as
        // slswsx_dm.
        assertEquals("SLSXA071008003", ysq.get("slswsx_dm"));
    }

    @Test
    public void arrearsBlockTheRefund() throws Exception {
        Activity activity = FormFlow.open(HsqjjsdjtsFragment.class, "汇算清缴结算多缴退税", "9102");
        // The alert text, as awaitAlert returns it, ends in a '|'.
        assertEquals("纳税人存在欠税，不能进行退税!|", FormFlow.awaitAlert());
    }
}
