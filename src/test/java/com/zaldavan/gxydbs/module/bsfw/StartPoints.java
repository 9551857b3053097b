/*
 * Drives real screens under Robolectric to find where a declaration starts, and returns the Intent
 * that would be launched. row builds the my to-dos screen and waits until StandInServer's answer
 * fills its list. handle clicks the 办理 target of a row found by row. menu opens the main screen,
 * switches tab, and clicks the cell with matching text. No target screen is built here; callers
 * build the activity from the returned Intent.
 */
package com.zaldavan.gxydbs.module.bsfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.mine.wddb.WddbActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.widget.adapter.MyFragmentPagerAdapter;

import org.robolectric.Robolectric;

/** Where a user opens a declaration: its row in my to-dos and what 办理 starts there, or its cell in the service menu. */
public class StartPoints {

    /** The row of the named declaration, once my to-dos has loaded. */
    public static View row(String name) throws Exception {
        Intent intent = new Intent(GlobalVar.getInstance(), WddbActivity.class).putExtra("title", "我的待办");
        Activity wddb = Robolectric.buildActivity(WddbActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) wddb.findViewById(R.id.fr_rv);
        // A RecyclerView has no children until it is measured and laid out, so each poll forces a
        // 720×2560 pass. Items arrive only after the server answers, so the pass is repeated until
        // at least one row exists.
        StandInServer.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2560);
            return list.getChildCount() > 0;
        });
        // Only children laid out inside the 2560-pixel viewport are searched, so a row further
        // down is not found and the AssertionError follows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(status(list.getChildAt(i), R.id.tv_wddb_sxmc))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no to-do " + name);
    }

    /**
     * Reads the text of the view with the given id inside a row. It fails with ClassCastException
     * if that view is not a TextView, and with NullPointerException if the row lacks it.
     */
    public static String status(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The screen that the named cell of the service menu starts. */
    public static Intent menu(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // menutwo changes the pager's current page. The page's view comes from the fragment that
        // the adapter returns for the current item, and it is measured by hand for the same reason
        // as in row.
        main.findViewById(R.id.menutwo).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        View page = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 2560);
        RecyclerView cells = (RecyclerView) page.findViewById(R.id.rv_menu);
        // Each menu child is cast straight to TextView and matched on its whole text.
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (name.equals(((TextView) cells.getChildAt(i)).getText().toString())) {
                cells.getChildAt(i).performClick();
                // getNextStartedActivity consumes the recorded Intent, so a second call returns
                // the next one, or null.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu cell " + name);
    }

    /** The screen that 办理 on the named declaration's row starts. */
    public static Intent handle(String name) throws Exception {
        View row = row(name);
        // The row's context is the to-do activity built in row, and that activity's shadow records
        // the Intent started by the click.
        row.findViewById(R.id.ll_wddb_bl).performClick();
        return shadowOf((Activity) row.getContext()).getNextStartedActivity();
    }
}
