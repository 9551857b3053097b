package com.zaldavan.gxydbs.utils;

/** A result handed back later. */
public abstract class CallbackWithObjectHandler {

	public abstract void onResult(Object result);
}
