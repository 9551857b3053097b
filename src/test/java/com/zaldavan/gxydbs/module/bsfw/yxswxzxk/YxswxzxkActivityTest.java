/*
 * Drives the YxswxzxkActivity renewal form from the licence picker to the attachment-upload offer.
 * A first click on next with only the licence chosen is refused with a toast. Once the period,
 * reason and agent are typed, the same click produces a PDF preview, and saving it raises the
 * shared confirmation dialog. The test uses WdysqFragment.isUpdata as a shared static flag: it is
 * set to "0" before the save click and then awaited as "1", so only a completed save can end that
 * wait.
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.bsfw.FormFlow;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 延续税务行政许可: pick a licence (stubs/server/data/xzxk.tsv), fill the renewal, preview, save. */
@RunWith(RobolectricTestRunner.class)
public class YxswxzxkActivityTest {

    /**
     * JUnit builds a new instance, and so a new rule, for every test method, so each test gets its
     * own StandInServer.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void login() {
        // Runs before each test, so the activity built inside the test already sees a logged-in
        // taxpayer.
        StandInServer.keepTaxpayerLogin();
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void savesTheRenewalAndOffersTheAttachmentUpload() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up work has been issued before the picker is used.
        Activity activity = Robolectric.buildActivity(YxswxzxkActivity.class).setup().get();
        // Index 0 is the first licence listed; the assertion below pins which row that is, with
        // its validity span included in the label.
        FormFlow.choose(activity, R.id.tv_yxswxzxk_xzxk, 0);
        assertEquals("增值税专用发票（增值税税控系统）最高开票限额审批（2024-01-01至2026-12-31）",
                ((TextView) activity.findViewById(R.id.tv_yxswxzxk_xzxk)).getText().toString());

        activity.findViewById(R.id.btn_yxswxzxk_next).performClick();
        // Only the licence is set at this point, so the first complaint is about the missing
        // validity period.
        assertEquals("请选择申请延续的有效期起止", ShadowToast.getTextOfLatestToast());
        set(activity, R.id.tv_yxswxzxk_sqyxyxqq, "2027-01-01");
        set(activity, R.id.tv_yxswxzxk_sqyxyxqz, "2029-12-31");
        set(activity, R.id.et_yxswxzxk_sqly, "许可即将到期");
        set(activity, R.id.et_yxswxzxk_dlrmc, "王五");
        activity.findViewById(R.id.btn_yxswxzxk_next).performClick();

        // The preview counts as ready only when the PDF view exists and has at least one page.
        // Checking for null first keeps the cast from failing while the screen is still switching.
        StandInServer.await(() -> activity.findViewById(R.id.all_pdf_ll) != null
                && ((PDFView) activity.findViewById(R.id.all_pdf_ll)).getPageCount() > 0);
        WdysqFragment.isUpdata = "0";
        activity.findViewById(R.id.all_pdf_btn_submit).performClick();
        StandInServer.await(() -> "1".equals(WdysqFragment.isUpdata));
        // The title is read from the shared AnimDialogHelper.alertDialog, so the read must come
        // after the save has finished, which the wait above ensures.
        assertEquals("保存成功，是否上传附列资料？",
                ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString());
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        // Confirming starts WdysqFlzlUpActivity. getNextStartedActivity also removes that intent
        // from the shadow's queue.
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(WdysqFlzlUpActivity.class.getName(), upload.getComponent().getClassName());
        // The ysqMap extra carries the saved application, and its lcswsx_dm must be this matter's
        // flow code.
        Map<String, Object> ysq = ((com.zaldavan.gxydbs.utils.SerializableMap) upload.getSerializableExtra("ysqMap")).getMap();
        assertEquals("LCSXA131002001", ysq.get("lcswsx_dm"));
    }
}
