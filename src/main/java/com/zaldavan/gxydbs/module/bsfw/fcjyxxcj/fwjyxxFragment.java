/*
 * Edits the house trade data with the same static-list pattern as fwjbxxFragment, reusing its fill
 * and read. Three fields are coded pickers from fcjyxxcjNewFragment's tables. The signing date is
 * chosen with a date picker and kept as text, and the rest are typed.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二手房交易信息采集的房屋交易信息。确定后写入 mJyxx（位置同 fcjyxxcjNewFragment.mFcjyxxm：0 权属转移对象，
 * 1 用途，2 类别，3 合同签订日期，4 面积，5 交易价格，6 合同金额，7 合同编号），mStatu 为 2（已完成）。
 */
public class fwjyxxFragment extends BaseFragment implements View.OnClickListener {

	public static int mStatu = 1;
	/**
	 * Static; seeded from mFcjyxxm on first open and replaced only by a successful save.
	 */
	public static List<String> mJyxx = new ArrayList<String>();

	private static final int[] FIELDS = {R.id.tv_fwjyxx_qszydx, R.id.tv_fwjyxx_qszyyt, R.id.tv_fwjyxx_qszylb,
			R.id.tv_fwjyxx_htqdsj, R.id.et_fwjyxx_mj, R.id.et_fwjyxx_jyjg, R.id.et_fwjyxx_htje, R.id.et_fwjyxx_htbh};
	/**
	 * Every position except the contract amount and number must be filled.
	 */
	private static final int[] REQUIRED = {0, 1, 2, 3, 4, 5};
	private static final String[] REQUIRED_TIPS = {"请选择权属转移对象", "请选择权属转移用途", "请选择权属转移类别",
			"请选择合同签订日期", "请填写房屋建筑面积", "请填写交易价格"};

	private View root;
	private final Map<Integer, List<Map<String, Object>>> dicts = new HashMap<Integer, List<Map<String, Object>>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_fcjyxxcj_fwjyxx, container, false);
		setTitle("房屋交易信息");
		fcjyxxcjNewFragment.houseTradeChecked = true;
		dicts.put(R.id.tv_fwjyxx_qszydx, fcjyxxcjNewFragment.DM_SB_QSQSZYDX);
		dicts.put(R.id.tv_fwjyxx_qszyyt, fcjyxxcjNewFragment.DM_SB_QSQSZYYT);
		dicts.put(R.id.tv_fwjyxx_qszylb, fcjyxxcjNewFragment.DM_SB_QSQSZYLB);
		if (mJyxx.isEmpty()) {
			mJyxx.addAll(fcjyxxcjNewFragment.mFcjyxxm);
		}
		// The signing date is not in dicts, so it is filled and read as plain text.
		fwjbxxFragment.fill(root, FIELDS, mJyxx, dicts);
		for (int id : new int[]{R.id.tv_fwjyxx_qszydx, R.id.tv_fwjyxx_qszyyt, R.id.tv_fwjyxx_qszylb,
				R.id.tv_fwjyxx_htqdsj, R.id.btn_fwjyxx_save}) {
			root.findViewById(id).setOnClickListener(this);
		}
		return root;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_fwjyxx_save) {
			// read returns null on a missing field, and then mJyxx and mStatu stay unchanged.
			List<String> values = fwjbxxFragment.read(root, FIELDS, dicts, REQUIRED, REQUIRED_TIPS);
			if (values != null) {
				mJyxx.clear();
				mJyxx.addAll(values);
				mStatu = 2;
				mActivity.onBackPressed();
			}
		} else if (v.getId() == R.id.tv_fwjyxx_htqdsj) {
			DateUtils.showDatePicker(mActivity, null, (TextView) v);
		} else {
			// Only the three coded pickers reach this branch.
			PbUtils.showPickerDialog(mActivity, ((TextView) v).getHint().toString(), (TextView) v, dicts.get(v.getId()));
		}
	}
}
