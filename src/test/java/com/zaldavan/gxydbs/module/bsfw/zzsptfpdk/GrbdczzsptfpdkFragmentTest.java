package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.ZzszyfpdkActivity;

import taxservice.TaxServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 个人不动产出租 普通/专用发票代开 (prefilled forms): pick the accepting office, fill lessor, lessee
 * and the rental row, submit directly (SAVEYTDXX) and see the summary; the saved case reopens from
 * 我的申请 and is saved again under its number.
 */
@RunWith(RobolectricTestRunner.class)
public class GrbdczzsptfpdkFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
        Bsrxx agent = new Bsrxx();
        agent.setBsrxm("张三");
        agent.setSfzjhm("330102199001010012");
        GlobalVar.getInstance().setBsrxx(agent);
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks the rows of the latest list dialog (SlswjgDiolog, TcxsDiolog) in turn, each once listed. */
    private static void pick(int... positions) throws Exception {
        for (int position : positions) {
            StandInServer.await(() -> list() != null && list().getAdapter() != null && list().getAdapter().getCount() > position);
            list().performItemClick(null, position, 0);
        }
    }

    /** The list of the list dialog showing last, or null. */
    private static ListView list() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : (ListView) dialog.findViewById(R.id.lv_dialog_list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the field name of the form in activity holds what ready accepts (a load of its own fills it). */
    private static void awaitForm(Activity activity, String name, java.util.function.Predicate<Object> ready) throws Exception {
        Object form = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        java.lang.reflect.Field field = form.getClass().getDeclaredField(name);
        field.setAccessible(true);
        StandInServer.await(() -> ready.test(field.get(form)));
    }

    /** Fills and submits the form in host; returns the summary shown. */
    private static String submit(Class<? extends Activity> host, boolean special) throws Exception {
        Activity activity = Robolectric.buildActivity(host).setup().get();
        assertEquals("330102199001010012", text(activity, R.id.et_sfzhm));
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("经办人受理税务机关没有填写", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_swjg).performClick();
        pick(0, 0, 0);
        assertEquals("上城区税务局", text(activity, R.id.tv_slswjg));

        if (special) {
            // the taxpayer page gets the banks as they are when it opens: wait until they are in
            awaitForm(activity, "bankTypeListMap", banks -> !((java.util.List) banks).isEmpty());
        }
        StandInServer.await(() -> {
            activity.findViewById(R.id.ll_czfnsrxx).performClick();
            return activity.findViewById(R.id.btn_fpnsrjbxx_save) != null;
        });
        set(activity, R.id.et_fpnsrjbxx_czfnsrsbh, "330102199001010012");
        set(activity, R.id.et_fpnsrjbxx_czfnsrmc, "张三");
        set(activity, R.id.et_fpnsrjbxx_czfdz, "杭州市上城区示例路1号");
        set(activity, R.id.et_fpnsrjbxx_czflxdh, "13800000001");
        set(activity, R.id.et_fpnsrjbxx_zlyfq, "2026/01");
        set(activity, R.id.et_fpnsrjbxx_zlyfz, "2026/12");
        set(activity, R.id.et_fpnsrjbxx_ccfnsrsbh, "91330100MA00000009");
        set(activity, R.id.et_fpnsrjbxx_ccfnsrmc, "示例承租公司");
        set(activity, R.id.et_fpnsrjbxx_ccflxdh, "13800000009");
        activity.findViewById(R.id.tv_fpnsrjbxx_czfssjdxz).performClick();
        pick(0);
        if (special) {
            set(activity, R.id.et_fpnsrjbxx_ccfdz, "杭州市西湖区示例街9号");
            set(activity, R.id.et_fpnsrjbxx_ccfyhzh, "6222000000000009");
            activity.findViewById(R.id.tv_fpnsrjbxx_ccfkhhhb).performClick();
            pick(1);
        }
        activity.findViewById(R.id.btn_fpnsrjbxx_save).performClick();
        StandInServer.await(() -> "已完成".equals(text(activity, R.id.tv_nsrwc)));

        activity.findViewById(R.id.ll_lwhwxx).performClick();
        StandInServer.await(() -> activity.findViewById(R.id.btn_lwhwxx_save) != null);
        set(activity, R.id.et_lwhwxx_hwlwmc, "房屋租赁");
        set(activity, R.id.et_lwhwxx_je, "1050");
        activity.findViewById(R.id.btn_lwhwxx_save).performClick();
        StandInServer.await(() -> "已完成".equals(text(activity, R.id.tv_hwxxwc)));

        activity.findViewById(R.id.btn_submit).performClick();
        StandInServer.await(() -> activity.findViewById(R.id.tv_ytdhzcx) != null);
        return text(activity, R.id.tv_ytdhzcx);
    }

    /** Opens the saved case sxid from its row in 我的申请, once it has loaded. */
    private static Activity reopened(Class<? extends Activity> host, String sxid) throws Exception {
        Intent row = FormFlow.fromWdysq(sxid);
        assertEquals(host.getName(), row.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(host, row).setup().get();
        StandInServer.await(() -> !text(activity, R.id.tv_slswjg).isEmpty());
        // a submission carries the service's date, which comes in its own answer
        awaitForm(activity, "serverTime", serverTime -> serverTime != null);
        // and so does the name of the lessee's bank (专用 only), which the submission requires
        awaitForm(activity, "jbxxmap", basics -> !"".equals(((java.util.Map) basics).get("ccfkhhhb")));
        assertEquals("已完成", text(activity, R.id.tv_hwxxwc));
        return activity;
    }

    /**
     * Reopens the saved case from 我的申请, changes its amount and submits it again under its number;
     * returns the accepting office and amount shown, and the amount shown when it reopens again.
     */
    private static String reopenAndChange(Class<? extends Activity> host, String summary) throws Exception {
        String sxid = summary.replaceAll("(?s).*事项编号：(\\S+).*", "$1");
        Activity activity = reopened(host, sxid);
        String shown = text(activity, R.id.tv_slswjg) + " " + LwhwxxFragment.lwhwxx.get(0).getAmount();
        activity.findViewById(R.id.ll_lwhwxx).performClick();
        StandInServer.await(() -> activity.findViewById(R.id.btn_lwhwxx_save) != null);
        set(activity, R.id.et_lwhwxx_je, "2100");
        activity.findViewById(R.id.btn_lwhwxx_save).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        StandInServer.await(() -> activity.findViewById(R.id.tv_ytdhzcx) != null);
        assertTrue(text(activity, R.id.tv_ytdhzcx), text(activity, R.id.tv_ytdhzcx).contains("事项编号：" + sxid));
        reopened(host, sxid);
        return shown + " " + LwhwxxFragment.lwhwxx.get(0).getAmount();
    }

    @Test
    public void rentalOrdinaryInvoiceIsSubmittedSummarisedAndReopened() throws Exception {
        String summary = submit(ZzsptfpdkActivity.class, false);
        assertTrue(summary, summary.startsWith("提交成功\n事项：个人不动产出租发票代开（增值税普通发票）\n纳税人：示例商贸有限公司"));
        assertEquals("上城区税务局 1050 2100", reopenAndChange(ZzsptfpdkActivity.class, summary));
    }

    @Test
    public void aNaturalPersonAgreesWithAValidIdBeforeTheSectionsShow() throws Exception {
        GlobalVar.getInstance().setZrr(true);
        GlobalVar.getInstance().getUser_2().setZjhm("330102199001010012");
        Activity activity = Robolectric.buildActivity(ZzsptfpdkActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_submit).getVisibility());
        activity.findViewById(R.id.ll_swjg).performClick();
        pick(0, 0, 0);
        set(activity, R.id.et_xm, "张三");
        set(activity, R.id.et_sfzhm, "330102199001010011");
        activity.findViewById(R.id.btn_xyb).performClick();
        assertEquals("身份证号码校验位不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_czfnsrxx).getVisibility());
        set(activity, R.id.et_sfzhm, "330102199001010012");
        activity.findViewById(R.id.btn_xyb).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_submit).getVisibility());
        assertEquals("330102199001010012", GrbdczzsptfpdkFragment.jbxxmap.get("czfnsrsbh"));
    }

    @Test
    public void rentalSpecialInvoiceIsSubmittedSummarisedAndReopened() throws Exception {
        final String[] sent = new String[1];
        final TaxServiceStandIn.Service[] saves = new TaxServiceStandIn.Service[1];
        saves[0] = server.service.mountTranId("DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX", p -> {
            sent[0] = "" + p.get("s");
            return saves[0].answer(p);
        });
        String summary = submit(ZzszyfpdkActivity.class, true);
        // the form asks the lessor for no bank account, so none is sent (not the region code)
        assertTrue(sent[0].contains("&lt;yhzh&gt;&lt;/yhzh&gt;"));
        assertTrue(summary, summary.startsWith("提交成功\n事项：个人不动产出租发票代开（增值税专用发票)\n纳税人：示例商贸有限公司"));
        assertEquals("上城区税务局 1050 2100", reopenAndChange(ZzszyfpdkActivity.class, summary));
    }
}
