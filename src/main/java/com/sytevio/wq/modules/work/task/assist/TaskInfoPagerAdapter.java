/*
 * Shows a fixed list of fragments in a ViewPager by giving each one an empty LinearLayout
 * container, created up front, whose id is 20000 plus its position. When a page is instantiated,
 * its container is added to the pager first, and the fragment is then committed into that
 * container by id. The page count is the number of containers, and no pager state is saved or
 * restored.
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

public class TaskInfoPagerAdapter extends PagerAdapter {

    private List<Fragment> taskFragments;

    /**
     * Base for container ids: position 0 gets 20000 and position 2 gets 20002.
     */
    private static final int pagerViewId = 20000;

    private final ArrayList<View> views = new ArrayList<View>();

    private FragmentActivity ctx;

    public TaskInfoPagerAdapter(FragmentActivity context, List<Fragment> tasks) {
        this.ctx = context;
        this.taskFragments = tasks;

        // A null list builds no containers, so the pager has zero pages.
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                initPagerView(i);
            }
        }
    }

    public void initPagerView(int position) {
        LinearLayout view = new LinearLayout(ctx);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        view.setBackgroundDrawable(null);
        view.setId(position + pagerViewId);

        views.add(view);
    }

    public void addFragmetCommit(int rIDs, Fragment fragment) {
        FragmentTransaction ft = ctx.getSupportFragmentManager().beginTransaction();
        // The container is looked up through the activity, so it must already be attached. If it
        // is not found, nothing is committed.
        LinearLayout layout = (LinearLayout) ctx.findViewById(rIDs);

        if (layout != null) {

            // Adding only to an empty container keeps a re-instantiated page from getting the
            // fragment twice, because the fragment's view stays inside the container after
            // destroyItem removes it.
            if (layout.getChildCount() == 0) ft.add(rIDs, fragment);

            ft.commitAllowingStateLoss();
            // Runs the commit at once so the fragment is attached before instantiateItem returns.
            ctx.getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View,
     * int, java.lang.Object)
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((CustomViewPager) container).removeView(views.get(position));
    }

    /**
     * @see android.support.v4.view.PagerAdapter#finishUpdate(android.view.View)
     */
    @Override
    public void finishUpdate(View container) {
    }

    /**
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.View
     * , int)
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // The container goes into the pager before the commit, so findViewById in addFragmetCommit
        // can find it.
        View view = views.get(position);
        ((CustomViewPager) container).addView(view);

        if (taskFragments != null) {
            Fragment fragment = taskFragments.get(position);
            if (fragment != null) addFragmetCommit(view.getId(), fragment);
        }
        return (view);
    }

    /**
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View,
     * java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the container itself, so an identity comparison matches a page
        // to its view.
        return view == (View) object;
    }

    /**
     * @see android.support.v4.view.PagerAdapter#restoreState(android.os.Parcelable
     * , java.lang.ClassLoader)
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * @see android.support.v4.view.PagerAdapter#saveState()
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * @see android.support.v4.view.PagerAdapter#startUpdate(android.view.View)
     */
    @Override
    public void startUpdate(View container) {
    }

}
