/*
 * Sets this text view's colour from the theme. Attaching registers with ColorManager, which calls
 * onColorChanged at once, and detaching unregisters. Zero keeps the current text colour; any other
 * value applies the colour stored under key A11 in the "status" preferences, falling back to
 * #0070ea.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ColorDiologTextView extends AppCompatTextView implements OnColorChangedListener {
    Context context;
    /**
     * Holds the preference key read in onColorChanged, not a colour.
     */
    String ColorValues = "A11";

    public ColorDiologTextView(Context context) {
        super(context);
        this.context = context;
    }

    public ColorDiologTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onColorChanged(int color) {
        if (color == 0) {
            return;
        } else {
            SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
            String colorValues = status.getString(ColorValues, "#0070ea");
            this.setTextColor(Color.parseColor(colorValues));
        }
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
}
