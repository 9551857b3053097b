/*
 * Background job that asks the gateway for the result of the certification named by
 * FaceUtils.bizNo. It uses the same params and sign envelope as the init job, with the query
 * method, and reads passed from biz_response after RSACoderUtil.c. It always sends message 1, so
 * the result dialog appears even when every step fails.
 */
package com.zaldavan.gxydbs.base.utils;

import android.os.Message;

import com.antgroup.zmxy.openplatform.api.internal.util.RSACoderUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class FaceUtilsQueryRunnable implements Runnable {

    FaceUtils faceUtils;

    @Override
    public void run() {

        // 业务参数
        String biz_content = "biz_no=" + FaceUtils.bizNo;

        String biz_content_cipher = "";
        String sign = "";
        // 加密参数并生成签名
        try {
            biz_content_cipher = RSACoderUtil.a(biz_content, "UTF-8", faceUtils.publicKey);
            sign = RSACoderUtil.b(biz_content, "UTF-8", faceUtils.privateKey);
        } catch (Exception e) {
            e.printStackTrace();
            sign = "";
        }
        Map<String, String> alipayParams = new HashMap<>();
        alipayParams.put("app_id", faceUtils.appId);
        alipayParams.put("charset", "UTF-8");
        alipayParams.put("method","zhima.customer.certification.query");
        alipayParams.put("version","1.0");
        alipayParams.put("platform", "zmop");
        alipayParams.put("params", biz_content_cipher);
        alipayParams.put("sign", sign);
        // Starts as "" so that a failure anywhere below still reaches the handler and shows the
        // not-passed text.
        String passed = "";
        // 请求网关地址是gatewayUrl
        try {

            String result = WebUtils.doPost(faceUtils.gatewayUrl,alipayParams,15000,15000);
            JSONObject jsonResp = new JSONObject(result);
            String bizResponse = jsonResp.getString("biz_response");
            String data = RSACoderUtil.c(bizResponse, faceUtils.privateKey, "UTF-8");
            JSONObject resultObject = new JSONObject(data);
            System.out.println("认证结果==" + resultObject.toString());
            passed = resultObject.getString("passed");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("认证结果=e=" + e.getMessage());
        }

        Message message = new Message();
        // what = 1 selects the result-dialog branch of resultHandler; obj carries the passed
        // string.
        message.what = 1;
        message.obj = passed;
        faceUtils.resultHandler.sendMessage(message);


    }
}
