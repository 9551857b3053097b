/*
 * Loads assets/app_settings.json lazily into one static JSONObject on first access, and every
 * getter reads from that object. The setters change only the in-memory object, so their effects
 * last for the process and are never written back to the file. setServicePort rewrites ports in
 * place, so it has to run before callers read the addresses.
 */
package com.zaldavan.gxydbs.core.config;

import android.app.Application;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The app's settings, read once from assets/app_settings.json: the app (region) code, the tax
 * service address, the values read with getValue and the menu config. The service address
 * points at this machine; the start and the tests set its port.
 */
public class AppSettings {

	public static final String FILE_NAME = "app_settings.json";

	private static JSONObject settings;

	/**
	 * Synchronized so two threads cannot both parse the file. A read or parse failure becomes an
	 * IllegalStateException, and because settings stays null the next call tries again.
	 */
	private static synchronized JSONObject settings() {
		if (settings == null) {
			try {
				// Gets the Application by reflection on ActivityThread.currentApplication, so
				// callers need no Context.
				Application app = (Application) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
				InputStream in = app.getAssets().open(FILE_NAME);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				settings = new JSONObject(out.toString("UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + FILE_NAME, e);
			}
		}
		return settings;
	}

	/** The app's region code ("10002", "10004", ...), which selects the branches of the forms. */
	public static String getAppCode() {
		// optString gives "" when appCode is absent.
		return settings().optString("appCode");
	}

	public static void setAppCode(String appCode) {
		try {
			settings().put("appCode", appCode);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A value of the settings file's "values" section, or null. */
	public static String getValue(String key) {
		JSONObject values = settings().optJSONObject("values");
		// A missing section or key gives null; an existing key with a non-string value comes back
		// as its text.
		return values == null || !values.has(key) ? null : values.optString(key);
	}

	/** The service menu as a JSON array text. */
	public static String getMenuConfig() {
		return settings().optJSONArray("menuConfig").toString();
	}

	public static String getServiceUrl() {
		return settings().optString("serviceUrl");
	}

	/** Points the service address and every address under "values" on this host at the given port. */
	public static synchronized void setServicePort(int port) {
		try {
			JSONObject s = settings();
			s.put("serviceUrl", withPort(s.optString("serviceUrl"), port));
			JSONObject values = s.optJSONObject("values");
			for (java.util.Iterator<String> it = values.keys(); it.hasNext();) {
				String key = it.next();
				String value = values.optString(key);
				// Only values with the loopback prefix and an explicit port are rewritten; other
				// addresses are left unchanged.
				if (value.startsWith("http://127.0.0.1:")) {
					values.put(key, withPort(value, port));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String withPort(String address, int port) throws Exception {
		URL url = new URL(address);
		// getFile keeps the path and query, so only the port changes.
		return new URL(url.getProtocol(), url.getHost(), port, url.getFile()).toString();
	}
}
