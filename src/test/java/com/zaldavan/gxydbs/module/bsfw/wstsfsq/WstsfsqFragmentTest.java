/*
 * Fills the refund-of-tax-collected-in-error form in two sections, then previews and saves it. The
 * basic section takes an account and a reason by list index and is saved; the detail section takes
 * a refund amount, and the form sums it into a static total. Both section states must read 已完成
 * before the final button leads to FormFlow.previewAndSave, whose returned map carries the
 * application's codes.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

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

import java.util.Map;

/** 误收退税（费）申请: reason, the paid taxes collected in error (data/yjsf.tsv), preview, save. */
@RunWith(RobolectricTestRunner.class)
public class WstsfsqFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
        // Runs after login for every test here, so the form opens with the taxpayer state that
        // FormFlow.taxpayerWithoutArrears sets.
        FormFlow.taxpayerWithoutArrears();
    }

    @Test
    public void appliesForTheRefundOfTaxCollectedInError() throws Exception {
        Activity activity = FormFlow.open(WstsfsqFragment.class, "误收退税（费）申请", "9103");
        FormFlow.settle();
        FormFlow.click(activity, R.id.ll_tsfjbxx);
        // choose picks by position: account 0, then reason 1, which the next assertion expects to
        // read 误收退税.
        FormFlow.choose(activity, R.id.tv_tsfjbxx_zh, 0);
        FormFlow.choose(activity, R.id.tv_tsfjbxx_tsfyy, 1);
        assertEquals("误收退税", FormFlow.text(activity, R.id.tv_tsfjbxx_tsfyy));
        // the application has no place for a reason, so the screen offers none
        assertEquals(View.GONE, activity.findViewById(R.id.et_tsfjbxx_sqly).getVisibility());
        FormFlow.click(activity, R.id.btn_tsfjbxx_save);
        assertEquals("已完成", FormFlow.text(activity, R.id.tv_wstsfjbxx_state));

        FormFlow.click(activity, R.id.ll_wstsfmx);
        FormFlow.settle();
        // Typed as "100" and read back below from the static bctsfehj as "100.00", the total
        // formatted to two decimals.
        FormFlow.set(activity, R.id.et_yjsf_je, "100");
        FormFlow.click(activity, R.id.btn_yjsf_save);
        assertEquals("已完成", FormFlow.text(activity, R.id.tv_wstsfmx_state));
        assertEquals("100.00", WstsfsqFragment.bctsfehj);

        FormFlow.click(activity, R.id.btn_wstsf);
        Map<String, Object> ysq = FormFlow.previewAndSave(activity);
        // The saved application carries its code under slswsx_dm.
        assertEquals("SLSXA071008006", ysq.get("slswsx_dm"));
    }
}
