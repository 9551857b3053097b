/*
 * Checks AnimAlertDialog's button handling: a button with a click listener calls it and leaves the
 * dialog open, and a confirm button without a listener dismisses the dialog.
 */
package com.zaldavan.gxydbs.base.AnimDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldavan.gxydbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class AnimAlertDialogTest {

    /**
     * Builds a dialog of type 3 on a fresh activity, with a title, a visible cancel button and
     * listeners that only append to clicks. It then shows the dialog so that its views exist for
     * findViewById.
     */
    private AnimAlertDialog newDialog(final List<String> clicks) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimAlertDialog dialog = new AnimAlertDialog(activity, 3).setTitleText("确认删除？").showCancelButton(true)
                .setConfirmClickListener(new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog d) {
                        clicks.add("confirm");
                    }
                })
                .setCancelClickListener(new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog d) {
                        clicks.add("cancel");
                    }
                });
        dialog.show();
        return dialog;
    }

    @Test
    public void eachButtonRunsItsOwnListenerAndLeavesClosingToIt() {
        List<String> clicks = new ArrayList<>();
        AnimAlertDialog dialog = newDialog(clicks);
        dialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        dialog.findViewById(R.id.anim_alert_dialog_cancel).performClick();
        assertEquals("[confirm, cancel]", clicks.toString());
        // Neither listener dismisses the dialog, so it is still showing after both clicks.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aButtonWithoutListenerDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 1 with no listeners set; the test uses only the confirm button.
        AnimAlertDialog dialog = new AnimAlertDialog(activity, 1).setTitleText("出错了");
        dialog.show();
        dialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        // With no listener, the click closes the dialog itself.
        assertFalse(dialog.isShowing());
    }
}
