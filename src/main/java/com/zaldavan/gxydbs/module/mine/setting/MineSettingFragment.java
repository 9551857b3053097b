/*
 * Shows the gesture-password switch, set from PbUtils.getGesturePwdState. Tapping it opens
 * SetPasswordActivity with the switch's new checked state and leaves the actual change to that
 * page. When this page resumes, the switch is reset from storage only if the static
 * gesturePwdState is 1, and the flag is then cleared.
 */
package com.zaldavan.gxydbs.module.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.widget.thirdparty.locuspwd.SetPasswordActivity;

/**
 * 设置中的手势密码开关：打开时去设定手势密码，关闭时先验证手势密码。开关状态是 PbUtils.getGesturePwdState；
 * 手势密码页关闭时把 gesturePwdState 置 1，回到本页时按存下的状态重设开关。
 */
public class MineSettingFragment extends BaseFragment {

    /**
     * Shared with the password page: 1 means that page has closed and the stored state may have
     * changed; 0 means there is nothing to refresh.
     */
    public static int gesturePwdState = 0;
    private CheckBox gestureSwitch;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_setting, container, false);
        gestureSwitch = (CheckBox) view.findViewById(R.id.cb_gesture_pwd);
        gestureSwitch.setChecked(PbUtils.getGesturePwdState(mActivity));
        gestureSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SetPasswordActivity.class);
                // The CheckBox has already toggled when onClick runs, so this is the requested
                // state, not the stored one.
                intent.putExtra("isChecked", gestureSwitch.isChecked());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gesturePwdState == 1) {
            gesturePwdState = 0;
            gestureSwitch.setChecked(PbUtils.getGesturePwdState(mActivity));
        }
    }
}
