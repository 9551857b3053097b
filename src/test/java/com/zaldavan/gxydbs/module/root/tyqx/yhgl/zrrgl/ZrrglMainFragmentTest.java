/*
 * Drives 自然人管理 end to end on Robolectric: it logs in through YhqxLoginHelper, opens
 * ZrrglMainFragment inside FragmentByActivity, waits for the person's details, then queries the
 * bindings and picks the first taxpayer from a dialog list. Every step that depends on a remote
 * answer polls with StandInServer.await, because those answers arrive asynchronously.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 自然人管理 (menu 9101) for a unified-login user: the person, then the taxpayers bound to them. */
@RunWith(RobolectricTestRunner.class)
public class ZrrglMainFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePersonAndPicksABoundTaxpayer() throws Exception {
        // A one-slot array lets the lambda callback hand the login result back to the test thread,
        // and the await below polls until the slot is filled.
        final String[] login = new String[1];
        YhqxLoginHelper.login(Robolectric.setupActivity(YhqxLoginActivity.class), "zhangsan", "Zs123456", "1", "N", "", "",
                r -> login[0] = (String) r);
        StandInServer.await(() -> login[0] != null);
        // FragmentByActivity receives the fragment class name under "url" and the screen title
        // under "title".
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), FragmentByActivity.class)
                .putExtra("url", ZrrglMainFragment.class.getName()).putExtra("title", "自然人管理");
        final Activity activity = Robolectric.buildActivity(FragmentByActivity.class, menu).setup().get();
        StandInServer.await(() -> text(activity, R.id.tv_zrrgl_xm).length() > 0);
        assertEquals("张三", text(activity, R.id.tv_zrrgl_xm));
        assertEquals("居民身份证", text(activity, R.id.tv_zrrgl_sfzjzl));

        activity.findViewById(R.id.btn_zrrgl_cxbd).performClick();
        // tv_bdxx may be absent until the query answer arrives, so the null check stops text()
        // from casting a missing view.
        StandInServer.await(() -> activity.findViewById(R.id.tv_bdxx) != null && text(activity, R.id.tv_bdxx).length() > 0);
        assertEquals("关联纳税人1户", text(activity, R.id.tv_bdxx));
        activity.findViewById(R.id.btn_xznsr).performClick();
        // The taxpayer list lives in the latest dialog; row 0 is built through the adapter and
        // clicked in place of a real tap, after which tv_bdxx is expected to hold that taxpayer's
        // lines joined by newlines.
        ListView taxpayers = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
        taxpayers.getAdapter().getView(0, null, taxpayers).performClick();
        assertEquals("示例商贸有限公司\n纳税人识别号：91330100MA00000001\n登记序号：10113300000000000001\n人员身份：法定代表人",
                text(activity, R.id.tv_bdxx));
    }
}
