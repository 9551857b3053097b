/*
 * Drives FjmqyhzsbqysdszmsqActivity under Robolectric, with the StandInServer rule answering its
 * requests. It first waits for the loading dialog to close and checks the member list shown in
 * tv_fjmhz_hzqd. It then fills the filing fields, entering a two-digit year first so the year
 * check is hit before the valid values go in. After that the FormFlow helpers run in order:
 * awaitPdf reads the rendered preview, save returns the saved request map, and reopen loads that
 * request again by its sxid, and both texts are searched for field values.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq;

import static com.zaldavan.gxydbs.module.bsfw.FormFlow.awaitPdf;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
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

/** 非居民企业汇总申报企业所得税证明: the aggregated members (fjmhzqy.tsv), the filing, preview, save, reopen. */
@RunWith(RobolectricTestRunner.class)
public class FjmqyhzsbqysdszmsqActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    @Test
    public void savesTheRequestWithItsMembersAndReopensIt() throws Exception {
        Activity activity = Robolectric.buildActivity(FjmqyhzsbqysdszmsqActivity.class).setup().get();
        // Waits until the loading dialog is no longer shown, so the member list has arrived before
        // it is read.
        StandInServer.await(() -> !AnimDialogHelper.alertDialog.isShowing());
        // Each member takes one line, as its name followed by its nsrsbh in full-width
        // parentheses, in the order the list was loaded.
        assertEquals("示例商贸有限公司宁波营业部（91330100MA00000011）\n示例商贸有限公司温州营业部（91330100MA00000012）",
                ((TextView) activity.findViewById(R.id.tv_fjmhz_hzqd)).getText().toString());
        set(activity, R.id.et_fjmhz_sbnd, "25");
        // With "25" in the year field, next is refused and the toast asks for the filing year, so
        // a two-digit value is not taken as a year.
        activity.findViewById(R.id.btn_fjmhz_next).performClick();
        assertEquals("请填写申报年度", ShadowToast.getTextOfLatestToast());
        set(activity, R.id.et_fjmhz_sbnd, "2025");
        set(activity, R.id.tv_fjmhz_sbrq, "2026-05-31");
        set(activity, R.id.tv_fjmhz_zzwsrq, "2026-06-30");
        set(activity, R.id.et_fjmhz_lrksze, "1234567.8");
        set(activity, R.id.et_fjmhz_sqrxm, "王五");
        activity.findViewById(R.id.btn_fjmhz_next).performClick();

        String pdf = awaitPdf(activity);
        // The amount typed as 1234567.8 comes back with two decimals, and grid row index 1 holds
        // the second member's nsrsbh, so both members reach the form in list order.
        assertTrue(pdf, pdf.contains("form.lrksze: 1234567.80") && pdf.contains("grid.gridlb[1].nsrsbh2: 91330100MA00000012"));
        // save returns the stored request as a map; its sxid is the key reopen needs.
        Map<String, Object> ysq = FormFlow.save(activity);
        String saved = FormFlow.reopen(ysq.get("sxid"));
        // After reopening, the applicant's name is stored under form.sqr, and the first grid row
        // keeps the first member's name without its nsrsbh.
        assertTrue(saved, saved.contains("form.sqr: 王五") && saved.contains("grid.gridlb[0].nsrmc1: 示例商贸有限公司宁波营业部"));
    }
}
