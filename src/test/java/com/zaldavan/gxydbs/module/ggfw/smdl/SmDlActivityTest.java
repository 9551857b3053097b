/*
 * Exercises SmDlActivity as it is reached from the home tab. Each scan opens MainActivity, clicks
 * the '扫一扫' entry, builds SmDlActivity from the intent that click started, checks that the scanner
 * was launched and answers it with the scanned string. The tests follow what each kind of string
 * leads to: a web-login code, face-login tokens, a plain link, SMCJ- and PZXH- codes, and a
 * unified-login session. They check the dialogs, toasts and started intents that follow, and the
 * records kept by the server rule. find and dialogTitle read the UI state the assertions compare
 * against, and the @Before login keeps a taxpayer session so every scan runs as a logged-in user.
 */
package com.zaldavan.gxydbs.module.ggfw.smdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qrcode.MipcaActivityCapture;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.ggfw.htmlpage.HtmlPageFragment;
import com.zaldavan.gxydbs.module.root.FragmentSecondByActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.signatureview.SignatureViewActivity;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxEwmdlActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 扫一扫 from the home tab (app code 10002): each kind of code the scanner hands back (data/qrlogins.tsv). */
@RunWith(RobolectricTestRunner.class)
public class SmDlActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        // Runs before each test; the web-login test also calls it again after overwriting the
        // user's yhzcm, to get back a valid login.
        StandInServer.keepTaxpayerLogin();
    }

    /** The first shown TextView under view whose text is the given one, or null. */
    private static TextView find(View view, String text) {
        // The search is depth-first and pre-order: the view itself is tested before its children,
        // and children are visited in index order, so the first match in that order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The loop condition also guards the casts, so for a view that is not a ViewGroup the loop
        // body never runs and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens 扫一扫 from the home tab and hands the scanner the code. */
    private static SmDlActivity scan(String code) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.viewpager);
        // The view pager is measured and laid out by hand at 720x2560, which gives the home page a
        // real size before the '扫一扫' entry is searched for and clicked.
        home.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 720, 2560);
        find(home, "扫一扫").performClick();
        // Building from the intent that the click started gives SmDlActivity the extras
        // MainActivity put on it.
        SmDlActivity activity = Robolectric.buildActivity(SmDlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
        return activity;
    }

    private static String dialogTitle() {
        // Returns "" when there is no dialog or it is hidden, so a comparison with a title never
        // throws and a dismissed dialog never counts as a match.
        return AnimDialogHelper.alertDialog == null || !AnimDialogHelper.alertDialog.isShowing() ? ""
                : ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString();
    }

    @Test
    public void webLoginCodeLogsTheUserInOnTheWebOnce() throws Exception {
        // An unknown user code makes the first login attempt fail with the '登录失败' dialog.
        GlobalVar.getInstance().getUser_2().setYhzcm("nobody");
        final SmDlActivity stranger = scan("type=1&code=WB7Q2K9X");
        stranger.findViewById(R.id.btn_login).performClick();
        StandInServer.await(() -> "登录失败".equals(dialogTitle()));
        // Clearing the shared static reference stops the earlier failure dialog from satisfying
        // the waits that follow.
        AnimDialogHelper.alertDialog = null;

        StandInServer.keepTaxpayerLogin();
        final SmDlActivity activity = scan("type=1&code=WB7Q2K9X");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_success).getVisibility());
        activity.findViewById(R.id.btn_login).performClick();
        // A successful login is signalled by the activity finishing, and the toast is checked only
        // after that.
        StandInServer.await(activity::isFinishing);
        assertEquals("扫码成功，请等待网报端登录", ShadowToast.getTextOfLatestToast());

        // A third scan of the same code that already logged in must be refused again, as the
        // test's name says the code works once.
        final SmDlActivity again = scan("type=1&code=WB7Q2K9X");
        again.findViewById(R.id.btn_login).performClick();
        StandInServer.await(() -> "登录失败".equals(dialogTitle()));
        // A string that matches none of the known forms gets the format-error dialog at once, so
        // it is asserted without waiting.
        scan("abc");
        assertEquals("二维码格式错误", dialogTitle());
    }

    @Test
    public void faceLoginIsApprovedAfterTheLivenessCheckAndAnUnknownTokenIsRefused() throws Exception {
        final SmDlActivity activity = scan("SLDL-T20250601000001");
        StandInServer.failThenPassLiveness(activity);
        StandInServer.await(() -> "更新成功".equals(dialogTitle()));

        scan("SLDL-T999");
        StandInServer.await(() -> "扫脸登录信息不存在或已失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void linkSignatureAndCollectionCodesOpenTheirScreens() throws Exception {
        // A plain http address must open FragmentSecondByActivity with HtmlPageFragment's class
        // name in 'pageUrl' and the address in 'url'. Building that activity then confirms the
        // fragment is really placed in R.id.contanier.
        SmDlActivity link = scan("http://127.0.0.1/notice.html");
        Intent page = shadowOf(link).getNextStartedActivity();
        assertEquals(FragmentSecondByActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HtmlPageFragment.class.getName(), page.getStringExtra("pageUrl"));
        assertEquals("http://127.0.0.1/notice.html", page.getStringExtra("url"));
        assertTrue(Robolectric.buildActivity(FragmentSecondByActivity.class, page).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.contanier) instanceof HtmlPageFragment);

        // The first SMCJ- number opens CjsmxxActivity, while the second, which differs only in its
        // last digit, gets the account-mismatch dialog instead.
        assertEquals(CjsmxxActivity.class.getName(), shadowOf(scan("SMCJ-10113300000000000001")).getNextStartedActivity()
                .getComponent().getClassName());
        scan("SMCJ-10113300000000000002");
        assertEquals("当前登录的账号信息与二维码的信息不符，不能进行实名采集。", dialogTitle());

        Intent sign = shadowOf(scan("PZXH-320250601000123")).getNextStartedActivity();
        final SignatureViewActivity pad = Robolectric.buildActivity(SignatureViewActivity.class, sign).setup().get();
        // The signature board is the first child of ContentView, and it is laid out by hand at
        // 600x900 so the touch points below fall inside it.
        View board = ((ViewGroup) pad.findViewById(R.id.ContentView)).getChildAt(0);
        board.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 600, 900);
        View signature = ((ViewGroup) board).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down event at (50,50) and an up event at (300,200), 10 ms later, give the pad one
        // stroke before '提交' is clicked.
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 300, 200, 0));
        find(board, "提交").performClick();
        StandInServer.await(pad::isFinishing);
        // The saved signature is looked up in the server's attachments under the number that
        // followed the PZXH- prefix.
        assertTrue(server.service.applications.attachments.containsKey("320250601000123"));
    }

    /** 扫一扫 in the unified login (100002): the scanned web session is confirmed on YhqxEwmdlActivity (确认登录). */
    private static void confirm(String session, String toast) throws Exception {
        // The scan must forward to YhqxEwmdlActivity. Clicking its login button must then end in
        // the given toast, with the screen finishing, whether the session is accepted or refused.
        Intent next = shadowOf(scan(session)).getNextStartedActivity();
        assertEquals(YhqxEwmdlActivity.class.getName(), next.getComponent().getClassName());
        Activity confirm = Robolectric.buildActivity(YhqxEwmdlActivity.class, next).setup().get();
        confirm.findViewById(R.id.btn_login).performClick();
        StandInServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void unifiedLoginUserConfirmsTheScannedWebSession() throws Exception {
        String appCode = AppSettings.getAppCode();
        AppSettings.setAppCode("10000201");
        // The app code is switched before the try, and the finally block restores it even when an
        // assertion fails.
        try {
            User user = new User();
            user.setYhm("zhangsan");
            GlobalVar.getInstance().setUser(user);
            // Only a session issued by the server is accepted; the made-up hex string confirmed
            // first is refused as expired.
            String session = server.service.yhqx.issueQrSession();
            confirm("0123456789abcdef", "二维码已失效，请刷新后重新扫描");
            confirm(session, "登录成功");
            // After confirmation, the server holds the current user's yhm against the session.
            assertEquals("zhangsan", server.service.yhqx.qrSession(session));
        } finally {
            AppSettings.setAppCode(appCode);
        }
    }
}
