package com.zaldavan.gxydbs.module.bsfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.utils.SerializableMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the application forms share: fill, preview the PDF (D1004), save, reopen the saved one. */
public class FormFlow {

    public static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the picker view and chooses its item'th entry. */
    public static void pick(Activity activity, int id, int item) {
        com.zaldavan.gxydbs.module.bsfw.common.FormFlow.choose(activity, id, item);
    }

    private static PDFView pdfView(View view) {
        if (view instanceof PDFView) {
            return (PDFView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PDFView found = pdfView(((ViewGroup) view).getChildAt(i));
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the PDF shown in activity and returns its text, one "field: value" a line. */
    public static String awaitPdf(Activity activity) throws Exception {
        StandInServer.await(() -> pdfView(activity.getWindow().getDecorView()) != null
                && pdfView(activity.getWindow().getDecorView()).getPageCount() > 0);
        File newest = null;
        for (File kind : new File(activity.getFilesDir(), "pdf").listFiles()) {
            for (File pdf : kind.listFiles()) {
                newest = newest == null || pdf.lastModified() >= newest.lastModified() ? pdf : newest;
            }
        }
        try (PDDocument document = PDDocument.load(newest)) {
            // The stand-in wraps its lines at 90 characters and writes other than ASCII as \\uXXXX.
            StringBuilder joined = new StringBuilder();
            for (String line : new PDFTextStripper().getText(document).split("\r?\n")) {
                joined.append(line).append(line.length() == 90 ? "" : "\n");
            }
            Matcher u = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(joined);
            StringBuffer text = new StringBuffer();
            while (u.find()) {
                u.appendReplacement(text, String.valueOf((char) Integer.parseInt(u.group(1), 16)));
            }
            return u.appendTail(text).toString();
        }
    }

    /** Saves the previewed form, accepts the attachment offer and returns what the upload screen got. */
    public static Map<String, Object> save(Activity activity) throws Exception {
        WdysqFragment.isUpdata = "0";
        activity.findViewById(R.id.all_pdf_btn_submit).performClick();
        StandInServer.await(() -> "1".equals(WdysqFragment.isUpdata));
        assertEquals("保存成功，是否上传附列资料？",
                ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString());
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(WdysqFlzlUpActivity.class.getName(), upload.getComponent().getClassName());
        return ((SerializableMap) upload.getSerializableExtra("ysqMap")).getMap();
    }

    /** Clicks the row of sxid in 我的申请 and returns the Intent of the page it starts. */
    public static Intent fromWdysq(Object sxid) throws Exception {
        Intent intent = new Intent().putExtra("url", WdysqFragment.class.getName());
        Activity wdysq = Robolectric.buildActivity(FragmentByActivity.class, intent).setup().get();
        ListView list = (ListView) wdysq.findViewById(R.id.lv_wdysq);
        StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (sxid.equals(((Map) list.getAdapter().getItem(i)).get("sxid"))) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(wdysq).getNextStartedActivity();
    }

    /** Opens a saved application from 我的申请 (its row of sxid) and returns the text of its read-only PDF. */
    public static String reopen(Object sxid) throws Exception {
        Activity page = Robolectric.buildActivity(FragmentByActivity.class, fromWdysq(sxid)).setup().get();
        String text = awaitPdf(page);
        assertEquals(View.GONE, page.findViewById(R.id.all_pdf_btn_submit).getVisibility());
        return text;
    }
}
