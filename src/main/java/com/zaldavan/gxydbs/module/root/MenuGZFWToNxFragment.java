package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务菜单：菜单配置第 index 项（参数 "index"）的各节，标题行下两列排列其功能。
 */
public class MenuGZFWToNxFragment extends BaseFragment {

    private final List<Object> items = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainmenu_one, container, false);
        view.findViewById(R.id.titleScrollView).setVisibility(View.GONE);
        int index = getArguments() != null ? getArguments().getInt("index") : 2;
        items.clear();
        List<Map<String, Object>> list = JSONUtils.toMapList(JSONUtils.parse(AppSettings.getMenuConfig()));
        // 键 "标题;分组名" 取分组名作标题行
        for (Map.Entry<String, Object> entry : list.get(index).entrySet()) {
            String[] names = entry.getKey().split(";");
            items.add(names[names.length - 1]);
            FunctionManager.addMenuItems(items, entry.getValue().toString(), index);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof String ? 2 : 1;
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_menu);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new AutoRVMenuAdapter(mActivity, items));
        return view;
    }
}
