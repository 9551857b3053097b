/*
 * Runs the monthly A-class income-tax prepayment form end to end against StandInServer. It covers
 * a filing that is computed, previewed, submitted and sent on to payment, and two refusals. form()
 * opens the screen from the service menu and returns once it is ready. submit() follows the
 * started intent into the preview screen and waits there for the rendered PDF and the answer's
 * dialog. message() reads that dialog, and the registration number set on GlobalVar decides which
 * taxpayer's data the server answers for.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 企业所得税月（季）度预缴申报（A类） of taxpayer 10113300000000000004 (monthly, 查账征收: not in hdzs.tsv). */
@RunWith(RobolectricTestRunner.class)
public class QysdsczzssbbActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
        // Both tests start as taxpayer ...0004; the second test switches to ...0002 partway
        // through to reach a taxpayer the server refuses.
        GlobalVar.getInstance().getNsrdjxx().setDjxh("10113300000000000004");
    }

    private static Activity form() throws Exception {
        Intent intent = StartPoints.menu("企业所得税月（季）度预缴申报（A类）");
        final Activity form = Robolectric.buildActivity(QysdsczzssbbActivity.class, intent).setup().get();
        // An enabled preview button is the sign that the form has loaded. Typing or clicking
        // before then would race the screen's own loading.
        StandInServer.await(() -> form.findViewById(R.id.btn_qysds_yl).isEnabled());
        return form;
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Previews the form and submits from the preview, until the answer's dialog shows. */
    private static Activity submit(Activity form) throws Exception {
        form.findViewById(R.id.btn_qysds_yl).performClick();
        // Robolectric records started activities instead of launching them, so the preview has to
        // be built by hand from the recorded intent.
        Intent next = shadowOf(form).getNextStartedActivity();
        final Activity preview = Robolectric.buildActivity(QysdsczzsSbblist_Show_Activity.class, next).setup().get();
        // A page count above zero means the preview PDF has rendered. Only after that is submit
        // clicked.
        StandInServer.await(() -> ((com.github.barteksc.pdfviewer.PDFView) preview.findViewById(R.id.ll_pdf)).getPageCount() > 0);
        preview.findViewById(R.id.btn_submit).performClick();
        // While the latest dialog's text still begins with "正在" the submission is in flight. The
        // wait ends on the first text that does not.
        StandInServer.await(() -> !message().startsWith("正在"));
        return preview;
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Some answers carry their text only in the title, so a null message falls back to the
        // title.
        return shadowOf(dialog).getMessage() == null ? shadowOf(dialog).getTitle().toString() : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void declaresASmallLowProfitEnterpriseFromTheServiceMenuAndOffersPayment() throws Exception {
        Activity form = form();
        // Profit 1000000 less tax-free income 100000 and less the carried loss 100000 gives the
        // actual profit of 800000 asserted below.
        type(form, R.id.et_qysds_yysr, "5000000");
        type(form, R.id.et_qysds_yycb, "4000000");
        type(form, R.id.et_qysds_lrze, "1000000");
        type(form, R.id.et_qysds_mssr, "100000");
        type(form, R.id.et_qysds_mbks, "100000");
        // 800000 x 25% = 200000, less the 20% relief 160000.
        assertEquals("实际利润额：800000.00\n应纳所得税额：200000.00\n减免所得税额：160000.00（小型微利企业）\n本期应补（退）所得税额：40000.00",
                ((TextView) form.findViewById(R.id.tv_qysds_jg)).getText().toString());
        Activity preview = submit(form);
        assertEquals("申报成功，是否跳转到缴款页面？", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the positive-button click run, so the
        // payment screen's start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(preview).getNextStartedActivity();
        assertEquals(SkjnJsfNewActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void refusesLossesAboveTheProfitAndAnAssessedTaxpayer() throws Exception {
        Activity form = form();
        type(form, R.id.et_qysds_lrze, "50000");
        type(form, R.id.et_qysds_mbks, "60000");
        // No tax-free income is typed, so the 60000 loss exceeds the 50000 balance. The preview
        // click is refused with a toast and no preview starts.
        form.findViewById(R.id.btn_qysds_yl).performClick();
        assertEquals("弥补以前年度亏损不能大于利润总额减免税收入后的余额", ShadowToast.getTextOfLatestToast());

        GlobalVar.getInstance().getNsrdjxx().setDjxh("10113300000000000002");
        // Reopening the form reloads it for the newly set registration number.
        form = form();
        type(form, R.id.et_qysds_lrze, "50000");
        // This taxpayer's refusal comes back as the answer's dialog on submission, not as a toast
        // on the form.
        submit(form);
        assertEquals("核定征收企业应填报企业所得税月（季）度预缴纳税申报表（B类）", message());
    }
}
