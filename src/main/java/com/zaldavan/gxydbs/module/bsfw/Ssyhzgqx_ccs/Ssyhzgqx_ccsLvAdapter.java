/*
 * Shows one row per incentive qualification: the incentive name, the relief period as start 至 end,
 * and the counts of chosen vehicles and vessels, with a missing count shown as 0. Each row's two
 * buttons open Ssyhzgqx_ccsCcxxFragment through the owning fragment. They pass the row's yhpzuuid
 * and type 1 for vehicles or 2 for vessels. The list is held by reference, and setDataList both
 * swaps it and redraws.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

import java.util.List;
import java.util.Map;

/**
 * 纳税人的车船税优惠资格，一项一行：优惠事项、减免期限和所选取消的车船数（clyhjm、cbyhjm）；
 * “选择车辆”“选择船舶”打开 Ssyhzgqx_ccsCcxxFragment 选该资格下要取消的车辆或船舶。
 */
public class Ssyhzgqx_ccsLvAdapter extends BaseAdapter {

    private final Context context;
    private final BaseFragment fragment;
    private List<Map<String, Object>> dataList;

    public Ssyhzgqx_ccsLvAdapter(Context context, BaseFragment fragment, List<Map<String, Object>> dataList) {
        this.context = context;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the listeners below are always bound to this
        // position's map.
        View row = LayoutInflater.from(context).inflate(R.layout.item_ssyhzgqx_ccs, parent, false);
        final Map<String, Object> yh = dataList.get(position);
        ((TextView) row.findViewById(R.id.tv_ssyhzgqx_yhmc)).setText(String.valueOf(yh.get("jmsspsxMc")));
        ((TextView) row.findViewById(R.id.tv_ssyhzgqx_jmqx)).setText(yh.get("jmqxq") + "至" + yh.get("jmqxz"));
        ((TextView) row.findViewById(R.id.tv_ssyhzgqx_qxsl)).setText("取消车辆 " + count(yh.get("clyhjm"))
                + " 辆，船舶 " + count(yh.get("cbyhjm")) + " 艘");
        // One loop binds both buttons: type 1 goes to the vehicle button and type 2 to the vessel
        // button. Because type is final per iteration, each listener keeps its own value.
        for (final int type : new int[]{1, 2}) {
            row.findViewById(type == 1 ? R.id.btn_ssyhzgqx_cl : R.id.btn_ssyhzgqx_cb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // String.valueOf turns a missing yhpzuuid into the text "null" rather than a
                    // null argument.
                    args.putString("yhpzuuid", String.valueOf(yh.get("yhpzuuid")));
                    args.putInt("type", type);
                    fragment.nextFragment(new Ssyhzgqx_ccsCcxxFragment(), args);
                }
            });
        }
        return row;
    }

    /**
     * A null count displays as 0; any other value is shown as it is, through string concatenation.
     */
    private static Object count(Object n) {
        return n == null ? 0 : n;
    }
}
