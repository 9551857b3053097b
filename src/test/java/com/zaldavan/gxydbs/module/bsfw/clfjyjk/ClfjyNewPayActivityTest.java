/*
 * Pays a tax voucher online. The tax pay screen receives the amount and voucher numbers, then
 * opens the way chooser. There, one way is refused with a toast, and another enables paynow and
 * leads to the order screen. The order screen shows the order from StandInServer's payments
 * service, and its query reports paid only after the test marks the order paid on that service.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnPayActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnUPPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** 网上缴款: the pay way (UnionPay, Alipay, WeChat) and the payment platform's order (stand-in Payments). */
@RunWith(RobolectricTestRunner.class)
public class ClfjyNewPayActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Returns an empty string while no dialog exists, so waits can poll before the first dialog
     * appears.
     */
    private static String dialogTitle() {
        return AnimDialogHelper.alertDialog == null ? ""
                : ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString();
    }

    @Test
    public void chosenWayOpensAnOrderThatIsPaidOnlyWhenThePlatformSaysSo() throws Exception {
        StandInServer.keepTaxpayerLogin();
        // What the tax list hands on for the VAT voucher.
        Intent fromList = new Intent(GlobalVar.getInstance(), SkjnPayActivity.class).putExtra("jfje", "1250.00")
                .putStringArrayListExtra("yzpzxhList", new ArrayList<String>(Arrays.asList("10013300000000000101")));
        Activity payScreen = Robolectric.buildActivity(SkjnPayActivity.class, fromList).setup().get();
        ListView payWays = (ListView) payScreen.findViewById(R.id.fkfslv);
        // Position 1 on the first pay screen leads on to ClfjyNewPayActivity.
        payWays.performItemClick(null, 1, 1);
        payScreen.findViewById(R.id.paynow).performClick();
        Intent next = shadowOf(payScreen).getNextStartedActivity();
        Activity wayScreen = Robolectric.buildActivity(ClfjyNewPayActivity.class, next).setup().get();
        assertEquals("1250.00元", ((TextView) wayScreen.findViewById(R.id.zfjetv)).getText().toString());

        ListView ways = (ListView) wayScreen.findViewById(R.id.fkfslv);
        // Way 2 is not available: it gives a toast and leaves paynow disabled, while way 1 enables
        // it.
        ways.performItemClick(ways.getAdapter().getView(2, null, ways), 2, 2);
        assertEquals("此功能建设中...", ShadowToast.getTextOfLatestToast());
        assertFalse(wayScreen.findViewById(R.id.paynow).isEnabled());
        ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
        assertTrue(wayScreen.findViewById(R.id.paynow).isEnabled());
        wayScreen.findViewById(R.id.paynow).performClick();

        Activity order = Robolectric.buildActivity(SkjnUPPayActivity.class, shadowOf(wayScreen).getNextStartedActivity()).setup().get();
        final TextView orderText = (TextView) order.findViewById(R.id.tv_ddxx);
        StandInServer.await(() -> orderText.getText().length() > 0);
        // The order's amount is the one the payments service returns, not the 1250.00 passed in.
        assertEquals("订单号：ZF00000001\n支付金额：1268.75元\n请在支付宝支付中完成付款，再查询支付结果", orderText.getText().toString());
        order.findViewById(R.id.btn_cxjg).performClick();
        // A query made before the service records payment must report the order as unpaid.
        StandInServer.await(() -> dialogTitle().startsWith("订单尚未支付"));

        // markPaid changes only the service's record; the screen learns of it on the next query.
        server.service.payments.markPaid("ZF00000001");
        order.findViewById(R.id.btn_cxjg).performClick();
        StandInServer.await(() -> "支付成功".equals(dialogTitle()));
    }
}
