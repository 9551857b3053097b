/*
 * Edits the seven text fields of the report, which live as static strings on JmqysdshdzsActivity.
 * The form is filled from them when the view is built and written back only when save is pressed,
 * after which the screen closes. Leaving with the back key keeps the old values. The four row
 * lists are not touched here.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

/**
 * 附表：居民企业参股外国企业信息报告表，填写被投资外国企业的信息，保存到 JmqysdshdzsActivity 后返回申报表
 */
public class JmqycgwgqyxxbgbFragment extends BaseFragment {
    private View view;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jmqycgwgqyxxbgb, container, false);
        set(R.id.et_cgwg_wgqymc_china, JmqysdshdzsActivity.wgqymc_china);
        set(R.id.et_cgwg_wgqymc_english, JmqysdshdzsActivity.wgqymc_english);
        set(R.id.et_cgwg_cld_china, JmqysdshdzsActivity.cld_china);
        set(R.id.et_cgwg_cld_english, JmqysdshdzsActivity.cld_english);
        set(R.id.et_cgwg_szgnssbh, JmqysdshdzsActivity.szgnssbh);
        set(R.id.et_cgwg_zyywlx, JmqysdshdzsActivity.zyywlx);
        set(R.id.et_cgwg_bbrcgbl, JmqysdshdzsActivity.bbrcgbl);
        view.findViewById(R.id.btn_cgwg_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are stored trimmed, so a field cleared to blanks makes isFilled false
                // again.
                JmqysdshdzsActivity.wgqymc_china = get(R.id.et_cgwg_wgqymc_china);
                JmqysdshdzsActivity.wgqymc_english = get(R.id.et_cgwg_wgqymc_english);
                JmqysdshdzsActivity.cld_china = get(R.id.et_cgwg_cld_china);
                JmqysdshdzsActivity.cld_english = get(R.id.et_cgwg_cld_english);
                JmqysdshdzsActivity.szgnssbh = get(R.id.et_cgwg_szgnssbh);
                JmqysdshdzsActivity.zyywlx = get(R.id.et_cgwg_zyywlx);
                JmqysdshdzsActivity.bbrcgbl = get(R.id.et_cgwg_bbrcgbl);
                mActivity.onBackPressed();
            }
        });
        return view;
    }

    private void set(int id, String value) {
        ((EditText) view.findViewById(id)).setText(value);
    }

    private String get(int id) {
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }
}
