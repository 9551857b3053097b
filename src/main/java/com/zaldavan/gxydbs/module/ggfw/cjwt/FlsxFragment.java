/*
 * Shows the question types from CjwjFragment.CS_DZSWJ_LXMC as a plain one-line list. Tapping a row
 * writes that type's code into the shared static CjwjFragment.wtlx, raises CjwjFragment.isFromFlsx
 * and goes back. The list page then has to read and clear that flag to requery.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;

/**
 * 常见问题的分类筛选：列出 CjwjFragment.CS_DZSWJ_LXMC 的问题类型，选中的类型代码存入 CjwjFragment.wtlx，
 * 并置 isFromFlsx，返回列表页后按它重新查询。
 */
public class FlsxFragment extends BaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(mActivity);
        // Each row shows its map's "text" value, and the rows keep the list's order, so the click
        // position indexes the same list that onItemClick reads.
        listView.setAdapter(new AutoSimpleAdapter(mActivity, CjwjFragment.CS_DZSWJ_LXMC, android.R.layout.simple_list_item_1,
                new String[]{"text"}, new int[]{android.R.id.text1}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // String.valueOf turns a row without "code" into the text "null" rather than a
                // null reference.
                CjwjFragment.wtlx = String.valueOf(CjwjFragment.CS_DZSWJ_LXMC.get(position).get("code"));
                CjwjFragment.isFromFlsx = true;
                mActivity.onBackPressed();
            }
        });
        return listView;
    }
}
