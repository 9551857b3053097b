/*
 * Receives InternewPostGet's failure message together with the method name the caller passed in.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

/** A failed InternewPostGet call: the error's message and the name the caller gave the call. */
public interface CallBackError {

	void callBackError(String message, String method);
}
