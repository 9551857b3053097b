package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Unified login (app codes starting 100002) with user name and password. */
@RunWith(RobolectricTestRunner.class)
public class YhqxLoginActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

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
        StandInServer.await(() -> YhqxLoginHelper.systemParams != null);
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void userWithNameAndPasswordReachesTheMainScreen() throws Exception {
        final YhqxLoginActivity activity = login("zhangsan", "Zs123456");
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(GlobalVar.getInstance().isLogin());
        assertEquals("张三", GlobalVar.getInstance().getUser_2().getYhxm());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() throws Exception {
        final YhqxLoginActivity activity = login("zhangsan", "wrong-password");
        StandInServer.await(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
