/*
 * Central store of string and integer constants: preference keys, intent extra keys, broadcast
 * action names, layout and title-bar flags, JSON response field names with their success values,
 * and relative server paths. The only behavior is getUrl, which joins a relative path such as
 * addEvent or checkUpdate onto the root URL held by PreferCIUtils.
 */
package com.zaldavan.orm.base;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.prefer.PreferCIUtils;

/** 变量声明 */
@NotProguard
public class RLConst {
	public static final String cip_db_authority = "cip_db_authority";
	public static final String cip_log_flag = "cip_log_flag";
	public static final String cip_citp_key = "cip_citp_key";
	public static final String cip_long_service = "cip_long_service";
	public static final String cip_appstart_type = "cip_appstart_type";
	public static final String cip_appwhite_key = "cip_appwhite_key";
	/**
	 * Relative path with no leading slash. It becomes a full address only through getUrl.
	 */
	public static final String addEvent = "sword/x/statistic/getData";
	/**
	 * Kept as strings rather than ints, so callers must compare them with equals.
	 */
	public static final String bc_orientation_default = "0";
	public static final String bc_orientation_portrait = "1";
	public static final String bc_orientation_landscape = "2";
	/**
	 * Not final, so any code can reassign it, and it is shared by every caller in the process.
	 */
	@NotProguard
	public static String waterMarkSet = "";
	public static final String ACTION_EXEC_JS = "com.zaldavan.orm.lib.action.execJs";// js异步操作
	public static final String ACTION_EXEC_JS_CALLBACK = "com.zaldavan.orm.lib.action.execJs.callback";// js异步回调
	public static final int homeTabLocation_bottom = 0;
	public static final int homeTabLocation_left = 1;
	public static final int homeTabLocation_right = 2;
	/**
	 * Starts with a dot, so it yields a full action name only when appended to a prefix.
	 */
	public static final String LOADAPP_ACTION_END = ".action.loadAppResult";

	public static final String android = "android";
	/**
	 * Bit flags: 0x03 equals 0x01 | 0x02, so testing (flag & FLAG_TITLE_SHOW_BTN_IMG) != 0 is true
	 * for both the image-only and the text-and-image values.
	 */
	public static final int FLAG_TITLE_SHOW_BTN_TXT = 0x01;
	public static final int FLAG_TITLE_SHOW_BTN_IMG = 0x02;
	public static final int FLAG_TITLE_SHOW_BTN_TXT_AND_IMG = 0x03;
	public static final int SHOW = 0;
	public static final int HIDDEN = 1;
	public static final String KV_STATUSBARTRANSLUCENT = "statusbartranslucent";
	public static final String KV_SHARE = "share";
	public static final String KV_PUSH = "push";
	public static final String KV_FIT = "fit";
	public static final String KV_DOWNLOAD = "download";
	public static final String KV_HTTP = "http";
	public static final String KV_COUNT = "count";

	public static final String ACTION_ID_Scanner = "Scanner";
	public static final String ACTION_ID_CIRoute = "CIRoute";
	public static final String ACTION_ID_MultiCI = "MultiCI";
	public static final String DEFAULT_ACTION_ID = "CI";

	/** -- paging fragment 参数配置 start */
	public static final String EXTRA_PAGE_URL = "extra_url";// 页面地址
	public static final String EXTRA_SCHEMEURL = "extra_schemeUrl";// 第三方唤醒的地址
	public static final String EXTRA_SCHEMEARGS = "extra_schemeArgs";// 第三方参数
	public static final String EXTRA_SCHEMEQUERY = "extra_schemeQuery";// 第三方参数
	public static final String EXTRA_SCHEMEDRAWERS = "extra_schemeDrawers";// 第三方侧边栏
	public static final String EXTRA_SCHEMEACTIONID = "extra_schemeActionId";// 第三方唤醒为CI或者MultiCI
	public static final String EXTRA_SOURCE_URL = "extra_source_url";// 原始url的地址
	public static final String EXTRA_CURL = "extra_ss_curl";// 原始url的地址
	public static final String EXTRA_PAGE_ARGS = "extra_page_args";// js调用时的参数
	public static final String EXTRA_PAGE_ACTION = "extra_frag_action";
	public static final String EXTRA_PAGE_DRAWER = "extra_frag_drawer";// 侧抽屉关联页面
	public static final String EXTRA_PAGE_LEVEL = "extra_frag_level";// 页面层级
	public static final String EXTRA_PAGE_ALWAYS_HIDDEN = "extra_page_always_hidden";// 是否一直隐藏
	public static final String EXTRA_PAGE_FRAG = "extra_frag_class";// 页面
	public static final String EXTRA_PAGE_PAGEID = "extra_page_pageID";
	public static final String EXTRA_PAGE_LASTURL = "extra_page_lasturl";
	public static final String EXTRA_PAGE_ORIENTATION = "extra_page_orientation";
	public static final int DEFAULT_NET_TIMEOUT = 30;
	public static final String EXTRA_PAGE_MAIN = "extra_page_main";// main web page
	/** end */
	public static final String EXTRA_FIRST = "extra_first";
	public static final String EXTRA_SECOND = "extra_second";
	public static final String EXTRA_THRID = "extra_thrid";

	public static final String gl_defaultSafeMode = "defaultSafeMode";
	public static final String gl_defaultNavButtons = "defaultNavButtons";
	public static final String gl_homeTabLocation = "homeTabLocation";
	public static final String gl_defaultForbiddenScreenCap = "defaultForbiddenScreenCap";// 防截屏
	public static final String gl_defaultScreenOrientation = "defaultScreenOrientation";// 屏幕方向

	/** 类型声明 */
	public static final String CODE = "status";
	public static final String MSG = "message";
	public static final String SUCCESS = "1000";
	public static final String checkUpdate = "sword/x/version/checkUpdate";

	// 外网链接给的固定值
	public static final String F_C_SUCCESS = "1";// status 为提交成功时的返回值
	public static final String F_C_FAILED = "0";

	/**
	 * Joins the root URL from PreferCIUtils with url, adding a slash only when the root lacks one.
	 * For example, root "base" or "base/" with checkUpdate both give
	 * "base/sword/x/version/checkUpdate". Only the root side is normalized, so url should not
	 * begin with a slash, or the result holds a double slash.
	 */
	public static final String getUrl(Context context, String url) {
		PreferCIUtils p = PreferCIUtils.getInstance(context);
		String pre = p.getRootUrl();
		return (pre.endsWith("/") ? pre : (pre + "/")) + url;
	}

}
