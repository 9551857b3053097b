/*
 * Form page for changing a tax administrative licence. On creation it starts three asynchronous
 * loads: server time into BgswxzxkNewActivity.netTime, the change-item and ID-type code tables,
 * and the taxpayer's licences through YxswxzxkFragment.loadLicences. The pickers therefore only
 * have choices once those calls return. Picked values are kept as view tags. next() checks them
 * and the typed text, copies the chosen licence with the change details into the activity's static
 * fields, and opens BgswxzxkNewPdfFragment with a newly generated sxid.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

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
import com.zaldavan.gxydbs.module.bsfw.yxswxzxk.YxswxzxkFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变更税务行政许可的填写页：选择纳税人现有的税务行政许可和变更项目，填写变更前后内容、理由和代理人，
 * 下一步生成申请表 PDF（BgswxzxkNewPdfFragment）。
 */
public class BgswxzxkNewFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Both lists are filled by loadLicences: licences holds the full records and licenceItems the
     * picker choices. next() indexes licences with the tag the picker set, so the two lists must
     * stay in the same order.
     */
    private final List<Map<String, Object>> licences = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> licenceItems = new ArrayList<Map<String, Object>>();
    /**
     * These lists are replaced, not filled, when the code tables arrive; until then the pickers
     * get the empty initial lists.
     */
    private List<Map<String, Object>> bgxmItems = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> sfzjlxItems = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bgswxzxk_new, container, false);
        for (int id : new int[]{R.id.tv_bgswxzxk_xzxk, R.id.tv_bgswxzxk_bgxm, R.id.tv_bgswxzxk_dlrsfzjzl,
                R.id.btn_bgswxzxk_next}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                BgswxzxkNewActivity.netTime = time;
            }
        });
        DMUtils.loadCodeTables(mActivity, new String[]{"DM_ZH_SWXZXKBGXM", "dm_gy_sfzjlx"}, new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                bgxmItems = DMUtils.getCodeList((Map) result, "DM_ZH_SWXZXKBGXM");
                sfzjlxItems = DMUtils.getCodeList((Map) result, "dm_gy_sfzjlx");
            }
        });
        YxswxzxkFragment.loadLicences(mActivity, licences, licenceItems);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bgswxzxk_xzxk:
                // Licences load asynchronously, so an empty list can mean none exist or that the
                // load has not finished.
                if (licenceItems.isEmpty()) {
                    toast("没有可变更的税务行政许可");
                } else {
                    PbUtils.showPickerDialog(mActivity, "税务行政许可", (TextView) v, licenceItems);
                }
                break;
            case R.id.tv_bgswxzxk_bgxm:
                PbUtils.showPickerDialog(mActivity, "变更项目", (TextView) v, bgxmItems);
                break;
            case R.id.tv_bgswxzxk_dlrsfzjzl:
                PbUtils.showPickerDialog(mActivity, "证件类型", (TextView) v, sfzjlxItems);
                break;
            // Of the registered views, only the next button reaches here.
            default:
                next();
                break;
        }
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    private void next() {
        // The picker stores the choice in the view's tag. A null tag means nothing has been picked
        // yet, whatever text the view shows.
        Object picked = rootView.findViewById(R.id.tv_bgswxzxk_xzxk).getTag();
        Object bgxm = rootView.findViewById(R.id.tv_bgswxzxk_bgxm).getTag();
        if (picked == null) {
            toast("请选择要变更的税务行政许可");
        } else if (bgxm == null) {
            toast("请选择变更项目");
        } else if (text(R.id.et_bgswxzxk_bgnr).isEmpty() || text(R.id.et_bgswxzxk_bghnr).isEmpty()) {
            toast("请填写变更前后内容");
        } else if (text(R.id.et_bgswxzxk_sqly).isEmpty()) {
            toast("请填写申请理由");
        } else {
            // The tag is parsed as the licence position, so tag "2" picks licences.get(2). Copying
            // the map keeps the change fields out of the loaded record.
            Map<String, Object> xzxk = new HashMap<String, Object>(licences.get(Integer.parseInt(picked.toString())));
            xzxk.put("bgxm", text(R.id.tv_bgswxzxk_bgxm));
            xzxk.put("bgxmdm", bgxm);
            xzxk.put("bgnr", text(R.id.et_bgswxzxk_bgnr));
            xzxk.put("bghnr", text(R.id.et_bgswxzxk_bghnr));
            BgswxzxkNewActivity.XZXKXX = xzxk;
            BgswxzxkNewActivity.sqly = text(R.id.et_bgswxzxk_sqly);
            // A new map is made each time, so values from an earlier press are not carried over.
            BgswxzxkNewActivity.NSRXX = new HashMap<String, Object>();
            BgswxzxkNewActivity.NSRXX.put("sqly", BgswxzxkNewActivity.sqly);
            Map<String, Object> dlr = new HashMap<String, Object>();
            dlr.put("dlrmc", text(R.id.et_bgswxzxk_dlrmc));
            dlr.put("dlrlxdh", text(R.id.et_bgswxzxk_dlrlxdh));
            dlr.put("dlrdz", text(R.id.et_bgswxzxk_dlrdz));
            Object sfzjlx = rootView.findViewById(R.id.tv_bgswxzxk_dlrsfzjzl).getTag();
            // The agent ID type is optional. Without a pick, both its code and its name are stored
            // as empty strings rather than the view's placeholder text.
            dlr.put("dlrsfzjzlDm", sfzjlx == null ? "" : sfzjlx);
            dlr.put("dlrsfzjzlMc", sfzjlx == null ? "" : text(R.id.tv_bgswxzxk_dlrsfzjzl));
            dlr.put("dlrsfzjhm", text(R.id.et_bgswxzxk_dlrsfzjhm));
            BgswxzxkNewActivity.DLRXX = dlr;
            Bundle args = new Bundle();
            // A new ID is generated on every press, so going back and pressing again starts a
            // separate item.
            args.putString("sxid", PbUtils.generateId());
            args.putString("sxbt", "变更税务行政许可");
            nextFragment(new BgswxzxkNewPdfFragment(), args);
        }
    }
}
