/*
 * Shows instruction text on a titled screen: it injects the text view, hides the host activity's
 * view with id my, and, when arguments exist, displays the string stored under jmqytmsm.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 填表说明
 */
public class MenuOnesfsb_jmqyTbsmFragment extends BaseFragment {

	@ViewInject(R.id.tv_jmqy_tbsm) private TextView tv_Text;// 填表说明内容
	private ImageView iv_back;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tbsm, null);
		ViewUtils.inject(this, rootView);
		setTitle("填表说明");
		initViews();
		return rootView;
	}
	
	private void initViews() {
		// iv_back is looked up in the host activity, not in rootView, so the activity layout must
		// contain R.id.my.
		iv_back = (ImageView) mActivity.findViewById(R.id.my);
		iv_back.setVisibility(View.GONE);
		if (getArguments() != null) {
			Bundle bundleGet = getArguments();
			tv_Text.setText(bundleGet.getString("jmqytmsm"));
		}

	}
}
