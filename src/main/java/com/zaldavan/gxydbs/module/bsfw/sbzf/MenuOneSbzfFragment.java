/*
 * Lists the current month's declarations that already have a filing date and lets the user void
 * them one at a time. createViewImpl reads djxh from the logged-in taxpayer and starts querySbxx.
 * That query fills sbList, has the tax item names looked up, then calls showList, which builds one
 * row per entry. A row's void button passes that entry to voidSb, which on success removes it from
 * sbList and redraws. djxh must be set before either request is built.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申报作废：列出本期已申报的税种，逐条作废
 */
public class MenuOneSbzfFragment extends BaseFragment {
    @ViewInject(R.id.ll_sbzf_list)
    private LinearLayout listLayout;

    private String djxh = "";
    /**
     * Holds only the filed rows. showList renders exactly this list, and voidSb shrinks it.
     */
    private List<Map<String, Object>> sbList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sbzf, container, false);
        ViewUtils.inject(this, view);
        setTitle("申报作废");
        djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh() + "";
        querySbxx();
        return view;
    }

    /**
     * 查询本月应申报清册，取其中已申报的
     */
    private void querySbxx() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> wsMap = new HashMap<>();
        // The request body is a hand-built XML fragment: djxh plus yf, which is the two characters
        // at index 5 and 6 of the current date string.
        wsMap.put("s", "<djxh>" + djxh + "</djxh><yf>" + DateUtils.getCurrentDate().substring(5, 7) + "</yf>");
        wsMap.put("tranId", "SWZJ.HXZG.SB.CXNSRYSB");
        RemoteServiceInvoker.invoke("D6666", wsMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object response) {
                Map<String, Object> map = (Map<String, Object>) response;
                // The list is cleared before refilling, so a repeated query never duplicates rows.
                sbList.clear();
                for (Map<String, Object> ysbqc : JSONUtils.getList(map.get("ysbqcGrid"), "ysbqcGridLb")) {
                    // Only rows whose nssbrq text is non-empty are kept. An empty filing date
                    // means the item is not filed yet and has nothing to void.
                    if (!WdsbUtils.toStr(ysbqc.get("nssbrq")).isEmpty()) {
                        sbList.add(ysbqc);
                    }
                }
                // With nothing filed, the name lookup is skipped and showList goes straight to the
                // empty-data view.
                if (sbList.isEmpty()) {
                    AnimDialogHelper.dismiss();
                    showList();
                    return;
                }
                // WdsbUtils looks up each row's zsxmDm in dm_gy_zsxm (column ZSXM_DM) and writes a
                // name under zsxmmc. Both callbacks dismiss the dialog and show the list, so a
                // failed lookup still lists the rows with whatever zsxmmc holds.
                WdsbUtils.translateCodes(mActivity, new String[]{"dm_gy_zsxm"}, new String[]{"zsxmDm"}, new String[]{"ZSXM_DM"},
                        new String[]{"zsxmmc"}, sbList, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> stringObjectMap) {
                                AnimDialogHelper.dismiss();
                                showList();
                            }

                            @Override
                            public void onError(RemoteServiceInvokeError error, String errorMessage) {
                                AnimDialogHelper.dismiss();
                                showList();
                            }
                        });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorMessage) {
                // On a query failure the dialog is closed before the base handler reports the
                // error, and no list is drawn.
                AnimDialogHelper.dismiss();
                super.onError(error, errorMessage);
            }
        });
    }

    private void showList() {
        // Removing all views first makes showList usable after every change to sbList, because
        // rows are never patched in place.
        listLayout.removeAllViews();
        if (sbList.isEmpty()) {
            mActivity.loadDataNull();
            return;
        }
        // sb is final, so each click listener captures its own row map, which voidSb later sends
        // and removes.
        for (final Map<String, Object> sb : sbList) {
            View item = LayoutInflater.from(mActivity).inflate(R.layout.item_sbzf, listLayout, false);
            ((TextView) item.findViewById(R.id.tv_sbzf_zsxmmc)).setText(WdsbUtils.toStr(sb.get("zsxmmc")));
            ((TextView) item.findViewById(R.id.tv_sbzf_ssq)).setText(sb.get("skssqq") + "至" + sb.get("skssqz"));
            ((TextView) item.findViewById(R.id.tv_sbzf_sbrq)).setText(WdsbUtils.toStr(sb.get("nssbrq")));
            item.findViewById(R.id.tv_sbzf_zf).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voidSb(sb);
                }
            });
            listLayout.addView(item);
        }
    }

    /**
     * 作废一条申报
     */
    private void voidSb(final Map<String, Object> sb) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> wsMap = new HashMap<>();
        // The declaration is identified by djxh, item and sub-item codes, and the period start and
        // end. A missing key is written as the text null by string concatenation.
        wsMap.put("s", "<djxh>" + djxh + "</djxh><zsxmDm>" + sb.get("zsxmDm") + "</zsxmDm><zspmDm>" + sb.get("zspmDm")
                + "</zspmDm><skssqq>" + sb.get("skssqq") + "</skssqq><skssqz>" + sb.get("skssqz") + "</skssqz>");
        wsMap.put("tranId", "SWZJ.HXZG.SB.SBZF");
        RemoteServiceInvoker.invoke("D6666", wsMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object response) {
                AnimDialogHelper.dismiss();
                // When the removed row was the last one, showList falls through to the empty-data
                // view. On failure the row stays, so the user can retry.
                sbList.remove(sb);
                showList();
                AnimDialogHelper.alertSuccessMessage(mActivity, "申报已作废");
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorMessage) {
                AnimDialogHelper.dismiss();
                super.onError(error, errorMessage);
            }
        });
    }
}
