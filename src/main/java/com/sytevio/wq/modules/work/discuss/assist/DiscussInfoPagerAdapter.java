/*
 * Presents a list of support fragments as ViewPager pages, giving each one an empty LinearLayout
 * host whose view ID comes from its page index. The constructor builds every host up front and
 * getCount reports them. instantiateItem attaches a host to the pager before adding its fragment
 * into it by ID, so the activity can find the host when the transaction runs. No pager state is
 * saved or restored.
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

public class DiscussInfoPagerAdapter extends PagerAdapter {

    private FragmentActivity ctx;

    private List<Fragment> DiscussFragments;

    /**
     * Added to the page index to form each host's view ID, so page 2 gets ID 20002;
     * addFragmetCommit relies on this ID to find the host in the activity.
     */
    private static final int pagerViewId = 20000;

    private final ArrayList<View> views = new ArrayList<View>();

    public DiscussInfoPagerAdapter(FragmentActivity context, List<Fragment> Discusss) {
        this.ctx = context;
        this.DiscussFragments = Discusss;

        if (Discusss != null) {
            for (int i = 0; i < Discusss.size(); i++) {

                initPagerView(i);

            }
        }

    }

    public void initPagerView(int position) {
        View view = new LinearLayout(ctx);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundDrawable(null);
        view.setId(position + pagerViewId);
        views.add(view);
    }

    /**
     * The host is found through the activity, so it must already be attached. The fragment is
     * added only into an empty host, and executePendingTransactions runs the commit at once so its
     * view exists before the page is shown.
     */
    public void addFragmetCommit(int rIDs, Fragment fragment) {
        FragmentTransaction ft = ctx.getSupportFragmentManager()
                .beginTransaction();
        LinearLayout layout = (LinearLayout) ctx.findViewById(rIDs);
        if (layout != null) {
            if (layout.getChildCount() == 0) {
                ft.add(rIDs, fragment);
            }
            ft.commitAllowingStateLoss();
            ctx.getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {

        View view = views.get(position);
        ((CustomViewPager) container).addView(view);

        if (DiscussFragments != null) {

            Fragment fragment = DiscussFragments.get(position);
            if (fragment != null) {
                this.addFragmetCommit(view.getId(), fragment);
            }

        }
        return view;
    }

    /**
     * Only the host is detached and the fragment is not removed here. The host stays in views, so
     * a later instantiateItem re-adds the same instance.
     */
    @Override
    public void destroyItem(View container, int position, Object view) {
        ((CustomViewPager) container).removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == (View) object);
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
