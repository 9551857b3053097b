/*
 * Collects an application to convert from general to small-scale VAT taxpayer and passes it on to
 * ZzsybnsrzxgmnsrPdfFragment. On creation it registers every clickable view and then starts two
 * asynchronous loads: the server time into ZzsybnsrzxgmnsrActivity.netTime and the ID-type table
 * dm_gy_sfzjlx into SFZJLX. Clicks open list or date pickers. next checks the fields group by
 * group, builds a new ZZXX map and moves on with a new id.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税一般纳税人转登记小规模纳税人的填写页：办税人及其证件、登记生效之日、转登记日期、是否出口企业、
 * 经营期是否满一年及相应的应税销售额；下一步生成申请表 PDF（ZzsybnsrzxgmnsrPdfFragment）。
 * SFZJLX 为证件类型代码表（code/text），ZZXX 为所填内容。
 */
public class ZzsybnsrzxgmnsrFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced when the table finishes loading; until then the ID-type picker shows an empty list.
     */
    public static List<Map<String, Object>> SFZJLX = new ArrayList<Map<String, Object>>();
    public static Map<String, Object> ZZXX = new HashMap<String, Object>();

    private View rootView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_zzsybnsrzxgmnsr, container, false);
        for (int id : new int[]{R.id.tv_zzsxgm_bsrsfzjzl, R.id.tv_zzsxgm_yxqq, R.id.tv_zzsxgm_sxrq, R.id.tv_zzsxgm_sfck,
                R.id.tv_zzsxgm_jyqcgyn, R.id.btn_zzsxgm_next}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // The time arrives asynchronously, so netTime stays at its previous value if the user
        // moves on before it comes.
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                ZzsybnsrzxgmnsrActivity.netTime = time;
            }
        });
        DMUtils.queryDmList(mActivity, "dm_gy_sfzjlx", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                SFZJLX = (List<Map<String, Object>>) result;
            }
        });
        return rootView;
    }

    /**
     * Built anew on each call. Each code equals its text, so the picker writes 是 or 否 itself, and
     * next compares that text with "是".
     */
    private static List<Map<String, Object>> yesNo() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String text : Arrays.asList("是", "否")) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("code", text);
            item.put("text", text);
            items.add(item);
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zzsxgm_bsrsfzjzl:
                PbUtils.showPickerDialog(mActivity, "证件类型", (TextView) v, SFZJLX);
                break;
            case R.id.tv_zzsxgm_sfck:
            case R.id.tv_zzsxgm_jyqcgyn:
                PbUtils.showPickerDialog(mActivity, "请选择", (TextView) v, yesNo());
                break;
            case R.id.btn_zzsxgm_next:
                next();
                break;
            // Given the ids registered in createViewImpl, only the two date views reach default.
            default:
                DateUtils.showDatePicker(mActivity, null, (TextView) v);
                break;
        }
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    private void next() {
        String jyqcgyn = text(R.id.tv_zzsxgm_jyqcgyn);
        // The checks run in order, and only the first group that fails is reported.
        if (text(R.id.et_zzsxgm_bsrxm).isEmpty() || text(R.id.tv_zzsxgm_bsrsfzjzl).isEmpty()
                || text(R.id.et_zzsxgm_bsrsfzjhm).isEmpty()) {
            toast("请填写办税人及其证件");
        } else if (text(R.id.tv_zzsxgm_yxqq).isEmpty() || text(R.id.tv_zzsxgm_sxrq).isEmpty()) {
            toast("请选择生效之日和转登记日期");
        } else if (text(R.id.tv_zzsxgm_sfck).isEmpty() || jyqcgyn.isEmpty()) {
            toast("请选择是否出口企业和经营期是否满一年");
        } else if ("是".equals(jyqcgyn) ? text(R.id.et_zzsxgm_nysxse).isEmpty()
                : text(R.id.et_zzsxgm_ljysxse).isEmpty() || text(R.id.et_zzsxgm_ygnysxse).isEmpty()) {
            toast("请填写应税销售额");
        } else {
            Map<String, Object> zzxx = new HashMap<String, Object>();
            zzxx.put("bsrxm", text(R.id.et_zzsxgm_bsrxm));
            zzxx.put("bsrsfzjzl", text(R.id.tv_zzsxgm_bsrsfzjzl));
            zzxx.put("bsrsfzjhm", text(R.id.et_zzsxgm_bsrsfzjhm));
            zzxx.put("yxqq", text(R.id.tv_zzsxgm_yxqq));
            zzxx.put("sxrq", text(R.id.tv_zzsxgm_sxrq));
            zzxx.put("sfck", text(R.id.tv_zzsxgm_sfck));
            zzxx.put("jyqcgyn", jyqcgyn);
            // Only the figures that match the answer are stored, so the PDF page sees either
            // nysxse or the pair, never all three.
            if ("是".equals(jyqcgyn)) {
                zzxx.put("nysxse", text(R.id.et_zzsxgm_nysxse));
            } else {
                zzxx.put("ljysxse", text(R.id.et_zzsxgm_ljysxse));
                zzxx.put("ygnysxse", text(R.id.et_zzsxgm_ygnysxse));
            }
            // ZZXX is replaced, not merged, so values from an earlier pass are dropped.
            ZZXX = zzxx;
            Bundle args = new Bundle();
            // A new id from PbUtils.generateId is passed on every successful tap of next.
            args.putString("sxid", PbUtils.generateId());
            args.putString("sxbt", "增值税一般纳税人转登记小规模纳税人");
            nextFragment(new ZzsybnsrzxgmnsrPdfFragment(), args);
        }
    }
}
