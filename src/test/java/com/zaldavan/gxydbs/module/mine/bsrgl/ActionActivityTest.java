/*
 * Exercises the two request forms on ActionActivity. One sends a body under a typed transaction
 * code and writes the reply to tv_fhnr; the other sends any service code with a body and writes to
 * tv_zjfhnr. The test steps through an empty body, then a known and an unknown transaction code,
 * then the second form.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 调试 console (started by explicit intent): a raw D6666 request or any service code, and the reply. */
@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsTheTypedRequestAndShowsTheReplyOrTheError() throws Exception {
        final Activity console = Robolectric.buildActivity(ActionActivity.class).setup().get();
        type(console, R.id.et_jkm, "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        console.findViewById(R.id.bt_dycs).performClick();
        // An empty body is refused with a toast, checked without any wait.
        assertEquals("请输入报文", ShadowToast.getTextOfLatestToast());

        type(console, R.id.et_jsqqbw, "<djxh>10113300000000000001</djxh>");
        console.findViewById(R.id.bt_dycs).performClick();
        StandInServer.await(() -> !shown(console, R.id.tv_fhnr).isEmpty());
        // The reply is shown as text of key=value pairs, so the test looks for the taxpayer name
        // inside it rather than comparing the whole text.
        assertTrue(shown(console, R.id.tv_fhnr).contains("nsrmc=示例商贸有限公司"));

        type(console, R.id.et_jkm, "SWZJ.NO.SUCH.TRANID");
        console.findViewById(R.id.bt_dycs).performClick();
        // An unknown transaction code still produces a reply, whose text carries 不支持的交易.
        StandInServer.await(() -> shown(console, R.id.tv_fhnr).contains("不支持的交易"));

        type(console, R.id.et_zjjkm, "D1011");
        type(console, R.id.et_zjqqbw, "{}");
        console.findViewById(R.id.bt_zjdycs).performClick();
        // The second form is sent with only a code and an empty JSON object; its reply must show a
        // dateStr field.
        StandInServer.await(() -> shown(console, R.id.tv_zjfhnr).contains("dateStr="));
    }
}
