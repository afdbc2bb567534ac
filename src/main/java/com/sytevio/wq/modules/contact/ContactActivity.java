/*
 * Shows an enterprise's contact list, handing most of the work to a ContactView that it creates
 * lazily with this activity as its context. onCreate sets ctx first, then passes the company id
 * and intent data to the view and sets up the view and the title button. onResume reloads data
 * only when the contact refresh flag is raised or the view holds no mids yet. Pushes, clicks on
 * the sure button, activity results, resume and pause are all forwarded to the view. getDepContact
 * gathers the mids of the logged-in member's department and every department below it into the
 * view, then sets the title and refreshes.
 */
package com.sytevio.wq.modules.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.CoConfigData;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.modules.assist.ContactView;

import java.util.List;

/**
 * 联系人列表的界面
 * 
 */
@SuppressLint("UseSparseArrays")
public class ContactActivity extends SharedDetailTitleActivity {

	/**
	 * Set in onCreate before any call to getContactView, because the view is built with this
	 * reference.
	 */
	private ContactActivity ctx;

	// 整个企业通讯录的配置信息
	private CoConfigData coConfigData;
	private ContactView contactView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		ctx = this;

		// 此界面用到刷新数据
		this.setbReceivePushNotification(true);

		// 取出intentdata中的coid,并初始化界面
		getContactView().setCurCoId(this.getCoIdParam());
		this.getContactView().setIntentData(
				(ContactIntentData) this.getDataParam());

