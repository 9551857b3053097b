/*
 * Collects the property's region, street, tax office and developer name. Three code tables load
 * asynchronously; when they arrive, the picker lists are stored and earlier values in the
 * activity's bdcjbxxMap are filled back in. Saving requires every field, writes them into that
 * map, marks item 0 done on the collection page and goes back. The static helpers are reused by
 * the other info pages of this flow.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.fwjbxxFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增量房交易信息采集的不动产基本信息：行政区划、街道乡镇、房屋所在地税务机关、开发企业名称，
 * 确定后写入 ZlfjyxxcjYtdActivity.bdcjbxxMap 并标记采集页第 0 项已完成。
 */
public class ZlfjyxxcjYtdBdcjbxxFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * KEYS, FIELDS and TIPS pair by position; because save() requires one index per tip, all four
	 * fields here are required.
	 */
	private static final String[] KEYS = {"xzqh_dm", "jdxzDm", "fwsdswjgDm", "kfqymc"};
	private static final int[] FIELDS = {R.id.tv_zlf_xzqh, R.id.tv_zlf_jdxz, R.id.tv_zlf_fwsdswjg, R.id.et_zlf_kfqymc};
	private static final String[] TIPS = {"请选择行政区划", "请选择街道乡镇", "请选择房屋所在地税务机关", "请填写开发企业名称"};

	private View root;
	private final Map<Integer, List<Map<String, Object>>> dicts = new HashMap<Integer, List<Map<String, Object>>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_zlfjyxxcj_bdcjbxx, container, false);
		// Empty lists are stored first, so a picker tapped before the codes load gets an empty
		// list rather than null.
		for (int id : new int[]{R.id.tv_zlf_xzqh, R.id.tv_zlf_jdxz, R.id.tv_zlf_fwsdswjg}) {
			dicts.put(id, new ArrayList<Map<String, Object>>());
		}
		DMUtils.loadCodeTables(mActivity, new String[]{"dm_gy_xzqh", "dm_gy_jdxz", "dm_gy_swjg"}, new CallbackWithObjectHandler() {
			@Override
			public void onResult(Object result) {
				dicts.put(R.id.tv_zlf_xzqh, DMUtils.getCodeList((Map) result, "dm_gy_xzqh"));
				dicts.put(R.id.tv_zlf_jdxz, DMUtils.getCodeList((Map) result, "dm_gy_jdxz"));
				dicts.put(R.id.tv_zlf_fwsdswjg, DMUtils.getCodeList((Map) result, "dm_gy_swjg"));
				fill(root, KEYS, FIELDS, ((ZlfjyxxcjYtdActivity) mActivity).bdcjbxxMap, dicts);
			}
		});
		for (int id : new int[]{R.id.tv_zlf_xzqh, R.id.tv_zlf_jdxz, R.id.tv_zlf_fwsdswjg, R.id.btn_zlf_bdcjbxx_save}) {
			root.findViewById(id).setOnClickListener(this);
		}
		return root;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_zlf_bdcjbxx_save) {
			if (save(this, KEYS, FIELDS, dicts, TIPS, ((ZlfjyxxcjYtdActivity) mActivity).bdcjbxxMap)) {
				completed(this, 0);
			}
			return;
		}
		List<Map<String, Object>> items = dicts.get(v.getId());
		// Street options are narrowed to rows whose XZQHSZ_DM matches, by string form, the tag on
		// the region view. While that tag is null, only rows whose XZQHSZ_DM is missing or the
		// text null match.
		if (v.getId() == R.id.tv_zlf_jdxz) {
			// 只列所选行政区划的街道乡镇
			Object xzqh = root.findViewById(R.id.tv_zlf_xzqh).getTag();
			items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : dicts.get(v.getId())) {
				if (String.valueOf(row.get("XZQHSZ_DM")).equals(String.valueOf(xzqh))) {
					items.add(row);
				}
			}
		}
		PbUtils.showPickerDialog(mActivity, ((TextView) v).getHint().toString(), (TextView) v, items);
	}

	/** map 中 keys 的值填入 fields（见 fwjbxxFragment.fill） */
	static void fill(View root, String[] keys, int[] fields, Map<String, Object> map,
			Map<Integer, List<Map<String, Object>>> dicts) {
		List<String> values = new ArrayList<String>();
		for (String key : keys) {
			values.add(PbUtils.getString(map, key));
		}
		fwjbxxFragment.fill(root, fields, values, dicts);
	}

	/** 读出 fields（都必填）写入 map 的 keys；有空项时提示并返回 false */
	static boolean save(BaseFragment page, String[] keys, int[] fields, Map<Integer, List<Map<String, Object>>> dicts,
			String[] tips, Map<String, Object> map) {
		// Indices 0 to tips.length - 1 are required. With the seven tips of the house-transaction
		// page, only the first seven of its thirteen fields are required.
		int[] required = new int[tips.length];
		for (int i = 0; i < required.length; i++) {
			required[i] = i;
		}
		List<String> values = fwjbxxFragment.read(page.getView(), fields, dicts, required, tips);
		// Null from read() means a required field was empty, and the map is then left unchanged.
		if (values == null) {
			return false;
		}
		// Values arrive in fields order, so values.get(i) belongs to keys[i].
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values.get(i));
		}
		return true;
	}

	/** 采集页标记第 index 项已完成，回到采集页 */
	static void completed(BaseFragment page, int index) {
		// Every ZlfjyxxcjYtdFragment in this fragment manager is told which item is done before
		// the back press returns to it.
		for (Fragment f : page.getFragmentManager().getFragments()) {
			if (f instanceof ZlfjyxxcjYtdFragment) {
				((ZlfjyxxcjYtdFragment) f).refreshCompletedStatus(index);
			}
		}
		page.getActivity().onBackPressed();
	}
}
