/*
 * Tests the tax-officer chat reached from the home screen, then its settings. find() locates the
 * menu entry by its label after the home screen has been laid out. next() checks and builds
 * whichever screen was started. A message sent in one chat screen must show in a freshly built
 * one. Turning the reminder off must hide its menu and clear the flag PbUtils reports, and
 * clearing the cache must leave a new chat screen empty.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 税管员在线 from the home menu: a chat with the taxpayer's tax officer, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class SgyzxTest {

    @Rule
    public StandInServer server = new StandInServer();

    /** The first TextView under view whose text is the given one, or null. */
    private static View find(View view, String text) {
        // Depth-first search in child order that returns the first match. For a view that is not a
        // ViewGroup the loop condition fails at once and null is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if a different screen was started, before anything is built from the
        // intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String messages(Activity talk) {
        return ((TextView) talk.findViewById(R.id.tv_talk_messages)).getText().toString();
    }

    @Test
    public void chatsWithTheTaxOfficerThenTurnsOffTheReminderAndClearsTheChats() {
        StandInServer.keepTaxpayerLogin();
        // The officer code is set on the registration after login so the chat screen opens for
        // this officer.
        GlobalVar.getInstance().getNsrdjxx().setSsglyDm("13301000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Gives the home screen an exact 720 by 2560 size and lays it out before the menu entry is
        // searched for by its text.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        find(root, "税管员在线").performClick();
        MenuOneSgyzxTalkActivity talk = next(main, MenuOneSgyzxTalkActivity.class);
        talk.findViewById(R.id.btn_talk_send).performClick();
        // Sending with an empty input is refused with a toast.
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        ((TextView) talk.findViewById(R.id.et_talk_input)).setText("请问发票怎么领用？");
        talk.findViewById(R.id.btn_talk_send).performClick();
        // A new chat screen built from the same intent shows the message, so sent messages outlive
        // the screen that sent them. Each one is stored as "我：" plus the text and a newline.
        assertEquals("我：请问发票怎么领用？\n", messages(Robolectric.buildActivity(MenuOneSgyzxTalkActivity.class, talk.getIntent()).setup().get()));

        talk.getmActionBarRightTxt().performClick();
        SgyzxSettingActivity settings = next(talk, SgyzxSettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_remindmenu).getVisibility());
        settings.findViewById(R.id.nsgyzx_remind).performClick();
        // Switching the reminder off hides its menu and also turns PbUtils.isRemind false.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_remindmenu).getVisibility());
        assertFalse(PbUtils.isRemind(settings));
        settings.findViewById(R.id.ll_clearcache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button clears the chats; idling runs the work it posts before the chat
        // screen is rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", messages(Robolectric.buildActivity(MenuOneSgyzxTalkActivity.class, talk.getIntent()).setup().get()));
    }
}
