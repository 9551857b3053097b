/*
 * Reads a QR code and sends the user down a flow chosen by the scanned text: real-name collection,
 * signature, token-based login confirmation, a web page, confirming a web session, or an auth code
 * for web login. onCreate starts the scanner at once, and onActivityResult dispatches on the
 * returned "result" string. The token path chains asynchronous remote calls: it reads the token's
 * login status, looks up the user's real-name or collection record, runs a liveness or face check,
 * then marks the token as logged in. The fields tokenId, userName, idCardNumber, idCardImage,
 * certifyId and flagReturn carry state between these callbacks, and onResume resumes face flows
 * that come back to this screen.
 */
package com.zaldavan.gxydbs.module.ggfw.smdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.htmlpage.HtmlPageFragment;
import com.zaldavan.gxydbs.module.root.Config;
import com.zaldavan.gxydbs.module.root.ExampleApplication;
import com.zaldavan.gxydbs.module.root.FaceLivenessExpActivity;
import com.zaldavan.gxydbs.module.root.FragmentSecondByActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.signatureview.SignatureViewActivity;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.MPLiveSilentDetectActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxEwmdlActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.micropattern.sdk.mpbasecore.util.MPUtils;
import com.qrcode.MipcaActivityCapture;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名登录公共类
 */
public class SmDlActivity extends BaseActivity {

    /* 成功布局 */
    @ViewInject(R.id.all_success)
    AutoLinearLayout all_success;
    /* 失败布局 */
    @ViewInject(R.id.all_fail)
    AutoLinearLayout all_fail;
    /* 授权码 */
    private String authCode;
    /*** 实名采集进入人像对比 ***/
    public final static boolean VOICE_FLAG = true;// 活体检测声音开关。
    /**
     * Kept as text but passed through Integer.parseInt in startLivenessDetection, so it must stay
     * a plain integer string.
     */
    public final static String MIX_NUMCAPTURE = "3";// 静默差分过程抓拍照片数量。
    /**
     * Also parsed with Integer.parseInt. An empty value skips the timeout extra, but any non-empty
     * value must be numeric or the launch throws.
     */
    public final static String TIMEOUT = "30";// 动作活体超时时间。
    public final static String SAVE_PATH = PbUtils.LIVENESS_IMAGE_PATH;// 静默活体差分结果照片存储路径。
    /**
     * Static and public, so it outlives a single instance and other screens can set it. onResume
     * compares faces only when it is non-empty, and onDestroy clears it.
     */
    public static String img_base64;// 现场人像照片（Base64）
    /**
     * Filled from the "xm" field of the login-status lookup. Used by the real-name query and the
     * external certify request.
     */
    private String userName;// 姓名
    /**
     * Filled from "sfzjhm" in the login-status lookup. If it is empty, the chain stops after that
     * lookup.
     */
    private String idCardNumber;// 身份证号
    /**
     * Set from "zjznr" of the collection record in querySmcjInfo, then sent as idcard_image to
     * compareFace.
     */
    private String idCardImage;// 人像比对
    /**
     * Second "-" segment of an SLDL code. Both queryLoginStatusInfo and updateLoginStatus embed it
     * in their XML payloads.
     */
    private String tokenId;// 登录token

