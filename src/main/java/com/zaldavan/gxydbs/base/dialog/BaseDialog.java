/*
 * Applies the BaseDialog style when built and keeps the context for subclasses; the one-argument
 * form passes a null title.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zaldavan.gxydbs.R;

/**
 * Base of the app's list and form dialogs: an untitled window whose content a subclass sets with
 * setContentLayout; the title given is kept as the window title.
 */
public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        this(context, null);
    }

    public BaseDialog(Context context, String title) {
        super(context, R.style.BaseDialog);
        this.mContext = context;
        setTitle(title);
    }

    /**
     * Calling it again swaps in the whole new layout and drops the old views.
     */
    public void setContentLayout(int layoutResId) {
        setContentView(layoutResId);
    }
}
