/*
 * Drives the 常见问题 screen under Robolectric from the main activity's service tab through to its
 * answers and its search page. Every helper lays the window out at a fixed width and then reads
 * rows straight from the lv_tzgg list. One test pages the list, narrows it through the
 * FlsxFragment type list and opens an answer; the other runs keyword searches on
 * CjwtSearchActivity and checks the saved history. StandInServer, held as a rule, answers the
 * screens' requests. Each assertion that depends on a reply first waits through
 * StandInServer.await for the list to reach the expected count.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** 常见问题 from the service tab: pages of data/cjwt.tsv, type filter, detail, search with history. */
@RunWith(RobolectricTestRunner.class)
public class CjwjFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Measures and lays out the whole decor view at 720 by 20000 pixels so that ListView creates
     * child views for its rows; without a layout pass getChildAt returns null and row() fails. The
     * large height leaves room for rows far down the list to get views too.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 20000);
    }

    private static ListView list(Activity activity) {
        layOut(activity);
        return (ListView) activity.findViewById(R.id.lv_tzgg);
    }

    private static int rows(Activity activity) {
        ListView list = list(activity);
        // Reports 0 when there is no adapter yet or the list isn't visible, so a hidden list
        // counts as empty rather than showing its previous count.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    private static String row(Activity activity, int position, int id) {
        // Child index equals adapter position only while the first row is the first child, which
        // holds here because the list is never scrolled.
        return ((TextView) list(activity).getChildAt(position).findViewById(id)).getText().toString();
    }

    /** The first shown TextView under view whose text is the given one, or null. */
    static TextView find(View view, String text) {
        // Hidden subtrees are skipped, so a label with the same text on a page that isn't shown is
        // never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Depth-first, children in order, so the first match in layout order wins; the loop
        // condition doubles as the ViewGroup check, so a leaf ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens 常见问题 from the service tab (服务) as a user does. */
    private static BaseActivity openFaq() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab switch and layout come before find() so the entry's label is in a laid-out,
        // visible tree.
        main.findViewById(R.id.menuthree).performClick();
        layOut(main);
        find(main.findViewById(R.id.viewpager), "常见问题").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // FragmentByActivity hosts whatever fragment class arrives in the url extra, so this
        // confirms the click picked the FAQ fragment.
        assertEquals(CjwjFragment.class.getName(), next.getStringExtra("url"));
        final BaseActivity faq = Robolectric.buildActivity(FragmentByActivity.class, next).setup().get();
        // Returns only after the first page has arrived, so callers can count rows straight away.
        StandInServer.await(() -> rows(faq) > 0);
        return faq;
    }

    /** Pulls the list down (dy > 0: refresh) or up (dy < 0: load more). */
    private static void pull(Activity activity, float dy) {
        View layout = activity.findViewById(R.id.mrl_refresh);
        long t = SystemClock.uptimeMillis();
        // Down at y=400, a move halfway, then up at 400+dy; with dy = -400 the touch ends at y=0,
        // an upward drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400 + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    @Test
    public void pagesFilterByTypeAndShowsTheAnswer() throws Exception {
        final BaseActivity faq = openFaq();
        // The first page has 20 rows; after the upward pull the total must reach 25, so the next
        // page adds the remaining 5.
        assertEquals(20, rows(faq));
        assertEquals("申报缴税", row(faq, 0, R.id.tv_lx));
        pull(faq, -400);
        StandInServer.await(() -> rows(faq) == 25);

        // The click must add a FlsxFragment, and idling the main looper runs that pending
        // transaction before the fragment manager is searched.
        faq.getmMy().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layOut(faq);
        ListView types = null;
        // Keeps the last FlsxFragment found and uses its root view as the type list; if none was
        // added, types stays null and performItemClick throws.
        for (android.support.v4.app.Fragment f : faq.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlsxFragment) {
                types = (ListView) f.getView();
            }
        }
        // Choosing the fourth type reloads the main list with just two rows, the second labelled
        // 发票办理.
        types.performItemClick(types.getChildAt(3), 3, 3);
        StandInServer.await(() -> rows(faq) == 2);
        assertEquals("发票办理", row(faq, 1, R.id.tv_lx));

        // Opening the first filtered row shows its answer text in tv_content once the looper has
        // run.
        list(faq).performItemClick(list(faq).getChildAt(0), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("在服务中选择发票领用，填写数量后提交。", ((TextView) faq.findViewById(R.id.tv_content)).getText().toString());
    }

    private static void search(BaseActivity activity, String keyword) {
        // Types the keyword, then presses the action bar's right-hand text to submit it.
        activity.getmSearchEditText().setText(keyword);
        activity.getmActionBarRightTxt().performClick();
    }

    @Test
    public void searchShowsEachResultKeepsTheKeywordsAndSaysWhenNothingIsFound() throws Exception {
        BaseActivity faq = openFaq();
        faq.getmTvSearch().performClick();
        Intent next = shadowOf(faq).getNextStartedActivity();
        final BaseActivity searchPage = Robolectric.buildActivity(CjwtSearchActivity.class, next).setup().get();

        search(searchPage, "密码");
        StandInServer.await(() -> rows(searchPage) == 1);
        assertEquals("登录注册", row(searchPage, 0, R.id.tv_lx));
        search(searchPage, "发票");
        StandInServer.await(() -> rows(searchPage) == 2);
        assertEquals("如何申领发票？", row(searchPage, 0, R.id.tv_title));

        search(searchPage, "退税");
        // A keyword with no match must leave zero rows and make ll_no_data visible.
        StandInServer.await(() -> rows(searchPage) == 0);
        assertEquals(View.VISIBLE, searchPage.findViewById(R.id.ll_no_data).getVisibility());

        // Typing a fragment without submitting filters the saved keywords: of 密码, 发票 and 退税 only
        // 密码 contains 密. The history adapter yields Map rows keyed by name.
        searchPage.getmSearchEditText().setText("密");
        ListView history = (ListView) searchPage.findViewById(R.id.lv_cjwtsearch);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("密码", ((Map) history.getAdapter().getItem(0)).get("name"));
    }
}
