/*
 * showKeyboard focuses the field first because the input method shows only for the focused view;
 * SHOW_IMPLICIT makes it a soft request the system may decline.
 */
package com.zaldavan.gxydbs.base.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 密码输入框的键盘：输入框不随获得焦点弹出键盘时，由触摸输入框调用 showKeyboard 显示输入法。
 */
public class KeyboardUtil {
    private Activity activity;
    private Context context;
    private EditText editText;

    public KeyboardUtil(Activity activity, Context context, EditText editText) {
        this.activity = activity;
        this.context = context;
        this.editText = editText;
    }

    public void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and the request is then dropped without error.
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
