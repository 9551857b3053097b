package com.zaldavan.gxydbs.module.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((ViewPager) login.findViewById(R.id.viewpager)).setCurrentItem(tab);
        return follow(login, R.id.tv_regist);
    }

    /** Logs in as the natural person by the app's login helper; whether it succeeded. */
    public static boolean logsIn(Activity activity, String name, String password) throws Exception {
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
        StandInServer.await(() -> ((TextView) first.findViewById(R.id.tv_code)).getText().toString().contains("秒"));
        type(first, R.id.et_yzm, "000000".equals(server.service.sms.lastCode("13800000056")) ? "111111" : "000000");
        first.findViewById(R.id.btn_regiest).performClick();
        StandInServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(first, R.id.et_yzm, server.service.sms.lastCode("13800000056"));
        Activity second = follow(first, R.id.btn_regiest);
        assertEquals(JnSmrzRegisterActivity.class, second.getClass());
        type(second, R.id.et_yhkh, "6222020200000000056");
        ((android.widget.CheckBox) second.findViewById(R.id.check_box_is_agree)).setChecked(true);
        second.findViewById(R.id.btn_regiest).performClick();
        StandInServer.await(second::isFinishing);

        assertEquals(1, shadowOf(second).getResultCode());
        assertTrue(logsIn(second, "330106199505050056", "Wxm12345"));
        assertEquals("王小明", GlobalVar.getInstance().getUser_2().getYhxm());
    }

    @Test
    public void ningxiaSendsTheMadePasswordBySms() throws Exception {
        AppSettings.setAppCode("10007");
        Activity activity = register(1);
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

        JSONObject sms = new JSONObject(server.service.sms.lastMessage("13800000056"));
        assertTrue(logsIn(activity, "wangxm", sms.getString("mm")));
    }
}
