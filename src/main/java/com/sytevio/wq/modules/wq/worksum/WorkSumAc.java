/*
 * Hosts the work-summary screen as two swipeable pages: the member's own summary and the company
 * summary. The page adapter creates each fragment on demand and keeps a reference to it. The title
 * banner follows the selected page. The company page is asked to refresh only the first time it is
 * selected, and the left title button closes the screen.
 */
package com.sytevio.wq.modules.wq.worksum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.view.picture.HackyViewPager;
import com.sytevio.wq.modules.wq.worksum.view.ImageViewIndicator;

public class WorkSumAc extends SharedDetailTitleActivity {

	WorkSumAc ctx;

	CoSumFragment coSumFragment;
	OneSumFragment oneSumFragment;

	String[] title = new String[] { "我的统计", "企业统计" };
	HackyViewPager mViewPager;
	ImageViewIndicator ivIndicator;

	/**
	 * Cleared after the first refresh, so later visits to page 1 do not reload it.
	 */
	boolean bShowCo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_work_sum);
		ctx = this;

		sharedTitleView.initTopBanner(title[0]);

		mViewPager = (HackyViewPager) findViewById(R.id.vp);
		mViewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
		// 默认打开第一页
		mViewPager.setCurrentItem(0);
		ivIndicator = (ImageViewIndicator) findViewById(R.id.ivIndicator);
		ivIndicator.setPager(mViewPager);
		ivIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				sharedTitleView.initTopBanner(title[position]);
				// coSumFragment is null until the adapter has created page 1, and in that case no
				// refresh happens.
				if (bShowCo && null != coSumFragment && position == 1) {
					bShowCo = false;
					coSumFragment.refreshCo();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public class MyPageAdapter extends FragmentPagerAdapter {

		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			switch (index) {
			case 0:
				oneSumFragment = new OneSumFragment();
				fragment = oneSumFragment;
				break;
			case 1:
				coSumFragment = new CoSumFragment();
				fragment = coSumFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Two pages, one per title, matching the indexes handled in getItem.
			return title.length;
		}
	}

	@Override
	public void onClick(View v) {
		// The right title button has no action.
		if (v == sharedTitleView.getButtonLeft()) {
			finish();
		} else if (v == sharedTitleView.getButtonRight()) {

		}
	}
}
