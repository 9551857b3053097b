/*
 * Wraps RemoteServiceInvoker for callers that describe a request as two parallel lists. post and
 * postRequest both build the parameter map through params and hand it to send. send turns the
 * handler's success or error into a call on the caller's interface, tagging it with the method
 * string so one listener can tell its requests apart. showPdf uses the same invoker with a ready
 * map and a fixed service code, and reports only failures back.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.view.View;
import android.app.Activity;
import android.content.Context;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a service request built from name/value pairs: each value is wrapped in an element of
 * its name to make the request's "s"; the answer goes to the CallBackAddress, an error to the
 * CallBackError, both with the method name the caller gave.
 */
public class InternewPostGet {

	/** As post, sent for the given tax office (swjgDm). */
	public static void postRequest(String swjgDm, Context context, List<String> names, List<String> values,
			String code, String tranId, String method, CallBackAddress address, CallBackError error) {
		// Same map as post; swjgDm is added after params, so it sits beside tranId and s.
		Map<String, Object> params = params(names, values, tranId);
		params.put("swjgDm", swjgDm);
		send(context, code, params, method, address, error);
	}

	public static void post(Context context, List<String> names, List<String> values, String code,
			String tranId, String method, CallBackAddress address, CallBackError error) {
		send(context, code, params(names, values, tranId), method, address, error);
	}

	/**
	 * Each name is paired with the value at the same index, so values must hold at least
	 * names.size() entries; for names [a, b] and values [1, 2] s becomes <a>1</a><b>2</b>, and
	 * empty lists give an empty s.
	 */
	private static Map<String, Object> params(List<String> names, List<String> values, String tranId) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			s.append('<').append(names.get(i)).append('>').append(values.get(i))
					.append("</").append(names.get(i)).append('>');
		}
		// The map always carries exactly tranId and s; code is not part of it but selects the
		// service in send.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", tranId);
		params.put("s", s.toString());
		return params;
	}

	private static void send(Context context, String code, Map<String, Object> params, final String method,
			final CallBackAddress address, final CallBackError error) {
		RemoteServiceInvoker.invoke(code, params, new ServiceResponseHandler(context) {
			@Override
			public void onSuccess(Object data) {
				// The success data is cast to a map before it is handed on, so this path expects
				// the service to answer with one.
				address.callBack((Map<String, Object>) data, method);
			}

			@Override
			public void onError(RemoteServiceInvokeError e, String detail) {
				// Only the error's message goes to the listener; detail is dropped.
				error.callBackError(e.getErrorMessage(), method);
			}
		});
	}

	/** Renders the form through D1004 and shows it in target; a failure goes to error with the given method name. */
	public static void showPdf(final Activity activity, final View target, final String fileName, final String method,
			Map<String, ?> params, final CallBackError error) {
		// params goes to D1004 as given, with no tranId or s added here.
		RemoteServiceInvoker.invoke("D1004", params, new ServiceResponseHandler(activity) {
			@Override
			public void onSuccess(Object data) {
				// On success nothing is reported to a listener; the data goes straight to
				// PbUtils.showPdf for display in target.
				com.zaldavan.gxydbs.base.utils.PbUtils.showPdf(data, 1, fileName, activity, target);
			}

			@Override
			public void onError(RemoteServiceInvokeError e, String detail) {
				error.callBackError(e.getErrorMessage(), method);
			}
		});
	}
}
