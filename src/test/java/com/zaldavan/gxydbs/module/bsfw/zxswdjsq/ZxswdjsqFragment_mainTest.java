/*
 * Fills ZxswdjsqFragment_main's two sections through the FormFlow helpers and saves the
 * application. It then follows the 我的申请 route back into the form. The certificate section adds one
 * CheckBox per certificate held, so the test waits for those boxes before ticking one. Reopening
 * takes two hops: a PDF page built from the 我的申请 intent starts the form, and the form's section
 * status is polled until the saved data have loaded.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** 注销税务登记申请: the reason, the certificates handed back (data/swzj.tsv), preview, save, reopen from 我的申请. */
@RunWith(RobolectricTestRunner.class)
public class ZxswdjsqFragment_mainTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    @Test
    public void appliesForDeregistrationHandingBackTheCertificates() throws Exception {
        Activity activity = FormFlow.open(ZxswdjsqFragment_main.class, "注销税务登记申请", "2065");
        // Lets the hub's start-up requests finish before its rows are clicked.
        FormFlow.settle();
        FormFlow.click(activity, R.id.zxswdjsq_zxswdjxx_ll);
        FormFlow.choose(activity, R.id.tv_zxswdjxx_zxyy, 0);
        FormFlow.set(activity, R.id.et_zxswdjxx_zxyysm, "股东会决议解散");
        FormFlow.click(activity, R.id.btn_zxswdjxx_save);
        assertEquals("已完成", FormFlow.text(activity, R.id.zxswdjsq_zxswdjxx));

        FormFlow.click(activity, R.id.zxswdjsq_sjswzj_ll);
        LinearLayout held = (LinearLayout) activity.findViewById(R.id.ll_sjswzjxx_zj);
        // Two boxes are expected, one per certificate. Only the first is ticked, which is enough
        // for the section to read 已完成.
        StandInServer.await(() -> held.getChildCount() == 2);
        assertEquals("税务登记证正本 浙税字330100MA00000001号", ((CheckBox) held.getChildAt(0)).getText().toString());
        ((CheckBox) held.getChildAt(0)).setChecked(true);
        FormFlow.click(activity, R.id.btn_sjswzjxx_save);
        assertEquals("已完成", FormFlow.text(activity, R.id.zxswdjsq_sjswzj));

        FormFlow.click(activity, R.id.zgsfzmsqb_btn_submit);
        Map<String, Object> ysq = FormFlow.previewAndSave(activity);
        // sxbt holds the matter title that 我的申请 lists.
        assertEquals("注销税务登记申请", ysq.get("sxbt"));

        // 我的申请 opens its PDF page, which reopens the saved application in its form
        Activity page = Robolectric.buildActivity(FragmentByActivity.class, FormFlow.fromWdysq(ysq.get("sxid"))).setup().get();
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // takes it to build the form.
        StandInServer.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Activity reopened = Robolectric.buildActivity(FragmentByActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        StandInServer.await(() -> "已完成".equals(FormFlow.text(reopened, R.id.zxswdjsq_zxswdjxx)));
    }
}
