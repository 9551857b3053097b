/*
 * Runs the 实名认证登录 path of LoginActivity end to end. @Before sets SFQYSM to "Y", resets the
 * SmbsLoginUtils statics, installs a single-activity task and an Alipay resolver, stores 王五 as the
 * earlier agent and drains setup starts. The helpers chain: logIn fills the form and returns the
 * first start; chooseAgain runs SmbsrActivity and delivers its result to login; certify opens or
 * skips the Alipay page; back resolves the loginReturn address to its activity. Tests check the
 * MainActivity start, GlobalVar.getBsrxx, the server's realNames logs and certifications, and the
 * failure toasts.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.FaceLivenessExpActivity;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.Before;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A taxpayer's login with 实名办税 (SFQYSM Y, 实名认证登录): the agent is chosen again and certified by face. */
@RunWith(RobolectricTestRunner.class)
public class SmbsrLoginActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void realNameLogin() {
        // Written to the app's preferences before LoginActivity is built, so the value is already
        // there when the screen sets up.
        PbUtils.putString("pwdTipFlag", "0", RuntimeEnvironment.getApplication());
        // The AppXtcs already held by GlobalVar is changed in place. It must be non-null here, and
        // SFQYSM keeps this value for whatever runs later in the same GlobalVar.
        AppXtcs xtcs = GlobalVar.getInstance().getXtcs();
        xtcs.setSFQYSM("Y");
        // These statics survive from one test to the next. Resetting them keeps a previous test's
        // live image or started flag out of this one.
        SmbsLoginUtils.liveImageBase64 = "";
        SmbsLoginUtils.realNameStarted = false;
        // The controller is kept so tests can pause and resume the login screen the way a return
        // from Alipay would.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(login, LoginActivity.class);
        task.numActivities = 1;
        shadowOf((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        shadowOf(login.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
        // The agent chosen at an earlier login, 王五, has no real-name record (data/realnames.tsv).
        login.getSharedPreferences("bsr", Context.MODE_PRIVATE).edit().putString("bsrxx",
                "[{\"djxh\":\"10113300000000000001\",\"bsrxm\":\"王五\",\"rysf\":\"03\",\"sfzjlxDm\":\"201\",\"sfzjhm\":\"330102199203030033\"}]")
                .commit();
        // The drain runs after the preferences write. As a result, the first intent logIn reads is
        // the one started by the login click.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // what the login screen opened itself
        }
    }

    /** 更多 → 实名认证登录, then the taxpayer's account and password. */
    private Intent logIn() throws Exception {
        // tv_more opens a popup window. getLatestPopupWindow gives access to it so the 实名认证登录
        // entry inside can be clicked.
        login.findViewById(R.id.tv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_login_smrz).performClick();
        // The fields are looked up on the ViewPager's first child page, not on the activity,
        // because that page holds them.
        android.view.View page = ((ViewPager) login.findViewById(R.id.viewpager)).getChildAt(0);
        ((TextView) page.findViewById(R.id.et_nsrsbh)).setText("91330100MA00000001");
        ((TextView) page.findViewById(R.id.et_name)).setText("zhangsan");
        ((TextView) page.findViewById(R.id.et_pwd)).setText("Zs123456");
        login.findViewById(R.id.btn_login).performClick();
        // Peek waits without consuming the intent; the get below then takes it off the queue.
        StandInServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The Alipay certification the activity handed on: its page is opened as the person's face would pass it. */
    private static void certify(Activity activity, boolean pass) throws Exception {
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String alipay = shadowOf(activity).getNextStartedActivity().getDataString();
        // With pass false the page is never opened, so the certification stays unfinished and the
        // return screen meets a failure.
        if (pass) {
            new URL(URLDecoder.decode(alipay.substring(alipay.indexOf("url=") + 4), "UTF-8")).openStream().close();
        }
    }

    /** What Alipay opens when it is done: the login's return address. */
    private static Activity back() throws Exception {
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("tax://login.com/loginReturn?&"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0);
        back.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // Class.forName builds the resolved activity with the return intent.
        // agentIsChosenAgainCertifiedAndLogged then requires it to be SmbsrLoginActivity.
        return Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), back).setup().get();
    }

