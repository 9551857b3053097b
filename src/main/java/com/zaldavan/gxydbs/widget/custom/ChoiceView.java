/*
 * Lays out the content view and a RadioButton side by side and keeps its own checked flag, which a
 * choice-mode ListView sets through Checkable; setChecked mirrors the flag onto the RadioButton so
 * the mark shows it.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A list row that a choice-mode ListView can check: the row's own view, followed by a check mark
 * when the row shows one.
 */
public class ChoiceView extends LinearLayout implements Checkable {
    private final RadioButton checkMark;
    /**
     * The value isChecked reports, kept even when the mark is hidden.
     */
    private boolean checked;

    public ChoiceView(Context context, View content, boolean showCheckMark) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives the content all space left after the mark.
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        checkMark = new RadioButton(context);
        // The list handles the taps; the mark only shows the state.
        checkMark.setClickable(false);
        checkMark.setFocusable(false);
        // GONE rather than INVISIBLE, so a hidden mark takes no space.
        checkMark.setVisibility(showCheckMark ? VISIBLE : GONE);
        addView(checkMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        checkMark.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
