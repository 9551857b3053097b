/*
 * Walks the ZgsfzmsqbFragment_main hub, where each section row starts its own editor activity.
 * section() builds that editor, lets the test fill it, saves it, and then cycles the hub through
 * pause and resume so the hub can show the section's new status. When both sections read 已完成, the
 * submit goes through FormFlow.previewAndSave. The saved sxid is then reopened through
 * YsqPdfFragment, which in turn starts a fresh hub. A second test swaps the global taxpayer's djxh
 * and expects a refusal alert.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.zaldavan.gxydbs.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 中国税收居民身份证明申请: basic information and the treaty benefit, each on its own screen; preview, save. */
@RunWith(RobolectricTestRunner.class)
public class ZgsfzmsqbFragment_mainTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /** Opens the section screen the hub started, lets fill run on it, saves it and returns to the hub. */
    private static void section(ActivityController<FragmentByActivity> hub, java.util.function.Consumer<Activity> fill) {
        Class<? extends Activity> screen;
        try {
            // The editor class is recovered by name from the hub's next started intent.
            // getNextStartedActivity consumes that intent, so every section-row click must be
            // followed by exactly one section() call. The checked ClassNotFoundException becomes
            // an AssertionError, so section() needs no throws clause.
            screen = (Class<? extends Activity>) Class.forName(shadowOf(hub.get()).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The editor is built from its class alone, not from the hub's intent.
        Activity editor = Robolectric.buildActivity(screen).setup().get();
        fill.accept(editor);
        // The save runs after fill. A fill that already clicked save itself, as the second section
        // does, therefore still ends with one more save on the corrected values.
        editor.findViewById(R.id.btn_zgsfzmsqb_save).performClick();
        // Cycling the hub through pause and resume gives it the lifecycle return that closing an
        // editor would, before its status label is read.
        hub.pause().resume();
    }

    @Test
    public void appliesForTheTaxResidentCertificate() throws Exception {
        // Opens the hub with its title and matter code. The controller is kept so that section()
        // can read the hub's started intents and drive its lifecycle.
        ActivityController<FragmentByActivity> hub = FormFlow.openController(ZgsfzmsqbFragment_main.class, "中国税收居民身份证明申请", "2083");
        Activity activity = hub.get();
        // Lets the hub's start-up work finish before any of its rows is clicked.
        FormFlow.settle();
        activity.findViewById(R.id.main_ll_nsrjbxx).performClick();
        section(hub, editor -> {
            FormFlow.set(editor, R.id.et_nsrjbxx_nsrywmc, "Example Trading Co., Ltd.");
            FormFlow.choose(editor, R.id.tv_nsrjbxx_gjhdqsz, 1);
            FormFlow.set(editor, R.id.et_nsrjbxx_sqnd, "2026");
        });
        assertEquals("已完成", FormFlow.text(activity, R.id.zgsfzmsqb_nsrjbxx));

        activity.findViewById(R.id.main_ll_sqkjssjmxgxx).performClick();
        section(hub, editor -> {
            FormFlow.choose(editor, R.id.tv_sqssjmkxxmx_nxsxdmc, 0);
            FormFlow.choose(editor, R.id.tv_sqssjmkxxmx_nxsxdtk, 0);
            FormFlow.set(editor, R.id.et_sqssjmkxxmx_nsxzdsrje, "0");
            editor.findViewById(R.id.btn_zgsfzmsqb_save).performClick();
            // An amount of 0 is refused, so the rule is strictly greater than zero. The valid
            // figures are typed next, and the save at the end of section() then passes.
            assertEquals("金额须大于0", ShadowToast.getTextOfLatestToast());
            FormFlow.set(editor, R.id.et_sqssjmkxxmx_nsxzdsrje, "100000");
            FormFlow.set(editor, R.id.et_sqssjmkxxmx_yjjmsje, "5000");
        });
        assertEquals("已完成", FormFlow.text(activity, R.id.zgsfzmsqb_sqkjssjmxgxx));

        FormFlow.click(activity, R.id.zgsfzmsqb_btn_submit);
        Map<String, Object> ysq = FormFlow.previewAndSave(activity);
        // slswsx_dm in the saved map identifies the matter that was filed.
        assertEquals("SLSXA051005001", ysq.get("slswsx_dm"));

        // reopened from 我的申请, 特殊要求 (left unchecked) is still unchecked
        Activity saved = FormFlow.open(YsqPdfFragment.class, null, null, "wdysq_sxid", (String) ysq.get("sxid"),
                "wdysq_ywmc", "中国税收居民身份证明");
        // YsqPdfFragment starts the hub itself. peekNextStartedActivity waits without consuming
        // that intent, which the next line then takes to build the reopened hub.
        StandInServer.await(() -> shadowOf(saved).peekNextStartedActivity() != null);
        ActivityController<FragmentByActivity> reopened =
                Robolectric.buildActivity(FragmentByActivity.class, shadowOf(saved).getNextStartedActivity()).setup();
        // The reopened hub loads the saved application asynchronously, so its first section status
        // is polled rather than read once.
        StandInServer.await(() -> "已完成".equals(FormFlow.text(reopened.get(), R.id.zgsfzmsqb_nsrjbxx)));
        reopened.get().findViewById(R.id.main_ll_nsrjbxx).performClick();
        // section() works on the reopened controller, so the checkbox is read on the editor that
        // this hub started. The save inside section() then stores the values unchanged.
        section(reopened, editor -> assertFalse(((CheckBox) editor.findViewById(R.id.cb_nsrjbxx_tsyq)).isChecked()));
    }

    @Test
    public void aDeregisteredTaxpayersRefusalStaysUntilClosed() throws Exception {
        // Swapping djxh on the global taxpayer record before opening the hub selects a
        // deregistered taxpayer. No controller is kept, because only the alert matters here.
        GlobalVar.getInstance().getNsrdjxx().setDjxh("10113300000000000003");
        FormFlow.open(ZgsfzmsqbFragment_main.class, "中国税收居民身份证明申请", "2083");
        // The alert text is compared exactly, including its trailing | character.
        assertEquals("纳税人状态为注销，不能办理该事项|", FormFlow.awaitAlert());
    }
}
