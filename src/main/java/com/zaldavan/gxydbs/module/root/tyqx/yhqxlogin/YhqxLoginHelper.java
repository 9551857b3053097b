/*
 * Every public call builds an ordered request map. The private invoke turns that map into XML and
 * sends it with its tranId through service D6666. The Context overload wraps the caller's
 * OnListener in a ServiceResponseHandler and passes on the reply as a map, while the scan-token
 * calls take a handler directly. login alone acts on the reply: it checks reCode, stores the user
 * in GlobalVar, saves the login method and remembered credentials, and opens the main screen.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.tools.RSAUtil;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统一认证登录（app code 以 100002 开头）的服务调用：系统参数、手机号校验、验证码、登录、
 * 用户实名信息、扫码登录确认。应答原样交给 OnListener；调用失败时显示服务的错误信息。
 */
public class YhqxLoginHelper {

    /** 系统参数 QdqxgetcszResponse（mmcs 记住密码 Y/N，jgsj 重新获取间隔分钟，yxsj 验证码有效分钟），读到后缓存 */
    public static Map<String, Object> systemParams;
    /** 从其他登录方式选了账号密码登录：统一登录页不再按保存的登录方式跳转 */
    public static boolean showPasswordLogin;

    /**
     * Single-method callback: the service calls receive the reply map, while login's listener
     * receives the string "1" or "0".
     */
    public interface OnListener<T> {
        void onResult(T message);
    }

    /** 读取系统参数，应答 {QdqxgetcszResponse:{mmcs, jgsj, yxsj}} */
    public static void getSystemParams(Context context, OnListener<Map<String, Object>> listener) {
        // No request fields are needed. This method does not fill systemParams itself.
        invoke(context, "DZSWJ_ZYYWQXGL_QDQXGETCSZ", new LinkedHashMap<String, Object>(), listener);
    }

    /** 手机号是否已绑定用户，应答 reCode：1 已绑定 */
    public static void checkPhone(Context context, String sjhm, String yhm, OnListener<Map<String, Object>> listener) {
        // LinkedHashMap keeps insertion order for the XML conversion.
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("sjhm", sjhm);
        request.put("yhm", yhm);
        invoke(context, "DZSWJ_ZYYWQXGL_QDQXJYSJH", request, listener);
    }

    /** 发送登录验证码，应答 reCode（1 成功）与 QdqxgetyzmResponse.sessionId */
    public static void getVerifyCode(Context context, String sjhm, String yzm, OnListener<Map<String, Object>> listener) {
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("sjhm", sjhm);
        request.put("yzm", yzm);
        invoke(context, "DZSWJ_ZYYWQXGL_QDQXGETYZM", request, listener);
    }

    /** 校验验证码，应答 reCode：1 通过 */
    public static void checkVerifyCode(Context context, String sjhm, String yzm, OnListener<Map<String, Object>> listener) {
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("sjhm", sjhm);
        request.put("yzm", yzm);
        invoke(context, "DZSWJ_ZYYWQXGL_QDQXJYYZM", request, listener);
    }

    /** 用户实名信息，应答 code（1 成功）与 yhzcrzxx {rztgbz, zsfzjhm, zsfzzjxm} */
    public static void queryUserInfo(Context context, String yhm, OnListener<Map<String, Object>> listener) {
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("yhm", yhm);
        invoke(context, "DZSWJ_ZYYWQXGL_QDQXGETYHXX", request, listener);
    }

    /** 确认扫码登录，应答 reCode（1 成功）与 ERRMSG */
    public static void confirmQrLogin(Context context, String yhm, String sessionid, OnListener<Map<String, Object>> listener) {
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("yhm", yhm);
        request.put("sessionId", sessionid);
        invoke(context, "DZSWJ_ZYYWQXGL_QDQXEWMDL", request, listener);
    }

    /** 扫到的实名码令牌是否有效，应答 code：1 有效 */
    public static void checkScanToken(String token, ServiceResponseHandler handler) {
        // singletonMap gives a fixed one-entry request.
        invoke("DZSWJ_ZYYWQXGL_QDQXEWMJY", Collections.<String, Object>singletonMap("token", token), handler);
    }

