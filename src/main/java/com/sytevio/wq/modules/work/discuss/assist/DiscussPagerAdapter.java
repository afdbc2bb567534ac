/*
 * Shows a fixed set of fragments in a pager. Each page gets an empty LinearLayout with a generated
 * ID, and the matching fragment is added into that layout when the page is instantiated. The
 * constructor creates one layout per fragment, so getCount reflects the list size at construction.
 * destroyItem only detaches the layout; a fragment whose layout still has children is not added
 * again, and pager state is not saved.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytevio.utils.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class DiscussPagerAdapter extends PagerAdapter {

	private FragmentActivity ctx;
	private final ArrayList<View> views = new ArrayList<View>();
	private List<Fragment> DiscussFragments;

	/**
	 * Page IDs are this base plus the position, so page 2 gets 20002. addFragmetCommit looks them
	 * up through the whole activity, so they must not match other view IDs there.
	 */
	private static final int pagerViewId = 20000;

	public DiscussPagerAdapter(FragmentActivity ctx, List<Fragment> Discusss) {
		this.ctx = ctx;
		this.DiscussFragments = Discusss;
		
		if(DiscussFragments!=null){
			
			for (int i = 0; i < DiscussFragments.size(); i++) {
				initPagerView(i);
			}
		}
	}

	/**
	 * 初始化视图，只执行一次
	 */
	public void initPagerView(int position) {
		// Called once per fragment from the constructor. Each call appends a layout, so the
		// position must equal the current size of views for the IDs to line up with indexes.
		View view = new LinearLayout(ctx);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundDrawable(null);
		view.setId(pagerViewId + position);
		views.add(view);
	}

	/**
	 * 页面创建时加载fragment
	 */
	public void addFragmetCommit(int rIDs, Fragment fragment) {

		FragmentTransaction ft = ctx.getSupportFragmentManager()
				.beginTransaction();
		// The activity-wide lookup finds the layout only after instantiateItem has attached it to
		// the pager. If the lookup returns null, nothing is committed.
		LinearLayout layout = (LinearLayout) ctx.findViewById(rIDs);
		if (layout != null) {
			// When a page is created again, a layout that already holds the fragment's view is
			// skipped, and the commit runs empty.
			if (layout.getChildCount() == 0) {
				ft.add(rIDs, fragment);
			}
			ft.commitAllowingStateLoss();
			// Runs the commit immediately so the fragment's view is in the page before the pager
			// lays it out.
			ctx.getSupportFragmentManager().executePendingTransactions();
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * 创建指定位置的页面视图
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		// The same prebuilt layout is reused every time this position is instantiated, and the
		// layout itself is the page key.
		View view = views.get(position);
		((CustomViewPager) container).addView(view);
		if (DiscussFragments!=null ) {
			Fragment fragment = DiscussFragments.get(position);
			if (fragment != null) {
				addFragmetCommit(view.getId(),fragment);
			}
		}
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((CustomViewPager) container).removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the page layout itself.
		return view == ((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
