/*
 * Only passes its arguments to SimpleAdapter, which inflates resource for each row and does all
 * binding; data must hold one map per row.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Binds each map of the list to a row: the value under from[i] goes into the view with id to[i].
 */
public class AutoSimpleAdapter extends SimpleAdapter {

    public AutoSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
