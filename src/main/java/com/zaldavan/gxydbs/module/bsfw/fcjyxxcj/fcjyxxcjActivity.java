/*
 * Hosts the collection flow in one container and asks OcrUtils for an access token when created,
 * flagging hasGotToken once it arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.OcrUtils;

/**
 * 二手房交易信息采集：承载采集页 fcjyxxcjNewFragment（extra sxid 时修改该预填单）及其各信息页，
 * 并取得识别身份证所需的 OCR 令牌。sfzh、xm 为识别出的经办人身份证号与姓名，isBack 为采集页是否在前。
 */
public class fcjyxxcjActivity extends BaseActivity {

	public static String sfzh = "";
	public static String xm = "";
	public static boolean isBack;
	public static boolean hasGotToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
		changeTitle("二手房交易信息采集");
		OcrUtils.getInstance().initAccessToken(getApplicationContext(), new Runnable() {
			@Override
			public void run() {
				// Set only in this callback; it stays false until the token request completes and
				// is never reset here.
				hasGotToken = true;
			}
		});
		// Only the first creation adds the form; on recreation the fragment manager restores the
		// existing one.
		if (savedInstanceState == null) {
			fcjyxxcjNewFragment form = new fcjyxxcjNewFragment();
			if (getIntent().getStringExtra("sxid") != null) {
				// The whole extras bundle is passed only when sxid is present, so a new collection
				// starts without arguments.
				form.setArguments(getIntent().getExtras());
			}
			getSupportFragmentManager().beginTransaction().add(R.id.contanier, form).commit();
		}
	}
}
