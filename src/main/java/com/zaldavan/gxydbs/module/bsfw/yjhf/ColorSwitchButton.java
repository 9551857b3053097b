/*
 * Gives a switch a track drawable that is rebuilt on every color notification. When checked, the
 * track shows a rounded fill in the skin color; when unchecked, a rounded fill from the T5 color
 * resource. Unlike the other skinned views, a zero notification is not ignored: it applies a fixed
 * default color, so the track always gets a state list. ColorManager registration follows attach
 * and detach.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.SwitchButton;

public class ColorSwitchButton extends SwitchButton implements OnColorChangedListener {
    String checkedColorKey = "A10";
    Context context;
    public ColorSwitchButton(Context context) {
        super(context);
        this.context = context;
    }

    public ColorSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        context.obtainStyledAttributes(attrs, R.styleable.test);

    }

    public ColorSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onColorChanged(int color) {
        // 选中
        if(color == 0){
            String defaultChecked = "#0070ea";
            applyColor(defaultChecked);
        }else {
            // A10 is read again on each notification rather than cached, so the most recently
            // committed skin color is used.
            SharedPreferences preferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
            String checkedColor = preferences.getString(checkedColorKey, "#0070ea"); //默认蓝色
            applyColor(checkedColor);
        }
    }

    //圆角
    private void applyColor(String checkedColor){
        GradientDrawable gd1 = new GradientDrawable();//创建drawable
        int radius = 100; //为了改变圆角只是把radius变大 也可以设置具体数值
        gd1.setColor(Color.parseColor(checkedColor));
        gd1.setCornerRadius(radius);

        GradientDrawable gd2 = new GradientDrawable();//创建drawable
        int normalradius = 100; //为了改变圆角只是把radius变大 也可以设置具体数值
        gd2.setColor(getResources().getColor(R.color.T5));
        gd2.setCornerRadius(normalradius);

        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_checked}, gd1);
        sd.addState(new int[]{-android.R.attr.state_checked}, gd2);
        this.setBackDrawable(sd);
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
