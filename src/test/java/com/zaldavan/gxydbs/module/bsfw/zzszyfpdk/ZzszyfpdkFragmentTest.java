/*
 * Tests the invoice-issuing form in four host activities: the form is filled, its PDF preview is
 * checked, it is saved, and the saved application is reopened. fill walks the four-level picker,
 * searches for the payer's bank and fills the remaining fields. Pressing next renders a preview
 * PDF into the app's files, and pdfText reads that file as text. saveAndReopen saves the form and
 * waits for the save and the mailing order. It follows the confirm dialog to the upload screen and
 * takes the application map from there. It then reopens the application through FragmentByActivity
 * with the PDF fragment of that host. The difference-taxation test checks that the form refuses to
 * go on until the tax-inclusive sales are given.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpPdfFragment;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.utils.SerializableMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/**
 * The invoice-issuing forms (ZzszyfpdkFragment in each host): pick province, office, town and
 * taxable item, fill payer and amount, preview the PDF (D1004), save (YDBSSAVESXSQDXX) with the
 * mailing order, then reopen the saved application from 我的申请's PDF screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ZzszyfpdkFragmentTest {

    /**
     * Gives each test its own service data, so the count of mailing orders starts at zero.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Runs before each test, so the form opens as a taxpayer and its first load has a user to ask
     * for.
     */
    @Before
    public void login() {
        StandInServer.keepTaxpayerLogin();
    }

    /**
     * Sets a field's text directly, as typing would.
     */
    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Opens level `level` of the picker until it lists something, then picks row `position`. */
    private static void choose(Dialog dialog, int level, int position) throws Exception {
        // All four levels share one list in the picker dialog.
        ListView list = (ListView) dialog.findViewById(R.id.lv_zzszyfpdk_select);
        // Each level is filled by its own load once the level above is chosen. The header is
        // clicked again on every wait step until the list has a row at position.
        StandInServer.await(() -> {
            dialog.findViewById(level).performClick();
            return list.getAdapter() != null && list.getAdapter().getCount() > position;
        });
        list.performItemClick(null, position, 0);
    }

    /** 浙江省 / 上城区税务局 / 清波街道 / 现代服务-不动产经营租赁服务, payer with a bank found by search, 1000 yuan. */
    private static Activity fill(Class<? extends Activity> host) throws Exception {
        // setup() returns while the form's first load is still showing its dialog.
        Activity activity = Robolectric.buildActivity(host).setup().get();
        // Waits until that dialog is gone, so the clicks below are not blocked by it.
        StandInServer.await(() -> !AnimDialogHelper.alertDialog.isShowing());
        // Next with no item and office chosen is refused with a toast, before any field is
        // checked.
        activity.findViewById(R.id.btn_zzszyfpdk_next).performClick();
        assertEquals("请选择应税项目及主管税务所", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_zzszyfpdk_ysxm).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        choose(picker, R.id.tv_zzszyfpdk_level1, 0);
        choose(picker, R.id.tv_zzszyfpdk_level2, 0);
        choose(picker, R.id.tv_zzszyfpdk_level3, 0);
        choose(picker, R.id.tv_zzszyfpdk_level4, 0);
        // Confirming writes the chosen path back to the form; the test checks the last level's
        // text.
        picker.findViewById(R.id.btn_zzszyfpdk_confirm).performClick();
        assertEquals("现代服务-不动产经营租赁服务", ((TextView) activity.findViewById(R.id.tv_zzszyfpdk_ysxm)).getText().toString());

        activity.findViewById(R.id.tv_zzszyfpdk_fkfyhhb).performClick();
        // Typing in the search box filters the bank list, and the first match is picked.
        Dialog search = ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.et_zzszyfpdk_search)).setText("建设");
        ((ListView) search.findViewById(R.id.lv_zzszyfpdk_select)).performItemClick(null, 0, 0);
        assertEquals("中国建设银行", ((TextView) activity.findViewById(R.id.tv_zzszyfpdk_fkfyhhb)).getText().toString());

        // The issuing mode is set without its picker. The form reads the tag, as the
        // difference-taxation test shows by changing only the tag to 02.
        TextView kpfs = (TextView) activity.findViewById(R.id.tv_zzszyfpdk_kpfs);
        kpfs.setText("正常代开");
        kpfs.setTag("01");
        set(activity, R.id.et_zzszyfpdk_fkfnsrsbh, "91330100MA00000009");
        set(activity, R.id.et_zzszyfpdk_fkfnsrmc, "示例承租公司");
        set(activity, R.id.et_zzszyfpdk_fkfkhyh, "HZ-009");
        set(activity, R.id.et_zzszyfpdk_skfkhyh, "HZ-001");
        set(activity, R.id.et_zzszyfpdk_jbr, "张三");
        set(activity, R.id.et_zzszyfpdk_zlyfq, "2026-01");
        set(activity, R.id.et_zzszyfpdk_zlyfz, "2026-12");
        set(activity, R.id.et_zzszyfpdk_je, "1000");
        set(activity, R.id.et_zzszyfpdk_sjrxm, "王五");
        set(activity, R.id.et_zzszyfpdk_sjrlxdh, "13800000009");
        set(activity, R.id.et_zzszyfpdk_sjrdz, "杭州市上城区示例路9号");
        // The form is filled but not yet submitted; callers press next themselves.
        return activity;
    }

    /** What the PDF screen shown in activity renders, once loaded. */
    private static String pdfText(Activity activity) throws Exception {
        // The preview appears only after its PDF has been loaded, so the wait also covers the file
        // being written.
        StandInServer.await(() -> activity.findViewById(R.id.all_pdf_ll) != null
                && ((PDFView) activity.findViewById(R.id.all_pdf_ll)).getPageCount() > 0);
        // The last fragment added is the one shown.
        Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().getFragments()
                .get(((FragmentActivity) activity).getSupportFragmentManager().getFragments().size() - 1);
        // The PDF fragment's arguments name the application: the key is sxid for a preview and
        // wdysq_sxid when it is reopened.
        String sxid = shown.getArguments().getString(shown.getArguments().containsKey("sxid") ? "sxid" : "wdysq_sxid");
        // The file is named after that sxid in the app's files. try-with-resources closes the
        // document even if reading the text fails.
        try (PDDocument document = PDDocument.load(new File(activity.getFilesDir(), "pdf/sxsq/" + sxid + ".pdf"))) {
            return new PDFTextStripper().getText(document);
        }
    }

    /**
     * Fills the form in host and checks the preview shows ybse and the payer's bank branch; saves, checks the upload offer and
     * the mailing order, then reopens the saved application with pdf and returns what it shows.
     */
    private String saveAndReopen(Class<? extends Activity> host, Class<?> pdf, String lcswsxDm, String ybse) throws Exception {
        Activity activity = fill(host);
        activity.findViewById(R.id.btn_zzszyfpdk_next).performClick();
        String preview = pdfText(activity);
        // The preview must show the tax and the payer's branch code typed into the form.
        assertTrue(preview, preview.contains("ybse: " + ybse) && preview.contains("fkfyhyywd: HZ-009"));
        // The flag is reset to 0 first, so the wait below sees only the 1 set by this save.
        WdysqFragment.isUpdata = "0";
        activity.findViewById(R.id.all_pdf_btn_submit).performClick();
        // The wait ends after the save has been answered and exactly one mailing order has been
        // placed.
        StandInServer.await(() -> "1".equals(WdysqFragment.isUpdata) && server.service.invoices.mailingOrders.size() == 1);
        assertEquals("杭州市上城区示例路9号", server.service.invoices.mailingOrders.get(0).get("sjrdz"));
        // Confirming the save alert starts the upload screen, which carries the saved application
        // as a serializable map.
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(WdysqFlzlUpActivity.class.getName(), upload.getComponent().getClassName());
        Map<String, Object> ysq = ((SerializableMap) upload.getSerializableExtra("ysqMap")).getMap();
        // The process code tells the host forms apart in the saved application.
        assertEquals(lcswsxDm, ysq.get("lcswsx_dm"));

        // Opened the way 我的申请 opens a saved application: FragmentByActivity shows the fragment
        // class named by url, for the given sxid and title.
        Intent reopen = new Intent(RuntimeEnvironment.getApplication(), FragmentByActivity.class)
                .putExtra("url", pdf.getName()).putExtra("wdysq_sxid", (String) ysq.get("sxid"))
                .putExtra("wdysq_ywmc", (String) ysq.get("sxbt"));
        return pdfText(Robolectric.buildActivity(FragmentByActivity.class, reopen).setup().get());
    }

    @Test
    public void ordinaryVatInvoiceIsPreviewedSavedAndReopened() throws Exception {
        // A tax of 30.00 on an amount of 1000 gives a total of 1000 + 30.00 = 1030.00.
        String saved = saveAndReopen(ZzsdkfpActivity.class, ZzsdkfpPdfFragment.class, "LCSXA021011016", "30.00");
        assertTrue(saved, saved.contains("fkfnsrsbh: 91330100MA00000009") && saved.contains("jshjxx: 1030.00"));
    }

    @Test
    public void differenceTaxationNeedsTheTaxInclusiveSalesAndTaxesTheDifference() throws Exception {
        Activity activity = fill(ZzsdkzpActivity.class);
        // Tag 02 selects difference taxation, which the form refuses to preview without the
        // tax-inclusive sales.
        activity.findViewById(R.id.tv_zzszyfpdk_kpfs).setTag("02");
        activity.findViewById(R.id.btn_zzszyfpdk_next).performClick();
        assertEquals("差额征税请填写含税销售额", ShadowToast.getTextOfLatestToast());
        set(activity, R.id.et_zzszyfpdk_hsxse, "1100");
        activity.findViewById(R.id.btn_zzszyfpdk_next).performClick();
        String preview = pdfText(activity);
        // With 1100 as the tax-inclusive sales against the amount of 1000, the test expects a tax
        // of 100.00 and a total of 1100.0.
        assertTrue(preview, preview.contains("ybse: 100.00") && preview.contains("jshjxx: 1100.0"));
    }

    @Test
    public void specialVatInvoiceIsPreviewedSavedAndReopened() throws Exception {
        // The special invoice expects the same 30.00 tax and 1030.00 total as the ordinary one.
        String saved = saveAndReopen(ZzsdkzpActivity.class, ZzsdkzpPdfFragment.class, "LCSXA021011001", "30.00");
        assertTrue(saved, saved.contains("fkfnsrsbh: 91330100MA00000009") && saved.contains("jshjxx: 1030.00"));
    }

    @Test
    public void rentalOrdinaryInvoiceIsPreviewedSavedAndReopened() throws Exception {
        // The rental forms expect a tax of 50.00 on the same 1000, and the saved PDF keeps the
        // start month entered.
        String saved = saveAndReopen(ZjsrdkfpActivity.class, ZjsrdkfpPdfFragment.class, "LCSXW021000242", "50.00");
        assertTrue(saved, saved.contains("fkfnsrsbh: 91330100MA00000009") && saved.contains("zlyfq: 2026-01"));
    }

    @Test
    public void rentalSpecialInvoiceIsPreviewedSavedAndReopened() throws Exception {
        // The rental special invoice's total is 1000 + 50.00 = 1050.00.
        String saved = saveAndReopen(ZjsrdkzpActivity.class, ZjsrdkzpPdfFragment.class, "LCSXW021011001", "50.00");
        assertTrue(saved, saved.contains("fkfnsrsbh: 91330100MA00000009") && saved.contains("jshjxx: 1050.00")
                && saved.contains("zlyfq: 2026-01"));
    }
}
