/*
 * Draws each row map as a single TextView, reusing recycled rows. The same adapter serves both the
 * edited list and a plain one, which differ only in the status prefix.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyxzyzyjgcshzjnqysdssq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 被汇总缴纳机构场所列表：每行为状态、名称、识别号与许可有效期；edited 为本次新增或修改的列表 */
public class BhzjnjgcsAdapter extends BaseAdapter {

    private final Context context;
    private final boolean edited;
    /**
     * Empty until setData, so the list shows no rows at first.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    public BhzjnjgcsAdapter(Context context, boolean edited) {
        this.context = context;
        this.edited = edited;
    }

    public void setData(List<Map<String, Object>> data) {
        // The given list is stored as is, so the caller's list and the adapter's are the same
        // object.
        this.data = data;
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
        Map<String, Object> item = data.get(position);
        row.setPadding(16, 16, 16, 16);
        // Example in an edited list: a row with zt 新增 reads 【新增】 followed by name and id, then the
        // validity start, 至 and the end on the second line.
        row.setText((edited && item.get(BhzjnjgcsCode.ZT) != null ? "【" + item.get(BhzjnjgcsCode.ZT) + "】" : "")
                + item.get(BhzjnjgcsCode.NSRMC) + " " + item.get(BhzjnjgcsCode.NSRSBH) + "\n"
                + item.get(BhzjnjgcsCode.XKYXQQ) + "至" + item.get(BhzjnjgcsCode.XKYXQZ));
        return row;
    }
}
