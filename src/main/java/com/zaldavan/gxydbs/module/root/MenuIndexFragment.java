/*
 * Home page: a four-column grid of one menu configuration entry, with section titles spanning the
 * full row, plus a text showing who is logged in. The name is refreshed in onResume so it follows
 * logins and logouts done on other pages.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：登录的纳税人或用户名称，以及菜单配置中 index 项的功能网格（标题占一行）。
 */
public class MenuIndexFragment extends BaseFragment {
    /** 首页菜单状态，退出登录时由 BaseActivity 清空 */
    public static List<Object> uiList = new ArrayList<>();
    public static int wsbNum = 0;

    private TextView userText;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_index, container, false);
        userText = (TextView) view.findViewById(R.id.tv_index_user);

        // Arguments with an index are required here; unlike the service menu page, there is no
        // fallback.
        int index = getArguments().getInt("index");
        final List<Object> items = FunctionManager.menuSections(index);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_index_menu);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Titles take all four spans. A title followed by six items gives a title row, a
                // full row of four, and a row of two.
                return items.get(position) instanceof String ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new AutoRVMenuAdapter(mActivity, items));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // userText is assigned in createViewImpl, which runs before onResume.
        userText.setText(PbUtils.isLoggedIn() ? loginName() : "未登录");
    }

    /** 登录者名称：自然人为用户姓名，单位纳税人为纳税人名称 */
    static String loginName() {
        // Called only while logged in, when the user record or the taxpayer record it reads is
        // expected to be loaded.
        GlobalVar global = GlobalVar.getInstance();
        return GlobalVar.isZrr() ? global.getUser_2().getYhxm() : global.getNsrdjxx().getNsrmc();
    }
}
