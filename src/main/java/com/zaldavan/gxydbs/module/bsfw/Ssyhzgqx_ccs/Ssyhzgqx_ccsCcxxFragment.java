/*
 * Lists the vehicles or vessels of one qualification as checkboxes, using the ccxx lists the
 * activity stored in the config. Rows already chosen in the qualification's clyhxx or cbyhxx start
 * ticked. The reason and date pickers write into their TextViews. On OK each ticked row is copied
 * with that shared reason and date, and stored in the config together with the qualification id
 * and type. needRefresh is then raised before going back.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选一项车船税优惠资格下要取消优惠的车辆（type 1，有车辆识别代号的）或船舶（type 2），及其取消原因和
 * 停止享受日期；“确定”把所选交给 Ssyhzgqx_ccsConfig 并回到填写页。
 */
public class Ssyhzgqx_ccsCcxxFragment extends BaseFragment implements View.OnClickListener {

    private final Ssyhzgqx_ccsConfig config = Ssyhzgqx_ccsConfig.getInstance();
    private View rootView;
    /**
     * yhpzuuid and type (1 or 2) come from the arguments and must be present.
     */
    private String yhpzuuid;
    private int type;
    /**
     * candidates and boxes are parallel: box i belongs to candidate i, and onClick relies on that.
     */
    private final List<Map<String, Object>> candidates = new ArrayList<Map<String, Object>>();
    private final List<CheckBox> boxes = new ArrayList<CheckBox>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ssyhzgqx_ccs_ccxx, container, false);
        yhpzuuid = getArguments().getString("yhpzuuid");
        type = getArguments().getInt("type");
        List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
        // Needs the activity to have filled the config first; every qualification with this id
        // adds its rows.
        for (Map<String, Object> yh : config.getYhxxList()) {
            if (yhpzuuid.equals(String.valueOf(yh.get("yhpzuuid")))) {
                for (Map<String, Object> cc : (List<Map<String, Object>>) yh.get("ccxx")) {
                    // A row counts as a vessel when its clsbdh is empty: type 2 keeps those rows,
                    // type 1 keeps rows that have a clsbdh.
                    if (PbUtils.getString(cc, "clsbdh").isEmpty() == (type == 2)) {
                        candidates.add(cc);
                    }
                }
                // Earlier choices are taken from the qualification map only when the entry is a
                // List; otherwise nothing starts ticked.
                if (yh.get(type == 1 ? "clyhxx" : "cbyhxx") instanceof List) {
                    chosen = (List<Map<String, Object>>) yh.get(type == 1 ? "clyhxx" : "cbyhxx");
                }
            }
        }
        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.ll_ssyhzgqx_ccxx);
        for (Map<String, Object> cc : candidates) {
            CheckBox box = new CheckBox(mActivity);
            box.setText(type == 1 ? cc.get("hphm") + " " + cc.get("clzl") + " " + cc.get("clsbdh")
                    : cc.get("cbmc") + " " + cc.get("cbsbh"));
            for (Map<String, Object> was : chosen) {
                // Ticked if any earlier choice has the same bamxuuid compared as text; the OR
                // keeps a match once one is found.
                box.setChecked(box.isChecked() || String.valueOf(cc.get("bamxuuid")).equals(String.valueOf(was.get("bamxuuid"))));
            }
            boxes.add(box);
            list.addView(box);
        }
        // With no candidates a note replaces the list, and OK then stores an empty selection.
        if (candidates.isEmpty()) {
            TextView none = new TextView(mActivity);
            none.setText(type == 1 ? "该优惠资格下没有车辆" : "该优惠资格下没有船舶");
            list.addView(none);
        }
        // Both pickers and the OK button route to onClick.
        for (int id : new int[]{R.id.tv_ssyhzgqx_qxyy, R.id.tv_ssyhzgqx_tzxsrq, R.id.btn_ssyhzgqx_ok}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // The reason table loads asynchronously; until it arrives, the picker shows whatever list
        // the config held before.
        DMUtils.loadCodeTables(mActivity, new String[]{"dm_yh_ssyhzgqxyy "}, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                config.setQxyyList(DMUtils.getCodeList((Map) result, "dm_yh_ssyhzgqxyy "));
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ssyhzgqx_qxyy) {
            PbUtils.showPickerDialog(mActivity, "取消原因", (TextView) v, config.getQxyyList());
        } else if (v.getId() == R.id.tv_ssyhzgqx_tzxsrq) {
            DateUtils.showDatePicker(mActivity, null, (TextView) v);
        } else {
            // Any click other than the two pickers is treated as OK.
            List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < candidates.size(); i++) {
                if (boxes.get(i).isChecked()) {
                    // Copies the row so the candidate maps held in the config are not marked.
                    Map<String, Object> cc = new HashMap<String, Object>(candidates.get(i));
                    cc.put("checked", true);
                    // The reason code is read from the TextView's tag. All ticked rows share one
                    // reason and one stop date.
                    cc.put("qxyjDm", rootView.findViewById(R.id.tv_ssyhzgqx_qxyy).getTag());
                    cc.put("qxyjMc", ((TextView) rootView.findViewById(R.id.tv_ssyhzgqx_qxyy)).getText().toString());
                    cc.put("tzxsrq", ((TextView) rootView.findViewById(R.id.tv_ssyhzgqx_tzxsrq)).getText().toString());
                    chosen.add(cc);
                }
            }
            config.setYhpzuuid(yhpzuuid);
            config.setEditType(type);
            if (type == 1) {
                // Replaces, rather than merges with, the earlier list for this type.
                config.setClyhxxList(chosen);
            } else {
                config.setCbyhxxList(chosen);
            }
            config.setNeedRefresh(true);
            // needRefresh is set before going back, so the previous screen can see the new
            // selection.
            mActivity.onBackPressed();
        }
    }
}
