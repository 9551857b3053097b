/*
 * Reports a changed deposit account. The list of accounts is loaded, row 1 is edited and saved,
 * the preview is checked, and the application is saved. The saved application is then opened
 * through the page that 我的申请 uses, which starts the form again, and its row 1 must match the edit.
 * A second test switches the taxpayer's djxh to one whose status is refused, and checks that the
 * screen closes only after the refusal is confirmed.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.StartPoints;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** 存款账户账号报告变更: the taxpayer's accounts (data/accounts.tsv), one changed, preview, save, reopen. */
@RunWith(RobolectricTestRunner.class)
public class MenuBSFW_CkzhzhbgActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /**
     * Builds the screen and waits until the account list has more than one row, since row 1 is the
     * one the tests read.
     */
    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(MenuBSFW_CkzhzhbgActivity.class, intent).setup().get();
        StandInServer.await(() -> activity.findViewById(R.id.lv_ckzhzhbg_zh) != null
                && ((ListView) activity.findViewById(R.id.lv_ckzhzhbg_zh)).getAdapter().getCount() > 1);
        return activity;
    }

    /**
     * A row is compared through its adapter item's toString, which holds the bank, the account,
     * the opening date, and any change mark.
     */
    private static String row(Activity activity, int i) {
        return ((ListView) activity.findViewById(R.id.lv_ckzhzhbg_zh)).getAdapter().getItem(i).toString();
    }

    @Test
    public void reportsAChangedAccountAndReopensIt() throws Exception {
        Activity activity = open(StartPoints.menu("存款账户账号报告变更"));
        assertEquals("中国建设银行杭州示例支行\n3300000000000000002　开户日期 2021-06-15", row(activity, 1));
        ListView accounts = (ListView) activity.findViewById(R.id.lv_ckzhzhbg_zh);
        // With a null view and position 1, the list's click listener selects the second account
        // for editing.
        accounts.performItemClick(null, 1, 1);
        FormFlow.choose(activity, R.id.tv_ckzhzhbg_yhyywd, 0);
        FormFlow.set(activity, R.id.et_ckzhzhbg_yhzh, "1202000000000000009");
        FormFlow.click(activity, R.id.btn_ckzhzhbg_save);
        // After saving, the row shows the new bank and account, keeps its opening date, and is
        // marked 已变更. Only the start of that mark is fixed.
        assertTrue(row(activity, 1), row(activity, 1).startsWith("中国工商银行杭州示例支行\n1202000000000000009　开户日期 2021-06-15　已变更（"));

        FormFlow.click(activity, R.id.btn_ckzhzhbg_next);
        String pdf = com.zaldavan.gxydbs.module.bsfw.FormFlow.awaitPdf(activity);
        // The changed account sits at index 1 of grid.gridlb in the preview.
        assertTrue(pdf, pdf.contains("grid.gridlb[1].yhzh: 1202000000000000009"));
        Map<String, Object> ysq = FormFlow.previewAndSave(activity);
        assertEquals("存款账户账号报告变更", ysq.get("sxbt"));

        // 我的申请 opens the saved application's page, which reopens it in the form
        Activity saved = FormFlow.open(YsqPdfFragment.class, null, null, "wdysq_sxid", (String) ysq.get("sxid"),
                "wdysq_ywmc", "存款账户账号报告变更");
        StandInServer.await(() -> shadowOf(saved).peekNextStartedActivity() != null);
        Activity reopened = open(shadowOf(saved).getNextStartedActivity());
        // Row 1 of the reopened form must equal the edited row, so the change survived saving.
        assertEquals(row(activity, 1), row(reopened, 1));
    }

    @Test
    public void aDeregisteredTaxpayerIsRefusedAndTheScreenClosesWithTheRefusal() throws Exception {
        // The djxh is changed before the screen is built, so the check made on opening is for that
        // taxpayer.
        GlobalVar.getInstance().getNsrdjxx().setDjxh("10113300000000000003");
        Activity activity = Robolectric.buildActivity(MenuBSFW_CkzhzhbgActivity.class, StartPoints.menu("存款账户账号报告变更")).setup().get();
        assertEquals("纳税人状态为注销，不能办理该事项|", FormFlow.awaitAlert());
        // The refusal alone leaves the screen open. It finishes only after confirm and after the
        // main looper has run the posted work.
        assertFalse(activity.isFinishing());
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
