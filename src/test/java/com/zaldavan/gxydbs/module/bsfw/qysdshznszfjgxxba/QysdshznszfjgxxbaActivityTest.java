/*
 * Tests the head-office and branch filing, which has a general-information page and a page of
 * project departments added one at a time. open() waits for every code list the pickers use.
 * addProject() walks through ZjgxmbxxAddActivity and hands its result back to the form, as the
 * framework would on return. project() inflates the first row for reading and editing. The first
 * test fills, previews and saves, then reopens the saved filing from 我的申请 through
 * FragmentByActivity and checks it comes back. The second test checks the add and confirm
 * refusals.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import static com.zaldavan.gxydbs.module.bsfw.FormFlow.awaitPdf;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.fromWdysq;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.save;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** 企业所得税汇总纳税总分机构信息备案: general info, a project department added, preview, save; 我的申请 reopens it. */
@RunWith(RobolectricTestRunner.class)
public class QysdshznszfjgxxbaActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /** Opens the project departments' page and adds one through ZjgxmbxxAddActivity (xmmc typed, or nothing). */
    /** The filing's first page, once its code tables are in. */
    private static QysdshznszfjgxxbaActivity open() throws Exception {
        QysdshznszfjgxxbaActivity activity = Robolectric.buildActivity(QysdshznszfjgxxbaActivity.class).setup().get();
        // Polls until all seven getters are non-null, so callers can pick items by index as soon
        // as open() returns.
        StandInServer.await(() -> activity.getHjqylxDmList() != null && activity.getYsfpblList() != null
                && activity.getZfjglxDmList() != null && activity.getKdqzylxDmList() != null && activity.getFzjgcjDmList() != null
                && activity.getBjdjnyyDmList() != null && activity.getHzqyzfjglxDmList() != null);
        return activity;
    }

    private static void openProjects(Activity activity) {
        activity.findViewById(R.id.tv_hzns_zjgxmbxx).performClick();
        // The label click switches pages through posted work; idling finishes it before any view
        // on the projects page is looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addProject(Activity activity, String xmmc) {
        openProjects(activity);
        activity.findViewById(R.id.ll_add).performClick();
        // Returns the intent started for a result; the same intent is later passed to
        // receiveResult so the form matches the answer to its request.
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        Activity adding = Robolectric.buildActivity(ZjgxmbxxAddActivity.class, add.intent).setup().get();
        set(adding, R.id.et_zjgxmbxx_add_xmmc, xmmc);
        adding.findViewById(R.id.btn_zjgxmbxx_add).performClick();
        // The add screen's own result intent is delivered with RESULT_OK. This is what makes the
        // new project appear in the form's list.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(adding).getResultIntent());
    }

    private static View project(Activity activity) {
        ListView rows = (ListView) activity.findViewById(R.id.fr_listview3);
        // Inflates the first row through the adapter with no recycled view; the tests read and
        // edit project fields on this view.
        return rows.getAdapter().getView(0, null, rows);
    }

    private static void choose(View row, int id, int item) {
        // Narrows FormFlow.choose to a view inside one list row instead of a view of the whole
        // activity.
        com.zaldavan.gxydbs.module.bsfw.FormFlow.choose(row.findViewById(id), item);
    }

    @Test
    public void filesTheProjectDepartmentsAndReopensThemFromWdysq() throws Exception {
        QysdshznszfjgxxbaActivity activity = open();
        // Choice 1 of the branch-type picker is the one the PDF later shows as "zfjglx: 总机构".
        FormFlow.choose(activity, R.id.tv_hzns_zfjglx, 1);
        FormFlow.choose(activity, R.id.tv_hzns_kdqzylx, 0);
        set(activity, R.id.tv_hzns_yxqq, "2026-01-01");
        set(activity, R.id.tv_hzns_yxqz, "2026-12-31");
        // Adding a project only works once both validity dates are set above; the second test
        // shows the toast given otherwise.
        addProject(activity, "杭州地铁项目");
        View row = project(activity);
        ((TextView) row.findViewById(R.id.ed_zjgxmbxx_yjdjdyjbl)).setText("0.5");
        choose(row, R.id.tv_zjgxmbxx_hjqylx, 0);
        choose(row, R.id.tv_zjgxmbxx_ndhsqjyskm, 2);
        choose(row, R.id.tv_zjgxmbxx_ndhsqjysfpbl, 0);
        // Confirming the projects page returns to the first page, whose label counts the projects:
        // one added gives "（1）".
        activity.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("总机构项目部信息（1）", ((TextView) activity.findViewById(R.id.tv_hzns_zjgxmbxx)).getText().toString());
        activity.findViewById(R.id.btn_hzns_next).performClick();

        String pdf = awaitPdf(activity);
        // Keys ending in 1 belong to the first project in the PDF text, so each check pairs a
        // typed or chosen value with its key.
        assertTrue(pdf, pdf.contains("zfjglx: 总机构") && pdf.contains("xmmc1: 杭州地铁项目") && pdf.contains("yjbl1: 0.5")
                && pdf.contains("ndhsqjyskmMc1: 跨省市分配企业所得税") && pdf.contains("hjqylxMc1: 汇总纳税企业"));
        // save returns the stored application map; its lcswsx_dm is the process code asserted
        // next.
        Map<String, Object> ysq = save(activity);
        assertEquals("LCSXA011032001", ysq.get("lcswsx_dm"));

        // fromWdysq builds the intent that opens the saved application by its sxid from 我的申请.
        Activity page = Robolectric.buildActivity(FragmentByActivity.class, fromWdysq(ysq.get("sxid"))).setup().get();
        // the started screens are one queue for the whole app: take the filing's form from it
        Intent[] form = new Intent[1];
        // Every started intent is drained on each poll and only the filing's form is kept. A
        // one-element array is used because the lambda can only capture effectively final locals.
        StandInServer.await(() -> {
            for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(QysdshznszfjgxxbaActivity.class.getName())) {
                    form[0] = next;
                }
            }
            return form[0] != null;
        });
        Activity again = Robolectric.buildActivity(QysdshznszfjgxxbaActivity.class, form[0]).setup().get();
        TextView projects = (TextView) again.findViewById(R.id.tv_hzns_zjgxmbxx);
        // The reopened filing loads its projects asynchronously, so the label count is awaited
        // before anything is read.
        StandInServer.await(() -> projects.getText().toString().equals("总机构项目部信息（1）"));
        assertEquals("总机构", ((TextView) again.findViewById(R.id.tv_hzns_zfjglx)).getText().toString());
        openProjects(again);
        assertEquals("杭州地铁项目", ((TextView) project(again).findViewById(R.id.ed_zjgxmbxx_xmmc)).getText().toString());
    }

    /** Project departments need the validity dates first; the prepaid share must be a number in [0, 1). */
    @Test
    public void projectDepartmentsNeedTheDatesAndAShareBelowOne() throws Exception {
        Activity activity = open();
        openProjects(activity);
        activity.findViewById(R.id.ll_add).performClick();
        // Without the validity dates the add is refused with this toast and no add screen starts.
        assertEquals("请填写总体信息中的有效期起止", ShadowToast.getTextOfLatestToast());
        // Back leaves the projects page so the dates can be typed on the first page.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        set(activity, R.id.tv_hzns_yxqq, "2026-01-01");
        set(activity, R.id.tv_hzns_yxqz, "2026-12-31");
        // An empty project name is accepted by the add screen.
        addProject(activity, "");
        TextView share = (TextView) project(activity).findViewById(R.id.ed_zjgxmbxx_yjdjdyjbl);
        // "1" is outside [0, 1) and "1/2" does not read as a number, and each gets its own toast.
        // The confirm is refused both times, so the loop can retry on the same row.
        for (String[] wrong : new String[][]{{"1", "月（季）度就地预缴比例只能填写0-1之间的数字"}, {"1/2", "月（季）度就地预缴比例输入有误，请重新输入"}}) {
            share.setText(wrong[0]);
            activity.findViewById(R.id.btn_sure).performClick();
            assertEquals(wrong[1], ShadowToast.getTextOfLatestToast());
        }
        // 0 is accepted, so the lower bound is inclusive; the page then closes and the count label
        // shows one project.
        share.setText("0");
        activity.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("总机构项目部信息（1）", ((TextView) activity.findViewById(R.id.tv_hzns_zjgxmbxx)).getText().toString());
    }
}
