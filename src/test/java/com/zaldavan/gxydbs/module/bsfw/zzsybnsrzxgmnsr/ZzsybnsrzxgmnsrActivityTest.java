/*
 * Logs in through LoginHelper, fills the ZzsybnsrzxgmnsrActivity form, and checks the text of the
 * generated PDF at preview and again after the saved application is reopened. A first click on
 * next with only nysxse filled is refused. After the two further sales figures are typed, the
 * preview must show the later figures. The value typed into nysxse and any literal null must not
 * appear.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import static com.zaldavan.gxydbs.module.bsfw.FormFlow.awaitPdf;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.choose;
import static com.zaldavan.gxydbs.module.bsfw.FormFlow.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 增值税一般纳税人转登记小规模纳税人: a taxpayer in business under a year gives its two sales figures. */
@RunWith(RobolectricTestRunner.class)
public class ZzsybnsrzxgmnsrActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() throws Exception {
        // through the app's login, so the taxpayer's record is the stand-in's (taxpayers.tsv)
        String[] result = new String[1];
        // The callback writes into a one-element array because a lambda cannot assign a local
        // variable. The wait ends on any result, whether the login succeeded or not.
        LoginHelper.loginNsr(RuntimeEnvironment.getApplication(), "91330100MA00000001", "zhangsan", "Zs123456", "", r -> result[0] = r);
        StandInServer.await(() -> result[0] != null);
    }

    @Test
    public void savesTheShortBusinessCaseAndReopensItSo() throws Exception {
        Activity activity = Robolectric.buildActivity(ZzsybnsrzxgmnsrActivity.class).setup().get();
        // SFZJLX is a static code list filled by the fragment; the ID-type picker is used only
        // once it is non-empty.
        StandInServer.await(() -> !ZzsybnsrzxgmnsrFragment.SFZJLX.isEmpty());
        set(activity, R.id.et_zzsxgm_bsrxm, "张三");
        choose(activity, R.id.tv_zzsxgm_bsrsfzjzl, 0);
        set(activity, R.id.et_zzsxgm_bsrsfzjhm, "330102199001010011");
        set(activity, R.id.tv_zzsxgm_yxqq, "2025-03-01");
        set(activity, R.id.tv_zzsxgm_sxrq, "2026-12-31");
        choose(activity, R.id.tv_zzsxgm_sfck, 1);
        // Row 1 of each of the two pickers; the preview later checks sfckqy as 否.
        choose(activity, R.id.tv_zzsxgm_jyqcgyn, 1);
        set(activity, R.id.et_zzsxgm_nysxse, "300000");
        activity.findViewById(R.id.btn_zzsxgm_next).performClick();
        // With only nysxse filled, next is refused and asks for the sales figures.
        assertEquals("请填写应税销售额", ShadowToast.getTextOfLatestToast());
        set(activity, R.id.et_zzsxgm_ljysxse, "2000000");
        set(activity, R.id.et_zzsxgm_ygnysxse, "4000000");
        activity.findViewById(R.id.btn_zzsxgm_next).performClick();

        String pdf = awaitPdf(activity);
        assertTrue(pdf, pdf.contains("form.ygnysxse: 4000000") && pdf.contains("form.sfckqy: 否"));
        // Neither the first figure nor the text null may appear, so a field left unset in the PDF
        // would fail here.
        assertFalse(pdf, pdf.contains("nysxse: 300000") || pdf.contains("null"));
        // lxdh1 is never typed in this test, so it comes from data loaded with the login.
        assertTrue(pdf, pdf.contains("form.fddbr: 张三") && pdf.contains("form.lxdh1: 0571-87000001"));
        Map<String, Object> ysq = FormFlow.save(activity);
        // reopen returns the text of the saved application's PDF. It must carry the 累计 figure, the
        // ID type's name rather than its code, and the date typed into yxqq as djsxsj.
        String saved = FormFlow.reopen(ysq.get("sxid"));
        assertTrue(saved, saved.contains("form.ljysxse: 2000000") && saved.contains("form.zjmcjhm2: 居民身份证")
                && saved.contains("form.djsxsj: 2025-03-01"));
    }
}
