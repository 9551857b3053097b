/*
 * Drives the taxpayer-side account flows through real activities under Robolectric, while the
 * StandInServer rule answers the app's requests and keeps the SMS codes, captchas and account rows
 * that the tests read back. askCode and message both work on the static
 * AnimDialogHelper.alertDialog: askCode clears it and then polls it, and message reads its title.
 * logsIn calls LoginHelper.loginNsr directly, so a new user or a changed password is checked
 * against the server rather than through the screens. Tests that switch the region with
 * AppSettings depend on restoreRegion to restore the value captured when the instance was built.
 */
package com.zaldavan.gxydbs.module.root;

import static com.zaldavan.gxydbs.module.root.RegistrationTest.follow;
import static com.zaldavan.gxydbs.module.root.RegistrationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxbcActivity;
import com.zaldavan.gxydbs.module.root.xj.ResetPwdNsr2Activity;
import com.zaldavan.gxydbs.module.root.xj.ResetPwdNsrActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLDecoder;

/** A taxpayer's users from the login screen: 许可用户授权 (注册 on the taxpayer tab) and 忘记密码. */
@RunWith(RobolectricTestRunner.class)
public class TaxpayerUserTest {

    /**
     * A JUnit rule, so it wraps every test method; its service fields give the tests the SMS
     * codes, captchas and stored data that the app's requests produced.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Read when JUnit creates the instance, which happens once per test method and before any test
     * changes the region, so restoreRegion always has the value from before that test.
     */
    private final String appCode = AppSettings.getAppCode();

    @After
    public void restoreRegion() {
        AppSettings.setAppCode(appCode);
    }

