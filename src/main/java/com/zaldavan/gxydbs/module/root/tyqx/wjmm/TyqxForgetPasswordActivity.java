package com.zaldavan.gxydbs.module.root.tyqx.wjmm;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 忘记密码
 */
public class TyqxForgetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("忘记密码");
    }
}
