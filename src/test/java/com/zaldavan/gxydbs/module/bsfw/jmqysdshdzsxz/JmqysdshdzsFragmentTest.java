/*
 * Declares enterprise income tax on an assessed rate from the service menu in JmqysdshdzsActivity,
 * for the taxpayer whose djxh and nsrsbh setup writes into GlobalVar. Once the 10% rate has
 * loaded, the staff count and income are typed and the computed rows checked. Creating the preview
 * is refused until the foreign-enterprise attachment, opened from iv_fbzs, is filled and saved.
 * Before submit, the server's handler for the declaration transaction is wrapped to capture the
 * request it receives, so the test can check both the success dialog and the staff count that
 * request carries.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;

import taxservice.TaxServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 居民企业所得税（核定征收）申报 of taxpayer 91330100MA00000002 (monthly; 10% of income, small enterprise, in hdzs.tsv). */
@RunWith(RobolectricTestRunner.class)
public class JmqysdshdzsFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Both the djxh and the nsrsbh are set before each test, so the menu opens on the taxpayer
     * whose rate and small-enterprise flag the expected figures assume.
     */
    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
        GlobalVar.getInstance().getNsrdjxx().setDjxh("10113300000000000002");
        GlobalVar.getInstance().getNsrdjxx().setNsrsbh("91330100MA00000002");
    }

    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void declaresOnTheAssessedRateFromTheServiceMenu() throws Exception {
        Intent next = StartPoints.menu("居民企业所得税（核定征收）申报");
        final Activity form = Robolectric.buildActivity(JmqysdshdzsActivity.class, next).setup().get();
        // Waits for the assessed rate to show and the loading dialog to close before typing, so
        // the computed rows use the loaded rate.
        StandInServer.await(() -> text(form, R.id.tv_yssdl).equals("10.00%") && !AnimDialogHelper.isShowing());
        type(form, R.id.et_qmcyrs, "12");
        type(form, R.id.et_srze, "100000");
        // Row 12 is 10% of the income, row 14 a quarter of it, row 15 the small-enterprise 15%.
        assertEquals("10000.00", text(form, R.id.tv_ynssde12));
        assertEquals("1500.00", text(form, R.id.et_jmqysdse));
        // The tax of 2500, a quarter of 10000, less the 1500 relief leaves 1000.00 to pay.
        assertEquals("1000.00", text(form, R.id.tv_bqybtse17));

        form.findViewById(R.id.btn_create).performClick();
        // The Chinese name of the foreign enterprise in the attachment is the first required field
        // reported.
        assertEquals("附表-外国企业名称(中文)不能为空", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.iv_fbzs).performClick();
        // Idling lets the attachment view open before its fields are typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(form, R.id.et_cgwg_wgqymc_china, "示例海外有限公司");
        type(form, R.id.et_cgwg_cld_china, "新加坡");
        type(form, R.id.et_cgwg_cld_english, "Singapore");
        type(form, R.id.et_cgwg_szgnssbh, "SG201912345K");
        type(form, R.id.et_cgwg_zyywlx, "贸易");
        type(form, R.id.et_cgwg_bbrcgbl, "0.2");
        form.findViewById(R.id.btn_cgwg_save).performClick();
        // Idling runs the save of the attachment, so the next create finds it filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        form.findViewById(R.id.btn_create).performClick();
        // The submit button exists only once the preview is shown; it is checked for null before
        // the wait ends.
        StandInServer.await(() -> form.findViewById(R.id.all_pdf_btn_submit) != null && !AnimDialogHelper.isShowing());
        final String[] sent = new String[1];
        final TaxServiceStandIn.Service[] declarations = new TaxServiceStandIn.Service[1];
        // The lambda reaches the Service that mountTranId returns through declarations[0], because
        // a local variable cannot be used in its own initializer. It records the request's s
        // parameter as text, then hands the request to that Service's answer. Concatenation turns
        // a missing s into "null", and that text then serves as the failure message below.
        declarations[0] = server.service.mountTranId("SWZJ.HXZG.SB.BCJMQYHDZSQYSDSSBNEW", p -> {
            sent[0] = "" + p.get("s");
            return declarations[0].answer(p);
        });
        form.findViewById(R.id.all_pdf_btn_submit).performClick();
        // The submit button turns disabled once the declaration answer has been handled.
        StandInServer.await(() -> !form.findViewById(R.id.all_pdf_btn_submit).isEnabled());
        assertEquals("申报成功，本期应补（退）税额1000.00元",
                ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString());
        // The monthly return carries the period-end staff count as typed.
        assertTrue(sent[0], sent[0].contains("<qmcyrs>12</qmcyrs>"));
    }
}
