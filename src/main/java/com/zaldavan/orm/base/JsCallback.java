package com.zaldavan.orm.base;

/** Called back when an executed JS expression returns. */
public interface JsCallback {
}
