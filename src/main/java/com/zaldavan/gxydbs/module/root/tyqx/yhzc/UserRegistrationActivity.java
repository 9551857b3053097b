package com.zaldavan.gxydbs.module.root.tyqx.yhzc;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 用户注册
 */
public class UserRegistrationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("用户注册");
    }
}
