/*
 * Declares stamp duty for a second taxpayer, whose number, name and registration are set before
 * each test. openForm starts from the to-do list, checks that the intent's "url" names this
 * fragment, builds FragmentByActivity and waits for two detail rows and an enabled submit button.
 * type fills a field inside one detail row by position. The submit button acts twice: the first
 * click validates and shows the PDF panel, the second declares. The second test leaves errors and
 * checks how they are listed per row.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 印花税申报 of taxpayer 91330100MA00000002 (two stamp-duty items in sfzrd.tsv, rates in sl.tsv). */
@RunWith(RobolectricTestRunner.class)
public class YhssfsbLnAcNewFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
        // All three registration fields are overridden so that the form and the server requests
        // see this taxpayer.
        GlobalVar.getInstance().getNsrdjxx().setDjxh("10113300000000000002");
        GlobalVar.getInstance().getNsrdjxx().setNsrsbh("91330100MA00000002");
        GlobalVar.getInstance().getNsrdjxx().setNsrmc("示例科技有限公司");
    }

    private static Activity openForm() throws Exception {
        Intent next = StartPoints.handle("印花税申报");
        assertEquals(YhssfsbLnAcNewFragment.class.getName(), next.getStringExtra("url"));
        Activity form = Robolectric.buildActivity(FragmentByActivity.class, next).setup().get();
        final LinearLayout rows = (LinearLayout) form.findViewById(R.id.ll_yhs_mx);
        // Waits for exactly two detail rows, one per item due, and for the submit button, which
        // enables once loading ends.
        StandInServer.await(() -> rows.getChildCount() == 2 && form.findViewById(R.id.btn_yhs_sb).isEnabled());
        return form;
    }

    /**
     * row is the zero-based position in ll_yhs_mx and id picks the field inside that row.
     */
    private static void type(Activity form, int row, int id, String text) {
        ((EditText) ((LinearLayout) form.findViewById(R.id.ll_yhs_mx)).getChildAt(row).findViewById(id)).setText(text);
    }

    private static String alertTitle() {
        return ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString();
    }

    @Test
    public void declaresTheDueItemsFromTheToDoList() throws Exception {
        // Before declaring, the to-do row's status contains 未申报.
        assertTrue(StartPoints.status(StartPoints.row("印花税申报"), R.id.tv_wddb_zt).contains("未申报"));
        final Activity form = openForm();
        type(form, 0, R.id.et_yhs_jsje, "100000");
        type(form, 1, R.id.et_yhs_jsje, "20000");
        ((EditText) form.findViewById(R.id.et_yhs_lxdh)).setText("13800000002");
        // The total updates as amounts are typed, without a click: 100000 and 20000 together come
        // to 50.00.
        assertEquals("应补（退）税额合计：50.00", ((TextView) form.findViewById(R.id.tv_yhs_ybtsehj)).getText().toString());

        // The first click passes validation and shows the PDF panel; the same button clicked again
        // below declares.
        form.findViewById(R.id.btn_yhs_sb).performClick();
        StandInServer.await(() -> form.findViewById(R.id.ll_yhs_pdf).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.btn_yhs_sb).performClick();
        // The submit button disables once the declaration succeeds.
        StandInServer.await(() -> !form.findViewById(R.id.btn_yhs_sb).isEnabled());
        assertEquals("申报成功，应补（退）税额50.00元", alertTitle());

        assertEquals("已申报", StartPoints.status(StartPoints.row("印花税申报"), R.id.tv_wddb_zt));
    }

    @Test
    public void wrongEntriesAreListedPerDetailRow() throws Exception {
        Activity form = openForm();
        // Row 0 gets a relief of 1 on a base of 1000, more than its tax due; row 1 and the phone
        // are left empty.
        type(form, 0, R.id.et_yhs_jsje, "1000");
        type(form, 0, R.id.et_yhs_jmse, "1");
        form.findViewById(R.id.btn_yhs_sb).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView errors = (ListView) dialog.findViewById(R.id.lv_yhslb);
        // Three errors are listed: position 0 is row 1's relief, position 2 is row 2's empty
        // amount; messages number rows from 1.
        assertEquals(3, errors.getAdapter().getCount());
        assertEquals("申报明细1有如下错误:减免税额不能大于应纳税额",
                ((TextView) errors.getAdapter().getView(0, null, errors).findViewById(R.id.tv_view)).getText().toString());
        assertEquals("申报明细2有如下错误:计税金额不能为空",
                ((TextView) errors.getAdapter().getView(2, null, errors).findViewById(R.id.tv_view)).getText().toString());
        // The missing phone is reported in a separate text view, not in the error list.
        assertEquals("填报人基本信息中还有如下需要填写：联系电话", ((TextView) dialog.findViewById(R.id.tv_tbrjbxx)).getText().toString());
        // Failed validation keeps the PDF panel hidden, so nothing can be declared.
        assertEquals(View.GONE, form.findViewById(R.id.ll_yhs_pdf).getVisibility());
    }
}
