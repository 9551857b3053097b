/*
 * Stores one pair of values (kind and quantity of other tax materials handed in) in the static
 * ZxswdjsqFragment_main.listSjqtswzjxx, which the main page reads after this page closes. The save
 * button reads both text fields and refuses to continue while either is blank. It then replaces
 * the whole list with a new one-row list and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 收缴其他税务资料：种类与数量，存为 ZxswdjsqFragment_main.listSjqtswzjxx 的一行 */
public class ZxswdjsqFragment_sjqtswzlxx extends BaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_zxswdjsq_sjqtswzlxx, container, false);
        rootView.findViewById(R.id.btn_sjqtswzlxx_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String zl = ((TextView) rootView.findViewById(R.id.et_sjqtswzlxx_zl)).getText().toString().trim();
                String sl = ((TextView) rootView.findViewById(R.id.et_sjqtswzlxx_sl)).getText().toString().trim();
                // Both values are trimmed first, so a field holding only spaces counts as empty
                // and nothing is stored.
                if (zl.isEmpty() || sl.isEmpty()) {
                    toast("请填写资料种类和数量");
                    return;
                }
                Map<String, Object> row = new HashMap<String, Object>();
                row.put(ZxswdjsqCode.QTSWZL_ZL, zl);
                row.put(ZxswdjsqCode.QTSWZL_SL, sl);
                // A new list is built on every save, so saving again overwrites the earlier entry
                // instead of adding a row; the list never holds more than one row.
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                list.add(row);
                ZxswdjsqFragment_main.listSjqtswzjxx = list;
                mActivity.onBackPressed();
            }
        });
        return rootView;
    }
}
