/*
 * Background job that starts a certification. It builds identity JSON from certName and certNo,
 * and builds a biz_content string with a timestamped transaction id. The outputs of RSACoderUtil.a
 * and .b, made with the FaceUtils keys, are posted to gatewayUrl. biz_no is read from the
 * response's biz_response after RSACoderUtil.c. On success it stores biz_no in FaceUtils.bizNo and
 * sends message 0, so resultHandler runs initCertify. Any failure is only printed and no message
 * is sent. faceUtils, certName and certNo must be set before run.
 */
package com.zaldavan.gxydbs.base.utils;

import com.antgroup.zmxy.openplatform.api.internal.util.RSACoderUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class FaceUtilsInitRunnable implements Runnable {

    FaceUtils faceUtils;

    String certName;
    String certNo;

    @Override
    public void run() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identity_type", "CERT_INFO");
            jsonObject.put("cert_type", "IDENTITY_CARD");
            jsonObject.put("cert_name", certName);
            jsonObject.put("cert_no", certNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long mills = System.currentTimeMillis();
        // The pattern yields 14 digits in the default time zone, so transaction_id is ZGYD plus 14
        // digits plus 0001234, 25 characters in all.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = simpleDateFormat.format(mills);

        // 业务参数
        String biz_content = "transaction_id=" + "ZGYD" + time
                + "0001234"
                + "&product_code=w1010100000000002978"
                + "&biz_code=FACE"
                + "&identity_param=" + jsonObject.toString()
                + "&ext_biz_param={}";

        String biz_content_cipher = "";
        String sign = "";
        // 加密参数并生成签名
        try {
            // If either call throws, sign becomes "" while params keeps whatever a had already
            // returned, and the request is still posted.
            biz_content_cipher = RSACoderUtil.a(biz_content, "UTF-8", faceUtils.publicKey);
            sign = RSACoderUtil.b(biz_content, "UTF-8", faceUtils.privateKey);
        } catch (Exception e) {
            e.printStackTrace();
            sign = "";
        }
        Map<String, String> alipayParams = new HashMap<>();
        alipayParams.put("app_id", faceUtils.appId);
        alipayParams.put("charset", "UTF-8");
        alipayParams.put("method", "zhima.customer.certification.initialize");
        alipayParams.put("version", "1.0");
        alipayParams.put("platform", "zmop");
        alipayParams.put("params", biz_content_cipher);
        alipayParams.put("sign", sign);

        // 请求网关地址是gatewayUrl
        try {
            // IOException from the post is caught by the outer handler; JSON and RSACoderUtil.c
            // failures are caught by the inner one. Neither path notifies resultHandler.
            String result = WebUtils.doPost(faceUtils.gatewayUrl, alipayParams, 15000, 15000);
            System.out.println("result = " + result);
            JSONObject resultJsonObject = null;
            try {
                resultJsonObject = new JSONObject(result);
                String bizResponse = resultJsonObject.getString("biz_response");
                String src = RSACoderUtil.c(bizResponse, faceUtils.privateKey, "UTF-8");
                System.out.println("解密== " + src);
                JSONObject bizNoJson = new JSONObject(src);
                // The static field is written on this worker thread before message 0 is queued, so
                // initCertify reads the new value.
                FaceUtils.bizNo = bizNoJson.getString("biz_no");

                faceUtils.resultHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("result 解密e= " + e.getMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("result e= " + e.getMessage());
        }

    }
}
