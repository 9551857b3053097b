/*
 * Shows a two-page download screen: the unfinished downloads page at position 0 and the finished
 * downloads page at position 1, with two tab views kept in step with the ViewPager. A tab click
 * only moves the pager, and the pager's page-selected callback then updates the tab highlight and
 * currentFragment, so both input paths end in selectTab. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, forwards the DownloadInfo from every download-change
 * broadcast to each attached page. The fragments list is shared by the activity, the receiver and
 * the adapter.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.dl.DownloadInfo;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;

import java.util.ArrayList;

/**
 * Title: DownloadActivity<br>
 * Description: 下载管理
 */
public class DownloadActivity extends BaseFragmentActivity {

	private ViewPager pager;
	private DownloadProgress currentFragment = null;
	private ArrayList<Fragment> fragments;
	private FragPagerAdapter pagerAdapter;

	private View unfinishedTab;
	// 下载完成
	private View finishedTab;
	/**
	 * Reads the DownloadInfo from the "info" extra and casts every listed fragment to
	 * DownloadProgress, so each page placed in the list must implement it. Any exception,
	 * including a failed cast, is logged and the broadcast is dropped.
	 */
	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadInfo info = (DownloadInfo) intent
					.getSerializableExtra("info");
			try {
				if (fragments != null) {
					for (Fragment frag : fragments) {
						// Skips pages that are not attached yet, so the broadcast never reaches a
						// fragment without a host.
						if (frag.isAdded())
							((DownloadProgress) frag).onDownloadChange(info);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};

	@Override
	@NotProguard()
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orm_widget_download_main);
		unfinishedTab = findViewById(R.id.tab_1);
		unfinishedTab.setOnClickListener(this.tabClickListener);
		// The pager starts on page 0 without firing onPageSelected, so the first tab's highlight
		// and currentFragment are set by hand here and below.
		unfinishedTab.setSelected(true);
		finishedTab = findViewById(R.id.tab_2);
		finishedTab.setOnClickListener(this.tabClickListener);
		pager = (ViewPager) findViewById(R.id.viewPager);
		setupPager();
		currentFragment = unFinishFragment;
		registerReceiver(changeReceiver, new IntentFilter(
				DownloadManager.DOWNLOADCHANGE));
		// Only tab type 1 opens the finished page; 0, a missing extra or any other value stays on
		// page 0. setCurrentItem(1) fires onPageSelected, which moves the highlight to the second
		// tab.
		int tapType = getIntent().getIntExtra(DownloadManager.TAB_TYPE, 0);
		if (tapType == 1)
			pager.setCurrentItem(1);
		String title = getIntent().getStringExtra(DownloadManager.TAB_TITLE);
		// Falls back to the "cw_download_title" resource string when StringUtils.isNull reports
		// the passed title as missing.
		if (StringUtils.isNull(title)) {
			setRLTitle(ResUtils.getRes(this).getString("cw_download_title"));
		} else {
			setRLTitle(title);
		}
	}

	@Override
	@NotProguard()
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(changeReceiver);
	}

	/**
	 * Index 0 selects the unfinished tab; every other index selects the finished tab.
	 */
	private void selectTab(int index) {
		if (index == 0) {
			unfinishedTab.setSelected(true);
			finishedTab.setSelected(false);
			currentFragment = unFinishFragment;
		} else {
			finishedTab.setSelected(true);
			unfinishedTab.setSelected(false);
			currentFragment = finishFragment;
		}
	}

	private DownloadFinishFragment finishFragment = null;
	private DownloadUnFinishFragment unFinishFragment = null;

	/**
	 * The adding order puts unfinished at position 0 and finished at position 1, which must match
	 * tab_1/tab_2 and the TAB_TYPE value 1.
	 */
	private void setupPager() {
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		} else
			fragments.clear();
		finishFragment = new DownloadFinishFragment();
		unFinishFragment = new DownloadUnFinishFragment();
		fragments.add(unFinishFragment);
		fragments.add(finishFragment);
		// An existing adapter is reused; it holds this same list object, so it sees the cleared
		// and refilled contents.
		if (pagerAdapter == null) {
			pagerAdapter = new FragPagerAdapter(getSupportFragmentManager(),
					fragments);
		}
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (R.id.tab_1 == v.getId()) {
				pager.setCurrentItem(0);
			} else if (R.id.tab_2 == v.getId()) {
				pager.setCurrentItem(1);
			}
		}
	};

	class FragPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;
		private ArrayList<Fragment> fragments;

		public FragPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentManager = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);

		}

		/**
		 * FragmentPagerAdapter can hand back a fragment that the FragmentManager already holds
		 * instead of calling getItem. Writing that instance back into the shared list lets the
		 * receiver reach the page actually on screen.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			fragments.set(position, fragment);
			return fragment;
		}
	}
}
