package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import static com.zaldavan.gxydbs.module.bsfw.FormFlow.awaitPdf;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.choose;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;

import taxservice.TaxServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 税收优惠资格取消（车船税）: choose a vehicle of a preference, its reason and date; preview, save, reopen to change. */
@RunWith(RobolectricTestRunner.class)
public class Ssyhzgqx_ccsActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        // The activity queries by the logged-in taxpayer's djxh, so the login has to be kept
        // before it starts.
        StandInServer.keepTaxpayerLogin();
    }

    private static ListView preferences(Activity activity) throws Exception {
        // The list and its adapter appear only after both queries have answered and the fragment
        // has been added.
        StandInServer.await(() -> activity.findViewById(R.id.lv_ssyhzgqx) != null
                && ((ListView) activity.findViewById(R.id.lv_ssyhzgqx)).getAdapter() != null);
        return (ListView) activity.findViewById(R.id.lv_ssyhzgqx);
    }

    private static String counts(ListView list, int row) {
        // Reads a row's cancel-count text from a new view of the adapter, such as "取消车辆 1 辆，船舶 0
        // 艘".
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_ssyhzgqx_qxsl)).getText().toString();
    }

    /** Chooses the second vehicle of the first preference, with a reason when given. */
    private static void chooseVehicle(Ssyhzgqx_ccsActivity activity, boolean reason) throws Exception {
        ListView list = preferences(activity);
        // Opens the vehicles of the first preference; executePendingTransactions runs the fragment
        // change at once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_ssyhzgqx_cl).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewGroup vehicles = (ViewGroup) activity.findViewById(R.id.ll_ssyhzgqx_ccxx);
        assertEquals(2, vehicles.getChildCount());
        ((CheckBox) vehicles.getChildAt(1)).setChecked(true);
        if (reason) {
            // The reason codes load separately, and choosing before they arrive would find no
            // items.
            StandInServer.await(() -> !Ssyhzgqx_ccsConfig.getInstance().getQxyyList().isEmpty());
            choose(activity, R.id.tv_ssyhzgqx_qxyy, 0);
            set(activity, R.id.tv_ssyhzgqx_tzxsrq, "2026-12-31");
        }
        activity.findViewById(R.id.btn_ssyhzgqx_ok).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void cancelsAVehiclesPreferenceAndReopensItToChange() throws Exception {
        // a query that fails closes its progress dialog
        String tranId = "SWZJ.HXZG.YH.CXCCSYHZGXX";
        // mountTranId returns the service it replaces, which is mounted back once the failure has
        // been checked.
        TaxServiceStandIn.Service query = server.service.mountTranId(tranId, p -> {
            throw new TaxServiceStandIn.ServiceError("BUSY", "系统繁忙", "test");
        });
        Robolectric.buildActivity(Ssyhzgqx_ccsActivity.class).setup();
        // Waits for the service's error message to appear as a toast.
        StandInServer.await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The query's onError closed the progress dialog.
        assertFalse(AnimDialogHelper.isShowing());
        server.service.mountTranId(tranId, query);

        Ssyhzgqx_ccsActivity activity = Robolectric.buildActivity(Ssyhzgqx_ccsActivity.class).setup().get();
        // Without a reason and date the choice fails the check on submit.
        chooseVehicle(activity, false);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("校验不通过!", ShadowToast.getTextOfLatestToast());
        chooseVehicle(activity, true);
        ListView list = preferences(activity);
        // The second vehicle counts as one vehicle and no vessels.
        assertEquals("取消车辆 1 辆，船舶 0 艘", counts(list, 0));
        activity.findViewById(R.id.btn_submit).performClick();

        // The preview carries the chosen vehicle's plate, the reason and the preference.
        String pdf = awaitPdf(activity);
        assertTrue(pdf, pdf.contains("cphm1: 浙A67890") && pdf.contains("qqyx1: 车船转让") && pdf.contains("ssyhsx1: 节约能源车船减半征收车船税"));
        Map<String, Object> ysq = FormFlow.save(activity);

        // The saved applications list is a fragment hosted by FragmentByActivity and named by the
        // url extra.
        Intent wdysqList = new Intent().putExtra("url", WdysqFragment.class.getName());
        Activity wdysq = Robolectric.buildActivity(FragmentByActivity.class, wdysqList).setup().get();
        ListView saved = (ListView) wdysq.findViewById(R.id.lv_wdysq);
        // Waits until two saved applications are listed; the one saved here is picked by its sxid.
        StandInServer.await(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            if (ysq.get("sxid").equals(((Map) saved.getAdapter().getItem(i)).get("sxid"))) {
                // its attachments page shows the date the service recorded the save under
                saved.getAdapter().getView(i, null, saved).findViewById(R.id.btn_wdysq_flzl).performClick();
                // The attachments click starts WdysqFlzlUpActivity; taking that intent first
                // leaves the item click's intent next in the queue.
                Activity attachments = Robolectric.buildActivity(WdysqFlzlUpActivity.class, shadowOf(wdysq).getNextStartedActivity()).setup().get();
                // The save date shown must be today.
                assertEquals(java.time.LocalDate.now().toString(), FormFlow.text(attachments, R.id.tv_flzl_sqrq));
                saved.performItemClick(null, i, i);
            }
        }
        // Reopens the form with the intent the item click started, which carries the saved id.
        Activity again = Robolectric.buildActivity(Ssyhzgqx_ccsActivity.class, shadowOf(wdysq).getNextStartedActivity()).setup().get();
        ListView restored = preferences(again);
        // the list shows at once; the saved choices fill it when the reason codes arrive
        StandInServer.await(() -> restored.getAdapter().getCount() > 0 && !counts(restored, 0).equals("取消车辆 0 辆，船舶 0 艘"));
        // The same count as before the save.
        assertEquals("取消车辆 1 辆，船舶 0 艘", counts(restored, 0));
    }
}