    // 阿里人像比对
    private String certifyId;// 阿里流程标识ID
    /** 标识是否从人脸识别返回 **/
    private boolean flagReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ViewUtils.inject, because injection looks up
        // all_success and all_fail in the inflated views.
        inflateContentView(R.layout.activity_sm_dl);
        ViewUtils.inject(this);
        changeTitle("扫码识别");
        // Uses request code 1. Every code other than 100 is treated as a scanner result in
        // onActivityResult.
        startQrScan();
    }

    private void startQrScan() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    /**
     * Exactly one of the two layouts is visible after each call.
     */
    private void showResult(boolean isSuccess) {
        if (isSuccess) {
            all_success.setVisibility(View.VISIBLE);
            all_fail.setVisibility(View.GONE);
        } else {
            all_success.setVisibility(View.GONE);
            all_fail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 二维码扫描失败后，弹出确认取消操作
     * 
     * @param textTip 文字提示信息
     */
    private void showScanError(String... textTip) {
        // Switches to the failure layout first, so that it is what shows behind the dialog.
        showResult(false);
        // Only the first varargs element is used. With no argument a default message is shown.
        // Confirm dismisses and rescans, cancel closes the screen.
        AnimDialogHelper.alertConfirmCancelMessage(mContext, textTip.length > 0 ? textTip[0] : "未获取到二维码信息", new OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
                startQrScan();
            }
        }, new OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
                finish();
            }
        }).setConfirmText("重新扫描").setCancelText("关闭");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code, including the liveness screen (100). Any return without
        // data ends in the rescan or close dialog.
        if (data == null) {
            showScanError();
            return;
        }
        // Result of startLivenessDetection. The "result" value goes through String.valueOf, so
        // {"result":1} and {"result":"1"} both give "1" and trigger updateLoginStatus. Any other
        // value just returns.
        if (requestCode == 100) {
            String niuNaiOne = data.getStringExtra("result");// 这里获取静默检测返回的结果
            if (niuNaiOne != null && "1".equals(String.valueOf(JSONUtils.jsonToMap(niuNaiOne).get("result")))) {// 活体检查成功
                updateLoginStatus();
            }

            return;
        }

        // From here on, the data is treated as a scanner result.
        String result = data.getStringExtra("result");
        if (!TextUtils.isEmpty(result)) {
            // Checked in order SMCJ, PZXH, SLDL, an http prefix, the app code, then the auth-code
            // format. Text matching several markers takes the first branch.
            if (result.contains("SMCJ")) {
                changeTitle("实名采集");
                Bundle bundle = new Bundle();
                // Takes the part after the first "-". For "SMCJ-123-4" the split gives
                // ["SMCJ","123","4"], so djxh is "123". Text with no "-" gives "".
                String djxh = result.split("-").length > 1 ? result.split("-")[1] : "";
                Log.e("djxh", "djxh=" + djxh);
                // The literal text "null" counts as having no registration number.
                if (djxh.equals("null") || TextUtils.isEmpty(djxh)) {
                    // 二维码中没有登记序号，到实名采集页面，进行实名采集
                    nextActivity(CjsmxxActivity.class, true);
                } else {
                    // 判断当前登录的信息和djxh是否一致
                    if (PbUtils.isLoggedIn()) {// 已登录
                        bundle.putString("djxh", djxh);
                        // Compares against the logged-in natural person's djxh or the taxpayer's,
                        // chosen by GlobalVar.isZrr(). This is a substring test: "X123" passes for
                        // a logged-in djxh of "123".
                        if (djxh.contains(
                                GlobalVar.isZrr() ? GlobalVar.getInstance().getUser_2().getDjxh() : GlobalVar.getInstance().getNsrdjxx().getDjxh())) {
                            nextActivity(CjsmxxActivity.class, true, bundle);
                        } else {
                            String content = "当前登录的账号信息与二维码的信息不符，不能进行实名采集。";

                            AnimDialogHelper.alertErrorMessage(mContext, content, new OnAnimDialogClickListener() {

                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }

                    } else {
                        // 未登录，到登录界面，先进行登录操作
                        nextActivity(LoginActivity.class, true);
                    }
                }
            } else if (result.contains("PZXH")) {

                // Uses the second "-" segment as the voucher number handed to the signature
                // screen.
                String pzxh = result.split("-")[1];
                Bundle bundle = new Bundle();
                bundle.putString("pzxh", pzxh);
                nextActivity(SignatureViewActivity.class, true, bundle);

            } else if (result.contains("SLDL")) {
                // code得到的是二维码的内容：SLDL-tokenid
                tokenId = result.split("-").length > 1 ? result.split("-")[1] : "";
                // Only a non-empty token starts the login-confirmation chain.
                if (!TextUtils.isEmpty(tokenId)) {
                    queryLoginStatusInfo();
                } else {
                    toast("tokenID获取失败");
                }
            } else if (result.startsWith("http")) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", result);
                // HtmlPageFragment is not an Activity, so openPage hosts it in
                // FragmentSecondByActivity with the URL and an empty title.
                openPage(HtmlPageFragment.class, bundle);
            } else if (AppSettings.getAppCode().startsWith("100002")) {
                // 统一身份登录：扫到的是网页登录的会话，由登录的用户确认
                Bundle bundle = new Bundle();
                // For this app code, any text matching none of the earlier markers is passed whole
                // as the session id to confirm.
                bundle.putString("sessionid", result);
                nextActivity(YhqxEwmdlActivity.class, true, bundle);
            } else {
                // Expected form: the character at index 5 of the first "&" part is "1", and the
                // auth code is everything after the first "=" in the second part.
                // "abcde1&code=XYZ" gives "1" and then "XYZ". A short first part or a missing
                // second part throws into the catch below.
                String[] split = result.split("&");
                if (split.length > 0) {
                    try {
                        if ("1".equals(split[0].substring(5, 6))) {
                            authCode = split[1].substring(split[1].indexOf("=") + "=".length(), split[1].length());
                            // The success layout's login button later sends authCode through
                            // loginByScan.
                            showResult(true);
                        } else {
                            showScanError();
                        }
                    } catch (Exception e) {
                        showScanError("二维码格式错误");
                    }
                } else {
                    showScanError();
                }
            }
        } else {
            showScanError();
        }
    }

    private void startLivenessDetection() {
        // Returns with request code 100, handled at the top of onActivityResult.
        Intent intent = new Intent(SmDlActivity.this, MPLiveSilentDetectActivity.class);
        intent.putExtra("remotesilent", false);
        intent.putExtra("savepath", SAVE_PATH);// 抓拍图片本地存储路径。
        intent.putExtra("voiceflag", VOICE_FLAG);
        intent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE));// 抓拍张数
        if (!TextUtils.isEmpty(TIMEOUT)) {
            intent.putExtra("timeout", Integer.parseInt(TIMEOUT));// 设置超时时间
        }
        intent.putExtra("package", "com.zaldavan.nxydbs");// 设置包名
        // Closes the progress dialog left open by the previous query before the liveness screen
        // covers this one.
        AnimDialogHelper.dismiss();
        startActivityForResult(intent, 100);// 跳转页面
        Log.e("sdklayoutid", "sdklayoutid=" + MPUtils.getIdByName("com.zaldavan.nxydbs", "layout", "mp_silent_livedetect_activity"));
    }

    // /////////人脸识别 判断是否来自人脸识别返回/////////
    @Override
    protected void onResume() {
        // Which face flow applies depends on the app-code prefix. Each branch acts only when the
        // flow marked a pending return via flagReturn.
        super.onResume();
        if (AppSettings.getAppCode().startsWith("10006")) {
            try {
                if (!TextUtils.isEmpty(img_base64)) {
                    Log.e("11111", "11111111~~~2222222" + flagReturn);
                    if (flagReturn) {
                        Log.e("11111", "11111111~~~3333333" + flagReturn);
                        // Cleared before the remote call, so a later onResume does not send the
                        // comparison again.
                        flagReturn = false;

                        compareFace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("11111", "11111111~~~4444444" + flagReturn);
            }
        } else if (AppSettings.getAppCode().startsWith("10004")) {
            try {
                if (!TextUtils.isEmpty(certifyId)) {
                    if (flagReturn) {
                        flagReturn = false;
                        queryCertifyResult();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 阿里人脸 查询认证结果并更新登录状态
     */
    private void queryCertifyResult() {
        // Success requires returnCode "10000" together with returnMessage "Success". The live
        // photo is then read from materialInfo (a JSON string) → facial_picture_front →
        // FEATURE_FACE.
        AnimDialogHelper.alertProgressMessage(mContext, "认证结果查询中...");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", "<certifyId>" + certifyId + "</certifyId>");
        map.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object returnObj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> re = (Map<String, Object>) returnObj;
                String returnCode = (String) re.get("returnCode");
                String returnMessage = (String) re.get("returnMessage");
                // A missing code or message counts as a failed verification.
                if (returnCode == null || returnMessage == null) {
                    AnimDialogHelper.alertErrorMessage(SmDlActivity.this, "认证失败,请重新认证");
                } else if (!(returnCode.equals("10000") && returnMessage.equals("Success"))) {
                } else {
                    // materialInfo arrives as a JSON string and is parsed into a map before the
                    // nested lookup.
                    Map<String, Object> materialInfoMap = JSONUtils.jsonToMap((String) re.get("materialInfo"));
                    if (materialInfoMap != null) {
                        Map<String, String> feature = (Map<String, String>) materialInfoMap.get("facial_picture_front");
                        if (feature != null) {
                            // Stored in the shared static field. A non-empty value goes straight
                            // to updateLoginStatus without a server-side face comparison.
                            img_base64 = feature.get("FEATURE_FACE");
                            if (!TextUtils.isEmpty(img_base64)) {
                                updateLoginStatus();
                                return;
                            } else {
                                AnimDialogHelper.alertConfirmMessage(SmDlActivity.this, "获取现场头像失败，请重新操作！", new OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Sends the live photo and the stored ID photo. Only a score strictly above 80.0 passes: 80.5
     * matches, 80.0 does not.
     */
    private void compareFace() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("live_image", img_base64);
        paramMap.put("idcard_image", idCardImage);// 取的是身份证照片
        AnimDialogHelper.alertProgressMessage(SmDlActivity.this);
        RemoteServiceInvoker.invoke("D1111", paramMap, new ServiceResponseHandler(this) {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object returnObj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> re = (Map<String, Object>) returnObj;
                Map<String, Object> resultMap = (Map<String, Object>) re.get("result");
                if (resultMap != null) {
                    // The score goes through toString, so a numeric or a text value from the
                    // response both parse.
                    boolean isMatch = Double.valueOf(resultMap.get("score").toString()) > 80.0 ? true : false;
                    if (isMatch) {
                        updateLoginStatus();
                    } else {
                        toast("人像比对不通过，请再次尝试识别或到税务机关前台办理");
                    }
                } else if (re.get("error_msg") != null) {
                    toast(re.get("error_msg").toString());
                }
            }
        });
    }

    /**
     * 更新扫描登录状态
     */
    private void updateLoginStatus() {
        // Flag Y marks the token as confirmed. A response flag of "1" shows success; any other
        // flag shows the server's msg. Both dialogs close the screen.
        AnimDialogHelper.alertProgressMessage(SmDlActivity.this, "更新登录状态...");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tranId", "SWZJ.DZSWJ.JSPT.SLDL.UPDATEDLZT");
        map.put("s", "<tokenId>" + tokenId + "</tokenId><flag>Y</flag>");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(SmDlActivity.this) {
            @Override
            public void onSuccess(Object returnObj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> re = (Map<String, Object>) returnObj;
                if (returnObj != null) {
                    String flag = (String) re.get("flag");
                    if (flag.equals("1")) {
                        AnimDialogHelper.alertSuccessMessage(SmDlActivity.this, "更新成功", new OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                finish();
                            }
                        });
                    } else {
                        String msg = (String) re.get("msg");
                        AnimDialogHelper.alertErrorMessage(SmDlActivity.this, msg, new OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String defautMsg) {
                super.onError(error, defautMsg);
            }
        });
    }

    /**
     * 查询是否扫码登录
     */
    private void queryLoginStatusInfo() {
        // Response flag "1" with a SldlZtxxVO record supplies the name, ID number and djxh for the
        // identity steps that follow.
        AnimDialogHelper.alertProgressMessage(SmDlActivity.this, "信息获取中...");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tranId", "SWZJ.DZSWJ.JSPT.SLDL.SEARCHDLZTXX");
        map.put("s", "<tokenId>" + tokenId + "</tokenId>");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(SmDlActivity.this) {
            @Override
            public void onSuccess(Object returnObj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> re = (Map<String, Object>) returnObj;
                if (returnObj != null) {
                    String flag = (String) re.get("flag");
                    if (flag.equals("1")) {
                        Map<String, Object> sldlData = (Map<String, Object>) re.get("SldlZtxxVO");
                        if (sldlData != null) {
                            // 获取用户信息
                            userName = (String) sldlData.get("xm");
                            idCardNumber = (String) sldlData.get("sfzjhm");
                            // Concatenating with "" turns an absent djxh into the text "null".
                            // That is non-empty, so the check below still compares it.
                            String share = sldlData.get("djxh") + "";
                            // Only for this app code, the djxh must exactly equal the logged-in
                            // one. This is stricter than the substring test in the SMCJ branch.
                            if (AppSettings.getAppCode().startsWith("10007")) {
                                if (!TextUtils.isEmpty(share) && !share.equals(
                                        GlobalVar.isZrr() ? GlobalVar.getInstance().getUser_2().getDjxh() : GlobalVar.getInstance().getNsrdjxx().getDjxh())) {
                                    AnimDialogHelper.alertConfirmMessage(SmDlActivity.this, "您当前APP登录的企业与电子税务局登录的企业不符，请核实身份是否正确!", new OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                            finish();
                                        }
                                    });
                                    // Returns before any identity lookup, so no face step starts
                                    // once the companies differ.
                                    return;
                                }
                            }

                                if (!TextUtils.isEmpty(idCardNumber)) {

                                    // These two app codes use the collection record plus a face
                                    // flow. All others use the real-name lookup and the local
                                    // liveness SDK.
                                    if(AppSettings.getAppCode().startsWith("10006") || AppSettings.getAppCode().startsWith("10004")){

                                        querySmcjInfo();

                                    }else{
                                        queryRealNameInfo();
                                    }

                                }
                            }
                    }
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String defautMsg) {
                super.onError(error, defautMsg);
            }
        });
    }

    /**
     * 查询实名信息*
     */
    private void queryRealNameInfo() {
        // The parameters are turned into XML. The sf field is added only for the two app codes
        // handled below, and other codes send just the name and ID number.
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("sfzjhm", idCardNumber);
        paramMap.put("xm", userName);

        if(AppSettings.getAppCode().startsWith("10007")){
            paramMap.put("sf", "NingXia");
        }else if(AppSettings.getAppCode().startsWith("10008")){
            paramMap.put("sf", "jiNing");
        }
        Map<String, Object> sendMap = new HashMap<String, Object>();
        sendMap.put("s", XmlUtils.mapToXml(paramMap));
        sendMap.put("tranId", "SWZJ.DZSWJ.JSPT.MHQX.QUERYSMXXBYSFZJHM");
        RemoteServiceInvoker.invoke("D6666", sendMap, new ServiceResponseHandler(this) {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object returnObj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> re = (Map<String, Object>) returnObj;
                // Success needs flag "0" and message "成功". The face config must be set before the
                // liveness screen starts; any other reply leads to the collection screen.
                if (re.get("flag").equals("0") && re.get("message").equals("成功")) {
                    setupFaceConfig();
                    startLivenessDetection();
                } else {
                    AnimDialogHelper.alertConfirmMessage(SmDlActivity.this, "对不起未查询到你得实名信息，请先采集后再做其他操作！", new OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            nextActivity(SmxxcjForNxActivity.class, true);
                        }
                    });
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String defautMsg) {
                super.onError(error, defautMsg);
            }
        });
    }

    /**
     * 配置活体动作
     */
    private void setupFaceConfig() {
        // Clears the shared list first, so repeated calls do not stack duplicate actions. Then
        // sets three actions in order (eye, mouth, head turn) and writes the config back to the
        // SDK.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        ExampleApplication.livenessList.clear();
        ExampleApplication.livenessList.add(LivenessTypeEnum.Eye);
        ExampleApplication.livenessList.add(LivenessTypeEnum.Mouth);
        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadLeftOrRight);

        config.setLivenessTypeList(ExampleApplication.livenessList);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 实名采集信息查询获取身份证信息*
     */
    private void querySmcjInfo() {
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("sfzjlxDm", "201");
        paramMap.put("sfzjhm", idCardNumber);
        paramMap.put("cxbz", "N");
        Map<String, Object> sendMap = new HashMap<String, Object>();
        sendMap.put("s", XmlUtils.mapToXml(paramMap));
        sendMap.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invoke("D6666", sendMap, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object returnObj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> re = (Map<String, Object>) returnObj;
                // "Y" means a collection record exists. Its zjznr field holds the stored ID photo
                // used by compareFace.
                if ("Y".equals(re.get("sfsmcj").toString())) {

                    Map<String, Object> objinfo = (Map<String, Object>) re.get("smcjxxVO");
                    if (objinfo.containsKey("zjznr")) {
                        if (objinfo.get("zjznr") != null) {
                            idCardImage = objinfo.get("zjznr").toString();
                        }
                    }
                    if (AppSettings.getAppCode().startsWith("10006")) {
                        // Set before leaving, so the onResume after the face screen runs
                        // compareFace, provided img_base64 has been filled by then.
                        flagReturn = true;
                        // 为了做了人像比较，所以需要跳转到人脸识别界面，返回以后就跳转人像对比
                        {
                            // The SDK is initialised with the licence before its config is changed
                            // and its liveness screen opened.
                            com.baidu.idl.face.platform.FaceSDKManager.getInstance().initialize(SmDlActivity.this, Config.FACE_LICENSE_ID, Config.FACE_LICENSE_FILE_NAME);
                            setupFaceConfig();
                            nextActivity(FaceLivenessExpActivity.class);
                            Log.e("11111", "11111111~~~111111111" + flagReturn);
                        }
                    } else if (AppSettings.getAppCode().startsWith("10004")) {
                        // 阿里认证信息
                        startAlipayFace();
                    }
                }
                // Checked independently of the sfsmcj branch above. This code prompts for
                // collection and then opens CjsmxxActivity.
                if (re.get("returncode").toString().equals("-11000")) {
                    AnimDialogHelper.alertConfirmMessage(SmDlActivity.this, "对不起未查询到你得实名信息，请先采集后再做其他操作！", new OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            nextActivity(CjsmxxActivity.class, true);
                        }
                    });
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String defautMsg) {
                // Only closes the progress dialog. super is not called here, so the handler's
                // default error handling is skipped.
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 阿里接口认证*
     */
    private void startAlipayFace() {
        // Sends name, ID number, a generated order id and a return URL as XML. In the URL, "&#38;"
        // is the XML character reference for "&".
        AnimDialogHelper.alertProgressMessage(mContext);

        Map<String, Object> mapPram = new HashMap<String, Object>();
        mapPram.put("s",
                "<certname>" + userName + "</certname><certno>" + idCardNumber + "</certno><orderid>" + PbUtils.generateOrderId()
                        + "</orderid><returnUrl>sampletaxapp://face.example/faceReturn?&#38;</returnUrl>");
        mapPram.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invoke("D6666", mapPram, new ServiceResponseHandler(this) {
            @Override
            public void onSuccess(Object returnObj) {
                AnimDialogHelper.dismiss();

                Map<String, Object> result = (Map<String, Object>) returnObj;

                if (result == null) {
                    AnimDialogHelper.alertErrorMessage(SmDlActivity.this, "支付宝实名初始化失败");
                } else if (result.containsKey("certifyUrl") || result.containsKey("certifyId")) {
                    if (result.containsKey("certifyUrl")) {

                        if (result.get("certifyUrl") != null) {

                            String certifyUrl = result.get("certifyUrl").toString();
                            FaceUtils.getInstance().openCertifyWithContext(certifyUrl, SmDlActivity.this);
                        }

                    }

                    if (result.containsKey("certifyId")) {
                        if (result.get("certifyId") != null) {
                            certifyId = result.get("certifyId").toString();
                            // 返回本页面时查询认证结果
                            flagReturn = true;
                        }
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(SmDlActivity.this, "支付宝实名初始化失败");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String defautMsg) {
                // Shows a toast and then still runs the handler's default error handling.
                toast("支付宝实名初始化失败");

                super.onError(error, defautMsg);
            }
        });
    }

    /**
     * Both buttons are in the success layout, shown only after the auth-code branch has stored
     * authCode.
     */
    @OnClick({R.id.btn_login, R.id.btn_shutdowm})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                loginByScan();
                break;
            case R.id.btn_shutdowm:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 二维码扫描登陆
     */
    private void loginByScan() {
        AnimDialogHelper.alertProgressMessage(mContext, "登录中");
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends the logged-in user's yhzcm, the scanned authCode and the current time formatted
        // with DEFAULT_PATTERN.
        map.put("s", "<yhzcm>" + GlobalVar.getInstance().getUser_2().getYhzcm() + "</yhzcm><code>" + authCode + "</code><yxsj>" + DateUtils.getCurrentTime(DateUtils.DEFAULT_PATTERN) + "</yxsj>");
        map.put("tranId", "DZSWJ.ZHGLXT.MHQX.XTKJ.EWMSMDLWEB");
        RemoteServiceInvoker.invoke("D6666", map, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object object) {
                AnimDialogHelper.dismiss();
                Map<String, Object> returnMap = (Map<String, Object>) object;
                Object flag = returnMap.get("flag");
                // Only the string "00" succeeds. Any other flag or a call error shows the failure
                // dialog with a rescan option.
                if ("00".equals(flag)) {
                    toast("扫码成功，请等待网报端登录");
                    finish();
                } else {
                    showScanError("登录失败");
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String defautMsg) {
                showScanError("登录失败");
            }
        });
    }

    /**
     * Activity classes are launched directly. Any other class, such as a fragment, is hosted by
     * FragmentSecondByActivity, which gets the class name as pageUrl. A null class only shows a
     * toast.
     */
    private void openPage(Object clazz, Bundle bundle) {
        if (clazz == null) {
            toast("当前申请未配置跳转页面");
            return;
        }
        if (Activity.class.isAssignableFrom((Class) clazz)) {
            nextActivity((Class) clazz, true, bundle);
        } else {
            bundle.putString("pageUrl", ((Class) clazz).getName());
            nextActivity(FragmentSecondByActivity.class, true, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static live photo, so a later instance does not reuse this session's
        // image in onResume.
        img_base64 = null;
    }
}
