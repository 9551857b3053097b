/*
 * A dropdown menu inflated from pop_index_more with two entries: the to-do list and the settings
 * page. It is focusable and closes on outside touches. show anchors it below a view, and a tap on
 * either entry closes the menu before opening the target.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.root.MenuMineLnFragment;

/**
 * 首页“更多”弹窗：我的待办、设置。
 */
public class IndextPopWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;

    public IndextPopWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_index_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A transparent background is set together with setOutsideTouchable, so taps outside the
        // window dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.tv_pop_wddb).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_pop_setting).setOnClickListener(this);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_pop_wddb) {
            MenuMineLnFragment.openWddb(activity);
        } else {
            activity.startActivity(new Intent(activity, MineSettingActivity.class));
        }
    }
}
