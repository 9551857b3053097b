/*
 * Confirms a scanned QR login: the sessionid arrives as an intent extra, and the confirm button
 * sends it together with the current user's yhm through confirmQrLogin. Either outcome closes the
 * screen, with a success toast for reCode "1" and the server's ERRMSG otherwise, while the cancel
 * link just closes it.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.os.Bundle;
import android.view.View;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
扫码后的扫码登录确认窗口
 */


public class YhqxEwmdlActivity extends BaseActivity {
    String sessionid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_yhqxewmdl);
        ViewUtils.inject(this);
        changeTitle("扫码登录");
       // getExtras() is read without a check, so the launching intent must carry a "sessionid"
       // extra.
       sessionid=getIntent().getExtras().getString("sessionid");
    }



    @OnClick({R.id.tv_qxdl, R.id.btn_login})
    public void onClick(View v) {
        switch (v.getId()) {
            // 确认扫码登录
            case R.id.btn_login:
                // The user held in GlobalVar is the account that approves the scanned session.
                YhqxLoginHelper.confirmQrLogin(mContext, GlobalVar.getInstance().getUser_2().getYhm(),sessionid,new YhqxLoginHelper.OnListener<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> message) {
                        String reCode = (String) message.get("reCode");
                        if (reCode.equals("1")) {
                            toast("登录成功");
                            finish();
                        }else{
                            toast((String)message.get("ERRMSG"));
                            finish();
                        }
                    }
                });
                break;
            case R.id.tv_qxdl:
                finish();
                break;
        }
    }
}
