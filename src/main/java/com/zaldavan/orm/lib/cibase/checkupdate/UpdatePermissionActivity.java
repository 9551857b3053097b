package com.zaldavan.orm.lib.cibase.checkupdate;

import android.os.Bundle;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.JumpMode;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.utils.ORM;

public class UpdatePermissionActivity extends BaseFragmentActivity {

	/**
	 * Set by CheckUpdate before the start; which 0 tells it the install was declined, and when it
	 * is null a decline exits the app.
	 */
	public static ChooseDialog.OnChooseDialogListener listener;
	int forceType = 0;
	private ChooseDialog progressDialog = null;
	private boolean firstResume = true ;
	private String filePath = "" ;
	private ChooseDialog permissionDialog = null ;// 提示过去权限的dialog

	private boolean installStarted = false ;// 是否已经尝试进行安装
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forceType = getIntent().getIntExtra("forceType", 0);
		filePath = getIntent().getStringExtra("filePath");
	}

	/**
	 * 显示一个提示过去权限的dialog
	 */
	private void showPermissionDialog(){
		if (permissionDialog==null){
			permissionDialog = new ChooseDialog(UpdatePermissionActivity.this, getString(R.string.cw_update_force),
					getString(R.string.aa_orm_prompt),getString(R.string.cw_ca_update), getString(R.string.aa_orm_cancel));
			// Not cancelable, so the dialog can only be left through its two buttons.
			permissionDialog.setCancelable(false);
			permissionDialog.setCanceledOnTouchOutside(false);
			permissionDialog.setListener(new ChooseDialog.OnChooseDialogListener() {
				@Override
				public boolean onChooseDialog(ChooseDialog dialog, int which) {
					// Button 1 retries the install; the other button reports to the listener and
					// closes, or exits the app when no listener is set.
					if (which == 1){
						FileUtils.installAPK(filePath.replaceFirst("file://", ""),UpdatePermissionActivity.this);
						// 尝试安装apk
						installStarted = true ;
					} else {
						if(listener!=null){
							listener.onChooseDialog(dialog, which);
							UpdatePermissionActivity.this.finish();
							JumpMode.out(UpdatePermissionActivity.this, -1);
						}else {
							ORM.getInstance().exitApp();
						}
					}

					return false;
				}
			});
		}permissionDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// firstResume makes the install start once, on the resume right after onCreate.
		if(firstResume){
			FileUtils.installAPK(filePath.replaceFirst("file://", ""),UpdatePermissionActivity.this);
			installStarted = true ;
			firstResume = false ;
		}else if(installStarted){
			// 安装后再次返回，说明没有安装完成
			if(forceType==1){
				// A forced update keeps asking. An optional one passes (null, 0) to the listener,
				// which CheckUpdate turns into a failure report.
				showPermissionDialog();
			}else{
				if(listener!=null){
					listener.onChooseDialog(null, 0);
					finish();
					JumpMode.out(UpdatePermissionActivity.this, -1);
				}else {
					ORM.getInstance().exitApp();
				}
			}
		}else{// 未安装
			showPermissionDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(permissionDialog !=null && permissionDialog.isShowing()){
			permissionDialog.dismiss();
		}
	}
}
