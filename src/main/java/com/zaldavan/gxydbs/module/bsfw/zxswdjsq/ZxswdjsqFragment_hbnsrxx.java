/*
 * Edits the three new-taxpayer fields stored in the static mapHbxnsrxx on ZxswdjsqFragment_main.
 * The views are filled from the map, and saving writes back only after all three are non-empty,
 * then leaves with a back press.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

import java.util.Map;

/** 合并（分立）后新纳税人信息：识别号、名称、主管税务机关，存入 ZxswdjsqFragment_main.mapHbxnsrxx */
public class ZxswdjsqFragment_hbnsrxx extends BaseFragment {

    private static final int[] FIELDS = {R.id.et_hbnsrxx_xnsrsbh, R.id.et_hbnsrxx_xnsrmc, R.id.et_hbnsrxx_xnsrzgswjg};
    private static final String[] KEYS = {ZxswdjsqCode.XNSRSBH, ZxswdjsqCode.XNSRMC, ZxswdjsqCode.XNSRZGSWJG};

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_zxswdjsq_hbnsrxx, container, false);
        // The static map is written directly, so saved values outlive this fragment.
        final Map<String, Object> map = ZxswdjsqFragment_main.mapHbxnsrxx;
        // A missing key is shown as an empty field.
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) rootView.findViewById(FIELDS[i])).setText(map.get(KEYS[i]) == null ? "" : map.get(KEYS[i]).toString());
        }
        rootView.findViewById(R.id.btn_hbnsrxx_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All fields are checked before any is written, so a failed check leaves the map
                // as it was.
                for (int i = 0; i < FIELDS.length; i++) {
                    if (((TextView) rootView.findViewById(FIELDS[i])).getText().toString().trim().isEmpty()) {
                        toast("请填写新纳税人信息");
                        return;
                    }
                }
                for (int i = 0; i < FIELDS.length; i++) {
                    map.put(KEYS[i], ((TextView) rootView.findViewById(FIELDS[i])).getText().toString().trim());
                }
                mActivity.onBackPressed();
            }
        });
        return rootView;
    }
}
