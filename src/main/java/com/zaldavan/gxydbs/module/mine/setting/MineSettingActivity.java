/*
 * Lets the user choose small, medium or large text. PbUtils.getFontSize returns the stored index
 * (0 to 2), which selects the matching radio button. Choosing another size saves its index and
 * recreates the activity, so BaseActivity applies the new theme.
 */
package com.zaldavan.gxydbs.module.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.yjhf.MotiveActivity;

/**
 * 设置：字号（小、中、大）。BaseActivity 按 PbUtils.getFontSize 选主题，本页改后重建以生效。
 */
public class MineSettingActivity extends BaseActivity {
    /**
     * Ordered to match the stored font index: 0 is small, 1 is medium and 2 is large.
     */
    private static final int[] FONT_BUTTONS = {R.id.rb_font_small, R.id.rb_font_middle, R.id.rb_font_big};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_mine_setting);
        changeTitle("设置");
        RadioGroup fontGroup = (RadioGroup) findViewById(R.id.rg_font_size);
        // Checked before the listener is set, so showing the saved size does not save and recreate.
        fontGroup.check(FONT_BUTTONS[PbUtils.getFontSize(this)]);
        fontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the index of the checked button; for example, choosing rb_font_big saves
                // 2. recreate runs even if no id matched. The recreated page checks the saved size
                // before attaching this listener, so it does not loop.
                for (int i = 0; i < FONT_BUTTONS.length; i++) {
                    if (FONT_BUTTONS[i] == checkedId) {
                        PbUtils.setFontSize(MineSettingActivity.this, i);
                    }
                }
                recreate();
            }
        });
        findViewById(R.id.tv_setting_yjhf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivity(MotiveActivity.class);
            }
        });
    }
}
