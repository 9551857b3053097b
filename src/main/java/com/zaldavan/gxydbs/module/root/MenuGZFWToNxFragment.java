/*
 * Shows the sections of one menu configuration entry in a two-column grid and hides the title
 * scroll view of the shared layout. Section titles are held in the list as Strings and span both
 * columns; every other item takes one cell.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;

import java.util.List;

/**
 * 服务菜单：菜单配置第 index 项（参数 "index"）的各节，标题行下两列排列其功能。
 */
public class MenuGZFWToNxFragment extends BaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainmenu_one, container, false);
        view.findViewById(R.id.titleScrollView).setVisibility(View.GONE);
        // With no arguments the page falls back to entry 2; with arguments but no index key,
        // getInt gives 0.
        int index = getArguments() != null ? getArguments().getInt("index") : 2;
        final List<Object> items = FunctionManager.menuSections(index);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For items [title, a, b, c], the title fills row one, a and b fill row two, and c
                // sits alone in row three.
                return items.get(position) instanceof String ? 2 : 1;
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_menu);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new AutoRVMenuAdapter(mActivity, items));
        return view;
    }
}
