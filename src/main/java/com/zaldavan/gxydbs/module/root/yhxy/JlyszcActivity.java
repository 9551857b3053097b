/*
 * Shows the jl_yszc string in the shared activity_jl_xy layout under its title; nothing else
 * happens on this screen, and JlYhgzActivity reuses the same layout.
 */
package com.zaldavan.gxydbs.module.root.yhxy;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 隐私政策
 */
public class JlyszcActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_jl_xy);
        changeTitle("隐私政策");
        ((TextView) findViewById(R.id.tv_xy_content)).setText(R.string.jl_yszc);
    }
}
