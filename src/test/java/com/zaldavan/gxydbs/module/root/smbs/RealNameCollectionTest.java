/*
 * Walks a person through real-name collection in two tests. The first starts from the login
 * screen's link: both sides of an ID card come back as camera photos, then the supplement screen
 * asks for an SMS code and a live face, and the record is saved only once the face matches. The
 * second registers under another app code and finishes collection on the H5 page, answering its
 * startAuth message with liveness results. The face, photograph and confirmWithFace helpers build
 * the inputs, while RegistrationTest's follow and type are reused to move between screens and fill
 * fields. The app code and LLSmrzRegisterActivity.flag are both global, so @After resets both.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import static com.zaldavan.gxydbs.module.root.RegistrationTest.follow;
import static com.zaldavan.gxydbs.module.root.RegistrationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.FaceLivenessExpActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

/** 实名信息采集 from the login screen's link: ID card by OCR, 实名信息补充 with SMS and face check, saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameCollectionTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final String appCode = AppSettings.getAppCode();

    @After
    public void restoreRegion() {
        AppSettings.setAppCode(appCode);
        // The H5 test leaves this static flag at 'Y'; setting it back to 'N' keeps later tests
        // from starting with that value.
        com.zaldavan.gxydbs.module.root.LLSmrzRegisterActivity.flag = "N";
    }

    /** A face: a dark disc on white, at x. */
    public static Bitmap face(int x) {
        // The bitmap is 64x64, white, with a dark-grey disc of radius 20 centred at (x, 32). At
        // x=32 the disc sits in the middle; at x=8 it reaches past the left edge, and the face
        // test uses that for a picture that does not match the card.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, 32, 20, paint);
        return bitmap;
    }

    /** Photographs the ID card's side (the photo file holds the picture and the card's words), as the camera returns it. */
    public static void photograph(Activity activity, int button, Bitmap picture, String words) throws Exception {
        // The click must start the camera intent, whose 'outputFilePath' extra gives the file to
        // write.
        activity.findViewById(button).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The file holds the PNG bytes, then a newline, then the card's key=value lines, all in
        // one write sequence.
        try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("outputFilePath"))) {
            out.write(png.toByteArray());
            out.write(("\n" + words).getBytes("UTF-8"));
        }
        // The reply echoes the request's contentType extra with RESULT_OK, and idling the main
        // looper lets the activity handle the result before the caller goes on.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", camera.getStringExtra("contentType")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks an SMS code, types it and confirms; the liveness screen that opens takes the picture. */
    private void confirmWithFace(ActivityController<SmxxbcActivity> controller, Bitmap live) throws Exception {
        SmxxbcActivity activity = controller.get();
        final TextView ask = (TextView) activity.findViewById(R.id.tv_phone_codes);
        ask.performClick();
        // The countdown text gaining '秒' shows the SMS request went through; only then is the code
        // last sent to that number read from the server.
        StandInServer.await(() -> ask.getText().toString().contains("秒"));
        type(activity, R.id.et_phone_code, server.service.sms.lastCode("13800000017"));
        // The screen reached through btn_sure must be the liveness activity, which then starts its
        // own capture.
        Activity liveness = follow(activity, R.id.btn_sure);
        assertEquals(FaceLivenessExpActivity.class, liveness.getClass());
        // That capture intent is answered with the given bitmap as the 'data' extra.
        shadowOf(liveness).receiveResult(shadowOf(liveness).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", live));
        // Pause then resume acts out returning to SmxxbcActivity from the liveness screen.
        controller.pause().resume();
    }

    @Test
    public void collectedPersonIsSavedAfterTheFaceMatchesTheCard() throws Exception {
        AppSettings.setAppCode("10006");
        Activity collect = follow(Robolectric.setupActivity(LoginActivity.class), R.id.tv_smrz);
        assertEquals(CjsmxxActivity.class, collect.getClass());
        photograph(collect, R.id.btn_sfzzm, face(32), "name=赵小红\ngender=女\nethnic=汉\nbirthday=19980808\n"
                + "address=杭州市西湖区文二路16号\nidNumber=330106199808080017\n");
        photograph(collect, R.id.btn_sfzfm, face(32), "issueAuthority=杭州市公安局西湖分局\nsignDate=20180101\nexpiryDate=20380101\n");
        // The ID number from the front-side words must appear in the summary text.
        assertTrue(((TextView) collect.findViewById(R.id.tv_sfzxx)).getText().toString().contains("330106199808080017"));

        collect.findViewById(R.id.btn_next).performClick();
        ActivityController<SmxxbcActivity> supplement = Robolectric.buildActivity(SmxxbcActivity.class,
                shadowOf(collect).getNextStartedActivity()).setup();
        type(supplement.get(), R.id.ed_ydhm, "13800000017");
        type(supplement.get(), R.id.ed_dqjzd, "杭州市西湖区文二路16号");
        confirmWithFace(supplement, face(8));
        // The first live picture, face(8), is off-centre compared with the card's face(32), so the
        // comparison fails with this toast.
        StandInServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("人像比对不通过"));

        // Advancing the main looper by 61 seconds moves past the countdown started by the first
        // SMS request before a second code is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        confirmWithFace(supplement, face(32));
        StandInServer.await(collect::isFinishing);

        // Success finishes the collection screen with RESULT_OK, and the last row of 'realnames'
        // is the record just saved.
        assertEquals(Activity.RESULT_OK, shadowOf(collect).getResultCode());
        Map<String, Object> record = server.service.data.rows("realnames").get(server.service.data.rows("realnames").size() - 1);
        assertEquals("赵小红", record.get("bsrxm"));
        assertEquals("13800000017", record.get("sjhm"));
    }

    /**
     * This test overrides the class-wide NATIVE graphics mode with LEGACY.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void ningxiaRegistrationCollectsByTheH5PageWithLiveness() throws Exception {
        AppSettings.setAppCode("10007");
        Activity register = com.zaldavan.gxydbs.module.root.RegistrationTest.register(1);
        type(register, R.id.et_yhzcm, "zhaoxh");
        type(register, R.id.et_xm, "赵小红");
        type(register, R.id.et_sfz, "330106199808080017");
        type(register, R.id.et_yhkh, "6222020200000000017");
        type(register, R.id.et_sjh, "13800000017");
        type(register, R.id.et_csd, "浙江杭州");
        ((android.widget.CheckBox) register.findViewById(R.id.check_box_is_agree)).setChecked(true);
        register.findViewById(R.id.btn_regiest).performClick();
        // The wait ends on either a started intent or a dialog with a visible confirm button; the
        // next line clicks that button, so this test expects the dialog.
        StandInServer.await(() -> shadowOf(register).peekNextStartedActivity() != null || AnimDialogHelper.alertDialog != null
                && AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).getVisibility() == android.view.View.VISIBLE);
        AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_confirm).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        SmxxcjForNxActivity h5 = Robolectric.buildActivity(SmxxcjForNxActivity.class, next).setup().get();
        // The page's startAuth message carries the person and taskId 7, and the callbacks checked
        // below echo that id back.
        h5.postMessage("{\"xm\":\"赵小红\",\"zjhm\":\"330106199808080017\",\"taskId\":\"7\",\"method\":\"startAuth\"}");
        StandInServer.await(() -> shadowOf(h5).peekNextStartedActivity() != null);
        Intent live = shadowOf(h5).getNextStartedActivity();
        assertEquals(MPLiveSilentDetectActivity.class.getName(), live.getComponent().getClassName());
        // The photo is written into the files dir and passed as imagepath (its folder) plus
        // imagelive01 (its file name).
        java.io.File photo = new java.io.File(h5.getFilesDir(), "live.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            face(32).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The WebView is the first child of wv_container, and its last loaded URL is the
        // JavaScript callback sent to the page.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) h5.findViewById(R.id.wv_container)).getChildAt(0);
        // a failed check that still saved a photo is no face
        shadowOf(h5).receiveResult(live, Activity.RESULT_OK, new Intent().putExtra("result",
                "{\"result\":0,\"imagepath\":\"" + photo.getParent() + "\",\"imagelive01\":\"live.jpg\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // With result 0 the page gets onSuccess for task 7 with flag "error".
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:try{onSuccess(7,{flag:\"error\""));

        shadowOf(h5).receiveResult(live, Activity.RESULT_OK, new Intent().putExtra("result",
                "{\"result\":1,\"imagepath\":\"" + photo.getParent() + "\",\"imagelive01\":\"live.jpg\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        // With result 1 the page gets flag "ok" with a data string, and
        // LLSmrzRegisterActivity.flag is set to 'Y'.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:try{onSuccess(7,{flag:\"ok\",data:\""));
        assertEquals("Y", com.zaldavan.gxydbs.module.root.LLSmrzRegisterActivity.flag);
    }
}
