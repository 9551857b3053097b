/*
 * Adds only the constructors for code and XML inflation to ScrollListView, so layouts can use this
 * name.
 */
package com.zaldavan.gxydbs.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldavan.gxydbs.widget.custom.ScrollListView;

/**
 * The full-height ScrollListView under the name the tax-item lists use.
 */
public class MyListview extends ScrollListView {

    public MyListview(Context context) {
        super(context);
    }

    public MyListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
