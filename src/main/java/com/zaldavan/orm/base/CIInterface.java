/*
 * Contract that a web page host implements so JavaScript-bridge plugins can drive it. It groups
 * title bar, navigation button, status bar and tab controls, along with refresh and load-more
 * indicators. It also covers evaluating JavaScript through a CIArgs wrapper or a raw string, with
 * or without a JsCallback, and querying the web view's URL, size and scale. Activity starts carry
 * a CIPlugin for their results. Plugins also get the hosting BaseFragmentActivity, a shared
 * ExecutorService, permission requests and lifecycle checks from it.
 */
package com.zaldavan.orm.base;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.PermissionUtils;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

@NotProguard
public interface CIInterface {
	public void setStatusBarExtend(boolean extend);

	public void startRefreshUpdate();

	public void stopRefreshUpdate();

	public void startLoadmore();

	public void stopLoadmore();

	public void setMode(int mode);

	public void setSelectedTab(String selectedTab);

	public void setSelectedTabIndicator(String selectedTabIndicator);

	/**
	 * Marked deprecated. It passes the call id as a bare string, whereas the overloads below take
	 * a CIArgs wrapper.
	 */
	@Deprecated
	public void execJs(String ciid, String... params);

	/**
	 * 
	 * 调用js回调函数
	 * 
	 * @param params
	 * @see CIArgs 参数包装类
	 * @see JsCallback 接口
	 */
	public void execJs(CIArgs ciArgs, JsCallback callback, String... params);

	/**
	 * 调用js
	 * 
	 * @param params
	 * @see CIArgs 参数包装类
	 */
	public void execJs(CIArgs ciArgs, String... params);

	/**
	 * jsbridge回调出错，直接调用js的反馈
	 * 
	 * @param message
	 */
	public void execJsError(String ciid, String message);

	/**
	 * 调用js 并执行回调方法
	 * 
	 * @param evalStr
	 * @param callback
	 */
	public void execJsString(String evalStr, JsCallback callback);

	/**
	 * 调用js 不执行回调方法
	 * 
	 * @param evalStr
	 */
	public void execJsString(String evalStr);

	/** 获取当前app对象 */
	public BaseFragmentActivity getCIActivity();

	/**
	 * 显示左侧菜单
	 * 
	 * @param icon
	 * @param id
	 */
	public void showCiLeftMenu(String icon, String id);

	/** 隐藏左侧菜单 */
	public void hiddenCiLeftMenu();

	/** 绑定按钮 */
	public void bindButton(String id);

	public void showCiTitleBar(String show);

	public void setCiTitle(String title, String subTitle);

	public void setCiTitleBarBg(String colorBg);

	public void setCiNavButtons(JSONArray arr);

	public String getErroUrl();

	/** 同步网络链接与标题 */
	public void syncWebviewTitle(String url);

	public ViewGroup getWebView();

	/** 获取当前的webviewUrl */
	public String getWebViewUrl();

	/** 获取经过前置过滤后的链接 */
	public String getSourceUrl();

	public int getWebViewHeight();

	public int getWebViewWidth();

	public float getWebViewScale();

	public int getWebViewContentHeight();

	/** 设置当前页面的监听事件 */
	public void setNoticeFilter(String action, String ns, boolean flag);

	public void setCiNavBackBtnImg(String imgurl);

	public void setCiNavBackBtn(String titile);

	public void setCiNavMenu(String img, String callbackId);

	public void showCiBufferDialog();

	public void dismissCiBufferDialog();

	/** 关闭当前页面 */
	public void doClickBackBtnBeforeFinish(String arg1, int arg2);

	/**
	 * Takes several request codes at once and reports the outcome through the PermissionGrant
	 * callback.
	 */
	public void requestPermission(PermissionUtils.REQUESTCODE[] request,
			PermissionUtils.PermissionGrant callBack);

	public void jumpOtherAppScheme(Context context, String callback,
			String load, String url);

	/**
	 * Carries the CIPlugin alongside the request code. The four-argument overload below also takes
	 * an animation id.
	 */
	public void startActivityForResult(CIPlugin ipg, Intent in, int require);

	public void startActivity(Intent in);
	
	public void setActivityResultCallback(CIPlugin cp);
	
	public String getPageBundle();

	public ViewGroup getRLTitleMainLayout();

	public int getBackToClose();

	public String getSelectedTab();

	public String getSelectedTabIndicator();

	public void setStatusBarHoldBgColor(String color);

	public void setStatusBarHoldTxtColorType(String color);

	/**
	 * Generic message entry point that takes a selector string plus an untyped argument and gives
	 * an untyped return.
	 */
	public Object onMessage(String selfIf, Object args);

	public void logout(int requestCode);

	public void startActivityForResult(CIPlugin ciPlugin, Intent intent,
			int requestCode, int animateId);

	public void startActivity(Intent intent, int animeId);

	public void jumpCorpImageActivity(CIPlugin ipg, String path,
			double expRatio, boolean isAddWaterMark, int type);

	/**
	 * Gives callers an ExecutorService to submit background work to.
	 */
	public ExecutorService getThreadPool();

	public boolean isActivityPaused();

	public String getPageId();

	public String getCcUrl();

	public void webViewDownLoad(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength);
}
