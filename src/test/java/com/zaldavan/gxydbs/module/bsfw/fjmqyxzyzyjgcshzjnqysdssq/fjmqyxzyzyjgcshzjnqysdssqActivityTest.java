/*
 * Drives the screen for a consolidated payment application from opening to saved preview. The
 * screen is opened with a title and an id, and the test waits until the list of already approved
 * establishments holds its one row. The add row starts an editor activity, where an establishment
 * is looked up by its identifier, first against a failing service and then against the restored
 * one. The editor's result is passed back by hand and the host is paused and resumed. The test
 * then checks that the added list holds one row, and that the saved application carries the
 * expected process code.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;

import taxservice.TaxServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 非居民企业汇总缴纳: the approved establishments (data/hzjn.tsv), one added by its nsrsbh; preview, save. */
@RunWith(RobolectricTestRunner.class)
public class fjmqyxzyzyjgcshzjnqysdssqActivityTest {

    /**
     * Runs the service the screens call for each test, with its data reloaded, so lookups and
     * saves made here do not leak into other tests.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Each test starts logged in as a taxpayer, so the screen finds a user when it loads the
     * approved list.
     */
    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    @Test
    public void addsAnEstablishmentToTheConsolidatedPayment() throws Exception {
        // The screen reads its title and id from these extras; the id chooses which application
        // this screen files.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), fjmqyxzyzyjgcshzjnqysdssqActivity.class)
                .putExtra("title", "非居民企业汇总缴纳企业所得税申请").putExtra("id", "2104");
        // setup() runs create, start, post-create, resume and visible, so the screen's first load
        // has already been requested when this returns.
        ActivityController<fjmqyxzyzyjgcshzjnqysdssqActivity> host = Robolectric.buildActivity(fjmqyxzyzyjgcshzjnqysdssqActivity.class, open).setup();
        Activity activity = host.get();
        ListView established = (ListView) activity.findViewById(R.id.lv_ypzdbhzjnjgcs);
        // The list is filled by an asynchronous load, so the adapter may still be null here;
        // waiting for exactly one row also proves the approved data has arrived.
        StandInServer.await(() -> established.getAdapter() != null && established.getAdapter().getCount() == 1);

        // Clicking the add row only queues a started intent under Robolectric; the editor must be
        // built from that intent by hand.
        activity.findViewById(R.id.ll_zjbhzjnjgcs).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(BhzjnjgcsxxActivity.class, started).setup().get();
        FormFlow.set(editor, R.id.et_bhzjnjgcsxx_nsrsbh, "91330100MA00000002");
        // a lookup that fails closes its progress dialog, and the user can look up again
        String tranId = "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH";
        // Swaps in a handler that always throws a busy error; the handler this call hands back is
        // mounted again later so the second lookup reaches the normal answer.
        TaxServiceStandIn.Service lookup = server.service.mountTranId(tranId, p -> {
            throw new TaxServiceStandIn.ServiceError("BUSY", "系统繁忙", "test");
        });
        // The first lookup fails: the test waits for the error text as a toast and then checks
        // that no progress dialog is left showing.
        editor.findViewById(R.id.btn_bhzjnjgcsxx_cx).performClick();
        StandInServer.await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AnimDialogHelper.isShowing());
        // Puts the saved handler back, so the same button can be pressed again without reopening
        // the editor.
        server.service.mountTranId(tranId, lookup);
        editor.findViewById(R.id.btn_bhzjnjgcsxx_cx).performClick();
        // The office name is filled only by a successful lookup, so waiting on it also means the
        // name field has been set.
        StandInServer.await(() -> "市税务局".equals(FormFlow.text(editor, R.id.tv_bhzjnjgcsxx_zgswjg)));
        assertEquals("示例科技有限公司", FormFlow.text(editor, R.id.tv_bhzjnjgcsxx_nsrmc));
        FormFlow.set(editor, R.id.et_bhzjnjgcsxx_xkyxqq, "2027-01-01");
        FormFlow.set(editor, R.id.et_bhzjnjgcsxx_xkyxqz, "2029-12-31");
        // Saving sets the editor's result intent, which the host reads back next.
        editor.findViewById(R.id.btn_bhzjnjgcsxx_save).performClick();
        // Robolectric does not pass results between activities built separately, so the editor's
        // result is delivered to the host here under the intent that started it.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Pausing and resuming lets any refresh the host does on resume run before the added list
        // is counted.
        host.pause().resume();
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_bhzjnhgcs)).getAdapter().getCount());

        // Submitting leads to the preview; the helper then saves it and returns the application
        // map that the save produced.
        FormFlow.click(activity, R.id.btn_submit);
        Map<String, Object> ysq = FormFlow.previewAndSave(activity);
        assertEquals("LCSXA131001005", ysq.get("lcswsx_dm"));
    }
}
