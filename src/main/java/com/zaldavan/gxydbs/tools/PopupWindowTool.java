/*
 * Wraps a PopupWindow holding a ListView of plain text rows. Callers set the item listener, show
 * it under an anchor and dismiss it themselves after a choice.
 */
package com.zaldavan.gxydbs.tools;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list of the given names under an anchor view; a tap outside closes it.
 */
public class PopupWindowTool {
    private final ListView listView;
    private final PopupWindow popupWindow;

    public PopupWindowTool(Activity activity, String[] items) {
        listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        // Sized to its content and focusable, so the list takes key events such as back while it
        // is shown.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set alongside outside-touchable so that taps outside the list close the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
