/*
 * Drives the login screen under Robolectric against the StandInServer rule, which answers the
 * app's requests and records the captchas and SMS codes it issues so the tests can read them back.
 * Each test opens LoginActivity through open(), types into the pager page of one tab, clicks 登录
 * and polls with StandInServer.await until an activity start or a new alert is queued. Success is
 * judged by building MainActivity from the started intent and reading the user its home tab shows.
 * GlobalVar, AnimDialogHelper.alertDialog and the app code are static state read across steps, so
 * tests that change the app code put it back in finally.
 */
package com.zaldavan.gxydbs.module.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The start and the login screen (region 10002): taxpayer and natural-person tabs, remembered credentials. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Runs before any activity is built, writing the flag straight into the app's preferences so
     * every login in this class goes on to MainActivity.
     */
    @Before
    public void noQuarterlyPasswordPrompt() {
        // On the first day of a quarter a login would ask to change the password first.
        PbUtils.putString("pwdTipFlag", "0", RuntimeEnvironment.getApplication());
    }

    @Test
    public void startOpensTheMainScreenLoggedOut() throws Exception {
        // Asks the package manager for the launcher intent, so the test checks whatever the
        // manifest really launches rather than a class it names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zaldavan.gxydbs");
        // The launched class is loaded by name from the intent; setup() runs create, start and
        // resume before the checks.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertEquals(MainActivity.class, activity.getClass());
        // Logged out, the home tab shows the "未登录" label and the logout link is hidden.
        assertEquals("未登录", text(activity, R.id.tv_index_user));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_tuichu).getVisibility());
    }

    @Test
    public void taxpayerLoginShowsTheTaxpayerOnTheHomeTab() throws Exception {
        LoginActivity activity = loginAsTaxpayer("Zs123456");
        // The login answer arrives asynchronously; peek leaves the intent queued, so
        // getNextStartedActivity below still reads it.
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertTrue(activity.isFinishing());
        assertEquals("示例商贸有限公司", homeUser(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void naturalPersonLoginWithSmsCodeShowsThePersonOnTheHomeTab() throws Exception {
        LoginActivity activity = open();
        // Switches to the natural-person tab, which is pager page 1.
        activity.findViewById(R.id.tv_tab2).performClick();
        View page = page(activity, 1);
        type(page, R.id.et_name, "330102199001010011");
        type(page, R.id.et_pwd, "Zs123456");
        final View getCode = page.findViewById(R.id.tv_phone_code);
        // The code button disables itself once the send is answered, so waiting on it guarantees
        // the server has issued a code before lastCode reads it.
        getCode.performClick();
        StandInServer.await(() -> !getCode.isEnabled());
        type(page, R.id.et_phone_code, server.service.sms.lastCode("13800000001"));
        activity.findViewById(R.id.btn_login).performClick();
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // isZrr is the flag that marks the session as a natural person rather than a taxpayer.
        assertTrue(GlobalVar.isZrr());
        assertEquals("张三", homeUser(shadowOf(activity).getNextStartedActivity()));
        // The person's own registration, which the flexible-employment fees are listed by.
        Intent fees = new Intent(activity, com.zaldavan.gxydbs.module.bsfw.shbxfsb.LhjyryshbxcxjnActivity.class).putExtra("title", "灵活就业人员");
        // The fee screen is built in the session just logged in; its list fills from the server,
        // and the wait for exactly two rows is the last check here.
        final android.widget.ListView list = (android.widget.ListView) Robolectric.buildActivity(
                com.zaldavan.gxydbs.module.bsfw.shbxfsb.LhjyryshbxcxjnActivity.class, fees).setup().get().findViewById(R.id.lv_jkmx);
        StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() throws Exception {
        LoginActivity activity = loginAsTaxpayer("Zs654321");
        // The dialog showing now is the progress one; the answer replaces
        // AnimDialogHelper.alertDialog, so waiting for the reference to change waits for the
        // answer.
        final AnimAlertDialog progress = AnimDialogHelper.alertDialog;
        StandInServer.await(() -> AnimDialogHelper.alertDialog != progress);

        assertEquals("纳税人识别号、用户名或密码错误",
                text(AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)));
        // A failed login starts nothing and leaves GlobalVar logged out.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(GlobalVar.getInstance().isLogin());
    }

    @Test
    public void rememberedAccountAndPasswordFillTheNextLogin() throws Exception {
        // The DLFS setting is set before the screen opens, so it builds with the remember-password
        // option.
        GlobalVar.getInstance().getXtcs().setDLFS(LoginActivity.SAVE_NAME_AND_PWD);
        LoginActivity first = open();
        // The click toggles the remember box from its default; the filled fields below show which
        // state that leaves.
        first.findViewById(R.id.cb_remPwd).performClick();
        loginAsTaxpayer(first, "Zs123456");
        // Waiting for the start of MainActivity means the credentials were saved before the second
        // screen reads them on create.
        StandInServer.awaitStarted(first, MainActivity.class);

        View page = page(open(), 0);
        assertEquals("91330100MA00000001", text(page.findViewById(R.id.et_nsrsbh)));
        assertEquals("zhangsan", text(page.findViewById(R.id.et_name)));
        assertEquals("Zs123456", text(page.findViewById(R.id.et_pwd)));
    }

    @Test
    public void uncheckedRememberNameKeepsNothing() throws Exception {
        GlobalVar.getInstance().getXtcs().setDLFS(LoginActivity.SAVE_NAME);
        LoginActivity first = open();
        // Under SAVE_NAME the click toggles the remember-name box; the empty fields afterwards
        // show that this state keeps nothing.
        first.findViewById(R.id.cb_remName).performClick();
        loginAsTaxpayer(first, "Zs123456");
        StandInServer.awaitStarted(first, MainActivity.class);

        View page = page(open(), 0);
        assertEquals("", text(page.findViewById(R.id.et_nsrsbh)));
        assertEquals("", text(page.findViewById(R.id.et_name)));
    }

    /** Taps a row of the dialog's list. */
    private static void pick(android.app.Dialog dialog, int list, int row) {
        android.widget.ListView view = (android.widget.ListView) dialog.findViewById(list);
        // getView builds the row for the given position, and performItemClick fires the list's
        // item listener with that position and id, as a tap would, without any layout.
        view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
    }

    @Test
    public void region10007SendsTheCodeToTheChosenAgentAndRemembersTheTaxpayer() throws Exception {
        String appCode = com.zaldavan.gxydbs.core.config.AppSettings.getAppCode();
        // The old code is kept so finally can put it back; under 10007 the code button first asks
        // which agent to send to.
        com.zaldavan.gxydbs.core.config.AppSettings.setAppCode("10007");
        try {
            LoginActivity activity = open();
            View page = page(activity, 0);
            type(page, R.id.et_nsrsbh, "91330100MA00000001");
            type(page, R.id.et_name, "zhangsan");
            type(page, R.id.et_pwd, "Zs123456");
            page.findViewById(R.id.tv_phone_code).performClick();
            // The send opens the agent dialog instead of sending; the wait ends once it is built
            // and showing.
            StandInServer.await(() -> activity.bsrxxdiolog != null && activity.bsrxxdiolog.isShowing());
            assertEquals("共有2位实名办税人，请选择1位", text(activity.bsrxxdiolog.findViewById(R.id.tv_bt)));
            // 王五 is not real-name collected: the login asks for the collection first.
            pick(activity.bsrxxdiolog, R.id.lv_zzslb, 1);
            // Choosing the uncollected agent brings up the 实名认证 alert and sends nothing.
            assertTrue(text(AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).startsWith("您未进行实名认证"));
            AnimDialogHelper.dismiss();
            // After the alert is dismissed, the code button is clicked again to reopen the agent
            // dialog for a second choice.
            page.findViewById(R.id.tv_phone_code).performClick();
            StandInServer.await(() -> activity.bsrxxdiolog.isShowing());
            pick(activity.bsrxxdiolog, R.id.lv_zzslb, 0);
            // The code is checked by the id the send answered (yzmbsId): wait for that answer, not only for the SMS.
            StandInServer.await(() -> !page.findViewById(R.id.tv_phone_code).isEnabled());
            // No code ever went to the phone of the agent refused above.
            assertNull(server.service.sms.lastCode("13800000003"));

            String code = server.service.sms.lastCode("13800000001");
            // Picks a six-digit code sure to differ from the sent one: if "000000" was sent,
            // "000001" is typed, otherwise "000000".
            type(page, R.id.et_phone_code, code.equals("000000") ? "000001" : "000000");
            activity.findViewById(R.id.btn_login).performClick();
            // The login is refused with the wrong-code alert, which is dismissed before the real
            // code is typed.
            StandInServer.await(() -> AnimDialogHelper.alertDialog != null && text(AnimDialogHelper.alertDialog
                    .findViewById(R.id.anim_alert_dialog_title)).startsWith("您输入的验证码错误"));
            AnimDialogHelper.dismiss();
            type(page, R.id.et_phone_code, code);
            activity.findViewById(R.id.btn_login).performClick();
            StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Constants.bsrxm holds the name of the agent chosen in the dialog.
            assertEquals("张三", com.zaldavan.gxydbs.base.utils.Constants.bsrxm);

            // The next login lists the taxpayer logged in before (切换账号).
            LoginActivity next = open();
            // The switch-account icon opens a dialog of earlier taxpayers; ShadowDialog gives the
            // latest dialog shown.
            page(next, 0).findViewById(R.id.iv_qhzh).performClick();
            android.app.Dialog accounts = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            pick(accounts, R.id.lv_nsryhxx, 0);
            // Picking row 0 fills the taxpayer id of the login just made.
            assertEquals("91330100MA00000001", text(page(next, 0).findViewById(R.id.et_nsrsbh)));
        } finally {
            // Restored even when an assertion fails, so later tests start from the code this one
            // found.
            com.zaldavan.gxydbs.core.config.AppSettings.setAppCode(appCode);
        }
    }

    @Test
    public void fingerprintLoginUsesTheTypedAccount() throws Exception {
        LoginActivity activity = open();
        View page = page(activity, 0);
        type(page, R.id.et_nsrsbh, "91330100MA00000001");
        type(page, R.id.et_name, "zhangsan");
        type(page, R.id.et_pwd, "Zs123456");
        // 更多 opens a popup; choosing its fingerprint item makes 登录 start LoginZwjsActivity with
        // the typed account instead of logging in.
        activity.findViewById(R.id.tv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_login_zw).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        Intent zwjs = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginZwjsActivity.class.getName(), zwjs.getComponent().getClassName());
        // Fingerprint hardware and one enrolled print are set before the fingerprint screen is
        // built, so it finds them when it starts.
        shadowOf(activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(
                activity.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        final LoginZwjsActivity finger = Robolectric.buildActivity(LoginZwjsActivity.class, zwjs).setup().get();

        // The failure callback is posted to the main looper; idling runs it so the tip text is set
        // before it is read.
        fingerprints.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("指纹不匹配，请重试", text(finger, R.id.tv_zw_tip));
        // A matching print logs in with the account carried in the intent and starts MainActivity.
        fingerprints.authenticationSucceeds();
        StandInServer.await(() -> shadowOf(finger).peekNextStartedActivity() != null);
        assertEquals("示例商贸有限公司", homeUser(shadowOf(finger).getNextStartedActivity()));
    }

    @Test
    public void smsLoginLogsInTheTaxpayerUserAndTheNaturalPersonOfThePhone() throws Exception {
        String appCode = com.zaldavan.gxydbs.core.config.AppSettings.getAppCode();
        com.zaldavan.gxydbs.core.config.AppSettings.setAppCode("10004");   // where 短信登录 shows
        try {
            LoginActivity login = open();
            // The 短信登录 link shows under this app code.
            assertEquals(View.VISIBLE, login.findViewById(R.id.tv_dxdl).getVisibility());
            Activity taxpayer = openSmsLogin(login);
            // Unregistered phone: the code is still sent, but the login answers with the 未注册
            // alert.
            smsLogin(taxpayer, "13900000009", null);
            assertEquals("该手机号码未注册", text(AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)));
            // With "000000" as the wrong code, smsLogin types it unless it happens to be the sent
            // code, in which case it types "000001".
            smsLogin(taxpayer, "13800000001", "000000");
            assertTrue(text(AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).startsWith("您输入的验证码错误"));
            smsLogin(taxpayer, "13800000001", null);
            // Logging in by SMS from the taxpayer tab leaves the session as a taxpayer; from the
            // natural-person tab below it becomes a natural person.
            assertFalse(GlobalVar.isZrr());
            assertEquals("示例商贸有限公司", homeUser(StandInServer.awaitStarted(taxpayer, MainActivity.class)));

            login = open();
            login.findViewById(R.id.tv_tab2).performClick();
            Activity person = openSmsLogin(login);
            smsLogin(person, "13800000001", null);
            assertTrue(GlobalVar.isZrr());
            assertEquals("张三", homeUser(StandInServer.awaitStarted(person, MainActivity.class)));
        } finally {
            com.zaldavan.gxydbs.core.config.AppSettings.setAppCode(appCode);
        }
    }

    /** 短信登录 from the login screen's current tab. */
    private static Activity openSmsLogin(LoginActivity login) throws Exception {
        // awaitStarted returns the intent the link started; the SMS screen is built from it, so it
        // gets the extras of the current tab.
        login.findViewById(R.id.tv_dxdl).performClick();
        return Robolectric.buildActivity(com.zaldavan.gxydbs.module.root.xj.DxLoginActivity.class,
                StandInServer.awaitStarted(login, com.zaldavan.gxydbs.module.root.xj.DxLoginActivity.class)).setup().get();
    }

    /** Sends a code to the phone, types it (or the wrong one given) and logs in; waits for the answer. */
    private void smsLogin(Activity screen, String phone, String wrongCode) throws Exception {
        // Typed through the decor view, the root that type() searches from.
        type(screen.getWindow().getDecorView(), R.id.et_sjhm, phone);
        // Clearing toasts keeps an earlier "验证码已发送" from ending the wait below too early.
        org.robolectric.shadows.ShadowToast.reset();
        screen.findViewById(R.id.tv_hqyzm).performClick();
        StandInServer.await(() -> "验证码已发送".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        String code = server.service.sms.lastCode(phone);
        // A null wrongCode types the sent code; otherwise the wrong code, or "000001" if it equals
        // the sent code.
        type(screen.getWindow().getDecorView(), R.id.et_yzm, wrongCode == null ? code : wrongCode.equals(code) ? "000001" : wrongCode);
        // Clearing the reference lets the wait below see only a dialog this click shows.
        AnimDialogHelper.alertDialog = null;
        screen.findViewById(R.id.btn_login).performClick();
        // Done when a start is queued or a dialog other than the "验证登录中" progress dialog is
        // showing.
        StandInServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null
                || AnimDialogHelper.alertDialog != null && !text(AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).startsWith("验证登录中"));
    }

    /** The login screen in its own task, as a device lists it. */
    private static LoginActivity open() {
        // After setup, the activity manager is made to report one task with this screen as its
        // base and only activity, so the screen sees itself opened on its own.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(activity, LoginActivity.class);
        task.numActivities = 1;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // Idling the main looper runs the work the screen posted while starting up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private LoginActivity loginAsTaxpayer(String password) throws Exception {
        return loginAsTaxpayer(open(), password);
    }

    /** Taxpayer tab with the picture code (更多 → 图形验证码登录), then 登录. */
    private LoginActivity loginAsTaxpayer(LoginActivity activity, String password) throws Exception {
        View page = page(activity, 0);
        type(page, R.id.et_nsrsbh, "91330100MA00000001");
        type(page, R.id.et_name, "zhangsan");
        type(page, R.id.et_pwd, password);
        activity.findViewById(R.id.tv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_login_txyzm).performClick();
        // The captcha is issued only after the picture-code mode is chosen, so this waits before
        // reading it.
        StandInServer.await(() -> server.service.logins.lastCaptcha() != null);
        type(page, R.id.et_code, server.service.logins.lastCaptcha());
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** The tab's page of the login pager (0 taxpayer, 1 natural person). */
    private static View page(LoginActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Relies on both pages having been created at setup, in tab order, as children of the
        // pager.
        return pager.getChildAt(index);
    }

    /** Opens the main screen as started and reads who its home tab shows. */
    private static String homeUser(Intent next) {
        // Fails unless the intent starts MainActivity; the screen is then built from it so it
        // shows the session that intent led to.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return text(Robolectric.buildActivity(MainActivity.class, next).setup().get(), R.id.tv_index_user);
    }

    private static void type(View page, int id, String value) {
        ((TextView) page.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
