/*
 * Shows the outcome of real-name verification, read from the static SmrzFragment fields. Posting
 * FinishActivity(true) on creation closes the capture activity that is waiting for it. The confirm
 * button then returns to the caller if someone is logged in, or opens the unified login page
 * otherwise.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.smbs.FinishActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证结果：认证通过的用户与证件；完成后已登录的回到原页面，未登录的去统一身份登录。
 * 打开时通知实名认证流程的页面关闭。
 */
public class HtsbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_htsb);
        changeTitle("实名认证结果");
        EventBus.getDefault().post(new FinishActivity(true));
        // Numbers longer than 8 characters show only the first and last 4. For example, an
        // 18-character number appears as 4 characters, ten asterisks, then 4 characters. Shorter
        // numbers are shown whole.
        String sfzh = SmrzFragment.sfzh;
        ((TextView) findViewById(R.id.tv_result)).setText("实名认证成功\n用户：" + SmrzFragment.yhm + "\n姓名：" + SmrzFragment.xm
                + "\n证件号码：" + (sfzh.length() > 8 ? sfzh.substring(0, 4) + "**********" + sfzh.substring(sfzh.length() - 4) : sfzh));
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVar.getInstance().isLogin()) {
                    finish();
                } else {
                    nextActivity(YhqxLoginActivity.class, true);
                }
            }
        });
    }
}
