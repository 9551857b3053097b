/*
 * Shows the chosen handler's name from SmbsLoginUtils.params. On every resume it moves the
 * face-login flow forward, using the static flags in SmbsLoginUtils. A captured live image
 * (non-empty liveImageBase64) triggers the score check. Otherwise, a finished real-name step leads
 * to liveness detection when the app code starts with "10006", and straight to finishFaceLogin for
 * any other app code.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.config.AppSettings;

/**
 * 实名办税人刷脸登录：登录时为选定的办税人发起的刷脸认证（SmbsLoginUtils.startRealNameFace）由此页
 * 返回（returnUrl tax://login.com/loginReturn）。查询认证结果（10006 为活体检测后与证件照比对 D1111），
 * 通过后由 SmbsLoginUtils 关闭此页，登录页随即进入主页。
 */
public class SmbsrLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_smbsr_login);
        changeTitle("实名办税人认证");
        Object name = SmbsLoginUtils.getInstance().params.get("ryxm");
        ((TextView) findViewById(R.id.tv_bsrxm)).setText(name == null ? "" : "办税人：" + name);
        View retry = findViewById(R.id.btn_retry);
        // The retry button is shown only for app codes starting with "10006", the only ones that
        // run liveness detection here.
        retry.setVisibility(AppSettings.getAppCode().startsWith("10006") ? View.VISIBLE : View.GONE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 人像比对不通过时再次活体检测
                SmbsLoginUtils.getInstance().startLivenessFace(SmbsrLoginActivity.this, (String) SmbsLoginUtils.getInstance().params.get("sfzjhm"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SmbsLoginUtils utils = SmbsLoginUtils.getInstance();
        if (!SmbsLoginUtils.liveImageBase64.isEmpty()) {
            // 活体检测拍下了现场照（startLivenessFace 同时记下了 realNameStarted）
            SmbsLoginUtils.realNameStarted = false;
            utils.verifyFaceScoreFinishLogin();
        } else if (SmbsLoginUtils.realNameStarted) {
            // The flag is reset first, so coming back to this page after the next step does not
            // repeat it.
            SmbsLoginUtils.realNameStarted = false;
            if (AppSettings.getAppCode().startsWith("10006")) {
                utils.startLivenessFace(this, (String) utils.params.get("sfzjhm"));
            } else {
                utils.finishFaceLogin(this);
            }
        }
    }
}
