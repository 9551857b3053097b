package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 实名认证
 */
public class SmrzActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("实名认证");
    }
}
