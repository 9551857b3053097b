/*
 * Points every buyxxFragment hook at the seller side: rows, title, visited flag and totals. The
 * parent's saleFragment checks switch on the seller-only fields.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import java.util.List;
import java.util.Map;

/**
 * 二手房交易信息采集的卖方信息（同买方信息，另有首次取得房屋的时间、方式、成本）：
 * 行写入 fcjyxxcjNewFragment.saledata，确定后 saleBl、saleJY 为所占份额、交易比例之和，saleStatue 为 2。
 */
public class saleFragment extends buyxxFragment {

	public static int saleStatue = 1;
	public static double saleBl;
	public static double saleJY;

	@Override
	protected List<Map<String, Object>> rows() {
		return fcjyxxcjNewFragment.saledata;
	}

	@Override
	protected String side() {
		return "卖方";
	}

	@Override
	protected void markChecked() {
		fcjyxxcjNewFragment.sellerInfoChecked = true;
	}

	@Override
	protected void complete(double szfe, double jybl) {
		saleBl = szfe;
		saleJY = jybl;
		saleStatue = 2;
	}
}
