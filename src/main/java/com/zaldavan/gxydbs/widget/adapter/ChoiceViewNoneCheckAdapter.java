/*
 * Builds the same ChoiceView rows as its parent but with the RadioButton gone, so rows still take
 * checked state without showing a mark.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * A ChoiceViewAdapter without the check mark, for rows that show their own check box.
 */
public class ChoiceViewNoneCheckAdapter extends ChoiceViewAdapter {

    public ChoiceViewNoneCheckAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to, false);
    }
}
