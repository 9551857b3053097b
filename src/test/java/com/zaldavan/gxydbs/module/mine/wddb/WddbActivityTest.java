/*
 * Opens WddbActivity with a "title" extra under a kept taxpayer login and finds RecyclerView rows
 * by their tv_wddb_sxmc text. Rows exist only after layout, so each lookup first lays out the
 * whole window at 720×2560, and awaitRow repeats that until the row appears. The tests check
 * status, deadline and action texts and which screen the action opens. They also check that
 * voiding a filing through MenuOneSbzfFragment makes it due again on a fresh open, and that a tax
 * without a menu entry shows only on the second tab, with no action.
 */
package com.zaldavan.gxydbs.module.mine.wddb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的待办: the logged-in taxpayer's due declarations (stand-in data sfzrd/sbxx/kksd.tsv). */
@RunWith(RobolectricTestRunner.class)
public class WddbActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        // Runs before every test; each open() relies on this login being in place.
        StandInServer.keepTaxpayerLogin();
    }

    private static Activity open() {
        // GlobalVar.getInstance() is passed as the Context, so GlobalVar is itself a Context here.
        Intent intent = new Intent(GlobalVar.getInstance(), WddbActivity.class).putExtra("title", "我的待办");
        return Robolectric.buildActivity(WddbActivity.class, intent).setup().get();
    }

    private static void layOut(Activity activity) {
        // RecyclerView adds child views only while laying out, so without this pass the list stays
        // childless and row returns null.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
    }

    /** The shown row whose name is the given text, or null. */
    private static View row(Activity activity, String name) {
        // Lays out again on every call, because rows bound since the last call (server data, a tab
        // switch) appear only after a new layout.
        layOut(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fr_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_wddb_sxmc)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View awaitRow(final Activity activity, final String name) throws Exception {
        StandInServer.await(() -> row(activity, name) != null);
        return row(activity, name);
    }

    @Test
    public void listsTheDueDeclarationsWithTheirStatusAndOpensOne() throws Exception {
        Activity activity = open();
        // 印花税申报 is already filed, so its action reads 作废. 附加税费申报 is not yet filed and offers 办理,
        // and both rows share one deadline.
        View stampTax = awaitRow(activity, "印花税申报");
        assertEquals("已申报", text(stampTax, R.id.tv_wddb_zt));
        assertEquals("作废", text(stampTax, R.id.tv_wddb_bl));
        View surtaxes = row(activity, "附加税费申报");
        assertTrue(text(surtaxes, R.id.tv_wddb_zt).contains("未申报"));
        assertEquals(text(surtaxes, R.id.tv_wddb_jzrq), text(stampTax, R.id.tv_wddb_jzrq));
        assertEquals("办理", text(surtaxes, R.id.tv_wddb_bl));

        surtaxes.findViewById(R.id.ll_wddb_bl).performClick();
        // Read with no wait, so the action is expected to start FjsfsbActivity directly on click.
        assertEquals(FjsfsbActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voidedDeclarationIsDueAgain() throws Exception {
        Activity activity = open();
        awaitRow(activity, "印花税申报").findViewById(R.id.ll_wddb_bl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentByActivity.class.getName(), next.getComponent().getClassName());
        // FragmentByActivity learns which fragment to show from the "url" extra, which here is
        // MenuOneSbzfFragment's class name.
        assertEquals(MenuOneSbzfFragment.class.getName(), next.getStringExtra("url"));

        Activity sbzf = Robolectric.buildActivity(FragmentByActivity.class, next).setup().get();
        final LinearLayout filed = (LinearLayout) sbzf.findViewById(R.id.ll_sbzf_list);
        // The filed list must hold exactly the one 印花税 entry before it is voided. Its emptying
        // after the click shows the void went through.
        StandInServer.await(() -> filed.getChildCount() == 1);
        assertEquals("印花税", text(filed.getChildAt(0), R.id.tv_sbzf_zsxmmc));
        filed.getChildAt(0).findViewById(R.id.tv_sbzf_zf).performClick();
        StandInServer.await(() -> filed.getChildCount() == 0);

        // A new WddbActivity is opened so its rows are loaded afresh rather than taken from the
        // first screen.
        View stampTax = awaitRow(open(), "印花税申报");
        assertTrue(text(stampTax, R.id.tv_wddb_zt).contains("未申报"));
        assertEquals("办理", text(stampTax, R.id.tv_wddb_bl));
    }

    @Test
    public void taxWithoutMenuEntryIsOnlyShownOnTheSecondTab() throws Exception {
        Activity activity = open();
        awaitRow(activity, "印花税申报");
        // 资源税申报 is absent from the first tab even though the first-tab rows have loaded.
        assertNull(row(activity, "资源税申报"));

        activity.findViewById(R.id.tv_tab2).performClick();
        // Read without waiting, so the second tab is expected to show from data already loaded.
        View resourceTax = row(activity, "资源税申报");
        assertEquals(View.GONE, resourceTax.findViewById(R.id.ll_wddb_bl).getVisibility());
        // Exactly one row shows on the second tab, and its action area is hidden.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fr_rv)).getChildCount());
    }
}
