/*
 * Drives JdsldlActivity through scanned face-login tokens under two app codes. In each case a
 * known token must end in the '更新成功' dialog, and under 10004 an unknown token must end in a
 * refusal toast. Each test changes the global app code, and the @After method puts back the value
 * captured when the test instance was built, so the setting does not leak into later tests. The
 * scan helper builds the activity, takes the intent it started for the scanner and answers that
 * intent with the code as the 'result' extra. Each test then polls with StandInServer.await until
 * the expected UI state appears.
 */
package com.zaldavan.gxydbs.module.ggfw.jdsldl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLDecoder;

/** 扫脸登录 (app code 10004, Alipay face): a web face-login token (data/qrlogins.tsv) approved after certification. */
@RunWith(RobolectricTestRunner.class)
public class JdsldlActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Read when the test instance is constructed, before any test body runs, so it holds the app
     * code that was in force before setAppCode changes it.
     */
    private final String appCode = AppSettings.getAppCode();

    @After
    public void restoreRegion() {
        AppSettings.setAppCode(appCode);
    }

    private static ActivityController<JdsldlActivity> scan(String code) {
        ActivityController<JdsldlActivity> controller = Robolectric.buildActivity(JdsldlActivity.class).setup();
        // The first intent started during setup() is treated as the scanner request, and
        // receiveResult below answers that same intent with RESULT_OK.
        Intent scanner = shadowOf(controller.get()).getNextStartedActivity();
        shadowOf(controller.get()).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
        return controller;
    }

    @Test
    public void tokenIsApprovedAfterTheAlipayCertificationAndAnUnknownOneIsRefused() throws Exception {
        AppSettings.setAppCode("10004");
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);

        ActivityController<JdsldlActivity> controller = scan("SLDL-T20250601000001");
        final JdsldlActivity activity = controller.get();
        // peek leaves the started intent queued, so the next line can still take it with
        // getNextStartedActivity.
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String started = shadowOf(activity).getNextStartedActivity().getDataString();
        // Everything after 'url=' in the started intent's data is URL-decoded and opened as a
        // plain URL, as the other app would visit it; the stream is closed at once because only
        // the request matters.
        new URL(URLDecoder.decode(started.substring(started.indexOf("url=") + 4), "UTF-8")).openStream().close();
        // Pause then resume acts out the user coming back from the other app; the approval dialog
        // is only awaited after this.
        controller.pause().resume();
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && "更新成功".equals(((TextView) AnimDialogHelper.alertDialog
                .findViewById(R.id.anim_alert_dialog_title)).getText().toString()));

        // The same test then scans a token that has no record, which must get the toast rather
        // than the dialog.
        scan("SLDL-T999");
        StandInServer.await(() -> "扫脸登录信息不存在或已失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void elsewhereTheTokenIsApprovedAfterTheLivenessCheck() throws Exception {
        AppSettings.setAppCode("10007");
        JdsldlActivity activity = scan("SLDL-T20250601000001").get();
        // Under this app code no scheme resolver is registered, and the liveness step is driven by
        // failThenPassLiveness before the same approval dialog is awaited.
        StandInServer.failThenPassLiveness(activity);
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && "更新成功".equals(((TextView) AnimDialogHelper.alertDialog
                .findViewById(R.id.anim_alert_dialog_title)).getText().toString()));
    }
}
