/*
 * Keeps the clear icon in step with focus and text: the constructor stores the icon and hides it,
 * onFocusChange and onTextChanged show it only while focused and non-empty, and onTouchEvent
 * empties the text when a tap ends over it. The view is its own focus listener, so outside code
 * observes focus through setClearFocusChangeListener.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;

/**
 * An input with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties it. shakePrompt shakes it sideways to point at a field that needs fixing.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {
    private Drawable clearDrawable;
    private boolean hasFocus;
    private OnFocusChangeListener clearFocusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An end drawable set in the layout serves as the icon.
        Drawable icon = getCompoundDrawables()[2];
        if (icon == null) {
            icon = getResources().getDrawable(R.drawable.clear_edit_text_icon);
        }
        // setCompoundDrawables draws with the bounds as set, so they must be given here.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        clearDrawable = icon;
        setClearIconVisible(false);
        // A later setOnFocusChangeListener call would replace this view as listener and stop the
        // icon updates.
        super.setOnFocusChangeListener(this);
    }

    /**
     * Listener told of focus changes after the icon is updated.
     */
    public void setClearFocusChangeListener(OnFocusChangeListener listener) {
        this.clearFocusChangeListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (clearFocusChangeListener != null) {
            clearFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // hasFocus is still false while the EditText constructor sets initial text, so this never
        // runs before clearDrawable exists.
        if (hasFocus) {
            setClearIconVisible(text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Testing the current end drawable limits the hit test to when the icon shows.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area is the icon's width left of the right padding edge; width 300, padding
            // 10 and icon 40 give x from 250 to 290.
            if (event.getX() <= right && event.getX() >= right - clearDrawable.getBounds().width()) {
                setText("");
            }
        }
        // The event still reaches EditText, so normal cursor handling happens too.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Start, top and bottom drawables are kept; only the end slot changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    public void shakePrompt() {
        // Swings up to 10 px each way, five times within one second.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
