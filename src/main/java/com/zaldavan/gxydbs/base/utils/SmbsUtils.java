/*
 * Covers the real-name tax steps. A lazily created singleton's instance methods hand off to
 * SmbsLoginUtils for the face-check result and broadcast a refresh request. Static helpers query
 * collection status through D6666, clear the current agent, save an ID photo to disk, and reset
 * the face-check state. Outcomes reach callers through CallbackWithBooleanHandler as true or
 * false.
 */
package com.zaldavan.gxydbs.base.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名办税：认证状态的检查与结果处理、实名采集状态查询、办税人切换、证件照保存。
 */
public class SmbsUtils {

    private static SmbsUtils instance;

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static SmbsUtils getInstance() {
        if (instance == null) {
            instance = new SmbsUtils();
        }
        return instance;
    }

    /**
     * 回到页面时：已发起的刷脸认证在有效期内则查询认证结果。
     */
    public void checkVerifyStatus(Context context) {
        SmbsLoginUtils.getInstance().checkCertifyResult(context);
    }

    /**
     * 选定实名办税人后：通知“我的”页面刷新办税人信息。
     */
    public void handleVerifyResult(Context context) {
        Intent intent = new Intent();
        intent.setAction("action.refresh.mine.info");
        intent.putExtra("isbsr", true);
        // A local broadcast reaches only receivers in this app registered for
        // action.refresh.mine.info, and isbsr is always true.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 查询当前用户是否已实名采集。
     */
    public static void queryStatus(final CallbackWithBooleanHandler callback) {
        // With no user, the answer is false without any remote call.
        if (GlobalVar.getInstance().getUser_2() == null) {
            callback.onResult(false);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The query text embeds zjhm with the fixed type code 201 and cxbz N.
        params.put("s", "<sfzjhm>" + GlobalVar.getInstance().getUser_2().getZjhm() + "</sfzjhm><sfzjlxDm>201</sfzjlxDm><cxbz>N</cxbz>");
        params.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(null) {
            @Override
            public void onSuccess(Object data) {
                // Only the exact string "Y" counts as collected; a missing or different value
                // gives false.
                callback.onResult("Y".equals(((Map) data).get("sfsmcj")));
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // Errors also give false, so callers cannot tell "not collected" from a failed
                // call.
                callback.onResult(false);
            }
        });
    }

    /**
     * 切换办税人：去掉当前办税人，由调用方保存新认证的办税人。
     */
    public static void switchBsr(CallbackWithBooleanHandler callback) {
        GlobalVar.getInstance().setBsrxx(null);
        // The callback always receives true, since nothing before it reports failure.
        callback.onResult(true);
    }

    /**
     * 把证件照（Base64）存为 LIVENESS_IMAGE_PATH 下的 证件号码.jpg，供人像比对。
     */
    public static void saveIdCardImage(String imageBase64, String sfzjhm) {
        File dir = new File(PbUtils.LIVENESS_IMAGE_PATH);
        dir.mkdirs();
        try {
            // The file is named after the ID number, so a photo saved for the same number replaces
            // the older one.
            FileOutputStream out = new FileOutputStream(new File(dir, sfzjhm + ".jpg"));
            out.write(Base64.decode(imageBase64, Base64.DEFAULT));
            out.close();
        } catch (IOException e) {
            // Failures are only printed; the caller is not told the photo was not saved.
            e.printStackTrace();
        }
    }

    /** 刷脸认证状态复位 */
    public static void reset() {
        SmbsLoginUtils.resetFaceState();
    }

    /** 结束已发起的实名认证 */
    public static void release() {
        // Only clears the started flag; the face state is handled separately by reset.
        SmbsLoginUtils.realNameStarted = false;
    }
}
