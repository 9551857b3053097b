/*
 * Test helpers that drive the form screens as a user would and wait on the TaxServiceStandIn
 * through StandInServer.await. A form opens as a Fragment inside FragmentByActivity, built from
 * Intent extras. choose, pick and click work its pickers and lists, and awaitPdf reads the
 * preview's text back from the PDF file left in app storage. save and previewAndSave submit the
 * form and follow the attachment offer, while fromWdysq and reopen find a saved application again
 * by its sxid. The alert helpers all watch the static AnimDialogHelper.alertDialog.
 */
package com.zaldavan.gxydbs.module.bsfw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.github.barteksc.pdfviewer.PDFView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.utils.SerializableMap;
import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the forms share: open from the menu, fill and pick, preview the PDF (D1004), save, reopen the saved one. */
public class FormFlow {

    /**
     * Sets a field's text directly, bypassing any picker the field would open.
     */
    public static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }


    /**
     * A depth-first search for a PDFView. A nested one counts only when shown, so a hidden view
     * left in the layout is skipped.
     */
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
        // Waits until a shown PDFView has at least one page, then reads the file on disk rather
        // than the view.
        StandInServer.await(() -> pdfView(activity.getWindow().getDecorView()) != null
                && pdfView(activity.getWindow().getDecorView()).getPageCount() > 0);
        File newest = null;
        // PDF files lie one folder deep under files/pdf. The newest by modification time is taken,
        // and with >= a later file in the listing wins a tie.
        for (File kind : new File(activity.getFilesDir(), "pdf").listFiles()) {
            for (File pdf : kind.listFiles()) {
                newest = newest == null || pdf.lastModified() >= newest.lastModified() ? pdf : newest;
            }
        }
        try (PDDocument document = PDDocument.load(newest)) {
            // The stand-in wraps its lines at 90 characters and writes other than ASCII as \\uXXXX.
            StringBuilder joined = new StringBuilder();
            for (String line : new PDFTextStripper().getText(document).split("\r?\n")) {
                // A line of exactly 90 characters is treated as wrapped and joined to the next
                // without a break; a line that really is 90 long gets joined too.
                joined.append(line).append(line.length() == 90 ? "" : "\n");
            }
            // Only lower-case hex escapes match, and each six-character escape becomes the single
            // char its four hex digits give.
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
        // Reset first, so the wait ends only when this save sets the flag rather than on a value
        // left by an earlier save.
        WdysqFragment.isUpdata = "0";
        activity.findViewById(R.id.all_pdf_btn_submit).performClick();
        StandInServer.await(() -> "1".equals(WdysqFragment.isUpdata));
        assertEquals("保存成功，是否上传附列资料？",
                ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString());
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        // The confirm button starts the upload screen, and its Intent is the next one in this
        // activity's started queue.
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
            // Every row whose sxid matches is clicked, with no view and its position as the id.
            // Only the first activity started is returned.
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
        // A reopened application has no submit button, which is how read-only is checked.
        assertEquals(View.GONE, page.findViewById(R.id.all_pdf_btn_submit).getVisibility());
        return text;
    }


    /** The form as PageForwardHelper opens a menu entry (a Fragment in FragmentByActivity). */
    public static Activity open(Class<?> form, String title, String gnId, String... extras) {
        return openController(form, title, gnId, extras).get();
    }

    /**
     * Builds the Intent a menu entry would and runs the activity through setup, so the fragment is
     * created and resumed. The controller is returned for later lifecycle steps.
     */
    public static ActivityController<FragmentByActivity> openController(Class<?> form, String title, String gnId, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentByActivity.class);
        intent.putExtra("url", form.getName()).putExtra("title", title).putExtra("id", gnId);
        // extras are read as key/value pairs, so their count must be even.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(FragmentByActivity.class, intent).setup();
    }

    /** Taxpayer 示例科技有限公司 (no arrears, a refund account: taxpayers.tsv, accounts.tsv) after keepTaxpayerLogin. */
    public static void taxpayerWithoutArrears() {
        // Changes the Nsrdjxx that keepTaxpayerLogin stored, in place, so keepTaxpayerLogin has to
        // run first.
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        nsrdjxx.setDjxh("10113300000000000002");
        nsrdjxx.setNsrsbh("91330100MA00000002");
        nsrdjxx.setNsrmc("示例科技有限公司");
        nsrdjxx.setZgswjDm("13301000000");
        nsrdjxx.setZgswskfjDm("13301000200");
    }

    /** Picks row index of the AlertDialog list shown last (PbUtils.showPickerDialog). */
    public static void choose(Activity activity, int viewId, int index) {
        choose(activity.findViewById(viewId), index);
    }

    /** Clicks view until its picker shows a list with row index (the choices load from the code tables), then picks it. */
    public static void choose(View view, int index) {
        // Remembers the dialog already shown, so that only a dialog opened by these clicks counts.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        try {
            StandInServer.await(() -> {
                android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                // Ready only when a new dialog shows a list long enough to hold row index; an
                // earlier click may have opened it before the choices arrived.
                if (shown != before && shown.isShowing() && shown.getListView() != null && shown.getListView().getCount() > index) {
                    return true;
                }
                if (shown != null) {
                    // An unready dialog is closed before the next click, so the next poll sees a
                    // fresh one.
                    shown.dismiss();
                }
                view.performClick();
                return false;
            });
        } catch (Exception e) {
            // await declares Exception; wrapping it keeps this helper free of a throws clause
            // while still failing the test.
            throw new AssertionError(e);
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }


    /** Clicks and lets the fragment transactions it posts run. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no progress dialog shows. */
    public static void settle() throws Exception {
        // Done when there is no dialog, the dialog is closed, or its button row shows, since a
        // progress dialog keeps its buttons hidden.
        StandInServer.await(() -> AnimDialogHelper.alertDialog == null || !AnimDialogHelper.alertDialog.isShowing()
                || AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_buttons).isShown());
    }

    /** Waits for the service's answer in an alert with buttons (not a progress dialog) and returns alertText(). */
    public static String awaitAlert() throws Exception {
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && AnimDialogHelper.alertDialog.isShowing()
                && AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_buttons).isShown());
        return alertText();
    }

    public static String alertText() {
        // Joins title and content with |, so one assertEquals can check both.
        return ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText() + "|"
                + ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_content)).getText();
    }

    /** Picks row index of the list dialog shown last (TcxsDiolog). */
    public static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_dialog_list);
        // The click goes through the list's shadow, so its OnItemClickListener runs as it would
        // for a tap.
        shadowOf(list).performItemClick(index);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the PDF, saves, accepts the upload offer; returns the upload screen's ysqMap. */
    public static Map<String, Object> previewAndSave(Activity activity) throws Exception {
        // Unlike awaitPdf, this expects all_pdf_ll itself to be the PDFView and waits for it to
        // have pages.
        StandInServer.await(() -> activity.findViewById(R.id.all_pdf_ll) != null
                && ((PDFView) activity.findViewById(R.id.all_pdf_ll)).getPageCount() > 0);
        return save(activity);
    }
}
