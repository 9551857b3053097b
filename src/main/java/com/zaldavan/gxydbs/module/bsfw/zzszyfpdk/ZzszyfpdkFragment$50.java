package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

    class ZzszyfpdkFragment$50 implements TextWatcher {
        final EditText searchEdit;
        final List allNames;
        final ListView listView;
        final ZzszyfpdkFragment fragment;
        final TextView targetView;

        ZzszyfpdkFragment$50(ZzszyfpdkFragment zzszyfpdkFragment, EditText editText, List list, ListView listView, TextView textView) {
            this.fragment = zzszyfpdkFragment;
            this.searchEdit = editText;
            this.allNames = list;
            this.listView = listView;
            this.targetView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The query is read, trimmed, from the edit box rather than from s. An empty query
            // matches every name, because contains("") is true.
            String str = this.searchEdit.getText().toString().trim();
            // A new filtered list is built on each change. The item listener captures it, so
            // positions refer to the filtered entries, not to allNames.
            final List<String> strList = new ArrayList();
            for (String string : (List<String>) this.allNames) {
                if (string.contains(str)) {
                    strList.add(string);
                }
            }
            this.listView.setAdapter(this.fragment.new adapter(strList));
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    // The chosen name goes to targetView and the dialog closes.
                    ZzszyfpdkFragment$50.this.targetView.setText((CharSequence) strList.get(i));
                    ZzszyfpdkFragment$50.this.fragment.selectDialog.dismiss();
                }
            });
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
