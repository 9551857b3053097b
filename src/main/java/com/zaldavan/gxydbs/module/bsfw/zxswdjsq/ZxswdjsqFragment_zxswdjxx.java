/*
 * Edits the deregistration details kept in the static map ZxswdjsqFragment_main.mapZxswdjxx: the
 * reason, the merger or split type, whether the taxpayer is the absorbed party, an explanation,
 * the production address and the approval document fields. On creation every field is filled from
 * that map; the address falls back to the registered production address from GlobalVar when none
 * has been saved. Three text views open pickers backed by option lists on ZxswdjsqFragment_main or
 * by a local yes/no list. The save button checks the reason, writes every value back into the same
 * map and returns.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 注销税务登记信息：注销原因、合并分立类型、是否被吸收、说明与批准文件，存入 ZxswdjsqFragment_main.mapZxswdjxx（名称） */
public class ZxswdjsqFragment_zxswdjxx extends BaseFragment implements View.OnClickListener {

    /**
     * Kept as a field so that set and text can look up views after createViewImpl has returned.
     */
    private View rootView;
    /**
     * Yes/no options for the absorbed-party picker. Each option's code equals its shown text, so
     * the picker writes 是 or 否 itself into the view.
     */
    private final List<Map<String, Object>> sfItems = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_zxswdjsq_zxswdjxx, container, false);
        for (String sf : new String[]{"是", "否"}) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("code", sf);
            item.put("text", sf);
            sfItems.add(item);
        }
        Map<String, Object> saved = ZxswdjsqFragment_main.mapZxswdjxx;
        String scjydz = GlobalVar.getInstance().getNsrdjxx().getScjydz();
        set(R.id.tv_zxswdjxx_zxyy, saved.get(ZxswdjsqCode.ZXYY));
        set(R.id.tv_zxswdjxx_hblx, saved.get(ZxswdjsqCode.HBLX));
        set(R.id.tv_zxswdjxx_sfbxsf, saved.get(ZxswdjsqCode.SFBXSF));
        set(R.id.et_zxswdjxx_zxyysm, saved.get(ZxswdjsqCode.ZXYYSM));
        set(R.id.et_zxswdjxx_scjydz, saved.containsKey(ZxswdjsqCode.SCJYDZ) ? saved.get(ZxswdjsqCode.SCJYDZ) : scjydz);
        set(R.id.et_zxswdjxx_pzjgmc, saved.get(ZxswdjsqCode.PZJGMC));
        set(R.id.et_zxswdjxx_pzwh, saved.get(ZxswdjsqCode.PZWH));
        set(R.id.et_zxswdjxx_pzrq, saved.get(ZxswdjsqCode.PZRQ));
        for (int id : new int[]{R.id.tv_zxswdjxx_zxyy, R.id.tv_zxswdjxx_hblx, R.id.tv_zxswdjxx_sfbxsf, R.id.btn_zxswdjxx_save}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    /**
     * A null value becomes empty text, so a key that was never saved shows a blank field.
     */
    private void set(int id, Object value) {
        ((TextView) rootView.findViewById(id)).setText(value == null ? "" : value.toString());
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zxswdjxx_zxyy:
                PbUtils.showPickerDialog(mActivity, "注销原因", (TextView) v, ZxswdjsqFragment_main.zxyydata);
                break;
            case R.id.tv_zxswdjxx_hblx:
                PbUtils.showPickerDialog(mActivity, "合并分立类型", (TextView) v, ZxswdjsqFragment_main.hblxdata);
                break;
            case R.id.tv_zxswdjxx_sfbxsf:
                PbUtils.showPickerDialog(mActivity, "是否被吸收方", (TextView) v, sfItems);
                break;
            // Only the four views registered in createViewImpl reach this handler, so default
            // means the save button.
            default:
                if (text(R.id.tv_zxswdjxx_zxyy).isEmpty()) {
                    toast("请选择注销原因");
                    return;
                }
                // The shared map is updated in place rather than replaced, so any keys not written
                // here keep their values.
                Map<String, Object> map = ZxswdjsqFragment_main.mapZxswdjxx;
                map.put(ZxswdjsqCode.ZXYY, text(R.id.tv_zxswdjxx_zxyy));
                map.put(ZxswdjsqCode.HBLX, text(R.id.tv_zxswdjxx_hblx));
                // A blank absorbed-party choice is stored as 否, so this key is never empty after a
                // save.
                map.put(ZxswdjsqCode.SFBXSF, text(R.id.tv_zxswdjxx_sfbxsf).isEmpty() ? "否" : text(R.id.tv_zxswdjxx_sfbxsf));
                map.put(ZxswdjsqCode.ZXYYSM, text(R.id.et_zxswdjxx_zxyysm));
                map.put(ZxswdjsqCode.SCJYDZ, text(R.id.et_zxswdjxx_scjydz));
                map.put(ZxswdjsqCode.PZJGMC, text(R.id.et_zxswdjxx_pzjgmc));
                map.put(ZxswdjsqCode.PZWH, text(R.id.et_zxswdjxx_pzwh));
                map.put(ZxswdjsqCode.PZRQ, text(R.id.et_zxswdjxx_pzrq));
                mActivity.onBackPressed();
                break;
        }
    }
}
