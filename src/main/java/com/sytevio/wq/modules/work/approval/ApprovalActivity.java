/*
 * Hosts the approval screen: three fragments in a swipeable pager (own, admin and chat approvals,
 * at indexes 0, 1 and 2), with matching tab labels kept in step by setSelectView. The pager
 * adapter loads a fragment's data only when it is shown and not yet marked loaded, and clears the
 * mark on the others. Title buttons open the new-approval and search screens, and the management
 * screen for super admins. The activity is registered on the default EventBus from onCreate to
 * onDestroy so it can reload its own-approval list on request. On each resume, refreshApprovalDot
 * updates a new-approval dot from the local database.
 */
package com.sytevio.wq.modules.work.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CustomViewPager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.approval.fragment.AdminApprovalFragment;
import com.sytevio.wq.modules.work.approval.fragment.ChatApprovalFragment;
import com.sytevio.wq.modules.work.approval.fragment.MyApprovalFragment;
import com.sytevio.wq.modules.work.assist.DetailPagerAdapter;
import com.sytevio.wq.modules.work.assist.TitleFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApprovalActivity extends SharedDetailTitleActivity {

	private ApprovalActivity ctx;

	private CustomViewPager detailPager;
	private DetailPagerAdapter mPagerAdapter;
	private List<Fragment> fragments;
	private TextView tvMyApproval;
	private TextView tvAdminApproval;
	private TextView tvChatApproval;
	private TitleFragment myApproFragment;
	private TitleFragment adminApproFragment;
	private TitleFragment chatApproFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval);
		EventBus.getDefault().register(this);
		ctx = this;
		initView();
		initData();
	}

	private void initView() {
		sharedTitleView.initTopBanner("审批", R.drawable.title_btn_add);
        // The manage text button is only shown and wired for super admins of the company in
        // getCoIdParam.
        if (XUtil.judgeSuperAdmin(getCoIdParam())) {
            sharedTitleView.getTvRight().setText("管理");
            sharedTitleView.getTvRight().setVisibility(View.VISIBLE);
            sharedTitleView.getTvRight().setOnClickListener(this);
        }
		ViewUtils.showView(sharedTitleView.getIvSer());
		detailPager = (CustomViewPager) findViewById(R.id.viewpager_approval);

		// This fragment order fixes the page indexes used by setSelectView, the tab clicks and
		// setCurrentItem.
		fragments = new ArrayList<Fragment>();
		fragments.add(getMyApproFragment());
		fragments.add(getAdminApproFragment());
		fragments.add(getChatApproFragment());
		tvMyApproval = (TextView) findViewById(R.id.tv_my_approval);
		tvAdminApproval = (TextView) findViewById(R.id.tv_admin_approval);
		tvChatApproval = (TextView) findViewById(R.id.tv_chat_approval);

		ViewUtils.bindClickListenerOnViews(this, tvMyApproval, tvAdminApproval, tvChatApproval);
	}

	private void initData() {
		mPagerAdapter = new DetailPagerAdapter(ctx, fragments) {

			// Loads the shown fragment through btRightClick only if it is not marked loaded, then
			// marks it alone as loaded. Example: after visiting page 1 the marks are [false, true,
			// false]. Moving to page 0 loads it and gives [true, false, false], so returning to
			// page 1 loads it again.
			@Override
			public void selectAtPosition(Fragment fragment, Integer position) {
				TitleFragment fg = (TitleFragment) fragment;
				if (!fg.isbLoaded()) {
					fg.btRightClick();
					for (int i = 0; i < ApprovalActivity.this.fragments.size(); i++) {
						TitleFragment tmpFragment = (TitleFragment) ApprovalActivity.this.fragments.get(i);
						if (tmpFragment != null) {
							if (i != position) {
								tmpFragment.setbLoaded(false);
							} else {
								tmpFragment.setbLoaded(true);
							}
						}
					}
				}
			}
		};
		detailPager.setAdapter(mPagerAdapter);
        // Users who can administer the current company start on the admin page; all others start
        // on their own page.
        if (XUtil.judgeCanAdmin(SytevioApplication.getgMCoId())) {
            detailPager.setCurrentItem(1);
            setSelectView(1);
        }else {
            detailPager.setCurrentItem(0);
            setSelectView(0);
        }
		detailPager.setPageMargin(1);
		// Keeps the tab highlight in step when the page is changed by swiping.
		detailPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setSelectView(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}

	/**
	 * Positions outside 0 to 2 leave the tab states unchanged.
	 */
	private void setSelectView(int position) {
		switch (position) {
			case 0:
			    tvMyApproval.setSelected(true);
				tvAdminApproval.setSelected(false);
				tvChatApproval.setSelected(false);
				break;
			case 1:
				tvMyApproval.setSelected(false);
				tvAdminApproval.setSelected(true);
				tvChatApproval.setSelected(false);
				break;
			case 2:
				tvMyApproval.setSelected(false);
				tvAdminApproval.setSelected(false);
				tvChatApproval.setSelected(true);
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvMyApproval) {
			// A tab that is already selected is ignored, so the pager is not reset.
			if(tvMyApproval.isSelected())return;
			setSelectView(0);
			detailPager.setCurrentItem(0);
		} else if (v == tvAdminApproval) {
			if(tvAdminApproval.isSelected())return;
			setSelectView(1);
			detailPager.setCurrentItem(1);
		} else if (v == tvChatApproval) {
			if(tvChatApproval.isSelected())return;
			setSelectView(2);
			detailPager.setCurrentItem(2);
		} else if (v == sharedTitleView.getButtonRight()) {// 新建审批
			startToActivity(ApprovalPreNewActivity.class, null, SytevioApplication.getgMCoId());
		} else if (v == sharedTitleView.getIvSer()) {
			Intent intent = new Intent(ctx, ApprovalSearchActivity.class);
			intent.putExtra("search_type", WorkEnum.SearchEnum.S_NET_APPROVAL.value());
			// The search screen gets the network-approval search type and the company id
			// parameter.
			intent.putExtra("param_coid", getCoIdParam());
			startActivity(intent);
		}
        // This is checked apart from the chain above, because the manage text is a separate view
        // from the right-hand button.
        if (v == sharedTitleView.getTvRight()) {//审批管理
            startToActivity(ApprovalManageActivity.class);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshApprovalDot(ctx);
		MobclickAgent.onResume(ctx);
	}
    /**
     * Static so other screens can update the dot; a null ctx skips the view change but still syncs
     * the stored flag. The dot shows when any local ApprovalData row matches the fixed mType,
     * aStatus and dStatus values for the current company. The preference key_approcal_dot mirrors
     * whether the dot is on, and ENTERPRISE_INFO is marked for refresh only when that stored value
     * flips. Example: a count of 3 with the flag false stores true and marks refresh; a count of 3
     * with the flag already true returns early.
     */
    public static void refreshApprovalDot(SharedDetailTitleActivity ctx) {
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        // Without a database handle neither the dot nor the flag changes.
        if (dbUtil != null) {
            int count = dbUtil.getTableCountWhere(ApprovalData.class, "mType=2 and aStatus=1 and dStatus=12 and gCoId = '" + SytevioApplication.getgMCoId() + "'");
            if (count > 0){
                if(ctx != null)ViewUtils.showViews(ctx, R.id.iv_approval_new);
                if (WPf.getInstance().get("key_approcal_dot", Boolean.class, false)) return;
                else {
                    WPf.getInstance().put("key_approcal_dot", true);
                }
            } else {
                if(ctx != null)ViewUtils.hideViews(ctx, R.id.iv_approval_new);
                if (!WPf.getInstance().get("key_approcal_dot", Boolean.class, false)) return;
                else {
                    WPf.getInstance().put("key_approcal_dot", false);
                }
            }
            SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ctx);
    }

    /**
     * Each getter creates its fragment lazily and returns the same instance afterwards, so the
     * pager list and the event handler work on one object.
     */
    public TitleFragment getMyApproFragment() {
		if (myApproFragment == null)
			myApproFragment = new MyApprovalFragment();
		return myApproFragment;
	}

	public void setMyApproFragment(TitleFragment myApproFragment) {
		this.myApproFragment = myApproFragment;
	}

	public TitleFragment getAdminApproFragment() {
		if (adminApproFragment == null)
			adminApproFragment = new AdminApprovalFragment();
		return adminApproFragment;
	}

	public void setAdminApproFragment(TitleFragment myAdminApproFragment) {
		this.adminApproFragment = myAdminApproFragment;
	}

	public TitleFragment getChatApproFragment() {
		if (chatApproFragment == null)
			chatApproFragment = new ChatApprovalFragment();
		return chatApproFragment;
	}

	public void setChatApproFragment(TitleFragment myChatApproFragment) {
		this.chatApproFragment = myChatApproFragment;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Runs on the main thread. Only the own-approval refresh event is handled, and it reloads that
	 * fragment's list from the database.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {
		int type = event.type;
		if(type == EnumDataTwo.RefreshEnum.MY_APPROVAL_LIST_REFRESH.getValue()){
			MyApprovalFragment myApprovalFragment = (MyApprovalFragment) getMyApproFragment();
			if(myApprovalFragment != null){
				myApprovalFragment.getDataFromDb(null, null);
			}
		}
	}
}
