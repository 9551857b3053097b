/*
 * Collects a person's registration details, checks them, runs an identity step and then submits
 * the registration to a remote service. onCreate reads the real-name mode from global settings and
 * shows the bank card, csd and agreement rows only for the YL mode string. It also starts a
 * dictionary load that fills csz1 and csz2 through CszInitData. The register button goes to
 * validateInput, which in YL mode leads to verifyIdentity, either directly or through
 * queryRealNameRecord, and otherwise to checkPersonInfo. Each path ends in saveRegistration, which
 * for apps with the 10007 code prefix continues into requestPassword. Every remote step opens a
 * progress dialog that its callbacks dismiss before the next step opens its own.
 */
package com.zaldavan.gxydbs.module.root;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.qiniu.android.jpush.http.ByteArrayEntity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The input widgets are bound by ViewUtils.inject in onCreate, so none of them may be touched
 * before that call.
 */
public class LLSmrzRegisterActivity extends BaseActivity {

	@ViewInject(R.id.et_csd)
	ClearEditText et_csd;
	@ViewInject(R.id.et_yhzcm)
	ClearEditText et_yhzcm;
	@ViewInject(R.id.et_xm)
	ClearEditText et_xm;
	@ViewInject(R.id.et_sfz)
	ClearEditText et_sfz;
	@ViewInject(R.id.et_yhkh)
	ClearEditText et_yhkh;
	@ViewInject(R.id.et_sjh)
	ClearEditText et_sjh;

	@ViewInject(R.id.et_code)
	private ClearEditText etCode;
	@ViewInject(R.id.iv_code)
	private ImageView ivCode;

	/**
	 * validateInput fills these with space-stripped input on each click, and the async callbacks
	 * read them later, so they hold the values from the most recent click.
	 */
	String csd;
	String yhzcm;
	String name;
	String idCardNo;
	String yhkh;
	String tel;
	String yzm;

	@ViewInject(R.id.check_box_is_agree)
	CheckBox check_box_is_agree;//银联实名认证--协议行

	@ViewInject(R.id.ll_is_agree_xieyi)
	LinearLayout ll_is_agree_xieyi;

	/**
	 * CszInitData writes these once the dictionary load returns. They stay empty when no row
	 * arrives, and only csz1 is set when just one row arrives.
	 */
	String csz1 = "";
	String csz2 = "";

