/*
 * Drives the out-of-area business registration screen end to end through FormFlow against
 * StandInServer. The first test opens the form, picks the first certificate from a dialog list and
 * checks the fields and service rows it fills, then previews and saves. It then reopens the saved
 * application: YsqPdfFragment starts FragmentByActivity with the form's class name in the "url"
 * extra, and saving from there must keep the same sxid. The second test changes the registration
 * number before opening, so the access check refuses the taxpayer and submitting stays blocked.
 */
package com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.module.bsfw.common.YsqPdfFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** 外埠纳税人经营地报验登记: pick a certificate (data/wjz.tsv), see its services, preview, save. */
@RunWith(RobolectricTestRunner.class)
public class MenuTwoWbnsrjydbydjFragmentTest {

    /**
     * JUnit requires rule fields to be public; the rule answers every request that the FormFlow
     * and await calls below wait on.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        // Runs before each test, so every form opens for a logged-in taxpayer; the second test
        // then changes only the registration number.
        StandInServer.keepTaxpayerLogin();
    }

    @Test
    public void registersTheCertificatesBusinessAndSavesIt() throws Exception {
        Activity activity = FormFlow.open(MenuTwoWbnsrjydbydjFragment.class, "外埠纳税人经营地报验登记", "9101");
        FormFlow.settle();
        // the certificates arrive after the check's dialog has gone
        StandInServer.await(() -> {
            // The click sits inside the polled condition, so it is retried until the latest dialog
            // holds the list view, and FormFlow.pick(0) below always has a list to choose from.
            activity.findViewById(R.id.tv_wbnsr_wjzbh).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list) != null;
        });
        // Picks the first row of that list; the certificate number and tax office asserted below
        // come from it.
        FormFlow.pick(0);
        // The services list gets an adapter only once the chosen certificate's details have
        // loaded, so the checks wait for it; two rows are expected.
        StandInServer.await(() -> ((ListView) activity.findViewById(R.id.lv_wbnsr_lwxx)).getAdapter() != null);
        assertEquals("浙税跨报〔2026〕1号", FormFlow.text(activity, R.id.tv_wbnsr_wjzbh));
        assertEquals("另一市税务局", FormFlow.text(activity, R.id.tv_wbnsr_jydswjg));
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_wbnsr_lwxx)).getAdapter().getCount());

        activity.findViewById(R.id.btn_wbnsrjydjydj).performClick();
        // Returns the saved application as a map; its codes are checked here and its sxid is
        // reused to reopen it below.
        Map<String, Object> ysq = FormFlow.previewAndSave(activity);
        assertEquals("LCSXA011022001", ysq.get("lcswsx_dm"));
        assertEquals("外埠纳税人经营地报验登记", ysq.get("sxbt"));

        // 我的申请 opens the saved application's PDF page, which reopens it in its form to be changed
        Activity saved = FormFlow.open(YsqPdfFragment.class, null, null, "wdysq_sxid", (String) ysq.get("sxid"),
                "wdysq_ywmc", "外埠纳税人经营地报验登记");
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity on
        // the next line still returns it.
        StandInServer.await(() -> shadowOf(saved).peekNextStartedActivity() != null);
        Intent form = shadowOf(saved).getNextStartedActivity();
        assertEquals(MenuTwoWbnsrjydbydjFragment.class.getName(), form.getStringExtra("url"));
        // Builds the form from the very intent the PDF page started, so the extras it carries are
        // the ones the form reads.
        Activity reopened = Robolectric.buildActivity(FragmentByActivity.class, form).setup().get();
        // In edit mode the submit button reads 修改 instead of its usual label.
        assertEquals("修改", FormFlow.text(reopened, R.id.btn_wbnsrjydjydj));
        StandInServer.await(() -> "浙税跨报〔2026〕1号".equals(FormFlow.text(reopened, R.id.tv_wbnsr_wjzbh)));
        // 修改 goes on to the PDF page and saves the same application again; the saved form may
        // fill before the access check answers, and until then 修改 is refused
        FormFlow.settle();
        // Each poll clicks 修改, treats a shown AnimDialog as a refusal and dismisses it, so the
        // next poll starts with no dialog; the wait ends at the first accepted click.
        StandInServer.await(() -> {
            reopened.findViewById(R.id.btn_wbnsrjydjydj).performClick();
            boolean refused = AnimDialogHelper.isShowing();
            AnimDialogHelper.dismiss();
            return !refused;
        });
        // The same sxid shows the save updated the existing application rather than creating a new
        // one.
        assertEquals(ysq.get("sxid"), FormFlow.previewAndSave(reopened).get("sxid"));
    }

    @Test
    public void aDeregisteredTaxpayerIsRefusedWithTheServicesReason() throws Exception {
        // Set before the form opens, so the access check runs for this record.
        GlobalVar.getInstance().getNsrdjxx().setDjxh("10113300000000000003");
        Activity activity = FormFlow.open(MenuTwoWbnsrjydbydjFragment.class, "外埠纳税人经营地报验登记", "9101");
        assertEquals("纳税人状态为注销，不能办理该事项|", FormFlow.awaitAlert());
        activity.findViewById(R.id.btn_wbnsrjydjydj).performClick();
        // The refusal holds: submitting afterwards shows a general refusal instead of going on to
        // preview.
        assertEquals("该户存在业务前置条件不满足的情况，不予受理。|", FormFlow.alertText());
    }
}
