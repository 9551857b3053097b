/*
 * Collects the buyers of a new house into the activity's mfxxList, reusing a shared buyer layout
 * with three unused views hidden. Add validates the entry, appends a row and clears the typed
 * fields, and tapping a listed row removes it. Save accepts only a non-empty list whose shares
 * total exactly 100. Every change re-renders the rows from mfxxList, so the entries last as long
 * as the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增量房交易信息采集的买方信息：逐个添加买方（点一行删去）到 ZlfjyxxcjYtdActivity.mfxxList；
 * 卖方为开发企业、占全部份额，故买方所占份额之和须为 100，确定后标记第 2 项已完成。
 */
public class ZlfjyxxcjYtdMfxxFragment extends BaseFragment implements View.OnClickListener {

	private View root;
	private List<Map<String, Object>> mfxxList;
	private final Map<Integer, List<Map<String, Object>>> dicts = new HashMap<Integer, List<Map<String, Object>>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_fcjyxxcj_jyf, container, false);
		// Holds a reference, not a copy, so adds and removes here change the activity's list
		// directly.
		mfxxList = ((ZlfjyxxcjYtdActivity) mActivity).mfxxList;
		for (int id : new int[]{R.id.et_jyf_jybl, R.id.tv_fwtc_sale, R.id.ll_jyf_scqd}) {
			root.findViewById(id).setVisibility(View.GONE);
		}
		DMUtils.loadCodeTables(mActivity, new String[]{"dm_gy_gjhdq", "dm_gy_sfzjlx", "dm_gy_fwtc"}, new CallbackWithObjectHandler() {
			@Override
			public void onResult(Object result) {
				dicts.put(R.id.tv_gj, DMUtils.getCodeList((Map) result, "dm_gy_gjhdq"));
				dicts.put(R.id.tv_zjzl, DMUtils.getCodeList((Map) result, "dm_gy_sfzjlx"));
				List<Map<String, Object>> fwtc = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : DMUtils.getCodeList((Map) result, "dm_gy_fwtc")) {
					// pcode 10 为买方套次
					if ("10".equals(row.get("pcode"))) {
						fwtc.add(row);
					}
				}
				dicts.put(R.id.tv_fwtc_buy, fwtc);
			}
		});
		for (int id : new int[]{R.id.tv_gj, R.id.tv_zjzl, R.id.tv_fwtc_buy, R.id.btn_jyf_add, R.id.btn_jyf_save}) {
			root.findViewById(id).setOnClickListener(this);
		}
		showRows();
		return root;
	}

	private void showRows() {
		LinearLayout list = (LinearLayout) root.findViewById(R.id.ll_jyf_list);
		// The list is rebuilt from scratch each time, so the display always mirrors mfxxList.
		list.removeAllViews();
		for (final Map<String, Object> row : mfxxList) {
			TextView item = new TextView(mActivity);
			item.setPadding(24, 16, 24, 16);
			item.setText(row.get("xm") + "  " + row.get("zjhm") + "  所占份额 " + row.get("szfe2") + "%（点此删除）");
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove(Object) uses HashMap equality, so when two rows are identical the
					// first one is removed; the display looks the same either way.
					mfxxList.remove(row);
					showRows();
				}
			});
			list.addView(item);
		}
	}

	private String text(int id) {
		return ((TextView) root.findViewById(id)).getText().toString().trim();
	}

	private String code(int id) {
		Object tag = root.findViewById(id).getTag();
		return tag == null ? "" : tag.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_jyf_save) {
			// BigDecimal avoids rounding error, and compareTo ignores scale: 60 plus 40.00 gives
			// 100.00, which passes, while three shares of 33.3 give 99.9 and fail.
			BigDecimal total = BigDecimal.ZERO;
			for (Map<String, Object> row : mfxxList) {
				total = total.add(new BigDecimal(PbUtils.getString(row, "szfe2")));
			}
			if (mfxxList.isEmpty()) {
				toast("请添加买方");
			} else if (total.compareTo(new BigDecimal(100)) != 0) {
				toast("买方所占份额之和应为100");
			} else {
				ZlfjyxxcjYtdBdcjbxxFragment.completed(this, 2);
			}
		} else if (v.getId() != R.id.btn_jyf_add) {
			PbUtils.showPickerDialog(mActivity, ((TextView) v).getHint().toString(), (TextView) v, dicts.get(v.getId()));
		} else if (text(R.id.et_jyf_xm).isEmpty()) {
			toast("请填写买方姓名");
		} else if (code(R.id.tv_zjzl).isEmpty() || text(R.id.et_jyf_zjhm).isEmpty()) {
			toast("请选择证件种类并填写证件号码");
		} else if (!text(R.id.et_jyf_szfe).matches("\\d+(\\.\\d+)?") || new BigDecimal(text(R.id.et_jyf_szfe)).signum() <= 0) {
			toast("请填写所占份额");
		} else {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("xm", text(R.id.et_jyf_xm));
			row.put("zjlx_dm", code(R.id.tv_zjzl));
			row.put("zjhm", text(R.id.et_jyf_zjhm));
			row.put("gjDm", code(R.id.tv_gj));
			row.put("mfnsrsbh", text(R.id.et_jyf_nsrsbh));
			row.put("szfe2", text(R.id.et_jyf_szfe));
			row.put("dz", text(R.id.et_jyf_dz));
			row.put("lxdh", text(R.id.et_jyf_lxdh));
			// Nationality, taxpayer number and house count are optional, and an unpicked code is
			// stored as an empty string.
			row.put("fwtcDm", code(R.id.tv_fwtc_buy));
			row.put("djxh", "");
			mfxxList.add(row);
			// Only typed fields are cleared; picker views keep their text and tags, so the next
			// buyer reuses the previous picks unless they are changed.
			for (int id : new int[]{R.id.et_jyf_xm, R.id.et_jyf_zjhm, R.id.et_jyf_nsrsbh, R.id.et_jyf_szfe,
					R.id.et_jyf_dz, R.id.et_jyf_lxdh}) {
				((TextView) root.findViewById(id)).setText("");
			}
			showRows();
		}
	}
}
