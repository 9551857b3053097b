/*
 * Looks up the function once when the view is built and fills the name and help-text views from
 * the first matching row when the lookup answers.
 */
package com.zaldavan.gxydbs.module.bsfw.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 业务说明：功能（参数 GNID）的名称与办理说明，取自代码表 zj_app_ywgnsm_dm */
public class YwsmFragment extends BaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ywsm, container, false);
        final TextView nameText = (TextView) view.findViewById(R.id.tv_ywsm_gnmc);
        final TextView ywsmText = (TextView) view.findViewById(R.id.tv_ywsm_nr);
        // Without arguments, gnid is null and is still sent as the single lookup code.
        String gnid = getArguments() == null ? null : getArguments().getString("GNID");
        DMUtils.queryDmByCodes(mActivity, "zj_app_ywgnsm_dm", "gn_dm", Collections.singletonList(gnid),
                new CallbackWithObjectHandler() {
                    @Override
                    public void onResult(Object result) {
                        List<Map<String, Object>> rows = (List<Map<String, Object>>) result;
                        // With no match, a fixed message is shown and the name view keeps its
                        // layout text; with several matches, only the first is used.
                        if (rows.isEmpty()) {
                            ywsmText.setText("暂无该功能的业务说明");
                        } else {
                            nameText.setText(PbUtils.getString(rows.get(0), "text"));
                            ywsmText.setText(PbUtils.getString(rows.get(0), "ywsm"));
                        }
                    }
                });
        return view;
    }
}
