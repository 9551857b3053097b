/*
 * Covers the small-scale VAT declaration and the screens it leads to. preview builds
 * XgmnssbbActivity from an intent, waits for its preview button to enable, types goods and
 * services sales, then builds XgmnssbbListShowActivity from the intent that click starts. submit
 * clicks submit on that preview and waits for either a started activity or an alert whose title
 * begins with the expected text. Tests then build the culture fee, surtax or fixed-amount
 * household screen from each started intent. Alerts are read through the static
 * AnimDialogHelper.alertDialog, which every screen shares.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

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
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;
import com.zaldavan.gxydbs.module.bsfw.dqdesbbNX.Dqdesbb_NX_Activity;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.whsyjsfsb.WhsyjsfSBActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 小规模纳税人增值税申报 of taxpayer 91330100MA00000001 (VAT, surtaxes and culture fee monthly in sfzrd.tsv). */
@RunWith(RobolectricTestRunner.class)
public class XgmnssbbActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /**
     * Reads the title of the alert held in the static AnimDialogHelper.alertDialog, so callers
     * must already have an alert shown.
     */
    private static String dialog() {
        return ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString();
    }

    /**
     * Clicks a button of that alert by id, such as its confirm or cancel button.
     */
    private static void click(int button) {
        AnimDialogHelper.alertDialog.findViewById(button).performClick();
    }

    /** Opens the form from intent, types goods and services sales, and returns the preview it starts. */
    private static Activity preview(Intent intent, String goods, String services) throws Exception {
        // The form loads its data from the server after setup, and its preview button enables only
        // then.
        final Activity form = Robolectric.buildActivity(XgmnssbbActivity.class, intent).setup().get();
        StandInServer.await(() -> form.findViewById(R.id.btn_xgm_yl).isEnabled());
        ((EditText) form.findViewById(R.id.et_xgm_hwlw)).setText(goods);
        ((EditText) form.findViewById(R.id.et_xgm_fw3)).setText(services);
        form.findViewById(R.id.btn_xgm_yl).performClick();
        // getNextStartedActivity consumes the intent, so a later call in a test returns only what
        // submit starts afterwards.
        Intent next = shadowOf(form).getNextStartedActivity();
        final Activity preview = Robolectric.buildActivity(XgmnssbbListShowActivity.class, next).setup().get();
        // Returns once the loading dialog has closed, so the caller's submit is not taken by a
        // dialog still in progress.
        StandInServer.await(() -> !AnimDialogHelper.isShowing());
        return preview;
    }

    private static Activity submit(Activity preview, String expected) throws Exception {
        // Clearing the static alert first means the wait can match only an alert this submit
        // raises, not one left over from the form.
        AnimDialogHelper.alertDialog = null;
        preview.findViewById(R.id.btn_submit).performClick();
        // The first test passes "-" and then reads the started activity, so there the wait ends on
        // the activity branch.
        StandInServer.await(() -> shadowOf(preview).peekNextStartedActivity() != null || dialog().startsWith(expected));
        return preview;
    }

    @Test
    public void declaresFromTheToDoListAndGoesOnToTheCultureFee() throws Exception {
        // handle opens the form from the to-do list: 120000 of goods sales and 30000 of services.
        Activity preview = preview(StartPoints.handle("增值税申报"), "120000", "30000");
        submit(preview, "-");
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(WhsyjsfSBActivity.class.getName(), next.getComponent().getClassName());

        final Activity fee = Robolectric.buildActivity(WhsyjsfSBActivity.class, next).setup().get();
        StandInServer.await(() -> fee.findViewById(R.id.btn_whsyjsf_sb).isEnabled());
        // The 30000 of services typed on the VAT form arrives here as the fee's taxable income,
        // "30000.00".
        assertEquals("30000.00", ((EditText) fee.findViewById(R.id.et_whsyjsf_yzsr)).getText().toString());
        ((EditText) fee.findViewById(R.id.et_whsyjsf_kce)).setText("40000");
        fee.findViewById(R.id.btn_whsyjsf_sb).performClick();
        assertEquals("扣除额不能大于应征收入", ShadowToast.getTextOfLatestToast());
        ((EditText) fee.findViewById(R.id.et_whsyjsf_kce)).setText("10000");
        fee.findViewById(R.id.btn_whsyjsf_sb).performClick();
        // The fee button disables once the declaration succeeds, which is what this wait detects.
        StandInServer.await(() -> !fee.findViewById(R.id.btn_whsyjsf_sb).isEnabled());
        assertEquals("申报成功，应补（退）税额600.00元。是否需要调用网上扣款？", dialog());
        // A completed declaration marks both to-do rows as 已申报.
        assertEquals("已申报", StartPoints.status(StartPoints.row("增值税申报"), R.id.tv_wddb_zt));
        assertEquals("已申报", StartPoints.status(StartPoints.row("文化事业建设费申报"), R.id.tv_wddb_zt));
    }

    @Test
    public void salesWithinTheThresholdAreExemptAndAPeriodIsFiledOnce() throws Exception {
        // menu opens the form from the menu instead of the to-do list; the later preview calls do
        // the same.
        final Activity form = Robolectric.buildActivity(XgmnssbbActivity.class, StartPoints.menu("增值税申报")).setup().get();
        StandInServer.await(() -> form.findViewById(R.id.btn_xgm_yl).isEnabled());
        ((EditText) form.findViewById(R.id.et_xgm_fw3)).setText("80000");
        ((EditText) form.findViewById(R.id.et_xgm_bqyjse)).setText("100");
        // 80000 of service sales is within the threshold, so the tax line shows the exemption of
        // 2400.00 instead of an amount due.
        assertTrue(((TextView) form.findViewById(R.id.tv_xgm_ynse)).getText().toString().startsWith("本期销售额未超过起征点，小微企业免税额：2400.00"));
        form.findViewById(R.id.btn_xgm_yl).performClick();
        // The prepayment of 100 exceeds the service tax due, so preview is refused and no preview
        // activity starts.
        assertEquals("本期预缴税额不能大于服务、不动产和无形资产的应纳税额合计", ShadowToast.getTextOfLatestToast());

        Activity preview = preview(StartPoints.menu("增值税申报"), "", "80000");
        // No culture fee is due on exempt sales of 0: the service-sales item is declared, nothing to pay.
        submit(preview, "-");
        assertEquals(WhsyjsfSBActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // A second filing for the same period is refused with an alert, which submit waits for by
        // its opening words.
        submit(preview(StartPoints.menu("增值税申报"), "", "80000"), "本期已申报");
        assertEquals("本期已申报，不能重复申报", dialog());
    }

    @Test
    public void region10007OffersTheSurtaxesHalvedForASmallScaleTaxpayer() throws Exception {
        // The app code is a global setting, so it is saved here and restored in finally, leaving
        // other tests on the default.
        String appCode = AppSettings.getAppCode();
        AppSettings.setAppCode("10007");
        try {
            // 150000 of goods sales and no services; the alert reports 4500.00 as tax due.
            Activity preview = submit(preview(StartPoints.menu("增值税申报"), "150000", ""), "申报成功");
            assertTrue(dialog().endsWith("应缴纳税款为：4500.00元。是否需要调用网上扣款？"));
            // Declining the online debit leads to a second alert asking whether to continue to the
            // surtax declaration.
            click(R.id.anim_alert_dialog_cancel);
            StandInServer.await(() -> dialog().equals("是否前往附加税申报页面继续申报？"));
            click(R.id.anim_alert_dialog_confirm);
            Intent next = shadowOf(preview).getNextStartedActivity();
            // Confirming that alert starts the surtax screen with this id extra.
            assertEquals("2158", next.getStringExtra("id"));

            final Activity surtaxes = Robolectric.buildActivity(FjsfsbActivity.class, next).setup().get();
            StandInServer.await(() -> surtaxes.findViewById(R.id.btn_fjsf_sb).isEnabled());
            // 4500 x 7% = 315.00 and x 3% = 135.00, each halved.
            assertEquals("应补（退）税额合计：225.00", ((TextView) surtaxes.findViewById(R.id.tv_fjsf_hj)).getText().toString());
            surtaxes.findViewById(R.id.btn_fjsf_sb).performClick();
            // The surtax button disables once the declaration succeeds, which this wait detects.
            StandInServer.await(() -> !surtaxes.findViewById(R.id.btn_fjsf_sb).isEnabled());
            assertEquals("申报成功，应补（退）税额225.00元。是否需要调用网上扣款？", dialog());
        } finally {
            AppSettings.setAppCode(appCode);
        }
    }

    @Test
    public void aFixedAmountHouseholdGoesOnToItsSelfDeclaration() throws Exception {
        // Switches to another registration number before the form opens; its alert beginning 是否请前往
        // leads to the self-declaration screen.
        GlobalVar.getInstance().getNsrdjxx().setDjxh("10113300000000000002");
        Activity preview = submit(preview(StartPoints.menu("增值税申报"), "200000", "120000"), "是否请前往");
        click(R.id.anim_alert_dialog_confirm);
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(Dqdesbb_NX_Activity.class.getName(), next.getComponent().getClassName());
        final Activity self = Robolectric.buildActivity(Dqdesbb_NX_Activity.class, next).setup().get();
        // The self-declaration screen uses the same button and total ids as the surtax screen.
        StandInServer.await(() -> self.findViewById(R.id.btn_fjsf_sb).isEnabled());
        // 9600.00 of VAT: 城建税 7% halved.
        assertEquals("应补（退）税额合计：336.00", ((TextView) self.findViewById(R.id.tv_fjsf_hj)).getText().toString());
    }
}
