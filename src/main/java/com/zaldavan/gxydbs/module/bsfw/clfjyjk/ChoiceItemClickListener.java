package com.zaldavan.gxydbs.module.bsfw.clfjyjk;

import android.view.View;
import android.widget.AdapterView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.widget.custom.ChoiceView;

import java.util.Map;

/**
 * Tapping the 微信支付 row unchecks it and greys out and disables the pay button. Tapping any other
 * row re-enables the button. The match uses label text, which must equal the payWays entry.
 */
class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    ClfjyNewPayActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Map<String, Object> item = activity.wayItems.get(position);
        ChoiceView v = (ChoiceView) view;
        if (item.get("way").equals("微信支付")) {//去除微信支付
            activity.toast("此功能建设中...");
            v.setChecked(false);
            activity.payButton.setBackgroundColor(activity.getResources().getColor(R.color.gray));

            activity.payButton.setEnabled(false);
        } else {
            activity.payButton.setBackgroundColor(activity.getResources().getColor(R.color.B1));
            activity.payButton.setEnabled(true);
        }
    }
}
