/*
 * Tests 办税评价 from 我的申请, the list of a taxpayer's applications. evaluateButton opens that list once
 * and reuses it: it resumes the screen on later calls and waits until the single application shows
 * the expected button text. next builds whichever activity the list screen started. evaluate fills
 * in and submits the evaluation screen. One test checks the grade and opinion shown afterwards;
 * the other adds a picture through the picker and then checks that the view screen opens it.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.ImageShowActivity;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 办税评价 of an application in 我的申请 (stubs/server/data/ysp), and its view once evaluated. */
@RunWith(RobolectricTestRunner.class)
public class BspjTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Kept so that a second evaluateButton call reuses the same list screen. JUnit creates a new
     * instance for each test, so it starts as null in every test.
     */
    private ActivityController<FragmentByActivity> wdysq;

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /** The evaluate button of the first application in 我的申请, once listed with that text. */
    private Button evaluateButton(String text) throws Exception {
        if (wdysq == null) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.menufour).performClick();
            // Pending transactions are run so that the fragment behind menufour has its views
            // before tv_mine_wdysq is looked up.
            main.getSupportFragmentManager().executePendingTransactions();
            main.findViewById(R.id.tv_mine_wdysq).performClick();
            wdysq = Robolectric.buildActivity(FragmentByActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        } else {
            // Pausing and resuming runs the screen's resume path again, and the wait below then
            // holds until the list shows the new button text.
            wdysq.pause().resume();
        }
        ListView list = (ListView) wdysq.get().findViewById(R.id.lv_wdysq);
        // A one-element array lets the lambda hand out the button it found.
        Button[] button = new Button[1];
        // The condition holds only when there is exactly one application and its button reads
        // text. getView builds a fresh row on each poll, and the last one built is returned for
        // clicking.
        StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && text.equals((button[0] = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_wdysq_pj)).getText().toString()));
        return button[0];
    }

    /**
     * Takes the Intent recorded on the list screen, checks that it targets cls, and builds that
     * activity from it.
     */
    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(wdysq.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Evaluates an application, then 我的申请 shows it evaluated and opens the evaluation. */
    static void evaluate(LrpjActivity lrpj, String opinion) throws Exception {
        assertEquals("延续税务行政许可", text(lrpj, R.id.tv_pjgn));
        ((TextView) lrpj.findViewById(R.id.tv_pjyj)).setText(opinion);
        lrpj.findViewById(R.id.btn_tydj_zlsc).performClick();
        assertEquals("评价等级不能为空", ShadowToast.getTextOfLatestToast());
        com.zaldavan.gxydbs.module.bsfw.FormFlow.choose(lrpj, R.id.tv_pjdj, 1);
        lrpj.findViewById(R.id.btn_tydj_zlsc).performClick();
    }

    @Test
    public void evaluatesAnApplicationAndShowsTheEvaluation() throws Exception {
        evaluateButton("评价").performClick();
        LrpjActivity lrpj = next(LrpjActivity.class);
        // The opinion contains < and >, and the view screen must show them back unchanged.
        evaluate(lrpj, "办理很快 <好>");
        StandInServer.await(lrpj::isFinishing);

        evaluateButton("查看评价").performClick();
        XspjxqActivity view = next(XspjxqActivity.class);
        // Grade index 1 chosen in evaluate is shown here as 满意.
        StandInServer.await(() -> text(view, R.id.tv_pjdj).equals("满意"));
        assertEquals("办理很快 <好>", text(view, R.id.tv_pjyj));
        assertEquals("延续税务行政许可", text(view, R.id.tv_pjgn));
        // The submit button is GONE on the view screen, so the evaluation cannot be resent from
        // there.
        assertEquals(View.GONE, view.findViewById(R.id.btn_tydj_zlsc).getVisibility());
    }

    @Test
    public void uploadsThePickedPictureThatTheEvaluationThenShows() throws Exception {
        // A 4×4 PNG is written to the public pictures folder, so that the picker has a file at
        // position 0.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "现场.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        evaluateButton("评价").performClick();
        LrpjActivity lrpj = next(LrpjActivity.class);
        GridView images = (GridView) lrpj.findViewById(R.id.gv_imag_feibibao);
        // Clicking the first cell starts the picker for a result. The Intent is kept so the
        // picker's result can be passed back by hand.
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        Intent pick = shadowOf(lrpj).getNextStartedActivityForResult().intent;
        FlzlPickActivity picker = Robolectric.buildActivity(FlzlPickActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.lv_flzl_pick)).setItemChecked(0, true);
        picker.findViewById(R.id.btn_flzl_pick_ok).performClick();
        // receiveResult passes the picker's result Intent into lrpj as the answer to that request.
        shadowOf(lrpj).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The edit grid counts 2 after one picture is added, while the view screen later counts 1.
        assertEquals(2, images.getAdapter().getCount());

        evaluate(lrpj, "材料齐全");
        StandInServer.await(lrpj::isFinishing);
        evaluateButton("查看评价").performClick();
        XspjxqActivity view = next(XspjxqActivity.class);
        GridView shown = (GridView) view.findViewById(R.id.gv_imag_feibibao);
        StandInServer.await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
        shown.performItemClick(shown.getAdapter().getView(0, null, shown), 0, 0);
        Intent big = shadowOf(view).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), big.getComponent().getClassName());
        // Only the end of img_path is compared, since the directory part comes from the storage
        // root.
        assertTrue(big.getStringExtra("img_path").endsWith("/现场.png"));
    }
}
