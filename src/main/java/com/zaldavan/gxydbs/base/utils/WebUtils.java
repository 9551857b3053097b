/*
 * Sends a form-encoded POST and returns the whole response body as UTF-8 text. A status of 400 or
 * above throws an IOException whose message holds the status and the body. Parameters are encoded
 * pair by pair in the map's iteration order. Both timeouts are in milliseconds, as
 * HttpURLConnection expects.
 */
package com.zaldavan.gxydbs.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网关请求：以表单（application/x-www-form-urlencoded，UTF-8）POST 参数，返回应答正文。
 */
public class WebUtils {

    public static String doPost(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Null values are sent as empty, so {a=1, b=null} becomes a=1&b= when iterated in that
            // order.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // Error statuses expose their body through getErrorStream, which may be null; the read
        // loop then leaves the body empty.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        connection.disconnect();
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + ": " + body.toString("UTF-8"));
        }
        return body.toString("UTF-8");
    }
}
