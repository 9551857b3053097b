/*
 * Lists the taxpayers linked to the logged-in user. The view is built at once and the query to
 * service D6666 runs asynchronously; until its reply stores the list, the select button reports
 * that there is none. Choosing an entry in ZrrglXzDjxhDialog shows its name, taxpayer number, djxh
 * and role.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询绑定：登录的自然人所关联的纳税人（与自然人管理同一服务，不限用户身份类型）；选择一户显示其关联信息。
 */
public class ZrrglCxbdFragment extends BaseFragment {

    private List<Map<String, Object>> taxpayers;
    private TextView detailText;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zrrgl_cxbd, container, false);
        setTitle("查询绑定");
        detailText = (TextView) view.findViewById(R.id.tv_bdxx);
        view.findViewById(R.id.btn_xznsr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also covers the time before the reply arrives and a reply without the list.
                if (taxpayers == null || taxpayers.isEmpty()) {
                    toast("没有关联的纳税人");
                    return;
                }
                new ZrrglXzDjxhDialog(getActivity(), "选择纳税人", taxpayers, new ZrrglXzDjxhDialog.OnListener() {
                    @Override
                    public void onSelected(Map<String, Object> item) {
                        detailText.setText(item.get("nsrmc") + "\n纳税人识别号：" + item.get("nsrsbh") + "\n登记序号："
                                + item.get("djxh") + "\n人员身份：" + item.get("rysfmc"));
                    }
                }).show();
            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        // The request is an XML string built by concatenation around the user's yhid, with reCode
        // sent as 0.
        params.put("s", "<QdqxYhynsrglxxcxRequest><yhid>" + GlobalVar.getInstance().getUser_2().getYhid()
                + "</yhid><reCode>0</reCode></QdqxYhynsrglxxcxRequest>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQGETYHYNSRGLXX");
        RemoteServiceInvoker.invoke(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void onSuccess(Object response) {
                Map<String, Object> res = (Map<String, Object>) ((Map<String, Object>) response).get("QdqxYhynsrglxxcxResponse");
                // A missing response element leaves the list null, which is shown as 0 households.
                taxpayers = res == null ? null : JSONUtils.getList(res, "QdqxYhynsrglxxcxResponselb");
                detailText.setText("关联纳税人" + (taxpayers == null ? 0 : taxpayers.size()) + "户");
            }
        });
        return view;
    }
}
