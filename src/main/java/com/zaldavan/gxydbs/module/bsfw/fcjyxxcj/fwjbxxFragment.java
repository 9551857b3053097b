/*
 * Edits the house basic data as a fixed list of strings whose positions follow FIELDS. Coded
 * fields are shown by name and kept as codes in the view tags. The list is static, seeded from
 * fcjyxxcjNewFragment.mFcjbxx the first time and replaced only by a successful save. The street
 * list depends on the chosen district and is fetched through DMUtils, both when the page opens and
 * when the street field is tapped. fill and read are static so fwjyxxFragment uses them for its
 * own fields.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二手房交易信息采集的房屋基本信息。确定后写入 mJbxx（位置同 fcjyxxcjNewFragment.mFcjbxx：0 至 2 行政区划，
 * 3 街道乡镇，4 总楼层 … 16 土地使用证号），jbxxzt 为 2（已完成），回到采集页。
 */
public class fwjbxxFragment extends BaseFragment implements View.OnClickListener {

	public static int jbxxzt = 1;
	/**
	 * Static, so an earlier save survives a new instance of this page; an empty list means nothing
	 * has been saved yet.
	 */
	public static List<String> mJbxx = new ArrayList<String>();

	/**
	 * Index order matches mJbxx; the district view stands at 0, 1 and 2, so read writes its one
	 * tag into all three positions.
	 */
	private static final int[] FIELDS = {R.id.tv_fwjbxx_xzqh, R.id.tv_fwjbxx_xzqh, R.id.tv_fwjbxx_xzqh,
			R.id.tv_fwjbxx_jdxz, R.id.et_fwjbxx_zlc, R.id.et_fwjbxx_lc, R.id.et_fwjbxx_jcnf, R.id.et_fwjbxx_ywdt,
			R.id.et_fwjbxx_fwlx, R.id.et_fwjbxx_bsbjlx, R.id.et_fwjbxx_zxcd, R.id.et_fwjbxx_mxjg,
			R.id.tv_fwjbxx_jzjg, R.id.tv_fwjbxx_cx, R.id.et_fwjbxx_tdfwdz, R.id.et_fwjbxx_fwcqzsh,
			R.id.et_fwjbxx_tdsyzbh};
	/** 必填的位置与其提示 */
	private static final int[] REQUIRED = {1, 3, 14};
	/**
	 * Paired by index with REQUIRED: positions 1, 3 and 14 are the district, street and house
	 * address; only the first empty one is reported.
	 */
	private static final String[] REQUIRED_TIPS = {"请选择房屋坐落地行政区划", "请选择街道乡镇", "请填写房屋地址"};

