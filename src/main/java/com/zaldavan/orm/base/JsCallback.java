package com.zaldavan.orm.base;

/** Receives the value that an executed JS expression returned. */
public interface JsCallback {
    void onResult(String value);
}
