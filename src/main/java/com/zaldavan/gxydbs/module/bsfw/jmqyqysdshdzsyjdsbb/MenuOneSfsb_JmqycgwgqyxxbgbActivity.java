/*
 * Lets the quarterly declaration reach the report form without its own copy of the data. The four
 * list fields are set at class initialisation to the very list objects of JmqysdshdzsActivity, and
 * the string getters read its static fields, so edits made through either class are seen by both.
 * ClearAll must run before a new declaration begins, which MenuOneSfsb_Qysdshdzssb1Fragment does
 * when it builds its view.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz.JmqycgwgqyxxbgbFragment;
import com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz.JmqysdshdzsActivity;

import java.util.List;

/**
 * 月（季）度申报的附表“居民企业参股外国企业信息报告表”：承载同一张报告表 JmqycgwgqyxxbgbFragment，
 * 填写的内容即 JmqysdshdzsActivity 的静态字段；isjmqyflag 为是否随申报表报送此表。
 */
public class MenuOneSfsb_JmqycgwgqyxxbgbActivity extends BaseActivity {
	/**
	 * Set by the step-two checkbox and read by its preview; ClearAll resets it to false.
	 */
	public static boolean isjmqyflag;
	public static List<CgwgqyBean.GdmxBean> gdmxList = JmqysdshdzsActivity.gdmxList;
	public static List<CgwgqyBean.JmmxBean> jmmxList = JmqysdshdzsActivity.jmmxList;
	public static List<CgwgqyBean.SgwgqymxBean> sgwgqygfmxList = JmqysdshdzsActivity.sgwgqygfmxList;
	public static List<CgwgqyBean.CzwgqymxBean> czwgqygfmxList = JmqysdshdzsActivity.czwgqygfmxList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle("居民企业参股外国企业信息报告表");
		// Runs only on a first start. After recreation the fragment manager restores the form
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.contanier, new JmqycgwgqyxxbgbFragment()).commitAllowingStateLoss();
		}
	}

	/** 清空报告表（开始一次新的申报、提交之后） */
	public static void ClearAll() {
		isjmqyflag = false;
		JmqysdshdzsActivity.wgqymc_china = JmqysdshdzsActivity.wgqymc_english = JmqysdshdzsActivity.cld_china = "";
		JmqysdshdzsActivity.cld_english = JmqysdshdzsActivity.szgnssbh = JmqysdshdzsActivity.zyywlx = JmqysdshdzsActivity.bbrcgbl = "";
		// The lists are cleared rather than reassigned, which keeps these fields and the lists in
		// JmqysdshdzsActivity pointing at the same objects.
		gdmxList.clear();
		jmmxList.clear();
		sgwgqygfmxList.clear();
		czwgqygfmxList.clear();
	}

	/** 报告表已填写（被投资外国企业名称不为空） */
	public static boolean isFilled() {
		return !StringUtils.isEmpty(JmqysdshdzsActivity.wgqymc_china);
	}

	public static String getWgqymc_china() {
		return JmqysdshdzsActivity.wgqymc_china;
	}

	public static String getWgqymc_english() {
		return JmqysdshdzsActivity.wgqymc_english;
	}

	public static String getCld_china() {
		return JmqysdshdzsActivity.cld_china;
	}

	public static String getCld_english() {
		return JmqysdshdzsActivity.cld_english;
	}

	public static String getSzgnssbh() {
		return JmqysdshdzsActivity.szgnssbh;
	}

	public static String getZyywlx() {
		return JmqysdshdzsActivity.zyywlx;
	}

	public static String getBbrcgbl() {
		return JmqysdshdzsActivity.bbrcgbl;
	}
}
