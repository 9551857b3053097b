/*
 * Gives a text view, on a non-zero skin notification, a text color taken from the A12 entry of the
 * status preferences. It then asks YjhfUtils to attach an image named by a layout attribute, at a
 * position that is also read from the attributes. ColorManager registration follows attach and
 * detach.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

public class ColorRightTextView extends AppCompatTextView implements OnColorChangedListener {
    String filename = "";
    String textColorKey = "A12";

    Context mActivity;
    int location;
    public ColorRightTextView(Context context) {
        super(context);
        mActivity = context;
    }


    public ColorRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mActivity is assigned before the attributes are read, so it is set even if reading
        // throws; the exception is only printed, filename stays empty and location stays zero.
        try {
            mActivity = context;
            //获取自定义属性
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.test);
            filename = a.getString(3);
            location = a.getInteger(5,0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    @Override
    public void onColorChanged(int color) {

        if (color != 0) {  // 0 默认的
            SharedPreferences preferences = mActivity.getSharedPreferences("status", Context.MODE_PRIVATE);
            String colorA1 = preferences.getString(textColorKey, "#0070ea");
            if(!textColorKey.equals("A")){
                this.setTextColor(Color.parseColor(colorA1));
            }
            // Runs after the text color is set and receives the image name and position from the
            // attributes unchanged.
            YjhfUtils.setDrawable(mActivity, filename, location, this);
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
