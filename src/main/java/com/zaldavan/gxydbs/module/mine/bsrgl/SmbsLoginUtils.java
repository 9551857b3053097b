/*
 * Runs the identity check that follows a login. The steps are: test whether a function code needs
 * it, confirm which person is acting for the taxpayer, ask the server for a certification URL,
 * open face certification, then check the result, record it and move on to the main screen. Most
 * flow data sits in static fields: appContext, certifyUrl, certifyId, bizNo, sfzjhm, bsrxm,
 * faceVerified and faceCheckTime. So a starting method such as loginWithFaceCheck or
 * startRealNameFace must run before the methods that read them, such as checkCertifyResult,
 * queryCertifyStatus or savePersonApply. Every server call goes through RemoteServiceInvoker with
 * a response handler, so the steps chain through nested callbacks. Each "D6666" request sends a
 * tag-built string in "s" and a transaction name in "tranId". When a flow ends, navigateAfterLogin
 * either starts MainActivity or finishes the current screen to return to one already running.
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.root.Config;
import com.zaldavan.gxydbs.module.root.ExampleApplication;
import com.zaldavan.gxydbs.module.root.FaceLivenessExpActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.ResetPWDFirstLoginActivity;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.google.gson.jpush.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Per-object state (params, loginActivity) lives on the instance, while flow data lives in
 * statics. A second object built with new therefore sees the certifyId, bizNo and sfzjhm set
 * through another object, but has its own params map.
 */
public class SmbsLoginUtils
{
    /**
     * Callback for the HandlerThread started by onLoginSuccess, so the login log upload runs off
     * the calling thread. Any message, whatever its what value, triggers saveLoginLog, and the
     * boolean result is dropped.
     */
    private class LoginLsHandler
        implements Handler.Callback
    {

        public boolean handleMessage(Message msg)
        {
            int what = msg.what;
            // saveLoginLog reads this object's params for the id number, name and person type, so
            // params must already be filled when the message is sent.
            utils.saveLoginLog(new CallbackWithBooleanHandler() {

                public void onResult(boolean flag1)
                {
                }

            });
            // Returning false lets the Handler's own handleMessage run next; for a plain Handler
            // that does nothing.
            return false;
        }

        SmbsLoginUtils utils;

        private LoginLsHandler()
        {
            // Binds to the enclosing object so saveLoginLog uses the same params that
            // onLoginSuccess was called with.
            utils = SmbsLoginUtils.this;
        }

    }

    /**
     * Background step after a face check, run on its own HandlerThread. Message 0 carries the face
     * image as obj and does three things in order: save the image (which sets bizNo), report the
     * status with that bizNo, then save the application record. Message 1 skips the image and
     * reuses an existing bizNo.
     */
    class SmbsLsHandler
        implements Handler.Callback
    {

        public boolean handleMessage(Message msg)
        {
            int msg_what = msg.what;
            // checkCertifyResult sends what 0 with the image, and loginWithFaceCheck sends what 1
            // when the server already holds a verification for this person.
            if (msg_what == 0)
            {
                // obj must be non-null because toString is called on it; checkCertifyResult puts
                // the img_base64 string from the certification result here.
                saveFaceResult(msg.obj.toString(), new CallbackWithBooleanHandler() {

                    public void onResult(boolean flag1)
                    {
                        if (flag1)
                        {
                            checkZmrzStatus(new CallbackWithBooleanHandler() {

                                public void onResult(boolean flag2)
                                {
                                    // The flag2 result is not consulted, so the application record
                                    // is saved whether or not the status report succeeded, as long
                                    // as saveFaceResult succeeded.
                                    savePersonApply();
                                }

                            });
                        }
                    }

                });
            } else
            if (msg_what == 1)
            {
                // Message 1 is sent only after queryZmrzStatus reported true, and that call sets
                // bizNo from the server's biz_no field just before.
                if (!bizNo.isEmpty())
                {
                    savePersonApply();
                } else
                {
                    PbUtils.showToast(appContext, "UUID\u4E3A\u7A7A....");
                }
            }
            return false;
        }

        SmbsLsHandler()
        {
        }
    }


    private static SmbsLoginUtils instance;
    /**
     * The two images sent to "D1111" by the verifyFaceScore methods. Each of those methods resets
     * both to "" as soon as a success response arrives, before the score is read, so a retry needs
     * both images set again.
     */
    public static String idCardImageBase64 = "";
    public static String liveImageBase64 = "";
    /**
     * Set to true whenever a certification page or the liveness screen is opened.
     */
    public static Boolean realNameStarted = Boolean.valueOf(false);
    public static Boolean faceFlagF = Boolean.valueOf(false);
    /**
     * Set to true by a passing face score in verifyFaceScoreFinishLogin and finishFaceLogin;
     * verifyFaceScoreSwitchAccount sets it and then resets it to false.
     */
    public static Boolean faceFlagG = Boolean.valueOf(false);
    /**
     * Filled once by the static block at the end of the class from PbUtils.sharedKey.
     */
    public static final String pbUtilsKey;
    /**
     * certifyUrl and certifyId are written together by the three request methods when a response
     * holds both keys. certifyId is what queryCertifyStatus and queryAlipayCertifyResult later
     * send to fetch the outcome.
     */
    static String certifyUrl;
    private static String certifyId;
    /**
     * Verification id shared across the flow. saveFaceResult sets it from yzuuid, queryZmrzStatus
     * sets it from biz_no, and checkCertifyResult clears it. checkZmrzStatus and savePersonApply
     * send it to the server.
     */
    static String bizNo;
    /**
     * Id number and name of the person being verified. loginWithFaceCheck fills them from the
     * logged-in user for a natural person; otherwise loadBsrList fills them from the current
     * Bsrxx.
     */
    static String sfzjhm;
    static String bsrxm;
    /**
     * Tax office code and taxpayer number, set to "" for a natural person. saveFaceResult sends
     * them only when the user is not a natural person.
     */
    static String zgswjDm;
    static String nsrsbh;
    /**
     * Return address embedded in each certification request built from params. It stays at
     * whatever value the last startRealNameFace call stored.
     */
    private static String returnUrl;
    /**
     * Holds "yyId" (the function code last passed to checkGnPermission) and "title" (its name from
     * gnMcMap). savePersonApply sends both.
     */
    private static Map bizParams = new HashMap();
    /**
     * Function code to display name, filled by filterGnDm while the code table is parsed.
     */
    static Map gnMcMap = new HashMap();
    /**
     * faceVerified and faceCheckTime mark that loginWithFaceCheck launched certification and when,
     * in server milliseconds. checkCertifyResult accepts a return only within faceValidMinutes of
     * that time: 3 minutes is 180000 ms.
     */
    static boolean faceVerified;
    static long faceCheckTime;
    static long faceValidMinutes = 3L;
    /**
     * Cached function codes that require verification. It is reloaded only while null or empty.
     */
    static List<String> gnDmList;
    /**
     * Last context handed to a flow method. Several callbacks cast it to BaseActivity,
     * SmbsrActivity or SmbsrLoginActivity, so it must be that kind of activity when those
     * callbacks fire.
     */
    static Context appContext;
    BaseActivity loginActivity;
    /**
     * Person map with keys such as ryxm, sfzjhm, rysf and sfzjlxDm. startRealNameFace,
     * startRealNameFaceWithDismiss and queryRealNameInfo replace it with the caller's map, and
     * saveBsrLocal adds djxh and nsrsbh to it before storing it.
     */
    Map<String, Object> params;
    private String appKey;

    public SmbsLoginUtils()
    {
        // Starts empty; loginWithFaceCheck puts ryxm and sfzjhm into it before requesting a
        // certification URL.
        params = new HashMap();
        appKey = "YOUR_APP_ID";
    }

    // Lets the separate callback classes reach the private steps of the flow.
    static void invokeCheckZmrzStatus(SmbsLoginUtils utils, CallbackWithBooleanHandler handler)
    {
        utils.checkZmrzStatus(handler);
    }

    static void invokeQueryCertifyStatus(SmbsLoginUtils utils, CallbackWithObjectHandler handler)
    {
        utils.queryCertifyStatus(handler);
    }

    static void invokeQueryZmrzStatus(SmbsLoginUtils utils, CallbackWithBooleanHandler handler)
    {
        utils.queryZmrzStatus(handler);
    }

    static void invokeCheckBsrLogin(SmbsLoginUtils utils, CallbackWithBooleanHandler handler)
    {
        utils.checkBsrLogin(handler);
    }

    /**
     * Lazily creates the shared object on the first call; every later call returns that same
     * object until the static is cleared.
     */
    public static SmbsLoginUtils getInstance()
    {
        if (instance == null)
        {
            instance = new SmbsLoginUtils();
        }
        return instance;
    }

    /**
     * Only adds "bizCode" = "FACE" to the caller's map; the context argument is not used.
     */
    public static void addFaceBizCode(Context context, Map map)
    {
        map.put("bizCode", "FACE");
    }