    /** Asks the code for the phone, waiting for the message or the countdown that follows the send. */
    private static void askCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.et_sjhm, phone);
        // Cleared first so the wait below cannot be met by a dialog left over from an earlier
        // step, such as the mismatch message from a previous askCode call.
        AnimDialogHelper.alertDialog = null;
        activity.findViewById(R.id.tv_hqyzm).performClick();
        final TextView ask = (TextView) activity.findViewById(R.id.tv_hqyzm);
        // Since && binds tighter than ||, either of two outcomes ends the wait: the button turning
        // into a countdown that contains 秒 after a successful send, or a dialog whose title does
        // not end in 中. The second check passes over a progress dialog still showing a pending
        // message, and message() is reached only once a dialog exists.
        StandInServer.await(() -> ask.getText().toString().contains("秒")
                || AnimDialogHelper.alertDialog != null && !message().endsWith("中"));
    }

    /**
     * Reads the title of the current shared dialog and throws NullPointerException when none is
     * set, so callers use it only where a dialog is expected.
     */
    private static String message() {
        return ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString();
    }

    /**
     * Logs in as a user of the fixed taxpayer ID without any screen. The callback writes its
     * result into a one-element array because a lambda cannot assign a local variable, and the
     * wait polls until the result arrives. Only LoginHelper.LOGIN_SUCCESS gives true, so any other
     * result, including an error, counts as a failed login.
     */
    private boolean logsIn(String account, String password) throws Exception {
        final String[] result = new String[1];
        LoginHelper.loginNsr(org.robolectric.RuntimeEnvironment.getApplication(), "91330100MA00000001", account, password, "",
                r -> result[0] = r);
        StandInServer.await(() -> result[0] != null);
        return LoginHelper.LOGIN_SUCCESS.equals(result[0]);
    }

    @Test
    public void authorisedUserOfTheTaxpayerLogsIn() throws Exception {
        AppSettings.setAppCode("10006");
        // The assertion below pins that, with this region code, register(0) lands on QyzcActivity,
        // the screen that checks the taxpayer and phone.
        Activity check = RegistrationTest.register(0);
        assertEquals(QyzcActivity.class, check.getClass());
        type(check, R.id.et_nsrsbh, "91330100MA00000001");
        // A phone the server rejects for this taxpayer; the dialog that askCode waits for must
        // carry the mismatch message.
        askCode(check, "13800000003");
        assertEquals("手机号码与法定代表人、财务负责人的手机号码不一致", message());

        askCode(check, "13800000001");
        // The code comes from what the server recorded for that number, so no real SMS is
        // involved.
        type(check, R.id.et_yzm, server.service.sms.lastCode("13800000001"));
        Activity confirm = follow(check, R.id.btn_next);
        assertEquals(QyzcqrActivity.class, confirm.getClass());
        final TextView name = (TextView) confirm.findViewById(R.id.et_nsrmc);
        // The taxpayer name is filled in asynchronously after the screen opens, so the test waits
        // for non-empty text before comparing it.
        StandInServer.await(() -> name.length() > 0);
        assertEquals("示例商贸有限公司", name.getText().toString());
        type(confirm, R.id.et_zcyhm, "zhangsan2");
        type(confirm, R.id.et_dlmm, "Zhang#2025");
        type(confirm, R.id.et_cxsrmm, "Zhang#2025");
        type(confirm, R.id.et_zjbm, "330102198502020022");
        confirm.findViewById(R.id.btn_next).performClick();
        // An ID number that matches none of the taxpayer's agents is refused with a toast and the
        // screen stays put, which is why the same confirm activity is used for the next attempt.
        StandInServer.await(() -> "证件号码不是该纳税人的办税人".equals(ShadowToast.getTextOfLatestToast()));

        // the user is named after the taxpayer's agent with that ID number (王五, data/bsrxx.tsv)
        type(confirm, R.id.et_zjbm, "330102199203030033");
        assertEquals(CjsmxxActivity.class, follow(confirm, R.id.btn_next).getClass());
        // The static SmxxbcActivity.djxh is set along the flow and must hold the taxpayer's value
        // from the server data.
        assertEquals("10113300000000000001", SmxxbcActivity.djxh);
        // The new account can log in at once with the password chosen above, even though the
        // CjsmxxActivity step is never completed.
        assertTrue(logsIn("zhangsan2", "Zhang#2025"));
        // logsIn fills GlobalVar's user as a side effect, so this reads the account that just
        // logged in.
        assertEquals("王五", com.zaldavan.gxydbs.base.model.GlobalVar.getInstance().getUser_2().getYhxm());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = org.robolectric.Robolectric.setupActivity(LoginActivity.class);
        Activity check = follow(login, R.id.tv_forgot);
        assertEquals(ResetPwdNsrActivity.class, check.getClass());
        type(check, R.id.et_yhzcm, "zhangsan");
        // A phone that does not belong to the user name is refused before any code is sent.
        askCode(check, "13800000009");
        assertEquals("用户名与手机号不匹配", message());

        askCode(check, "13800000001");
        type(check, R.id.et_yzm, server.service.sms.lastCode("13800000001"));
        Activity reset = follow(check, R.id.btn_next);
        assertEquals(ResetPwdNsr2Activity.class, reset.getClass());
        type(reset, R.id.et_czmm_newcode, "Zs654321");
        type(reset, R.id.et_czmm_qrnewcode, "Zs654321");
        reset.findViewById(R.id.btn_xgmm_tj).performClick();
        // Success is reported in a dialog title, not a toast, so the wait reads the dialog.
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && "密码修改成功".equals(message()));

        // The password from the server data must now fail and the new one must work, which shows
        // that the password was replaced rather than a second one added.
        assertFalse(logsIn("zhangsan", "Zs123456"));
        assertTrue(logsIn("zhangsan", "Zs654321"));
    }

    /** 获取验证码 also opens the face certification (Alipay), done or not; then the screen is back on top. */
    private static void certifyAndReturn(ActivityController<ResetPwdNsrActivity> check, boolean pass) throws Exception {
        askCode(check.get(), "13800000001");
        // peekNextStartedActivity leaves the Alipay view intent queued, so the next line can still
        // take it with getNextStartedActivity.
        StandInServer.await(() -> shadowOf(check.get()).peekNextStartedActivity() != null);
        String alipay = shadowOf(check.get()).getNextStartedActivity().getDataString();
        if (pass) {
            // The +4 skips the four characters of url=, and the rest is decoded and fetched. When
            // pass is false the address is never fetched, and the test then expects the failure
            // toast. If the marker were absent, indexOf would give -1 and the substring would
            // start at index 3.
            new URL(URLDecoder.decode(alipay.substring(alipay.indexOf("url=") + 4), "UTF-8")).openStream().close();
        }
        // Pausing and then resuming plays the return from the outside app, after which the test
        // expects the screen to act on the outcome.
        check.pause().resume();
    }

    @Test
    public void forgottenPasswordIsReplacedAfterAFaceCheck() throws Exception {
        // A static flag, so it is reset here so that state from an earlier test cannot change this
        // flow.
        SmbsLoginUtils.realNameStarted = false;
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        shadowOf(login.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
        login.findViewById(R.id.tv_forgot).performClick();
        // Built from the intent that the link started, and kept as a controller so
        // certifyAndReturn can pause and resume it.
        ActivityController<ResetPwdNsrActivity> check = Robolectric.buildActivity(ResetPwdNsrActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        type(check.get(), R.id.et_yhzcm, "zhangsan");
        certifyAndReturn(check, false);
        StandInServer.await(() -> "实名认证失败,请返回重新认证!".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed check nothing further is started.
        assertNull(shadowOf(check.get()).getNextStartedActivity());

        certifyAndReturn(check, true);
        StandInServer.await(() -> shadowOf(check.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(check.get()).getNextStartedActivity();
        // After a passed check the flow goes to ResetPasswordActivity, not the SMS second step
        // used in forgottenPasswordIsReplaced.
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        type(reset, R.id.et_czmm_newcode, "Zs777777");
        type(reset, R.id.et_czmm_qrnewcode, "Zs777777");
        reset.findViewById(R.id.btn_xgmm_tj).performClick();
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && "密码修改成功".equals(message()));

        assertFalse(logsIn("zhangsan", "Zs123456"));
        assertTrue(logsIn("zhangsan", "Zs777777"));
    }

    @Test
    public void firstLoginChangesTheInitialPasswordThenLogsInAgain() throws Exception {
        // Setting XGMRMM to Y on the shared GlobalVar system parameters is the condition this test
        // relies on for the initial-password change to appear.
        com.zaldavan.gxydbs.base.model.GlobalVar.getInstance().getXtcs().setXGMRMM("Y");
        LoginActivity login = org.robolectric.Robolectric.setupActivity(LoginActivity.class);
        // The login fields live in the first ViewPager page, so they are looked up within that
        // page rather than in the activity.
        android.view.View page = ((android.support.v4.view.ViewPager) login.findViewById(R.id.viewpager)).getChildAt(0);
        ((TextView) page.findViewById(R.id.et_nsrsbh)).setText("91330100MA00000002");
        ((TextView) page.findViewById(R.id.et_name)).setText("lisi");
        ((TextView) page.findViewById(R.id.et_pwd)).setText("Ls123456");
        // The image captcha is requested from the popup that the more button opens, and its value
        // is then read from the server once it has been issued.
        login.findViewById(R.id.tv_more).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_login_txyzm).performClick();
        StandInServer.await(() -> server.service.logins.lastCaptcha() != null);
        ((TextView) page.findViewById(R.id.et_code)).setText(server.service.logins.lastCaptcha());
        // Logging in with the initial password opens ResetPWDFirstLoginActivity instead of
        // continuing.
        Activity reset = follow(login, R.id.btn_login);
        assertEquals(ResetPWDFirstLoginActivity.class, reset.getClass());
        type(reset, R.id.et_czmm_newcode, "Ls654321");
        type(reset, R.id.et_czmm_qrnewcode, "Ls654321");
        reset.findViewById(R.id.btn_xgmm_tj).performClick();
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && "密码修改成功".equals(message()));
        // Confirming the success dialog sends the user back to LoginActivity, which is asserted
        // next.
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        final String[] result = new String[1];
        LoginHelper.loginNsr(reset, "91330100MA00000002", "lisi", "Ls654321", "", r -> result[0] = r);
        StandInServer.await(() -> result[0] != null);
        // The login result itself is not checked; the assertion is on the Scdl value that this
        // login stores in GlobalVar.
        assertEquals("1", com.zaldavan.gxydbs.base.model.GlobalVar.getInstance().getUser_2().getScdl());
    }
}
