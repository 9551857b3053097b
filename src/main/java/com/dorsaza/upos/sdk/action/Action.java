/*
 * Subclasses assign result inside execute; getResult returns the last value stored, which is null
 * unless a subclass sets it, and nothing resets it between runs.
 */
package com.dorsaza.upos.sdk.action;

import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * One card command: execute runs it against the device service and leaves its answer in result.
 */
public abstract class Action {
    protected Object result;

    public abstract void execute(String params) throws CallServiceException;

    public Object getResult() {
        return result;
    }
}
