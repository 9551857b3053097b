/*
 * Voids a bank-side payment voucher identified by the dzsphm argument. createViewImpl shows that
 * number. Tapping the void button opens a progress dialog and sends one request through
 * RemoteServiceInvoker, whose payload wraps the registration's djxh and the number in XML tags. On
 * success the progress is replaced by a confirmation dialog whose button finishes the hosting
 * activity. On failure the progress is closed and the handler's default error handling takes over.
 */
package com.zaldavan.gxydbs.module.bsfw.zfyhdjspz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 作废银行端缴款凭证：参数 title、dzsphm（电子税票号码）
 */
public class ZfyhdjspzFragment extends BaseFragment {
    @ViewInject(R.id.tv_zfyhdjspz_dzsphm)
    private TextView dzsphmText;

    /**
     * Stays empty when there are no arguments or no dzsphm entry, and the request is then still
     * sent with an empty dzsphm tag.
     */
    private String dzsphm = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zfyhdjspz, container, false);
        ViewUtils.inject(this, view);
        if (getArguments() != null) {
            setTitle(getArguments().getString("title"));
            dzsphm = getArguments().getString("dzsphm", "");
        }
        dzsphmText.setText(dzsphm);
        return view;
    }

    @OnClick({R.id.btn_zfyhdjspz_zf})
    public void onBtnClicks(View v) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> wsMap = new HashMap<>();
        // GlobalVar's registration info must already be loaded, because getNsrdjxx() is
        // dereferenced without a null check.
        wsMap.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><dzsphm>" + dzsphm + "</dzsphm>");
        wsMap.put("tranId", "SWZJ.HXZG.ZS.ZFYHDJSPZ");
        RemoteServiceInvoker.invoke("D6666", wsMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object response) {
                AnimDialogHelper.dismiss();
                AnimDialogHelper.alertSuccessMessage(mActivity, "缴款凭证已作废", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String errorMessage) {
                AnimDialogHelper.dismiss();
                // Dismissing first keeps the progress dialog from staying open after a failure;
                // super then applies the default reporting of ServiceResponseHandler.
                super.onError(error, errorMessage);
            }
        });
    }
}
