/*
 * Takes step one's rows as a copy, adds the small-enterprise relief and the payable amount, and
 * passes both the untouched step-one map and the updated rows to the preview. The two checkboxes
 * write static flags, issywxqy here and isjmqyflag on MenuOneSfsb_JmqycgwgqyxxbgbActivity, and
 * preview reads the latter.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 居民企业（核定征收）企业所得税月（季）度申报第二步：是否符合条件的小型微利企业（issywxqy "1"，减免应纳税所得额的
 * 15%，第 17 行）、是否报送居民企业参股外国企业信息报告表，算出第 17、20 行（应补（退）所得税额 = 16 − 17 − 19，
 * 402 为核定的应纳所得税额）后打开预览。
 */
public class MenuOneSfsb_Qysdshdzssb2Fragment extends BaseFragment {
	/** "1" 为符合条件的小型微利企业 */
	public static String issywxqy = "0";
	private View view;
	/**
	 * Passed on unchanged as "map" in preview.
	 */
	private SerializableMap first;
	private Map<String, Object> rows;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_qysdshdzssb2, container, false);
		first = (SerializableMap) getArguments().getSerializable("map");
		rows = new HashMap<String, Object>(first.getMap());
		CheckBox xwqy = (CheckBox) view.findViewById(R.id.cb_hdzs_xwqy);
		// Preset from the assessment before the listener is attached, so this does not fire
		// compute; compute is then called once explicitly.
		xwqy.setChecked("1".equals(rows.get("sfxwqybz")));
		compute();
		xwqy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				compute();
			}
		});
		((CheckBox) view.findViewById(R.id.cb_hdzs_cgwg)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MenuOneSfsb_JmqycgwgqyxxbgbActivity.isjmqyflag = isChecked;
			}
		});
		view.findViewById(R.id.btn_hdzs_cgwg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, MenuOneSfsb_JmqycgwgqyxxbgbActivity.class));
			}
		});
		view.findViewById(R.id.btn_hdzs_yl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preview();
			}
		});
		return view;
	}

	private void compute() {
		issywxqy = ((CheckBox) view.findViewById(R.id.cb_hdzs_xwqy)).isChecked() ? "1" : "0";
		rows.put("sfsyxxwlqy", "1".equals(issywxqy) ? "是" : "否");
		// For 402 the payable is the assessed tax c22, and c17 keeps the empty value step one gave
		// it.
		if ("402".equals(rows.get("zsfsDm"))) {
			rows.put("c20", rows.get("c22"));
		} else {
			// Relief is 15% of ynssde, so 100 gives 15; otherwise it is 0.
			rows.put("c17", NumberUtils.format("1".equals(issywxqy) ? NumberUtils.multiply(rows.get("ynssde"), "0.15") : 0));
			// With c16 of 25, c17 of 15 and c19 of 5, c20 is 5. A negative result is kept as it
			// is.
			rows.put("c20", NumberUtils.format(NumberUtils.subtract(NumberUtils.subtract(rows.get("c16"), rows.get("c17")), rows.get("c19"))));
		}
		((TextView) view.findViewById(R.id.tv_hdzs_ybtse)).setText("减免所得税额：" + NumberUtils.format(rows.get("c17"))
				+ "\n已预缴所得税额：" + NumberUtils.format(rows.get("c19")) + "\n应补（退）所得税额：" + rows.get("c20"));
	}

	private void preview() {
		// Blocks the preview only when the report was requested and its foreign enterprise name is
		// still empty.
		if (MenuOneSfsb_JmqycgwgqyxxbgbActivity.isjmqyflag && !MenuOneSfsb_JmqycgwgqyxxbgbActivity.isFilled()) {
			toast("请填写居民企业参股外国企业信息报告表");
			return;
		}
		// The declaration date is stamped at preview time, with dashes replaced by slashes.
		rows.put("sbrq", DateUtils.getCurrentDate().replace("-", "/"));
		SerializableMap map1 = new SerializableMap();
		map1.setMap(rows);
		Bundle args = new Bundle();
		args.putSerializable("map", first);
		args.putSerializable("map1", map1);
		nextFragment(new MenuOneSfsb_QysdshdzssbbYLFragment(), args, true, true);
	}
}
