/*
 * Operations an app supplies for the shared library to call through FitFactory: logout, page jumps
 * and jump intents, app start, media playback, and image, PDF and zip previews. FitFactory loads
 * the implementation by reflection, so it must have a public no-argument constructor.
 */
package com.zaldavan.orm.base.fit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;

@NotProguard
public interface IFit {

	void logout(BaseFragmentActivity context, int requestCode);

	void jumpPage(Context c, String extra_page_first,
			String extra_page_curl, String extra_page_second, String extra_three,
			int reqCode);

	/**
	 * Returns a CIIntent rather than an Intent, and FitFactory passes the result through
	 * unchanged.
	 */
	CIIntent getJumpIntent(Context c, String extra_page_first,
			String extra_page_curl, String extra_page_second, String extra_three,
			String intentpath);

	Intent getJumpHomeIntent(Context pActivity);

	void runApp(Context c);

	void doPlay(Activity c, String path, String title, String msg,
			int duration, int type, int reqCode);

	void openImagePreview(Context c, String filePath, int index);

	void openPdfPreview(Context c, String filePath, int index);

	void openZipPreview(Context c, String filePath, int reqCode);
}
