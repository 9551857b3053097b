/*
 * Reuses the capture activity's flow, swaps in SmrzFragment through newFragment, and replaces the
 * title after the parent has set its own.
 */
package com.zaldavan.gxydbs.module.root.tyqx.smrz;

import android.os.Bundle;

import com.zaldavan.gxydbs.module.root.smbs.CjsfzxxFragment;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;

/**
 * 实名认证（统一身份）：SmrzFragment 拍摄、识别身份证，确认页（SmxxqrActivity）刷脸后保存；
 * extras yhid、yhm、mm 为待认证的用户（无人登录时由用户协议页传来）。
 */
public class SmrzActivity extends CjsmxxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("实名认证");
    }

    @Override
    protected CjsfzxxFragment newFragment() {
        return new SmrzFragment();
    }
}
