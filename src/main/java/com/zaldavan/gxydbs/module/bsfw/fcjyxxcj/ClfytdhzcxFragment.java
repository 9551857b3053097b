package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;

/**
 * 房产交易预填单的办理结果：参数 ytdobj 为税务端保存后的事项，isFromYtdSave 为刚保存时 true，
 * slswsx_dm、lcswsx_dm 为事项代码；列出事项、纳税人、预填单号与保存时间。
 */
public class ClfytdhzcxFragment extends BaseFragment {

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_clfytdhzcx, container, false);
		DzswjYtdSxxxlb ytd = (DzswjYtdSxxxlb) getArguments().getSerializable("ytdobj");
		((TextView) root.findViewById(R.id.tv_clfytdhzcx)).setText(
				(getArguments().getBoolean("isFromYtdSave") ? "预填单保存成功，请凭预填单号到受理税务机关办理\n" : "")
						+ "事项：" + ytd.getSxbt() + "\n纳税人：" + ytd.getNsrmc() + "\n预填单号：" + ytd.getSxid()
						+ "\n保存时间：" + ytd.getXgrq());
		return root;
	}
}
