/*
 * Builds the whole dialog in its constructor: it sets the list layout, shows one row per item by
 * its "text", hides the back button and turns the clear button into a cancel button, so callers
 * only need show(). The list and the cancel button both dismiss the dialog before calling the
 * listener, so the listener always runs with the dialog already closed.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 从 {code, text} 列表中选一项：交给监听 (text, code)；点“取消”时为 ("cancel", "") */
public class TcxsDiolog extends BaseDialog {

    public interface OnListener {
        void onSelect(String text, String code);
    }

    public TcxsDiolog(Context context, String title, final List<Map<String, Object>> items, final OnListener listener) {
        super(context, title);
        setContentLayout(R.layout.dialog_list_choose);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        // texts is built in the same order as items, so a tapped list position indexes straight
        // back into items to read the code.
        List<String> texts = new ArrayList<String>();
        for (Map<String, Object> item : items) {
            texts.add(PbUtils.getString(item, "text"));
        }
        ListView list = (ListView) findViewById(R.id.lv_dialog_list);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onSelect(PbUtils.getString(items.get(position), "text"), PbUtils.getString(items.get(position), "code"));
            }
        });
        findViewById(R.id.btn_dialog_back).setVisibility(View.GONE);
        TextView cancel = (TextView) findViewById(R.id.btn_dialog_clear);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onSelect("cancel", "");
            }
        });
    }
}
