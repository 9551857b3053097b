/*
 * Abstract form screen for the basic refund information. Subclasses fill accounts and reasons, can
 * switch the application-reason and document fields on or off by overriding needsSqly and
 * needsWszg, and receive the result in onSave. Clicks on the two picker views open selection
 * dialogs. The save click checks the selections, hands the values over and then leaves the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退（抵）税费基本信息：选退税账户（账户 {yhzh, zhmc, yhyywdDm, yhmc}）与退（抵）税费原因（{code, text}），
 * 填申请理由与依据文书字轨（各在需要时），保存时交给 onSave。
 */
public abstract class TsfjbxxBaseFragment extends BaseFragment implements View.OnClickListener {

    protected List<Map<String, Object>> accounts = new ArrayList<Map<String, Object>>();
    protected List<Map<String, Object>> reasons = new ArrayList<Map<String, Object>>();
    protected View rootView;

    /** 所选账户、原因代码与名称、申请理由、依据文书字轨 */
    protected abstract void onSave(Map<String, Object> account, String reasonCode, String reasonName, String sqly, String wszg);

    /** 是否要填依据文书字轨 */
    protected boolean needsWszg() {
        return false;
    }

    /** 是否要填申请理由（申请表有其位置时） */
    protected boolean needsSqly() {
        return true;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tsfjbxx, container, false);
        // Visibility follows the two hooks once, when the view is built.
        rootView.findViewById(R.id.et_tsfjbxx_sqly).setVisibility(needsSqly() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.et_tsfjbxx_wszg).setVisibility(needsWszg() ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.tv_tsfjbxx_zh, R.id.tv_tsfjbxx_tsfyy, R.id.btn_tsfjbxx_save}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tsfjbxx_zh) {
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < accounts.size(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                // The item code is the account's position in accounts, and save parses it back
                // from the view's tag, so accounts must keep its order between picking and saving.
                item.put("code", String.valueOf(i));
                item.put("text", PbUtils.getString(accounts.get(i), "yhmc") + " " + PbUtils.getString(accounts.get(i), "yhzh"));
                items.add(item);
            }
            PbUtils.showPickerDialog(mActivity, "退税账户", (TextView) v, items);
        } else if (v.getId() == R.id.tv_tsfjbxx_tsfyy) {
            PbUtils.showPickerDialog(mActivity, "退（抵）税费原因", (TextView) v, reasons);
        } else {
            Object account = rootView.findViewById(R.id.tv_tsfjbxx_zh).getTag();
            Object reason = rootView.findViewById(R.id.tv_tsfjbxx_tsfyy).getTag();
            // The checks run in order: account, then reason, then the document field only when
            // needsWszg is true. The application reason is never required.
            if (account == null) {
                toast("请选择退税账户");
            } else if (reason == null) {
                toast("请选择退（抵）税费原因");
            } else if (needsWszg() && text(R.id.et_tsfjbxx_wszg).isEmpty()) {
                toast("请填写依据文书字轨");
            } else {
                // The reason name is whatever text the picker view shows; sqly and wszg are read
                // even when their fields are hidden.
                onSave(accounts.get(Integer.parseInt(account.toString())), reason.toString(), text(R.id.tv_tsfjbxx_tsfyy),
                        text(R.id.et_tsfjbxx_sqly), text(R.id.et_tsfjbxx_wszg));
                // The screen is left only after onSave returns.
                mActivity.onBackPressed();
            }
        }
    }
}
