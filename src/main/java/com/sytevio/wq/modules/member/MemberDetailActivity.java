/*
 * Shows one contact's profile and lets the user chat with, call, text, add, tag, blacklist or
 * delete them. The member record comes from the launching intent, is replaced by the local
 * database copy when one exists, and is refreshed from the server on each resume. setContactView
 * renders whichever copy is current and decides which actions show. Status changes go to the
 * server first and reach memberData and the database only in the success callback. memberData is
 * the state that every handler reads.
 */
package com.sytevio.wq.modules.member;

import static com.sytevio.wq.data.EnumData.RequestType.FRIEND_DETAILS;
import static com.sytevio.wq.data.EnumData.RequestType.FRIEND_STATUS_EDIT;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.component.view.title_pop.TitlePopup.OnItemOnClickListener;
import com.sytevio.wq.data.EnumData.GenderEnum;
import com.sytevio.wq.data.EnumData.ImageThumbTypeEnums;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.WorkEnum.RefeshKey;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo.FriendStatusType;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.contact.EnterpriseInfoActivity;
import com.sytevio.wq.modules.setting.assist.UserInfoData;
import com.sytevio.wq.modules.wq.talk.TalkActivity;

import java.util.List;

/**
 * Clicks bound in initView and the phone dialog's buttons arrive in onClickDo, which overrides the
 * base title activity.
 */
public class MemberDetailActivity extends SharedDetailTitleActivity {

	private MemberData memberData;
	/**
	 * Set from the intent extra contact_no_talk; when true, the send button and the tag row stay
	 * hidden even for friends.
	 */
	private boolean bNoTalk = false;
	/**
	 * These defaults hold when the status matches none of the cases in setContactView, and they
	 * persist between renders, so a later render only overwrites them in the branches it hits.
	 */
	private boolean bFriends = true;
	private boolean bCanAdd = false;
	private Dialog phoneEventDialog;

	/**
	 * Captured when the phone row is clicked, so the dialog's call and SMS buttons use the number
	 * shown at that moment.
	 */
	private String photoNumber;
	CommonImageView ivAvatar;
	private TitlePopup titlePopup = null;

