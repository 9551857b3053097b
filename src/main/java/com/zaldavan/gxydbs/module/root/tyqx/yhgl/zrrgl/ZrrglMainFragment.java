/*
 * Shows the logged-in second user's natural-person record in four text fields and offers a button
 * that opens ZrrglCxbdFragment. loadData sends an XML query built from the user's yhid to the
 * remote service, and handleResponse stores the inner record in responseLb. loadIdType then turns
 * the ID-type code into a display name, and only after that does fillFields write the remaining
 * fields. Because the steps run in this order, all four fields appear at once, when the progress
 * dialog closes.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 自然人管理
 */

public class ZrrglMainFragment extends BaseFragment {
	@ViewInject(R.id.tv_zrrgl_xm)
	private TextView tv_zrrgl_xm;
	@ViewInject(R.id.tv_zrrgl_nsrsbh)
	private TextView tv_zrrgl_nsrsbh;
	@ViewInject(R.id.tv_zrrgl_sfzjzl)
	private TextView tv_zrrgl_sfzjzl;
	@ViewInject(R.id.tv_zrrgl_sfzjhm)
	private TextView tv_zrrgl_sfzjhm;

	/**
	 * Read once, when the fragment object is built. If it is null, loadData stops right after
	 * setting the title and every field stays empty.
	 */
	private User user = GlobalVar.getInstance().getUser_2();
	/**
	 * Written only by handleResponse and then read by loadIdType and fillFields, so those two must
	 * never run before a successful response.
	 */
	private Map<String, Object> responseLb;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_zrrgl, container, false);
		ViewUtils.inject(this, view);

		// Runs after ViewUtils.inject because the response callbacks write into the injected
		// TextViews.
		loadData();
		return view;
	}

	private void loadData() {
		setTitle("自然人管理");
		if(user==null){
			return;
		}
		// The dialog shown here is dismissed in loadIdType's callback, once the ID-type name has
		// arrived.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();
		// The yhid is pasted straight into the XML. The request list carries a single entry, with
		// yhsflxbm 200.
		String reqXml = "<QdqxYhynsrglxxcxRequest><yhid>"+user.getYhid()+"</yhid><reCode>0</reCode><QdqxYhynsrglxxcxRequestList><QdqxYhynsrglxxcxRequestListlb><yhsflxbm>200</yhsflxbm></QdqxYhynsrglxxcxRequestListlb></QdqxYhynsrglxxcxRequestList></QdqxYhynsrglxxcxRequest>";
		params.put("s", reqXml);
		params.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQGETYHYNSRGLXX");
		RemoteServiceInvoker.invoke(true,"D6666", params, new ServiceResponseHandler(
				mActivity) {
			@Override
			public void onSuccess(Object response) {
				handleResponse(response);
			}

		});
	}

	private void handleResponse(Object response) {
		if (response != null) {
			Map<String, Object> res = (Map<String, Object>) response;
			// A response without this key is treated as a failure, and its "message" value is
			// shown in an error dialog.
			if (res.get("QdqxYhynsrglxxcxResponse") != null) {
				responseLb = (Map<String, Object>) ((Map<String, Object>) res
						.get("QdqxYhynsrglxxcxResponse")).get("QdqxYhynsrglxxcxResponselb");
				loadIdType();
			} else {
				AnimDialogHelper.alertErrorMessage(mActivity,
						res.get("message") + "");
			}
		}
	}
	
	private void loadIdType() {
		// The code is turned into a string with + "", so a missing sfzjlx is looked up as the text
		// "null".
		DMUtils.getNameByCode(mActivity, "DM_GY_SFZJLX", "SFZJLX_DM", responseLb.get("sfzjlx")+"",
				new CallbackWithObjectHandler() {
					@Override
					public void onResult(Object data) {
						tv_zrrgl_sfzjzl.setText(data+"");
						AnimDialogHelper.dismiss();
						// Called from the lookup callback, so the other fields are filled only
						// after the ID-type name is set.
						fillFields();
					}
		});

	}

	private void fillFields() {
		tv_zrrgl_xm.setText(WdsbUtils.toStr(responseLb.get("sfzzjxm"))); // 姓名
		tv_zrrgl_nsrsbh.setText(WdsbUtils.toStr(responseLb.get("nsrsbh")));// 纳税人识别号
		
		// The + "" turns a missing sfzjhm into "null" before it is passed to formatIdNumber.
		tv_zrrgl_sfzjhm.setText(WdsbUtils.formatIdNumber(responseLb.get("sfzjhm")+""));
		
	}

	@OnClick({ R.id.btn_zrrgl_cxbd})
	public void onBtnClicks(View v) {
		switch (v.getId()) {
		case R.id.btn_zrrgl_cxbd:
			nextFragment(new ZrrglCxbdFragment());
			break;
		default:
			break;
		}
	}
}
