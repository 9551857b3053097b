/*
 * Opens SmbsrActivity with xzbsr "1" after a kept taxpayer login and works through its agent list.
 * The second row's 去采集 button starts SmxxcjForNxActivity. The first row's 选择 button hands off to
 * Alipay, and the test opens the certification page from that hand-off itself. After a
 * pause/resume, the activity is expected to finish with RESULT_OK and a bsrmap describing the
 * chosen agent. button and chooseAndCertify are package-visible statics because
 * SmbsrLoginActivityTest reuses them.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/** 选择实名办税人, as the login opens it (request 3): collect an agent, or certify one by face and return it. */
@RunWith(RobolectricTestRunner.class)
public class SmbsrActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * A ListView creates no child rows until it is laid out, so the list is measured and laid out
     * at a fixed 720×2000. The method returns null while the row at that index is not yet shown,
     * which lets the await calls wait for the list to load.
     */
    static Button button(Activity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.lv_bsr);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return row < list.getChildCount() ? (Button) list.getChildAt(row).findViewById(R.id.bt_xz) : null;
    }

    /** Picks 张三 and opens the Alipay certification page that the app hands to Alipay. */
    static void chooseAndCertify(final Activity smbsr) throws Exception {
        button(smbsr, 0).performClick();
        StandInServer.await(() -> shadowOf(smbsr).peekNextStartedActivity() != null);
        // The Alipay intent's data carries the certification page after "url=", URL-encoded.
        // Decoding and opening that page is how these tests make certification pass; close only
        // discards the response body.
        String alipay = shadowOf(smbsr).getNextStartedActivity().getDataString();
        String page = URLDecoder.decode(alipay.substring(alipay.indexOf("url=") + 4), "UTF-8");
        new URL(page).openStream().close();
    }

    @Test
    public void collectsAnUncollectedAgentAndReturnsTheCertifiedOne() throws Exception {
        StandInServer.keepTaxpayerLogin();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ResolveInfo alipayApp = new ResolveInfo();
        alipayApp.activityInfo = new ActivityInfo();
        alipayApp.activityInfo.packageName = "com.eg.android.AlipayGphone";
        shadowOf(login.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipayApp);
        Intent start = new Intent(login, SmbsrActivity.class).putExtra("xzbsr", "1");
        ActivityController<SmbsrActivity> controller = Robolectric.buildActivity(SmbsrActivity.class, start).setup();
        final SmbsrActivity smbsr = controller.get();
        // A second row exists only once the agent list holds at least two entries, so the
        // first-row assertions below run on loaded data.
        StandInServer.await(() -> button(smbsr, 1) != null);
        assertEquals("选择", button(smbsr, 0).getText().toString());
        assertEquals("去采集", button(smbsr, 1).getText().toString());

        button(smbsr, 1).performClick();
        // getNextStartedActivity also removes this intent, so the peek inside chooseAndCertify
        // sees only the Alipay start.
        assertEquals(SmxxcjForNxActivity.class.getName(), shadowOf(smbsr).getNextStartedActivity().getComponent().getClassName());

        chooseAndCertify(smbsr);
        // Going through onPause and onResume mimics the return from Alipay. The test expects the
        // activity to finish only after this cycle.
        controller.pause().resume();
        StandInServer.await(smbsr::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(smbsr).getResultCode());
        // bsrmap is the serializable extra the caller receives. Its ryxm and sfzjhm keys identify
        // the agent that was picked and certified.
        Map<?, ?> bsrmap = (Map<?, ?>) shadowOf(smbsr).getResultIntent().getSerializableExtra("bsrmap");
        assertEquals("330102199001010011", bsrmap.get("sfzjhm"));
        assertEquals("张三", bsrmap.get("ryxm"));
    }
}
