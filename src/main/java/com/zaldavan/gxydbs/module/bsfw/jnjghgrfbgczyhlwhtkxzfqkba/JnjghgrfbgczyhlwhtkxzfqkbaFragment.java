/*
 * Collects the filing form and a list of payments, both held on the hosting
 * JnjghgrfbgczyhlwhtkxzfqkbaActivity, so the PDF fragment opened by next can read them from there.
 * The currency code list is loaded first. Only when it arrives, and only if the intent carries
 * wdysq_sxid, is the saved filing loaded, so saved payments can be shown with currency names.
 * Payment rows are added through addPayment and redrawn by showPayments after every change.
 */
package com.zaldavan.gxydbs.module.bsfw.jnjghgrfbgczyhlwhtkxzfqkba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zaldavan.gxydbs.module.bsfw.jnjghgrfbgczyhlwhtkxzfqkba.JnjghgrfbgczyhlwhtkxzfqkbaActivity.*;

/**
 * 境内机构和个人发包工程作业或劳务合同款项支付情况备案的填写页：承包方和经办人等基本信息（宿主的 jbxxForm）
 * 及支付款项（宿主的 zfkxxxList，点一行删去），下一步生成备案表 PDF。从我的申请进入（wdysq_sxid）时，
 * 先载入已保存的内容，改后以同一事项 ID 重新保存。
 */
public class JnjghgrfbgczyhlwhtkxzfqkbaFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Parallel to FORM_KEYS: entry i of one array pairs with entry i of the other in loadSaved and
     * next, so both arrays must keep the same length and order.
     */
    private static final int[] FORM = {R.id.et_jnfb_ybgbbh, R.id.et_jnfb_cbsmc, R.id.et_jnfb_cbsnsrsbh,
            R.id.et_jnfb_nsrjbr, R.id.et_jnfb_lxdh, R.id.et_jnfb_fkpzfs, R.id.tv_jnfb_sfjfkpzfyjqbbswjgba};
    private static final String[] FORM_KEYS = {YBGBBH, CBSMC, CBSNSRSBH, NSRJBR, LXDH, FKPZFS, SFJFKPZFYJQBBSWJGBA_BZ};

    private View rootView;
    /**
     * mActivity is cast once, so the fragment works only inside that activity.
     */
    private JnjghgrfbgczyhlwhtkxzfqkbaActivity host;
    /**
     * Empty until DM_GY_HB arrives, so the currency picker offers nothing before then.
     */
    private List<Map<String, Object>> hbItems = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_jnjghgrfbgczyhlwhtkxzfqkba, container, false);
        host = (JnjghgrfbgczyhlwhtkxzfqkbaActivity) mActivity;
        setTitle("境内机构和个人发包工程作业或劳务合同款项支付情况备案");
        // Only these views reach onClick. tv_jnfb_zfrq has no case of its own and falls through to
        // the date picker in default.
        for (int id : new int[]{R.id.tv_jnfb_sfjfkpzfyjqbbswjgba, R.id.tv_jnfb_zfrq, R.id.tv_jnfb_zfbz, R.id.btn_jnfb_add,
                R.id.btn_jnfb_next}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        DMUtils.queryDmList(mActivity, "DM_GY_HB", new CallbackWithObjectHandler() {
            @Override
            public void onResult(Object result) {
                hbItems = (List<Map<String, Object>>) result;
                if (mActivity.getIntent().hasExtra("wdysq_sxid")) {
                    loadSaved(host.effectSxid);
                }
            }
        });
        return rootView;
    }

    /** 载入已保存的备案：基本信息和支付款项 */
    private void loadSaved(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        params.put("s", "<sxid>" + sxid + "</sxid>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                Map<String, Object> saved = (Map) ((Map) ((Map) data).get("DzswjYspXmlsjbVO")).get("yspzXmlsj");
                // The saved data may be wrapped in one or more Jnjghgrfbgczyhlwhtkxzfqkb layers;
                // this unwraps them until that key no longer holds a map.
                while (saved.get("Jnjghgrfbgczyhlwhtkxzfqkb") instanceof Map) {
                    saved = (Map<String, Object>) saved.get("Jnjghgrfbgczyhlwhtkxzfqkb");
                }
                Map<String, Object> form = (Map<String, Object>) saved.get("jbxxForm");
                // A stored "0" shows as 是 and any other value as 否, matching the two texts the
                // picker offers.
                form.put(SFJFKPZFYJQBBSWJGBA_BZ, "0".equals(form.get(SFJFKPZFYJQBBSWJGBA_BZ)) ? "是" : "否");
                for (int i = 0; i < FORM.length; i++) {
                    ((TextView) rootView.findViewById(FORM[i])).setText(PbUtils.getString(form, FORM_KEYS[i]));
                }
                // Cleared first, so the loaded rows replace any rows already in the list instead
                // of adding to them.
                host.zfkxxxList.clear();
                for (Map<String, Object> row : JSONUtils.getList(saved.get("zfkxxxGrid"), "zfkxxxGridlbVO")) {
                    for (Map<String, Object> hb : hbItems) {
                        // String.valueOf lets a list code of any type be compared with the row's
                        // value. A row with no match gets no ZFBZ_MC.
                        if (String.valueOf(hb.get("code")).equals(row.get(ZFBZ_DM))) {
                            row.put(ZFBZ_MC, hb.get("text"));
                        }
                    }
                    host.zfkxxxList.add(row);
                }
                showPayments();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jnfb_sfjfkpzfyjqbbswjgba:
                List<Map<String, Object>> yesNo = new ArrayList<Map<String, Object>>();
                for (String text : new String[]{"是", "否"}) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    // Code and text are the same, so the view simply shows 是 or 否.
                    item.put("code", text);
                    item.put("text", text);
                    yesNo.add(item);
                }
                PbUtils.showPickerDialog(mActivity, "请选择", (TextView) v, yesNo);
                break;
            case R.id.tv_jnfb_zfbz:
                PbUtils.showPickerDialog(mActivity, "币种", (TextView) v, hbItems);
                break;
            case R.id.btn_jnfb_add:
                addPayment();
                break;
            case R.id.btn_jnfb_next:
                next();
                break;
            default:
                DateUtils.showDatePicker(mActivity, null, (TextView) v);
                break;
        }
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    private void addPayment() {
        // The currency code is read from the tag of tv_jnfb_zfbz. Until that tag is set, bz is
        // null and the row is refused.
        Object bz = rootView.findViewById(R.id.tv_jnfb_zfbz).getTag();
        if (text(R.id.tv_jnfb_zfrq).isEmpty() || text(R.id.et_jnfb_zfje).isEmpty() || bz == null
                || text(R.id.et_jnfb_skrmc).isEmpty() || text(R.id.et_jnfb_kxxzmc).isEmpty()) {
            toast("请填写支付款项的各项内容");
            return;
        }
        Map<String, Object> row = new HashMap<String, Object>();
        row.put(ZFRQ, text(R.id.tv_jnfb_zfrq));
        row.put(ZFJE, text(R.id.et_jnfb_zfje));
        row.put(ZFBZ_DM, bz);
        row.put(ZFBZ_MC, text(R.id.tv_jnfb_zfbz));
        row.put(SKRMC, text(R.id.et_jnfb_skrmc));
        row.put(KXXZMC, text(R.id.et_jnfb_kxxzmc));
        host.zfkxxxList.add(row);
        // The currency choice is not cleared, so the next payment keeps it.
        for (int id : new int[]{R.id.tv_jnfb_zfrq, R.id.et_jnfb_zfje, R.id.et_jnfb_skrmc, R.id.et_jnfb_kxxzmc}) {
            ((TextView) rootView.findViewById(id)).setText("");
        }
        showPayments();
    }

    /** 支付款项各一行，点一行删去该款项 */
    private void showPayments() {
        LinearLayout rows = (LinearLayout) rootView.findViewById(R.id.ll_jnfb_zfkx);
        rows.removeAllViews();
        for (final Map<String, Object> row : host.zfkxxxList) {
            TextView line = new TextView(mActivity);
            line.setPadding(8, 8, 8, 8);
            // The amount is shown as typed, directly followed by the currency name.
            line.setText(row.get(ZFRQ) + " " + row.get(SKRMC) + " " + row.get(KXXZMC) + " " + row.get(ZFJE) + row.get(ZFBZ_MC));
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove matches by equals, so of two rows with identical values the
                    // first is removed, which looks the same on screen.
                    host.zfkxxxList.remove(row);
                    showPayments();
                }
            });
            rows.addView(line);
        }
    }

    private void next() {
        // Only the contractor name, its identifier and the agent are required; the other form
        // fields may be empty.
        if (text(R.id.et_jnfb_cbsmc).isEmpty() || text(R.id.et_jnfb_cbsnsrsbh).isEmpty() || text(R.id.et_jnfb_nsrjbr).isEmpty()) {
            toast("请填写承包方和经办人");
        } else if (text(R.id.tv_jnfb_sfjfkpzfyjqbbswjgba).isEmpty()) {
            toast("请选择是否将付款凭证复印件报税务机关备案");
        } else if (host.zfkxxxList.isEmpty()) {
            toast("请添加支付款项");
        } else {
            for (int i = 0; i < FORM.length; i++) {
                // Stores the displayed texts, so the yes/no field holds 是 or 否 rather than a code.
                host.jbxxForm.put(FORM_KEYS[i], text(FORM[i]));
            }
            nextFragment(new JnjghgrfbgczyhlwhtkxzfqkbaPdfFragment());
        }
    }
}
