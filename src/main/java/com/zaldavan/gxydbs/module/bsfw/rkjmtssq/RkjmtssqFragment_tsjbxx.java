/*
 * Fills the shared refund base-info screen for this application type. It starts two independent
 * loads, the refund reason dictionary and the taxpayer's bank accounts, and fills the inherited
 * reasons and accounts. On save it writes the chosen account, reason and document prefix into the
 * application holder as a new base-info map. Only the account chain closes the progress dialog, on
 * its success and error paths.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.common.TsfjbxxBaseFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入库减免退税的基本信息：退税账户（tszhbz 为 Y 的账户）、减免退税原因（2 开头）与依据文书字轨，
 * 保存到 RkjmtssqFragment_main.getData() 的基本信息。
 */
public class RkjmtssqFragment_tsjbxx extends TsfjbxxBaseFragment {

    @Override
    protected boolean needsWszg() {
        return true;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createViewImpl(inflater, container, savedInstanceState);
        // The dialog is shown before either load starts, and the dictionary callback never closes
        // it.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The query uses a like operation on tdsfyylx_dm with pattern "2%", so only reason codes
        // starting with 2 come back.
        DMUtils.loadDictionary(mActivity, "{\"value\":[{\"dname\":\"dm_zs_tdsfyylx\",\"param\":[{\"tdsfyylx_dm\":[\"2%\"]}],\"operation\":\"like\"}]}",
                new DMUtils.InitData() {
                    @Override
                    public void onDataLoaded(Object data) {
                        // reasons is replaced whole when the dictionary arrives, whether or not
                        // the accounts have loaded yet.
                        reasons = DMUtils.getCodeList(DMUtils.parseDmMap((Map) data), "dm_zs_tdsfyylx");
                    }
                });
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");
        // Empty yxqq and yxqz limits are sent along with the taxpayer's djxh from the global
        // registration data.
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><yxqq></yxqq><yxqz></yxqz>");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object data) {
                for (Map<String, Object> account : JSONUtils.getList(((Map) data).get("nsrckzhzhlsxxGrid"), "nsrckzhzhlsxxGrid")) {
                    // Only accounts whose tszhbz is "Y" are kept; calling equals on the literal
                    // means a missing flag simply drops the account.
                    if ("Y".equals(account.get("tszhbz"))) {
                        accounts.add(account);
                    }
                }
                // Fills each kept account's yhmc from the bank-branch code table through its
                // yhyywdDm code, and the dialog closes on both the finish and error paths.
                DMUtils.fillNames(mActivity, new String[]{RemoteDictTableParams.DM_GY_YHYYWD}, new String[]{"yhyywdDm"},
                        new String[]{"yhyywd_dm"}, new String[]{"yhmc"}, accounts, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> dm) {
                                AnimDialogHelper.dismiss();
                            }

                            @Override
                            public void onError(RemoteServiceInvokeError error, String detail) {
                                AnimDialogHelper.dismiss();
                            }
                        });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String detail) {
                // The dialog closes before the default error handling runs.
                AnimDialogHelper.dismiss();
                super.onError(error, detail);
            }
        });
        return view;
    }

    @Override
    protected void onSave(Map<String, Object> account, String reasonCode, String reasonName, String sqly, String wszg) {
        RkjmdtssqCode code = RkjmtssqFragment_main.getData();
        Map<String, Object> info = new HashMap<String, Object>();
        // Four account fields are copied by the holder's key names, so the saved map uses the same
        // keys as the account rows.
        info.put(code.yhyywdDm, account.get("yhyywdDm"));
        info.put(code.zhmc, account.get("zhmc"));
        info.put(code.yhzh, account.get("yhzh"));
        info.put(code.yhmc, account.get("yhmc"));
        info.put(code.tdsfyylxDm, reasonCode);
        info.put(code.dtsfyylx, reasonName);
        info.put(code.tdsfyjwszg, wszg);
        // ttsjlxDm and tdsfsDm are fixed values here and never come from the form.
        info.put(code.ttsjlxDm, "02");
        info.put(code.tdsfsDm, "1");
        code.setBaseInfo(info);
    }
}
