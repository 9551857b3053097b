/*
 * Shows one checkbox for each tax certificate in ZxswdjsqFragment_main.listSwzj and saves the
 * ticked ones as ZxswdjsqFragment_main.lsitSjswzj. DMUtils.fillNames first fills each row's kind
 * name from the dm_pz_qtdzzl code table. The boxes are created only in its finish callback, so the
 * list area stays empty until that lookup returns. Boxes are added in the same order as the held
 * rows, and the save handler relies on that order to map a box back to its row.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 收缴税务证件：纳税人持有的证件（listSwzj）中勾选缴回的，存为 ZxswdjsqFragment_main.lsitSjswzj */
public class ZxswdjsqFragment_sjswzjxx extends BaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zxswdjsq_sjswzjxx, container, false);
        final LinearLayout list = (LinearLayout) rootView.findViewById(R.id.ll_sjswzjxx_zj);
        final List<Map<String, Object>> held = ZxswdjsqFragment_main.listSwzj;
        final List<CheckBox> boxes = new ArrayList<CheckBox>();
        // An empty held list only shows a notice: the page still opens, and saving then stores an
        // empty list.
        if (held.isEmpty()) {
            toast("没有需缴回的税务证件");
        }
        DMUtils.fillNames(mActivity, new String[]{"dm_pz_qtdzzl"}, new String[]{ZxswdjsqCode.SWZJZL_DM}, new String[]{"qtdzzl_dm"},
                new String[]{ZxswdjsqCode.SWZJZL_MC}, held, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> dm) {
                        for (Map<String, Object> zj : held) {
                            CheckBox box = new CheckBox(mActivity);
                            box.setText(zj.get(ZxswdjsqCode.SWZJZL_MC) + " " + zj.get(ZxswdjsqCode.SWZJHM));
                            // contains compares the row maps by equality, so a row saved on an
                            // earlier visit shows up ticked again.
                            box.setChecked(ZxswdjsqFragment_main.lsitSjswzj.contains(zj));
                            boxes.add(box);
                            list.addView(box);
                        }
                    }

                    @Override
                    public void onError(RemoteServiceInvokeError error, String detail) {
                    }
                });
        rootView.findViewById(R.id.btn_sjswzjxx_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
                // Index i in boxes matches index i in held because both come from the same loop.
                // If save is pressed before the lookup finishes, boxes is empty and an empty
                // selection is stored.
                for (int i = 0; i < boxes.size(); i++) {
                    if (boxes.get(i).isChecked()) {
                        chosen.add(held.get(i));
                    }
                }
                ZxswdjsqFragment_main.lsitSjswzj = chosen;
                mActivity.onBackPressed();
            }
        });
        return rootView;
    }
}