	/**
	 * Comma-joined company ids of the member's workmate entries, rebuilt on every render and
	 * passed to EnterpriseInfoActivity.
	 */
	StringBuffer coIds = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_detail);
		initView();
		// A stored copy keyed by friend_member_id wins over the intent's copy, so local edits show
		// before the server refresh in onResume.
		if (memberData != null) {
			if (StrUtil.notEmptyOrNull(memberData.getFriend_member_id())) {
				MemberData tmp = getDbUtil().findById(memberData.getFriend_member_id(), MemberData.class);
				if (tmp != null) {
					memberData = tmp;
				}
			}
			initData();
		}
	}

	private void initView() {
		sharedTitleView.initTopBanner("详细资料");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without this extra, memberData stays null and onCreate skips rendering entirely.
			memberData = (MemberData) extras.getSerializable("KEY_BASE_DATA");
			bNoTalk = extras.getBoolean("contact_no_talk");
		}

		ViewUtils.bindClickListenerOnViews(this, this, R.id.button_contact_send, R.id.trTag, R.id.button_contact_add,
				R.id.trPhone, R.id.iv_avatar, R.id.llWorkmateInfo);
		// The dialog gets this activity as its click listener, so its buttons come back through
		// onClickDo.
		phoneEventDialog = DialogUtil.initPhoneDialog(this, this);
	}

	/**
	 * A fresh popup is built on each open so the blacklist item's label matches the current
	 * status; the switch below relies on the order in which items are added here.
	 */
	private void titleOp(View view) {
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		titlePopup.addAction(new TitleItem(this, "设置备注及标签", R.drawable.icon_tag));
		if (FriendStatusType.BLACKLIST.value() == memberData.getStatus()) {
			titlePopup.addAction(new TitleItem(this, "移除黑名单", R.drawable.icon_heimingdan));
		} else {
			titlePopup.addAction(new TitleItem(this, "加入黑名单", R.drawable.icon_heimingdan));
		}
		titlePopup.addAction(new TitleItem(this, "删除", R.drawable.icon_amputate));

		titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
			@Override
			public void onItemClick(TitleItem item, int position) {
				// Positions: 0 is remark and tags, 1 is the blacklist toggle, 2 is delete.
				switch (position) {
				case 0:
					setTagAndRemark();
					break;
				case 1:
					memberEditDo();
					break;
				case 2:
					// The delete request runs asynchronously, while the cache refresh, database
					// removal and finish below happen at once without waiting for the server's
					// answer.
					editFriendStatus(FriendStatusType.DELETE.value());
					ContactUtil.refeshCache(memberData.getFriend_member_id());
					getDbUtil().deleteByWhere(MemberData.class,
							"friend_member_id = '" + memberData.getFriend_member_id().replace("'", "''") + "'");
					MemberDetailActivity.this.finish();
					break;
				default:
					break;
				}
			}

		});

		titlePopup.show(view);
	}

	protected void memberEditDo() {
		// Removing someone from the blacklist needs no confirmation. Adding someone asks first,
		// and only the positive button sends the change.
		if (FriendStatusType.BLACKLIST.value() == memberData.getStatus()) {
			editFriendStatus(FriendStatusType.NORMAL.value());
		} else {
			Dialog mDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case Dialog.BUTTON_POSITIVE:
						editFriendStatus(FriendStatusType.BLACKLIST.value());
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			}, "加入黑名单，你将不再收到对方的消息，并且你们相互看不到对方工作圈更新");
			mDialog.show();
		}

	}

	private void setTagAndRemark() {
		// The editor receives the whole record; on return, onResume fetches from the server again,
		// and that fetch re-renders the screen if the record changed.
		Intent newIntent = new Intent(this, MemberRemarkEditAc.class);
		newIntent.putExtra("KEY_BASE_DATA", memberData);
		startActivity(newIntent);
	}

	private void initData() {
		if (memberData != null) {
			setContactView(memberData);
		}
	}

	private void setContactView(MemberData data) {
		// Nothing renders without a friend id, because every lookup below is keyed by it.
		if (data == null || StrUtil.isEmptyOrNull(data.getFriend_member_id())) {
			return;
		}
		// With no status, no relationship is known, so adding is offered and the communication
		// rows are hidden.
		if (data.getStatus() == null) {
			bCanAdd = true;
			bFriends = false;
		}
		if (data.getStatus() != null) {
			if (data.getStatus() == FriendStatusType.DELETE.value()
					|| data.getStatus() == FriendStatusType.NONE.value()) {
				// 已删除或无关系,可添加,隐藏通信功能
				bCanAdd = true;
				bFriends = false;
			} else if (data.getStatus() == FriendStatusType.BLACKLIST.value()
					|| data.getStatus() == FriendStatusType.NORMAL.value()) {
				// 正常成员和黑名单,显示通信,隐藏添加
				bCanAdd = false;
				bFriends = true;
			}
		}
		// Viewing one's own profile never offers adding.
		if (getMid().equals(data.getFriend_member_id())) {
			bCanAdd = false;
		}
		// Checked after the status cases so that it overrides them.
		if (XUtil.judgeWqTeam(data.getFriend_member_id())) {
			// 工圈团队不能加成员,显示通信功能
			bCanAdd = false;
			bFriends = true;
		}

		if (bCanAdd) {
			ViewUtils.showViews(this, R.id.button_contact_add);
		} else {
			ViewUtils.hideViews(this, R.id.button_contact_add);
		}
		if (!bFriends) {
			ViewUtils.hideViews(this, R.id.trPhone, R.id.trPhoneDiv, R.id.trEmail, R.id.trEmailDiv, R.id.trTag,
					R.id.trTagDiv);
		}
		// In the else branch the banner gets its right-hand icon; onClickDo opens the more menu
		// from that button only when the status is non-null.
		if (getMid().equals(data.getFriend_member_id()) || bNoTalk || !bFriends) {
			// 不能给自己、非成员或禁止会话的人发消息
			ViewUtils.hideViews(this, R.id.button_contact_send);
		} else {
			// 工圈团队不能查看详细资料
			if (!XUtil.judgeWqTeam(data.getFriend_member_id())) {
				sharedTitleView.initTopBanner("详细资料", R.drawable.selector_btn_details);
			}
		}
		ivAvatar = (CommonImageView) findViewById(R.id.iv_avatar);
		if (ivAvatar != null && StrUtil.notEmptyOrNull(data.getmLogo())) {
			getBitmapUtil().load(ivAvatar, data.getmLogo(), ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
		} else {
			ivAvatar.setImageResource(GlobalUtil.getPeopleRes(this));
		}
		// A non-empty summary becomes the display name and the nickname gets its own line.
		// Otherwise the member name is used and the nickname line is hidden. Example: summary
		// "Lee" with nickname "L" shows "Lee" and a line reading the nickname prefix plus "L".
		if (StrUtil.notEmptyOrNull(data.getSummary())) {
			ViewUtils.setTextView(this, R.id.tv_contact_name, data.getSummary());
			if (StrUtil.notEmptyOrNull(data.getNick_name())) {
				ViewUtils.showViews(this, R.id.tvNick);
				ViewUtils.setTextView(this, R.id.tvNick, "昵称：" + data.getNick_name());
			} else {
				ViewUtils.hideViews(this, R.id.tvNick);
			}
		} else {
			if (StrUtil.notEmptyOrNull(data.getmName())) {
				ViewUtils.setTextView(this, R.id.tv_contact_name, data.getmName());
			} else {
				ViewUtils.setTextView(this, R.id.tv_contact_name, "");
			}
			ViewUtils.hideViews(this, R.id.tvNick);
		}
		if (StrUtil.notEmptyOrNull(data.getNo())) {
			ViewUtils.setTextView(this, R.id.tv_contact_sytevio_num, getString(R.string.text_sytevio_title) + data.getNo());
		} else {
			ViewUtils.setTextView(this, R.id.tv_contact_sytevio_num, "");
		}
		if (data.getSex() != null) {
			findViewById(R.id.ivSex).setVisibility(View.VISIBLE);
			// A sex value that matches neither enum order hides the icon, the same as a null
			// value.
			if (data.getSex() == GenderEnum.MALE.order()) {
				((ImageView) findViewById(R.id.ivSex)).setImageResource(R.drawable.iv_sex_nan);
			} else if (data.getSex() == GenderEnum.FEMALE.order()) {
				((ImageView) findViewById(R.id.ivSex)).setImageResource(R.drawable.iv_sex_nv);
			} else {
				findViewById(R.id.ivSex).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.ivSex).setVisibility(View.GONE);
		}

		// Visibility set here comes after the non-friend hiding above, so a non-friend with a
		// mobile number still gets the phone row; the same applies to email.
		if (StrUtil.notEmptyOrNull(data.getMobile())) {
			ViewUtils.setTextView(this, R.id.tv_contact_phonenum, data.getMobile());
			ViewUtils.showViews(this, R.id.trPhone, R.id.trPhoneDiv);
		} else {
			ViewUtils.setTextView(this, R.id.tv_contact_phonenum, "");
			ViewUtils.hideViews(this, R.id.trPhone, R.id.trPhoneDiv);
		}
		if (StrUtil.notEmptyOrNull(data.getMember_sign())) {
			ViewUtils.setTextView(this, R.id.tv_details_contact_signature, data.getMember_sign());
			ViewUtils.showViews(this, R.id.trSign);
		} else {
			ViewUtils.setTextView(this, R.id.tv_details_contact_signature, "");
			ViewUtils.hideViews(this, R.id.trSign);
		}
		// The raw tag value is turned into display text by BaseUtils.tagListToStr.
		if (StrUtil.notEmptyOrNull(data.getTag()) && !bNoTalk) {
			// 禁止会话时不显示标签
			String tag = BaseUtils.tagListToStr(data.getTag());
			ViewUtils.setTextView(this, R.id.tvTag, tag);
			ViewUtils.showViews(this, R.id.trTag, R.id.trTagDiv);
		} else {
			ViewUtils.setTextView(this, R.id.tvTag, "");
			ViewUtils.hideViews(this, R.id.trTag, R.id.trTagDiv);
		}

		if (StrUtil.notEmptyOrNull(data.getEmail())) {
			ViewUtils.setTextView(this, R.id.tvEmail, data.getEmail());
			ViewUtils.showViews(this, R.id.trEmail, R.id.trEmailDiv);
		} else {
			ViewUtils.setTextView(this, R.id.tvEmail, "");
			ViewUtils.hideViews(this, R.id.trEmail, R.id.trEmailDiv);
		}
		if (StrUtil.notEmptyOrNull(data.getCity_name())) {
			ViewUtils.setTextView(this, R.id.tvCity, data.getCity_name());
			ViewUtils.showViews(this, R.id.trCity, R.id.trCityDiv);
		} else {
			ViewUtils.setTextView(this, R.id.tvCity, "");
			ViewUtils.hideViews(this, R.id.trCity, R.id.trCityDiv);
		}

		List<EnterpriseContact> workmate = ContactUtil.getManyContactsByMid(data.getFriend_member_id());
		// Cleared first because the buffer is a field and renders repeat. Example: workmate
		// entries with coIds 12 and 34 produce "12,34".
		coIds.setLength(0);
		if (StrUtil.listNotNull(workmate)) {
			for (EnterpriseContact tmp : workmate) {
				if (coIds.length() == 0) {
					coIds.append(tmp.getCoId());
				} else {
					coIds.append("," + tmp.getCoId());
				}
			}
			ViewUtils.showViews(this, R.id.llWorkmateInfo);
		} else {
			ViewUtils.hideViews(this, R.id.llWorkmateInfo);
		}

		// Applied last, so the global friend switch hides the add button whatever bCanAdd says.
		if (!CoConfig.want_friend)
			ViewUtils.hideViews(this, R.id.button_contact_add);
	}

	@Override
	protected void onClickDo(View v) {
		// There is no return here, so the id checks below still run for the left button.
		if (v == sharedTitleView.getButtonLeft()) {
			this.setResult(Activity.RESULT_OK);
			finish();
		}
		if (v.getId() == R.id.button_contact_send) {
			buttonSendClick();
		} else if (v.getId() == R.id.llWorkmateInfo) {
			if (memberData != null) {
				Intent newIntent = new Intent(this, EnterpriseInfoActivity.class);
				newIntent.putExtra("coIds", coIds.toString());
				newIntent.putExtra("mid", memberData.getFriend_member_id());
				startActivity(newIntent);
			}
		} else if (v.getId() == R.id.trTag) {
			setTagAndRemark();
		} else if (v.getId() == R.id.button_contact_add) {
			addFriend();
		} else if (v.getId() == R.id.trPhone) {
			if (memberData != null) {
				photoNumber = memberData.getMobile();
				if (StrUtil.notEmptyOrNull(photoNumber))
					phoneEventDialog.show();
			}
		} else if (v.getId() == R.id.iv_avatar) {
			refreshMemberHead();
		} else if (v.getId() == 10004) { // 电话对话框: 拨打
			DeviceUtil.goCallUI(this, photoNumber);
			phoneEventDialog.dismiss();
		} else if (v.getId() == 10005) { // 电话对话框: 短信
			DeviceUtil.sms(this, photoNumber);
			phoneEventDialog.dismiss();
		} else if (v.getId() == R.id.topbanner_button_right && null != memberData && memberData.getStatus() != null) { // 更多
			titleOp(v);
		}
	}

	/**
	 * 更新成员头像
	 */
	public void refreshMemberHead() {
		// Asks the server for the member's current profile before opening the avatar viewer, so
		// the viewer shows the newest image.
		ServiceParams params = new ServiceParams(RequestType.GET_UNKNOWN_USER_INFO.order());
		params.put("oid", memberData.getFriend_member_id());
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					UserInfoData tmpData = resultEx.getDataObject(UserInfoData.class);
					if (tmpData != null) {
						// 查看头像,头像变化时更新本地数据
						PictureUtil.viewPicture(MemberDetailActivity.this,
								StrUtil.isEmptyOrNull(tmpData.getmLogo()) ? "storage_people_picture" : tmpData
										.getmLogo(), null);
						// Only a changed logo, compared ignoring case, is written back: memberData
						// is updated, members are synced and the record is saved.
						if (tmpData.getmLogo() != null && !tmpData.getmLogo().equalsIgnoreCase(memberData.getmLogo())) {
							SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
							memberData.setmLogo(tmpData.getmLogo());
							ContactUtil.syncMembers();
							dbUtil.save(memberData, true);
						}
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				// On failure the viewer still opens, using the locally known logo.
				PictureUtil.viewPicture(MemberDetailActivity.this,
						StrUtil.isEmptyOrNull(memberData.getmLogo()) ? "storage_people_picture" : memberData.getmLogo(),
						null);
			}
		});
	}

	private void addFriend() {
		MemberAddSerAvtivity.joinDialog(this, memberData.getFriend_member_id());
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before the screen closes, matching the left banner button.
		this.setResult(Activity.RESULT_OK);
		super.onBackPressed();
		finish();
	}

	private void buttonSendClick() {
		if (memberData != null) {
			Intent newIntent = new Intent(this, TalkActivity.class);
			newIntent.putExtra("friend_id", memberData.getFriend_member_id());
			startActivity(newIntent);
			// This screen closes once the chat is opened.
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fresh data is fetched on every resume except for the team account and for oneself. The
		// avatar below uses whatever memberData holds now, and the server reply re-renders later
		// if it differs.
		if (null != memberData && !XUtil.judgeWqTeam(memberData.getFriend_member_id())
				&& !getMid().equals(memberData.getFriend_member_id())) {
			getMemberInfo();
		}
		// 设置详情的头像
		if (ivAvatar != null) {
			if (StrUtil.notEmptyOrNull(memberData.getmLogo())) {
				getBitmapUtil().load(ivAvatar, memberData.getmLogo(), ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				ivAvatar.setImageResource(GlobalUtil.getPeopleRes(this));
			}
		}

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取联系人信息
	 */
	private void getMemberInfo() {
		ServiceParams serviceParams = new ServiceParams(FRIEND_DETAILS.order());
		serviceParams.put("fmid", memberData.getFriend_member_id());
		serviceParams.setHasCoId(false);
		UserService.getDataFromServer(serviceParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					MemberData tmp = resultEx.getDataObject(MemberData.class);
					// The toString outputs decide whether anything changed, and an unchanged reply
					// causes no writes or re-render. Otherwise the new record replaces memberData
					// and is saved and rendered, each company's contacts are resynced, and a
					// TALK_STATE refresh is flagged.
					if (null != tmp && !memberData.toString().equalsIgnoreCase(tmp.toString())) {
						memberData = tmp;
						// 更新缓存成员信息
						ContactUtil.refeshCache(memberData.getFriend_member_id());
						MemberDetailActivity.this.getDbUtil().save(tmp);
						initData();
						List<CompanyInfoData> coInfos = SytevioApplication.getInstance().getCos();
						if (StrUtil.listNotNull(coInfos)) {
							for (CompanyInfoData info : coInfos) {
								ContactUtil.syncContact(info.getCoId());
							}
						}
						SytevioApplication.addRf(RefeshKey.TALK_STATE);
					}
				}
			}
		});
	}

	/**
	 * 修改成员状态
	 */
	private void editFriendStatus(final int status) {
		// The status goes out as a string, and local state changes only after the server reports
		// success.
		ServiceParams serviceParams = new ServiceParams(FRIEND_STATUS_EDIT.order());
		serviceParams.put("fmid", memberData.getFriend_member_id());
		serviceParams.put("status", String.valueOf(status));
		serviceParams.setHasCoId(false);
		UserService.getDataFromServer(serviceParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					memberData.setStatus(status);
					MemberDetailActivity.this.getDbUtil().save(memberData);
					SytevioApplication.addRf(RefeshKey.MEMBER);
					// Blacklisting or deleting also removes that friend's stored messages and
					// conversation-list entry, then closes the screen.
					if (FriendStatusType.BLACKLIST.value() == memberData.getStatus()
							|| FriendStatusType.DELETE.value() == memberData.getStatus()) {
						MemberDetailActivity.this.getDbUtil().deleteByWhere(MsgData.class,
								"friend_id='" + memberData.getFriend_member_id().replace("'", "''") + "'");
						MemberDetailActivity.this.getDbUtil().deleteByWhere(TalkListData.class,
								"business_id = '" + memberData.getFriend_member_id().replace("'", "''") + "'");
						MemberDetailActivity.this.finish();
					}
				}
			}
		});
	}
}