	private View root;
	/**
	 * A view id present here is a coded picker whose value is its tag; absent ids are read as
	 * text. The street entry starts empty until loadJdxz fills it.
	 */
	private final Map<Integer, List<Map<String, Object>>> dicts = new HashMap<Integer, List<Map<String, Object>>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_fcjyxxcj_fwjbxx, container, false);
		setTitle("房屋基本信息");
		fcjyxxcjNewFragment.houseBasicChecked = true;
		dicts.put(R.id.tv_fwjbxx_xzqh, fcjyxxcjNewFragment.DM_GY_XZQH);
		dicts.put(R.id.tv_fwjbxx_jdxz, new ArrayList<Map<String, Object>>());
		dicts.put(R.id.tv_fwjbxx_jzjg, fcjyxxcjNewFragment.DM_XG_JZJGLX);
		dicts.put(R.id.tv_fwjbxx_cx, fcjyxxcjNewFragment.DM_SB_CX);
		if (mJbxx.isEmpty()) {
			mJbxx.addAll(fcjyxxcjNewFragment.mFcjbxx);
		}
		fill(root, FIELDS, mJbxx, dicts);
		// A street list is fetched only when a street position exists, using the district code at
		// position 1, so a restored street code gets its name.
		if (mJbxx.size() > 3) {
			loadJdxz(mJbxx.get(1), null);
		}
		for (int id : new int[]{R.id.tv_fwjbxx_xzqh, R.id.tv_fwjbxx_jdxz, R.id.tv_fwjbxx_jzjg, R.id.tv_fwjbxx_cx,
				R.id.btn_fwjbxx_save}) {
			root.findViewById(id).setOnClickListener(this);
		}
		return root;
	}

	/** 行政区划下的街道乡镇；picker 不为空时随后从中选择 */
	private void loadJdxz(String xzqhDm, final TextView picker) {
		DMUtils.queryDmByCodes(mActivity, "dm_gy_jdxz", "xzqhsz_dm", Collections.singletonList(xzqhDm),
				new CallbackWithObjectHandler() {
					@Override
					public void onResult(Object result) {
						// The fetched list replaces the street dictionary before the name is
						// redrawn from the tag that fill may already have set.
						dicts.put(R.id.tv_fwjbxx_jdxz, (List<Map<String, Object>>) result);
						TextView jdxz = (TextView) root.findViewById(R.id.tv_fwjbxx_jdxz);
						jdxz.setText(YsqjmUtils.getNameByCode(dicts.get(R.id.tv_fwjbxx_jdxz), (String) jdxz.getTag()));
						// picker is null on the page-open path, so no dialog appears then.
						if (picker != null) {
							PbUtils.showPickerDialog(mActivity, picker.getHint().toString(), picker, (List) result);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_fwjbxx_save) {
			List<String> values = read(root, FIELDS, dicts, REQUIRED, REQUIRED_TIPS);
			if (values != null) {
				mJbxx.clear();
				mJbxx.addAll(values);
				jbxxzt = 2;
				mActivity.onBackPressed();
			}
			return;
		}
		// All clickable views besides the save button are TextViews.
		TextView view = (TextView) v;
		if (v.getId() == R.id.tv_fwjbxx_jdxz) {
			// 街道乡镇按所选区划列出
			Object xzqh = root.findViewById(R.id.tv_fwjbxx_xzqh).getTag();
			// Without a district code in the tag there is nothing to list by, so the fetch is
			// skipped.
			if (xzqh == null || xzqh.toString().isEmpty()) {
				toast("请先选择房屋坐落地行政区划");
				return;
			}
			loadJdxz(xzqh.toString(), view);
			return;
		}
		if (v.getId() == R.id.tv_fwjbxx_xzqh) {
			// Choosing a district again clears the street, so a street of the old district is not
			// kept.
			TextView jdxz = (TextView) root.findViewById(R.id.tv_fwjbxx_jdxz);
			jdxz.setText("");
			jdxz.setTag(null);
		}
		PbUtils.showPickerDialog(mActivity, view.getHint().toString(), view, dicts.get(v.getId()));
	}

	/** 逐项填入：输入框与日期填文字，代码选择项（dicts 中有的）存代码于 tag、显示其名称 */
	public static void fill(View root, int[] fields, List<String> values, Map<Integer, List<Map<String, Object>>> dicts) {
		// Stops at the shorter of the two, so an empty values list leaves every view untouched; a
		// null value becomes empty text.
		for (int i = 0; i < fields.length && i < values.size(); i++) {
			TextView view = (TextView) root.findViewById(fields[i]);
			if (dicts.containsKey(fields[i])) {
				view.setTag(values.get(i));
				view.setText(YsqjmUtils.getNameByCode(dicts.get(fields[i]), values.get(i)));
			} else {
				view.setText(values.get(i) == null ? "" : values.get(i));
			}
		}
	}

	/** 逐项读出（选择项为代码）；必填位置为空时提示并返回 null */
	public static List<String> read(View root, int[] fields, Map<Integer, List<Map<String, Object>>> dicts,
			int[] required, String[] tips) {
		List<String> values = new ArrayList<String>();
		for (int id : fields) {
			TextView view = (TextView) root.findViewById(id);
			// Coded fields give their tag and others their trimmed text; a missing tag becomes an
			// empty string.
			Object value = dicts.containsKey(id) ? view.getTag() : view.getText().toString().trim();
			values.add(value == null ? "" : value.toString());
		}
		for (int i = 0; i < required.length; i++) {
			if (values.get(required[i]).isEmpty()) {
				// The tip for the first empty required position is shown and null returned,
				// leaving the caller's saved list as it was.
				PbUtils.showToast(root.getContext(), tips[i]);
				return null;
			}
		}
		return values;
	}
}
