/*
 * Tests the income-tax relief filing, whose relief items are cards in a list, each holding its own
 * list of field rows. field() digs out one field's value view by card and field index, and
 * choose() and date() act on that view. The test adds two cards, fills the second and deletes the
 * first. It then previews, confirms saving and follows the upload screen's map to the saved
 * process code, and reopens the filing by sxid to check that the single card came back.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import static com.zaldavan.gxydbs.module.bsfw.FormFlow.awaitPdf;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.fromWdysq;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.utils.SerializableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** 企业所得税减免备案: relief items added, filled and removed; preview; save under the matter's process code; 我的申请 reopens it in its form. */
@RunWith(RobolectricTestRunner.class)
public class QysdsjmbaActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /** The value view of field of the item'th relief card. */
    private static TextView field(Activity activity, int item, int field) {
        ListView cards = (ListView) activity.findViewById(R.id.lv_qysdsjmba_yhjmxm);
        // Each card is inflated fresh from the cards' adapter; its inner ListView holds the field
        // rows.
        ListView fields = (ListView) cards.getAdapter().getView(item, null, cards).findViewById(R.id.item_jntzzzk_two);
        View row = fields.getAdapter().getView(field, null, fields);
        View typed = row.findViewById(R.id.et_yhjmxm_value);
        // A row shows either an editable EditText or a read-only TextView for its value. The
        // visible one is returned so callers can type into or read the field alike.
        return (TextView) (typed.getVisibility() == View.VISIBLE ? typed : row.findViewById(R.id.tv_yhjmxm_value));
    }

    private static void choose(Activity activity, int item, int field, int choice) {
        com.zaldavan.gxydbs.module.bsfw.FormFlow.choose(field(activity, item, field), choice);
    }

    private static void date(Activity activity, int item, int field, int year) {
        field(activity, item, field).performClick();
        // Clicking a date field opens a DatePickerDialog; month 0 with day 1 sets the first of
        // January.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date chosen in the dialog reach the field before the next step reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheReliefItemsUnderTheMattersProcessCodeAndReopensThem() throws Exception {
        Activity activity = Robolectric.buildActivity(QysdsjmbaActivity.class).setup().get();
        // The click is inside the polled condition: the matter picker only opens a dialog once its
        // options have loaded, so clicking is retried until one appears.
        StandInServer.await(() -> {
            activity.findViewById(R.id.tv_qysdsjmba_slswsx).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        FormFlow.choose(activity, R.id.tv_qysdsjmba_slswsx, 1);
        set(activity, R.id.et_qysdsjmba_ssnd, "2025");
        set(activity, R.id.et_qysdsjmba_jbr, "张三");
        set(activity, R.id.et_qysdsjmba_lxdh, "0571-88888888");
        activity.findViewById(R.id.btn_qysdsjmba_add).performClick();
        // Two cards are added so the second can be filled and the first deleted, leaving the
        // filled card as the only one, at index 0 after reopening.
        activity.findViewById(R.id.btn_qysdsjmba_add).performClick();
        choose(activity, 1, 1, 0);
        choose(activity, 1, 4, 1);
        // Choosing field 4 fills field 5 by itself, and this assertion checks that link.
        assertEquals("鼓励高新技术", field(activity, 1, 5).getText().toString());
        date(activity, 1, 2, 2025);
        // Year 2027 through date() gives the "2027-01-01" end date checked in the PDF and after
        // reopening.
        date(activity, 1, 3, 2027);
        choose(activity, 1, 7, 0);
        choose(activity, 1, 8, 2);
        field(activity, 1, 9).setText("0.15");
        ListView cards = (ListView) activity.findViewById(R.id.lv_qysdsjmba_yhjmxm);
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.delete).performClick();
        // Deleting card 0 leaves one card, so the filled card's values must have moved with it.
        assertEquals(1, cards.getAdapter().getCount());
        activity.findViewById(R.id.btn_qysdsjmba_next).performClick();

        String pdf = awaitPdf(activity);
        assertTrue(pdf, pdf.contains("slswsx: 企业所得税优惠事项备案") && pdf.contains("jmxzdl1: 鼓励高新技术")
                && pdf.contains("yxqz1: 2027-01-01") && pdf.contains("jzsl1: 0.15"));
        activity.findViewById(R.id.ll_sbxx).performClick();
        // ll_sbxx raises a confirm dialog held in AnimDialogHelper.alertDialog. The wait covers
        // both its creation and its confirm button being shown.
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).isShown());
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(WdysqFlzlUpActivity.class.getName(), upload.getComponent().getClassName());
        // The saved application travels to the upload screen as a SerializableMap under "ysqMap",
        // which is where the process code and sxid are read from.
        Map<String, Object> ysq = ((SerializableMap) upload.getSerializableExtra("ysqMap")).getMap();
        assertEquals("LCSXA031005010", ysq.get("lcswsx_dm"));

        Activity again = Robolectric.buildActivity(QysdsjmbaActivity.class, fromWdysq(ysq.get("sxid"))).setup().get();
        // The reopened filing fills its cards asynchronously; waiting for exactly one card also
        // shows the deleted card was not saved.
        StandInServer.await(() -> ((ListView) again.findViewById(R.id.lv_qysdsjmba_yhjmxm)).getAdapter().getCount() == 1);
        assertEquals("企业所得税优惠事项备案", ((TextView) again.findViewById(R.id.tv_qysdsjmba_slswsx)).getText().toString());
        assertEquals("张三", ((TextView) again.findViewById(R.id.et_qysdsjmba_jbr)).getText().toString());
        assertEquals("鼓励高新技术", field(again, 0, 5).getText().toString());
        assertEquals("2027-01-01", field(again, 0, 3).getText().toString());
        assertEquals("0.15", field(again, 0, 9).getText().toString());
    }
}
