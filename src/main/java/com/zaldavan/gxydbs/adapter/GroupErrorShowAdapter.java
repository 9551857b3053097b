/*
 * Shows each map of the list as one numbered line in the system simple_list_item_1 row; the list
 * is held by reference, so changes the caller makes appear after notifyDataSetChanged.
 */
package com.zaldavan.gxydbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 申报比对不通过的提示列表：每行显示比对结果明细 bdjgmxGridlb 一项的提示信息 tsxx。
 */
public class GroupErrorShowAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, Object>> list;

    public GroupErrorShowAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; the cast holds because every row comes from
        // simple_list_item_1, whose root is a TextView.
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        // Numbering starts at 1: position 0 shows as "1. " followed by the tsxx value, and a map
        // without tsxx prints "null".
        text.setText((position + 1) + ". " + list.get(position).get("tsxx"));
        return text;
    }
}
