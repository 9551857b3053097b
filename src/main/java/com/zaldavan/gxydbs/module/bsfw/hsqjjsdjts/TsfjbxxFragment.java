/*
 * Prepares the refund account list for the shared account and reason form of TsfjbxxBaseFragment.
 * The user's choice is written into the static HsqjjsdjtsFragment.refundInfo map, which
 * TsfmxFragment also fills with the total.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.module.bsfw.common.TsfjbxxBaseFragment;

import java.util.List;
import java.util.Map;

/**
 * 汇算清缴结算多缴退税的基本信息：参数 yhzh 为退税账户，yhyywddmb 为其银行营业网点 {code, text}，
 * tdsfyylxdmb 为可选原因；保存到 HsqjjsdjtsFragment.refundInfo。
 */
public class TsfjbxxFragment extends TsfjbxxBaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        accounts = (List<Map<String, Object>>) getArguments().getSerializable("yhzh");
        reasons = (List<Map<String, Object>>) getArguments().getSerializable("tdsfyylxdmb");
        // Each account map gets the yhmc text of the branch whose code equals its yhyywdDm; an
        // account with no matching branch gets no yhmc. This runs before the base view is created,
        // so the inherited accounts list is already complete by then.
        for (Map<String, Object> account : accounts) {
            for (Map<String, Object> bank : (List<Map<String, Object>>) getArguments().getSerializable("yhyywddmb")) {
                if (bank.get("code").equals(account.get("yhyywdDm"))) {
                    account.put("yhmc", bank.get("text"));
                }
            }
        }
        return super.createViewImpl(inflater, container, savedInstanceState);
    }

    @Override
    protected void onSave(Map<String, Object> account, String reasonCode, String reasonName, String sqly, String wszg) {
        // Copies account keys under the names refundInfo uses: yhyywdDm becomes yhmcdm and yhzh
        // becomes zhzh.
        Map<String, Object> refundInfo = HsqjjsdjtsFragment.refundInfo;
        refundInfo.put("yhmc", account.get("yhmc"));
        refundInfo.put("yhmcdm", account.get("yhyywdDm"));
        refundInfo.put("zhmc", account.get("zhmc"));
        refundInfo.put("zhzh", account.get("yhzh"));
        refundInfo.put("tdsfyylx", reasonName);
        refundInfo.put("tdsfyylxdm", reasonCode);
        refundInfo.put("tssqly", sqly);
    }
}
