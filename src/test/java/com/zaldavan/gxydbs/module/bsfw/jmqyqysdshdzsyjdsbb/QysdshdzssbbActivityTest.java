/*
 * Runs the two-step monthly return for enterprise income tax on an assessed rate in
 * QysdshdzssbbActivity, for the djxh set on the logged-in taxpayer. Step one checks exempt income
 * against total income and shows taxable income and tax; step two shows the relief and the amount
 * to pay. Ticking the foreign-shareholding checkbox blocks preview until its report is filled, so
 * it is ticked and then unticked. After the PDF renders, submission passes through two platform
 * AlertDialogs answered by confirm and ends by starting the payment screen.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 居民企业所得税（核定征收）月（季）度申报 of taxpayer 91330100MA00000002 (monthly; 10% of income, small enterprise, in hdzs.tsv). */
@RunWith(RobolectricTestRunner.class)
public class QysdshdzssbbActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the latest platform AlertDialog, then idles the main looper
     * so the work of the click runs before the next step.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void declaresTheMonthOnTheAssessedRateInTwoStepsAndOffersPayment() throws Exception {
        StandInServer.keepTaxpayerLogin();
        GlobalVar.getInstance().getNsrdjxx().setDjxh("10113300000000000002");
        final Activity form = Robolectric.buildActivity(QysdshdzssbbActivity.class,
                StartPoints.menu("居民企业所得税（核定征收）月（季）度申报")).setup().get();
        // The next button is enabled once the assessment data has loaded, and only then are
        // figures typed.
        StandInServer.await(() -> form.findViewById(R.id.btn_hdzs_next).isEnabled());
        ((EditText) form.findViewById(R.id.et_hdzs_c1)).setText("200000");
        ((EditText) form.findViewById(R.id.et_hdzs_c4)).setText("220000");
        form.findViewById(R.id.btn_hdzs_next).performClick();
        // Exempt income of 220000 above a total of 200000 is refused.
        assertEquals("不征税收入和免税收入不能大于收入总额", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_hdzs_c4)).setText("20000");
        // (200000 − 20000) × 10% gives 18000.00 taxable, and the tax shown, 4500.00, is a quarter
        // of that.
        assertEquals("应纳税所得额：18000.00\n应纳所得税额：4500.00", text(form, R.id.tv_hdzs_ynssde));
        form.findViewById(R.id.btn_hdzs_next).performClick();
        // Idling lets step two fill in; there, 4500 less the 2700 relief leaves 1800.00 to pay,
        // with nothing prepaid.
        shadowOf(Looper.getMainLooper()).idle();

        // The small enterprise (sfxwqybz 1) is relieved of 15% of 18000.
        assertEquals("减免所得税额：2700.00\n已预缴所得税额：0.00\n应补（退）所得税额：1800.00", text(form, R.id.tv_hdzs_ybtse));
        form.findViewById(R.id.cb_hdzs_cgwg).performClick();
        form.findViewById(R.id.btn_hdzs_yl).performClick();
        // While the box is ticked, preview needs the foreign-shareholding report; clicking the box
        // again clears that requirement.
        assertEquals("请填写居民企业参股外国企业信息报告表", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.cb_hdzs_cgwg).performClick();
        form.findViewById(R.id.btn_hdzs_yl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ViewGroup pdf = (ViewGroup) form.findViewById(R.id.ll_pdf);
        // The preview PDFView is added as the first child of ll_pdf, and a positive page count
        // means it has loaded.
        StandInServer.await(() -> pdf.getChildCount() > 0 && ((PDFView) pdf.getChildAt(0)).getPageCount() > 0);

        form.findViewById(R.id.btn_submit).performClick();
        // The first confirmation sends the return.
        confirm();
        StandInServer.await(() -> "申报成功，是否跳转到缴款页面？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Confirming the success prompt starts SkjnJsfNewActivity, the payment screen.
        confirm();
        assertEquals(SkjnJsfNewActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
