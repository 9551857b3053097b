/*
 * Runs the gesture password flow through MineSettingActivity and SetPasswordActivity. Switching on
 * opens the set screen, where a drawn pattern is saved; switching off opens the same activity in
 * verify mode, where a wrong pattern is refused and the right one finishes the screen and clears
 * the switch. After each child finishes, the settings screen is paused and resumed before the
 * switch state is asserted.
 */
package com.zaldavan.gxydbs.widget.thirdparty.locuspwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 手势密码: the settings switch sets a gesture, and switching it off asks for that gesture. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class SetPasswordActivityTest {

    /** Draws through the given points (0–8, rows of three) of the activity's gesture view. */
    private static void draw(SetPasswordActivity activity, int... points) {
        // The view is measured and laid out at a fixed 600x600 so the touch coordinates below fall
        // on known cells of 200 pixels.
        View view = activity.findViewById(R.id.mLocusPassWordView);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is ACTION_DOWN, the last ACTION_UP and any between ACTION_MOVE, each
            // 1 ms later than the one before and sharing the same down time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Point p is touched at the centre of its cell: x = p % 3 * 200 + 100 and y = p / 3 *
            // 200 + 100, so point 5 lands at (300, 300) and point 2 at (500, 100).
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i] % 3 * 200 + 100, points[i] / 3 * 200 + 100, 0));
        }
    }

    /** Taps the settings switch and opens the gesture screen it starts. */
    private static ActivityController<SetPasswordActivity> tapSwitch(MineSettingActivity settings) {
        // The click is expected to start SetPasswordActivity, which setup() then takes through
        // create, start and resume.
        settings.findViewById(R.id.cb_gesture_pwd).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SetPasswordActivity.class, next).setup();
    }

    @Test
    public void gestureSetFromSettingsIsAskedForToSwitchItOff() {
        ActivityController<MineSettingActivity> settings = Robolectric.buildActivity(MineSettingActivity.class).setup();
        CheckBox gestureSwitch = (CheckBox) settings.get().findViewById(R.id.cb_gesture_pwd);
        assertFalse(gestureSwitch.isChecked());

        ActivityController<SetPasswordActivity> set = tapSwitch(settings.get());
        // Pattern 0-1-2-5 is drawn and saved with btn_save, which is expected to toast success and
        // finish.
        draw(set.get(), 0, 1, 2, 5);
        set.get().findViewById(R.id.btn_save).performClick();
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.get().isFinishing());
        // The finished child is destroyed and settings goes through pause and resume, so the
        // switch shows the new state.
        set.destroy();
        settings.pause().resume();
        assertTrue(gestureSwitch.isChecked());

        ActivityController<SetPasswordActivity> verify = tapSwitch(settings.get());
        assertEquals("输入手势密码验证", ((TextView) verify.get().findViewById(R.id.tv_tips)).getText().toString());
        // A three-point pattern differs from the saved four-point one, so verification fails with
        // a toast and the screen stays open.
        draw(verify.get(), 0, 1, 2);
        assertEquals("密码错误,请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.get().isFinishing());
        draw(verify.get(), 0, 1, 2, 5);
        assertTrue(verify.get().isFinishing());
        verify.destroy();
        settings.pause().resume();
        assertFalse(gestureSwitch.isChecked());
    }
}
