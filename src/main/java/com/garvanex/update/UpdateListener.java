/*
 * Declares a listener whose three callbacks default to doing nothing, so subclasses override only
 * those they need.
 */
package com.garvanex.update;

public abstract class UpdateListener {
    public UpdateListener() {
    }

    public void onProgress(int progress) {
    }

    public void onCheckUpdateResult(int status, AppJson updateInfo) {
    }

    public void onStateChanged(int state) {
    }
}
