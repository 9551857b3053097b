/*
 * Tests social-insurance fee payment for a unit and for a natural person. openList() opens a fee
 * list and waits for an exact number of rows. text() reads one cell of an inflated row. pay()
 * selects rows, confirms and returns the intent of the pay screen, which carries the total in jfje
 * and the selected voucher numbers in yzpzxhList.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** 社会保险费缴纳 for a unit and for a flexible-employment natural person (stand-in sbf.tsv). */
@RunWith(RobolectricTestRunner.class)
public class ShbxfjkActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private static ListView openList(Class<? extends Activity> screen, final int rows) throws Exception {
        Intent intent = new Intent(GlobalVar.getInstance(), screen).putExtra("title", "社会保险费缴纳");
        return openList(screen, intent, rows);
    }

    private static ListView openList(Class<? extends Activity> screen, Intent intent, final int rows) throws Exception {
        // The wait requires the exact row count, so extra or missing fees fail here rather than
        // later.
        final ListView list = (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.lv_jkmx);
        StandInServer.await(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Selects the rows and confirms; the intent of the pay screen. */
    private static Intent pay(ListView list, int... rows) {
        for (int row : rows) {
            // Each item click toggles one row's selection; the view argument is null and only the
            // position matters.
            list.performItemClick(null, row, 0);
        }
        list.getRootView().findViewById(R.id.btn_comfirm).performClick();
        // The confirm starts the pay screen from the list's own activity, so the intent is read
        // from there.
        Intent pay = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(SkjnPayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    @Test
    public void unitSelectsAFeeVoucherForPayment() throws Exception {
        StandInServer.keepTaxpayerLogin();
        // the unit's fees are declared and paid from the service menu's 社会保险费申报
        Intent fees = StartPoints.menu("社会保险费申报");
        assertEquals(ShbxfjkActivity.class.getName(), fees.getComponent().getClassName());
        // The unit's fee list opened from the menu holds two vouchers.
        ListView list = openList(ShbxfjkActivity.class, fees, 2);
        assertEquals("960.00", text(list, 0, R.id.tv_qsje));
        // Row 0 owes 960.00 with a late fee of 4.80; only row 1 is paid below.
        assertEquals("4.80", text(list, 0, R.id.tv_znje));
        assertEquals("4480.00", text(list, 1, R.id.tv_qsje));
        // The detail button on row 1 opens that voucher's lines.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_jkxq_button).performClick();
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        ListView lines = (ListView) Robolectric.buildActivity(ShbxfJkxqActivity.class, detail).setup().get().findViewById(R.id.lv_jkxq);
        assertEquals("基本养老保险费 企业职工基本养老保险(个人缴纳)", text(lines, 1, android.R.id.text1));

        Intent pay = pay(list, 1);
        // Only row 1 is selected, so the total and jfje are its 4480.00 and just its voucher
        // number is passed on.
        assertEquals("合计：4480.00元", ((TextView) list.getRootView().findViewById(R.id.tv_money_total)).getText().toString());
        assertEquals("4480.00", pay.getStringExtra("jfje"));
        assertEquals(Arrays.asList("10013300000000000201"), pay.getStringArrayListExtra("yzpzxhList"));
    }

    @Test
    public void naturalPersonSelectsBothFeeVouchers() throws Exception {
        // A natural person registered as a flexible-employment payer.
        Nsrdjxx registration = new Nsrdjxx();
        // The natural person is set up directly on GlobalVar with registration number,
        // natural-person flag and login flag, without keepTaxpayerLogin.
        registration.setDjxh("10213300000000000001");
        GlobalVar.getInstance().setNsrdjxx(registration);
        GlobalVar.getInstance().setZrr(true);
        GlobalVar.getInstance().setLogin(true);
        ListView list = openList(LhjyryshbxcxjnActivity.class, 2);
        // Both rows are selected: 1550.00 in total, with both voucher numbers passed in row order.
        Intent pay = pay(list, 0, 1);
        assertEquals("合计：1550.00元", ((TextView) list.getRootView().findViewById(R.id.tv_money_total)).getText().toString());
        assertEquals("1550.00", pay.getStringExtra("jfje"));
        assertEquals(Arrays.asList("10013300000000000301", "10013300000000000302"), pay.getStringArrayListExtra("yzpzxhList"));
    }
}
