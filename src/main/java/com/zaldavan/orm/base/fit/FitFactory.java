/*
 * Lazily created singleton that loads the app's IFit implementation by reflection from a fixed
 * class name and forwards every call to it. If loading fails, impl stays null and each method
 * quietly does nothing, with the two intent getters returning null. Exceptions thrown by the
 * implementation are caught. Most are logged, while the three preview methods drop them without a
 * trace.
 */
package com.zaldavan.orm.base.fit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

public final class FitFactory {

	/**
	 * Null when the class is absent or cannot be instantiated. Every forwarder checks it before
	 * calling.
	 */
	private IFit impl;

	private static FitFactory instance;

	/**
	 * The Context is not used. The loaded class needs a public no-argument constructor.
	 */
	private FitFactory(Context c) {
		try {
			if (StringUtils.notNull("com.zaldavan.orm.lib.ci.fit.FitImpl")) {
				Class fitClass = Class.forName("com.zaldavan.orm.lib.ci.fit.FitImpl");
				// A missing class, a failed construction or a class that does not implement IFit
				// all land in the catch below, leaving impl null.
				impl = (IFit) fitClass.newInstance();
			} else {
				logger.e("your project not implement IHttpExec");
			}
		} catch (Exception e) {
			logger.myerror("class not found");
		}
	}

	@NotProguard
	public static final FitFactory getInstance(Context c) {
		if (instance == null) {
			instance = new FitFactory(c);
		}
		return instance;
	}

	@NotProguard
	public void logout(BaseFragmentActivity context, int requestCode) {
		try {
			if (impl != null) {
				impl.logout(context, requestCode);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void jumpPage(Context c, String extra_page_first,
			String extra_page_curl, String extra_page_second,
			String extra_three, int reqCode) {
		try {
			if (impl != null) {
				impl.jumpPage(c, extra_page_first, extra_page_curl,
						extra_page_second, extra_three, reqCode);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public CIIntent getJumpIntent(Context c, String extra_page_first,
			String extra_page_curl, String extra_page_second,
			String extra_three, String intentpath) {
		// Stays null if impl is missing or throws, so callers must handle a null intent.
		CIIntent intent =null;
		try {
			if (impl != null) {
				intent= impl.getJumpIntent(c, extra_page_first, extra_page_curl,
						extra_page_second, extra_three, intentpath);
			}
		} catch (Exception e) {
			logger.e(e);
		}
		
		return intent;
	}

	@NotProguard
	public Intent getJumpHomeIntent(Context pActivity) {
		Intent jmp=null;
		try {
			if (impl != null) {
				jmp=impl.getJumpHomeIntent(pActivity);
			}
		} catch (Exception e) {
			logger.e(e);
		}
		
		return jmp;
	}

	@NotProguard
	public void runApp(Context c) {
		try {
			if (impl != null) {
				impl.runApp(c);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void doPlay(Activity c, String path, String title, String msg,
			int duration, int type, int reqCode) {
		try {
			if (impl != null) {
				impl.doPlay(c, path, title, msg, duration, type, reqCode);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void openImagePreview(Context c, String filePath, int index) {
		// Failures are swallowed without logging, unlike the methods above.
		try {
			if (impl != null) {
				impl.openImagePreview(c, filePath, index);
			}
		} catch (Exception e) {
			
		}
	}

	@NotProguard
	public void openPdfPreview(Context c, String filePath, int index) {
		try {
			if (impl != null) {
				impl.openPdfPreview(c, filePath, index);
			}
		} catch (Exception e) {
			
		}
	}

	@NotProguard
	public void openZipPreview(Context context, String filePath,
							   int reqCode) {
		try {
			if (impl != null) {
				impl.openZipPreview(context, filePath, reqCode);
			}
		} catch (Exception e) {

		}
	}
}
