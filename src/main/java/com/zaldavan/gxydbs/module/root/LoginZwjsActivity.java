/*
 * Fingerprint login. It checks that the device has a sensor and enrolled prints, starts
 * authentication, and on success logs in with the credentials from the starting intent, then opens
 * MainActivity. Failures and errors only update the tip text. The CancellationSignal is kept so
 * that onDestroy can stop listening.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.root.common.helper.LoginHelper;

/**
 * 指纹登录：extras nsrsbh、name、pwd，index 为 "0"（单位纳税人）或 "1"（自然人）。
 * 指纹验证通过后用这些登录信息登录并进入主页。
 */
public class LoginZwjsActivity extends BaseActivity {
    private TextView tipText;
    private CancellationSignal cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_login_zwjs);
        changeTitle("指纹登录");
        tipText = (TextView) findViewById(R.id.tv_zw_tip);
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(this);
        // Missing hardware or no enrolled fingerprint ends the page before authentication. In that
        // case cancel stays null, which onDestroy checks.
        if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            toast("本设备不支持指纹或未录入指纹");
            finish();
            return;
        }
        cancel = new CancellationSignal();
        // No crypto object is bound, so a successful result carries no key; the login credentials
        // come from the intent.
        manager.authenticate(null, 0, cancel, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                login();
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger does not end authentication; the sensor keeps listening,
                // so the user can simply retry.
                tipText.setText("指纹不匹配，请重试");
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Errors, such as cancellation or lockout, end this authentication. The system
                // message is shown and no new attempt is started.
                tipText.setText(errString);
            }
        }, null);
    }

    private void login() {
        Intent intent = getIntent();
        LoginHelper.ResponseHandler handler = new LoginHelper.ResponseHandler() {
            @Override
            public void onLoginResult(String result) {
                if (LoginHelper.LOGIN_SUCCESS.equals(result)) {
                    // Only LOGIN_SUCCESS navigates; any other result leaves the user on this page.
                    nextActivity(MainActivity.class, true);
                }
            }
        };
        // index "1" selects natural-person login with name and pwd. Any other value, including
        // none, selects taxpayer login, which also passes nsrsbh.
        if ("1".equals(intent.getStringExtra("index"))) {
            LoginHelper.loginZrr(this, intent.getStringExtra("name"), intent.getStringExtra("pwd"), "", handler);
        } else {
            LoginHelper.loginNsr(this, intent.getStringExtra("nsrsbh"), intent.getStringExtra("name"),
                    intent.getStringExtra("pwd"), "", handler);
        }
    }

    @Override
    protected void onDestroy() {
        if (cancel != null) {
            // Stops the pending authentication so the sensor is released when the page closes.
            cancel.cancel();
        }
        super.onDestroy();
    }
}