    /** 通知服务令牌已扫，应答 code：1 已通知 */
    public static void noticeScanned(String token, ServiceResponseHandler handler) {
        invoke("DZSWJ_ZYYWQXGL_QDQXEWMSM", Collections.<String, Object>singletonMap("token", token), handler);
    }

    /**
     * 登录。type：1 账号密码，2 手机验证码（sessionId、code），3 人脸识别（sessionId 为通过的认证编号 biz_no）。成功时保存用户与登录方式
     * （mmcs 为 Y 时记住用户名、密码或手机号），进入主界面并关闭登录页，listener 得到 "1"；
     * 失败时显示服务返回的信息，listener 得到 "0"。
     */
    public static void login(final Context context, final String yhm, final String pwd, final String type,
                             final String mmcs, String sessionId, String code, final OnListener<Object> listener) {
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("yhm", yhm);
        request.put("mm", pwd);
        // All five fields are always sent. Those the chosen type does not use carry whatever the
        // caller passed, which may be null.
        request.put("dlfs", type);
        request.put("sessionId", sessionId);
        request.put("yzm", code);
        invoke(context, "DZSWJ_ZYYWQXGL_QDQXDL", request, new OnListener<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> message) {
                // Any reCode other than the string "1", including a missing one, counts as
                // failure.
                if (!"1".equals(message.get("reCode"))) {
                    PbUtils.showToast(context, toSafeString((String) message.get("ERRMSG")));
                    listener.onResult("0");
                    return;
                }
                Map<String, Object> yhxx = (Map<String, Object>) message.get("QdqxdlResponse");
                User user = new User();
                user.setYhid(toSafeString((String) yhxx.get("yhid")));
                user.setYhm(toSafeString((String) yhxx.get("yhm")));
                // The registration name is filled from the same yhm element as the user name.
                user.setYhzcm(toSafeString((String) yhxx.get("yhm")));
                user.setYhxm(toSafeString((String) yhxx.get("yhxm")));
                user.setLxdh(toSafeString((String) yhxx.get("sjhm")));
                user.setSfzjhm(toSafeString((String) yhxx.get("sfzjhm")));
                user.setRztgbz(toSafeString((String) yhxx.get("rztgbz")));
                GlobalVar.getInstance().setUser(user);
                // A successful unified login always marks the user as a natural person and as
                // logged in.
                GlobalVar.getInstance().setZrr(true);
                GlobalVar.getInstance().setLogin(true);
                // 记住登录方式，下次打开统一登录页时直接进入
                PbUtils.putString("loginType", type, context);
                if ("Y".equals(mmcs)) {
                    // With type 2 the yhm value is the phone number, so it is saved as the phone;
                    // other types save the name and the password. Every saved value is
                    // RSA-encrypted first.
                    if ("2".equals(type)) {
                        PbUtils.setSavedPhone(RSAUtil.encrypt(context, yhm), context);
                    } else {
                        PbUtils.saveUserName(RSAUtil.encrypt(context, yhm), context);
                        PbUtils.saveNsrPassword(RSAUtil.encrypt(context, pwd), context);
                    }
                }
                // Cleared so the next visit to the login page may again follow the saved
                // loginType.
                showPasswordLogin = false;
                context.startActivity(new Intent(context, MainActivity.class));
                // Only an Activity context can be finished; with any other context the calling
                // page stays open.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                // The listener is told only after navigation to the main screen has started.
                listener.onResult("1");
            }
        });
    }

    /** null 为 "" */
    public static String toSafeString(String value) {
        // Delegates to FwjgxxUtils.toText, which turns null into "".
        return FwjgxxUtils.getInstance().toText(value);
    }

    private static void invoke(Context context, String tranId, Map<String, Object> request,
                               final OnListener<Map<String, Object>> listener) {
        invoke(tranId, request, new ServiceResponseHandler(context) {
            @Override
            public void onSuccess(Object data) {
                // Casts the reply to a map before handing it to the listener.
                listener.onResult((Map<String, Object>) data);
            }
        });
    }

    private static void invoke(String tranId, Map<String, Object> request, ServiceResponseHandler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", XmlUtils.mapToXml(request));
        params.put("tranId", tranId);
        // Every call goes to D6666 with true as the first argument, the same way ZrrglCxbdFragment
        // calls it.
        RemoteServiceInvoker.invoke(true, "D6666", params, handler);
    }
}
