/*
 * Checks that a logged-in MainActivity logs out after 30 minutes without a touch. The test
 * advances the main looper's clock, then looks at GlobalVar's login flag, the next started
 * activity, whether the activity is finishing, and the wake lock.
 */
package com.zaldavan.gxydbs.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

/** The idle logout of every screen: 30 minutes without a touch while logged in. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private MainActivity activity;

    @Before
    public void loggedInMainScreen() {
        // Login is kept through StandInServer before the activity is built, so the countdown
        // starts from a logged-in state.
        StandInServer.keepTaxpayerLogin();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void thirtyIdleMinutesLogOutToTheLoginScreen() {
        // 29 minutes leaves the user logged in; the thirtieth minute triggers the logout.
        idle(29);
        assertTrue(GlobalVar.getInstance().isLogin());
        idle(1);

        assertFalse(GlobalVar.getInstance().isLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());   // the device may sleep again
    }

    @Test
    public void aTouchRestartsTheCountdown() {
        // The touch at minute 20 restarts the timer. At minute 40, 20 minutes after the touch, the
        // user is still logged in and no screen has been started; 10 more minutes make 30 since
        // the touch and log out.
        idle(20);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(20);

        assertTrue(GlobalVar.getInstance().isLogin());
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(10);
        assertFalse(GlobalVar.getInstance().isLogin());
    }

    private static void idle(int minutes) {
        // idleFor moves the main looper's clock forward and runs every message that falls due,
        // which is how the delayed logout fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }
}
