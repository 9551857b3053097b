/*
 * Screen for setting or removing the gesture pattern. When LocusPassWordView reports no stored
 * pattern, the user draws one and confirms with the save button, which stores it and turns the
 * gesture state on. When a pattern exists, drawing the matching one clears it and turns the state
 * off. Each finished drawing arrives through the OnCompleteListener and is kept in pendingPassword
 * until it is saved or reset.
 */
package com.zaldavan.gxydbs.widget.thirdparty.locuspwd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SetPasswordActivity extends Activity {
	@ViewInject(R.id.mLocusPassWordView)
	LocusPassWordView lpwv;
	@ViewInject(R.id.tv_tips)
	TextView tv_tips;
	/**
	 * Holds the last completed drawing. It is persisted only when save is pressed, and reset sets
	 * it to an empty string.
	 */
	private String pendingPassword;
	private boolean passwordEmpty;
	@ViewInject(R.id.btn_reset)
	Button btn_reset;
	@ViewInject(R.id.btn_save)
	Button btn_save;
    private boolean isChecked;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		ViewUtils.inject(this);
		context=this;
		isChecked=getIntent().getBooleanExtra("isChecked",true);
		// Evaluated once at creation, so the mode (set versus verify) does not change while the
		// screen is open.
		passwordEmpty = lpwv.isPasswordEmpty();
		if (passwordEmpty) {
			tv_tips.setText("设置密码");
			btn_reset.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.VISIBLE);
		} else {
			tv_tips.setText("输入手势密码验证");
		}
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				pendingPassword = mPassword;
				if (passwordEmpty) {

				} else {
					if (lpwv.verifyPassword(mPassword)) {
						lpwv.resetPassWord("");
						//取消手势密码设置
						PbUtils.saveGesturePwdState(context, false);
						lpwv.clearPassword();
						finish();
					} else {
						PbUtils.showToast(context, "密码错误,请重新输入");
						lpwv.clearPassword();
					}
					
				}
			}
		});
	}

	@OnClick({ R.id.btn_save, R.id.btn_reset })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// A null, empty or whitespace-only drawing is refused and the pattern view is cleared.
			if (StringUtil.isNotEmpty(pendingPassword)) {
				lpwv.resetPassWord(pendingPassword);
				lpwv.clearPassword();
				PbUtils.showToast(context, "手势密码设置成功");
				//设置手势密码
				PbUtils.saveGesturePwdState(context, true);
				finish();
			} else {
				lpwv.clearPassword();
				PbUtils.showToast(context, "请输入密码");
			}
			break;
		case R.id.btn_reset:
			lpwv.clearPassword();
			pendingPassword = "";
			break;
		default:
			break;
		}
	}
	 @Override
	 //点击手势密码设置页面的返回按钮，设置不成功
	public void onBackPressed() {
		 finish();
	}
	 @Override
	 //返回点击设置手势密码开关页面
	protected void onDestroy() {
	    // Runs however the screen closes, including back and a failed attempt, so the settings
	    // fragment always sees state 1.
	    MineSettingFragment.gesturePwdState=1;
		super.onDestroy();
	}
}
