package com.zaldavan.gxydbs.module.root.smbs;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 实名信息采集（extras：cj、sfzjhm、xm、rysf、djxh）。
 */
public class CjsmxxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("实名信息采集");
    }
}
