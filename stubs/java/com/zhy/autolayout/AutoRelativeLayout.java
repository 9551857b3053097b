// Stand-in for zhy AutoLayout's AutoRelativeLayout, which scales its children's px sizes from the
// design's screen to the device's. The layouts here are sized in dp, which Android already scales,
// so it is a plain RelativeLayout.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
