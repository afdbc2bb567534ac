package com.sytevio.wq.modules.work.assist;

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

@SuppressWarnings("unused")
public abstract class DetailPagerAdapter extends PagerAdapter {
	/**
	 * Base for page ids, so page 3 gets id 200003. Fragments are attached by looking this id up in
	 * the activity, so it must not clash with other view ids there.
	 */
	private static final int pagerViewId = 200000;
	private final ArrayList<View> views = new ArrayList<View>();
	private FragmentActivity ctx;
	private List<Fragment> taskFragments;

	public DetailPagerAdapter(FragmentActivity context, List<Fragment> tasks) {
		this.ctx = context;
		this.taskFragments = tasks;
		// A null task list gives a pager with zero pages.
		if (null != tasks) {
			for (int i = 0; i < tasks.size(); i++) {
				initPagerView(i);
			}
		}
	}

	/**
	 * Views are appended, so calls must run in position order for the list index and the id to
	 * match.
	 */
	public void initPagerView(int position) {
		LinearLayout view = new LinearLayout(ctx);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundDrawable(null);
		view.setId(pagerViewId + position);
		views.add(view);
	}

	/**
	 * The layout is looked up through the activity, so the page must already be in the pager;
	 * instantiateItem adds it before calling this.
	 */
	public void addFragmetCommit(int rIDs, Fragment fragment) {
		FragmentTransaction ft = ctx.getSupportFragmentManager().beginTransaction();
		LinearLayout layout = (LinearLayout) ctx.findViewById(rIDs);
		if (null != layout) {
			// Only an empty page gets the fragment, so a page shown again after destroyItem keeps
			// its content and the fragment is not added twice.
			if (layout.getChildCount() == 0) {
				ft.add(rIDs, fragment);
			}
			// Committing with state loss allowed avoids an exception after state is saved; the
			// pending transaction runs at once so the fragment view exists before the page is
			// returned.
			ft.commitAllowingStateLoss();
			ctx.getSupportFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Return the number of views available.
	 */
	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * Create the page for the given position. The adapter is responsible for
	 * adding the view to the container given here, although it only must ensure
	 * this is done by the time it returns from
	 * {@link #finishUpdate(ViewGroup)}.
	 * 
	 * @param container
	 *            The containing View in which the page will be shown.
	 * @param position
	 *            The page position to be instantiated.
	 * @return Returns an Object representing the new page. This does not need
	 *         to be a View, but can be some other container of the page.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		View view = views.get(position);
		final CustomViewPager pager = (CustomViewPager) container;
		pager.addView(view);
		if (null != taskFragments) {
			final Fragment fragment = taskFragments.get(position);
			if (null != fragment) {
				addFragmetCommit(view.getId(), fragment);
			}
		}
		return view;
	}

	/**
	 * Writes a static field shared by every TitleFragment.
	 */
	public void setPosition(int init) {
		TitleFragment.itemPosition = init;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		setPosition(position);
		Fragment fragment = taskFragments.get(position);
		selectAtPosition(fragment, position);
	}

	/**
	 * Remove a page for the given position. The adapter is responsible for
	 * removing the view from its container, although it only must ensure this
	 * is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
	 * 
	 * @param container
	 *            The containing View from which the page will be removed.
	 * @param position
	 *            The page position to be removed.
	 * @param view
	 *            The same object that was returned by
	 *            {@link #instantiateItem(View, int)}.
	 */
	@Override
	public void destroyItem(View container, int position, Object view) {
		final CustomViewPager pager = (CustomViewPager) container;
		pager.removeView(views.get(position));
	}

	/**
	 * Check whether the given page View is the Object representing a page.
	 * 
	 * @param view
	 *            The View to be compared.
	 * @param object
	 *            The Object to be compared.
	 * @return Returns true if <b>object</b> is associated with <b>view</b>.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == (View) object;
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState is a no-op to match.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@SuppressWarnings("rawtypes")
	public abstract void selectAtPosition(Fragment fragment, Integer position);
}
