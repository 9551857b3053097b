package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdActivity;
import com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdFragment;

/**
 * 房产交易预填单的办理结果：参数 ytdobj 为税务端保存后的事项，isFromYtdSave 为刚保存时 true，
 * slswsx_dm、lcswsx_dm 为事项代码；列出事项、纳税人、预填单号与保存时间。“修改预填单”在同一页面中
 * 按预填单号重新打开采集页。
 */
public class ClfytdhzcxFragment extends BaseFragment {

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_clfytdhzcx, container, false);
		final DzswjYtdSxxxlb ytd = (DzswjYtdSxxxlb) getArguments().getSerializable("ytdobj");
		((TextView) root.findViewById(R.id.tv_clfytdhzcx)).setText(
				(getArguments().getBoolean("isFromYtdSave") ? "预填单保存成功，请凭预填单号到受理税务机关办理\n" : "")
						+ "事项：" + ytd.getSxbt() + "\n纳税人：" + ytd.getNsrmc() + "\n预填单号：" + ytd.getSxid()
						+ "\n保存时间：" + ytd.getXgrq());
		root.findViewById(R.id.btn_clfytdhzcx_xg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reopen(ytd.getSxid());
			}
		});
		return root;
	}

	/** 先移去采集页及各页（采集页销毁时清空其静态数据），再按 sxid 打开新的采集页 */
	private void reopen(String sxid) {
		FragmentManager fm = getFragmentManager();
		int containerId = ((View) getView().getParent()).getId();
		FragmentTransaction removal = fm.beginTransaction();
		for (Fragment f : fm.getFragments()) {
			removal.remove(f);
		}
		removal.commitNow();
		Fragment form;
		if (mActivity instanceof ZlfjyxxcjYtdActivity) {
			ZlfjyxxcjYtdActivity host = (ZlfjyxxcjYtdActivity) mActivity;
			host.sxid = sxid;
			host.bdcjbxxMap.clear();
			host.fwjyxxMap.clear();
			host.mfxxList.clear();
			form = new ZlfjyxxcjYtdFragment();
		} else {
			Bundle args = new Bundle();
			args.putString("sxid", sxid);
			form = new fcjyxxcjNewFragment();
			form.setArguments(args);
		}
		fm.beginTransaction().add(containerId, form).commit();
	}
}
