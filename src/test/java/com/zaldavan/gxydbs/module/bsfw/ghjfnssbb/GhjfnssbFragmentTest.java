/*
 * Declares the trade union fee from the to-do list. StartPoints.handle gives the Intent for the
 * 工会经费申报 row, and GhjfnssbActivity is built from it and waits until its declare button is enabled.
 * Typing the wage total recomputes the fee at once at the 0.02 rate. Declaring then disables the
 * button, after which the success dialog and the new status of the to-do row are checked.
 */
package com.zaldavan.gxydbs.module.bsfw.ghjfnssbb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 工会经费申报 of taxpayer 91330100MA00000001 (39900 monthly in sfzrd.tsv, rate 0.02 in sl.tsv). */
@RunWith(RobolectricTestRunner.class)
public class GhjfnssbFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void declaresTheFeeOnTheWagesFromTheToDoList() throws Exception {
        StandInServer.keepTaxpayerLogin();
        Intent next = StartPoints.handle("工会经费申报");
        final Activity form = Robolectric.buildActivity(GhjfnssbActivity.class, next).setup().get();
        // The declare button is enabled only after the taxpayer's data has loaded, so input typed
        // earlier could be computed on nothing.
        StandInServer.await(() -> form.findViewById(R.id.btn_ghjf_sb).isEnabled());
        ((EditText) form.findViewById(R.id.et_ghjf_jfgzze)).setText("250000");
        // 250000 wages at the 0.02 rate give 5000.00, shown as soon as the wage field changes.
        assertEquals("应缴费额：5000.00", ((TextView) form.findViewById(R.id.tv_ghjf_ynfe)).getText().toString());
        ((EditText) form.findViewById(R.id.et_ghjf_lxdh)).setText("13800000001");

        form.findViewById(R.id.btn_ghjf_sb).performClick();
        // The button turning disabled marks that the answer to the declaration has been handled
        // and the dialog is up.
        StandInServer.await(() -> !form.findViewById(R.id.btn_ghjf_sb).isEnabled());
        assertEquals("申报成功，应补（退）费额5000.00元",
                ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString());
        // The to-do row of the same name now reads 已申报 in its status field.
        assertEquals("已申报", StartPoints.status(StartPoints.row("工会经费申报"), R.id.tv_wddb_zt));
    }
}
