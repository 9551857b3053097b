package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 首次登录修改初始密码。
 */
public class ResetPWDFirstLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("修改初始密码");
    }
}
