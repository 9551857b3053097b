/*
 * Loads the due tax period, then the assessment hd for that period, and uses both to fill the rows
 * map that step two receives. hd stays null until the second request succeeds. Until then the
 * input watcher skips compute and the next button stays disabled. After that, every edit reruns
 * compute, which rebuilds rows from scratch.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;

import java.util.HashMap;
import java.util.Map;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;

/**
 * 居民企业（核定征收）企业所得税月（季）度申报第一步：载入本期应申报的所属期与税务机关的核定（征收方式 zsfsDm、
 * 应税所得率 yssdl、核定应纳所得税额 nhdsdse、本年已预缴 sqyjje、小型微利企业标志 sfxwqybz），按核定的方式
 * 计算申报表第 1–16、19、22 行（c1…c22）：403 按收入总额、404 按成本费用总额核定应税所得率，402 核定应纳所得税额。
 */
public class MenuOneSfsb_Qysdshdzssb1Fragment extends BaseFragment {
	private View view;
	/**
	 * Holds the due period returned by WdsbUtils.queryDueSfzrd; compute reads skssqq and skssqz
	 * from it.
	 */
	private Map<String, Object> sfzrd;
	private Map<String, Object> hd;
	/**
	 * Reused across compute calls. compute blanks c1 to c22 first, so values from a different
	 * branch never linger.
	 */
	private final Map<String, Object> rows = new HashMap<String, Object>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_qysdshdzssb1, container, false);
		// Starts each declaration with an empty foreign-investment report and a cleared
		// isjmqyflag.
		MenuOneSfsb_JmqycgwgqyxxbgbActivity.ClearAll();
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (hd != null) {
					compute();
				}
			}
		};
		// All four inputs share one watcher; which of them compute reads depends on zsfsDm.
		for (int id : new int[]{R.id.et_hdzs_c1, R.id.et_hdzs_c2, R.id.et_hdzs_c4, R.id.et_hdzs_c12}) {
			((EditText) view.findViewById(id)).addTextChangedListener(watcher);
		}
		view.findViewById(R.id.btn_hdzs_next).setEnabled(false);
		view.findViewById(R.id.btn_hdzs_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		load();
		return view;
	}

	private String amount(int id) {
		return NumberUtils.format(((EditText) view.findViewById(id)).getText().toString().trim());
	}

	private void load() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Read once, before the asynchronous calls, and placed into the request XML.
		final String djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
		WdsbUtils.queryDueSfzrd(mActivity, "10104", null, "企业所得税", new CallbackWithObjectHandler() {
			@Override
			public void onResult(Object rd) {
				sfzrd = (Map<String, Object>) rd;
				Map<String, Object> init = new HashMap<String, Object>();
				init.put("tranId", "SWZJ.HXZG.SB.JMQYHDZSQYSDSSBSQJKJHQQCS2018");
				init.put("s", "<sbjmqysdshdzsyjdsbjcsjcxVO><djxh>" + djxh + "</djxh><skssqq>" + sfzrd.get("skssqq")
						+ "</skssqq><skssqz>" + sfzrd.get("skssqz") + "</skssqz></sbjmqysdshdzsyjdsbjcsjcxVO>");
				// On error the dialog shows the message and the next button stays disabled,
				// because hd never gets set.
				RemoteServiceInvoker.invoke("D6666", init, new ServiceResponseHandler(mActivity) {
					@Override
					public void onSuccess(Object data) {
						AnimDialogHelper.dismiss();
						hd = JSONUtils.jsonToMap(((Map) data).get("sbQysdshdzsyjdndsbqtxxVO"));
						compute();
						view.findViewById(R.id.btn_hdzs_next).setEnabled(true);
					}

					@Override
					public void onError(RemoteServiceInvokeError error, String detail) {
						AnimDialogHelper.alertErrorMessage(mActivity, error.getErrorMessage());
					}
				});
			}
		});
	}

	private void compute() {
		String zsfs = String.valueOf(hd.get("zsfsDm"));
		// yssdl is a fraction: 0.1 gives 10 (formatted) followed by %.
		String rate = NumberUtils.format(NumberUtils.multiply(hd.get("yssdl"), 100)) + "%";
		for (int i = 1; i <= 22; i++) {
			rows.put("c" + i, "");
		}
		rows.put("skssqjqs", sfzrd.get("skssqq"));
		rows.put("skssqjjs", sfzrd.get("skssqz"));
		rows.put("zsfsDm", zsfs);
		rows.put("sfxwqybz", hd.get("sfxwqybz"));
		String ynssde = "0.00";
		if ("403".equals(zsfs)) {
			rows.put("c1", amount(R.id.et_hdzs_c1));
			rows.put("c2", amount(R.id.et_hdzs_c2));
			rows.put("c4", amount(R.id.et_hdzs_c4));
			rows.put("c3", amount(R.id.et_hdzs_c4));
			// c9 = c1 − c2 − c3. With 1000, 100 and 200 it is 700, and with yssdl 0.1 c11 becomes
			// 70.
			rows.put("c9", NumberUtils.format(NumberUtils.subtract(NumberUtils.subtract(rows.get("c1"), rows.get("c2")), rows.get("c3"))));
			rows.put("c10", rate);
			ynssde = NumberUtils.format(NumberUtils.multiply(rows.get("c9"), hd.get("yssdl")));
			rows.put("c11", ynssde);
		} else if ("404".equals(zsfs)) {
			rows.put("c12", amount(R.id.et_hdzs_c12));
			rows.put("c13", rate);
			// Grosses cost up to income and then applies the rate: c12 of 900 with yssdl 0.1 gives
			// 900 / 0.9 × 0.1 = 100.
			ynssde = NumberUtils.format(NumberUtils.multiply(NumberUtils.divide(rows.get("c12"),
					NumberUtils.subtract(1, hd.get("yssdl"))), hd.get("yssdl")));
			rows.put("c14", ynssde);
		} else {
			rows.put("c22", NumberUtils.format(hd.get("nhdsdse")));
		}
		if (!"402".equals(zsfs)) {
			rows.put("c15", "25%");
			// Tax is 25% of ynssde: 70 gives 17.5 before formatting, and 100 gives 25.
			rows.put("c16", NumberUtils.format(NumberUtils.multiply(ynssde, "0.25")));
			rows.put("c19", NumberUtils.format(hd.get("sqyjje")));
		}
		// Kept apart from c11 and c14 so that step two can take 15% of it, whichever branch ran.
		rows.put("ynssde", ynssde);
		((TextView) view.findViewById(R.id.tv_hdzs_ssq)).setText("税款所属期：" + sfzrd.get("skssqq") + " 至 " + sfzrd.get("skssqz")
				+ ("402".equals(zsfs) ? "\n核定应纳所得税额：" + rows.get("c22") : "\n核定应税所得率：" + rate));
		((TextView) view.findViewById(R.id.tv_hdzs_ynssde)).setText("402".equals(zsfs) ? ""
				: "应纳税所得额：" + ynssde + "\n应纳所得税额：" + rows.get("c16"));
	}

	private void next() {
		// Only the 403 branch can go negative, which happens when c2 and c3 together exceed c1.
		if ("403".equals(rows.get("zsfsDm")) && NumberUtils.toDouble(rows.get("c9")) < 0) {
			toast("不征税收入和免税收入不能大于收入总额");
			return;
		}
		SerializableMap map = new SerializableMap();
		// Passes a copy, so compute running here later does not alter the rows step two is using.
		map.setMap(new HashMap<String, Object>(rows));
		Bundle args = new Bundle();
		args.putSerializable("map", map);
		nextFragment(new MenuOneSfsb_Qysdshdzssb2Fragment(), args, true, true);
	}
}
