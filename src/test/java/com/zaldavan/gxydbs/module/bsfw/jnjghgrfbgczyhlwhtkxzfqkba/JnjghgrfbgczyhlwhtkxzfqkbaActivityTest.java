/*
 * Fills the payment filing in JnjghgrfbgczyhlwhtkxzfqkbaActivity. Two payments are added through
 * addPayment and the second is removed by clicking its row, then the form is previewed and
 * submitted. Next, WdysqFragment is opened inside FragmentByActivity; of the two listed requests,
 * the one with this filing's lcswsxDm is clicked, and the form is built again from the Intent the
 * list starts. The reopened form must hold only the kept payment, as one text line, and the yes/no
 * choice made at the start.
 */
package com.zaldavan.gxydbs.module.bsfw.jnjghgrfbgczyhlwhtkxzfqkba;

import static com.zaldavan.gxydbs.module.bsfw.FormFlow.awaitPdf;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.choose;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 发包工程款项支付备案: payments added and removed, preview, save; 我的申请 reopens it in its form. */
@RunWith(RobolectricTestRunner.class)
public class JnjghgrfbgczyhlwhtkxzfqkbaActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /**
     * Fills one payment and adds it as a row under ll_jnfb_zfkx. The currency is always list
     * position 0, which needs the currency list loaded first.
     */
    private static void addPayment(Activity activity, String date, String amount, String payee) {
        set(activity, R.id.tv_jnfb_zfrq, date);
        set(activity, R.id.et_jnfb_zfje, amount);
        choose(activity, R.id.tv_jnfb_zfbz, 0);
        set(activity, R.id.et_jnfb_skrmc, payee);
        set(activity, R.id.et_jnfb_kxxzmc, "工程款");
        activity.findViewById(R.id.btn_jnfb_add).performClick();
    }

    @Test
    public void savesThePaymentsAndReopensThemFromWdysq() throws Exception {
        Activity activity = Robolectric.buildActivity(JnjghgrfbgczyhlwhtkxzfqkbaActivity.class, new Intent().putExtra("title", "备案"))
                .setup().get();
        set(activity, R.id.et_jnfb_cbsmc, "示例建筑有限公司");
        set(activity, R.id.et_jnfb_cbsnsrsbh, "91330100MA00000099");
        set(activity, R.id.et_jnfb_nsrjbr, "张三");
        choose(activity, R.id.tv_jnfb_sfjfkpzfyjqbbswjgba, 0);
        // Opens the currency picker again until its list has entries, because the list arrives
        // asynchronously and addPayment picks from it.
        StandInServer.await(() -> {
            activity.findViewById(R.id.tv_jnfb_zfbz).performClick();
            return ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > 0;
        });
        addPayment(activity, "2026-10-01", "80000", "示例建筑有限公司");
        addPayment(activity, "2026-11-01", "1", "误填");
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.ll_jnfb_zfkx);
        // Clicking a payment row removes it; index 1 is the second payment, with amount 1, so one
        // row remains.
        rows.getChildAt(1).performClick();
        assertEquals(1, rows.getChildCount());
        activity.findViewById(R.id.btn_jnfb_next).performClick();

        String pdf = awaitPdf(activity);
        // The kept payment shows its amount with the currency in parentheses, and the removed
        // payment's payee is absent from the preview.
        assertTrue(pdf, pdf.contains("gridlb.zfbz1: 80000(人民币)") && !pdf.contains("误填"));
        activity.findViewById(R.id.btn_submit).performClick();
        // The confirm button of the result dialog being shown marks that the submit has been
        // answered.
        StandInServer.await(() -> AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).isShown());

        Intent list = new Intent().putExtra("url", WdysqFragment.class.getName());
        Activity wdysq = Robolectric.buildActivity(FragmentByActivity.class, list).setup().get();
        android.widget.ListView rowsOfWdysq = (android.widget.ListView) wdysq.findViewById(R.id.lv_wdysq);
        // Two saved requests are listed, and the loop picks by lcswsxDm, so the choice does not
        // depend on list order.
        StandInServer.await(() -> rowsOfWdysq.getAdapter() != null && rowsOfWdysq.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            if ("LCSXA061012004".equals(((java.util.Map) rowsOfWdysq.getAdapter().getItem(i)).get("lcswsxDm"))) {
                // The item click passes a null view; the list then starts the form for that
                // request, captured next.
                rowsOfWdysq.performItemClick(null, i, i);
            }
        }
        Intent reopen = shadowOf(wdysq).getNextStartedActivity();
        Activity again = Robolectric.buildActivity(JnjghgrfbgczyhlwhtkxzfqkbaActivity.class, reopen).setup().get();
        ViewGroup kept = (ViewGroup) again.findViewById(R.id.ll_jnfb_zfkx);
        // The rows are restored asynchronously, so the wait ends only when the single kept payment
        // is there.
        StandInServer.await(() -> kept.getChildCount() == 1);
        // A restored row reads date, payee, payment nature, then the amount and currency joined
        // with no separator.
        assertEquals("2026-10-01 示例建筑有限公司 工程款 80000人民币", ((TextView) kept.getChildAt(0)).getText().toString());
        // Position 0 of the yes/no picker was 是, and the reopened form shows it again.
        assertEquals("是", ((TextView) again.findViewById(R.id.tv_jnfb_sfjfkpzfyjqbbswjgba)).getText().toString());
    }
}
