/*
 * Checks MineSettingActivity's font-size choice. The label above rg_font_size starts at 16 with
 * rb_font_middle checked. Clicking rb_font_big and running the main looper should give 18 with the
 * big button checked. getTextSize returns pixels, and on mdpi one sp is one pixel, so 18sp reads
 * as 18.
 */
package com.zaldavan.gxydbs.module.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings: the font size (small 14sp, middle 16sp, big 18sp on the mdpi test screen). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class MineSettingActivityTest {

    /** The "字号" label above the choices, sized by the theme. */
    private static float labelSize(Activity activity) {
        // The label is found as the first child of the radio group's parent, so moving it in the
        // layout breaks this lookup.
        ViewGroup group = (ViewGroup) activity.findViewById(R.id.rg_font_size).getParent();
        return ((TextView) group.getChildAt(0)).getTextSize();
    }

    @Test
    public void bigFontSizeAppliesToTheScreenAtOnceAndStaysChecked() {
        ActivityController<MineSettingActivity> controller = Robolectric.buildActivity(MineSettingActivity.class).setup();
        assertEquals(16f, labelSize(controller.get()), 0.01);
        assertTrue(((RadioButton) controller.get().findViewById(R.id.rb_font_middle)).isChecked());

        controller.get().findViewById(R.id.rb_font_big).performClick();
        // Runs the work the click posted to the main looper before the sizes are read again.
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get() is called again rather than reusing an earlier reference, and the
        // checks below read from this instance.
        Activity shown = controller.get();
        assertEquals(18f, labelSize(shown), 0.01);
        assertTrue(((RadioButton) shown.findViewById(R.id.rb_font_big)).isChecked());
    }
}
