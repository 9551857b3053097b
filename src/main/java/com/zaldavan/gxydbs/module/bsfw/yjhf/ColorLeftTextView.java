/*
 * Themes a text view's colour and image. Attaching registers with ColorManager, which calls
 * onColorChanged at once, and detaching unregisters. On a non-zero theme it sets the text colour
 * stored under key A13 in the "status" preferences (default #0070ea). It then asks
 * YjhfUtils.setThemeTextDrawable to apply the image named by XML attribute index 3, passing the
 * integer from attribute index 5.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.R;

public class ColorLeftTextView extends AppCompatTextView implements OnColorChangedListener {
    Context mActivity;
    String filename = "";
    int location;
    String colorKey = "A13";

    public ColorLeftTextView(Context mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    public ColorLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.test);
        filename = arr.getString(3);
        // Defaults to 0 when attribute 5 is absent; with the one-argument constructor, filename
        // stays "" and location stays 0.
        location = arr.getInteger(5, 0);
    }


    @Override
    public void onColorChanged(int color) {
        if (color == 0) {
            return;
        } else {
            SharedPreferences status = mActivity.getSharedPreferences("status", Context.MODE_PRIVATE);
            String colorValues = status.getString(colorKey, "#0070ea");
            this.setTextColor(Color.parseColor(colorValues));
            YjhfUtils.setThemeTextDrawable(mActivity, filename, location, this);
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
