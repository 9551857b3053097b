package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 实名办税人刷脸登录：人像比对通过后由 SmbsLoginUtils 关闭。
 */
public class SmbsrLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("实名办税人认证");
    }
}
