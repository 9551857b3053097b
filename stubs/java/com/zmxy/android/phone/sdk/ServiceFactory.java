// Stand-in for the Zhima face verification mobile SDK's entry point
// (com.zmxy.android.phone.sdk.ServiceFactory), which no registry serves. Written from the app's
// calls, under the names they call: a() is the instance, a(Context) the device's meta info (JSON)
// and a(Activity, url, callback) runs the certification at url. No face scan can be had here, so
// it asks the certification page at url itself (on this machine only) and hands back, on the main
// thread, what the page answers: a JSON object whose values are passed on as strings (such as
// "passed"). When the page can't be had it answers "passed" = "false"; it never makes a pass up.
package com.zmxy.android.phone.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zmxy.android.phone.sdk.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceFactory {

    private static final ServiceFactory INSTANCE = new ServiceFactory();

    public static ServiceFactory a() {
        return INSTANCE;
    }

    private ServiceFactory() {
    }

    public String a(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("appName", context.getPackageName());
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("deviceModel", Build.MODEL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return meta.toString();
    }

    public void a(Activity activity, final String url, final ICallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = certify(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(result);
                    }
                });
            }
        }).start();
    }

    private static Map<String, String> certify(String url) {
        Map<String, String> result = new HashMap<>();
        try {
            URL page = new URL(url);
            if (!"127.0.0.1".equals(page.getHost()) && !"localhost".equals(page.getHost())) {
                throw new IOException("certification page is not on this machine: " + url);
            }
            HttpURLConnection connection = (HttpURLConnection) page.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, answer.getString(key));
            }
        } catch (IOException | JSONException e) {
            result.clear();
            result.put("passed", "false");
            result.put("message", String.valueOf(e.getMessage()));
        }
        return result;
    }
}
