/*
 * Receives a successful InternewPostGet answer as a map, tagged with the caller's method name.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import java.util.Map;

/** The answer of an InternewPostGet call, with the name the caller gave it. */
public interface CallBackAddress {

	void callBack(Map<String, Object> result, String method);
}
