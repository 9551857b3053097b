/*
 * Wraps each row built by SimpleAdapter in a ChoiceView, which implements Checkable so the
 * ListView's checked state reaches the row. A recycled row is reused by handing its first child,
 * the content view, back to SimpleAdapter for rebinding.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.widget.custom.ChoiceView;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter whose rows are ChoiceViews with a check mark, so a ListView in a choice mode
 * marks the row it checks.
 */
public class ChoiceViewAdapter extends SimpleAdapter {
    private final boolean showCheckMark;

    public ChoiceViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        this(context, data, resource, from, to, true);
    }

    /**
     * Package-private, so only classes in this package, such as ChoiceViewNoneCheckAdapter, can
     * turn the mark off.
     */
    ChoiceViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, boolean showCheckMark) {
        super(context, data, resource, from, to);
        this.showCheckMark = showCheckMark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because getView only ever returns ChoiceView rows.
        ChoiceView row = (ChoiceView) convertView;
        View content = super.getView(position, row == null ? null : row.getChildAt(0), parent);
        if (row == null) {
            row = new ChoiceView(parent.getContext(), content, showCheckMark);
        }
        return row;
    }
}
