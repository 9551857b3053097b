/*
 * Plain Switch with the three standard constructors passed straight through; setBackDrawable only
 * forwards to setTrackDrawable, leaving the thumb as it is.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮，轨道底图可换。
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackDrawable(Drawable drawable) {
        setTrackDrawable(drawable);
    }
}
