/*
 * Central client for the tax service. send turns code, option, the optional options and params
 * into one JSON body with toJson and runs the POST on HttpClientUtils' executor. It then posts the
 * outcome to the main thread, where deliver parses it with fromJson and routes it to onSuccess or
 * onError. Each call keeps its Future in self, and a Future that is cancelled before delivery is
 * never delivered. Binary GETs use the shared AsyncHttpClient instead. uploadFile wraps send and
 * reports to an xUtils RequestCallBack.
 */
package com.zaldavan.gxydbs.core.remote;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.utils.http.HttpClientUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Calls the tax service: POSTs {"code":..,"option":..,"options":{..},"params":{..}} as JSON to
 * the service address of AppSettings and hands the answer's "result" to the handler on the main
 * thread. An HTTP error status or a "result.error" in the answer goes to the handler's onError.
 */
public class RemoteServiceInvoker {

	/**
	 * Main-looper handler; every ServiceResponseHandler callback from send is posted through it,
	 * so handlers may touch views.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * One client shared by every binary request, so headers added by downloadBinary stay on it for
	 * later requests.
	 */
	public static final AsyncHttpClient BINARY = new AsyncHttpClient();

	/** GETs a binary resource (a zip, an image) from url. */
	public static void get(String url, BinaryHttpResponseHandler handler) {
		BINARY.get(url, handler);
	}

