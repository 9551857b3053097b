/*
 * Subclasses override onResult and cast the untyped result to what the caller passes.
 */
package com.zaldavan.gxydbs.utils;

/** 完成时回调，带结果对象 */
public abstract class CallbackWithObjectHandler {
    public abstract void onResult(Object result);
}
