// Stand-in for the UnionPay TSM service's safety keyboard widget (com.unionpay.tsmservice.widget.UPSaftyKeyboard):
// show, hide and editor changes go as messages 0, 1, 2 through a main-looper Handler whose callback is the
// first-commit piece UPSaftyKeyboardCallback, which tells the registered listeners.
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;

public class UPSaftyKeyboard {
    OnShowListener showListener;
    OnHideListener hideListener;
    OnEditorListener editorChangeListener;
    int currentEditorId = -1;
    private final Handler handler = new Handler(Looper.getMainLooper(), new UPSaftyKeyboardCallback(this));

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public void setOnEditorListener(OnEditorListener listener) {
        editorChangeListener = listener;
    }

    public void show() {
        handler.sendEmptyMessage(0);
    }

    public void hide() {
        handler.sendEmptyMessage(1);
    }

    public void changeEditor(int editorId) {
        handler.obtainMessage(2, editorId, 0).sendToTarget();
    }

    public int getCurrentEditorId() {
        return currentEditorId;
    }

    /** A hidden keyboard has no active editor. */
    void clearCurrentEditor() {
        currentEditorId = -1;
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorListener {
        void onEditorChanged(int editorId);
    }
}
