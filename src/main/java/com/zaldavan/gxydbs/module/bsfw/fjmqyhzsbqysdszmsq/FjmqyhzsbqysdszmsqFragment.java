/*
 * Loads the enterprise's member list and the server time when the view is built, then checks the
 * typed fields on Next and passes them on. The list, the time and the accepted values go into
 * FjmqyhzsbqysdszmsqActivity's static fields. The applicant name and fixed item codes travel as
 * fragment arguments to FjmqyhzsbqysdszmsqPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqyhzsbqysdszmsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 非居民企业汇总申报企业所得税证明的填写页：列出本企业汇总申报的被汇总企业，填写申报年度、申报日期、
 * 利润（亏损）总额、完税截止日期和申请人，下一步生成申请表 PDF（FjmqyhzsbqysdszmsqPdfFragment）。
 */
public class FjmqyhzsbqysdszmsqFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fjmqyhzsbqysdszmsq, container, false);
        // Both date views open a date picker; the Next button runs the checks.
        for (int id : new int[]{R.id.tv_fjmhz_sbrq, R.id.tv_fjmhz_zzwsrq, R.id.btn_fjmhz_next}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // The time arrives asynchronously; until it does, netTime keeps its previous value, which
        // is what sqrq gets if Next is pressed early.
        DateUtils.getServerTime(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                FjmqyhzsbqysdszmsqActivity.netTime = time;
            }
        });
        loadMembers();
        return rootView;
    }

    /** 本企业汇总申报的被汇总企业 */
    private void loadMembers() {
        // The progress dialog is dismissed in both the success and the error branch.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.ZM.CXFJMQYHZNSBHZQY");
        // The query is keyed by the djxh from GlobalVar's nsrdjxx.
        params.put("s", "<hzqydjxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</hzqydjxh>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                AnimDialogHelper.dismiss();
                List<Map<String, Object>> members = JSONUtils.getList(((Map) data).get("bhzqyGrid"), "bhzqyGridlb");
                // A freshly loaded list holds members, not earlier applications, so isXG is
                // cleared along with it.
                FjmqyhzsbqysdszmsqActivity.isXG = false;
                FjmqyhzsbqysdszmsqActivity.hzqdList = members;
                StringBuilder shown = new StringBuilder();
                for (Map<String, Object> member : members) {
                    // Members are joined one per line as name and id, so members A with id 1 and B
                    // with id 2 show as A（1） and B（2） on two lines; an empty list shows 没有被汇总企业
                    // instead.
                    shown.append(shown.length() == 0 ? "" : "\n").append(member.get("nsrmc")).append("（")
                            .append(member.get("nsrsbh")).append("）");
                }
                ((TextView) rootView.findViewById(R.id.tv_fjmhz_hzqd)).setText(members.isEmpty() ? "没有被汇总企业" : shown);
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                AnimDialogHelper.dismiss();
                // On failure hzqdList keeps its earlier value, so Next still refuses while it is
                // empty.
                super.onError(error, detail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_fjmhz_next) {
            next();
        } else {
            DateUtils.showDatePicker(mActivity, null, (TextView) v);
        }
    }

    private String text(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString().trim();
    }

    private void next() {
        // Checks run in order and stop at the first failure.
        if (FjmqyhzsbqysdszmsqActivity.hzqdList.isEmpty()) {
            toast("没有被汇总企业，不能申请");
        } else if (!text(R.id.et_fjmhz_sbnd).matches("\\d{4}")) {
            toast("请填写申报年度");
        } else if (text(R.id.tv_fjmhz_sbrq).isEmpty() || text(R.id.tv_fjmhz_zzwsrq).isEmpty()) {
            toast("请选择申报日期和完税截止日期");
        } else if (text(R.id.et_fjmhz_lrksze).isEmpty() || text(R.id.et_fjmhz_sqrxm).isEmpty()) {
            toast("请填写利润（亏损）总额和申请人");
        } else {
            FjmqyhzsbqysdszmsqActivity.sbnd = text(R.id.et_fjmhz_sbnd);
            FjmqyhzsbqysdszmsqActivity.sbrq = text(R.id.tv_fjmhz_sbrq);
            FjmqyhzsbqysdszmsqActivity.lrksze = text(R.id.et_fjmhz_lrksze);
            FjmqyhzsbqysdszmsqActivity.zzwsrq = text(R.id.tv_fjmhz_zzwsrq);
            Bundle args = new Bundle();
            args.putString("sxbt", "非居民企业汇总申报企业所得税证明");
            args.putString("sqrxm", text(R.id.et_fjmhz_sqrxm));
            // A new sxid is generated on every successful Next.
            args.putString("sxid", PbUtils.generateId());
            args.putString("slswsx_dm", "SLSXA051012001");
            args.putString("lcswsx_dm", "LCSXA051012001");
            args.putString("dzbzdszlDm", "BDA0510120");
            // sqrq is the server time captured when the view was built, not the time of this
            // click.
            args.putString("sqrq", FjmqyhzsbqysdszmsqActivity.netTime);
            nextFragment(new FjmqyhzsbqysdszmsqPdfFragment(), args);
        }
    }
}
