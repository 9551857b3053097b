/*
 * Runs the inherited password-reset screen for the currently logged-in user and taxpayer, then
 * forces a fresh login whenever it closes.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.xj.ResetPwdNsr2Activity;

/**
 * 首次登录修改初始密码：为登录的用户与纳税人重置密码（同 ResetPwdNsr2Activity）；离开时退出登录，回到登录页用新密码登录。
 */
public class ResetPWDFirstLoginActivity extends ResetPwdNsr2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GlobalVar global = GlobalVar.getInstance();
        // The extras are filled before super.onCreate so the inherited setup finds them; GlobalVar
        // must already hold user_2 and nsrdjxx.
        getIntent().putExtra("yhid", global.getUser_2().getYhid()).putExtra("yhzcm", global.getUser_2().getYhzcm())
                .putExtra("djxh", global.getNsrdjxx().getDjxh()).putExtra("nsrsbh", global.getNsrdjxx().getNsrsbh());
        super.onCreate(savedInstanceState);
        changeTitle("修改初始密码");
    }

    @Override
    public void finish() {
        // Every exit through finish clears the login, so the new password has to be used.
        GlobalVar.getInstance().setLogin(false);
        startActivity(new Intent(this, LoginActivity.class));
        super.finish();
    }
}
