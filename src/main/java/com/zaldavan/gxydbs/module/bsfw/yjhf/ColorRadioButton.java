/*
 * Gives a radio button a top icon that switches between two bitmaps for the checked and unchecked
 * states whenever the app's skin changes. The two image names are read from layout attributes when
 * the view is inflated. On a non-zero color notification, the bitmaps are loaded through YjhfUtils
 * and combined into a state list. The view registers with ColorManager when it is attached and
 * unregisters when it is detached.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.zaldavan.gxydbs.R;

/**
 * Description : 颜色切换的RadioButton
 */

public class ColorRadioButton extends AppCompatRadioButton implements OnColorChangedListener {

    /**
     * Cast from the constructor's context, so the view must be inflated with an Activity context;
     * any other context type throws ClassCastException.
     */
    Activity mActivity;


    String filename; //选中的
    String unfilename;   //未选中的

    public ColorRadioButton(Context context) {
        super(context);
        mActivity = (Activity)context;
    }

    public ColorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity)context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.test);
        // Indexes 3 and 8 of the test styleable hold the checked and unchecked image names; either
        // stays null if the layout leaves it out.
        filename = a.getString(3);
        unfilename = a.getString(8);
    }

    public ColorRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity)context;
    }

    @Override
    public void onColorChanged(int color) {
        if (color != 0) {  // 0 默认的
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Resources built from the current display metrics give the decoded bitmaps the
            // screen's density for scaling.
            Resources r = new Resources(mActivity.getAssets(), dm, null);
            BitmapDrawable bd1 = new BitmapDrawable(r, YjhfUtils.getBitmap(filename));
            BitmapDrawable bd2 = new BitmapDrawable(r, YjhfUtils.getBitmap(unfilename));

            StateListDrawable sd = new StateListDrawable();
            sd.addState(new int[]{android.R.attr.state_checked}, bd1);
            sd.addState(new int[]{-android.R.attr.state_checked}, bd2);

            this.setCompoundDrawablesWithIntrinsicBounds(null, sd, null, null);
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
