/*
 * Builds one empty, full-size LinearLayout page for each fragment in the list, giving page n the
 * id 20000 + n. When the CustomViewPager asks for a page, instantiateItem attaches that page and
 * then adds the matching fragment into it by id, running the transaction at once. destroyItem only
 * detaches the page, so the same view objects live for the adapter's whole life. Saving and
 * restoring pager state do nothing.
 */
package com.sytevio.wq.modules.work.task.assist;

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

public class TaskPagerAdapter extends PagerAdapter {

	/**
	 * Indexed by page position; getCount reports its size, so a null fragment list gives zero
	 * pages.
	 */
	private final ArrayList<View> views = new ArrayList<View>();

	private List<Fragment> taskFragments;
	private FragmentActivity ctx;

	/**
	 * Base for page view ids: page 0 gets 20000 and page 3 gets 20003; addFragmetCommit finds the
	 * container again through this id.
	 */
	private static final int pagerViewId = 20000;

	public TaskPagerAdapter(FragmentActivity context, List<Fragment> taskFrgments) {

		this.ctx = context;

		this.taskFragments = taskFrgments;

		if (taskFrgments != null) {
			for (int i = 0; i < taskFrgments.size(); i++) {
				initPagerView(i);
			}
		}

	}

	/**
	 * Appends, so call order decides the position; each resulting id must be unique in the
	 * activity or findViewById may return another view.
	 */
	public void initPagerView(int pos) {
		View view = new LinearLayout(ctx);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundDrawable(null);
		view.setId(pos + pagerViewId);
		views.add(view);
	}

	public void addFragmetCommit(int rIDs, Fragment f) {
		FragmentTransaction ft = ctx.getSupportFragmentManager().beginTransaction();

		// The lookup searches the whole activity, so the page must already be attached, which
		// instantiateItem does first; if it is not found, nothing is committed.
		LinearLayout view = (LinearLayout) ctx.findViewById(rIDs);
		if (view != null) {
			// When the page already holds a child (the fragment's view from an earlier
			// instantiateItem), the fragment is not added a second time.
			if (view.getChildCount() == 0) {
				ft.add(rIDs, f);
			}

			// Commits even when nothing was added; state loss is allowed so this works after the
			// activity saved its state, and pending transactions run now rather than later.
			ft.commitAllowingStateLoss();
			ctx.getSupportFragmentManager().executePendingTransactions();
		}

	}

	/**
	 * Detaches the page but keeps it and its fragment view in the list for reuse.
	 */
	@Override
	public void destroyItem(View container, int position, Object view) {
		((CustomViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The page must be in the pager before addFragmetCommit, whose lookup goes through the
		// activity's view tree.
		View view = views.get(position);

		((CustomViewPager) container).addView(view);

		if (taskFragments != null) {
			Fragment f = taskFragments.get(position);
			if (f != null) {
				addFragmetCommit(view.getId(), f);
			}
		}

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == (View) object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState never receives any.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
