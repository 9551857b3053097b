/*
 * Hosts the app's main tab screen. A ViewPager of menu fragments is kept in step with a bottom
 * RadioGroup, so selecting either one selects the other and reshapes the shared action bar. The
 * page list and the tab labels both depend on the prefix of AppSettings.getAppCode(): a "10007"
 * code adds a portal page and a fifth button. onResume can rebuild the pages once and trigger
 * identity checks, pressing back twice within two seconds exits the app, and onDestroy cancels the
 * upload timer and wipes the temp directory. Logout clears stored user state and returns to a
 * login screen.
 */
package com.zaldavan.gxydbs.module.root;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.ExitUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.UploadFileDataService;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.IndextPopWindow;
import com.zaldavan.gxydbs.module.bsfw.yjhf.YjhfUtils;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.tools.PublicConstant;
import com.zaldavan.gxydbs.widget.adapter.MyFragmentPagerAdapter;
import com.iflytek.cloud.SpeechUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * APP的主界面，相当于主framgment(TabHost) 协调大部分fragment的显示。
 */
public class MainActivity extends BaseActivity {
	@ViewInject(R.id.radiogroup)
	RadioGroup radiogroup;

	@ViewInject(R.id.viewpager)
	ViewPager viewpager;

	private List<Fragment> fragments;

	private BitmapUtils bitmapUtils;

	String targetCode;

	/**
	 * Static handle on the most recently created instance, set in onCreate. Nothing here clears
	 * it, so it keeps pointing at an instance after that instance is destroyed, until the next
	 * onCreate replaces it.
	 */
	public static MainActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		// Created here because initFragments only clears and refills it. initFragments may run
		// before ViewUtils.inject because it builds fragments and touches no views.
		fragments = new ArrayList<>();
		targetCode = AppSettings.getAppCode();
		inflateContentView(R.layout.activity_main_zjui);

		initFragments();
		// Fields annotated with @ViewInject stay null until this call, so every use of the radio
		// buttons, pager and group must come after it.
		ViewUtils.inject(this);
		// With a "10007" code the fifth button is shown and the third and fourth labels shift,
		// matching the extra portal page that initFragments inserts at position 2.
		if (AppSettings.getAppCode().startsWith("10007")) {
			rb_five.setVisibility(View.VISIBLE);
			rb_three.setText("门户");
			rb_four.setText("服务");
		} else {
			rb_three.setText("服务");
			rb_four.setText("我的");
			rb_five.setVisibility(View.GONE);
		}
		loadYjhfStatus();

		//易捷回访
		YjhfUtils.initTabs(this, rb_one, rb_two, rb_three, rb_four, 0);

		viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments));
		// The limit equals the page count (4, or 5 for "10007" codes), so every fragment stays
		// alive once created instead of being destroyed when off screen.
		viewpager.setOffscreenPageLimit(fragments.size());
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) radiogroup.getChildAt(arg0)).setChecked(true);
				// Checking the radio button fires the group listener below, which calls
				// onTabSelected. For "10007" codes page 2 is the portal page, and landing on it
				// also starts the external portal app.
				if (arg0 == 2 && AppSettings.getAppCode().startsWith("10007")) {
					launchPortalApp();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button order in the group is taken as page order, so the child index found here
				// is the page index. Passing false switches pages without animation.
				for (int i = 0; i < group.getChildCount(); i++) {
					if (group.getChildAt(i).getId() == checkedId) {
						viewpager.setCurrentItem(i, false);
						onTabSelected(group.getChildAt(i));
						break;
					}
				}
			}
		});

		// 门户按钮
		rb_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPortalApp();
			}
		});
		mMy.setImageResource(R.drawable.wo_de_she_zhi);
		mMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextActivity(MineSettingActivity.class);
			}
		});

		initViews();
	}

	private void initViews() {
		ZqrlUtils.init(mContext);
		initWindowFlags();

		SpeechUtility.createUtility(getApplicationContext(), "appid=" + "YOUR_IFLYTEK_APP_ID");

		// 设置默认显示第一页和第一个导航按钮
		hideBackBtn();
		// Tab 0 is styled here because the pager starts on page 0 and no check change has yet
		// happened to call onTabSelected.
		onTabSelected(radiogroup.getChildAt(0));

		//启动防劫持服务
		Anti_hijackingUtils.getInstance().setEnabled(true);
	}

	/**
	 * Sets the title to the tab's label and shows or hides action bar parts by position. Pages 1
	 * to 3 show only the title. Page 0 hides the title and shows the right layout, avatar, icon
	 * title and more button; when logged in, page 0 also shows the right text and the logout
	 * button and hides the avatar. Page 3 then hides those again.
	 */
	private void onTabSelected(View tab) {
		super.changeTitle(((RadioButton) tab).getText().toString().trim());

		//首页特殊显示 区分服务界面
		int index = radiogroup.indexOfChild(tab);
		int childCount = radiogroup.getChildCount();
		if (index == 1 || index == 2 || index == 3) {
			showActionBar();
			getmRightLayout().setVisibility(View.GONE);
			getmActionBarTitle().setVisibility(View.VISIBLE);
			getmGengduo().setVisibility(View.GONE);
			getmTvSearch().setVisibility(View.GONE);
			getmSaoyisao().setVisibility(View.GONE);
			getmTouxiang().setVisibility(View.GONE);
			getMtv_icon_title().setVisibility(View.GONE);
		} else {

			showActionBar();
			hideBackLayout();
			getmRightLayout().setVisibility(View.GONE);
			getmActionBarTitle().setVisibility(View.GONE);
			getmTvSearch().setVisibility(View.GONE);
			getmSaoyisao().setVisibility(View.GONE);
			if (index == 0) {
				getmRightLayout().setVisibility(View.VISIBLE);
				getmTouxiang().setVisibility(View.VISIBLE);
				getMtv_icon_title().setVisibility(View.VISIBLE);
				getmGengduo().setVisibility(View.VISIBLE);
			} else {
				getMtv_icon_title().setVisibility(View.GONE);
			}
		}

		if (index == 0 && PbUtils.isLoggedIn()) {
			getmActionBarRightTxt().setVisibility(View.VISIBLE);
			if (getmTuiChu().getVisibility()==View.GONE) {
				getmTuiChu().setVisibility(View.VISIBLE);
			}

			getmTouxiang().setVisibility(View.GONE);
		} else if(index==3){

			getmActionBarRightTxt().setVisibility(View.GONE);
			getmTuiChu().setVisibility(View.GONE);
			getmTouxiang().setVisibility(View.GONE);
			getmGengduo().setVisibility(View.GONE);
			getMtv_icon_title().setVisibility(View.GONE);
		}
		// Registered on every tab change; setOnClickListener replaces the previous listener, so
		// repeated calls do not stack handlers.
		getmGengduo().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new IndextPopWindow(MainActivity.this).show(view);
			}
		});
		//在首页监听退出按钮点击事件
		getmTuiChu().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						logout();
					}
				});

	}

	// 退出登录
	private void logout() {

						// Nothing below runs unless clearUserData reports success. On failure only
						// the toast is shown and no stored login state is touched.
						if (GlobalVar.getInstance().clearUserData()) {
						   Intent intent = new Intent();
						   // A local broadcast, so only receivers registered in this process for
						   // this action string get the refresh request.
						   intent.setAction("action.refresh.mine.info");
						   intent.putExtra("isRefresh", true);
						   LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);

						   // Only one saved login is blanked: saveZrrLoginInfo when isZrr is true,
						   // saveNsrLoginInfo otherwise.
						   if(GlobalVar.isZrr()){
						    PbUtils.saveZrrLoginInfo("", MainActivity.this);
						   }else{
						    PbUtils.saveNsrLoginInfo("", MainActivity.this);
						   }
						   BsrglUtils.clearBsrxx(MainActivity.this);
						   GlobalVar.getInstance().setBsrxx(null);
							//清除即时通讯的登录信息
								JMessageClient.logout();

						   stopService(new Intent(MainActivity.this, MenuSettingService.class));

						// Session statics are reset before leaving, so the login screen starts
						// with an empty token and user id and loginMode back at "1".
						Constants.sessionToken = "";
						Constants.sessionUserId = "";
						Constants.loginMode = "1";
						// Codes starting with "100002" go to YhqxLoginActivity; all other codes go
						// to LoginActivity.
						if(AppSettings.getAppCode().startsWith("100002")){
							nextActivity(YhqxLoginActivity.class);

						}else{
						   nextActivity(LoginActivity.class);
						}
					} else {
						toast("退出失败");
					}

	}

	@TargetApi(19)
	private void initWindowFlags() {
		// The flag is added only on API 19 and above, matching the @TargetApi(19) annotation on
		// this method.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	@Override
	public void onBackPressed() {
			exitOnDoubleBack();
	}

	// 两秒内再按一次返回键退出程序
	private void exitOnDoubleBack() {
		// The first press sets exitPending and schedules a reset after 2000 ms; a second press
		// before the reset exits. Example: presses at 0 s and 1.5 s exit, while presses at 0 s and
		// 2.5 s just show the toast twice.
		if (!exitPending) {
			exitPending = true;
			toast("再按一次退出程序");
			// A new Timer is created on each first press. Its task runs on that timer's background
			// thread and only clears the static flag.
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					MainActivity.exitPending = false;
				}
			};
			timer.schedule(task, 2000l);
		} else {
			// Turns off the anti-hijacking switch that initViews turned on, before the activity
			// finishes and the app exits.
			Anti_hijackingUtils.getInstance().setEnabled(false);
			finish();
			ExitUtils.exitApp();
			if (bitmapUtils != null) {
				bitmapUtils.clearCache();
			}
		}
	}

	/**
	 * Static, so the pending state is shared across instances and survives this activity being
	 * recreated while the process lives.
	 */
	private static Boolean exitPending = false;

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the logout and avatar views are already hidden when page
		// 1, 2 or 3 comes back into view.
		if (viewpager.getCurrentItem()==1||viewpager.getCurrentItem()==2||viewpager.getCurrentItem()==3) {
			getmTuiChu().setVisibility(View.GONE);
			getmTouxiang().setVisibility(View.GONE);
		}
		super.onResume();
		// The face-score save check runs only when SFQYSM is "Y", the code starts with "10006" and
		// a live image is held. Any exception from it is swallowed so resume carries on.
		if ("Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()) && AppSettings.getAppCode().startsWith("10006")) {
			try {
				if (!SmbsLoginUtils.liveImageBase64.isEmpty()) {
					SmbsLoginUtils.getInstance().verifyFaceScoreSaveStatus();
				}
			} catch (Exception e) {

			}
		}
		//易捷回访
		if(!YjhfUtils.tabsRefreshed){
			// When tabsRefreshed has been cleared, the pages are rebuilt with a fresh adapter, the
			// pager jumps to page 3 and the tabs are set up for that page. Setting the flag back
			// to true makes this happen once per clear.
			initFragments();
			viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
					fragments));
			viewpager.setCurrentItem(3);
			YjhfUtils.initTabs(this,rb_one, rb_two, rb_three, rb_four,3);
			YjhfUtils.tabsRefreshed=true;
		}
		// The verification status is checked on every resume while logged in with SFQYSM set to
		// "Y", whatever the app code.
		if (GlobalVar.getInstance().isLogin() && GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y")) {
			SmbsUtils.getInstance().checkVerifyStatus(mContext);
		}

	}

	private void initFragments() {
		// Cleared first because onResume can call this again on the same list the old adapter
		// used.
		fragments.clear();
		// Builds 4 pages, or 5 for "10007" codes: the index page, a service page with index 1, for
		// "10007" a portal page also with index 1, a second service page with index 2, and the
		// mine page. Codes starting with "10006", "10004" or "10008" use MenuGZFWFragment for the
		// service pages; others use MenuGZFWToNxFragment.
		Bundle args = new Bundle();
		Fragment fragment;

		fragment = new MenuIndexFragment();
		args.putInt("index", 0);
		fragment.setArguments(args);
		fragments.add(fragment);

		if (AppSettings.getAppCode().startsWith("10006") ||
				AppSettings.getAppCode().startsWith("10004") ||
				AppSettings.getAppCode().startsWith("10008")) {
			fragment = new MenuGZFWFragment();
		} else {
			fragment = new MenuGZFWToNxFragment();
		}
		// A new Bundle is made for each fragment, so each one keeps its own index value.
		args = new Bundle();
		args.putInt("index", 1);
		fragment.setArguments(args);
		fragments.add(fragment);


		// 增加门户页
		if (AppSettings.getAppCode().startsWith("10007")) {
			fragment = new MenuGZFWToNxFragment();
			args = new Bundle();
			args.putInt("index", 1);
			fragment.setArguments(args);
			fragments.add(fragment);
		}

		if (AppSettings.getAppCode().startsWith("10006") ||
				AppSettings.getAppCode().startsWith("10004") ||
				AppSettings.getAppCode().startsWith("10008")) {
			fragment = new MenuGZFWFragment();
		} else {
			fragment = new MenuGZFWToNxFragment();
		}
		args = new Bundle();
		args.putInt("index", 2);
		fragment.setArguments(args);
		fragments.add(fragment);


		// Added without arguments; the mine page is always the last page.
		fragment = new MenuMineLnFragment();
		fragments.add(fragment);

	}


	@ViewInject(R.id.menuone)
	 RadioButton rb_one;
	@ViewInject(R.id.menutwo)
	 RadioButton rb_two;
	@ViewInject(R.id.menuthree)
	 RadioButton rb_three;
	@ViewInject(R.id.menufour)
	RadioButton rb_four;
	//增加门户
	@ViewInject(R.id.menufive)
	RadioButton rb_five;


	/**
	 * 易捷回访信息
	 */
	private void loadYjhfStatus(){
		// Defaults to 0 when nothing was saved. onCreate calls this before YjhfUtils.initTabs, so
		// that call sees the loaded value.
		SharedPreferences pref = getSharedPreferences("status", MODE_PRIVATE);
		YjhfUtils.yjhfzt = pref.getInt("yjhfzt", 0);
	}

	/**
	 * 启动门户App
	 */
	private void launchPortalApp() {
		// Starts a fixed external activity by explicit component in a new task. If it cannot be
		// started, for example because that app is not installed, the exception is caught and a
		// dialog asks the user to open the portal app.
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.zaldavan.orm.zrtynxyddmh",
					"com.zaldavan.orm.lib.ci.cic.ui.StartActivity"));
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// 发送错误提示
			AnimDialogHelper.alertConfirmMessage(this,"未发现门户应用程序，请打开门户APP后再使用该功能");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The upload timer is a static on UploadFileDataService; cancelling and nulling it here
		// stops its scheduled work when this activity goes away.
		if(UploadFileDataService.uploadFileDataTimer!=null){
			UploadFileDataService.uploadFileDataTimer.cancel();
			UploadFileDataService.uploadFileDataTimer = null;
		}

		//清空临时文件
		DeleteFile(PublicConstant.tempDir);
		Constants.sessionObject=null;
	}

	//删除文件
	public  void DeleteFile(File file){
		// Recursive delete. A missing path does nothing and a plain file is deleted. A directory
		// has its children deleted depth-first before itself; listFiles returning null or an empty
		// array leads straight to deleting the directory. The boolean results of delete are
		// ignored, so failures pass silently.
		if(file.exists() == false)
			return;
		else
		{
			if(file.isFile())
			{
				file.delete();
				return ;
			}
			if(file.isDirectory())
			{
				File[] childFile = file.listFiles();
				if(childFile == null || childFile.length == 0)
				{
					file.delete();
					return ;
				}
				for(File f : childFile)
				{
					DeleteFile(f);
				}
				file.delete();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3 with RESULT_OK is handed to SmbsUtils; every other result goes only
		// to the base class.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			SmbsUtils.getInstance().handleVerifyResult(mContext);

		}
	}

}
