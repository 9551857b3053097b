/*
 * Hosts a single GhjfnssbFragment in a container layout, adding the fragment only on first
 * creation.
 */
package com.zaldavan.gxydbs.module.bsfw.ghjfnssbb;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class GhjfnssbActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede addContentFragment, which adds into R.id.contanier from this layout.
		inflateContentView(R.layout.activity_fragment_contanier);
		// On recreation the fragment manager restores the earlier fragment, so adding another
		// would stack a duplicate in the container.
		if (savedInstanceState == null) {
			addContentFragment();
		}
	}

	private void addContentFragment() {
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.add(R.id.contanier, new GhjfnssbFragment());
		// Does not throw if state was already saved; the add may then be lost on restore.
		trans.commitAllowingStateLoss();
	}

}
