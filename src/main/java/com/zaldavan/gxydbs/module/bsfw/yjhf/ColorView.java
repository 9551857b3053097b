/*
 * Gives a plain view a background taken from the color stored under A14 in the status preferences
 * whenever a non-zero color notification arrives. It registers with ColorManager on attach and
 * unregisters on detach.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavan.gxydbs.R;

/**
 * Description : 颜色切换的View
 */

public class ColorView extends View implements OnColorChangedListener {
    String backgroundColorKey = "A14";
    Context context;
    public ColorView(Context context) {
        super(context);
        this.context = context;
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        context.obtainStyledAttributes(attrs, R.styleable.test);
    }
    @Override
    protected void onAttachedToWindow() {
        ColorManager.getInstance().register(this, getContext());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onColorChanged(int color) {
        // Zero leaves the background unchanged; any other value reloads A14, so a newly committed
        // skin is picked up on the next notification.
        if (color != 0) {
            SharedPreferences preferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
            String backgroundColor = preferences.getString(backgroundColorKey, "#0070ea");
            // Color.parseColor throws IllegalArgumentException if the stored string is malformed.
            this.setBackgroundColor(Color.parseColor(backgroundColor));
        }
    }
}
