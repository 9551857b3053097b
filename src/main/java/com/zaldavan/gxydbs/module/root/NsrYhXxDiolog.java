/*
 * Shows a titled list of strings in a dialog and reports the chosen row's position and text to the
 * caller's listener, then closes.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.List;

/**
 * 登录过的纳税人列表（“纳税人识别号-纳税人名称”），点选一项后回调并关闭
 */
public class NsrYhXxDiolog extends BaseDialog {

    public interface OnListener {
        void onItemSelect(int position, String str);
    }

    public NsrYhXxDiolog(Context context, String title, final List<String> items, final OnListener listener) {
        super(context, title);
        // Must run before the findViewById calls below, which look up views inside this layout.
        setContentLayout(R.layout.dialog_nsryhxx);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ListView listView = (ListView) findViewById(R.id.lv_nsryhxx);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same items list given to the adapter; listener must be
                // non-null, and it runs before dismiss.
                listener.onItemSelect(position, items.get(position));
                dismiss();
            }
        });
    }
}
