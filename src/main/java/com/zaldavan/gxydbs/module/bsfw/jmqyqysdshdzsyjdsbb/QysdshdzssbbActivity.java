/*
 * Hosts the return flow in one container: on first creation it places
 * MenuOneSfsb_Qysdshdzssb1Fragment into R.id.contanier. On re-creation it skips this, because the
 * fragment manager restores the existing fragment, while the title is set on every creation.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class QysdshdzssbbActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);

		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			MenuOneSfsb_Qysdshdzssb1Fragment fragment = new MenuOneSfsb_Qysdshdzssb1Fragment();
			transaction.replace(R.id.contanier, fragment);
			transaction.commitAllowingStateLoss();
		}
		changeTitle("居民企业（核定征收）企业所得税月（季）度申报表");
	}


}
