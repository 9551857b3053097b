/*
 * Reaches 我的申请 the way a user does: MainActivity, the menufour tab, then tv_mine_wdysq, following
 * each started intent with next(). One test opens the single saved application into its PDF view,
 * with submit hidden, and reads the stored file's text with PDFBox. The other opens the attachment
 * screen and presses upload with nothing added. It then adds a picked file, uploads it, and checks
 * that a new screen on the same intent lists the file as uploaded.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** 我的申请 from the mine tab: the taxpayer's saved applications (stubs/server/data/ysp), their PDF, attachments. */
@RunWith(RobolectricTestRunner.class)
public class WdysqFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /** The activity that the last click of from started, set up. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only two targets are reached from these screens, so any intent not for
        // FragmentByActivity is taken to be WdysqFlzlUpActivity.
        Class<? extends Activity> cls = intent.getComponent().getClassName().equals(FragmentByActivity.class.getName())
                ? FragmentByActivity.class : WdysqFlzlUpActivity.class;
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static ListView awaitRows(Activity activity, int id, int count) throws Exception {
        ListView list = (ListView) activity.findViewById(id);
        // With count 0 this still waits for an adapter to be set, so an empty list counts as
        // loaded only once its adapter exists.
        StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static String text(ListView list, int position, int id) {
        // getView with a null convertView builds a fresh row from the adapter, so the text comes
        // from bound data even though the ListView is never laid out.
        View row = list.getAdapter().getView(position, null, list);
        // An id of 0 means the row itself is the TextView, as in the attachment list.
        return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
    }

    static Activity openWdysq() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menufour).performClick();
        // Commits the tab's pending fragment transaction so tv_mine_wdysq is in the view tree
        // before it is clicked.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.tv_mine_wdysq).performClick();
        return next(main);
    }

    @Test
    public void listsTheSavedApplicationsAndOpensOneInItsSavedPdf() throws Exception {
        Activity wdysq = openWdysq();
        ListView list = awaitRows(wdysq, R.id.lv_wdysq, 1);
        assertEquals("延续税务行政许可", text(list, 0, R.id.tv_wdysq_sxbt));

        // The list is never laid out, so a freshly built row is passed to performItemClick to
        // trigger the item click handler.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity pdf = next(wdysq);
        PDFView pdfView = (PDFView) pdf.findViewById(R.id.all_pdf_ll);
        StandInServer.await(() -> pdfView.getPageCount() > 0);
        assertEquals(View.GONE, pdf.findViewById(R.id.all_pdf_btn_submit).getVisibility());
        // The saved PDF sits under the app's files directory in pdf/sxsq, named after the
        // application.
        File file = new File(pdf.getFilesDir(), "pdf/sxsq/YSP00000000000000000000000000001.pdf");
        try (PDDocument document = PDDocument.load(file)) {
            String shown = new PDFTextStripper().getText(document);
            // The whole extracted text is the failure message, so a failing run shows what the PDF
            // actually contains.
            assertTrue(shown, shown.contains("sqyxyxqz: 2029-12-31"));
        }
    }

    @Test
    public void uploadsAnAttachmentThatThenShowsAsUploaded() throws Exception {
        Activity wdysq = openWdysq();
        ListView list = awaitRows(wdysq, R.id.lv_wdysq, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_wdysq_flzl).performClick();
        Activity upload = next(wdysq);
        ListView files = awaitRows(upload, R.id.lv_flzl_files, 0);
        upload.findViewById(R.id.btn_flzl_upload).performClick();
        // Uploading with no file added only shows the empty label.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tv_flzl_empty).getVisibility());

        // btn_flzl_add starts an activity for a result. The picked file is written to the cache
        // directory first, so it exists when its Uri comes back in the result.
        upload.findViewById(R.id.btn_flzl_add).performClick();
        File picked = new File(upload.getCacheDir(), "营业执照.txt");
        Files.write(picked.toPath(), "执照副本".getBytes(StandardCharsets.UTF_8));
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // （待上传） marks a file that has been added but not yet sent; after upload the same row ends
        // with （已上传）.
        assertEquals("营业执照.txt（待上传）", text(files, 0, 0));

        upload.findViewById(R.id.btn_flzl_upload).performClick();
        StandInServer.await(() -> files.getAdapter().getCount() == 1 && text(files, 0, 0).endsWith("（已上传）"));

        // A second screen built on the same intent shows the file as uploaded, so the upload
        // outlives the screen that made it.
        Activity again = Robolectric.buildActivity(WdysqFlzlUpActivity.class, upload.getIntent()).setup().get();
        ListView kept = awaitRows(again, R.id.lv_flzl_files, 1);
        assertEquals("营业执照.txt（已上传）", text(kept, 0, 0));
    }
}