    /**
     * Login step for function "8001". A forced first-login password change comes first. If
     * verification is enabled and bsrdl is "1", the chain is: function check, then stored-agent
     * check, then login check, then agent check, then a query for an existing verification. An
     * existing verification is reused and the user moves on at once. Otherwise a certification URL
     * is requested and the certification page opened, and checkCertifyResult must be called when
     * the user comes back. In every other case navigateAfterLogin runs directly.
     */
    public void loginWithFaceCheck(Context context, String bsrdl)
    {
        appContext = context;
        loginActivity = (BaseActivity)context;
        // Same first-login test as in navigateAfterLogin: system setting XGMRMM "Y" with user
        // field Scdl "0" sends the user to the password reset screen before any verification.
        if ("Y".equals(GlobalVar.getInstance().getXtcs().getXGMRMM()) && "0".equals(GlobalVar.getInstance().getUser_2().getScdl()))
        {
            loginActivity.nextActivity(ResetPWDFirstLoginActivity.class, true);
        } else
        if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(bsrdl))
        {
            // The function code is passed last; checkGnPermission also records it in bizParams,
            // which savePersonApply later sends.
            checkGnPermission(context, new CallbackWithBooleanHandler() {

                public void onResult(boolean flag)
                {
                    Log.e("smrz11", "smrz11=" + flag);
                    if (!flag)
                    {
                        // Functions outside the loaded list need no verification, so the login
                        // simply completes.
                        navigateAfterLogin(context);
                    } else
                    {
                        checkBsrxxExists(context, new CallbackWithBooleanHandler() {

                            public void onResult(boolean flag)
                            {
                                // No stored agent record matching the current taxpayer means there
                                // is no one to verify, so the login completes without it.
                                if (!flag)
                                {
                                    navigateAfterLogin(context);
                                    return;
                                }
                                // The session may have ended while the requests ran; in that case
                                // the user is sent back to the login screen instead of
                                // certification.
                                if (!PbUtils.isLoggedIn())
                                {
                                    AnimDialogHelper.dismiss();
                                    ((BaseActivity)context).nextActivity(LoginActivity.class);
                                    return;
                                }
                                // A natural person is verified with their own id number and name.
                                // For others the tax office and taxpayer number are set here, and
                                // sfzjhm and bsrxm are filled later by loadBsrList inside
                                // checkBsrLogin.
                                if (GlobalVar.isZrr())
                                {
                                    SmbsLoginUtils.sfzjhm = GlobalVar.getInstance().getUser_2().getZjhm();
                                    SmbsLoginUtils.bsrxm = GlobalVar.getInstance().getUser_2().getYhxm();
                                    SmbsLoginUtils.zgswjDm = "";
                                    SmbsLoginUtils.nsrsbh = "";
                                } else
                                {
                                    SmbsLoginUtils.zgswjDm = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
                                    SmbsLoginUtils.nsrsbh = GlobalVar.getInstance().getNsrdjxx().getNsrsbh();
                                }
                                AnimDialogHelper.alertProgressMessage(context);
                                SmbsLoginUtils.invokeCheckBsrLogin(SmbsLoginUtils.this, new CallbackWithBooleanHandler() {

                                    public void onResult(boolean flag1)
                                    {
                                        // The agent is not in the taxpayer's current server list,
                                        // so SmbsrActivity opens with xzbsr "1" and request code 3
                                        // to choose one; the flow stops here.
                                        if (!flag1)
                                        {
                                            Intent intent = new Intent(context, SmbsrActivity.class);
                                            intent.putExtra("xzbsr", "1");
                                            ((BaseActivity)context).startActivityForResult(intent, 3);
                                            AnimDialogHelper.dismiss();
                                            return;
                                        } else
                                        {
                                            SmbsLoginUtils.invokeQueryZmrzStatus(SmbsLoginUtils.this, new CallbackWithBooleanHandler() {

                                                public void onResult(boolean flag2)
                                                {
                                                    // The server already holds a verification for this
                                                    // id number, and queryZmrzStatus has just put its id
                                                    // in bizNo. Message 1 records the application in the
                                                    // background while the user goes on without a new
                                                    // face check.
                                                    if (flag2)
                                                    {
                                                        HandlerThread handlerthread = new HandlerThread("SmbsLsHandler");
                                                        handlerthread.start();
                                                        (new Handler(handlerthread.getLooper(), new SmbsLsHandler())).sendEmptyMessage(1);
                                                        navigateAfterLogin(context);
                                                        AnimDialogHelper.dismiss();
                                                        return;
                                                    } else
                                                    {
                                                        // requestCertifyUrl reads exactly these two keys of
                                                        // params to build the certification request.
                                                        params.put("ryxm", SmbsLoginUtils.bsrxm);
                                                        params.put("sfzjhm", SmbsLoginUtils.sfzjhm);
                                                        requestCertifyUrl(new CallbackWithBooleanHandler() {

                                                            public void onResult(boolean flag3)
                                                            {
                                                                if (!flag3)
                                                                {
                                                                    PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u521D\u59CB\u5316\u5931\u8D25!");
                                                                    AnimDialogHelper.dismiss();
                                                                    return;
                                                                } else
                                                                {
                                                                    // Marks the launch before the server time arrives.
                                                                    // faceCheckTime is written later by the listener; if
                                                                    // the user returns before then, it is still 0 and
                                                                    // checkCertifyResult treats the attempt as timed
                                                                    // out.
                                                                    SmbsLoginUtils.faceVerified = true;
                                                                    DateUtils.getServerTimeMillis(context, new ServerTimeListener() {

                                                                        public void onServerTime(String s)
                                                                        {
                                                                            SmbsLoginUtils.faceCheckTime = Long.parseLong(s);
                                                                        }

                                                                    });
                                                                    // Opens the certification page; the outcome is
                                                                    // fetched later by certifyId in checkCertifyResult.
                                                                    FaceUtils.getInstance().startCertify(SmbsLoginUtils.certifyUrl, context);
                                                                    return;
                                                                }
                                                            }

                                                        });
                                                        return;
                                                    }
                                                }

                                            });
                                            return;
                                        }
                                    }

                                });
                            }

                        });
                    }
                }

            }, "8001");
        } else
        {
            navigateAfterLogin(context);
        }
    }

    /**
     * Login step for function "8002". When verification is enabled and bsrdl is "1", it checks
     * whether the user's collection data exists. If it does, face certification starts with a
     * fixed return address. If not, the user is offered the collection screen, and the session is
     * cleared whichever button is pressed. Otherwise the login completes.
     */
    public void loginWithSmbsCheck(final Context context, String bsrdl)
    {
        appContext = context;
        loginActivity = (BaseActivity)context;
        if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && "1".equals(bsrdl))
        {
            checkGnPermission(context, new CallbackWithBooleanHandler() {

                public void onResult(boolean flag)
                {
                    if (!flag)
                    {
                        navigateAfterLogin(context);
                    } else
                    {
                        queryShimingCj(context, GlobalVar.getInstance().getUser_2().getZjhm(), new CallbackWithBooleanHandler() {

                            public void onResult(boolean flag1)
                            {
                                // queryShimingCj also reports true when the request fails, so a
                                // failed query still leads to face certification.
                                if (flag1)
                                {
                                    HashMap hashmap = new HashMap();
                                    hashmap.put("sfzjhm", GlobalVar.getInstance().getUser_2().getZjhm());
                                    hashmap.put("ryxm", GlobalVar.getInstance().getUser_2().getYhxm());
                                    // This map becomes params through startRealNameFace, so
                                    // requestCertifyUrl reads ryxm and sfzjhm from it.
                                    startRealNameFace("exampletax://login.example/loginreturn?&#38;", context, hashmap);
                                    return;
                                } else
                                {
                                    // Confirm opens CjsmxxActivity with "cj" = "1", the user's id
                                    // number and Nsrmc as the name, then clears the session;
                                    // cancel only clears the session.
                                    AnimDialogHelper.alertConfirmCancelMessage(context, "\u6CA1\u6709\u5B9E\u540D\u91C7\u96C6\u4FE1\u606F\uFF0C\u662F\u5426\u5B9E\u540D\u91C7\u96C6", new AnimAlertDialog.OnAnimDialogClickListener() {

                                        public void onClick(AnimAlertDialog animalertdialog)
                                        {
                                            animalertdialog.dismiss();
                                            Intent intent = new Intent(context, CjsmxxActivity.class);
                                            intent.putExtra("cj", "1");
                                            intent.putExtra("sfzjhm", GlobalVar.getInstance().getUser_2().getZjhm());
                                            intent.putExtra("xm", GlobalVar.getInstance().getUser_2().getNsrmc());
                                            loginActivity.startActivity(intent);
                                            clearUserSession(context);
                                        }

                                    }, new AnimAlertDialog.OnAnimDialogClickListener() {

                                        public void onClick(AnimAlertDialog animalertdialog)
                                        {
                                            clearUserSession(context);
                                            animalertdialog.dismiss();
                                        }

                                    });
                                    return;
                                }
                            }

                        });
                    }
                }

            }, "8002");
        } else
        {
            navigateAfterLogin(context);
        }
    }

    /**
     * Stores returnUrl, appContext and params first, because requestCertifyUrl reads all three
     * statics and fields when it builds the request. On success it marks the flow started and
     * opens the certification page through FaceUtils.
     */
    public void startRealNameFace(final String url, final Context context, Map<String, Object> map)
    {
        returnUrl = url;
        appContext = context;
        params = map;
        requestCertifyUrl(new CallbackWithBooleanHandler() {

            public void onResult(boolean flag)
            {
                AnimDialogHelper.dismiss();
                // requestCertifyUrl calls back only with true; on a response without certifyUrl
                // and certifyId it shows its own toast and clears the session.
                if (!flag)
                {
                    PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u521D\u59CB\u5316\u5931\u8D25!");
                    clearUserSession();
                } else
                {
                    realNameStarted = Boolean.valueOf(true);
                    FaceUtils.getInstance().openCertifyWithContext(certifyUrl, context);
                }
            }

        });
    }

    /**
     * Same setup as startRealNameFace, but goes through requestCertifyUrlNoRetry, which on an
     * incomplete response only shows a toast and does not clear the session.
     */
    public void startRealNameFaceWithDismiss(final String url, final Context context, Map<String, Object> map)
    {
        returnUrl = url;
        appContext = context;
        params = map;
        requestCertifyUrlNoRetry(new CallbackWithBooleanHandler() {

            public void onResult(boolean flag)
            {
                if (!flag)
                {
                    PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u521D\u59CB\u5316\u5931\u8D25!");
                    AnimDialogHelper.dismiss();
                    clearUserSession();
                    return;
                } else
                {
                    realNameStarted = Boolean.valueOf(true);
                    FaceUtils.getInstance().openCertifyWithContext(certifyUrl, context);
                    return;
                }
            }

        });
    }

    /**
     * Asks the server whether the person in map has identity data, using the "yhxm" and "sfzjhm"
     * keys. The caller's map is kept as params, and the local variable is then reused for the
     * request body, which is turned into XML with XmlUtils.mapToXml. The callback fires true for
     * flag "success", false for "fail" after showing the server's msg, and false on transport
     * error. Any other flag value returns without calling back.
     */
    public void queryRealNameInfo(final Context context, Map<String, Object> map, final CallbackWithBooleanHandler callback)
    {
        appContext = context;
        params = map;
        AnimDialogHelper.alertProgressMessage(context, "\u5B9E\u540D\u4FE1\u606F\u83B7\u53D6\u4E2D...");
        // The map argument is already saved in params, so the local name can be reused for the
        // outgoing fields without losing the input.
        map = new HashMap();
        map.put("xm", params.get("yhxm"));
        map.put("sfzjlxDm", "201");
        map.put("sfzjhm", params.get("sfzjhm"));
        map.put("gjhdqDm", "156");
        HashMap hashmap = new HashMap();
        hashmap.put("s", XmlUtils.mapToXml(map));
        hashmap.put("tranId", "SWZJ.DZSWJ.JSPT.NXFXDHSMXXCX.FOROTHER");
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(context) {

            public void onSuccess(Object obj)
            {
                obj = (Map)obj;
                // Prefixing "" turns a missing flag into the text "null", so the equals checks
                // below never run on a null.
                String s = (new StringBuilder()).append("").append(((Map) (obj)).get("flag")).toString();
                if (s.equals("success"))
                {
                    callback.onResult(true);
                    return;
                }
                if (s.equals("fail"))
                {
                    AnimDialogHelper.alertConfirmMessage(context, (new StringBuilder()).append("").append(((Map) (obj)).get("msg")).toString());
                    callback.onResult(false);
                    return;
                } else
                {
                    return;
                }
            }

            public void onError(RemoteServiceInvokeError remoteserviceinvokeerror, String s)
            {
                super.onError(remoteserviceinvokeerror, s);
                callback.onResult(false);
            }

        });
    }

    /**
     * Decodes an image file at reduced size: inSampleSize 4 reads every fourth pixel in each
     * direction. A 4000×3000 photo becomes 1000×750, one sixteenth of the pixels.
     */
    public static Bitmap decodeScaledBitmap(String s)
    {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(s, options);
        bitmap.getHeight();
        bitmap.getWidth();
        bitmap.getRowBytes();
        return bitmap;
    }

    /**
     * Sends a live photo (base64 in s) with the name and id number from params for a face match.
     * The callback gets true on flag "success", and false on "fail" (after a dialog) or on a
     * transport error. Params must hold "yhxm" and "sfzjhm", as set by queryRealNameInfo.
     */
    public void faceRecognize(String s, final CallbackWithBooleanHandler callback)
    {
        AnimDialogHelper.alertProgressMessage(appContext, "\u626B\u8138\u8BA4\u8BC1\u4E2D...");
        HashMap hashmap = new HashMap();
        hashmap.put("xm", params.get("yhxm"));
        hashmap.put("sfzjlxDm", "201");
        hashmap.put("gjhdqDm", "156");
        hashmap.put("xczpBase64", s);
        hashmap.put("sfzjhm", params.get("sfzjhm"));
        HashMap hashmap1 = new HashMap();
        hashmap1.put("s", XmlUtils.mapToXml(hashmap));
        hashmap1.put("tranId", "SWZJ.DZSWJ.JSPT.NXFXSLYZ.FOROTHER");
        RemoteServiceInvoker.invoke("D6666", hashmap1, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                obj = (Map)obj;
                obj = (new StringBuilder()).append("").append(((Map) (obj)).get("flag")).toString();
                // The flag was stringified with "" in front, so a missing flag compares as "null"
                // and matches neither branch.
                if (((String) (obj)).equals("success"))
                {
                    callback.onResult(true);
                    return;
                }
                if (((String) (obj)).equals("fail"))
                {
                    AnimDialogHelper.alertConfirmMessage(appContext, "\u626B\u8138\u5931\u8D25", new AnimAlertDialog.OnAnimDialogClickListener() {

                        public void onClick(AnimAlertDialog animalertdialog)
                        {
                            AnimDialogHelper.dismiss();
                        }

                    });
                    callback.onResult(false);
                    return;
                } else
                {
                    return;
                }
            }

            public void onError(RemoteServiceInvokeError remoteserviceinvokeerror, String s1)
            {
                super.onError(remoteserviceinvokeerror, s1);
                callback.onResult(false);
            }

        });
    }

    /**
     * Logs out using appContext. It acts only when GlobalVar reports that user data was cleared.
     * It then broadcasts the refresh action, blanks the saved login info for the current account
     * type, logs out of the messaging client and stops MenuSettingService.
     */
    public void clearUserSession()
    {
        if (GlobalVar.getInstance().clearUserData())
        {
            Object obj = new Intent();
            ((Intent) (obj)).setAction("action.refresh.mine.info");
            ((Intent) (obj)).putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(((Intent) (obj)));
            GlobalVar.getInstance();
            if (GlobalVar.isZrr())
            {
                // Which saved login is blanked depends on GlobalVar.isZrr, read after
                // clearUserData has run.
                PbUtils.saveZrrLoginInfo("", appContext);
            } else
            {
                PbUtils.saveNsrLoginInfo("", appContext);
            }
            JMessageClient.logout();
            obj = new Intent(appContext, MenuSettingService.class);
            appContext.stopService(((Intent) (obj)));
        }
    }

    /**
     * Same steps as clearUserSession(), but with the given context, for callers whose screen may
     * differ from the one stored in appContext.
     */
    public void clearUserSession(Context context)
    {
        if (GlobalVar.getInstance().clearUserData())
        {
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            GlobalVar.getInstance();
            if (GlobalVar.isZrr())
            {
                PbUtils.saveZrrLoginInfo("", context);
            } else
            {
                PbUtils.saveNsrLoginInfo("", context);
            }
            JMessageClient.logout();
            intent = new Intent(context, MenuSettingService.class);
            context.stopService(intent);
        }
    }

    /**
     * Replaces the application's shared liveness list with three actions (eye, mouth, head left or
     * right) and writes the config back. startLivenessFace calls it right after initializing the
     * face SDK.
     */
    final void configureFaceLiveness()
    {
        FaceConfig faceconfig = FaceSDKManager.getInstance().getFaceConfig();
        // Clearing first keeps actions from an earlier call from piling up in the static list.
        ExampleApplication.livenessList.clear();
        ExampleApplication.livenessList.add(LivenessTypeEnum.Eye);
        ExampleApplication.livenessList.add(LivenessTypeEnum.Mouth);
        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        faceconfig.setLivenessTypeList(ExampleApplication.livenessList);
        FaceSDKManager.getInstance().setFaceConfig(faceconfig);
    }

    /**
     * Completes a login after a face check. It stores params in the local agent list without
     * rebuilding Bsrxx (mode 0), uploads a login log on a new background thread, broadcasts the
     * refresh action, then navigates on.
     */
    public void onLoginSuccess(Context context)
    {
        saveBsrLocal(context, 0);
        HandlerThread loginLs = new HandlerThread("LoginLsHandler");
        loginLs.start();
        new Handler(loginLs.getLooper(), new LoginLsHandler()).sendEmptyMessage(0);
        sendRefreshBroadcast(context);
        navigateAfterLogin(context);
    }

    /**
     * Compares the live photo with the id card photo through "D1111". A score strictly above 80
     * passes: 80.0 fails, 80.5 passes. On a pass it rebuilds and stores the agent (mode 1), sets
     * slzt to "2" in Constants and preferences, and returns params to SmbsrActivity with result
     * code -1 (RESULT_OK) before finishing it. A low score shows a toast; a response without
     * result shows error_msg when present.
     */
    public void verifyFaceScoreAndFinish()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("live_image", liveImageBase64);
        hashmap.put("idcard_image", idCardImageBase64);
        AnimDialogHelper.alertProgressMessage(appContext);
        RemoteServiceInvoker.invoke("D1111", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                AnimDialogHelper.dismiss();
                liveImageBase64 = "";
                idCardImageBase64 = "";
                obj = (Map)obj;
                Map map = (Map)((Map) (obj)).get("result");
                if (map != null)
                {
                    // The score comes back as any object and is parsed through its string form, so
                    // both numbers and numeric strings are accepted.
                    if (Double.valueOf(map.get("score").toString()).doubleValue() > 80D)
                    {
                        saveBsrLocal(appContext, 1);
                        Constants.slzt = "2";
                        PbUtils.putString("slzt", Constants.slzt, appContext);
                        // appContext must be the SmbsrActivity that started the check, or this
                        // cast throws.
                        obj = (SmbsrActivity)appContext;
                        ((SmbsrActivity) (obj)).setResult(-1, new Intent().putExtra("bsrmap", (java.io.Serializable) params));
                        ((SmbsrActivity) (obj)).finish();
                        return;
                    }
                    PbUtils.showToast(appContext, "\u4EBA\u50CF\u6BD4\u5BF9\u4E0D\u901A\u8FC7\uFF0C\u8BF7\u518D\u6B21\u5C1D\u8BD5\u8BC6\u522B\u6216\u5230\u7A0E\u52A1\u673A\u5173\u524D\u53F0\u529E\u7406");
                    return;
                }
                // With no result map, the server's error_msg is shown if present; otherwise
                // nothing visible happens.
                if (((Map) (obj)).get("error_msg") != null)
                {
                    PbUtils.showToast(appContext, ((Map) (obj)).get("error_msg").toString());
                    return;
                } else
                {
                    return;
                }
            }

        });
    }

    /**
     * Same request and threshold as verifyFaceScoreAndFinish, but on a pass it only stores the
     * agent and the "2" status and leaves the current screen open.
     */
    public void verifyFaceScoreSaveStatus()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("live_image", liveImageBase64);
        hashmap.put("idcard_image", idCardImageBase64);
        AnimDialogHelper.alertProgressMessage(appContext);
        RemoteServiceInvoker.invoke("D1111", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                AnimDialogHelper.dismiss();
                liveImageBase64 = "";
                idCardImageBase64 = "";
                obj = (Map)obj;
                Map map = (Map)((Map) (obj)).get("result");
                if (map != null)
                {
                    if (Double.valueOf(map.get("score").toString()).doubleValue() > 80D)
                    {
                        saveBsrLocal(appContext, 1);
                        Constants.slzt = "2";
                        PbUtils.putString("slzt", Constants.slzt, appContext);
                        return;
                    }
                    PbUtils.showToast(appContext, "\u4EBA\u50CF\u6BD4\u5BF9\u4E0D\u901A\u8FC7\uFF0C\u8BF7\u518D\u6B21\u5C1D\u8BD5\u8BC6\u522B\u6216\u5230\u7A0E\u52A1\u673A\u5173\u524D\u53F0\u529E\u7406");
                    return;
                }
                if (((Map) (obj)).get("error_msg") != null)
                {
                    PbUtils.showToast(appContext, ((Map) (obj)).get("error_msg").toString());
                    return;
                } else
                {
                    return;
                }
            }

        });
    }

    /**
     * Same check as verifyFaceScoreAndFinish; on a pass it sets faceFlagG, stores the agent and
     * status, and finishes appContext, which must be a SmbsrLoginActivity.
     */
    public void verifyFaceScoreFinishLogin()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("live_image", liveImageBase64);
        hashmap.put("idcard_image", idCardImageBase64);
        AnimDialogHelper.alertProgressMessage(appContext);
        RemoteServiceInvoker.invoke("D1111", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                AnimDialogHelper.dismiss();
                liveImageBase64 = "";
                idCardImageBase64 = "";
                obj = (Map)obj;
                Map map = (Map)((Map) (obj)).get("result");
                if (map != null)
                {
                    if (Double.valueOf(map.get("score").toString()).doubleValue() > 80D)
                    {
                        faceFlagG = Boolean.valueOf(true);
                        saveBsrLocal(appContext, 1);
                        Constants.slzt = "2";
                        PbUtils.putString("slzt", Constants.slzt, appContext);
                        ((SmbsrLoginActivity)appContext).finish();
                        return;
                    }
                    PbUtils.showToast(appContext, "\u4EBA\u50CF\u6BD4\u5BF9\u4E0D\u901A\u8FC7\uFF0C\u8BF7\u518D\u6B21\u5C1D\u8BD5\u8BC6\u522B\u6216\u5230\u7A0E\u52A1\u673A\u5173\u524D\u53F0\u529E\u7406");
                    return;
                }
                if (((Map) (obj)).get("error_msg") != null)
                {
                    PbUtils.showToast(appContext, ((Map) (obj)).get("error_msg").toString());
                    return;
                } else
                {
                    return;
                }
            }

        });
    }

    /**
     * Same check as verifyFaceScoreAndFinish; on a pass it stores the agent and status and then
     * runs the full onLoginSuccess sequence for the switched account.
     */
    public void verifyFaceScoreSwitchAccount()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("live_image", liveImageBase64);
        hashmap.put("idcard_image", idCardImageBase64);
        AnimDialogHelper.alertProgressMessage(appContext);
        RemoteServiceInvoker.invoke("D1111", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                AnimDialogHelper.dismiss();
                liveImageBase64 = "";
                idCardImageBase64 = "";
                obj = (Map)obj;
                Map map = (Map)((Map) (obj)).get("result");
                if (map != null)
                {
                    if (Double.valueOf(map.get("score").toString()).doubleValue() > 80D)
                    {
                        faceFlagG = Boolean.valueOf(true);
                        saveBsrLocal(appContext, 1);
                        Constants.slzt = "2";
                        PbUtils.putString("slzt", Constants.slzt, appContext);
                        // onLoginSuccess runs on the shared object, so it uses that object's
                        // params; that equals this object's params only when this is the shared
                        // instance.
                        SmbsLoginUtils smbsloginutils = getInstance();
                        // faceFlagG ends false on this path: it is set true above and reset here
                        // before the login completes.
                        faceFlagG = Boolean.valueOf(false);
                        smbsloginutils.onLoginSuccess(appContext);
                        return;
                    }
                    PbUtils.showToast(appContext, "\u4EBA\u50CF\u6BD4\u5BF9\u4E0D\u901A\u8FC7\uFF0C\u8BF7\u518D\u6B21\u5C1D\u8BD5\u8BC6\u522B\u6216\u5230\u7A0E\u52A1\u673A\u5173\u524D\u53F0\u529E\u7406");
                    return;
                }
                if (((Map) (obj)).get("error_msg") != null)
                {
                    PbUtils.showToast(appContext, ((Map) (obj)).get("error_msg").toString());
                    return;
                } else
                {
                    return;
                }
            }

        });
    }

    /**
     * Fetches the certification outcome for the stored certifyId and clears the face window either
     * way. The response must carry a Boolean "flag". On false the user gets a toast and the
     * session is cleared; on true, class1 starts with "yhid" and the given activity finishes.
     */
    public void verifyRealNameAndStart(final Activity activity, final String yhid, final Class<?> class1)
    {
        queryAlipayCertifyResult(activity, new CallbackWithObjectHandler() {

            public void onResult(Object obj)
            {
                // Casting to Boolean requires the server to send a true boolean here; a string
                // such as "true" would throw ClassCastException.
                boolean flag = ((Boolean)((Map)obj).get("flag")).booleanValue();
                resetFaceState();
                if (!flag)
                {
                    PbUtils.showToast(activity, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25,\u8BF7\u8FD4\u56DE\u91CD\u65B0\u8BA4\u8BC1!");
                    AnimDialogHelper.dismiss();
                    clearUserSession(activity);
                    return;
                } else
                {
                    obj = new Intent(activity, class1);
                    ((Intent) (obj)).putExtra("yhid", yhid);
                    activity.startActivity(((Intent) (obj)));
                    activity.finish();
                    return;
                }
            }

        });
    }

    /**
     * After certification, checks the outcome and switches the acting agent through
     * SmbsUtils.switchBsr. On success it stores the agent (mode 1) and returns params to the
     * calling SmbsrActivity with RESULT_OK.
     */
    public void switchTaxpayerAfterFace(final Context context)
    {
        queryCertifyStatus(new CallbackWithObjectHandler() {

            public void onResult(Object obj)
            {
                obj = (String)((Map)obj).get("returnCode");
                resetFaceState();
                // queryCertifyStatus calls back only for returnCode "10000", so this test sees the
                // same value again.
                if (!((String) (obj)).equals("10000"))
                {
                    PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25,\u8BF7\u8FD4\u56DE\u91CD\u65B0\u8BA4\u8BC1!");
                    AnimDialogHelper.dismiss();
                    return;
                } else
                {
                    // The switch happens only after the certification result is confirmed, so a
                    // failed check never changes the acting agent.
                    SmbsUtils.switchBsr(new CallbackWithBooleanHandler() {

                        public void onResult(boolean flag)
                        {
                            if (flag)
                            {
                                saveBsrLocal(context, 1);
                                SmbsrActivity smbsractivity = (SmbsrActivity)context;
                                smbsractivity.setResult(-1, new Intent().putExtra("bsrmap", (java.io.Serializable) params));
                                smbsractivity.finish();
                                return;
                            } else
                            {
                                PbUtils.showToast(context, "\u5207\u6362\u529E\u7A0E\u4EBA\u5931\u8D25");
                                AnimDialogHelper.dismiss();
                                return;
                            }
                        }

                    });
                    return;
                }
            }

        });
    }

    /**
     * Confirms the certification outcome, then marks faceFlagG, stores the agent and the "2"
     * status, and finishes the context, which must be a SmbsrLoginActivity.
     */
    public void finishFaceLogin(final Context context)
    {
        queryCertifyStatus(new CallbackWithObjectHandler() {

            public void onResult(Object obj)
            {
                obj = (String)((Map)obj).get("returnCode");
                resetFaceState();
                if (!((String) (obj)).equals("10000"))
                {
                    PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25,\u8BF7\u8FD4\u56DE\u91CD\u65B0\u8BA4\u8BC1!");
                    AnimDialogHelper.dismiss();
                    return;
                } else
                {
                    faceFlagG = Boolean.valueOf(true);
                    saveBsrLocal(context, 1);
                    Constants.slzt = "2";
                    PbUtils.putString("slzt", Constants.slzt, context);
                    ((SmbsrLoginActivity)context).finish();
                    return;
                }
            }

        });
    }

    /**
     * Stores params as the newest entry of the agent list kept as JSON under "bsrxx" in the "bsr"
     * preferences. In mode 1 it first rebuilds GlobalVar's Bsrxx from the taxpayer record and
     * params. Any entry matching params according to BsrglUtils.removeBsr is dropped before params
     * is appended. Example: stored [A, B] with params matching B becomes [A, params].
     */
    private void saveBsrLocal(Context context, int i)
    {
        if (i == 1)
        {
            // Mode 1 requires params to hold rysf, sfzjlxDm, sfzjhm and ryxm as strings, because
            // the casts throw on other types; missing keys give nulls.
            Bsrxx bsrxx = new Bsrxx();
            bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
            bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
            bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
            bsrxx.setRysf((String)params.get("rysf"));
            bsrxx.setSfzjlxDm((String)params.get("sfzjlxDm"));
            bsrxx.setSfzjhm((String)params.get("sfzjhm"));
            bsrxx.setBsrxm((String)params.get("ryxm"));
            GlobalVar.getInstance().setBsrxx(bsrxx);
        }
        // Mode 0 here is Context.MODE_PRIVATE, so only this app reads the file.
        SharedPreferences sharedpreferences = context.getSharedPreferences("bsr", 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Both keys are added to params itself, so the caller's map is changed and the stored
        // entry carries the taxpayer it belongs to.
        params.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        params.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        List<Map<String, Object>> list = BsrglUtils.removeBsr(BsrglUtils.readBsrList("bsrxx", sharedpreferences), params);
        list.add(params);
        String s = new Gson().toJson(list);
        // clear() removes every key in the "bsr" file, so after the commit only "bsrxx" remains
        // there; commit writes synchronously.
        editor.clear();
        editor.putString("bsrxx", s);
        editor.commit();
    }

    /**
     * Uploads the face image (base64 in s) with the id number and a fixed document type code to
     * "SAVEAPPYZXX". A success (cgbz "Y") stores the returned yzuuid in bizNo; any other reply
     * sets bizNo to "". The callback receives the success flag.
     */
    private void saveFaceResult(String s, final CallbackWithBooleanHandler callback)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("tranId", "DNSW.ZJSMBS.SMBS.SAVEAPPYZXX");
        s = (new StringBuilder()).append("<sfzjhm>").append(sfzjhm).append("</sfzjhm>").append("<sfzjlxDm>").append("201").append("</sfzjlxDm>").append("<zpnr>").append(s).append("</zpnr>").toString();
        // A natural person sends both office and taxpayer tags empty; others send the values saved
        // by loginWithFaceCheck.
        if (GlobalVar.isZrr())
        {
            s = (new StringBuilder()).append(s).append("<swjgDm></swjgDm><nsrsbh></nsrsbh>").toString();
        } else
        {
            s = (new StringBuilder()).append(s).append("<swjgDm>").append(zgswjDm).append("</swjgDm>").append("<nsrsbh>").append(nsrsbh).append("</nsrsbh>").toString();
        }
        hashmap.put("s", s);
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                obj = (Map)obj;
                boolean flag;
                // Success requires the key to be present and equal to "Y" as text; a missing key
                // counts as failure.
                if (((Map) (obj)).containsKey("cgbz") && ((Map) (obj)).get("cgbz").toString().equals("Y"))
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                String s1;
                if (flag)
                {
                    s1 = ((Map) (obj)).get("yzuuid").toString();
                } else
                {
                    s1 = "";
                }
                // bizNo is overwritten on every reply, so a failed save leaves it empty rather
                // than holding a previous id.
                bizNo = s1;
                callback.onResult(flag);
            }

        });
    }

    /**
     * Sends the application record for the current function. It includes the account (the id
     * number for a natural person, the djxh otherwise), bizNo, the function code and name from
     * bizParams, the person type, and the id number with its fixed type code.
     */
    private void savePersonApply()
    {
        Object obj1;
        HashMap hashmap = new HashMap();
        // Person type: "zrr" for a natural person; otherwise the current Bsrxx's rysf, or "sqbsr"
        // when that is empty. For a non-natural person Bsrxx must be set, as checkBsrxxExists
        // does.
        String s = GlobalVar.isZrr() ? "zrr" : GlobalVar.getInstance().getBsrxx().getRysf().isEmpty() ? "sqbsr" : GlobalVar.getInstance().getBsrxx().getRysf();
        if (GlobalVar.isZrr())
        {
            obj1 = GlobalVar.getInstance().getUser_2().getZjhm();
        } else
        {
            // Appending "" turns the djxh into text whatever type GlobalVar returns.
            obj1 = (new StringBuilder()).append(GlobalVar.getInstance().getNsrdjxx().getDjxh()).append("").toString();
        }
        // bizParams comes from the last checkGnPermission call, so the record names the function
        // that started this flow.
        obj1 = (new StringBuilder()).append("<djxh>").append(obj1).append("</djxh>").append("<yzuuid>").append(bizNo).append("</yzuuid>").append("<smbsSxDm>").append(bizParams.get("yyId")).append("</smbsSxDm>").append("<smbsSxmc>").append(bizParams.get("title")).append("</smbsSxmc>").append("<rysf>").append(s).append("</rysf>").toString();
        obj1 = (new StringBuilder()).append(((String) (obj1))).append("<fddbrsfzjhm>").append(sfzjhm).append("</fddbrsfzjhm>").toString();
        obj1 = (new StringBuilder()).append(((String) (obj1))).append("<fddbrsfzjlxDm>").append("201").append("</fddbrsfzjlxDm>").toString();
        hashmap.put("tranId", "DNSW.ZJSMBS.SMBS.SAVEAPPBSXX");
        hashmap.put("s", ((String) (obj1)));
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                obj = (Map)obj;
                if (((Map) (obj)).containsKey("returncode"))
                {
                    ((Map) (obj)).get("returncode").equals("1");
                }
            }

        });
    }

    /**
     * Reports the verification status to "D1081" with the device id from buildDeviceId, the
     * person's id number and name, and the current bizNo. The callback gets true only when "flag"
     * equals the string "1".
     */
    private void checkZmrzStatus(final CallbackWithBooleanHandler callback)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("SmbsType", "saveZmrzzt");
        // The device id is rebuilt from Build fields on each call, so the same device always
        // reports the same value.
        hashmap.put("deviceId", buildDeviceId());
        hashmap.put("sfzjhm", sfzjhm);
        hashmap.put("bsrxm", bsrxm);
        hashmap.put("bizNo", bizNo);
        RemoteServiceInvoker.invoke("D1081", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                obj = (Map)obj;
                boolean flag;
                // A missing flag, or a non-string "1", counts as false.
                if (((Map) (obj)).containsKey("flag") && ((Map) (obj)).get("flag").equals("1"))
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                callback.onResult(flag);
            }

            public void onError(RemoteServiceInvokeError remoteserviceinvokeerror, String s)
            {
                super.onError(remoteserviceinvokeerror, s);
            }

        });
    }

    /**
     * Fetches the certification outcome for the stored certifyId. Failures are handled here: a
     * null reply or a returnCode other than "10000" shows a toast, closes the progress dialog and
     * clears the session without calling back. The callback therefore receives only maps whose
     * returnCode is "10000".
     */
    private void queryCertifyStatus(final CallbackWithObjectHandler callback)
    {
        AnimDialogHelper.alertProgressMessage(appContext);
        HashMap hashmap = new HashMap();
        hashmap.put("s", (new StringBuilder()).append("<certifyId>").append(certifyId).append("</certifyId>").toString());
        hashmap.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                obj = (Map)obj;
                if (obj == null)
                {
                    PbUtils.showToast(appContext, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25,\u8BF7\u8FD4\u56DE\u91CD\u65B0\u8BA4\u8BC1!");
                    AnimDialogHelper.dismiss();
                    clearUserSession();
                    return;
                }
                // XOR with true negates the comparison: the branch runs when returnCode is not
                // "10000".
                if (((Map) (obj)).get("returnCode").equals("10000") ^ true)
                {
                    PbUtils.showToast(appContext, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25,\u8BF7\u8FD4\u56DE\u91CD\u65B0\u8BA4\u8BC1!");
                    AnimDialogHelper.dismiss();
                    clearUserSession();
                    return;
                } else
                {
                    callback.onResult(obj);
                    return;
                }
            }

            public void onError(RemoteServiceInvokeError remoteserviceinvokeerror, String s)
            {
                super.onError(remoteserviceinvokeerror, s);
            }

        });
    }

    /**
     * Same query as queryCertifyStatus, but it hands the raw reply to the callback with no checks,
     * leaving the caller to read "flag".
     */
    public void queryAlipayCertifyResult(Context context, final CallbackWithObjectHandler callback)
    {
        AnimDialogHelper.alertProgressMessage(context);
        HashMap hashmap = new HashMap();
        hashmap.put("s", (new StringBuilder()).append("<certifyId>").append(certifyId).append("</certifyId>").toString());
        hashmap.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(context) {

            public void onSuccess(Object obj)
            {
                obj = (Map)obj;
                callback.onResult(obj);
            }

            public void onError(RemoteServiceInvokeError remoteserviceinvokeerror, String s)
            {
                super.onError(remoteserviceinvokeerror, s);
            }

        });
    }

    /**
     * Asks "D1081" whether a verification is already on record for this id number and device. The
     * reply's "flag" must be a Boolean. When true, bizNo takes the reply's biz_no; when false,
     * bizNo becomes "".
     */
    private void queryZmrzStatus(final CallbackWithBooleanHandler callback)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("SmbsType", "queryZmrzzt");
        hashmap.put("device_id", buildDeviceId());
        hashmap.put("sfzjhm", sfzjhm);
        RemoteServiceInvoker.invoke("D1081", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                obj = (Map)obj;
                // The cast needs a real boolean value in the reply; a missing flag would throw
                // when unboxed.
                boolean flag = ((Boolean)((Map) (obj)).get("flag")).booleanValue();
                String s;
                if (flag)
                {
                    s = ((Map) (obj)).get("biz_no").toString();
                } else
                {
                    s = "";
                }
                bizNo = s;
                callback.onResult(flag);
            }

        });
    }

    /**
     * To be called when the user comes back from the certification page. It does nothing unless
     * loginWithFaceCheck set faceVerified. It compares the launch time with the current server
     * time, and inside the window fetches the outcome. On success it reports the status, starts
     * the background save of the face image and application record, and completes the login.
     */
    public void checkCertifyResult(final Context context)
    {
        // The flag guards against running the outcome query on returns that no certification
        // launch preceded.
        if (!faceVerified)
        {
            return;
        }
        appContext = context;
        final CallbackWithBooleanHandler callback = new CallbackWithBooleanHandler() {

            public void onResult(boolean flag)
            {
                if (!flag)
                {
                    PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u8BF7\u6C42\u8D85\u65F6,\u8BF7\u91CD\u65B0\u8BA4\u8BC1!");
                    SmbsLoginUtils.resetFaceState();
                    AnimDialogHelper.dismiss();
                    return;
                } else
                {
                    SmbsLoginUtils.invokeQueryCertifyStatus(SmbsLoginUtils.this, new CallbackWithObjectHandler() {

                        public void onResult(Object obj)
                        {
                            obj = (Map)obj;
                            // Besides returnCode "10000", which queryCertifyStatus already
                            // enforced, the reply must carry a Boolean flag for the person to
                            // pass.
                            boolean flag1 = ((Boolean)((Map) (obj)).get("flag")).booleanValue();
                            SmbsLoginUtils.resetFaceState();
                            if (!flag1)
                            {
                                PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u5931\u8D25,\u8BF7\u8FD4\u56DE\u91CD\u65B0\u8BA4\u8BC1!");
                                AnimDialogHelper.dismiss();
                                return;
                            } else
                            {
                                final String imageBase64 = ((Map) (obj)).get("img_base64").toString();
                                // bizNo is emptied before the first status report. The background
                                // message 0 then saves the image, which sets the new bizNo, and
                                // reports the status again with it.
                                SmbsLoginUtils.bizNo = "";
                                SmbsLoginUtils.invokeCheckZmrzStatus(SmbsLoginUtils.this, new CallbackWithBooleanHandler() {

                                    public void onResult(boolean flag2)
                                    {
                                        Message message = new Message();
                                        message.what = 0;
                                        message.obj = imageBase64;
                                        HandlerThread handlerthread = new HandlerThread("SmbsLsHandler");
                                        handlerthread.start();
                                        (new Handler(handlerthread.getLooper(), new SmbsLsHandler())).sendMessage(message);
                                        // Navigation does not wait for the background save; the
                                        // SmbsLsHandler thread finishes the records after the
                                        // screen has changed.
                                        navigateAfterLogin(loginActivity);
                                        AnimDialogHelper.dismiss();
                                    }

                                });
                                return;
                            }
                        }

                    });
                    return;
                }
            }

        };
        DateUtils.getServerTimeMillis(context, new ServerTimeListener() {

            public void onServerTime(String s)
            {
                // Window in milliseconds: 3 minutes × 60000 = 180000. Example: a launch at
                // 1,000,000 and a server time of 1,150,000 pass (1,180,000 ≥ 1,150,000); a server
                // time of 1,200,000 fails.
                long l = SmbsLoginUtils.faceValidMinutes * 60000L;
                long l1 = Long.parseLong(s);
                if (SmbsLoginUtils.faceCheckTime + l >= l1)
                {
                    callback.onResult(true);
                    return;
                } else
                {
                    callback.onResult(false);
                    return;
                }
            }

            // A changed time report is treated as a timeout, so the user has to certify again.
            public void onTimeChanged(String s)
            {
                callback.onResult(false);
            }

        });
    }

    /**
     * Prepares the on-device liveness check for the given id number. It fetches the collection
     * data; when it exists, it keeps the id card photo, saves it with SmbsUtils, initializes the
     * face SDK with the license settings, sets the liveness actions and opens
     * FaceLivenessExpActivity. Without collection data it shows a dialog that leads to
     * CjsmxxActivity.
     */
    public void startLivenessFace(Context context, final String sfzjhm)
    {
        appContext = context;
        AnimDialogHelper.alertProgressMessage(context);
        HashMap hashmap = new HashMap();
        hashmap.put("s", (new StringBuilder()).append("<sfzjhm>").append(sfzjhm).append("</sfzjhm>").append("<sfzjlxDm>").append("201").append("</sfzjlxDm>").append("<cxbz>").append("N").append("</cxbz>").toString());
        hashmap.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(context) {

            public void onSuccess(Object obj)
            {
                AnimDialogHelper.dismiss();
                obj = (Map)obj;
                if ("Y".equals(((Map) (obj)).get("sfsmcj").toString()))
                {
                    obj = (Map)((Map) (obj)).get("smcjxxVO");
                    // When the zjznr key is missing or null, this block is skipped and
                    // idCardImageBase64 keeps whatever value it already had.
                    if (((Map) (obj)).containsKey("zjznr") && ((Map) (obj)).get("zjznr") != null)
                    {
                        SmbsLoginUtils.idCardImageBase64 = ((Map) (obj)).get("zjznr").toString();
                        if (SmbsLoginUtils.idCardImageBase64 == null || TextUtils.isEmpty(SmbsLoginUtils.idCardImageBase64))
                        {
                            AnimDialogHelper.alertErrorMessage(SmbsLoginUtils.appContext, "\u60A8\u7F3A\u5C11\u8BC1\u4EF6\u7167,\u8BF7\u8054\u7CFB\u5BA2\u670D", new AnimAlertDialog.OnAnimDialogClickListener() {

                                public void onClick(AnimAlertDialog animalertdialog)
                                {
                                    AnimDialogHelper.dismiss();
                                }

                            });
                            return;
                        }
                    }
                    SmbsUtils.saveIdCardImage(SmbsLoginUtils.idCardImageBase64, sfzjhm);
                    SmbsLoginUtils.realNameStarted = Boolean.valueOf(true);
                    // initialize runs before configureFaceLiveness, which reads and writes back
                    // the SDK's face config.
                    FaceSDKManager.getInstance().initialize(SmbsLoginUtils.appContext, Config.FACE_LICENSE_ID, Config.FACE_LICENSE_FILE_NAME);
                    configureFaceLiveness();
                    ((BaseActivity)SmbsLoginUtils.appContext).nextActivity(FaceLivenessExpActivity.class);
                    return;
                } else
                {
                    AnimDialogHelper.alertConfirmMessage(SmbsLoginUtils.appContext, "\u8BE5\u8BC1\u4EF6\u672A\u5B9E\u540D\u91C7\u96C6\uFF0C\u8BF7\u5148\u8FDB\u884C\u91C7\u96C6\u64CD\u4F5C\uFF0C\u8C22\u8C22", new AnimAlertDialog.OnAnimDialogClickListener() {

                        public void onClick(AnimAlertDialog animalertdialog)
                        {
                            AnimDialogHelper.dismiss();
                            Intent intent = new Intent(SmbsLoginUtils.appContext, CjsmxxActivity.class);
                            SmbsLoginUtils.appContext.startActivity(intent);
                        }

                    });
                    return;
                }
            }

        });
    }

    /**
     * Starts certification with a name (s), id number (s1) and return address passed directly,
     * without touching params or returnUrl. On success it marks the flow started and opens the
     * page through FaceUtils.startCertify.
     */
    public void startCertifyWithReturn(final Context context, String s, String s1, String url)
    {
        requestCertifyFromParams(context, s, s1, url, new CallbackWithBooleanHandler() {

            public void onResult(boolean flag)
            {
                if (!flag)
                {
                    PbUtils.showToast(context, "\u5B9E\u540D\u8BA4\u8BC1\u521D\u59CB\u5316\u5931\u8D25!");
                    AnimDialogHelper.dismiss();
                    return;
                } else
                {
                    realNameStarted = Boolean.valueOf(true);
                    FaceUtils.getInstance().startCertify(certifyUrl, context);
                    return;
                }
            }

        });
    }

    /**
     * Requests a certification URL for the person in params (ryxm and sfzjhm), with a fresh order
     * id from PbUtils and the stored returnUrl. A reply holding both certifyUrl and certifyId
     * stores them and calls back with true. Any other reply shows a toast and clears the session
     * without calling back.
     */
    public void requestCertifyUrl(final CallbackWithBooleanHandler callback)
    {
        HashMap hashmap = new HashMap();
        StringBuilder stringbuilder = (new StringBuilder()).append("<certname>").append(params.get("ryxm")).append("</certname>");
        Object obj = params.get("sfzjhm");
        String s = PbUtils.generateOrderId();
        // StringBuilder writes a null returnUrl or a missing params value as the text "null"
        // inside the tags.
        obj = stringbuilder.append("<certno>").append(obj).append("</certno>").append("<orderid>").append(s).append("</orderid>").append("<returnUrl>").append(returnUrl).append("</returnUrl>").toString();
        hashmap.put("s", obj);
        hashmap.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                AnimDialogHelper.dismiss();
                obj = (Map)obj;
                if (obj != null && ((Map) (obj)).containsKey("certifyUrl") && ((Map) (obj)).containsKey("certifyId"))
                {
                    certifyUrl = ((Map) (obj)).get("certifyUrl").toString();
                    certifyId = ((Map) (obj)).get("certifyId").toString();
                    callback.onResult(true);
                    return;
                } else
                {
                    // The session is cleared here rather than in the caller, so callers only ever
                    // see the true case.
                    PbUtils.showToast(appContext, "\u83B7\u53D6\u8BA4\u8BC1\u4FE1\u606F\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u8BA4\u8BC1");
                    clearUserSession();
                    return;
                }
            }

        });
    }

    /**
     * Same request as requestCertifyUrl, but an incomplete reply only shows a toast: the session
     * stays and the callback is not called.
     */
    public void requestCertifyUrlNoRetry(final CallbackWithBooleanHandler callback)
    {
        HashMap hashmap = new HashMap();
        StringBuilder stringbuilder = (new StringBuilder()).append("<certname>").append(params.get("ryxm")).append("</certname>");
        Object obj = params.get("sfzjhm");
        String s = PbUtils.generateOrderId();
        obj = stringbuilder.append("<certno>").append(obj).append("</certno>").append("<orderid>").append(s).append("</orderid>").append("<returnUrl>").append(returnUrl).append("</returnUrl>").toString();
        hashmap.put("s", obj);
        hashmap.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                AnimDialogHelper.dismiss();
                obj = (Map)obj;
                if (obj != null && ((Map) (obj)).containsKey("certifyUrl") && ((Map) (obj)).containsKey("certifyId"))
                {
                    certifyUrl = ((Map) (obj)).get("certifyUrl").toString();
                    certifyId = ((Map) (obj)).get("certifyId").toString();
                    callback.onResult(true);
                    return;
                } else
                {
                    PbUtils.showToast(appContext, "\u83B7\u53D6\u8BA4\u8BC1\u4FE1\u606F\u5931\u8D25\uFF0C\u8BF7\u91CD\u65B0\u8BA4\u8BC1");
                    return;
                }
            }

        });
    }

    /**
     * Same request built from explicit name, id number and return address. Unlike the params-based
     * versions, it always calls back: true when both keys came back, false otherwise. s1 is reused
     * to hold the generated order id after its value has been appended.
     */
    private void requestCertifyFromParams(Context context, String s, String s1, String s2, final CallbackWithBooleanHandler callback)
    {
        HashMap hashmap = new HashMap();
        StringBuilder stringbuilder = (new StringBuilder()).append("<certname>").append(s).append("</certname>").append("<certno>").append(s1).append("</certno>").append("<orderid>");
        s1 = PbUtils.generateOrderId();
        s2 = stringbuilder.append(s1).append("</orderid>").append("<returnUrl>").append(s2).append("</returnUrl>").toString();
        hashmap.put("s", s2);
        hashmap.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(context) {

            public void onSuccess(Object obj)
            {
                AnimDialogHelper.dismiss();
                obj = (Map)obj;
                // Starts false so a null or incomplete reply is reported as failure.
                boolean flag = false;
                if (obj != null && ((Map) (obj)).containsKey("certifyUrl") && ((Map) (obj)).containsKey("certifyId") && ((Map) (obj)).containsKey("certifyUrl") && ((Map) (obj)).containsKey("certifyId"))
                {
                    certifyUrl = ((Map) (obj)).get("certifyUrl").toString();
                    certifyId = ((Map) (obj)).get("certifyId").toString();
                    flag = true;
                }
                callback.onResult(flag);
            }

        });
    }

    /**
     * A natural person acts for themselves and passes at once; anyone else must appear in the
     * taxpayer's agent list fetched by loadBsrList.
     */
    private void checkBsrLogin(final CallbackWithBooleanHandler callback)
    {
        if (GlobalVar.isZrr())
        {
            callback.onResult(true);
        } else
        {
            loadBsrList(new CallbackWithBooleanHandler() {

                public void onResult(boolean flag)
                {
                    callback.onResult(flag);
                }

            });
        }
    }

    /**
     * Passes only when a current Bsrxx exists and its id number appears in the agent list from
     * BsrglUtils.queryBsrListForSmbs. As a side effect it copies the Bsrxx id number and name into
     * sfzjhm and bsrxm for the later verification steps.
     */
    private void loadBsrList(final CallbackWithBooleanHandler callback)
    {
        if (GlobalVar.getInstance().getBsrxx() == null)
        {
            // Without a chosen agent there is nothing to match, so the caller goes to the agent
            // selection screen.
            callback.onResult(false);
        } else
        {
            BsrglUtils.queryBsrListForSmbs((BaseActivity)appContext, new BsrglUtils.OnListener() {

                public void onLoaded(List<Map<String, Object>> bsrList)
                {
                    sfzjhm = GlobalVar.getInstance().getBsrxx().getSfzjhm();
                    bsrxm = GlobalVar.getInstance().getBsrxx().getBsrxm();
                    for (Map map : bsrList)
                    {
                        // Only the id number is compared. Every entry must carry a non-null sfzjhm
                        // because toString is called on it; the first match ends the loop.
                        if (map.get("sfzjhm").toString().equals(sfzjhm))
                        {
                            callback.onResult(true);
                            return;
                        }
                    }
                    callback.onResult(false);
                }

            });
        }
    }

    /**
     * Tells whether function gnDm requires verification. It records gnDm as "yyId" in bizParams,
     * and its name as "title" once the code list is available. The list loads from the server only
     * when the cache is null or empty, so an empty reply is fetched again on the next call.
     */
    public void checkGnPermission(Context context, final CallbackWithBooleanHandler callback, final String gnDm)
    {
        appContext = context;
        bizParams.put("yyId", gnDm);
        // An empty cached list counts as not loaded, so a failed or empty load does not stick.
        if (gnDmList == null || gnDmList.size() == 0)
        {
            loadGnDmList(new CallbackWithObjectHandler() {

                public void onResult(Object obj)
                {
                    gnDmList = (List)obj;
                    bizParams.put("title", gnMcMap.get(gnDm));
                    callback.onResult(gnDmList.contains(gnDm));
                }

            });
        } else
        {
            bizParams.put("title", gnMcMap.get(gnDm));
            callback.onResult(gnDmList.contains(gnDm));
        }
    }

    /**
     * Fetches the "zj_app_ywgnsm_dm" code table from "D1055", limited by the SMBS = "Y" parameter,
     * and passes the function codes to the callback. A reply without that table yields an empty
     * list.
     */
    private void loadGnDmList(final CallbackWithObjectHandler callback)
    {
        new ArrayList();
        AnimDialogHelper.alertProgressMessage(appContext);
        RemoteServiceInvoker.invoke("D1055", JSONUtils.jsonToMap("{\"value\":[{\"dname\":\"zj_app_ywgnsm_dm\",\"param\":[{\"SMBS\":[\"Y\"]}]}]}"), new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                obj = DMUtils.parseDmMap((Map)obj);
                // DMUtils.parseDmMap turns the reply into a map keyed by table name; this key is
                // the table requested above.
                if (!((Map) (obj)).containsKey("zj_app_ywgnsm_dm"))
                {
                    callback.onResult(new ArrayList());
                    return;
                } else
                {
                    obj = filterGnDm((List)((Map) (obj)).get("zj_app_ywgnsm_dm"));
                    callback.onResult(obj);
                    AnimDialogHelper.dismiss();
                    return;
                }
            }

        });
    }

    /**
     * Collects each entry's gn_dm and fills gnMcMap from gn_dm to gn_mc. Null or empty input gives
     * an empty list. A code that appears twice is listed twice, and the map keeps the name from
     * the last copy.
     */
    private List<String> filterGnDm(List<Map<String, Object>> list)
    {
        if (list == null || list.size() == 0)
        {
            return new ArrayList<>();
        }
        List<String> arraylist = new ArrayList<>();
        for (Map map : list)
        {
            // Every entry must have a non-null gn_dm because toString is called on it.
            arraylist.add(map.get("gn_dm").toString());
            gnMcMap.put(map.get("gn_dm").toString(), map.get("gn_mc"));
        }

        return arraylist;
    }

    private static String buildDeviceId()
    {
        // Builds a 15-character id: "35" followed by 13 digits, each digit being one Build field's
        // length mod 10. Example: a BOARD value of 12 characters gives 2, and a MODEL of 7
        // characters gives 7. The same device always gives the same string, and different devices
        // can share it.
        return (new StringBuilder()).append("35").append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10).append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10).append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10).append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10).append(Build.USER.length() % 10).toString();
    }

    /**
     * Closes the certification window, so checkCertifyResult returns early until
     * loginWithFaceCheck sets it again.
     */
    public static void resetFaceState()
    {
        faceVerified = false;
        faceCheckTime = 0L;
    }

    /**
     * Looks in the locally stored agent list for the entry of the current taxpayer (by djxh). It
     * then confirms that entry against the server's agent list by name and id number. A match
     * installs it as GlobalVar's Bsrxx and reports true; no local entry, a null server list or no
     * match leaves Bsrxx null and reports false.
     */
    public void checkBsrxxExists(Context context, final CallbackWithBooleanHandler callback)
    {
        loginActivity = (BaseActivity)context;
        List list = BsrglUtils.readBsrList("bsrxx", loginActivity.getSharedPreferences("bsr", 0));
        if (list != null)
        {
            Log.e("smrz13", (new StringBuilder()).append("smrz13=").append(list.toString()).toString());
        } else
        {
            Log.e("smrz13", "smrz13=null");
        }
        // The lookup key is the current taxpayer's djxh, which saveBsrLocal writes into each
        // stored entry.
        final Map bsrInfo = BsrglUtils.findByDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh(), list);
        if (bsrInfo != null)
        {
            Log.e("smrz14", (new StringBuilder()).append("smrz14=").append(bsrInfo.toString()).toString());
        } else
        {
            Log.e("smrz14", "smrz14=null");
        }
        if (bsrInfo == null)
        {
            GlobalVar.getInstance().setBsrxx(null);
            callback.onResult(false);
        } else
        {
            AnimDialogHelper.alertProgressMessage(context);
            BsrglUtils.queryBsrList(loginActivity, new BsrglUtils.OnListener() {

                public void onLoaded(List<Map<String, Object>> bsrList)
                {
                    AnimDialogHelper.dismiss();
                    // A null list from the server is treated like no agent, so the login goes on
                    // without verification.
                    if (bsrList == null)
                    {
                        GlobalVar.getInstance().setBsrxx(null);
                        callback.onResult(false);
                    } else
                    {
                        // Entries written by saveBsrLocal keep the name under ryxm, so that key is
                        // the fallback when bsrxm is absent.
                        String s = (String)bsrInfo.get("bsrxm");
                        String s1;
                        if (s == null)
                        {
                            s = (String)bsrInfo.get("ryxm");
                        }
                        s1 = (String)bsrInfo.get("sfzjhm");
                        for (int i = 0; i < bsrList.size(); i++)
                        {
                            // Both name and id number must match the server entry; the name comes
                            // first, so it must be non-null by this point.
                            if (s.equals(bsrList.get(i).get("ryxm")) && s1.equals(bsrList.get(i).get("sfzjhm")))
                            {
                                Bsrxx bsrxx = new Bsrxx();
                                bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
                                bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
                                bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
                                bsrxx.setRysf((String)bsrInfo.get("rysf"));
                                bsrxx.setSfzjlxDm((String)bsrInfo.get("sfzjlxDm"));
                                bsrxx.setSfzjhm((String)bsrInfo.get("sfzjhm"));
                                bsrxx.setBsrxm(s);
                                GlobalVar.getInstance().setBsrxx(bsrxx);
                                callback.onResult(true);
                                return;
                            }
                            // Each non-matching entry resets Bsrxx to null, so after a full miss
                            // Bsrxx is null when false is reported.
                            GlobalVar.getInstance().setBsrxx(null);
                        }

                        callback.onResult(false);
                    }
                }

            });
        }
    }

    /**
     * Ends a login. A forced first-login password change takes priority. Otherwise, if
     * MainActivity is not the base of a running task, it is started and the current screen
     * finished. If it is, only the current screen finishes, which returns the user to that
     * MainActivity.
     */
    public void navigateAfterLogin(Context context)
    {
        loginActivity = (BaseActivity)context;
        if ("Y".equals(GlobalVar.getInstance().getXtcs().getXGMRMM()) && "0".equals(GlobalVar.getInstance().getUser_2().getScdl()))
        {
            loginActivity.nextActivity(ResetPWDFirstLoginActivity.class, true);
        } else
        if (!isActivityInStack(MainActivity.class))
        {
            // No task is based on MainActivity, so a new one is started before this screen closes;
            // otherwise finishing would leave the user with no main screen.
            Intent intent = new Intent(loginActivity, MainActivity.class);
            loginActivity.startActivity(intent);
            loginActivity.finish();
            return;
        } else
        {
            loginActivity.finish();
            return;
        }
    }

    /**
     * Uploads a login record to "D1076" with the device id, the taxpayer's djxh, a fixed account
     * type "0", and the id number, name and person type from params. The callback gets true when
     * flag is "Y". A transport error clears the session.
     */
    private void saveLoginLog(final CallbackWithBooleanHandler callback)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("UtilType", "saveDljl");
        hashmap.put("diviceId", buildDeviceId());
        hashmap.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        hashmap.put("zhlx", "0");
        hashmap.put("bsrsfzh", params.get("sfzjhm"));
        hashmap.put("bsrxm", params.get("ryxm"));
        hashmap.put("bsrlx", getBsrType());
        RemoteServiceInvoker.invoke("D1076", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj)
            {
                obj = (Map)obj;
                if (((Map) (obj)).get("flag").equals("Y"))
                {
                    callback.onResult(true);
                    return;
                } else
                {
                    callback.onResult(false);
                    return;
                }
            }

            public void onError(RemoteServiceInvokeError remoteserviceinvokeerror, String s)
            {
                super.onError(remoteserviceinvokeerror, s);
                clearUserSession();
            }

        });
    }

    private String getBsrType()
    {
        // Maps rysf to a log type: a missing value gives "ZRR", an empty string gives "SQBSR", and
        // any other value is sent unchanged.
        if (params.get("rysf") == null)
        {
            return "ZRR";
        }
        if (params.get("rysf").equals(""))
        {
            return "SQBSR";
        } else
        {
            return (String)params.get("rysf");
        }
    }

    /**
     * Asks whether identity collection data exists for the id number s; the callback gets true
     * when sfsmcj is "Y".
     */
    public void queryShimingCj(Context context, String s, final CallbackWithBooleanHandler callback)
    {
        AnimDialogHelper.alertProgressMessage(context, "\u5B9E\u540D\u8BA4\u8BC1\u67E5\u8BE2\u4E2D");
        HashMap hashmap = new HashMap();
        hashmap.put("s", (new StringBuilder()).append("<sfzjhm>").append(s).append("</sfzjhm>").append("<sfzjlxDm>").append("201").append("</sfzjlxDm>").append("<cxbz>").append("N").append("</cxbz>").toString());
        hashmap.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(context) {

            public void onSuccess(Object obj)
            {
                AnimDialogHelper.dismiss();
                obj = (Map)obj;
                // The cast requires sfsmcj to be a string, and the equals call requires it to be
                // present.
                if (((String)((Map) (obj)).get("sfsmcj")).equals("Y"))
                {
                    callback.onResult(true);
                    return;
                } else
                {
                    callback.onResult(false);
                    return;
                }
            }

            public void onError(RemoteServiceInvokeError remoteserviceinvokeerror, String s1)
            {
                super.onError(remoteserviceinvokeerror, s1);
                // A failed request is reported as true, so callers go on as if collection data
                // exists.
                callback.onResult(true);
            }

        });
    }

    /**
     * Sends the same local refresh broadcast that clearUserSession sends; only receivers
     * registered with LocalBroadcastManager get it.
     */
    private void sendRefreshBroadcast(Context context)
    {
        Intent intent = new Intent();
        intent.setAction("action.refresh.mine.info");
        intent.putExtra("isRefresh", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reports whether any of up to 10 running tasks has class1 as its base activity. It returns
     * false when class1 resolves to no activity in this package. navigateAfterLogin uses it to
     * avoid starting a second MainActivity.
     */
    private boolean isActivityInStack(Class<?> class1)
    {
        ComponentName componentname = (new Intent(loginActivity, class1)).resolveActivity(loginActivity.getPackageManager());
        boolean flag = false;
        if (componentname != null)
        {
            // Each RunningTaskInfo carries baseActivity, the first activity of that task, which is
            // compared with the resolved component.
            List<ActivityManager.RunningTaskInfo> list = ((ActivityManager)loginActivity.getSystemService("activity")).getRunningTasks(10);
            ActivityManager.RunningTaskInfo runningtaskinfo = list.get(0);
            int numActivities = list.get(0).numActivities;
            Iterator<ActivityManager.RunningTaskInfo> iterator = list.iterator();
            do
            {
                // The loop ends with false once all returned tasks have been checked without a
                // match.
                if (!iterator.hasNext())
                {
                    return flag;
                }
            } while (!iterator.next().baseActivity.equals(componentname));
            flag = true;
        }
        return flag;
    }

    /**
     * Static version of savePersonApply for callers that already hold the values: s is the
     * function code, s1 its name and s2 the verification id. The person type is only "zrr" or
     * "sqbsr", and no id number tags are added. It uses the static appContext for its handler.
     */
    public static void saveApplyRecord(String s, String s1, String s2)
    {
        String s3 = "zrr";
        if (!GlobalVar.isZrr())
        {
            s3 = "sqbsr";
        }
        Object obj;
        if (GlobalVar.isZrr())
        {
            obj = GlobalVar.getInstance().getUser_2().getZjhm();
        } else
        {
            obj = (new StringBuilder()).append(GlobalVar.getInstance().getNsrdjxx().getDjxh()).append("").toString();
        }
        // The djxh tag holds the user's id number for a natural person and the taxpayer's djxh
        // otherwise, as in savePersonApply.
        obj = (new StringBuilder()).append("<djxh>").append(obj).append("</djxh>").append("<yzuuid>").append(s2).append("</yzuuid>").append("<smbsSxDm>").append(s).append("</smbsSxDm>").append("<smbsSxmc>").append(s1).append("</smbsSxmc>").append("<rysf>").append(s3).append("</rysf>").toString();
        HashMap hashmap = new HashMap();
        hashmap.put("tranId", "DNSW.ZJSMBS.SMBS.SAVEAPPBSXX");
        hashmap.put("s", obj);
        RemoteServiceInvoker.invoke("D6666", hashmap, new ServiceResponseHandler(appContext) {

            public void onSuccess(Object obj1)
            {
                obj1 = (Map)obj1;
                if (((Map) (obj1)).containsKey("returncode"))
                {
                    ((Map) (obj1)).get("returncode").equals("1");
                }
            }

        });
    }

    static 
    {
        // Runs once at class load, so pbUtilsKey holds PbUtils.sharedKey as it was then.
        pbUtilsKey = PbUtils.sharedKey;
    }

}
