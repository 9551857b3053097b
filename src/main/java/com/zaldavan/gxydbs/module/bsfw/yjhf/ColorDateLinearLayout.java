/*
 * Recolours this layout's background from the theme. On attach it registers with ColorManager,
 * which calls onColorChanged at once, and on detach it unregisters. A zero theme fills with
 * #0070ea; any other value uses the colour stored under key A8 in the "status" preferences, with
 * the same default.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;
import com.zhy.autolayout.AutoLinearLayout;

public class ColorDateLinearLayout extends AutoLinearLayout implements OnColorChangedListener {
    Context context;
    String colorKey = "A8";

    public ColorDateLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ColorDateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        context.obtainStyledAttributes(attrs, R.styleable.test);
    }


    @Override
    public void onColorChanged(int color) {
        // Both branches cast the background to GradientDrawable, so the layout must be given a
        // shape background in XML; any other drawable, or none, makes this throw.
        if (color == 0) {
            ((GradientDrawable) getBackground()).setColor(Color.parseColor("#0070ea"));
        } else {
            SharedPreferences status = context.getSharedPreferences("status", Context.MODE_PRIVATE);
            String colorValues = status.getString(colorKey, "#0070ea");
            ((GradientDrawable) getBackground()).setColor(Color.parseColor(colorValues));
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