	/** GETs a file of the service's download address; headers, params and context may be null. */
	public static void downloadBinary(String url, Map<String, String> headers, Map<String, Object> params,
			Context context, BinaryHttpResponseHandler handler) {
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				BINARY.addHeader(h.getKey(), h.getValue());
			}
		}
		// A null params map sends the URL without a query.
		com.loopj.android.http.RequestParams request = params == null ? null : new com.loopj.android.http.RequestParams(params);
		BINARY.get(context, url, request, handler);
	}

	/** The login captcha image. */
	public static void loadCaptcha(BinaryHttpResponseHandler handler) {
		BINARY.get(AppSettings.getValue("http.captcha"), handler);
	}

	/**
	 * Uploads file to the service as code (D10607) with params, the file's name and its bytes
	 * (Base64) beside them; the whole answer text goes to callback.
	 */
	public static void uploadFile(File file, String code, Map options, Map params, final RequestCallBack<Object> callback) {
		// Copies params so the caller's map does not receive fileName and file; params must be
		// non-null here.
		Map<String, Object> all = new LinkedHashMap<String, Object>(params);
		try {
			FileInputStream in = new FileInputStream(file);
			all.put("fileName", file.getName());
			// The whole file is read into memory and Base64-encoded without line breaks, so a 3 MB
			// file becomes about 4 MB of text.
			all.put("file", Base64.encodeToString(readBytes(in), Base64.NO_WRAP));
		} catch (java.io.IOException e) {
			// A read failure is reported at once on the caller's thread, and no request is sent.
			callback.onFailure(new HttpException(e), String.valueOf(e));
			return;
		}
		send(false, code, options, all, new ServiceResponseHandler(null) {
			@Override
			public void onSuccess(Object data) {
				// The whole file is up once the service answers.
				callback.onLoading(file.length(), file.length(), true);
				try {
					// Rewraps the parsed result in {"result":...} text, so the callback gets an
					// answer shaped like the raw service answer.
					callback.onSuccess(new ResponseInfo<Object>("{\"result\":" + toJson(data) + "}"));
				} catch (Exception e) {
					callback.onFailure(new HttpException(e), String.valueOf(e));
				}
			}

			@Override
			public void onError(RemoteServiceInvokeError error, String detail) {
				// The error JSON text goes to the callback as the failure's second argument.
				callback.onFailure(new HttpException(error.getErrorMessage()), detail);
			}
		});
	}

	public static void invoke(String code, Map params, ServiceResponseHandler handler) {
		send(false, code, null, params, handler);
	}

	/** options go with the call beside its params (the caller's tax office and officer). */
	public static void invoke(String code, Map options, Map params, ServiceResponseHandler handler) {
		send(false, code, options, params, handler);
	}

	/**
	 * Same as the two-argument invoke, but sets the request's boolean "option" field.
	 */
	public static void invoke(boolean option, String code, Map params, ServiceResponseHandler handler) {
		send(option, code, null, params, handler);
	}

	private static void send(boolean option, String code, Map options, Map params,
			final ServiceResponseHandler handler) {
		final String body;
		try {
			JSONObject request = new JSONObject();
			request.put("code", code);
			request.put("option", option);
			if (options != null) {
				request.put("options", toJson(options));
			}
			request.put("params", params == null ? new JSONObject() : toJson(params));
			body = request.toString();
		} catch (Exception e) {
			// Params that toJson cannot serialise fail the call at once on the caller's thread
			// instead of reaching onError.
			throw new IllegalArgumentException(e);
		}
		// One-slot array, so both the worker and the main-thread runnable can reach the Future
		// that execute returns.
		final Future<?>[] self = new Future<?>[1];
		// The lock is held until self[0] is assigned, and the worker takes the same lock before
		// reading it, so the worker never sees the slot still null, even if it finishes first.
		synchronized (RemoteServiceInvoker.class) {
			self[0] = HttpClientUtils.execute(new Runnable() {
				@Override
				public void run() {
					int status;
					String text;
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(AppSettings.getServiceUrl())
								.openConnection();
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						// Connect timeout 15 s, read timeout 60 s.
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(60000);
						conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
						status = conn.getResponseCode();
						// The body of a 4xx or 5xx answer comes from the error stream, which may
						// be null. The text is then "", which deliver cannot parse and reports as
						// unreadable.
						InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
						text = in == null ? "" : read(in);
						conn.disconnect();
					} catch (Exception e) {
						// Status -1 fails deliver's 200 check, and result.error in this synthetic
						// body supplies the network message.
						status = -1;
						text = errorText("network", "网络异常，请稍后再试", String.valueOf(e));
					}
					final int fStatus = status;
					final String fText = text;
					synchronized (RemoteServiceInvoker.class) {
						// Drops the answer if the call was cancelled while the request was
						// running.
						if (self[0].isCancelled()) {
							return;
						}
					}
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							// finished runs first on the main thread, and the second check catches
							// a cancel that arrived after the post.
							HttpClientUtils.finished(self[0]);
							if (!self[0].isCancelled()) {
								deliver(fStatus, fText, handler);
							}
						}
					});
				}
			}, handler.context);
		}
	}

	private static void deliver(int status, String text, ServiceResponseHandler handler) {
		Object result;
		try {
			// An answer without "result" yields null, which with status 200 reaches onSuccess as
			// null; text that is not a JSON object goes to onError as unreadable.
			result = fromJson(new JSONObject(text).opt("result"));
		} catch (Exception e) {
			handler.onError(new RemoteServiceInvokeError("服务返回的数据无法识别"),
					errorText("format", "服务返回的数据无法识别", text));
			return;
		}
		Object error = result instanceof Map ? ((Map) result).get("error") : null;
		// Any status but 200 counts as failure, even other 2xx codes, and a result.error map fails
		// even with 200. For example, status 500 without an error map gives the message
		// 服务调用失败(500).
		if (status != 200 || error instanceof Map) {
			String message = error instanceof Map ? String.valueOf(((Map) error).get("message"))
					: "服务调用失败(" + status + ")";
			handler.onError(new RemoteServiceInvokeError(message), text);
			return;
		}
		handler.onSuccess(result);
	}

	/**
	 * Builds the same {"result":{"error":{...}}} shape as a service error, so local failures are
	 * parsed by deliver like any answer.
	 */
	static String errorText(String code, String message, String reason) {
		try {
			JSONObject error = new JSONObject();
			error.put("code", code);
			error.put("message", message);
			error.put("reason", reason);
			return new JSONObject().put("result", new JSONObject().put("error", error)).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		return new String(readBytes(in), "UTF-8");
	}

	private static byte[] readBytes(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads until a read returns 0 or -1, then closes the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Maps, collections, arrays and beans (through their getters) to JSON. */
	public static Object toJson(Object value) throws Exception {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof Map) {
			JSONObject json = new JSONObject();
			for (Object e : ((Map) value).entrySet()) {
				Map.Entry entry = (Map.Entry) e;
				json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
			}
			return json;
		}
		// Collections and Object arrays both become a JSONArray, with each item converted
		// recursively.
		if (value instanceof Collection || value instanceof Object[]) {
			JSONArray json = new JSONArray();
			for (Object item : value instanceof Collection ? (Collection) value
					: java.util.Arrays.asList((Object[]) value)) {
				json.put(toJson(item));
			}
			return json;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		// Other CharSequences, Characters and enums are sent as their text, so an enum constant A
		// becomes "A".
		if (value instanceof CharSequence || value instanceof Character || value instanceof Enum) {
			return value.toString();
		}
		JSONObject bean = new JSONObject();
		// Any other object becomes a JSONObject of its public, non-static, no-argument getX
		// methods: getTaxCode() gives the key taxCode. Getters that return null are left out, and
		// isX methods are not read.
		for (Method m : value.getClass().getMethods()) {
			String name = m.getName();
			if (m.getParameterTypes().length == 0 && !Modifier.isStatic(m.getModifiers())
					&& name.startsWith("get") && name.length() > 3 && !name.equals("getClass")) {
				String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
				Object v = m.invoke(value);
				if (v != null) {
					bean.put(key, toJson(v));
				}
			}
		}
		return bean;
	}

	/** JSON to LinkedHashMap / ArrayList / String / Number / Boolean; JSON null to null. */
	public static Object fromJson(Object json) {
		// Nested objects and arrays are converted recursively, with keys kept in the parser's
		// iteration order.
		if (json instanceof JSONObject) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, fromJson(((JSONObject) json).opt(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) json).length(); i++) {
				list.add(fromJson(((JSONArray) json).opt(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes null; strings, numbers and booleans pass through as org.json
		// produced them.
		return json == JSONObject.NULL ? null : json;
	}
}
