/*
 * Recolors a text view's text from the A1 entry of the status preferences whenever ColorManager
 * reports a non-zero color; on zero it keeps its current color. Registration follows the view's
 * attach and detach.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

/**
 * Description : 颜色切换的Textview
 */

public class ColorTextview extends AppCompatTextView implements OnColorChangedListener {
    /**
     * Preference key that is read on each change; if A1 was never written, the default color
     * string is used.
     */
    String ColorValues = "A1";
    Context context;
    public ColorTextview(Context context) {
        super(context);
        this.context = context;
    }

    public ColorTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        context.obtainStyledAttributes(attrs, R.styleable.test);
    }

    public ColorTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onColorChanged(int color) {
        if (color != 0) {  // 0 默认的
            SharedPreferences preferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
            String colorA1 = preferences.getString(ColorValues, "#0070ea");
            this.setTextColor(Color.parseColor(colorA1));
        }

    }

    @Override
    protected void onAttachedToWindow() {
        // Registration with the view's own context is paired with unregister on detach, so each
        // attach adds one registration and each detach removes it.
        ColorManager.getInstance().register(this, getContext());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
