/*
 * Collects the filing form. Five code tables load asynchronously into pickers, date fields open a
 * date picker, and the next button validates required fields before copying every field into the
 * host's maps and moving to the PDF step. A picker's choice is read back twice: its text as the
 * display name and its view tag as the code. That is why text() and code() are both used on the
 * same view. The fragment must run inside FwmyxmActivity, since next() casts its activity to that
 * type.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 服务贸易等项目对外支付税务备案的填写页：境内支付人、境外收款人、合同和本次支付，填入宿主 FwmyxmActivity
 * 的四组信息后生成备案表 PDF（FwmyxmPdfFragment）。
 */
public class FwmyxmFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The order of these tables must match the first five entries of PICKERS, because the picker
     * at index i shows items.get(i).
     */
    private static final String[] TABLES = {"DM_GY_XZQH", "DM_GY_YHHB", "DM_GY_YHYYWD", "DM_GY_GJHDQ", "DM_GY_HB"};
    /**
     * The sixth picker has no table; its Y/N list is built locally and appended last, which keeps
     * index 5 aligned.
     */
    private static final int[] PICKERS = {R.id.tv_fwmyxm_xzqh, R.id.tv_fwmyxm_hkyh, R.id.tv_fwmyxm_yhyywd,
            R.id.tv_fwmyxm_gjhdq, R.id.tv_fwmyxm_hb, R.id.tv_fwmyxm_jnwjgsfgl};
    private static final int[] DATES = {R.id.tv_fwmyxm_htzxqxq, R.id.tv_fwmyxm_htzxqxz, R.id.tv_fwmyxm_yjfhrq};

    private View rootView;
    /**
     * One option list per picker, in PICKERS order; it stays empty until the code tables finish
     * loading.
     */
    private final List<List<Map<String, Object>>> items = new ArrayList<List<Map<String, Object>>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fwmyxm, container, false);
        for (int id : PICKERS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        for (int id : DATES) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        rootView.findViewById(R.id.btn_fwmyxm_next).setOnClickListener(this);
        DMUtils.loadCodeTables(mActivity, TABLES, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                for (String table : TABLES) {
                    items.add(DMUtils.getCodeList((Map) result, table));
                }
                List<Map<String, Object>> yesNo = new ArrayList<Map<String, Object>>();
                // Rows are built with the code and text keys that the picker dialog receives.
                for (String[] item : new String[][]{{"Y", "是"}, {"N", "否"}}) {
                    Map<String, Object> row = new HashMap<String, Object>();
                    row.put("code", item[0]);
                    row.put("text", item[1]);
                    yesNo.add(row);
                }
                items.add(yesNo);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < PICKERS.length; i++) {
            if (v.getId() == PICKERS[i] && i < items.size()) {
                PbUtils.showPickerDialog(mActivity, "请选择", (TextView) v, items.get(i));
                return;
            }
        }
        if (v.getId() == R.id.btn_fwmyxm_next) {
            next();
        } else if (v instanceof TextView) {
            // Every other clickable view registered above is a date field, so a remaining TextView
            // opens the date picker on itself.
            DateUtils.showDatePicker(mActivity, null, (TextView) v);
        }
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    /**
     * An untagged view gives an empty string, which next() treats as no choice made.
     */
    private String code(int id) {
        Object tag = rootView.findViewById(id).getTag();
        return tag == null ? "" : tag.toString();
    }

    private void next() {
        // Checks run group by group and stop at the first failing group with one message. Only
        // these required fields are checked; all others may be left empty.
        if (text(R.id.et_fwmyxm_lxr).isEmpty() || code(R.id.tv_fwmyxm_hkyh).isEmpty() || text(R.id.et_fwmyxm_hkzh).isEmpty()) {
            toast("请填写境内支付人及付汇银行、账号");
        } else if (text(R.id.et_fwmyxm_jwskfmc).isEmpty() || code(R.id.tv_fwmyxm_gjhdq).isEmpty()
                || code(R.id.tv_fwmyxm_jnwjgsfgl).isEmpty()) {
            toast("请填写境外收款人名称、所在国家（地区）和关联关系");
        } else if (text(R.id.et_fwmyxm_hthxymc).isEmpty() || text(R.id.et_fwmyxm_hthm).isEmpty()) {
            toast("请填写合同（协议）名称和号码");
        } else if (text(R.id.et_fwmyxm_bcfhje).isEmpty() || code(R.id.tv_fwmyxm_hb).isEmpty()) {
            toast("请填写本次付汇金额和币种");
        } else {
            FwmyxmActivity host = (FwmyxmActivity) mActivity;
            Map<String, Object> jnzfr = host.getJnzfrxxMap();
            jnzfr.put("lxr", text(R.id.et_fwmyxm_lxr));
            jnzfr.put("lxdh", text(R.id.et_fwmyxm_lxdh));
            jnzfr.put("dzhzs", text(R.id.et_fwmyxm_dzhzs));
            jnzfr.put("xzqh", code(R.id.tv_fwmyxm_xzqh));
            jnzfr.put("hkyh", code(R.id.tv_fwmyxm_hkyh));
            jnzfr.put("hkyhmc", text(R.id.tv_fwmyxm_hkyh));
            jnzfr.put("yhyywdDm", code(R.id.tv_fwmyxm_yhyywd));
            jnzfr.put("hkzh", text(R.id.et_fwmyxm_hkzh));
            Map<String, Object> ht = host.getHtxxMap();
            ht.put("bh", text(R.id.et_fwmyxm_bh));
            ht.put("hthxymc", text(R.id.et_fwmyxm_hthxymc));
            ht.put("hthm", text(R.id.et_fwmyxm_hthm));
            ht.put("htzxqxq", text(R.id.tv_fwmyxm_htzxqxq));
            ht.put("htzxqxz", text(R.id.tv_fwmyxm_htzxqxz));
            Map<String, Object> jwskr = host.getJwskrMap();
            // 境外收款人所付的合同：保存时合同名称、号码和执行期限取自这里
            jwskr.putAll(ht);
            // The copied contract map includes bh, which is removed here. The payee map then
            // carries the contract's name, number and term, but not its bh.
            jwskr.remove("bh");
            jwskr.put("jwskfmc", text(R.id.et_fwmyxm_jwskfmc));
            jwskr.put("jwskfdz", text(R.id.et_fwmyxm_jwskfdz));
            jwskr.put("jwskfssgjhdqszDm", code(R.id.tv_fwmyxm_gjhdq));
            jwskr.put("jwskfssgjhdqszMc", text(R.id.tv_fwmyxm_gjhdq));
            jwskr.put("shyy", text(R.id.et_fwmyxm_shyy));
            jwskr.put("shzh", text(R.id.et_fwmyxm_shzh));
            jwskr.put("jnwjgsfgl", code(R.id.tv_fwmyxm_jnwjgsfgl));
            Map<String, Object> zfmx = host.getZfmxMap();
            zfmx.put("htxyhzfpzzje", text(R.id.et_fwmyxm_htxyhzfpzzje));
            zfmx.put("htxyhzfzbzDm", code(R.id.tv_fwmyxm_hb));
            zfmx.put("hbmc", text(R.id.tv_fwmyxm_hb));
            zfmx.put("htxyhzfpzzfbz", text(R.id.et_fwmyxm_htxyhzfpzzfbz));
            zfmx.put("yfje", text(R.id.et_fwmyxm_yfje));
            zfmx.put("bcfhje", text(R.id.et_fwmyxm_bcfhje));
            zfmx.put("yjfhrq", text(R.id.tv_fwmyxm_yjfhrq));
            // The maps are filled before this navigation, so the PDF step sees the values from
            // this pass.
            nextFragment(new FwmyxmPdfFragment(), new Bundle());
        }
    }
}
