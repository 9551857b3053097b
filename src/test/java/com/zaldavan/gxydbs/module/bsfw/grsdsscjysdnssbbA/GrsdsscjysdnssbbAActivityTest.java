/*
 * Declares business income on form A as a natural person. The logged-in user is given an ID number
 * and the natural-person flag before GrsdsscjysdnssbbAActivity opens from its menu Intent. The
 * investee must be looked up first; after that, income and costs are scaled by the months of the
 * period, so the expected tax can be worked out here on the same bands. submit previews, waits for
 * a rendered PDF with no dialog showing, submits and confirms. A second submit after backing out
 * of the success dialog must be refused.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 个人所得税经营所得申报（A表） of natural person 张三 for the unit 91330100MA00000002, the month before today. */
@RunWith(RobolectricTestRunner.class)
public class GrsdsscjysdnssbbAActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Reads the title of the shared AnimDialogHelper dialog, where the success message appears.
     */
    private static String dialog() {
        return ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString();
    }

    private static void submit(final Activity form) throws Exception {
        form.findViewById(R.id.btn_grsds_yl).performClick();
        // The preview view may not exist yet, so it is checked for null before its page count is
        // read; the loading dialog must also be gone before submit is pressed.
        StandInServer.await(() -> form.findViewById(R.id.all_pdf_ll) != null
                && ((PDFView) form.findViewById(R.id.all_pdf_ll)).getPageCount() > 0 && !AnimDialogHelper.isShowing());
        form.findViewById(R.id.all_pdf_btn_submit).performClick();
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
    }

    @Test
    public void declaresTheBusinessIncomeOnTheBandsAndRefusesASecondFiling() throws Exception {
        StandInServer.keepTaxpayerLogin();
        GlobalVar.getInstance().getUser_2().setSfzjhm("330102199001010011");
        GlobalVar.getInstance().setZrr(true);
        final Activity form = Robolectric.buildActivity(GrsdsscjysdnssbbAActivity.class,
                StartPoints.menu("个人所得税经营所得申报（A表）")).setup().get();
        form.findViewById(R.id.btn_grsds_yl).performClick();
        // A preview asked for before the investee is queried is refused.
        assertEquals("请先查询被投资单位", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_grsds_btzdw)).setText("91330100MA00000002");
        form.findViewById(R.id.btn_grsds_cx).performClick();
        StandInServer.await(() -> ((TextView) form.findViewById(R.id.tv_grsds_btzdw)).getText().length() > 0);
        // The month digits of the period end, characters 5 to 7, are taken as the number of months
        // covered; an end in March gives 3.
        int months = Integer.parseInt(((GrsdsscjysdnssbbAActivity) form).getSkssqz().substring(5, 7));
        // A profit of 60000 a month over the investor's 5000: 55000 a month of taxable income.
        ((EditText) form.findViewById(R.id.et_grsds_srze)).setText(String.valueOf(100000 * months));
        ((EditText) form.findViewById(R.id.et_grsds_cbfy)).setText(String.valueOf(40000 * months));
        // Income 100000 less cost 40000 less the investor's 5000 leaves 55000 a month; over 3
        // months that is 165000.
        double ynssde = 55000.0 * months;
        // Rate and quick deduction by band of the taxable income; 165000 falls in the 20% band, so
        // the tax is 165000 × 0.20 − 10500 = 22500.00.
        double[] band = ynssde <= 90000 ? new double[]{0.10, 1500} : ynssde <= 300000 ? new double[]{0.20, 10500}
                : ynssde <= 500000 ? new double[]{0.30, 40500} : new double[]{0.35, 65500};
        String ynse = String.format("%.2f", ynssde * band[0] - band[1]);
        // With nothing paid yet, the tax due equals the tax to pay, and both end the result text.
        assertTrue(((TextView) form.findViewById(R.id.tv_grsds_jg)).getText().toString().endsWith("应纳税额：" + ynse + "\n应补（退）税额：" + ynse));

        submit(form);
        StandInServer.await(() -> dialog().equals("申报成功，是否跳转到缴款页面？"));
        // Back dismisses the success prompt without going to payment, and idling the main looper
        // runs the queued work before the second submit.
        form.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        submit(form);
        // The second filing for the same period is refused with a toast.
        StandInServer.await(() -> "本期已申报，不能重复申报".equals(ShadowToast.getTextOfLatestToast()));
    }
}