		initView();
	}

	@SuppressLint("InlinedApi")
	private void initView() {

		this.getContactView().initView();

		// A company id of "-1" hides the invite button.
		if (StrUtil.notEmptyOrNull(this.getContactView().getCurCoId())
				&& this.getContactView().getCurCoId()
						.equalsIgnoreCase("-1")) {
			// 右侧按钮先隐藏
			ViewUtils.hideView(sharedTitleView.getButtonRight());
		}

		// 看此企业下是否允许邀请联系人
		if (!CoConfig.want_invite) {
			// 不允许的时候，隐藏该按钮先
			ViewUtils.hideView(sharedTitleView.getButtonRight());
		}

	}

	/**
	 * Head views are added before the view loads its data.
	 */
	private void initData() {

		// 增加头部的HeadView
		getContactView().addHeads();

		getContactView().initData();

	}

	/**
	 * Created on first use so it can be reached from onCreate before initView; it depends on ctx
	 * already being set.
	 */
	public ContactView getContactView() {
		if (contactView == null) {
			contactView = new ContactView(ctx);
		}
		return contactView;
	}

	/**
	 * Read once from preferences under "key_cofing_header" plus the current company id, with an
	 * empty CoConfigData when nothing is stored. It is cached afterwards, so a later change of
	 * company id is not picked up.
	 */
	public CoConfigData getCoConfigData() {
		if (coConfigData == null) {
			coConfigData = WPf.getInstance().get(
					"key_cofing_header" + this.getContactView().getCurCoId(),
					CoConfigData.class,
					new CoConfigData());
		}
		return coConfigData;
	}

	/**
	 * 根据当前的mid获取其所在部门的联系人
	 */
	public void getDepContact() {
		// When no contact matches the current mid, no mids are collected, but the title, refresh
		// and load completion still run.
		EnterpriseContact contact = ContactUtil.getContactByMid(ctx.getMid(),
				null);
		if (contact != null) {
			// 获取当前人所在的部门信息
			getSubDepContact(contact.getDepartment_id(),
					contact.getDepartment_id());
		}

		setContactTitle();

		getContactView().refreshDo();

		getContactView().loadComplete();

	}

	// 获取所有的下级部门信息
	private void getSubDepContact(String depId, String subDepId) {
		// 从下级的部门中去找

		List<DepartmentData> tmp = ctx.getDbUtil().findAllByWhereN(
				DepartmentData.class,
				"coId = '" + this.getContactView().getCurCoId() + "' AND parentId='" + subDepId
						+ "'", "orderNum");

		// Members with status 1 or 3 in this department of the current company, grouped by mid so
		// each member is listed once.
		String query = "status in(1,3) and coId = '"
				+ this.getContactView().getCurCoId() + "' and department_id = '" + subDepId
				+ "' group by mid";

		List<EnterpriseContact> contactsInDep = ctx.getDbUtil().findAllByWhereN(
				EnterpriseContact.class, query, GlobalUtil.getContactOrder());

		// Mids are added to the view's collection; nothing here clears it first.
		if (StrUtil.listNotNull(contactsInDep)) {
			for (EnterpriseContact contact : contactsInDep) {
				this.getContactView().getMids().add(contact.getMid());
			}
		}

		// Recurses depth-first into each child department in orderNum order. For department A with
		// child B, and B with child C, the mids of A are added, then those of B, then those of C.
		// depId is passed along unchanged.
		for (DepartmentData data : tmp) {
			getSubDepContact(depId, data.getDepartmentId());
		}

	}

	/**
	 * The title is the company name when the company id resolves to stored company info, otherwise
	 * "通讯录". In @ mode, or when an at title is given, the at title replaces it and the invite
	 * button is left as it was. Otherwise the button follows CoConfig.want_invite.
	 */
	private void setContactTitle() {
		String coId = this.getContactView().getCurCoId();

		CompanyInfoData infoData = null;

		if (StrUtil.notEmptyOrNull(coId)) {
			infoData = ContactUtil.getCoInfoByCoId(coId);
		}

		String title = "通讯录";
		if (infoData != null) {
			title = infoData.getCoName();
		}

		ctx.sharedTitleView.initTopBanner(title);

		// 如果是conversationactivity 中显示@操作的话，不显示这个按钮

		if (this.getContactView().getIntentData() != null) {
			if (this.getContactView().getIntentData().isbAt()
					|| StrUtil.notEmptyOrNull(this.getContactView().getIntentData().getAtTitle())) {
				title = this.getContactView().getIntentData().getAtTitle();
				ctx.sharedTitleView.initTopBanner(title);
			} else {
				if (CoConfig.want_invite) {
					ViewUtils.showView(sharedTitleView.getButtonRight());
				} else {
					ViewUtils.hideView(sharedTitleView.getButtonRight());
				}
			}
		} else if (CoConfig.want_invite) {
			ViewUtils.showView(sharedTitleView.getButtonRight());
		} else {
			ViewUtils.hideView(sharedTitleView.getButtonRight());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The second argument is passed as true on every resume check.
		if (SytevioApplication.wantRf(WorkEnum.RefeshKey.CONTACT, true)
				|| StrUtil.listIsNull(this.getContactView().getMids())) {
			if (GlobalConstants.DEBUG_CONTACT) {
				L.e("刷新联系人数据");
			}
			initData();
		}

		getContactView().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		getContactView().onPause();
	}

	/**
	 * 事件处理逻辑 responed to the user's click message
	 * 
	 * 点击一个Button控件的时候出发单击事件 the method is an event hander when click the button
	 */
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity with the title bar's views, and clicks on any other view
		// do nothing here.
		if (v == sharedTitleView.getButtonRight()) {
			buttonInviteClick();
		} else if (v == sharedTitleView.getButtonStringRight()) {
			getContactView().buttonSureClick();
		} else if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		}
	}

	/**
	 * 点击邀请按钮要显示一个页面来选择对应的邀请方式
	 */
	private void buttonInviteClick() {
		startToActivity(ContactInviteActivity.class,
				getString(R.string.title_invite));
	}

	@Override
	public void onBackPressed() {
		// The base handling runs first, and then backDo calls finish.
		super.onBackPressed();
		backDo();
	}

	private void backDo() {
		finish();
	}

	/**
	 * 接收推送下来的消息
	 * 
	 */
	@Override
	public void receivePushNotifi(PushData data) {
		super.receivePushNotifi(data);
		// The push reaches the contact view only after the base activity has handled it.
		getContactView().getMsgDo(data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContactView().onActivityResult(requestCode, resultCode, data);
	}

}
