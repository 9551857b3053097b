/*
 * Performs the two login requests, one for each kind of user, each reachable by password or by SMS
 * code. The public methods build the request fields and hand them to invokeNsrLogin or
 * invokeZrrLogin, which send them. On success they fill GlobalVar and store or clear remembered
 * credentials according to DLFS and the remember flags. They also record the user type and the raw
 * login data, then dismiss the progress dialog and call back. Every failure path goes through
 * fail, so each path ends with one dismiss and one callback.
 */
package com.zaldavan.gxydbs.module.root.common.helper;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.bszn.Base64;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.utils.AESUtil;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录：单位纳税人（纳税人识别号、用户名、密码）与自然人（用户名、密码），或二者按手机号码与短信验证码。
 * 成功时填写 GlobalVar 的登录信息，按系统参数 DLFS 保存（加密的）登录名与密码，回调 "1"；
 * 失败时提示服务返回的信息，回调 "0"。
 */
public class LoginHelper {
    /**
     * These are the only two values this class hands to onLoginResult.
     */
    public static final String LOGIN_SUCCESS = "1";
    public static final String LOGIN_FAILED = "0";
    /** DLFS：不保存登录信息 / 记住用户名 / 记住用户名和密码 */
    private static final String SAVE_NOTHING = "01";
    /**
     * Any other DLFS value, including a missing one, takes the branch that always saves the login
     * name and saves the password when remember-password is on.
     */
    private static final String SAVE_NAME = "02";

    public interface ResponseHandler {
        void onLoginResult(String result);
    }