	/**
	 * It is compared against the whole JSON literal shown in onCreate, not parsed, so only that
	 * exact text counts as YL mode.
	 */
	private String smrzfs;	// 实名认证方式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_registsmrz_ll);
		ViewUtils.inject(this);
		changeTitle("自然人注册");
		getmBackLayout().setVisibility(View.VISIBLE);
		// This must be non-null, because onCreate and validateInput call equals on it directly.
		smrzfs = GlobalVar.getInstance().getXtcs().getSMRZFS();
		CszInitData cszInitData = new CszInitData();
		// The back-reference is set before the load starts because onDataLoaded writes straight
		// into this activity's fields.
		cszInitData.activity = this;
		DMUtils.loadDictionary(this, "{\"value\":[{\"dname\":\"cs_gy_xtcs_dzswj\",\"param\":[{\"csbm\":[\"H0000001010000061\",\"H0000001010000062\"]}]}]}", cszInitData);
		// Any other text, including the same JSON with different spacing, takes the else branch
		// and hides the three YL-only rows.
		if (smrzfs.equals("{\"smrzfs\":\"YL\"}")){
			et_yhkh.setVisibility(View.VISIBLE);
			et_csd.setVisibility(View.VISIBLE);
			ll_is_agree_xieyi.setVisibility(View.VISIBLE);
		} else {
			et_yhkh.setVisibility(View.GONE);
			et_csd.setVisibility(View.GONE);
			ll_is_agree_xieyi.setVisibility(View.GONE);
		}
	}

	/**
	 * Three views share this handler, and it picks the action from the clicked view's id.
	 */
	@OnClick({R.id.btn_regiest, R.id.iv_code,R.id.ll_is_agree_xieyi})
	public void regiest(View v) {
		switch (v.getId()) {

			case R.id.iv_code:
				refreshCaptcha();


				break;
			case R.id.btn_regiest:
				validateInput();
				break;
			case R.id.ll_is_agree_xieyi:
				// If no prefix matches, risk stays empty and the agreement text shows no region
				// name.
				String risk = "";
				if (AppSettings.getAppCode().startsWith("10006")) {
					risk = "辽宁省";
				} else if (AppSettings.getAppCode().startsWith("10007")) {
					risk = "宁夏回族自治区";
				} else if (AppSettings.getAppCode().startsWith("10008")) {
					risk = "吉林省";
				}
				AnimDialogHelper.alertConfirmMessage(this, "本人同意在申请登录使用" + risk +
						"网上税务局时，委托银联商务进行实名认证，用于" + risk + "网上税务局为用户提供相关办税服务。");
				break;
		}

	}

	/**
	 * decodeStream returns null for bytes it cannot decode, and setting a null bitmap clears the
	 * captcha image.
	 */
	private void refreshCaptcha() {
		try {
			RemoteServiceInvoker.loadCaptcha(new BinaryHttpResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
					Bitmap map = BitmapFactory.decodeStream(new ByteArrayInputStream(binaryData));
					ivCode.setImageBitmap(map);
				};

				public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
					toast("获取验证码异常");
				};
			});
		} catch (Exception e) {
			toast("获取验证码异常");
			e.printStackTrace();
		}
	}

	/**
	 * 校验输入后进入实名验证及注册流程
	 */
	private void validateInput() {
		// replaceAll removes every ASCII space, inner ones too, so "13 800" becomes "13800". Tabs
		// and other whitespace are kept.
		csd = et_csd.getText().toString().replaceAll(" ", "");
		yhzcm = et_yhzcm.getText().toString().replaceAll(" ", "");
		name = et_xm.getText().toString().replaceAll(" ", "");
		idCardNo = et_sfz.getText().toString().replaceAll(" ", "");
		yhkh = et_yhkh.getText().toString().replaceAll(" ", "");
		tel = et_sjh.getText().toString().replaceAll(" ", "");
		yzm = etCode.getText().toString().replaceAll(" ", "");


		// The else-if chain stops at the first failing field, so each click flags only one
		// problem: blank fields first, then format checks, then the agreement box.
		if (smrzfs.equals("{\"smrzfs\":\"YL\"}")){
			if (yhzcm.isEmpty()) {
				et_yhzcm.shakePrompt();
			}else if (name.isEmpty()) {
				et_xm.shakePrompt();
			} else if (idCardNo.isEmpty()) {
				et_sfz.shakePrompt();
			} else if(yhkh.isEmpty()){
				et_yhkh.shakePrompt();
			} else if(tel.isEmpty()){
				et_sjh.shakePrompt();
			}else if (csd.isEmpty()) {
				et_csd.shakePrompt();
			} else if (!Validator.isValidUsername(yhzcm)) {
				showInputError(et_yhzcm, "用户名格式输入错误，请重新输入");
			} else if (!Validator.isValidName(name)) {
				showInputError(et_xm, Validator.errorMessage);
			} else if (!Validator.isValidIdNumber(idCardNo)) {
				showInputError(et_sfz, Validator.errorMessage);
			} else if (!Validator.isValidPhone(tel)) {
				showInputError(et_sjh, Validator.errorMessage);
			} else  if(check_box_is_agree.isChecked()){
				// Apps with the 10008 prefix skip the record lookup and go straight to the
				// bank-card identity check.
				if (AppSettings.getAppCode().startsWith("10008")) {
					verifyIdentity();
				} else {
					queryRealNameRecord();
				}
			} else {
			AnimDialogHelper.alertConfirmMessage(this,"请先阅读并同意银商实名验证服务协议 ，才能注册！");
			}


		} else {
			if (yhzcm.isEmpty()) {
				et_yhzcm.shakePrompt();
			}else if (name.isEmpty()) {
				et_xm.shakePrompt();
			} else if (idCardNo.isEmpty()) {
				et_sfz.shakePrompt();
			} else if(tel.isEmpty()){
				et_sjh.shakePrompt();
			} else if (!Validator.isValidUsername(yhzcm)) {
				showInputError(et_yhzcm, "用户名格式输入错误，请重新输入");
			} else if (!Validator.isValidName(name)) {
				showInputError(et_xm, Validator.errorMessage);
			} else if (!Validator.isValidIdNumber(idCardNo)) {
				showInputError(et_sfz, Validator.errorMessage);
			} else if (!Validator.isValidPhone(tel)) {
				showInputError(et_sjh, Validator.errorMessage);
			} else {
				checkPersonInfo();
			}
		}

	}

	/**
	 * Looks up an existing real-name record by ID number, sending XML-encoded rules to service
	 * D6666. The lookup result decides whether registration can go on or the user is sent to
	 * collect their details first.
	 */
	private void queryRealNameRecord() {
		AnimDialogHelper.alertProgressMessage(this);
		Map<String, Object> rules = new HashMap<String, Object>();
		rules.put("sfzjlxDm", "201");
		rules.put("sfzjhm", idCardNo);
		rules.put("cxbz", "N");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", XmlUtils.mapToXml(rules));
		params.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");

		RemoteServiceInvoker.invoke("D6666", params,
				new ServiceResponseHandler(this) {

					@Override
					public void onSuccess(Object data) {
						AnimDialogHelper.dismiss();
						Map<String, String> map = (Map<String, String>) data;
						// "Y" in sfsmcj means a record exists. Return code -11000 means nothing
						// was found. Any other result only closes the progress dialog and shows
						// nothing more.
						if("Y".equals(map.get("sfsmcj").toString())){
							if (smrzfs.equals("{\"smrzfs\":\"YL\"}")){
								verifyIdentity();
							} else {
								saveRegistration();
							}
						}else if (map.get("returncode").toString().equals("-11000")){	// 查询无数据
							// Apps with the 10007 or 10008 prefix use SmxxcjForNxActivity for
							// collection, and all other apps use CjsmxxActivity.
							if(AppSettings.getAppCode().startsWith("10007")||AppSettings.getAppCode().startsWith("10008")){
								AnimDialogHelper.alertConfirmMessage(LLSmrzRegisterActivity.this,
										"对不起未查询到你得实名信息，请先采集后再做其他操作！",
										new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog dialog) {
												AnimDialogHelper.dismiss();
												nextActivity(SmxxcjForNxActivity.class, true);
											}
										});
							}else{
								AnimDialogHelper.alertConfirmMessage(LLSmrzRegisterActivity.this,
										"对不起未查询到你得实名信息，请先采集后再做其他操作！",
										new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog dialog) {
												AnimDialogHelper.dismiss();
												nextActivity(CjsmxxActivity.class, true);
											}
										});
							}
						}
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
								  String errorMsg) {

						AnimDialogHelper.dismiss();
					}
				});
	}

	/**
	 * Used only outside YL mode, this posts name, ID number and a fixed ID type as JSON, with the
	 * bearer access token, to the smbs service. The reply's reqCode decides the next step.
	 */
	private void checkPersonInfo() {
		AnimDialogHelper.alertProgressMessage(this,"实名信息验证...");
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Authorization", "bearer " + Constants.accessToken);
		String url = Constants.smbsBaseUrl
					+ "smbsxt/app/api/smcj/cxZrrxx";
		JSONObject paramsJson = new JSONObject();
		try {
			paramsJson.put("xm", name);
			paramsJson.put("sfzjhm", idCardNo);
			paramsJson.put("sfzjlxDm", "201");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = null ;
		try {
			// Java guarantees UTF-8 support, so the catch does not run in practice and entity is
			// always built.
			entity = new ByteArrayEntity(paramsJson.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type","application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.post(LLSmrzRegisterActivity.this, url,
				entity,
				"application/json", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						AnimDialogHelper.dismiss();
						String str = new String(responseBody);
						Map data = JSONUtils.jsonToMap(str);
						if(data!=null){
							// Appending "" turns a missing reqCode into the text "null", which
							// matches neither branch, so the dialog just closes.
							String code = data.get("reqCode")+"";
							if(code.equals("0")){
								saveRegistration();
							}else if(code.equals("2020")){
								// Code 2020 shows the server's reqMsg with two choices: go to
								// collection, or close this screen with finish.
								AnimDialogHelper.alertConfirmMessage(LLSmrzRegisterActivity.this, data.get("reqMsg")+",是否进行实名采集操作？",new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										AnimDialogHelper.dismiss();
										nextActivity(SmxxcjForNxActivity.class, false);
									}
								}, new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog dialog) {
										AnimDialogHelper.dismiss();
										finish();
									}
								}).setConfirmText("去采集").setCancelText("取消");

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						String str = responseBody != null ? new String(responseBody) : "";
						// Any HTTP failure shows one fixed message, whatever the status code or
						// response body.
						AnimDialogHelper.alertConfirmMessage(LLSmrzRegisterActivity.this,"获取实名认证信息失败",new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
							}
						});
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// flag is static, so it is shared by every instance. While it is "Y", each resume submits
		// the registration again, and this class itself never assigns it.
		if (flag.equals("Y")) {
			saveRegistration();
		}
	}

	// 提交注册信息
		private String password = "";
	/**
	 * Sends every form value in one XML payload. Outside YL mode the hidden bank card and csd
	 * fields are still read, so they go out as empty strings. extend carries the raw mode JSON.
	 */
	private void saveRegistration() {
		AnimDialogHelper.alertProgressMessage(mContext, "提交中");
		Map<String, Object> rules = new HashMap<String, Object>();
		rules.put("yhxm", name);
		rules.put("sfzjhm", idCardNo);
		rules.put("lxdh", tel);
		rules.put("yhzcm", yhzcm);
		rules.put("yhkl", password);
		rules.put("shxydm", "");
		rules.put("yhkh", yhkh);
		rules.put("csd", csd);
		rules.put("extend", smrzfs);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", XmlUtils.mapToXml(rules));
		params.put("tranId", "SWZJ.DZSWJ.JSPT.ZRRZC001.SAVENEW4KHD");

		RemoteServiceInvoker.invoke("D6666", params,
				new ServiceResponseHandler(mContext) {

					@Override
					public void onSuccess(Object data) {
						AnimDialogHelper.dismiss();
						Map<String, String> result = (Map<String, String>) data;
						// Here returnCode "1" means success, unlike requestPassword, where success
						// is "0".
						if ("1".equals(result.get("returnCode").toString())) {
							// For the 10007 prefix, the server's extend value is handed on to
							// requestPassword. The activity finishes only after that step
							// succeeds.
							if (AppSettings.getAppCode().startsWith("10007")){
								String extend = result.get("extend") + "";
								if (!TextUtils.isEmpty(extend)) {
									requestPassword(extend);
								} else {
									toast("获取用户密码失败");
								}
							}else {
								toast("自然人实名认证通过并注册成功！");
								setResult(1);
								finish();
							}
						} else {
							toast(result.get("returnMessage").toString());
						}
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
								  String errorMsg) {

						AnimDialogHelper.dismiss();
						toast("自然人注册失败");
					}
				});
	}


	/**
	 * 获取用户密码
	 */
	private void requestPassword(String extend) {
		AnimDialogHelper.alertProgressMessage(this, "密码获取中...");
		Map<String, Object> params = new HashMap<String, Object>();
		// Builds the XML-like body by string concatenation rather than XmlUtils. It sends the
		// phone number, a fixed template code and the server's extend value, with isYzm set to N
		// and an empty kzcs.
		params.put("s", "<sjhm>" + tel + "</sjhm>" + "<mbbm>"
				+ "ZRRZCCGTX" + "</mbbm>" + "<jsonParam>" + extend
				+ "</jsonParam>" + "<isYzm>" + "N" + "</isYzm>" + "<kzcs>"
				+ "" + "</kzcs>");
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
		RemoteServiceInvoker.invoke("D6666", params,
				new ServiceResponseHandler(mContext) {
					@Override
					public void onSuccess(Object data) {
						AnimDialogHelper.dismiss();
						Map<String, String> result = (Map<String, String>) data;
						String code = result.get("returnCode");
						// This throws if returnCode is missing, because equals is called on the
						// map value directly.
						if (code.equals("0")) {
							toast("自然人实名认证通过并注册成功！");
							setResult(1);
							finish();
						} else {
							PbUtils.showToast(mContext,"获取用户密码失败");
						}
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
								  String errorMsg) {

						AnimDialogHelper.dismiss();
						PbUtils.showToast(mContext,"获取用户密码失败");
					}
				});

	}

	/**
	 * Starts as "N", which keeps onResume from submitting.
	 */
	public static String flag = "N";

	/**
	 * Both shakes the field and opens an error dialog, unlike the blank-field checks, which only
	 * shake.
	 */
	private void showInputError(ClearEditText et, String error) {
		et.shakePrompt();
		AnimDialogHelper.alertErrorMessage(this, error);
	}

	/**
	 * 银联实名认证身份校验
	 */
	private void verifyIdentity() {
		AnimDialogHelper.alertProgressMessage(mContext, "认证中");
		Map<String, Object> rulesFA = new HashMap<String, Object>();
		rulesFA.put("zjxm", name);
		rulesFA.put("zjhm", idCardNo);
		rulesFA.put("kglsjh", tel);
		rulesFA.put("sjqfbz", "03");
		rulesFA.put("rzlx", "2");
		rulesFA.put("zjlx", "01");
		rulesFA.put("yhkh", yhkh);
		Map<String, Object> paramsFA = new HashMap<String, Object>();
		paramsFA.put("s", XmlUtils.mapToXml(rulesFA));
		paramsFA.put("tranId", "DZSWJ.ZHGLXT.XXFW.YLSMRZ.CHECKIDENTITYREAL");
		RemoteServiceInvoker.invoke("D6666", paramsFA,
				new ServiceResponseHandler(mContext) {

					@Override
					public void onSuccess(Object data) {
						Map<String, Object> result = (Map<String, Object>) data;
						if ("1".equals(result.get("operateFlag").toString())) {								//验证通过后提交注册
							// The progress dialog is dismissed before saveRegistration opens its
							// own "提交中" dialog, so the two never stack.
							AnimDialogHelper.dismiss();
							saveRegistration();
						} else {
							AnimDialogHelper.dismiss();
							toast(result.get("operateMessage").toString());
						}
					}

					@Override
					public void onError(RemoteServiceInvokeError error,
								  String errorMsg) {

						AnimDialogHelper.dismiss();
						toast("实名认证失败");
					}
				});

	}
}
