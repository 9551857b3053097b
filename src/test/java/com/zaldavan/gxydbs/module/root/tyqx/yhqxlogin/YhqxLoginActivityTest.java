/*
 * Covers the unified login screen under app code 10000201: password login through to MainActivity,
 * a rejected password, switching to SMS and face login through the 切换登录方式 popup, and a scanned QR
 * code leading to the real-name check. Each test drives real activities on Robolectric and waits
 * on answers from the StandInServer rule with StandInServer.await. Static state in YhqxLoginHelper
 * and SmrzFragment outlives a single activity, so tests set what they depend on before starting a
 * screen.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzFragment;
import com.qrcode.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Unified login (app codes starting 100002) with user name and password. */
@RunWith(RobolectricTestRunner.class)
public class YhqxLoginActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Holds the app code found before each test so restoreRegion can put it back, keeping 10000201
     * from leaking into later test classes.
     */
    private String appCode;

    @Before
    public void unifiedLoginRegion() {
        appCode = AppSettings.getAppCode();
        AppSettings.setAppCode("10000201");
    }

    @After
    public void restoreRegion() {
        AppSettings.setAppCode(appCode);
    }

    private YhqxLoginActivity login(String name, String password) throws Exception {
        YhqxLoginActivity activity = Robolectric.setupActivity(YhqxLoginActivity.class);
        // Typing and clicking wait until YhqxLoginHelper.systemParams is filled, so the click does
        // not race the parameter load.
        StandInServer.await(() -> YhqxLoginHelper.systemParams != null);
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void userWithNameAndPasswordReachesTheMainScreen() throws Exception {
        final YhqxLoginActivity activity = login("zhangsan", "Zs123456");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still consume it.
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login is expected to finish the login screen, set the global login flag and
        // keep the returned user in GlobalVar.
        assertTrue(activity.isFinishing());
        assertTrue(GlobalVar.getInstance().isLogin());
        assertEquals("张三", GlobalVar.getInstance().getUser_2().getYhxm());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() throws Exception {
        final YhqxLoginActivity activity = login("zhangsan", "wrong-password");
        // A rejected login is expected to show the service's message as a toast, start no other
        // screen and leave the login screen open.
        StandInServer.await(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** Picks a line of the 切换登录方式 popup and opens the screen it starts. */
    private static Activity switchTo(Activity login, int button) throws Exception {
        // Opens the popup and finds the chosen item by id inside the content view of the latest
        // PopupWindow; handing over is expected to finish the login screen.
        login.findViewById(R.id.tv_qhdlfs).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        // The started class is loaded by name and built with the same intent, so its extras reach
        // the new screen.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void smsLoginFromThePopupIsRememberedForTheNextStart() throws Exception {
        // showPasswordLogin is static, so each test sets it instead of inheriting whatever an
        // earlier test left behind.
        YhqxLoginHelper.showPasswordLogin = false;
        YhqxLoginActivity password = Robolectric.setupActivity(YhqxLoginActivity.class);
        StandInServer.await(() -> YhqxLoginHelper.systemParams != null);
        // The popup's camera item is expected to open PhoneLoginActivity.
        final Activity sms = switchTo(password, R.id.item_popupwindows_camera);
        assertEquals(PhoneLoginActivity.class, sms.getClass());
        ((EditText) sms.findViewById(R.id.et_sjh)).setText("13800000001");
        sms.findViewById(R.id.tv_hqyzm).performClick();
        // The code request counts as sent once the get-code button disables itself.
        StandInServer.await(() -> !sms.findViewById(R.id.tv_hqyzm).isEnabled());
        // Reads the code the server issued for this phone, then types whichever of 000000 and
        // 000001 differs from it, so the first attempt is wrong whatever code was drawn.
        String code = server.service.sms.lastCode("13800000001");
        ((EditText) sms.findViewById(R.id.et_yzm)).setText(code.equals("000000") ? "000001" : "000000");
        sms.findViewById(R.id.btn_login).performClick();
        StandInServer.await(() -> "验证码校验失败".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) sms.findViewById(R.id.et_yzm)).setText(code);
        sms.findViewById(R.id.btn_login).performClick();
        StandInServer.await(() -> shadowOf(sms).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertEquals("张三", GlobalVar.getInstance().getUser_2().getYhxm());
        // After login the same phone and code go through checkVerifyCode again, and reCode "0"
        // shows the code is still accepted a second time; the raw new Map[1] is needed because
        // Java cannot create a generic array.
        final Map<String, Object>[] reused = new Map[1];
        YhqxLoginHelper.checkVerifyCode(sms, "13800000001", code, result -> reused[0] = result);
        StandInServer.await(() -> reused[0] != null);
        assertEquals("0", reused[0].get("reCode"));

        // The next start opens the SMS login again, with the remembered phone.
        YhqxLoginActivity next = Robolectric.setupActivity(YhqxLoginActivity.class);
        // With no click at all, a fresh YhqxLoginActivity is expected to forward straight to
        // PhoneLoginActivity with an intent carrying the phone used last time.
        Intent remembered = shadowOf(next).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), remembered.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(PhoneLoginActivity.class, remembered).setup().get();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_sjh)).getText().toString());
    }

    @Test
    public void faceLoginChecksTheNamedPersonsFace() throws Exception {
        YhqxLoginHelper.showPasswordLogin = true;
        YhqxLoginActivity password = Robolectric.setupActivity(YhqxLoginActivity.class);
        final Activity face = switchTo(password, R.id.item_popupwindows_Photo);
        assertEquals(FaceLoginActivity.class, face.getClass());
        ((EditText) face.findViewById(R.id.et_name)).setText("nobody");
        // Clicking btn_xyb with a name the server does not know is expected to fail on the user
        // lookup, before any face check.
        face.findViewById(R.id.btn_xyb).performClick();
        StandInServer.await(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // Calls login directly with "3" and a certification value the server refuses, so the face
        // check itself fails; the empty callback is enough because only the toast is checked.
        YhqxLoginHelper.login(face, "zhangsan", "", "3", "N", "no-such-certification", "", result -> { });
        StandInServer.await(() -> "人脸识别认证未通过".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) face.findViewById(R.id.et_name)).setText("zhangsan");
        face.findViewById(R.id.btn_xyb).performClick();
        StandInServer.await(() -> shadowOf(face).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(face).getNextStartedActivity().getComponent().getClassName());
        // After the face path the stored user is expected to carry the ID number the server holds
        // for zhangsan.
        assertEquals("330102199001010011", GlobalVar.getInstance().getUser_2().getSfzjhm());
    }

    @Test
    public void scannedRealNameCodeOpensTheRealNameCheck() throws Exception {
        YhqxLoginHelper.showPasswordLogin = true;
        YhqxLoginActivity activity = Robolectric.setupActivity(YhqxLoginActivity.class);
        // Tapping iv_sys starts the scanner, and receiveResult then feeds back a "result" extra as
        // if a code had been read.
        activity.findViewById(R.id.iv_sys).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "no-such-code"));
        // An unknown code is expected to give the invalid-code toast and start nothing.
        StandInServer.await(() -> "二维码无效".equals(ShadowToast.getTextOfLatestToast()));

        // A token issued by the service itself is accepted: the server-side session is marked
        // "scanned", SmrzActivity opens, and the token is left in the static SmrzFragment.token.
        String token = server.service.yhqx.issueQrSession();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", token));
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SmrzActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("scanned", server.service.yhqx.qrSession(token));
        assertEquals(token, SmrzFragment.token);
    }
}
