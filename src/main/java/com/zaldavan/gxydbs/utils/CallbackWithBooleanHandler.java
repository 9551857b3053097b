/*
 * Subclasses override onResult to receive one boolean outcome when work ends.
 */
package com.zaldavan.gxydbs.utils;

/** 完成时回调，带成败（或是否）结果 */
public abstract class CallbackWithBooleanHandler {
    public abstract void onResult(boolean result);
}
