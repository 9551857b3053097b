/*
 * Tests the tax payment list and the screens it leads to: selecting vouchers, paying by protocol,
 * filtering, voucher detail, and refusals. openList opens the list screen and waits until it shows
 * a given number of rows and has received the service's date. protocolScreen takes the pay intent
 * through the pay screen to the protocol account screen. After each payment or voiding, a later
 * openList shows what the service now owes. Some tests change flags in the global settings or the
 * app code. The app code is put back in a finally block, and reusing the list screen afterwards
 * depends on those values.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;
import com.zaldavan.gxydbs.module.bsfw.ghjfnssbb.GhjfnssbActivity;
import com.zaldavan.gxydbs.module.bsfw.sbfsb.SbfsbFkjnPayThirdProtocalActivity;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** 税款缴纳: the taxpayer's unpaid vouchers (stand-in arrears.tsv), paid by tripartite protocol (protocols.tsv). */
@RunWith(RobolectricTestRunner.class)
public class SkjnJsfNewActivityTest {

    /**
     * Each test gets its own service data, so a voucher paid or voided in one test is owed again
     * in the next.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Every test opens the list as a logged-in taxpayer; without this the list query has no
     * taxpayer to ask for.
     */
    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /**
     * Builds the activity through its whole start-up so its first loads are already running when
     * it returns.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The tax list as the menu opens it, once its rows are shown. */
    static ListView openList(final int rows) throws Exception {
        // Opened the way the menu opens it, with only a title extra.
        Intent intent = new Intent(GlobalVar.getInstance(), SkjnJsfNewActivity.class).putExtra("title", "税款缴纳");
        final Activity activity = open(SkjnJsfNewActivity.class, intent);
        final ListView list = (ListView) activity.findViewById(R.id.lv_jkmx);
        // the deadlines are judged by the service's date, which arrives on its own
        final java.lang.reflect.Field dateTime = SkjnJsfNewActivity.class.getDeclaredField("dateTime");
        dateTime.setAccessible(true);
        // The wait ends when both the row count and the date are in, because the two arrive in
        // separate answers.
        StandInServer.await(() -> list.getAdapter().getCount() == rows && dateTime.getLong(activity) != 0);
        return list;
    }

    /**
     * Asks the adapter for a fresh row view with no view to reuse, so rows that are off screen can
     * be read too.
     */
    static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Reads the title of the last alert shown through AnimDialogHelper, whether it reports
     * success, failure or a refusal.
     */
    static String dialogTitle() {
        return ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString();
    }

    /**
     * The view's context is the screen it belongs to. getNextStartedActivity removes the intent it
     * returns, so each started screen is read only once.
     */
    static Intent next(View view) {
        return shadowOf((Activity) view.getContext()).getNextStartedActivity();
    }

    /** 立即缴款 on the pay screen that pay starts: the tripartite protocols' screen, once its accounts are shown. */
    static Activity protocolScreen(Intent pay) throws Exception {
        // The pay intent carries the amount and the voucher numbers on to the pay screen.
        Activity payScreen = open(SkjnPayActivity.class, pay);
        payScreen.findViewById(R.id.paynow).performClick();
        Activity protocolScreen = open(SbfsbFkjnPayThirdProtocalActivity.class, shadowOf(payScreen).getNextStartedActivity());
        final ListView accounts = (ListView) protocolScreen.findViewById(R.id.lv_jkzhxx);
        // The accounts come from a separate query, so the adapter stays null until they are shown.
        StandInServer.await(() -> accounts.getAdapter() != null);
        return protocolScreen;
    }

