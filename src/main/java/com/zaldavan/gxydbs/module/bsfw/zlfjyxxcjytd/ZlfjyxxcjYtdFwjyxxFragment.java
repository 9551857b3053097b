/*
 * Collects the house-transaction details. Five pickers load from code tables, the contract date
 * uses a date picker, and the other fields are typed. Loaded codes go into dicts before earlier
 * values from the activity's fwjyxxMap are refilled. Saving goes through the shared save and
 * completed helpers of ZlfjyxxcjYtdBdcjbxxFragment and marks item 1.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增量房交易信息采集的房屋交易信息：权属转移类别、对象、用途，合同签订日期，交易价格，房屋地址与面积（必填），
 * 楼层、幢号、房间号、结构、朝向、单元；确定后写入 ZlfjyxxcjYtdActivity.fwjyxxMap 并标记第 1 项已完成。
 */
public class ZlfjyxxcjYtdFwjyxxFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * KEYS[i] is stored from FIELDS[i], with thirteen entries in each array.
	 */
	private static final String[] KEYS = {"qszyfs_dm", "qszydxlx_dm", "qszyyt_dm", "htqdrq", "jyjg", "fwdz", "jzmj",
			"lc", "fwzh", "fjh", "jg_dm", "cxDm", "dy"};
	private static final int[] FIELDS = {R.id.tv_zlf_qszyfs, R.id.tv_zlf_qszydx, R.id.tv_zlf_qszyyt, R.id.tv_zlf_htqdrq,
			R.id.et_zlf_jyjg, R.id.et_zlf_fwdz, R.id.et_zlf_jzmj, R.id.et_zlf_lc, R.id.et_zlf_fwzh, R.id.et_zlf_fjh,
			R.id.tv_zlf_jg, R.id.tv_zlf_cx, R.id.et_zlf_dy};
	/**
	 * TABLES[i] feeds the picker PICKERS[i], so the two arrays must keep matching order and
	 * length; reordering one sends codes to the wrong view.
	 */
	private static final String[] TABLES = {"dm_sb_qsqszylb", "dm_sb_qsqszydx", "dm_sb_qsqszyyt", "dm_xg_jzjglx", "dm_sb_cx"};
	private static final int[] PICKERS = {R.id.tv_zlf_qszyfs, R.id.tv_zlf_qszydx, R.id.tv_zlf_qszyyt, R.id.tv_zlf_jg, R.id.tv_zlf_cx};
	/** 前 7 项必填 */
	private static final String[] TIPS = {"请选择权属转移类别", "请选择权属转移对象", "请选择权属转移用途", "请选择合同签订日期",
			"请填写交易价格", "请填写房屋地址", "请填写建筑面积"};

	private View root;
	private final Map<Integer, List<Map<String, Object>>> dicts = new HashMap<Integer, List<Map<String, Object>>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_zlfjyxxcj_fwjyxx, container, false);
		for (int id : PICKERS) {
			dicts.put(id, new ArrayList<Map<String, Object>>());
		}
		DMUtils.loadCodeTables(mActivity, TABLES, new CallbackWithObjectHandler() {
			@Override
			public void onResult(Object result) {
				for (int i = 0; i < TABLES.length; i++) {
					// Lists are stored before fill() is called, so fill() receives the loaded
					// codes.
					dicts.put(PICKERS[i], DMUtils.getCodeList((Map) result, TABLES[i]));
				}
				ZlfjyxxcjYtdBdcjbxxFragment.fill(root, KEYS, FIELDS, ((ZlfjyxxcjYtdActivity) mActivity).fwjyxxMap, dicts);
			}
		});
		for (int id : PICKERS) {
			root.findViewById(id).setOnClickListener(this);
		}
		// The date field is wired separately because it has no code table and opens a date picker
		// instead.
		root.findViewById(R.id.tv_zlf_htqdrq).setOnClickListener(this);
		root.findViewById(R.id.btn_zlf_fwjyxx_save).setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_zlf_fwjyxx_save) {
			if (ZlfjyxxcjYtdBdcjbxxFragment.save(this, KEYS, FIELDS, dicts, TIPS, ((ZlfjyxxcjYtdActivity) mActivity).fwjyxxMap)) {
				ZlfjyxxcjYtdBdcjbxxFragment.completed(this, 1);
			}
		} else if (v.getId() == R.id.tv_zlf_htqdrq) {
			DateUtils.showDatePicker(mActivity, null, (TextView) v);
		} else {
			// Only the PICKERS views reach this branch, each with the list stored for its id,
			// which stays empty until the codes load.
			PbUtils.showPickerDialog(mActivity, ((TextView) v).getHint().toString(), (TextView) v, dicts.get(v.getId()));
		}
	}
}
