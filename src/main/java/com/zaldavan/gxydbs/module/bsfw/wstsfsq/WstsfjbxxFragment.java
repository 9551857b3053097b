/*
 * Fills the base form's account list and reason list from fragment arguments before the base
 * builds its view, switches off the application-reason field, and on save records only the chosen
 * reason code and name plus a completion flag in WstsfsqFragment's static fields.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.module.bsfw.common.TsfjbxxBaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 误收退税（费）的基本信息：参数 zhxx 为退税账户（或续办时所存的表），tsfyylx 为可选原因；
 * 保存到 WstsfsqFragment 的 tsfyyDm、tsfyyMc、IsTsfjbxx。申请表（tssqly 留空）不收申请理由，故不提供该项。
 */
public class WstsfjbxxFragment extends TsfjbxxBaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before super.createViewImpl so the base sees the filled lists when it
        // builds the view.
        if (getArguments() != null && getArguments().containsKey("zhxx")) {
            // Copies the argument map so adding yhmc leaves the passed map unchanged; yhmc then
            // carries the same value as yhyywdMc.
            Map<String, Object> account = new HashMap<String, Object>((Map<String, Object>) getArguments().getSerializable("zhxx"));
            account.put("yhmc", account.get("yhyywdMc"));
            accounts.add(account);
        }
        if (getArguments() != null && getArguments().containsKey("tsfyylx")) {
            // The reason list is taken as passed, without copying.
            reasons = (List<Map<String, Object>>) getArguments().getSerializable("tsfyylx");
        }
        return super.createViewImpl(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean needsSqly() {
        return false;
    }

    @Override
    protected void onSave(Map<String, Object> account, String reasonCode, String reasonName, String sqly, String wszg) {
        WstsfsqFragment.tsfyyDm = reasonCode;
        WstsfsqFragment.tsfyyMc = reasonName;
        WstsfsqFragment.IsTsfjbxx = true;
    }
}
