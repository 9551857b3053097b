/*
 * Manages a taxpayer's agents through BsrglActivity, reached from the mine tab after a taxpayer
 * login. names joins the tv_bsrxm text of each row in ll_bsrgl_list. add fills in the name and ID
 * number, picks the rb_bsrgl_bsy role and presses add. The test removes one agent and adds
 * another, saves, then builds the activity again from the same intent to see the stored list.
 * Finally it tries an agent that already exists, which is refused only on save.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 办税人管理 from the mine tab: the taxpayer's agents (data/bsrxx.tsv), removed and added. */
@RunWith(RobolectricTestRunner.class)
public class BsrglActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /** The names of the agents listed, in order. */
    private static String names(Activity activity) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.ll_bsrgl_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_bsrxm)).getText()).append(' ');
        }
        // Space-separated and trimmed, so the order of rows is part of every comparison.
        return names.toString().trim();
    }

    private static void add(Activity activity, String name, String idNumber) {
        ((EditText) activity.findViewById(R.id.et_bsrgl_xm)).setText(name);
        ((EditText) activity.findViewById(R.id.et_bsrgl_sfzjhm)).setText(idNumber);
        activity.findViewById(R.id.rb_bsrgl_bsy).performClick();
        activity.findViewById(R.id.bt_bsrgl_add).performClick();
    }

    @Test
    public void removesAndAddsAgentsAndRefusesOneAlreadyThere() throws Exception {
        StandInServer.keepTaxpayerLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menufour).performClick();
        main.findViewById(R.id.tv_mine_bsrgl).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final Activity bsrgl = Robolectric.buildActivity(BsrglActivity.class, next).setup().get();
        StandInServer.await(() -> names(bsrgl).equals("张三 王五"));

        ViewGroup list = (ViewGroup) bsrgl.findViewById(R.id.ll_bsrgl_list);
        // bt_xz on the second row removes it, leaving only the first agent until the add.
        list.getChildAt(1).findViewById(R.id.bt_xz).performClick();
        add(bsrgl, "", "330102199404040044");
        // A blank name is refused at once with a toast and nothing is added, even though the ID
        // number and role are filled in.
        assertEquals("请填写姓名、身份证号码并选择身份", ShadowToast.getTextOfLatestToast());
        add(bsrgl, "赵六", "330102199404040044");
        // The new agent shows straight away without a save, appended after the one left.
        assertEquals("张三 赵六", names(bsrgl));
        bsrgl.findViewById(R.id.bt_bsrgl_save).performClick();
        StandInServer.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new activity from the same intent loads the list afresh, so seeing the change here
        // shows that the save stored it.
        final Activity again = Robolectric.buildActivity(BsrglActivity.class, next).setup().get();
        StandInServer.await(() -> names(again).equals("张三 赵六"));
        add(again, "张三", "330102199001010011");
        // The duplicate isn't caught when added; saving brings a dialog whose title names that ID
        // number with 已存在.
        again.findViewById(R.id.bt_bsrgl_save).performClick();
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && ((TextView) AnimDialogHelper.alertDialog
                .findViewById(R.id.anim_alert_dialog_title)).getText().toString().equals("办税人330102199001010011已存在"));
    }
}
