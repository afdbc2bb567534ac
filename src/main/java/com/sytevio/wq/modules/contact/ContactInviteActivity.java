/*
 * Offers the ways to invite someone into the company: direct add, by QQ, from the phone address
 * book, by WeChat, or face to face. initView binds clicks on all five rows and shows or hides the
 * QQ, WeChat and face rows from CoConfig flags. initData loads the login user's company info from
 * the database, or requests it from the server when no local copy exists. The WeChat and QQ
 * actions pass that company info, which is still null if tapped before the request succeeds.
 */
package com.sytevio.wq.modules.contact;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;

/**
 * 邀请联系人的界面
 * 
 */
public class ContactInviteActivity extends SharedDetailTitleActivity {

	/**
	 * Filled either from the database or later by the server callback, and stays null when neither
	 * succeeds.
	 */
	private CompanyInfoData coInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_invite);

		initView();
		initData();

	}

	private void initView() {
		ViewUtils.bindClickListenerOnViews(this, this,
				R.id.tablerow_invite_direct, R.id.tablerow_invite_by_qq,
				R.id.tablerow_invite_by_contact, R.id.tablerow_invite_by_wexin,
				R.id.tablerow_invite_face);

		// The QQ row is hidden when invite_qq is set and shown when it is not.
		if (CoConfig.invite_qq) {
			ViewUtils.hideViews(this, R.id.tablerow_invite_by_qq);
		} else {
			ViewUtils.showViews(this, R.id.tablerow_invite_by_qq);
		}

		// One flag controls both the WeChat row and the face-to-face row.
		if (CoConfig.invite_wexin) {
			ViewUtils.hideViews(this, R.id.tablerow_invite_by_wexin);
			ViewUtils.hideViews(this, R.id.tablerow_invite_face);
		} else {
			ViewUtils.showViews(this, R.id.tablerow_invite_by_wexin);
			ViewUtils.showViews(this, R.id.tablerow_invite_face);
		}

	}

	private void initData() {
		// With no login user or an empty company id, no lookup is made and coInfo stays null.
		if (getLoginUser() != null
				&& StrUtil.notEmptyOrNull(getLoginUser().getCoId())) {
			coInfo = this.getDbUtil().findById(getLoginUser().getCoId(),
					CompanyInfoData.class);
			if (coInfo == null) {
				// 没找到本地数据，进行网络获取
				ServiceParams params = new ServiceParams(
						EnumData.RequestType.GET_ENTERPRISE_INFO.order());
				UserService.getDataFromServer(params, new ServiceRequester(
						ContactInviteActivity.this) {
					@Override
					public void onResult(ResultEx result) {
						// A failed result leaves coInfo unchanged, so it remains null.
						if (result.isSuccess()) {
							coInfo = result
									.getDataObject(CompanyInfoData.class);
						}
					}
				});
			}
		}

	}

	/**
	 * 事件处理逻辑 responed to the user's click message
	 * 
	 * 点击一个Button控件的时候出发单击事件 the method is an event hander when click the button
	 */
	@Override
	public void onClick(View v) {
		// The base activity sees the click first; after that the view id picks the invite action.
		super.onClick(v);
		if (v.getId() == R.id.tablerow_invite_by_wexin) {
			// 微信邀请
			ShareUtil.getInstance(this).inviteByWexin(this, coInfo);
		} else if (v.getId() == R.id.tablerow_invite_by_qq) {
			// QQ邀请
			ShareUtil.getInstance(this).inviteByQQ(this, coInfo);
		} else if (v.getId() == R.id.tablerow_invite_direct) {
			// 直接添加
			startToActivity(InviteDirectActivity.class);
		} else if (v.getId() == R.id.tablerow_invite_by_contact) {
			// 通讯录邀请
			startToActivity(InviteAddressActivity.class,
					getString(R.string.title_invite_address));
		} else if (v.getId() == R.id.tablerow_invite_face) {
			startToActivity(InviteFaceActivity.class);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