    /**
     * 单位纳税人登录（SWZJ.DZSWJ.JSPT.LOGIN.KHDYHMMM）；nsrsbh 为空时按用户名登录，yzm 为已校验的验证码
     */
    public static void loginNsr(final Context context, String nsrsbh, final String account, final String pwd,
                                String yzm, final ResponseHandler handler) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("nsrsbh", nsrsbh);
        s.put("yhzcm", account);
        // The password is sent Base64-encoded from pwd.getBytes(), which uses the platform's
        // default charset.
        s.put("yhkl", Base64.encode(pwd.getBytes()));
        s.put("yzm", yzm);
        invokeNsrLogin(context, s, account, pwd, handler);
    }

    /**
     * 短信登录的单位纳税人：手机号码 sjhm 与已通过 VALIDATIONYZM 校验的验证码标识 yzmbsID；不保存登录名与密码
     */
    public static void loginNsrBySms(Context context, String sjhm, String yzmbsID, ResponseHandler handler) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sjhm", sjhm);
        s.put("yzmbsID", yzmbsID);
        // A null account and pwd tell the success handler to leave the remembered credentials
        // untouched.
        invokeNsrLogin(context, s, null, null, handler);
    }

    private static void invokeNsrLogin(final Context context, Map<String, Object> s, final String account, final String pwd,
                                       final ResponseHandler handler) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("s", XmlUtils.mapToXml(s));
        params.put("tranId", "SWZJ.DZSWJ.JSPT.LOGIN.KHDYHMMM");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object data) {
                Map result = (Map) data;
                // flag "0" means success; a missing flag becomes the string "null" and is treated
                // as a failure, showing msg.
                if (!"0".equals(result.get("flag") + "")) {
                    fail(context, result.get("msg") + "", handler);
                    return;
                }
                // Converting the nested maps to JSON and back fills the typed Nsrdjxx and User
                // beans.
                Nsrdjxx nsrdjxx = JSONUtils.fromJson(JSONUtils.toJson(result.get("SwdjbxxVO")), Nsrdjxx.class);
                User user = JSONUtils.fromJson(JSONUtils.toJson(result.get("YhxxVO")), User.class);
                GlobalVar global = GlobalVar.getInstance();
                global.setUser(user);
                global.setNsrdjxx(nsrdjxx);
                // Marks a unit-taxpayer session; the Mine tab reads this through GlobalVar.isZrr.
                global.setZrr(false);
                global.setLogin(true);
                // DLFS comes from the system parameters already held in GlobalVar, so getXtcs must
                // be loaded before any login.
                String loginMode = global.getXtcs().getDLFS();
                if (account == null) {
                    // 短信登录：记住的登录名与密码不变
                } else if (SAVE_NOTHING.equals(loginMode)) {
                    PbUtils.saveNsrsbh("", context);
                    PbUtils.saveUserName("", context);
                    PbUtils.saveNsrPassword("", context);
                } else if (SAVE_NAME.equals(loginMode)) {
                    // Remember-name "1" keeps the encrypted taxpayer number and name; otherwise
                    // both are cleared. Under this mode the password is cleared either way.
                    if ("1".equals(PbUtils.getRememberName(context))) {
                        PbUtils.saveNsrsbh(RSAUtil.encrypt(context, nsrdjxx.getNsrsbh()), context);
                        PbUtils.saveUserName(RSAUtil.encrypt(context, account), context);
                    } else {
                        PbUtils.saveNsrsbh("", context);
                        PbUtils.saveUserName("", context);
                    }
                    PbUtils.saveNsrPassword("", context);
                } else {
                    // Here the name is saved whatever the remember-name flag says; only the
                    // password depends on remember-password.
                    PbUtils.saveNsrsbh(RSAUtil.encrypt(context, nsrdjxx.getNsrsbh()), context);
                    PbUtils.saveUserName(RSAUtil.encrypt(context, account), context);
                    if ("1".equals(PbUtils.getRememberPwd(context))) {
                        PbUtils.saveNsrPassword(RSAUtil.encrypt(context, pwd), context);
                    } else {
                        PbUtils.saveNsrPassword("", context);
                    }
                }
                // "01" marks a unit-taxpayer login and "02" a natural-person one; the full
                // response is kept as JSON.
                PbUtils.saveUserType("01", context);
                PbUtils.saveNsrLoginInfo(JSONUtils.toJson(result), context);
                AnimDialogHelper.dismiss();
                handler.onLoginResult(LOGIN_SUCCESS);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                fail(context, error.getErrorMessage(), handler);
            }
        });
    }

    /**
     * 自然人登录（D1062 DZSWJ.ZHGLXT.MHQX.YHGL.ZRRLOGIN）；口令用系统参数 AES_KEY 加密
     */
    public static void loginZrr(final Context context, final String name, final String pwd, String yzm,
                                final ResponseHandler handler) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("yhzcm", name);
        try {
            s.put("yhkl", AESUtil.encrypt(pwd, GlobalVar.getInstance().getXtcs().getAES_KEY()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // errorCount and an empty isPwdEncrypt are sent with fixed values on every password login.
        s.put("errorCount", "0");
        s.put("isPwdEncrypt", "");
        invokeZrrLogin(context, s, yzm, name, pwd, handler);
    }

    /**
     * 短信登录的自然人：手机号码 sjhm 与已通过 VALIDATIONYZM 校验的验证码标识 yzmbsID；不保存登录名与密码
     */
    public static void loginZrrBySms(Context context, String sjhm, String yzmbsID, ResponseHandler handler) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sjhm", sjhm);
        s.put("yzmbsID", yzmbsID);
        // yzm is "", so the code parameter is sent empty; the null name and pwd skip the
        // credential saving.
        invokeZrrLogin(context, s, "", null, null, handler);
    }

    private static void invokeZrrLogin(final Context context, Map<String, Object> s, String yzm, final String name,
                                       final String pwd, final ResponseHandler handler) {
        Map<String, Object> params = new LinkedHashMap<>();
        // The verification code travels beside s, not inside the XML.
        params.put("code", yzm);
        params.put("s", XmlUtils.mapToXml(s));
        params.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.ZRRLOGIN");
        RemoteServiceInvoker.invoke("D1062", params, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object data) {
                Map vo = (Map) ((Map) data).get("ZrrDlZrrxxVO");
                // A reply without ZrrDlZrrxxVO counts as a failure with a generic message, because
                // no server text is read on this path.
                if (vo == null) {
                    fail(context, "登录失败", handler);
                    return;
                }
                User user = JSONUtils.fromJson(JSONUtils.toJson(vo), User.class);
                user.setZjhm(user.getSfzjhm());
                GlobalVar global = GlobalVar.getInstance();
                global.setUser(user);
                // 自然人自己的登记（djxh，如灵活就业人员），社保费等按它查询
                global.setNsrdjxx(JSONUtils.fromJson(JSONUtils.toJson(vo), Nsrdjxx.class));
                global.setZrr(true);
                global.setLogin(true);
                String loginMode = global.getXtcs().getDLFS();
                if (name == null) {
                    // 短信登录：记住的登录名与密码不变
                } else if (SAVE_NOTHING.equals(loginMode)) {
                    PbUtils.saveZrrUserName("", context);
                    PbUtils.saveZrrPassword("", context);
                } else if (SAVE_NAME.equals(loginMode)) {
                    // Same DLFS rules as the unit-taxpayer path, applied to the natural-person
                    // keys; no taxpayer number is stored.
                    if ("1".equals(PbUtils.getRememberName(context))) {
                        PbUtils.saveZrrUserName(RSAUtil.encrypt(context, name), context);
                    } else {
                        PbUtils.saveZrrUserName("", context);
                    }
                    PbUtils.saveZrrPassword("", context);
                } else {
                    PbUtils.saveZrrUserName(RSAUtil.encrypt(context, name), context);
                    if ("1".equals(PbUtils.getRememberPwd(context))) {
                        PbUtils.saveZrrPassword(RSAUtil.encrypt(context, pwd), context);
                    } else {
                        PbUtils.saveZrrPassword("", context);
                    }
                }
                PbUtils.saveUserType("02", context);
                PbUtils.saveZrrLoginInfo(JSONUtils.toJson(vo), context);
                AnimDialogHelper.dismiss();
                handler.onLoginResult(LOGIN_SUCCESS);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                fail(context, error.getErrorMessage(), handler);
            }
        });
    }

    /**
     * Dismisses the progress dialog before showing the error so the two do not overlap, then
     * reports LOGIN_FAILED.
     */
    private static void fail(Context context, String msg, ResponseHandler handler) {
        AnimDialogHelper.dismiss();
        AnimDialogHelper.alertErrorMessage(context, msg);
        handler.onLoginResult(LOGIN_FAILED);
    }
}
