/*
 * Callback base for RemoteServiceInvoker: subclasses implement onSuccess, and the default onError
 * shows a short toast when a context was given. send also passes this context to
 * HttpClientUtils.execute.
 */
package com.zaldavan.gxydbs.core.remote;

import android.content.Context;
import android.widget.Toast;

/**
 * The answer of one service call, delivered on the main thread: onSuccess with the answer's
 * data (maps, lists and strings), or onError with the error and the service's error text
 * ({"result":{"error":{"code":..,"message":..,"reason":..}}}).
 */
public abstract class ServiceResponseHandler {

	protected Context context;

	public ServiceResponseHandler(Context context) {
		this.context = context;
	}

	public abstract void onSuccess(Object data);

	/** Shows the error's message; callers that override it may call super first. */
	public void onError(RemoteServiceInvokeError error, String detail) {
		// A null context, as uploadFile passes, skips the toast.
		if (context != null) {
			Toast.makeText(context, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
