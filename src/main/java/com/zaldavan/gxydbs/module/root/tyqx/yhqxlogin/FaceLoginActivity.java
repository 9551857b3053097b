/*
 * Logs the user in by face verification. The Next button looks up the entered username, checks
 * that the account has passed real-name checks, and uses the stored ID name and number to request
 * a verification URL and biz_no from service D1081. It then launches SdkFaceUtils, and when the
 * result's passed value is "true" it calls YhqxLoginHelper.login with type "3" and that biz_no.
 * System parameters are cached in the static YhqxLoginHelper.systemParams and decide whether the
 * saved username is restored. A popup lets the user move to password or SMS-code login.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.SdkFaceUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.tyqx.wjmm.TyqxForgetPasswordActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzc.UserRegistrationActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸登录
 */
public class FaceLoginActivity extends BaseActivity{
	@ViewInject(R.id.et_name) private ClearEditText et_name;
	@ViewInject(R.id.btn_xyb) private Button btn_xyb;
	@ViewInject(R.id.tv_qhdlfs) private TextView tv_qhdlfs;
	/**
	 * mmcs is set by applyConfig and passed to login. url and biz_no come from the D1081 response,
	 * and handleFaceResult reuses biz_no, so login always follows a successful D1081 call. jgsj
	 * and yxsj are only stored.
	 */
	String mmcs,jgsj,yxsj,url,biz_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_facelogin);
		ViewUtils.inject(this);
		
		// The watcher is added before the parameters are loaded, so a restored username also fires
		// afterTextChanged and sets the button's opacity.
		initNameWatcher();
		changeTitle("登录");
		hideActionBar();
		hideIncreaseActionBar(true);
		loadSystemParameters();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@OnClick({R.id.btn_xyb,R.id.tv_qhdlfs,R.id.tv_wjmm,R.id.tv_kszc,R.id.tv_ykfw })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_xyb:
			//登录按钮
			if(et_name.getText().toString().equals("")){
				et_name.shakePrompt();
				return;
			}
			YhqxLoginHelper.queryUserInfo(mContext, et_name.getText().toString(), new YhqxLoginHelper.OnListener<Map<String,Object>>() {

				@Override
				public void onResult(Map<String, Object> responseMap) {
					// code "1" means the user was found. An empty rztgbz means the account has no
					// real-name check, "Y" means it is verified, and any other value is rejected.
					// A "Y" account still needs both the ID number and the name before face
					// verification starts.
					if(responseMap.get("code").equals("1")){
						Map<String, Object> map = (Map<String, Object>) responseMap.get("yhzcrzxx");
						String rztgbz = YhqxLoginHelper.toSafeString((String) map.get("rztgbz"));
						if(!rztgbz.equals("")){//判断用户是否进行了实名
							if(rztgbz.equals("Y")){
								//已实名，人脸识别
								String sfzjhm = YhqxLoginHelper.toSafeString((String) map.get("zsfzjhm"));
								String sfzzjxm = YhqxLoginHelper.toSafeString((String) map.get("zsfzzjxm"));
								if(!sfzjhm.equals("")&&!sfzzjxm.equals("")){
									initAlipayFace(sfzzjxm, sfzjhm);//对接支付宝人脸识别
								}else{
									toast("没有获取到用户信息，无法实名认证");
									return;
								}
								
							}else{
								toast("用户不是实名用户");
							}
							return;
						}else{
							toast("用户没有进行实名，请先实名");
							return;
						}
					}else{
						toast("获取用户信息失败");
						return;
					}
				}
			});
			break;
		case R.id.tv_qhdlfs:
			//切换登录方式
			@SuppressWarnings("unused")
			PopupWindows  pw = new PopupWindows(mContext, tv_qhdlfs);
			break;
		case R.id.tv_wjmm:
			//手机找回密码
			nextActivity(TyqxForgetPasswordActivity.class);
			break;
		case R.id.tv_kszc:
			//快速注册
			nextActivity(UserRegistrationActivity.class);
			break;
		case R.id.tv_ykfw:
			//游客服务
			finish();
			break;

		default:
			break;
		}
	}
	private void loadSystemParameters() {
		// The parameters live in a static field shared with other login screens. Whichever screen
		// fetches them first stores them, and later screens reuse them without a new request.
		if (YhqxLoginHelper.systemParams != null) {
			applyConfig(YhqxLoginHelper.systemParams);
		}else{
			//否则获取。
			YhqxLoginHelper.getSystemParams(mContext, new YhqxLoginHelper.OnListener<Map<String,Object>>() {

				@Override
				public void onResult(Map<String, Object> responseMap) {
					// The inner map is cached before it is applied, so the next screen skips the
					// request.
					Map<String, Object> map = (Map<String, Object>) responseMap.get("QdqxgetcszResponse");
					YhqxLoginHelper.systemParams = map;
					applyConfig(map);
				
				}
			});
		}
	}
	
	
	private void applyConfig(Map<String, Object> cszMap) {
		mmcs = (String) cszMap.get("mmcs");
		jgsj = (String) cszMap.get("jgsj");
		yxsj = (String) cszMap.get("yxsj");
		//判断用户的配置参数是否记录密码
		if(mmcs.equals("Y")){
			//拿到用户的缓存的用户信息
			et_name.setText(RSAUtil.decrypt(mContext, PbUtils.getSavedUserName(mContext)));
		}else{
			PbUtils.saveUserName("", mContext);
		}
	}
	public void initAlipayFace(String sfzjxm,String sfzjhm){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("SmbsType", "initZmrzUrl");
		params.put("sfzjxm", sfzjxm);
		params.put("sfzjhm", sfzjhm);
		params.put("bakUrl", "guanxitax://facelogin.com/faceloginreturn?&");
		SmbsLoginUtils.addFaceBizCode(mContext, params);
		RemoteServiceInvoker.invoke("D1081", params,
				new ServiceResponseHandler(mContext) {
					@Override
					public void onSuccess(Object response) {
						// Any progress dialog is dismissed before the result is checked, on every
						// path.
						AnimDialogHelper.dismiss();
						Map<String, Object> result = (Map<String, Object>) response;
						// If flag is true, verification starts. If flag is false, nothing is
						// shown. Only a null result or a missing flag shows the retry toast.
						if(result!=null&&result.get("flag")!=null){
							if((Boolean)result.get("flag")){
								url = result.get("zmrz_url").toString();
								biz_no = result.get("biz_no").toString();
								SdkFaceUtils.getInstance().startFaceVerify(mContext, url,new SdkFaceUtils.OnListener (){
									@Override
									public void onResult(Object o) {
										Map<String, Object> m = (Map<String, Object>) o;
										handleFaceResult(m);
									}
									
								});
							}
							
						}else{
							PbUtils.showToast(mContext, "获取认证信息失败，请重新认证");
						}
						

					}

				});
	
	}
	private void handleFaceResult(Map<String, Object> m) {
		// A missing "passed" value counts as failure, and only the exact string "true" leads to
		// login.
		String passed = (String) m.get("passed");
		if (passed == null)
			passed = "false";
		if (passed.equals("true")) {
			toast("认证成功");
			//登录
			YhqxLoginHelper.login(mContext,et_name.getText().toString(),"","3",mmcs,biz_no,"",new YhqxLoginHelper.OnListener<Object>() {
				@Override
				public void onResult(Object responseMap) {
					String state = (String) responseMap;
				}
			});
			
		} else {
			toast("实名认证失败,请返回重新认证!");
		}
	}
	
	private void initNameWatcher() {
		
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Alpha 255 shows the button as active and 50 (of 255) as dimmed. The button stays
				// clickable, and onClick does its own check for an empty field.
				if(!et_name.getText().toString().isEmpty()){
					btn_xyb.getBackground().setAlpha(255);
				}else{
					btn_xyb.getBackground().setAlpha(50);
				}
			}
		});
	
	}
	// 弹出框
	public class PopupWindows extends PopupWindow {
		/**
		 * Builds a full-screen, focusable popup, shows it from the bottom as soon as it is
		 * constructed, and reuses a generic layout by relabelling two of its buttons.
		 */
		public PopupWindows(Context mContext, final View parent) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.item_popubwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			this.setWidth(FrameLayout.LayoutParams.FILL_PARENT);
			this.setHeight(FrameLayout.LayoutParams.FILL_PARENT);
			// A background is set together with outside-touchable so that touches outside the
			// content close the popup.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			// 实例化布局
			Button item_popupwindows_camera = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button item_popupwindows_Photo = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button item_popupwindows_cancel = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			item_popupwindows_camera.setText("账号密码登录");
			item_popupwindows_Photo.setText("手机验证码登录");

			// 账号密码登录
			item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is closed and this activity finished before the password screen
					// starts, and the static flag is set before that screen opens.
					dismiss();
					finish();
					//进入账号密码登录。
					YhqxLoginHelper.showPasswordLogin = true;
					nextActivity(YhqxLoginActivity.class);
				}
			});

			item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Also finishes this screen before opening the phone-code login, so going back
					// does not return here.
					dismiss();
					finish();
					//进入手机登录窗口。
					nextActivity(PhoneLoginActivity.class);
				}
			});

			item_popupwindows_cancel
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
		}
	}
	
}
