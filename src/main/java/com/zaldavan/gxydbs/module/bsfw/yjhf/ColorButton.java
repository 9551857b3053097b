/*
 * Makes a button whose background follows the app theme. Attaching to a window registers it with
 * ColorManager, which at once calls onColorChanged with the stored theme value, and detaching
 * unregisters it. The theme int only chooses between the default drawable (zero) and a custom one;
 * the custom colours themselves come from the "status" preferences.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

public class ColorButton extends AppCompatButton implements OnColorChangedListener {

    Context context;
    /**
     * Preference keys for the unpressed and pressed fills; both fall back to #0070ea when the key
     * is absent.
     */
    String normalColorKey="A2";
    String pressedColorKey="A3";

    public ColorButton(Context context) {
        super(context);
        this.context = context;
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        context.obtainStyledAttributes(attrs, R.styleable.test);

    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }


    @Override
    public void onColorChanged(int color) {
        if(color==0){
            this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue));
            return;
        }

        getTextSize();
        SharedPreferences status= context.getSharedPreferences("status",Context.MODE_PRIVATE);
        // Color.parseColor throws IllegalArgumentException if a stored value is not a valid colour
        // string, so whatever writes these keys must store forms such as #RRGGBB.
        String normalValues=status.getString(normalColorKey,"#0070ea");
        String pressedValues=status.getString(pressedColorKey,"#0070ea");
        RectShape rectShape=new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
        shapeDrawable.getPaint().setColor(Color.parseColor(normalValues));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        ShapeDrawable shapeDrawable1 = new ShapeDrawable(rectShape);
        shapeDrawable1.getPaint().setColor(Color.parseColor(pressedValues));
        shapeDrawable1.getPaint().setStyle(Paint.Style.FILL);

        StateListDrawable bg = new StateListDrawable(); //创建背景选择器
        // A negative attribute id means "not pressed", so the two entries are mutually exclusive
        // and every state picks exactly one fill.
        bg.addState(new int[]{-android.R.attr.state_pressed},shapeDrawable);	//正常的背景
        bg.addState(new int[]{android.R.attr.state_pressed},shapeDrawable1);  //按下的背景
        this.setBackgroundDrawable(bg);	//给按钮添加背景
    }


    @Override
    protected void onAttachedToWindow() {
        // Registering before super means the background is set from the saved theme as soon as the
        // view attaches.
        ColorManager.getInstance().register(this,getContext());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
