/*
 * Covers the unified-login flows: registration through ID-card photos and name confirmation, and
 * password reset by ID number and phone. Each ends with a login through YhqxLoginHelper, whose
 * callback result the assertions expect to be "1" for success and "0" for failure. face and
 * photograph are taken from RealNameCollectionTest, and each test sets the region code that
 * restoreRegion restores afterwards.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import static com.zaldavan.gxydbs.module.root.RegistrationTest.follow;
import static com.zaldavan.gxydbs.module.root.RegistrationTest.type;
import static com.zaldavan.gxydbs.module.root.smbs.RealNameCollectionTest.face;
import static com.zaldavan.gxydbs.module.root.smbs.RealNameCollectionTest.photograph;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.StandInServer;
import com.zaldavan.gxydbs.module.root.smbs.ZcsyxyActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.module.root.tyqx.yhzc.UserRegistrationActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Unified login (10000201): 快速注册, the agreement, then 统一身份实名认证 by ID card and Zhima face check. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedRealNameTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final String appCode = AppSettings.getAppCode();

    @After
    public void restoreRegion() {
        AppSettings.setAppCode(appCode);
    }

    @Test
    public void registeredUserIsCertifiedByFaceAndLogsIn() throws Exception {
        AppSettings.setAppCode("10000201");
        Activity register = follow(Robolectric.setupActivity(YhqxLoginActivity.class), R.id.tv_kszc);
        assertEquals(UserRegistrationActivity.class, register.getClass());
        type(register, R.id.et_yhm, "zhaoxh");
        type(register, R.id.et_sjhm, "13800000017");
        type(register, R.id.et_mm, "Zxh12345");
        type(register, R.id.et_qrmm, "Zxh12345");
        register.findViewById(R.id.tv_hqyzm).performClick();
        // The toast marks the point where the server has sent the code.
        StandInServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_sjhm, "13800000018");   // the code was sent to the other number
        type(register, R.id.et_yzm, server.service.sms.lastCode("13800000017"));
        // With the number changed after the send, next is refused with 请先获取验证码 and nothing is
        // started, so a code counts only for the number it was sent to.
        register.findViewById(R.id.btn_next).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).peekNextStartedActivity());
        // Restoring the number is enough, and no new code is requested.
        type(register, R.id.et_sjhm, "13800000017");
        Activity agreement = follow(register, R.id.btn_next);
        assertEquals(ZcsyxyActivity.class, agreement.getClass());
        ((CheckBox) agreement.findViewById(R.id.cb_smcj)).setChecked(true);

        Activity idCard = follow(agreement, R.id.bt_submit);
        photograph(idCard, R.id.btn_sfzzm, face(32), "name=赵小红\ngender=女\nethnic=汉\nbirthday=19980808\n"
                + "address=杭州市西湖区文二路16号\nidNumber=330106199808080017\n");
        photograph(idCard, R.id.btn_sfzfm, face(32), "issueAuthority=杭州市公安局西湖分局\nsignDate=20180101\nexpiryDate=20380101\n");
        Activity confirm = follow(idCard, R.id.btn_next);
        // The name comes from the recognised card words, and the pending user name is taken from
        // registration.
        assertEquals("赵小红", ((TextView) confirm.findViewById(R.id.ed_xm)).getText().toString());
        assertEquals("待认证用户:zhaoxh", ((TextView) confirm.findViewById(R.id.tv_drzyh)).getText().toString());

        // A name that differs from the card makes certification fail with a dialog asking whether
        // to retry.
        type(confirm, R.id.ed_xm, "赵晓红");
        confirm.findViewById(R.id.btn_sure).performClick();
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && AnimDialogHelper.alertDialog.isShowing()
                && "认证失败，是否继续认证？".equals(((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString()));
        // Dismissed so the retry starts without the failure dialog.
        AnimDialogHelper.dismiss();
        type(confirm, R.id.ed_xm, "赵小红");
        confirm.findViewById(R.id.btn_sure).performClick();
        // SmxxqrActivity.flag is a static that the wait treats as the sign certification passed;
        // only after that does the next click move on.
        StandInServer.await(() -> SmxxqrActivity.flag);
        Activity result = follow(confirm, R.id.btn_sure);
        assertEquals(HtsbActivity.class, result.getClass());
        // Reaching the result screen also closes the ID-card screen.
        assertTrue(idCard.isFinishing());
        assertTrue(((TextView) result.findViewById(R.id.tv_result)).getText().toString().startsWith("实名认证成功"));

        final String[] login = new String[1];
        // The callback's result is cast to String, and "1" means the new account logs in with its
        // registration password.
        YhqxLoginHelper.login(result, "zhaoxh", "Zxh12345", "1", "N", "", "", r -> login[0] = (String) r);
        StandInServer.await(() -> login[0] != null);
        assertEquals("1", login[0]);
    }

    /**
     * Logs in the fixed user zhangsan with the given password and returns the callback's result
     * string once it arrives.
     */
    private static String login(Activity context, String password) throws Exception {
        final String[] login = new String[1];
        YhqxLoginHelper.login(context, "zhangsan", password, "1", "N", "", "", r -> login[0] = (String) r);
        StandInServer.await(() -> login[0] != null);
        return login[0];
    }

    @Test
    public void forgottenPasswordIsResetByIdNumberAndPhone() throws Exception {
        AppSettings.setAppCode("10000201");
        Activity check = follow(Robolectric.setupActivity(YhqxLoginActivity.class), R.id.tv_wjmm);
        type(check, R.id.et_sfzjhm, "330102199001010011");
        type(check, R.id.et_sjhm, "13800000002");
        check.findViewById(R.id.tv_hqyzm).performClick();
        // An ID number with a phone other than the registered one is refused in a dialog before
        // any code is sent.
        StandInServer.await(() -> AnimDialogHelper.alertDialog != null && "手机号码与实名登记的手机号码不一致".equals(
                ((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString()));

        type(check, R.id.et_sjhm, "13800000001");
        check.findViewById(R.id.tv_hqyzm).performClick();
        StandInServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.et_yzm, server.service.sms.lastCode("13800000001"));
        Activity reset = follow(check, R.id.btn_next);
        type(reset, R.id.et_czmm_newcode, "Zs654321");
        type(reset, R.id.et_czmm_qrnewcode, "Zs654321");
        reset.findViewById(R.id.btn_xgmm_tj).performClick();
        StandInServer.await(() -> "密码修改成功".equals(((TextView) AnimDialogHelper.alertDialog.findViewById(R.id.anim_alert_dialog_title)).getText().toString()));

        // The old password must now give "0" and the new one "1", which shows the reset replaced
        // the password.
        assertEquals("0", login(reset, "Zs123456"));
        assertEquals("1", login(reset, "Zs654321"));
    }
}
