/*
 * Runs 变更税务行政许可 against StandInServer. The activity is built and its loading dialog awaited. A
 * licence and a change item are then chosen through FormFlow, and the preview text is checked.
 * Finally the application is saved and reopened by its sxid. The @Rule serves requests for each
 * test, and the @Before keeps a taxpayer logged in before the activity asks for data.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

import static com.zaldavan.gxydbs.module.bsfw.FormFlow.awaitPdf;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.choose;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 变更税务行政许可: pick a licence (xzxk.tsv) and a change item, preview, save, reopen from 我的申请. */
@RunWith(RobolectricTestRunner.class)
public class BgswxzxkNewActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    @Test
    public void savesTheChangeAndReopensItAsAChange() throws Exception {
        Activity activity = Robolectric.buildActivity(BgswxzxkNewActivity.class).setup().get();
        // Choosing starts only after the loading dialog has closed.
        StandInServer.await(() -> !AnimDialogHelper.alertDialog.isShowing());
        choose(activity, R.id.tv_bgswxzxk_xzxk, 0);
        // Next is pressed before a change item is chosen, to check that this refusal comes as a
        // toast.
        activity.findViewById(R.id.btn_bgswxzxk_next).performClick();
        assertEquals("请选择变更项目", ShadowToast.getTextOfLatestToast());
        // Change item index 3 is the one the preview prints as 最高开票限额 in slot bgxm1.
        choose(activity, R.id.tv_bgswxzxk_bgxm, 3);
        set(activity, R.id.et_bgswxzxk_bgnr, "100000");
        set(activity, R.id.et_bgswxzxk_bghnr, "1000000");
        set(activity, R.id.et_bgswxzxk_sqly, "业务扩大");
        activity.findViewById(R.id.btn_bgswxzxk_next).performClick();

        // The preview comes back as text and is searched for "key: value" pairs.
        String pdf = awaitPdf(activity);
        assertTrue(pdf, pdf.contains("bgxm1: 最高开票限额") && pdf.contains("bghnr1: 1000000"));
        Map<String, Object> ysq = FormFlow.save(activity);
        // The saved record must carry this dzbzdszlDm.
        assertEquals("BDA1310018", ysq.get("dzbzdszlDm"));
        // In the reopened form, the old value 100000 sits under bgqnr1, while the preview printed
        // the new value under bghnr1.
        String saved = FormFlow.reopen(ysq.get("sxid"));
        assertTrue(saved, saved.contains("bgqnr1: 100000") && saved.contains("bgxm1: 最高开票限额"));
    }
}