    @Test
    public void selectedVouchersArePaidByProtocolAndLeaveTheList() throws Exception {
        // Three rows are expected, in deadline order.
        ListView list = openList(3);
        // Earliest deadline first: the income tax, the VAT, the surtaxes (two details in one voucher).
        assertEquals("《企业所得税月(季)度预缴纳税申报表》", text(list, 0, R.id.tv_yzpzzl));
        // Row 1 owes 1250.00 with 18.75 late fee; row 2 owes 125.00 over its two details.
        assertEquals("1250.00", text(list, 1, R.id.tv_qsje));
        assertEquals("18.75", text(list, 1, R.id.tv_znje));
        assertEquals("125.00", text(list, 2, R.id.tv_qsje));

        // Selects rows 1 and 2; the total shown below adds their late fees: 1250.00 + 18.75 +
        // 125.00 = 1393.75.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        View screen = list.getRootView();
        assertEquals("合计：1393.75元", ((TextView) screen.findViewById(R.id.tv_money_total)).getText().toString());
        screen.findViewById(R.id.btn_comfirm).performClick();
        // The intent to the pay screen carries jfje 1375.00, which is 1250.00 + 125.00 without the
        // 18.75 late fee shown in the total, and the two voucher numbers in row order.
        Intent pay = next(list);
        assertEquals(SkjnPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1375.00", pay.getStringExtra("jfje"));
        assertEquals(Arrays.asList("10013300000000000101", "10013300000000000102"), pay.getStringArrayListExtra("yzpzxhList"));

        Activity protocolScreen = protocolScreen(pay);
        ListView accounts = (ListView) protocolScreen.findViewById(R.id.lv_jkzhxx);
        // The protocol screen shows the same 1375.00 that came in as jfje.
        assertEquals("1375.00元", ((TextView) protocolScreen.findViewById(R.id.tv_fkje)).getText().toString());
        assertEquals("中国工商银行杭州示例支行", text(accounts, 0, R.id.tv_xyyh_name));
        // With the first account left selected, the payment succeeds and the test waits for the
        // success alert.
        protocolScreen.findViewById(R.id.btn_comfirm_pay).performClick();
        StandInServer.await(() -> "缴款成功".equals(dialogTitle()));
        // Confirming the success alert reopens the list screen.
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        assertEquals(SkjnJsfNewActivity.class.getName(), shadowOf(protocolScreen).getNextStartedActivity().getComponent().getClassName());

        // The paid vouchers are gone from the next query.
        assertEquals("3000.00", text(openList(1), 0, R.id.tv_qsje));
    }

    /** Files the union fee on 250000 of wages from my to-dos: 5000.00 due. */
    private static void fileUnionFee() throws Exception {
        // Opened from the to-do entry, so the form loads with the taxpayer's data; the file button
        // is enabled only once that load is done.
        final Activity form = open(GhjfnssbActivity.class, StartPoints.handle("工会经费申报"));
        StandInServer.await(() -> form.findViewById(R.id.btn_ghjf_sb).isEnabled());
        ((TextView) form.findViewById(R.id.et_ghjf_jfgzze)).setText("250000");
        ((TextView) form.findViewById(R.id.et_ghjf_lxdh)).setText("13800000001");
        // 5000.00 on 250000 of wages is a rate of 2 per cent. The button is disabled once the
        // filing has been answered, and the test waits on that.
        form.findViewById(R.id.btn_ghjf_sb).performClick();
        StandInServer.await(() -> !form.findViewById(R.id.btn_ghjf_sb).isEnabled());
    }

    @Test
    public void aFiledDeclarationIsOwedUntilPaidAndNoMoreOnceVoided() throws Exception {
        // Files the fee, so it is owed as a new voucher.
        fileUnionFee();
        // Last month's fee is this year's only voucher, but in January, when it joins the past years'.
        final int rows = Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY ? 4 : 1;
        // The fee is read from the last row because it has the latest deadline.
        ListView list = openList(rows);
        assertEquals("《工会经费申报表》", text(list, rows - 1, R.id.tv_yzpzzl));
        assertEquals("5000.00", text(list, rows - 1, R.id.tv_qsje));

        // 申报作废 names each filed declaration's tax; voiding the fee takes its voucher away.
        Activity sbzf = FormFlow.open(MenuOneSbzfFragment.class, "申报作废", "9002");
        final LinearLayout filed = (LinearLayout) sbzf.findViewById(R.id.ll_sbzf_list);
        StandInServer.await(() -> filed.getChildCount() == 2);
        assertEquals("印花税", ((TextView) filed.getChildAt(0).findViewById(R.id.tv_sbzf_zsxmmc)).getText().toString());
        assertEquals("其他收入", ((TextView) filed.getChildAt(1).findViewById(R.id.tv_sbzf_zsxmmc)).getText().toString());
        // Voids the second row, the one the fee was filed under, and waits until only one row is
        // left.
        filed.getChildAt(1).findViewById(R.id.tv_sbzf_zf).performClick();
        StandInServer.await(() -> filed.getChildCount() == 1);
        // Once voided, the fee is not owed and the list shows the three vouchers it started with.
        openList(3);

        // Files the fee again so it can be paid this time.
        fileUnionFee();
        list = openList(rows);
        // Selects only the fee's row, so the amount paid is 5000.00.
        list.performItemClick(null, rows - 1, 0);
        list.getRootView().findViewById(R.id.btn_comfirm).performClick();
        Activity protocolScreen = protocolScreen(next(list));
        assertEquals("5000.00元", ((TextView) protocolScreen.findViewById(R.id.tv_fkje)).getText().toString());
        protocolScreen.findViewById(R.id.btn_comfirm_pay).performClick();
        StandInServer.await(() -> "缴款成功".equals(dialogTitle()));
        // The paid fee is gone and the list is back to three rows.
        openList(3);
    }

    @Test
    public void filterNarrowsTheListAndDetailShowsTheVouchersLines() throws Exception {
        ListView list = openList(3);
        // Each row's detail button starts the detail screen; row 2 holds the two surtax details.
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_jkxq_button).performClick();
        Activity detail = open(SkjnJsfJkxqActivity.class, next(list));
        ListView lines = (ListView) detail.findViewById(R.id.lv_jkxq);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("城市维护建设税 市区(增值税附征)", text(lines, 0, android.R.id.text1));
        assertEquals("教育费附加 增值税教育费附加", text(lines, 1, android.R.id.text1));

        // The list's context is the list screen, which starts the filter screen and receives its
        // result.
        Activity screen = (Activity) list.getContext();
        // Row 1 is selected before filtering, to show later that this choice is dropped.
        list.performItemClick(null, 1, 0);
        screen.findViewById(R.id.my).performClick();
        Intent filter = shadowOf(screen).getNextStartedActivity();
        SkjnSxActivity sx = open(SkjnSxActivity.class, filter);
        ((Spinner) sx.findViewById(R.id.sp_zsxm)).setSelection(1);
        assertEquals("企业所得税", ((Spinner) sx.findViewById(R.id.sp_zsxm)).getSelectedItem());
        ((Spinner) sx.findViewById(R.id.sp_sksq)).setSelection(1);
        ((TextView) sx.findViewById(R.id.tv_ssqq)).setText("2025-12-01");
        ((TextView) sx.findViewById(R.id.tv_ssqz)).setText("2025-01-01");
        // A start date after the end date is refused with a toast and sets no result.
        sx.findViewById(R.id.btn_sx).performClick();
        assertEquals("请选择正确的起止日期", ShadowToast.getTextOfLatestToast());
        ((TextView) sx.findViewById(R.id.tv_ssqq)).setText("2025-07-01");
        ((TextView) sx.findViewById(R.id.tv_ssqz)).setText("2025-12-31");
        sx.findViewById(R.id.btn_sx).performClick();
        // Delivers the filter's result under result code 1000; the list then keeps only the one
        // voucher that matches.
        shadowOf(screen).receiveResult(filter, 1000, shadowOf(sx).getResultIntent());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3000.00", text(list, 0, R.id.tv_qsje));
        // What was chosen before the filter is not paid with what is chosen after it.
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btn_comfirm).performClick();
        assertEquals("3000.00", next(list).getStringExtra("jfje"));
    }

    @Test
    public void paymentIsRefusedForNoSelectionOverdueVouchersAndAShortBalance() throws Exception {
        // With this flag set to N, a selected voucher past its deadline is refused.
        GlobalVar.getInstance().getXtcs().setCGJKQXSFYXJK("N");
        ListView list = openList(3);
        View screen = list.getRootView();
        // With nothing selected, the screen shows a toast and starts nothing.
        screen.findViewById(R.id.btn_comfirm).performClick();
        assertEquals("请选择要缴税费的欠税信息", ShadowToast.getTextOfLatestToast());
        // Every voucher of the stand-in is past its deadline.
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btn_comfirm).performClick();
        // Row 0 is overdue, so an alert with the refusal text is shown and no pay screen is
        // started.
        assertEquals(list.getContext().getString(R.string.skjn_error_msg_tip), dialogTitle());
        assertNull(next(list));

        // 3000.00 from the account holding 50.00: nothing is deducted.
        GlobalVar.getInstance().getXtcs().setCGJKQXSFYXJK("Y");
        // With the flag set to Y, the same selection goes on to pay; row 0 owes 3000.00.
        screen.findViewById(R.id.btn_comfirm).performClick();
        Activity protocolScreen = protocolScreen(next(list));
        ListView accounts = (ListView) protocolScreen.findViewById(R.id.lv_jkzhxx);
        // Selects account 1, passing its row view, position and id, so the payment is drawn from
        // that account.
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
        protocolScreen.findViewById(R.id.btn_comfirm_pay).performClick();
        // The failure alert's title begins with a fixed prefix followed by the reason; the test
        // waits on the prefix and then checks the full title.
        StandInServer.await(() -> dialogTitle().startsWith("缴款失败"));
        assertEquals("缴款失败：账户余额不足", dialogTitle());
        // Nothing was paid, so all three vouchers are still listed.
        openList(3);
    }

    @Test
    public void region10004LocksOverdueVouchersAndAnAccountingPeriodClosesTheList() throws Exception {
        String appCode = AppSettings.getAppCode();
        // Under app code 10004 the list locks overdue vouchers. The old code is kept and put back
        // in finally, so a failed assertion does not leave other tests with this code.
        AppSettings.setAppCode("10004");
        // The surtaxes' second detail is not yet due; the voucher is overdue by its first.
        server.service.data.rows("arrears").get(2).put("jkqx", "2099-12-31");
        try {
            ListView list = openList(3);
            // On opening, the list warns that overdue vouchers exist.
            assertEquals("您存在逾期未缴纳税款信息，请您前往主管税务机关进行处理！", dialogTitle());
            // Clicking rows 0 and 2 selects neither of them, so the total stays 0.00.
            list.performItemClick(null, 0, 0);
            list.performItemClick(null, 2, 0);
            assertEquals("合计：0.00元", ((TextView) list.getRootView().findViewById(R.id.tv_money_total)).getText().toString());
        } finally {
            AppSettings.setAppCode(appCode);
        }

        // With SFYXJK set to N, the list does not load for payment during the accounting period.
        GlobalVar.getInstance().getXtcs().setSFYXJK("N");
        Activity closed = open(SkjnJsfNewActivity.class, new Intent(GlobalVar.getInstance(), SkjnJsfNewActivity.class).putExtra("title", "税款缴纳"));
        assertEquals("抱歉！税款核算期间无法缴款，给您带来不便，请谅解！", dialogTitle());
        // Confirming the notice closes the screen.
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        assertTrue(closed.isFinishing());
    }
}
