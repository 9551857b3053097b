/*
 * Runs one POST on a new background thread and posts the outcome to the main looper. The status,
 * message and data read from the JSON reply decide whether onSuccess receives an UpdateModel or
 * onFailure receives the status and message. Any exception while connecting, writing, reading or
 * parsing is logged and leaves the defaults, so it ends in onFailure.
 */
package com.zaldavan.orm.lib.cibase.checkupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaldavan.orm.base.RLConst;
import com.zaldavan.orm.base.utils.logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update service (RLConst.checkUpdate) for the latest version: a form POST of appId, versionCode,
 * platform and taskId; the answer is JSON {status, message, data}. status RLConst.SUCCESS gives data to
 * onSuccess; any other status (1001: the app may not run) goes to onFailure with the message, as does a failed
 * request. The listener runs on the main thread.
 */
public class CheckHttp {
    /**
     * The handler is bound to the main looper, so listener calls never run on the worker thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public CheckHttp(final Context context, final String taskId, final OnHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These defaults remain if the request throws, so onFailure then gets "-1" and a
                // null message.
                String status = "-1";
                String message = null;
                JSONObject data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(RLConst.getUrl(context, RLConst.checkUpdate)).openConnection();
                    // DEFAULT_NET_TIMEOUT is in seconds and is scaled to the milliseconds that
                    // HttpURLConnection expects.
                    conn.setConnectTimeout(RLConst.DEFAULT_NET_TIMEOUT * 1000);
                    conn.setReadTimeout(RLConst.DEFAULT_NET_TIMEOUT * 1000);
                    // Enabling output makes HttpURLConnection send a POST.
                    conn.setDoOutput(true);
                    String form = "appId=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                            + "&versionCode=" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
                            + "&platform=" + RLConst.android + "&taskId=" + taskId;
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // HttpURLConnection throws here for HTTP error statuses, which lands in the
                    // catch below.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                    }
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    // optString gives "" for a missing key, so a reply without a status fails the
                    // SUCCESS comparison.
                    status = json.optString(RLConst.CODE);
                    message = json.optString(RLConst.MSG);
                    // data is null when it is missing or is not an object, which sends even a
                    // SUCCESS status to onFailure.
                    data = json.optJSONObject("data");
                } catch (Exception e) {
                    logger.e(e);
                }
                // These final copies let the Runnable below capture the results.
                final String code = status;
                final String msg = message;
                final JSONObject answer = data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (RLConst.SUCCESS.equals(code) && answer != null) {
                            listener.onSuccess(new UpdateModel(answer));
                        } else {
                            listener.onFailure(code, msg);
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnHttpListener {
        void onSuccess(UpdateModel model);

        void onFailure(String data_code, String str);
    }
}
