/*
 * Drives a scan-to-log-in flow: it scans a QR code for a token, looks up the person tied to that
 * token, checks their face, and then marks the token as logged in on the server. Control passes
 * through chained remote calls, where each success handler starts the next step. Activity results
 * and onResume pick up what the camera or certification screens return. The app code prefix
 * chooses the branch: 10006 and 10004 query collected records and then run a
 * liveness-plus-comparison check or a certify URL, while other codes query real-name records and
 * run silent liveness detection. The fields tokenId, userName, idCardNo, idCardContent, certifyId
 * and img_base64 carry state between these steps, so each step depends on earlier ones having
 * filled them in.
 */
package com.zaldavan.gxydbs.module.ggfw.jdsldl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.Config;
import com.zaldavan.gxydbs.module.root.ExampleApplication;
import com.zaldavan.gxydbs.module.root.FaceLivenessExpActivity;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.MPLiveSilentDetectActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.qrcode.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

public class JdsldlActivity extends BaseActivity {

	private String userName;//定义姓名
	private String idCardNo;//定义证件号码
	/**
	 * Extras for the silent liveness screen; TIMEOUT and MIX_NUMCAPTURE are kept as strings and
	 * parsed with Integer.parseInt when the intent is built, giving 30 and 3.
	 */
	public final static boolean VOICE_FLAG = true;
	public final static String TIMEOUT = "30";
	public final static String MIX_NUMCAPTURE = "3";
	public final static String SAVE_PATH =  PbUtils.LIVENESS_IMAGE_PATH;
	/**
	 * Document image text taken from zjznr in querySmcjInfo and sent as idcard_image by
	 * compareFaceImages; it stays null if the record lacks that key.
	 */
	private String idCardContent;
	/**
	 * Live face image as base64, read in onResume on the 10006 branch and set by queryAlipayResult
	 * on the 10004 branch; being static, it outlives this instance until onDestroy sets it to
	 * null.
	 */
	public static String img_base64;
	/**
	 * Filled from the initAlipayFace reply and sent back by queryAlipayResult.
	 */
	private String certifyId;
	/**
	 * Holds only the second dash-separated part of the scanned text; it is sent both in the user
	 * lookup and in the final status update.
	 */
	private String tokenId;//定义二维码内容
	/*
	 * 是否正在等待人脸认证结果
	 */
    private boolean pendingFaceCheck = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_sm_dl);
		ViewUtils.inject(this);
		changeTitle("扫脸登录");  
		// Scanning starts at once, and its result arrives in onActivityResult with request code 1.
		startQrScan();
	}

	/**
	 * Every code other than 100 is handled as a scan result, so rescans from the failure dialog
	 * come back through the same branch.
	 */
	private void startQrScan() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	/**
	 * Uses the first message given, or a default text when called with no arguments; confirm
	 * dismisses and rescans, cancel dismisses and closes this screen.
	 */
	private void showScanFailedDialog(String... messages) {
		AnimDialogHelper.alertConfirmCancelMessage(mContext, messages.length > 0 ? messages[0] : "未获取到二维码信息" ,new AnimAlertDialog.OnAnimDialogClickListener() {
 			@Override
 			public void onClick(AnimAlertDialog animDialog) {
 				AnimDialogHelper.dismiss();
 				startQrScan();
 			}
 		}, new AnimAlertDialog.OnAnimDialogClickListener() {
 			@Override
 			public void onClick(AnimAlertDialog animDialog) {
 				AnimDialogHelper.dismiss();
 				finish();
 			}
 		}).setConfirmText("重新扫描").setCancelText("关闭");
	}
	//二维码回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent from either the scan or the liveness screen is treated as a failed scan
		// and offers a rescan.
		if(data == null ) {
			showScanFailedDialog();
		} else if(requestCode == 100){
			String result = data.getStringExtra("result");
			// The liveness screen returns JSON, and only a result field whose string form is 1
			// continues to the status update; any other value leaves the screen as it is.
			if(result != null && "1".equals(String.valueOf(JSONUtils.jsonToMap(result).get("result")))){
				updateLoginStatus();		
			}
		}else {
			String result = data.getStringExtra("result");
			if (!TextUtils.isEmpty(result)) { 
				// Non-empty text without SLDL is ignored with no message.
				if(result.contains("SLDL")){
					// Example: SLDL-abc-def splits into three parts and keeps abc; SLDL with no
					// dash gives an empty token and the toast below.
					tokenId = result.split("-").length > 1 ? result.split("-")[1] : "";
					if(!TextUtils.isEmpty(tokenId)){
						//获取用户基本信息
						queryUserInfo();
					}else {
						toast("tokenID获取失败");
					}
				}
			}else {
				showScanFailedDialog();
			}
		}
	}
	
	/**
	 * 查询用户基本信息
	 */
	private void queryUserInfo(){
		// Only a reply with flag 1, a SldlZtxxVO map and a non-empty sfzjhm moves on; any other
		// reply just dismisses the progress dialog.
		AnimDialogHelper.alertProgressMessage(this, "信息获取中...");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("tranId", "SWZJ.DZSWJ.JSPT.SLDL.SEARCHDLZTXX");
		param.put("s", "<tokenId>"+tokenId+"</tokenId>");
		RemoteServiceInvoker.invoke("D6666", param, new ServiceResponseHandler(this) {
			@Override
			public void onSuccess(Object response) {
				AnimDialogHelper.dismiss();
				Map<String, Object> newLoginMessageModel = (Map<String, Object>) response;
				if (response != null) {
					if (((String) newLoginMessageModel.get("flag")).equals("1")) {
						Map<String, String> smcjxxVo = (Map<String, String>) newLoginMessageModel
								.get("SldlZtxxVO");
						if (smcjxxVo != null) {
							userName = smcjxxVo.get("xm");
							idCardNo = smcjxxVo.get("sfzjhm");
							// Prefixes 10006 and 10004 go to the collected-record lookup, and
							// every other app code goes to the real-name lookup.
							if(!TextUtils.isEmpty(idCardNo)){
								//采集信息查询
								if(AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10004")){
									querySmcjInfo();
								}else{
									//实名信息查询
									queryRealNameInfo();
								}
							}
							}
					}
						
					}
			}

			@Override
			public void onError(RemoteServiceInvokeError e, String message) {
				super.onError(e, message);
			}
		});
	}

	
	/**
	 * 按身份证号码查询实名信息
	 */
	private void queryRealNameInfo() {
		AnimDialogHelper.alertProgressMessage(this);
		Map<String, Object> params = new HashMap<String, Object>();
		// 身份证号码
		params.put("sfzjhm", idCardNo);
		// 姓名
		params.put("xm", userName);
		// The sf value is added only for prefixes 10007 and 10008; other codes send just the ID
		// number and name.
		if (AppSettings.getAppCode().startsWith("10007")) {
			params.put("sf", "NingXia");
		} else if (AppSettings.getAppCode().startsWith("10008")) {
			params.put("sf", "jiNing");
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("s", XmlUtils.mapToXml(params));
		param.put("tranId", "SWZJ.DZSWJ.JSPT.MHQX.QUERYSMXXBYSFZJHM");
        RemoteServiceInvoker.invoke("D6666", param, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object response) {
            	AnimDialogHelper.dismiss();
            	Map<String, String> map = (Map<String, String>) response;
            	// Proceeds only when flag is 0 and message equals the exact success text; any
            	// other reply leads through the dialog to SmxxcjForNxActivity.
            	if(map.get("flag").equals("0") && map.get("message").equals("成功")){
            		configureFaceLiveness();
            		//静默活体检测，结果回到 onActivityResult 的 100
            		Intent intent = new Intent(JdsldlActivity.this, MPLiveSilentDetectActivity.class);
            		intent.putExtra("savepath", SAVE_PATH);
            		intent.putExtra("voiceflag", VOICE_FLAG);
            		intent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE));
            		intent.putExtra("timeout", Integer.parseInt(TIMEOUT));
            		startActivityForResult(intent, 100);
                }else {
                	AnimDialogHelper.alertConfirmMessage(JdsldlActivity.this, "对不起未查询到你得实名信息，请先采集后再做其他操作！", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog animDialog) {
							AnimDialogHelper.dismiss();
							nextActivity(SmxxcjForNxActivity.class, true);
						}
					});
				}
            }

            @Override
            public void onError(RemoteServiceInvokeError e, String message) {
            	super.onError(e, message);
            }
        });
	}
	
	/**
	 * 采集信息查询
	 */
	private void querySmcjInfo() {
		AnimDialogHelper.alertProgressMessage(this);
		Map<String, Object> params = new HashMap<String, Object>();
		//证件类型代码
		params.put("sfzjlxDm", "201");
		//身份证号
		params.put("sfzjhm", idCardNo);
		params.put("cxbz", "N");
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("s", XmlUtils.mapToXml(params));
		param.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
		RemoteServiceInvoker.invoke("D6666", param, new ServiceResponseHandler(this) {
			@Override
			public void onSuccess(Object response) {
				AnimDialogHelper.dismiss();
				// Two independent checks run on the reply: sfsmcj equal to Y starts face
				// verification, and returncode -11000 shows the not-collected dialog.
				Map<String, Object> smcjModel = (Map<String, Object>) response;
				//是否采集
				if("Y".equals(smcjModel.get("sfsmcj").toString())){
					Map<String, Object> smcjxxvo = (Map<String, Object>) smcjModel.get("smcjxxVO");
					// idCardContent is kept only when zjznr is present and non-null, since
					// compareFaceImages later sends it as the reference image.
					if(smcjxxvo.containsKey("zjznr") && null != smcjxxvo.get("zjznr")){
						idCardContent = smcjxxvo.get("zjznr").toString(); 
					}
					if (AppSettings.getAppCode().startsWith("10006")) {
                            // The flag is raised before leaving so that onResume, once this screen
                            // is back in front, runs the comparison after img_base64 is set.
                            pendingFaceCheck = true;
						//初始化Face SDK
						FaceSDKManager.getInstance().initialize(JdsldlActivity.this, Config.FACE_LICENSE_ID,
								Config.FACE_LICENSE_FILE_NAME);
						// The SDK is initialized just above, before configureFaceLiveness reads
						// and writes its config.
						configureFaceLiveness();
                        nextActivity(FaceLivenessExpActivity.class);
						
					}else if (AppSettings.getAppCode().startsWith("10004")) {
						//支付宝实名
				       initAlipayFace();
					}
				}
				
				//采集信息查询返回码			
				if(smcjModel.get("returncode").toString().equals("-11000")){
					AnimDialogHelper.alertConfirmMessage(JdsldlActivity.this, "对不起未查询到你得实名信息，请先采集后再做其他操作！", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog animDialog) {
							AnimDialogHelper.dismiss();
							nextActivity(CjsmxxActivity.class, true);
						}
					});
				}
			}

			@Override
			public void onError(RemoteServiceInvokeError e, String message) {
				AnimDialogHelper.dismiss();
			}
		});
	}
	
    /**
     * Replaces the shared liveness list with eye, mouth and head-turn actions and writes it back
     * into the SDK config; clearing first keeps repeated calls from adding duplicates.
     */
    private void configureFaceLiveness() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        ExampleApplication.livenessList.clear();
        ExampleApplication.livenessList.add(LivenessTypeEnum.Eye);
        ExampleApplication.livenessList.add(LivenessTypeEnum.Mouth);
        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        config.setLivenessTypeList(ExampleApplication.livenessList);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
  
	/**
	 * 支付宝实名认证初始化
	 */
	private void initAlipayFace() {
		// Requests a certification session with name, ID number, a fresh order id and a fixed
		// return URL, all joined by hand into the XML string.
		AnimDialogHelper.alertProgressMessage(mContext);
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("<certname>" +  userName + "</certname>");
		stringBuilder.append("<certno>" + idCardNo + "</certno>");
		//orderId
		stringBuilder.append("<orderid>" + PbUtils.generateOrderId() + "</orderid>");
		//returnUrl
		stringBuilder.append("<returnUrl>exampleapp://face.example/faceReturn?&#38;</returnUrl>");
		params.put("s", stringBuilder.toString());
		params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
		
		RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(JdsldlActivity.this) {
			
			@Override
			public void onSuccess(Object response) {
				AnimDialogHelper.dismiss();
				Map<String, String> model = (Map<String, String>) response;
				if (model == null) {
					AnimDialogHelper.alertErrorMessage(JdsldlActivity.this, "支付宝实名初始化失败");
				
				} else {
					// Either key counts as success: a non-null certifyUrl is opened through
					// FaceUtils, and a non-null certifyId is stored and raises pendingFaceCheck so
					// that onResume queries the outcome.
					if (model.containsKey("certifyUrl") || model.containsKey("certifyId")) {
						
						if(model.containsKey("certifyUrl")){
							if (model.get("certifyUrl") != null) {
								String url=model.get("certifyUrl").toString();
								FaceUtils.getInstance().startCertify(url, JdsldlActivity.this);
							}
						}
						if(model.containsKey("certifyId")){
							if (model.get("certifyId")!= null) {
								certifyId=model.get("certifyId").toString();
								pendingFaceCheck = true;
							}
						}
					}else {
						AnimDialogHelper.alertErrorMessage(JdsldlActivity.this, "支付宝实名初始化失败");
					}
				}
			}

			@Override
			public void onError(RemoteServiceInvokeError e, String message) {
				toast("支付宝实名初始化失败");
				super.onError(e, message);
			}
		});

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including the first; pendingFaceCheck is cleared before the request
		// so each verification sends one request even if the screen resumes again while it is in
		// flight.
		if (AppSettings.getAppCode().startsWith("10006")) {
			//活体检测后人像比对
			try {
				// While img_base64 is empty the flag stays set, so a later resume tries again.
				if(!TextUtils.isEmpty(img_base64)&& pendingFaceCheck){
                    pendingFaceCheck = false;
					compareFaceImages();
				}
			} catch (Exception e) {
			}
		}else if (AppSettings.getAppCode().startsWith("10004")) {		
			//支付宝扫脸认证
			try {
				if(!TextUtils.isEmpty(certifyId) && pendingFaceCheck ){
                    pendingFaceCheck = false;
				    queryAlipayResult();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * 支付宝人脸认证结果查询
	 */
	private void queryAlipayResult() {
		// Success needs returnCode 10000 and returnMessage Success; the face image is then read
		// from the JSON in materialInfo under facial_picture_front and FEATURE_FACE.
		AnimDialogHelper.alertProgressMessage(mContext, "认证结果查询中...");
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<certifyId>"+certifyId+"</certifyId>");
		params.put("s", stringBuilder.toString());
		params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
		RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mContext) {

			@Override
			public void onSuccess(Object response) {
				AnimDialogHelper.dismiss();
				Map<String, String> model = (Map<String, String>) response;
				String returnCode = model.get("returnCode");
				String returnMessage = model.get("returnMessage");
				// When either field is missing an error dialog appears, while a present but
				// different code shows nothing.
				if (returnCode != null && returnMessage != null) {
					if(returnCode.equals("10000") && returnMessage.equals("Success")){
						//人员基本信息和人脸图像信息
						Map<String, Object> materialInfo = JSONUtils.jsonToMap(model.get("materialInfo"));
						if (materialInfo != null) {
							Map<String, String> facial_picture_front = (Map<String, String>) materialInfo.get("facial_picture_front");
							if (facial_picture_front != null) {
								img_base64 = facial_picture_front.get("FEATURE_FACE");
								// On this branch a non-empty image alone leads to the status
								// update; no comparison against idCardContent is made.
								if (!TextUtils.isEmpty(img_base64)) {
									updateLoginStatus();
								}else {
									AnimDialogHelper.alertConfirmMessage(JdsldlActivity.this, "获取现场头像失败，请重新操作！", new AnimAlertDialog.OnAnimDialogClickListener() {
									
										@Override
										public void onClick(AnimAlertDialog animDialog) {
											AnimDialogHelper.dismiss();
											}
									});
								}	
								}
						}
						
					}
				}else {
					AnimDialogHelper.alertErrorMessage(JdsldlActivity.this, "认证失败,请重新认证");
					
				}
			}
		});
	}
	
	/**
	 * Sends the live image and the stored document image to D1111 and expects a result map that
	 * holds a numeric score.
	 */
	private void compareFaceImages() {
		Map<String, Object> params = new HashMap<String, Object>();
		//活体照片
		params.put("live_image", img_base64);
		//身份证照片
		params.put("idcard_image", idCardContent);
		AnimDialogHelper.alertProgressMessage(this);
		RemoteServiceInvoker.invoke("D1111", params, new ServiceResponseHandler(JdsldlActivity.this) {

			@Override
			public void onSuccess(Object response) {
				AnimDialogHelper.dismiss();
				Map<String, Object> model = (Map<String, Object>) response;
				Map<String, Object> result = (Map<String, Object>) model.get("result");
				if (result != null) {
					// The score must be strictly above 80, so 80.5 passes and 80.0 fails; when
					// result is absent, error_msg is shown if present.
					double similarity = Double.valueOf(result.get("score").toString());
					double baseScore = 80.00;
					if (similarity > baseScore) {
						updateLoginStatus();
					}else {
						toast("人像比对不通过，请再次尝试识别或到税务机关前台办理");
					}
				}else if(model.get("error_msg") != null){
					toast(model.get("error_msg").toString());
				}
			}
		});
	}
	
	
	
	/**
	 * 更新登录状态
	 */
	private void updateLoginStatus(){
		// Marks tokenId as logged in with flag Y; whether flag 1 comes back or not, the dialog
		// button closes this screen, and failures show the server's msg.
		AnimDialogHelper.alertProgressMessage(this, "更新登录状态...");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("tranId", "SWZJ.DZSWJ.JSPT.SLDL.UPDATEDLZT");
		param.put("s", "<tokenId>"+tokenId+"</tokenId><flag>Y</flag>");
		RemoteServiceInvoker.invoke("D6666", param, new ServiceResponseHandler(this) {
			@Override
			public void onSuccess(Object response) {
				AnimDialogHelper.dismiss();
				Map<String, String> map = (Map<String, String>) response;
				if (response != null) {
					if(map.get("flag").equals("1")){
						AnimDialogHelper.alertSuccessMessage(JdsldlActivity.this, "更新成功", new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog animDialog) {
								AnimDialogHelper.dismiss();
								JdsldlActivity.this.finish();
							}
						});
					}else{
						AnimDialogHelper.alertErrorMessage(JdsldlActivity.this, map.get("msg"), new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog animDialog) {
								AnimDialogHelper.dismiss();
								JdsldlActivity.this.finish();
							}
						});
					}
				}
			}

			@Override
			public void onError(RemoteServiceInvokeError e, String message) {
				super.onError(e, message);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static image stops a later instance from reusing this session's face image
		// in onResume.
		img_base64 = null;
	}
	
}