    /** Logs in, chooses 张三 again in 选择实名办税人 and hands the choice back to the login. */
    private void chooseAgain() throws Exception {
        Intent choose = logIn();
        assertEquals(SmbsrActivity.class.getName(), choose.getComponent().getClassName());
        // xzbsr "1" is the same extra SmbsrActivityTest starts the picker with, so the picker
        // behaves as it does there.
        assertEquals("1", choose.getStringExtra("xzbsr"));
        ActivityController<SmbsrActivity> picker = Robolectric.buildActivity(SmbsrActivity.class, choose).setup();
        StandInServer.await(() -> SmbsrActivityTest.button(picker.get(), 0) != null);
        SmbsrActivityTest.chooseAndCertify(picker.get());
        picker.pause().resume();
        StandInServer.await(picker.get()::isFinishing);
        // The picker was built separately from the login, so its result code and bsrmap are
        // delivered to login by hand, as onActivityResult would receive them.
        shadowOf(login).receiveResult(choose, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
    }

    @Test
    public void agentIsChosenAgainCertifiedAndLogged() throws Exception {
        chooseAgain();
        // certify reads the next start from login, so after receiving the choice the login itself
        // is expected to hand off to Alipay.
        certify(login, true);
        Activity certified = back();
        assertEquals(SmbsrLoginActivity.class, certified.getClass());
        assertEquals("办税人：张三", ((TextView) certified.findViewById(R.id.tv_bsrxm)).getText().toString());
        StandInServer.await(certified::isFinishing);
        // Resuming the login only after the certified screen has finished is what leads to the
        // MainActivity start.
        controller.pause().resume();
        StandInServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The sfzjhm belongs to 张三, not to 王五 stored in preferences, which shows the new choice
        // replaced the stored agent.
        assertEquals("330102199001010011", GlobalVar.getInstance().getBsrxx().getSfzjhm());
        // loginLogs on the server's realNames grows once the app reports the login. Its first
        // entry must name the chosen agent and the taxpayer's djxh.
        StandInServer.await(() -> !server.service.realNames.loginLogs.isEmpty());
        Map<String, Object> log = server.service.realNames.loginLogs.get(0);
        assertEquals("张三", log.get("bsrxm"));
        assertEquals("10113300000000000001", log.get("djxh"));
    }

    @Test
    public void certificationThatDidNotPassEndsTheLogin() throws Exception {
        chooseAgain();
        certify(login, false);
        Activity failed = back();
        // A failed certification shows the toast, leaves the return screen open and keeps the
        // login flag false.
        StandInServer.await(() -> "实名认证失败,请返回重新认证!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
        assertFalse(GlobalVar.getInstance().isLogin());
    }

    /** 实名认证登录 as lisi, whose agent 李四 (chosen before) has a real-name record but no Zhima one; the certification is checked when the main screen resumes. */
    private MainActivity certifyLisi(boolean pass) throws Exception {
        login.findViewById(R.id.tv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_login_smrz).performClick();
        android.view.View page = ((ViewPager) login.findViewById(R.id.viewpager)).getChildAt(0);
        ((TextView) page.findViewById(R.id.et_nsrsbh)).setText("91330100MA00000002");
        ((TextView) page.findViewById(R.id.et_name)).setText("lisi");
        ((TextView) page.findViewById(R.id.et_pwd)).setText("Ls123456");
        login.findViewById(R.id.btn_login).performClick();
        certify(login, pass);
        // the service time the certification started at (its three-minute window), as a user back from Alipay has it
        StandInServer.await(() -> SmbsLoginUtils.faceCheckTime > 0);
        // The method returns only after faceCheckTime is above zero, so the new MainActivity
        // resumes with a certification already started.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void agentWithoutAZhimaRecordIsCertifiedAndItsFaceKept() throws Exception {
        // Replaces the 王五 entry from @Before with 李四, under the second taxpayer's djxh.
        login.getSharedPreferences("bsr", Context.MODE_PRIVATE).edit().putString("bsrxx",
                "[{\"djxh\":\"10113300000000000002\",\"bsrxm\":\"李四\",\"rysf\":\"01\",\"sfzjlxDm\":\"201\",\"sfzjhm\":\"330102198502020022\"}]")
                .commit();
        certifyLisi(false);
        StandInServer.await(() -> "实名认证失败,请返回重新认证!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GlobalVar.getInstance().isLogin());
        // a certification number that did not pass for 李四 is not kept
        SmbsLoginUtils.bizNo = "forged";
        // A one-element array lets the anonymous callback hand its result out. It stays null until
        // the callback runs, which is what the wait checks.
        final Boolean[] kept = new Boolean[1];
        SmbsLoginUtils.invokeCheckZmrzStatus(SmbsLoginUtils.getInstance(), new com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler() {
            @Override
            public void onResult(boolean flag) {
                kept[0] = flag;
            }
        });
        StandInServer.await(() -> kept[0] != null);
        assertFalse(kept[0]);

        // The second run passes. The login then finishes, GlobalVar holds 李四's sfzjhm and the
        // server keeps a certification keyed by that number.
        certifyLisi(true);
        StandInServer.await(login::isFinishing);
        assertEquals("330102198502020022", GlobalVar.getInstance().getBsrxx().getSfzjhm());
        StandInServer.await(() -> server.service.realNames.certifications.containsKey("330102198502020022"));
    }

    @Test
    public void region10006ComparesTheAgentsLiveFaceWithTheIdCardPhoto() throws Exception {
        // AppSettings' app code is global, so it is saved here and restored in finally. The first
        // login is finished and realNameLogin rerun so that a new LoginActivity is built under
        // code 10006.
        String appCode = AppSettings.getAppCode();
        AppSettings.setAppCode("10006");
        try {
            login.finish();
            realNameLogin();
            login.findViewById(R.id.tv_more).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_login_smrz).performClick();
            android.view.View page = ((ViewPager) login.findViewById(R.id.viewpager)).getChildAt(0);
            ((TextView) page.findViewById(R.id.et_name)).setText("zhangsan");
            ((TextView) page.findViewById(R.id.et_pwd)).setText("Zs123456");
            login.findViewById(R.id.btn_login).performClick();
            StandInServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent choose = shadowOf(login).getNextStartedActivity();
            HashMap<String, Object> zhangsan = new HashMap<String, Object>();
            zhangsan.put("ryxm", "张三");
            zhangsan.put("sfzjhm", "330102199001010011");
            zhangsan.put("sfzjlxDm", "201");
            zhangsan.put("rysf", "01");
            // The picker is not run. Its RESULT_OK is delivered directly with a hand-built bsrmap
            // that uses the same keys SmbsrActivity returns.
            shadowOf(login).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("bsrmap", zhangsan));
            // Alipay never completes. For 10006 the return screen is then expected to start
            // FaceLivenessExpActivity rather than stop at a failure.
            certify(login, false);
            ActivityController<SmbsrLoginActivity> back = Robolectric.buildActivity(SmbsrLoginActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("tax://login.com/loginReturn?&"))).setup();
            StandInServer.await(() -> shadowOf(back.get()).peekNextStartedActivity() != null);
            Intent camera = shadowOf(back.get()).getNextStartedActivity();
            assertEquals(FaceLivenessExpActivity.class.getName(), camera.getComponent().getClassName());
            // idCardImageBase64 holds the ID-card photo SmbsLoginUtils obtained. A black bitmap of
            // the same size serves as the non-matching face, and the decoded photo itself as the
            // matching one.
            byte[] photo = Base64.decode(SmbsLoginUtils.idCardImageBase64, Base64.DEFAULT);
            Bitmap idPhoto = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            Bitmap someoneElse = Bitmap.createBitmap(idPhoto.getWidth(), idPhoto.getHeight(), Bitmap.Config.ARGB_8888);
            someoneElse.eraseColor(android.graphics.Color.BLACK);
            liveness(back, camera, someoneElse);
            // A mismatch shows a toast beginning 人像比对不通过 and leaves btn_retry available on the
            // same screen.
            StandInServer.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("人像比对不通过"));

            // Retry starts the liveness screen again, so a new intent is awaited before the
            // matching picture is supplied.
            back.get().findViewById(R.id.btn_retry).performClick();
            StandInServer.await(() -> shadowOf(back.get()).peekNextStartedActivity() != null);
            liveness(back, shadowOf(back.get()).getNextStartedActivity(), idPhoto);
            StandInServer.await(back.get()::isFinishing);
            // As in the other success path, resuming the login after the return screen finishes
            // leads to the MainActivity start.
            controller.pause().resume();
            StandInServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertEquals("330102199001010011", GlobalVar.getInstance().getBsrxx().getSfzjhm());
        } finally {
            AppSettings.setAppCode(appCode);
        }
    }

    /** The liveness screen that the agent's screen opened takes the live picture. */
    private static void liveness(ActivityController<SmbsrLoginActivity> back, Intent camera, Bitmap live) {
        // The liveness screen is built from the intent SmbsrLoginActivity started. Its own next
        // start is answered with the bitmap under "data". The agent's screen is then paused and
        // resumed, which is when the test expects it to compare the picture.
        Activity liveness = Robolectric.buildActivity(FaceLivenessExpActivity.class, camera).setup().get();
        shadowOf(liveness).receiveResult(shadowOf(liveness).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", live));
        back.pause().resume();
    }
}
