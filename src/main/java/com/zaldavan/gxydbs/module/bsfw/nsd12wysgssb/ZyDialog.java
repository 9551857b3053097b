/*
 * A dialog lists the occupation entries of one code table and reports the tapped entry through a
 * listener, then closes itself. The constructor wires the click handler first and then starts an
 * asynchronous code-table query. The query callback fills zyList and builds the display adapter
 * from it, and the click handler reads that same list. The list and the adapter rows are built in
 * the same order, so a list position maps directly to its code-table row.
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 职业选择：列出职业代码表（dm_gy_zy），选中后回调职业名称与代码。
 */
public class ZyDialog extends BaseDialog {

    /**
     * Receives the chosen entry's caption first and its code second.
     */
    public interface OngetSwjgListener {
        void a(String zy, String zyDm);
    }

    /**
     * Filled only by the query callback. Rows cannot be clicked until then, because the ListView
     * has no adapter before the callback runs.
     */
    private final List<Map<String, Object>> zyList = new ArrayList<Map<String, Object>>();

    public ZyDialog(Context context, final OngetSwjgListener listener) {
        super(context, "职业");
        setContentLayout(R.layout.dialog_zy);
        final ListView listView = (ListView) findViewById(R.id.lv_zy);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads "text" and "code" from the row at the clicked position. String.valueOf
                // turns a missing key into the text "null", not an empty string.
                listener.a(String.valueOf(zyList.get(position).get("text")), String.valueOf(zyList.get(position).get("code")));
                dismiss();
            }
        });
        // Runs asynchronously. Until onResult fires, the dialog shows an empty list.
        DMUtils.queryDmList(context, "dm_gy_zy", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                // Appends the query result. The unchecked cast assumes the callback delivers a
                // list of row maps with "text" and "code" keys.
                zyList.addAll((List<Map<String, Object>>) result);
                List<String> names = new ArrayList<String>();
                for (Map<String, Object> zy : zyList) {
                    names.add(String.valueOf(zy.get("text")));
                }
                listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
