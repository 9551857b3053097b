/*
 * Shows that UPSaftyKeyboard's show, changeEditor and hide reach the registered listeners and how
 * they move getCurrentEditorId. The main looper is idled after each call because the keyboard's
 * handler delivers the changes there.
 */
package com.unionpay.tsmservice.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The keyboard's handler callback (UPSaftyKeyboard$1) on the stand-in keyboard. Run: mvn -q -o test -Dtest=SaftyKeyboardExample */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class SaftyKeyboardExample {
    @Test
    public void showEditorChangeAndHideReachTheListeners() {
        // Listeners are registered after the first changeEditor, so the final list holds only
        // events from show onward.
        final List<String> events = new ArrayList<>();
        UPSaftyKeyboard keyboard = new UPSaftyKeyboard();
        // Before show, changeEditor has no effect: the current editor stays -1.
        keyboard.changeEditor(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, keyboard.getCurrentEditorId());

        keyboard.setOnShowListener(new UPSaftyKeyboard.OnShowListener() {
            public void onShow() { events.add("shown"); }
        });
        keyboard.setOnEditorListener(new UPSaftyKeyboard.OnEditorListener() {
            public void onEditorChanged(int editorId) { events.add("editor " + editorId); }
        });
        keyboard.setOnHideListener(new UPSaftyKeyboard.OnHideListener() {
            public void onHide() { events.add("hidden"); }
        });
        // After show, the same changeEditor(3) sets the editor and calls onEditorChanged.
        keyboard.show();
        keyboard.changeEditor(3);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("show, changeEditor(3) -> " + events + ", current editor " + keyboard.getCurrentEditorId());
        assertEquals(3, keyboard.getCurrentEditorId());
        // hide resets the editor to -1; the listeners fire in the order shown, then editor change,
        // then hidden.
        keyboard.hide();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("hide -> " + events + ", current editor " + keyboard.getCurrentEditorId());
        assertEquals("[shown, editor 3, hidden]", events.toString());
        assertEquals(-1, keyboard.getCurrentEditorId());
    }
}
