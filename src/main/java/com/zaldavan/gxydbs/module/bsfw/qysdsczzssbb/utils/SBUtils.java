/*
 * Singleton helpers that read numeric strings as doubles or longs, taking empty input as zero.
 * They also add two such strings into a formatted string, and start activities with a bundle or a
 * description extra.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldavan.gxydbs.base.utils.NumberUtils;

public class SBUtils {
	// 单例设计模式
	// 创建本类的对象
	private static SBUtils single = null;

	// 将构造方法私有化
	private SBUtils() {
	}

	// 获取单例
	public static synchronized SBUtils getInstance() {
		// getInstance is synchronized on the class, so concurrent first calls still create only
		// one instance.
		if (single == null) {
			single = new SBUtils();
		}
		return single;
	}

	/** 字符串相加 */
	public String addNumericStrings(String s1, String s2) {
		// A null s2 returns s1 parsed but not formatted, e.g. "5" gives "5.0".
		if (s2 == null) {
			return "" + Double.parseDouble(s1);
		}
		// An empty s1 gives "0.00"; otherwise an empty s2 counts as 0, e.g. "1.5" plus "" formats
		// 1.5.
		if (!TextUtils.isEmpty(s1) && s1!=null) {
			double temp = Double.parseDouble(s1) + parseDoubleOrZero(s2);
			if (TextUtils.isEmpty("" + temp)) {
				return "0.00";
			} else {
				return NumberUtils.format(temp);
			}
		} else {
			return "0.00";
		}
	}

	/** 字符串转double，不用再判断是否做非空判断啦 */
	public double parseDoubleOrZero(String s) {
		double value = 0d;

		// 如果字符串为空或者为单独的点，直接返回0
		if (TextUtils.isEmpty(s)) {
			return value;
		}

		// Double.parseDouble throws on a lone dot, so it is caught here; other malformed text
		// still throws NumberFormatException.
		if (".".equals(s)) {
			return value;
		}

		value = Double.parseDouble(s);

		return value;
	}

	/** 字符串转long，不用再判断是否做非空判断啦 */
	public long parseLongOrZero(String s) {
		// Decimal text such as "1.5" throws NumberFormatException.
		if (!TextUtils.isEmpty(s)) {
			return Long.parseLong(s);
		} else {
			return 0;
		}
	}

	/** 界面跳转带参数——onResult */
	public void startActivityForResultWithExtras(Activity activity,
			int requestCode, Class<?> cls, Bundle b) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(b);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 界面说明界面跳转传参数 description */
	public void startActivityWithDescription(Activity activity,
			String description, Class<?> cls) {
		Intent i = new Intent(activity, cls);
		// The started activity reads the text under the extra key "index_describle".
		i.putExtra("index_describle", description);
		activity.startActivity(i);
	}

}
