/*
 * Gives a button a rounded, two-color state-list background whenever the skin changes. The pressed
 * state uses the color saved under A4 and the released state the one under A5, both read from the
 * status preferences. A zero notification leaves the current background as it is. ColorManager
 * registration follows attach and detach.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

public class ColorRadiusButton extends AppCompatButton implements OnColorChangedListener {
    /**
     * Preference keys that MotiveActivity writes among A1 to A14; if a key is missing,
     * onColorChanged falls back to its default color string.
     */
    String pressedColorKey = "A4";
    String normalColorKey = "A5";
    Context context;

    public ColorRadiusButton(Context context) {
        super(context);
        this.context = context;
    }

    public ColorRadiusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        context.obtainStyledAttributes(attrs, R.styleable.test);
    }

    public ColorRadiusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onColorChanged(int color) {
        if (color != 0) {  // 0 默认的
            SharedPreferences preferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
            // Color.parseColor throws IllegalArgumentException when the stored string is not a
            // valid color, so saved values must use a form such as #RRGGBB.
            String pressedColor = preferences.getString(pressedColorKey, "#0070ea"); //默认蓝色
            String normalColor = preferences.getString(normalColorKey, "#0070ea");
            //Rect 矩形
            RectShape rectShape = new RectShape();

            //圆角
            GradientDrawable gd1 = new GradientDrawable();//创建drawable
            // Radius is in pixels, and GradientDrawable limits it to half the shorter side, so an
            // 80px-tall button gets a 40px radius and fully round ends.
            int radius = 100; //为了改变圆角只是把radius变大 也可以设置具体数值
            gd1.setColor(Color.parseColor(pressedColor));
            gd1.setCornerRadius(radius);

            GradientDrawable gd2 = new GradientDrawable();//创建drawable
            int normalradius = 100; //为了改变圆角只是把radius变大 也可以设置具体数值
            gd2.setColor(Color.parseColor(normalColor));
            gd2.setCornerRadius(normalradius);

            StateListDrawable sd = new StateListDrawable();
            // The negated attribute matches every state that is not pressed, so the two entries
            // cover all cases.
            sd.addState(new int[]{android.R.attr.state_pressed}, gd1);
            sd.addState(new int[]{-android.R.attr.state_pressed}, gd2);
            this.setBackgroundDrawable(sd);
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
