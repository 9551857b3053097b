/*
 * Checked exception carrying the message shown to the user; getErrorMessage returns that message
 * unchanged.
 */
package com.zaldavan.gxydbs.core.remote;

/** An error answer of the tax service (its result.error.message), or a call that failed. */
public class RemoteServiceInvokeError extends Exception {

	public RemoteServiceInvokeError(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
