/*
 * Lets the user turn chat reminders, sound and vibration on or off, and clear the local chat
 * history. On resume the three check boxes are loaded from the preferences kept by PbUtils; each
 * toggle writes its preference back and then recomputes the chat library's notification mode from
 * all three. The reminder box also shows or hides the sound and vibration menu. The activity
 * registers with the JMessageClient event receiver in onCreate and unregisters in onDestroy.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.ArrayList;
import java.util.List;

public class SgyzxSettingActivity extends BaseActivity {
	@ViewInject(R.id.nsgyzx_remind)
	private CheckBox remindCheckBox;
	@ViewInject(R.id.sgyzx_voice)
	private CheckBox voiceCheckBox;
	@ViewInject(R.id.sgyzx_shock)
	private CheckBox shockCheckBox;
	@ViewInject(R.id.ll_remindmenu)
	private LinearLayout remindMenu;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		JPushInterface.onResume(this);
		// setChecked fires onCheckedChanged for any box whose state actually changes, which
		// rewrites the same preference and applies the notification mode again.
		remindCheckBox.setChecked(PbUtils.isRemind(mContext));
		voiceCheckBox.setChecked(PbUtils.isVoice(mContext));
		shockCheckBox.setChecked(PbUtils.isShock(mContext));

		// The menu is only made visible here; it is hidden by onCheckedChanged when the reminder
		// box goes from on to off.
		if (PbUtils.isRemind(mContext)) {
			remindMenu.setVisibility(View.VISIBLE);
		}

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JMessageClient.unRegisterEventReceiver(this);
	}	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_sgyzx_setting);
		ViewUtils.inject(this);
		// Only the exact app code "000000" gets the first title; every other code gets the second.
		if(AppSettings.getAppCode().equals("000000")) {
			changeTitle("税管员在线设置");
		}else {
			changeTitle("税收干部在线设置");
		}

		JMessageClient.registerEventReceiver(this);
	}

	@OnClick({R.id.ll_clearcache})
	public void onClick(final View view) {
		switch (view.getId()) {

			case R.id.ll_clearcache:
				confirmClearChatHistory();
				break;
		}
	}
		
	private void confirmClearChatHistory() {
		alert("确定清空本地本地聊天记录？删除后不可恢复。", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
				List<String> data = new ArrayList<String>();
				data.clear();
				SgyzxBean sb = null;

				// Each locally listed conversation is removed from the chat library: entries
				// flagged "single" by djxh plus an app key, all others as groups, with djxh parsed
				// as a long, so a non-numeric djxh there throws NumberFormatException.
				List<SgyzxBean> list_bc = ConversationManager.getBendiConversation();
				int size = list_bc.size();
				if(size>=0){

					for(int i=0;i<list_bc.size();i++){
						sb = list_bc.get(i);
						if(sb.getFlagIsGroup().equals("single")){
							//个人
							JMessageClient.deleteSingleConversation(sb.getDjxh(), "YOUR_JPUSH_APP_KEY");
						}
						else {
							//群组
							JMessageClient.deleteGroupConversation(Long.parseLong(sb.getDjxh()));
						}
					}
				}
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}




	@OnCompoundButtonCheckedChange({R.id.nsgyzx_remind, R.id.sgyzx_voice, R.id.sgyzx_shock})
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		switch (buttonView.getId()) {

			case R.id.nsgyzx_remind:
				if (checked) {
					PbUtils.setRemind(mContext, true);
					remindMenu.setVisibility(View.VISIBLE);
				} else {
					PbUtils.setRemind(mContext, false);
					remindMenu.setVisibility(View.GONE);
				}
				updateNotificationMode();
				break;

			case R.id.sgyzx_voice:
				if (checked) {
					PbUtils.setVoice(mContext, true);

				} else {
					PbUtils.setVoice(mContext, false);

				}
				updateNotificationMode();
				break;

			case R.id.sgyzx_shock:
				if (checked) {
					PbUtils.setShock(mContext, true);
				} else {
					PbUtils.setShock(mContext, false);
				}
				updateNotificationMode();
				break;

			default:
				break;
		}
	}

	/**
	 * Reads the stored preferences instead of the box states, so it has to run after the
	 * preference write in each case of onCheckedChanged.
	 */
	private void updateNotificationMode() {
		JMessageClient.registerEventReceiver(this);

		// 根据提醒、声音、震动的设置选择通知模式
		boolean isRemind = PbUtils.isRemind(mContext);
		boolean isVoice = PbUtils.isVoice(mContext);
		boolean isShock = PbUtils.isShock(mContext);
		// With reminders on, sound plus vibration gives 1, vibration only gives 2, sound only
		// gives 3 and neither gives 4; with reminders off the mode is 0 whatever the other two
		// are. For example, reminders on, sound off and vibration on skip the first branch and
		// match the second, which sets 2.
		if (isRemind) {
			if (isVoice && isShock) {
				JMessageClient.setNotificationMode(1);
			} else if (!isVoice && isShock) {
				JMessageClient.setNotificationMode(2);
			} else if (isVoice && !isShock) {
				JMessageClient.setNotificationMode(3);
			} else if (!isVoice && !isShock) {
				JMessageClient.setNotificationMode(4);
			}
		} else {
			JMessageClient.setNotificationMode(0);
		}
	}


}
