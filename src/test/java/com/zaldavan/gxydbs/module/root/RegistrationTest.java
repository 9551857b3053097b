/*
 * Covers 自然人注册 reached from the login screen's 注册 link, which opens a different registration flow
 * by app code: the default two-step SMS and bank-card flow, a one-screen flow under 10007 whose
 * password comes by SMS, and under 10005 a flow that first requires real-name collection. Each
 * flow ends by logging in through LoginHelper.loginZrr, which shows the server kept the new
 * account. follow(), type(), register() and logsIn() are public static so other tests can reuse
 * them; the app code is restored after each test.
 */
package com.zaldavan.gxydbs.module.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.RealNameCollectionTest;
import com.zaldavan.gxydbs.module.root.smbs.SmxxbcActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 自然人注册 from the login screen's 注册 link, by region; the new user then logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final String appCode = AppSettings.getAppCode();

    @After
    public void restoreRegion() {
        AppSettings.setAppCode(appCode);
    }

    /** The screen that a click on the view of the given screen starts. */
    public static Activity follow(Activity from, int id) throws Exception {
        // Clicks, waits for the start to be queued, then builds the started class from its intent,
        // loaded by name.
        from.findViewById(id).performClick();
        StandInServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The login screen's 注册 link on its tab (0 taxpayer, 1 natural person). */
    public static Activity register(int tab) throws Exception {
        // Picks the tab before following the 注册 link.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((ViewPager) login.findViewById(R.id.viewpager)).setCurrentItem(tab);
        return follow(login, R.id.tv_regist);
    }

    /** Logs in as the natural person by the app's login helper; whether it succeeded. */
    public static boolean logsIn(Activity activity, String name, String password) throws Exception {
        // A one-element array is the mutable cell the callback lambda can write; waiting on it
        // turns the asynchronous login into a yes or no.
        final String[] result = new String[1];
        LoginHelper.loginZrr(activity, name, password, "", r -> result[0] = r);
        StandInServer.await(() -> result[0] != null);
        return LoginHelper.LOGIN_SUCCESS.equals(result[0]);
    }

    @Test
    public void withSmsCodeAndBankCardTheNewPersonLogsIn() throws Exception {
        Activity first = register(1);
        assertEquals(JnYzmRegisterActivity.class, first.getClass());
        type(first, R.id.et_xm, "王小明");
        type(first, R.id.et_sfz, "330106199505050056");
        type(first, R.id.et_sjh, "13800000056");
        type(first, R.id.et_mm, "Wxm12345");
        type(first, R.id.et_remm, "Wxm12345");
        first.findViewById(R.id.tv_code).performClick();
        // The code button shows a countdown in 秒 once the send is answered.
        StandInServer.await(() -> ((TextView) first.findViewById(R.id.tv_code)).getText().toString().contains("秒"));
        // Same trick as elsewhere: "111111" if the sent code is "000000", otherwise "000000", so
        // the code typed is always wrong.
        type(first, R.id.et_yzm, "000000".equals(server.service.sms.lastCode("13800000056")) ? "111111" : "000000");
        first.findViewById(R.id.btn_regiest).performClick();
        StandInServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(first, R.id.et_sjh, "13800000057");   // the code was sent to the other number
        type(first, R.id.et_yzm, server.service.sms.lastCode("13800000056"));
        first.findViewById(R.id.btn_regiest).performClick();
        // Refused at once with a toast and no start, as the phone now differs from the one the
        // code was sent to.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).peekNextStartedActivity());

        // With the original phone back and the real code still typed, the first step goes on to
        // the bank-card screen.
        type(first, R.id.et_sjh, "13800000056");
        Activity second = follow(first, R.id.btn_regiest);
        assertEquals(JnSmrzRegisterActivity.class, second.getClass());
        type(second, R.id.et_yhkh, "6222020200000000056");
        ((android.widget.CheckBox) second.findViewById(R.id.check_box_is_agree)).setChecked(true);
        second.findViewById(R.id.btn_regiest).performClick();
        // Agreeing and submitting finishes the second screen with result code 1.
        StandInServer.await(second::isFinishing);

        assertEquals(1, shadowOf(second).getResultCode());
        assertTrue(logsIn(second, "330106199505050056", "Wxm12345"));
        // The logged-in person's name is the one registered.
        assertEquals("王小明", GlobalVar.getInstance().getUser_2().getYhxm());
    }

    @Test
    public void ningxiaSendsTheMadePasswordBySms() throws Exception {
        AppSettings.setAppCode("10007");
        Activity activity = register(1);
        // Under 10007 one screen takes the registration name, ID, bank card, phone and birthplace.
        assertEquals(LLSmrzRegisterActivity.class, activity.getClass());
        type(activity, R.id.et_yhzcm, "wangxm");
        type(activity, R.id.et_xm, "王小明");
        type(activity, R.id.et_sfz, "330106199505050056");
        type(activity, R.id.et_yhkh, "6222020200000000056");
        type(activity, R.id.et_sjh, "13800000056");
        type(activity, R.id.et_csd, "浙江杭州");
        ((android.widget.CheckBox) activity.findViewById(R.id.check_box_is_agree)).setChecked(true);
        activity.findViewById(R.id.btn_regiest).performClick();
        StandInServer.await(activity::isFinishing);

        // The SMS sent to the new phone is JSON; its "mm" field is the password the server made,
        // and login uses it with the registration name.
        JSONObject sms = new JSONObject(server.service.sms.lastMessage("13800000056"));
        assertTrue(logsIn(activity, "wangxm", sms.getString("mm")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whereTheCollectionComesFirstTheCollectedPersonRegisters() throws Exception {
        AppSettings.setAppCode("10005");
        // Makes the package manager report an installed handler for the view intent of that URI
        // scheme.
        android.content.pm.ResolveInfo alipay = new android.content.pm.ResolveInfo();
        alipay.activityInfo = new android.content.pm.ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("alipays://")), alipay);
        // A second person runs through the whole flow to show it repeats after a first collection.
        collectThenRegister("赵小红", "330106199808080017", "13800000017");
        collectThenRegister("钱小芳", "330106200002020029", "13800000029");
    }

    /** 注册 refuses the person, 确定 opens the collection: card by OCR, SMS code, face certified; saved, then 注册 again. */
    private void collectThenRegister(String xm, String sfzjhm, String sjhm) throws Exception {
        // Under 10005 the link opens RegisterActivity; submitting an uncollected person brings up
        // the 实名采集 alert.
        Activity register = fill(register(1), xm, sfzjhm, sjhm);
        assertEquals(RegisterActivity.class, register.getClass());
        register.findViewById(R.id.btn_regiest).performClick();
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && AnimDialogHelper.alertDialog.isShowing());
        assertTrue(((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString().startsWith("该人员未做实名采集"));
        // 确定 on the alert starts CjsmxxActivity, built from that intent.
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        Intent collecting = shadowOf(register).getNextStartedActivity();
        Activity collect = Robolectric.buildActivity(CjsmxxActivity.class, collecting).setup().get();
        android.graphics.Bitmap face = RealNameCollectionTest.face(32);
        // The front photo's recognised text is given as key=value lines; birthday is digits 6 to
        // 13 of the ID, e.g. "19980808" for "330106199808080017".
        RealNameCollectionTest.photograph(collect, R.id.btn_sfzzm, face, "name=" + xm
                + "\ngender=女\nethnic=汉\nbirthday=" + sfzjhm.substring(6, 14) + "\naddress=杭州市\nidNumber=" + sfzjhm + "\n");
        RealNameCollectionTest.photograph(collect, R.id.btn_sfzfm, face,
                "issueAuthority=杭州市公安局\nsignDate=20180101\nexpiryDate=20380101\n");
        // The controller is kept so the supplement screen's lifecycle can be driven by hand below.
        collect.findViewById(R.id.btn_next).performClick();
        ActivityController<SmxxbcActivity> supplement =
                Robolectric.buildActivity(SmxxbcActivity.class, shadowOf(collect).getNextStartedActivity()).setup();
        Activity bc = supplement.get();
        // The screen shows a dialog while its code tables load; once it closes, the empty fields
        // can be checked.
        StandInServer.await(() -> !AnimDialogHelper.isShowing());   // the code tables it loads have come
        assertEquals("", ((TextView) bc.findViewById(R.id.ed_ydhm)).getText().toString());
        assertEquals("", ((TextView) bc.findViewById(R.id.ed_dqjzd)).getText().toString());
        type(bc, R.id.ed_ydhm, sjhm);
        type(bc, R.id.ed_dqjzd, "杭州市");
        final TextView ask = (TextView) bc.findViewById(R.id.tv_phone_codes);
        ask.performClick();
        StandInServer.await(() -> ask.getText().toString().contains("秒"));
        type(bc, R.id.et_phone_code, server.service.sms.lastCode(sjhm));
        bc.findViewById(R.id.btn_sure).performClick();
        StandInServer.await(() -> shadowOf(bc).peekNextStartedActivity() != null);
        String certify = shadowOf(bc).getNextStartedActivity().getDataString();
        new java.net.URL(java.net.URLDecoder.decode(certify.substring(certify.indexOf("url=") + 4), "UTF-8")).openStream().close();
        // Pausing and resuming has the screen check the certification result, after which the
        // collection screen finishes.
        supplement.pause().resume();
        StandInServer.await(collect::isFinishing);
        // The newest "realnames" row holds the name just collected.
        assertEquals(xm, server.service.data.rows("realnames").get(server.service.data.rows("realnames").size() - 1).get("bsrxm"));
        supplement.pause().stop().destroy();   // as a device ends a finished screen: its fields are cleared

        register = fill(register(1), xm, sfzjhm, sjhm);
        // After collection, registration asks for an SMS code instead of refusing the person.
        final TextView code = (TextView) register.findViewById(R.id.tv_code);
        code.performClick();
        StandInServer.await(() -> code.getText().toString().contains("秒"));
        type(register, R.id.et_yzm, server.service.sms.lastCode(sjhm));
        type(register, R.id.et_sjh, "13800000099");   // the code was sent to the other number
        register.findViewById(R.id.btn_regiest).performClick();
        final Activity refused = register;
        // Waits for either outcome, so a wrongly accepted phone fails at the next assertion rather
        // than waiting for the toast.
        StandInServer.await(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()) || refused.isFinishing());
        assertFalse(register.isFinishing());
        type(register, R.id.et_sjh, sjhm);
        register.findViewById(R.id.btn_regiest).performClick();
        StandInServer.await(register::isFinishing);
        assertEquals("自然人注册成功", ShadowToast.getTextOfLatestToast());
        // Logs in with the ID number as user name and the password fill() typed.
        assertTrue(logsIn(register, sfzjhm, "Abc12345"));
    }

    private static Activity fill(Activity register, String xm, String sfzjhm, String sjhm) {
        type(register, R.id.et_xm, xm);
        type(register, R.id.et_sfz, sfzjhm);
        // The ID number also goes in as the user name, which is what the login at the end uses.
        type(register, R.id.et_yhm, sfzjhm);
        type(register, R.id.et_mm, "Abc12345");
        type(register, R.id.et_remm, "Abc12345");
        type(register, R.id.et_sjh, sjhm);
        return register;
    }
}
