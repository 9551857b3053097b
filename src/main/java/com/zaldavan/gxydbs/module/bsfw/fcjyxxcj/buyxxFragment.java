/*
 * Keeps party rows in a static list owned by fcjyxxcjNewFragment, draws them as tappable text, and
 * validates each new entry before adding it. Four protected hooks (rows, side, markChecked,
 * complete) pick the list, label, visited flag and totals. This lets saleFragment reuse all the
 * logic, while instanceof saleFragment checks switch the seller-only fields on. Saving sums the
 * shares of all rows, stores them through complete and leaves with a back press.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二手房交易信息采集的买方信息：逐个添加买方（点一行删去），确定后 buyBl、buyJY 为所占份额、交易比例之和，
 * buyStatue 为 2（已完成）。行写入 fcjyxxcjNewFragment.buydata，键为采集页保存时读的键。
 * 国籍、证件种类、房屋套次等选择项由采集页的 clickListener 列出代码表。卖方信息（saleFragment）同此。
 */
public class buyxxFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Static so the totals and state outlive this fragment; they start at 1 and 0 and are only set
	 * by complete.
	 */
	public static int buyStatue = 1;
	public static double buyBl;
	public static double buyJY;

	private View root;

	protected List<Map<String, Object>> rows() {
		return fcjyxxcjNewFragment.buydata;
	}

	protected String side() {
		return "买方";
	}

	protected void markChecked() {
		fcjyxxcjNewFragment.buyerInfoChecked = true;
	}

	protected void complete(double szfe, double jybl) {
		buyBl = szfe;
		buyJY = jybl;
		buyStatue = 2;
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_fcjyxxcj_jyf, container, false);
		setTitle(side() + "信息");
		markChecked();
		// The first-acquisition block shows only for sellers, and each side hides the other side's
		// house count field.
		boolean sale = this instanceof saleFragment;
		root.findViewById(R.id.ll_jyf_scqd).setVisibility(sale ? View.VISIBLE : View.GONE);
		root.findViewById(sale ? R.id.tv_fwtc_buy : R.id.tv_fwtc_sale).setVisibility(View.GONE);
		View.OnClickListener pick = null;
		// The picker listener comes from the fcjyxxcjNewFragment in the same manager; if none is
		// there, pick stays null and the picker fields do nothing on click.
		for (Fragment f : getFragmentManager().getFragments()) {
			if (f instanceof fcjyxxcjNewFragment) {
				pick = ((fcjyxxcjNewFragment) f).clickListener;
			}
		}
		for (int id : new int[]{R.id.tv_gj, R.id.tv_zjzl, R.id.tv_scqdfwfs, R.id.tv_scqdfwsj, R.id.tv_fwtc_buy,
				R.id.tv_fwtc_sale}) {
			root.findViewById(id).setOnClickListener(pick);
		}
		root.findViewById(R.id.btn_jyf_add).setOnClickListener(this);
		root.findViewById(R.id.btn_jyf_save).setOnClickListener(this);
		showRows();
		return root;
	}

	private void showRows() {
		LinearLayout list = (LinearLayout) root.findViewById(R.id.ll_jyf_list);
		list.removeAllViews();
		// Titles are rewritten on every redraw, so numbering stays contiguous: deleting row 2 of 3
		// makes the old row 3 read 信息(2).
		for (int i = 0; i < rows().size(); i++) {
			final Map<String, Object> row = rows().get(i);
			row.put("title", side() + "信息(" + (i + 1) + ")");
			TextView item = new TextView(mActivity);
			item.setPadding(24, 16, 24, 16);
			item.setText(row.get("title") + "：" + row.get("xm") + "  " + row.get("zjhm") + "\n所占份额 " + row.get("szfe")
					+ "%  交易比例 " + row.get("jybl") + "%（点此删除）");
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the row and redraws at once, which renumbers the rest.
					rows().remove(row);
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
		// Picked codes live in the view's tag; nothing picked gives an empty string.
		return tag == null ? "" : tag.toString();
	}

	/** 份额、比例须大于 0 且不超过 100 */
	private static boolean isShare(String value) {
		try {
			BigDecimal share = new BigDecimal(value);
			// Trimmed text is parsed as a decimal: 50 and 100 pass, while 0, 100.5 and text that
			// is not a number fail.
			return share.signum() > 0 && share.compareTo(new BigDecimal(100)) <= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_jyf_save) {
			// At least one row is needed before the totals are set.
			if (rows().isEmpty()) {
				toast("请添加" + side());
				return;
			}
			// 按十进制求和，份额相同的两方比较时才相等
			BigDecimal szfe = BigDecimal.ZERO;
			BigDecimal jybl = BigDecimal.ZERO;
			for (Map<String, Object> row : rows()) {
				// Rows added through this form were checked by isShare, so their szfe and jybl
				// parse.
				szfe = szfe.add(new BigDecimal(row.get("szfe").toString()));
				jybl = jybl.add(new BigDecimal(row.get("jybl").toString()));
			}
			// Example: shares 33.3 and 66.7 sum to exactly 100 before the conversion to double.
			complete(szfe.doubleValue(), jybl.doubleValue());
			mActivity.onBackPressed();
			return;
		}
		// Checks run in order and stop at the first failure: name, then certificate type and
		// number, then both percentages.
		if (text(R.id.et_jyf_xm).isEmpty()) {
			toast("请填写" + side() + "姓名");
		} else if (code(R.id.tv_zjzl).isEmpty() || text(R.id.et_jyf_zjhm).isEmpty()) {
			toast("请选择证件种类并填写证件号码");
		} else if (!isShare(text(R.id.et_jyf_szfe)) || !isShare(text(R.id.et_jyf_jybl))) {
			toast("所占份额、交易比例应大于0且不超过100");
		} else {
			Map<String, Object> row = new HashMap<String, Object>();
			// djxh starts empty for a party entered by hand.
			row.put("djxh", "");
			row.put("nsrsbh", text(R.id.et_jyf_nsrsbh));
			row.put("xm", text(R.id.et_jyf_xm));
			row.put("gj", code(R.id.tv_gj));
			row.put("zjzl", code(R.id.tv_zjzl));
			row.put("zjhm", text(R.id.et_jyf_zjhm));
			row.put("szfe", text(R.id.et_jyf_szfe));
			row.put("jybl", text(R.id.et_jyf_jybl));
			row.put("dz", text(R.id.et_jyf_dz));
			row.put("lxdh", text(R.id.et_jyf_lxdh));
			boolean sale = this instanceof saleFragment;
			// The house count is stored under this side's key, read from this side's field.
			row.put(sale ? "fwtc_sale" : "fwtc_buy", code(sale ? R.id.tv_fwtc_sale : R.id.tv_fwtc_buy));
			row.put("scqdfwsj", text(R.id.tv_scqdfwsj));
			row.put("scqdfwfs", code(R.id.tv_scqdfwfs));
			row.put("scqdfwcb", text(R.id.et_jyf_scqdfwcb));
			rows().add(row);
			// Only typed fields are cleared; picked codes such as nationality and certificate type
			// stay in their tags for the next entry.
			for (int id : new int[]{R.id.et_jyf_xm, R.id.et_jyf_zjhm, R.id.et_jyf_nsrsbh, R.id.et_jyf_szfe,
					R.id.et_jyf_jybl, R.id.et_jyf_dz, R.id.et_jyf_lxdh, R.id.et_jyf_scqdfwcb, R.id.tv_scqdfwsj}) {
				((TextView) root.findViewById(id)).setText("");
			}
			showRows();
		}
	}
}
