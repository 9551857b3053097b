/*
 * Subclasses override onCallback to act once the caller's work is done.
 */
package com.zaldavan.gxydbs.utils;

/** 完成时回调（无结果） */
public abstract class CallbackHandler {
    public abstract void onCallback();
}
