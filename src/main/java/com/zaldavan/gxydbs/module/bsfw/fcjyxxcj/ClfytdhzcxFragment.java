/*
 * Shows the inherited pre-fill result view with an edit button under it. The button removes every
 * fragment in the manager and opens a fresh collection form for the same pre-fill sheet. Which
 * form opens depends on the host activity: ZlfjyxxcjYtdActivity has its shared state reset in
 * place, and any other host gets a fcjyxxcjNewFragment with the sheet's sxid as argument.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdhzcxFragment;
import com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdActivity;
import com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdFragment;

/**
 * 房产交易预填单的办理结果（YtdhzcxFragment），加“修改预填单”：在同一页面中按预填单号重新打开采集页。
 */
public class ClfytdhzcxFragment extends YtdhzcxFragment {

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_clfytdhzcx, container, false);
		// The parent's view is inserted at index 0, above the layout's own children, so the edit
		// button stays below the result.
		root.addView(super.createViewImpl(inflater, root, savedInstanceState), 0,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The ytdobj argument is required; it is read once here and its sxid is used when the
		// button is pressed.
		final DzswjYtdSxxxlb ytd = (DzswjYtdSxxxlb) getArguments().getSerializable("ytdobj");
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
		// The container id is read from this view's parent before everything is removed, since
		// this fragment's view goes with the removal.
		int containerId = ((View) getView().getParent()).getId();
		FragmentTransaction removal = fm.beginTransaction();
		for (Fragment f : fm.getFragments()) {
			removal.remove(f);
		}
		// commitNow finishes the removal before the new form is added, so the old pages are gone
		// first.
		removal.commitNow();
		Fragment form;
		if (mActivity instanceof ZlfjyxxcjYtdActivity) {
			ZlfjyxxcjYtdActivity host = (ZlfjyxxcjYtdActivity) mActivity;
			// The host's sxid and its three collections are reset so the new ZlfjyxxcjYtdFragment
			// starts from this sheet alone.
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
