/*
 * Checks SmbsLoginUtils when a login completes with SFQYSM set to 'Y'. A taxpayer who is not a
 * natural person, and whose agent is remembered in preferences, goes on to MainActivity and has a
 * real-name record saved. A natural person with no real-name record is asked to collect one and is
 * sent to CjsmxxActivity. The @Before method builds LoginActivity, drains the intents it started
 * during setup, registers a one-activity task based on it, and marks the global state as logged
 * in. Both tests then call the helper and read the intents it starts from that same activity.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;

import taxservice.TaxServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The real-name checks (实名办税, SFQYSM "Y") that a login passes on the way to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SmbsLoginUtilsTest {

    @Rule
    public StandInServer server = new StandInServer();

    private LoginActivity activity;

    @Before
    public void signedIn() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Draining the queue first means the intents the tests read later are only the ones the
        // helper starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the login screen opened itself
        }
        // The login screen's own task, as a device lists it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The task list lets code that asks the ActivityManager for running tasks find
        // LoginActivity as the base of the only task.
        task.baseActivity = new ComponentName(activity, LoginActivity.class);
        task.numActivities = 1;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        AppXtcs xtcs = new AppXtcs();
        xtcs.setSFQYSM("Y");
        GlobalVar.getInstance().setXtcs(xtcs);
        GlobalVar.getInstance().setLogin(true);
    }

    @Test
    public void taxpayerWhoseAgentIsRealNamedAndCertifiedReachesTheMainScreen() throws Exception {
        Nsrdjxx nsr = new Nsrdjxx();
        nsr.setDjxh("10113300000000000001");
        nsr.setNsrsbh("91330100MA00000001");
        nsr.setNsrmc("示例商贸有限公司");
        nsr.setZgswjDm("13301000000");
        GlobalVar.getInstance().setZrr(false);
        GlobalVar.getInstance().setNsrdjxx(nsr);
        GlobalVar.getInstance().setUser(new User());
        // The agent chosen at an earlier login (SmbsrActivity keeps it per taxpayer).
        activity.getSharedPreferences("bsr", Context.MODE_PRIVATE).edit().putString("bsrxx",
                "[{\"djxh\":\"10113300000000000001\",\"bsrxm\":\"张三\",\"rysf\":\"01\",\"sfzjlxDm\":\"201\",\"sfzjhm\":\"330102199001010011\"}]")
                .commit();

        // sent keeps the 's' parameter of the save request, and saves holds the handler that
        // mountTranId returned. The arrays let the lambda write and read them although they are
        // final.
        final String[] sent = new String[1];
        final TaxServiceStandIn.Service[] saves = new TaxServiceStandIn.Service[1];
        // The lambda records the request and then delegates to the returned handler, so the save
        // is still answered as usual.
        saves[0] = server.service.mountTranId("DNSW.ZJSMBS.SMBS.SAVEAPPBSXX", p -> {
            sent[0] = "" + p.get("s");
            return saves[0].answer(p);
        });
        SmbsLoginUtils.getInstance().loginWithFaceCheck(activity, "1");
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The agent's ID number matches the preferences entry whose djxh equals the taxpayer's,
        // which shows the remembered agent was loaded into GlobalVar.
        assertEquals("330102199001010011", GlobalVar.getInstance().getBsrxx().getSfzjhm());
        // the real-name record names the login item it was made for
        StandInServer.await(() -> sent[0] != null);
        // sent[0] is given as the assertion message, so a failure prints the whole request.
        assertTrue(sent[0], sent[0].contains("<smbsSxDm>8001</smbsSxDm><smbsSxmc>纳税人登录实名办税人认证</smbsSxmc>"));
    }

    @Test
    public void naturalPersonWithoutRealNameRecordIsSentToCollection() throws Exception {
        User user = new User();
        user.setZjhm("330102199203030033");
        user.setYhxm("王五");
        user.setNsrmc("王五");
        GlobalVar.getInstance().setZrr(true);
        GlobalVar.getInstance().setUser(user);

        SmbsLoginUtils.getInstance().loginWithSmbsCheck(activity, "1");
        // The wait requires the dialog to be both showing and carrying this title, because
        // AnimDialogHelper.alertDialog is a shared static that can still hold an earlier dialog.
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && AnimDialogHelper.alertDialog.isShowing()
                && "没有实名采集信息，是否实名采集".equals(((TextView) AnimDialogHelper.alertDialog
                        .findViewById(R.id.anim_alert_dialog_title)).getText().toString()));
        AnimAlertDialog dialog = AnimDialogHelper.alertDialog;
        // Confirming must start CjsmxxActivity with the user's zjhm as 'sfzjhm' and leave the
        // global login flag cleared.
        dialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CjsmxxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("330102199203030033", next.getStringExtra("sfzjhm"));
        assertFalse(GlobalVar.getInstance().isLogin());
    }
}
