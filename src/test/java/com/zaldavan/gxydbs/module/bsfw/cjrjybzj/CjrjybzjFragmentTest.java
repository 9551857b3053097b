/*
 * Declares 残疾人就业保障金 from my to-dos. openForm waits until the server has supplied the ratio and the
 * wage multiple, because the payable is recomputed as each field is typed. The first test corrects
 * a field, is refused for a missing phone, then submits and checks the result and the to-do
 * status. The second test traces the payable through the cap, the floor at zero, and the paid
 * amount, and ends with the server refusing that paid amount.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 残疾人就业保障金申报 of taxpayer 91330100MA00000001 (monthly in sfzrd.tsv; ratio and average wage in cjrjybzj.tsv). */
@RunWith(RobolectricTestRunner.class)
public class CjrjybzjFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /** A new user, who has granted the app no storage permission. */
    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /**
     * Opens the form through 办理 on its to-do row and checks the Intent's target. It then waits for
     * the ratio 0.0150, an enabled submit button, and a wageLimitMultiple of 3 on the first
     * fragment.
     */
    private static Activity openForm() throws Exception {
        Intent next = StartPoints.handle("残疾人就业保障金申报");
        assertEquals(CjrjybzjActivity.class.getName(), next.getComponent().getClassName());
        final Activity form = Robolectric.buildActivity(CjrjybzjActivity.class, next).setup().get();
        // the ratio, and the wage cap's multiple (system parameter, 2 until it is in)
        StandInServer.await(() -> text(form, R.id.tv_cjrsb_bl).equals("0.0150") && form.findViewById(R.id.btn_sbb_cjrbzj).isEnabled()
                && ((CjrjybzjFragment) ((android.support.v4.app.FragmentActivity) form).getSupportFragmentManager()
                        .getFragments().get(0)).wageLimitMultiple == 3);
        return form;
    }

    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void declaresLastMonthFromTheToDoListAfterAMissingPhone() throws Exception {
        final Activity form = openForm();
        type(form, R.id.et_cjrsb_zzgrs, "120");
        type(form, R.id.et_cjrsb_zzzggzze, "600000");
        type(form, R.id.et_cjrsb_jyrs, "1");
        // the wages corrected after the employed count
        type(form, R.id.et_cjrsb_zzzggzze, "720000");
        type(form, R.id.et_cjrsb_txdz, "杭州市上城区示例路1号");
        // 720000 / 120 staff × 12 gives 72000.00. With 120 × 0.015 = 1.8 required and 1 employed,
        // the shortfall is 0.8, and 0.8 × 72000 / 12 = 4800.00 for the month.
        assertEquals("72000.00", text(form, R.id.tv_cjrsb_pjgz));
        form.findViewById(R.id.btn_sbb_cjrbzj).performClick();
        // Submitting without a phone is refused with a toast.
        assertEquals("联系电话项未填写，请填写", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_cjrsb_lxdh, "13800000001");
        form.findViewById(R.id.btn_sbb_cjrbzj).performClick();
        assertTrue(FormFlow.awaitPdf(form).contains("form.ybtfe: 4800.00"));
        form.findViewById(R.id.all_pdf_btn_submit).performClick();
        // Submit becomes disabled once the declaration is accepted, and the dialog title is read
        // only after that.
        StandInServer.await(() -> !form.findViewById(R.id.all_pdf_btn_submit).isEnabled());
        assertEquals("申报成功，本期应补（退）费额4800.00元",
                ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString());

        // Reopening my to-dos shows the row's status as declared.
        assertEquals("已申报", StartPoints.status(StartPoints.row("残疾人就业保障金申报"), R.id.tv_wddb_zt));
    }

    @Test
    public void payableIsTheShortfallTimesTheCappedAverageWage() throws Exception {
        Activity form = openForm();
        type(form, R.id.et_cjrsb_zzgrs, "100");
        // a wage begun with its decimal point, and the staff count retyped meanwhile
        type(form, R.id.et_cjrsb_zzzggzze, ".");
        type(form, R.id.et_cjrsb_zzgrs, "100");
        assertEquals("0.00", text(form, R.id.tv_cjrsb_pjgz));
        type(form, R.id.et_cjrsb_zzzggzze, "60000000");
        type(form, R.id.et_cjrsb_jyrs, "1");
        // Average 7200000.00 a year; three times the social average wage 106000 is the cap.
        assertEquals("13250.00", text(form, R.id.tv_cjrsb_bqynfe));
        // Two employed exceed the 1.5 required, and the payable floors at 0.00 instead of going
        // negative.
        type(form, R.id.et_cjrsb_jyrs, "2");
        assertEquals("0.00", text(form, R.id.tv_cjrsb_bqynfe));

        // a paid amount that the service does not hold as prepaid for the period is refused
        type(form, R.id.et_cjrsb_jyrs, "1");
        type(form, R.id.et_cjrsb_bqyjfe, "100.00");
        // 13250.00 minus 100.00 paid.
        assertEquals("13150.00", text(form, R.id.tv_cjrsb_bqybtfe));
        // the paid amount cleared, the balance no longer subtracts it
        type(form, R.id.et_cjrsb_bqyjfe, "");
        assertEquals("13250.00", text(form, R.id.tv_cjrsb_bqybtfe));
        type(form, R.id.et_cjrsb_bqyjfe, "100.00");
        type(form, R.id.et_cjrsb_txdz, "杭州市上城区示例路1号");
        type(form, R.id.et_cjrsb_lxdh, "13800000001");
        form.findViewById(R.id.btn_sbb_cjrbzj).performClick();
        // all_pdf_btn_submit exists only once the preview is shown and no dialog is open.
        StandInServer.await(() -> form.findViewById(R.id.all_pdf_btn_submit) != null && !AnimDialogHelper.isShowing());
        form.findViewById(R.id.all_pdf_btn_submit).performClick();
        // The server's refusal arrives as the dialog title.
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && "本期已缴费额应为0.00".equals(
                ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString()));
    }
}
