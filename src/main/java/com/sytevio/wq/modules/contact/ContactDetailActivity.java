/*
 * Shows one enterprise contact's detail screen: profile fields, role badge, department path,
 * signature, album thumbnails and tags, with buttons to chat, add as friend, dial the short number
 * and open the member page. The contact comes serialized in the launching intent's extras.
 * onCreate wires click handlers and hides buttons. Each onResume runs initData, which fills the
 * views through setContactView and rebuilds the title popup of role actions by comparing the
 * viewer's role with the contact's. Popup choices go to the server through setEmpStatus or
 * outFromEnterpise; on success the local rows are updated or deleted and refresh keys are queued
 * for the contact and member lists.
 */
package com.sytevio.wq.modules.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ExpressionUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum.RefeshKey;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.member.TagsMidData;
import com.sytevio.wq.data.net.wq.co.PlugConfig;
import com.sytevio.wq.modules.member.MemberAddSerAvtivity;
import com.sytevio.wq.modules.member.MemberAddTagActivity;
import com.sytevio.wq.modules.member.MemberDetailActivity;
import com.sytevio.wq.modules.setting.assist.UserInfoData;
import com.sytevio.wq.modules.wq.talk.TalkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人明细
 */
public class ContactDetailActivity extends SharedDetailTitleActivity {

	/**
	 * The contact shown on this screen, read from the "contact" extra; setEmpStatus and
	 * refreshUserHead change its fields and save it back to the database.
	 */
	private EnterpriseContact contact;
	/**
	 * When true, the send and add-friend buttons are hidden and the tag text is left blank.
	 */
	private boolean bNoTalk = false;
	/**
	 * Created again on every initData call, so the menu only holds the actions for the roles as
	 * they are now.
	 */
	private TitlePopup titlePopup = null;
	/**
	 * Database row for the contact's own department; the department path walk starts from its
	 * parent.
	 */
	private DepartmentData departmentData;
	/**
	 * Raw tag string from the last album/attention response; it stays empty until that response
	 * arrives and is handed to the tag editor.
	 */
	String tag = "";
	/**
	 * Department names, nearest first, collected from the contact's department up through its
	 * parents; a new list is made on each setContactView call.
	 */
	private ArrayList<String> depList;
	/**
	 * Read from the "onlyShow" extra, default false; hides the right title button and the send and
	 * add-friend buttons.
	 */
	private boolean onlyShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);

		// With no extras, contact stays null and initView skips all of its hiding.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			contact = (EnterpriseContact) bundle.getSerializable("contact");
			bNoTalk = bundle.getBoolean("contact_no_talk");
			onlyShow = getIntent().getBooleanExtra("onlyShow", false);
		}

		sharedTitleView.initTopBanner("详细资料");

		// initView only wires listeners and hides buttons; the data is filled in later by
		// onResume.
		initView();
	}

	private void initView() {

		// Every listed view id reports clicks to this activity, and they are dispatched in
		// onClickDo.
		ViewUtils.bindClickListenerOnViews(this, this,
				R.id.button_contact_send, R.id.trTag,
				R.id.button_contact_addfriend, R.id.tablerow_photo,
				R.id.iv_avatar, R.id.llMemberInfo,
				R.id.tablerow_short_number, R.id.tv_contact_short_number);

		if (contact != null) {
			// On the viewer's own card, or when launched with no-talk, both the chat and
			// add-friend buttons are hidden.
			if (this.getMid().equals(this.contact.getMid()) || bNoTalk) {
				ViewUtils.hideViews(this, R.id.button_contact_send,
						R.id.button_contact_addfriend);
			}
			if (bNoTalk) {
				ViewUtils.hideViews(this, R.id.button_contact_addfriend);
			}
		}

	}

	/**
	 * Runs on each onResume and again after a successful role change, so the views, friend button
	 * and title menu follow the latest contact data.
	 */
	private void initData() {

		if (contact != null)
			setContactView(contact);

		// The member record is looked up by the contact's sId, not by its mid.
		MemberData member = ContactUtil.getMemberByMid(contact.getsId());
		// Add-friend is hidden when a member record exists whose status is set and is neither NONE
		// nor DELETE. Example: a member with status DELETE falls to the else branch, so the button
		// is shown for anyone but the viewer, unless no-talk is set.
		if (member != null
				&& (member == null
						|| member.getStatus()!=null
						&& member.getStatus() != EnumDataTwo.FriendStatusType.NONE
								.value() && member.getStatus() != EnumDataTwo.FriendStatusType.DELETE
							.value())) {
			ViewUtils.hideViews(this, R.id.button_contact_addfriend);
		} else if (!bNoTalk && !this.getMid().equals(contact.getMid())) {
			ViewUtils.showViews(this, R.id.button_contact_addfriend);
		}

		// A fresh popup replaces the old one, so actions from an earlier role are not kept.
		titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The viewer's own contact in the current company supplies the viewer's role; when it is
		// missing, the whole title-menu, friend-info and visibility block below is skipped and
		// only a log line is written.
		EnterpriseContact myContact = ContactUtil.getContactByMid(this.getMid(), this.getCoIdParam());
		if (myContact == null) {
			L.e(this.getMid() + "::");
		} else {
			this.sharedTitleView.getButtonRight().setImageResource(
					R.drawable.selector_btn_details);

			// The viewer's own card never gets the management menu.
			if (this.getMid().equalsIgnoreCase(contact.getMid())) {// 自己
				ViewUtils.hideView(sharedTitleView.getButtonRight());

			} else if (myContact.getRole_id() != null
					&& contact.getRole_id() != null) {

				int myRole = myContact.getRole_id();
				int cRole = contact.getRole_id();

				// An ADMIN viewer may act only on ADMIN or EMPLOYEE contacts: cancel manager for
				// an admin, set admin for an employee. For any other role the button is hidden.
				// Viewers whose role matches no branch add no items and leave the button
				// visibility as it was.
				if (myRole == EnumData.RoleStatusEnum.ADMIN.value()) {

					if (cRole != EnumData.RoleStatusEnum.ADMIN.value()
							&& cRole != EnumData.RoleStatusEnum.EMPLOYEE.value()) {
						ViewUtils.hideView(sharedTitleView.getButtonRight());
					} else {
						ViewUtils.showView(sharedTitleView.getButtonRight());
						if (cRole == EnumData.RoleStatusEnum.ADMIN.value()) {
							titlePopup.addAction(new TitleItem(
									ContactDetailActivity.this,
									EnumDataTwo.EmpStatsType.CANCELMANAGER
											.value(),
									EnumDataTwo.EmpStatsType.CANCELMANAGER
											.strName(), null));
						} else {
							titlePopup.addAction(new TitleItem(
									ContactDetailActivity.this,
									EnumDataTwo.EmpStatsType.SETADMIN.value(),
									EnumDataTwo.EmpStatsType.SETADMIN
											.strName(), null));
						}
					}

				} // 管理员的显示条件
				else if (myRole == EnumData.RoleStatusEnum.BUSI_ADMIN.value()
						|| myRole == EnumData.RoleStatusEnum.SUPER_ADMIN.value()) {

					// BUSI_ADMIN and SUPER_ADMIN viewers get a menu for every contact except a
					// super admin.
					if (cRole == EnumData.RoleStatusEnum.SUPER_ADMIN.value()) {

						ViewUtils.hideView(sharedTitleView.getButtonRight());
					} else {
						ViewUtils.showView(sharedTitleView.getButtonRight());
						// For an admin contact: remove, cancel manager, set business admin. For a
						// business admin: cancel manager only. For any other role: remove, set
						// admin, set business admin.
						if (cRole == EnumData.RoleStatusEnum.ADMIN.value()) {
							// Id 0 marks the removal item; the click listener sends it to
							// outEnterConfirm instead of setEmpStatus.
							titlePopup.addAction(new TitleItem(
									ContactDetailActivity.this, 0, "移出公司",
									null));
							titlePopup.addAction(new TitleItem(
									ContactDetailActivity.this,
									EnumDataTwo.EmpStatsType.CANCELMANAGER
											.value(),
									EnumDataTwo.EmpStatsType.CANCELMANAGER
											.strName(), null));
							titlePopup
									.addAction(new TitleItem(
											ContactDetailActivity.this,
											EnumDataTwo.EmpStatsType.SET_BUSI_ADMIN
													.value(),
											EnumDataTwo.EmpStatsType.SET_BUSI_ADMIN
													.strName(), null));
						} else if (cRole == EnumData.RoleStatusEnum.BUSI_ADMIN
								.value()) {
							titlePopup.addAction(new TitleItem(
									ContactDetailActivity.this,
									EnumDataTwo.EmpStatsType.CANCELMANAGER
											.value(),
									EnumDataTwo.EmpStatsType.CANCELMANAGER
											.strName(), null));
						} else {
							titlePopup.addAction(new TitleItem(
									ContactDetailActivity.this, 0, "移出公司",
									null));
							titlePopup.addAction(new TitleItem(
									ContactDetailActivity.this,
									EnumDataTwo.EmpStatsType.SETADMIN.value(),
									EnumDataTwo.EmpStatsType.SETADMIN
											.strName(), null));
							titlePopup
									.addAction(new TitleItem(
											ContactDetailActivity.this,
											EnumDataTwo.EmpStatsType.SET_BUSI_ADMIN
													.value(),
											EnumDataTwo.EmpStatsType.SET_BUSI_ADMIN
													.strName(), null));
						}

					}
				}
			} else {
				ViewUtils.hideView(sharedTitleView.getButtonRight());
			}

			titlePopup
					.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

						@Override
						public void onItemClick(TitleItem item, int position) {

							// Any non-zero item id is the status code sent to the server as is.
							if (item.id != null) {
								int itemId = item.id;
								if (itemId == 0) {
									outEnterConfirm(contact);
								} else {
									setEmpStatus(contact.getMid(), itemId);
								}
							}
						}
					});

			// The member-info row only appears when the contact is a friend.
			if (ContactUtil.isFriend(contact.getMid())) {
				ViewUtils.showViews(this, R.id.llMemberInfo);
			} else {
				ViewUtils.hideViews(this, R.id.llMemberInfo);
			}

			// This runs after all the visibility choices above, so onlyShow overrides them.
			if (onlyShow) {
				ViewUtils.hideView(sharedTitleView.getButtonRight());
				ViewUtils.hideViews(this, R.id.button_contact_send,
						R.id.button_contact_addfriend);
			}

			// When the global friend feature is off, add-friend stays hidden whatever was decided
			// above.
			if (!CoConfig.want_friend) {
				ViewUtils.hideViews(this, R.id.button_contact_addfriend);
			}

		}

	}

	/**
	 * Adds each ancestor department name to depList by recursion, stopping at a null or "0" parent
	 * id or at a missing row. Single quotes are doubled so the id fits the quoted where clause,
	 * and a null id becomes the text "null". Example: Sales with parent 5, row 5 Region with
	 * parent "0", gives depList [Sales, Region].
	 */
	private void getSupDep(String depId) {
		DepartmentData tmp = this.getDbUtil().findByWhere(
				DepartmentData.class,
				"departmentId = '"+String.valueOf(depId).replace("'", "''")+"'");
		if (tmp != null) {
			if (StrUtil.notEmptyOrNull(tmp.getDepartmentName()))
				depList.add(tmp.getDepartmentName());
			if (tmp.getParentId() != null && !tmp.getParentId().equals("0"))
				getSupDep(tmp.getParentId());
		}

	}

	/**
	 * Only the positive button starts the removal; every button press dismisses the dialog.
	 */
	private void outEnterConfirm(final EnterpriseContact tmpContact) {
		Dialog mDialog = DialogUtil.initCommonDialog(ContactDetailActivity.this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:

							outFromEnterpise(tmpContact);
							break;

						default:
							break;
						}
						dialog.dismiss();
					}

				}, "确定要将" + tmpContact.getmName() + "移出本公司?");

		mDialog.show();
	}

	/**
	 * Sends REMOVE_CONTACT for this contact's mid, using the contact's own company id in place of
	 * the default one. On success the local row is deleted, contact and member refreshes are
	 * queued, and the screen finishes with RESULT_OK. A failed result does nothing.
	 */
	private void outFromEnterpise(final EnterpriseContact contact) {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.REMOVE_CONTACT.order());
		params.put("mids", contact.getMid());
        params.setHasCoId(false);
        params.setmCoId(contact.getCoId());
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					L.toastLong("移出成功");
					getDbUtil().delete(contact);
					SytevioApplication.addRf(RefeshKey.CONTACT);
					SytevioApplication.addRf(RefeshKey.MEMBER);
					ContactDetailActivity.this.setResult(Activity.RESULT_OK);
					ContactDetailActivity.this.finish();
				}
			}
		});
	}

	/**
	 * status is the id of the chosen popup item. On success the new role is copied into the
	 * contact: CANCELMANAGER gives EMPLOYEE, SETADMIN gives ADMIN, SET_BUSI_ADMIN gives
	 * BUSI_ADMIN, and other codes leave the role as it was. The row is then saved, the cache
	 * refreshed and initData run again.
	 */
	private void setEmpStatus(final String mid, final int status) {

		ServiceParams params = new ServiceParams(
				EnumData.RequestType.CONTACT_SET_ADMIN.order());

		params.put("mids", mid);
		params.put("status", "" + status);
        params.setHasCoId(false);
        // The company id is only set when the contact has one.
        if(StrUtil.notEmptyOrNull(contact.getCoId()))
            params.setmCoId(contact.getCoId());

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {

					if (status == EnumDataTwo.EmpStatsType.CANCELMANAGER
							.value()) {
						contact.setRole_id(EnumData.RoleStatusEnum.EMPLOYEE
								.value());
					} else if (status == EnumDataTwo.EmpStatsType.SETADMIN
							.value()) {
						contact.setRole_id(EnumData.RoleStatusEnum.ADMIN
								.value());
					} else if (status == EnumDataTwo.EmpStatsType.SET_BUSI_ADMIN
							.value()) {
						contact.setRole_id(EnumData.RoleStatusEnum.BUSI_ADMIN
								.value());
					}

					if (getDbUtil() != null) {
						getDbUtil().update(contact);

					}

					ContactUtil.refeshCache(mid, ContactDetailActivity.this.getCoIdParam());
					L.toastLong("操作成功");

					// Rebuilding here puts the menu items for the new role in place at once,
					// without waiting for another resume.
					initData();

					SytevioApplication.addRf(RefeshKey.MEMBER);
					SytevioApplication.addRf(RefeshKey.CONTACT);
				}
			}
		});
	}

	/**
	 * Fills every profile field from the given contact and hides the rows whose values are empty.
	 */
	private void setContactView(final EnterpriseContact contact) {

		// The info row opens the enterprise info screen with the contact's mid and company id.
		findViewById(R.id.rlInfo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactDetailActivity.this,
						EnterpriseInfoActivity.class);
				intent.putExtra("mid", contact.getMid());
                intent.putExtra("param_coid", contact.getCoId());
				startActivity(intent);
			}
		});

		CommonImageView ivAvatar = (CommonImageView) findViewById(R.id.iv_avatar);
		// A logo URL is loaded as a very small thumbnail; otherwise the default people image is
		// shown.
		if (ivAvatar != null && StrUtil.notEmptyOrNull(contact.getmLogo())) {

			getBitmapUtil().load(ivAvatar, contact.getmLogo(),
					EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
		} else {
			ivAvatar.setImageResource(GlobalUtil.getPeopleRes(this));
		}
		TextView tvName = (TextView) findViewById(R.id.tv_contact_name);
		tvName.setText(contact.getmName());

        // adminRes stays 0 for roles with no badge, such as employee, and the label is then
        // hidden. Example: ADMIN gives the role_2 color and the text
        // RoleStatusEnum.valueOf(roleId).strName().
        int adminRes = 0;
        Integer roldId = contact.getRole_id();
        if(roldId != null) {
            if(roldId == EnumData.RoleStatusEnum.ADMIN.value()) {
                adminRes = R.color.role_2;
            } else if(roldId == EnumData.RoleStatusEnum.SUPER_ADMIN.value()) {
                adminRes = R.color.role_3;
            } else if(roldId == EnumData.RoleStatusEnum.BUSI_ADMIN.value()) {
                adminRes = R.color.role_4;
            }
        }

        TextView tvRole = (TextView) findViewById(R.id.tvRole);
        if(adminRes != 0) {
            tvRole.setVisibility(View.VISIBLE);
            tvRole.setBackgroundColor(getResources().getColor(adminRes));
            tvRole.setText(EnumData.RoleStatusEnum.valueOf(roldId).strName());
        }else{
            tvRole.setVisibility(View.GONE);
        }

		// A non-empty number is shown after the title string; otherwise the text is cleared.
		if (StrUtil.notEmptyOrNull(contact.getNo()))
			ViewUtils.setTextView(this, R.id.tv_contact_sytevio_num,
					this.getString(R.string.text_sytevio_title)
							+ contact.getNo());
		else
			ViewUtils.setTextView(this, R.id.tv_contact_sytevio_num, "");

		

		// The sex value is compared with the GenderEnum order values; any other value hides the
		// icon.
		if (contact.getSex() != null) {
			findViewById(R.id.ivSex).setVisibility(View.VISIBLE);
			if (contact.getSex() == EnumData.GenderEnum.MALE.order())
				((ImageView) findViewById(R.id.ivSex))
						.setImageResource(R.drawable.iv_sex_nan);
			else if (contact.getSex() == EnumData.GenderEnum.FEMALE.order())
				((ImageView) findViewById(R.id.ivSex))
						.setImageResource(R.drawable.iv_sex_nv);
			else
				findViewById(R.id.ivSex).setVisibility(View.GONE);
		} else
			findViewById(R.id.ivSex).setVisibility(View.GONE);
		

		// The mobile number is passed through expression formatting and has its underlines
		// stripped; the row is hidden when the number is empty.
		if (StrUtil.notEmptyOrNull(contact.getMobile())) {
			TextView tvPhone = (TextView) findViewById(R.id.tv_contact_phonenum);
			tvPhone.setText(ExpressionUtil.getExpressionString(this,
					contact.getMobile()));
			BaseUtils.stripUnderlines(tvPhone);
			ViewUtils.showViews(this, R.id.tablerow_phonenum);
		} else {
			ViewUtils.hideViews(this, R.id.tablerow_phonenum);
		}
		if (StrUtil.notEmptyOrNull(contact.getShort_number())) {
			// tvNumber is assigned only here, and callCornet reads the short number from it.
			tvNumber = (TextView) findViewById(R.id.tv_contact_short_number);

			tvNumber.setTextColor(getResources().getColor(
					R.color.underline_color));

			tvNumber.setText(ExpressionUtil.getExpressionString(this,
					contact.getShort_number()));
			BaseUtils.stripUnderlines(tvNumber);
			ViewUtils.showViews(this, R.id.tablerow_short_number);
		} else {
			ViewUtils.hideViews(this, R.id.tablerow_short_number);
		}
		String sign = null;
		// On the viewer's own card the signature comes from BaseUtils instead of the contact
		// record.
		if (this.getMid().equals(contact.getMid())) {
			sign = BaseUtils.getMySign();

		} else {
			sign = contact.getSign();
		}
		if (StrUtil.notEmptyOrNull(sign)) {
			ViewUtils.setTextView(this, R.id.tv_details_contact_signature, sign);
			ViewUtils.showViews(this, R.id.tablerow_signature);
		} else {
			ViewUtils.hideViews(this, R.id.tablerow_signature);
		}
		if (StrUtil.isEmptyOrNull(contact.getDepartment_id())) {
			ViewUtils.hideViews(this, R.id.tablerow_dep);
		} else {
			ViewUtils.showViews(this, R.id.tablerow_dep);
			// The department row is looked up by the contact's department id; the path is built
			// only when that row exists.
			departmentData = this.getDbUtil().findById(
					contact.getDepartment_id(), DepartmentData.class);

			TextView tvDep = (TextView) this.findViewById(R.id.tvDep);
			StringBuffer sbDep = new StringBuffer();
			depList = new ArrayList<String>();

			if (departmentData != null) {
				depList.add(departmentData.getDepartmentName());
				getSupDep(departmentData.getParentId());

				// Walking the list backwards gives a top-down path joined by "/". Example: [Sales,
				// Region] gives "Region/Sales".
				for (int i = depList.size() - 1; i >= 0; i--) {
					if (i != 0)
						sbDep.append((depList.get(i)) + "/");
					else
						sbDep.append((depList.get(i)));

				}

				if (StrUtil.notEmptyOrNull(sbDep.toString())) {
					tvDep.setText(sbDep.toString());
					float textLength = ViewUtils.getTextLength(
							tvDep.getTextSize(), sbDep.toString());
					// A path wider than 240 dp (240 times the density, in pixels) is left-aligned
					// so it wraps from the left; shorter paths are right-aligned.
					if (textLength > 240 * DeviceUtil.getDeviceDensity()) {
						tvDep.setGravity(Gravity.LEFT);
					} else {
						tvDep.setGravity(Gravity.RIGHT);
						
					}
				} else
					ViewUtils.setTextView(this, R.id.tvDep, "");
			} else {
				ViewUtils.setTextView(this, R.id.tvDep, "");
			}

		}
		
		// When the plugin config has the weibo feature off, the album and tag rows are hidden and
		// no album request is sent.
		PlugConfig config = SytevioApplication.getInstance().getPlugConfig();
		if (!config.isWeibo()) {
			findViewById(R.id.tablerow_photo).setVisibility(View.GONE);
			findViewById(R.id.trTag).setVisibility(View.GONE);
		} else {
			this.getAlbumAndAttention();
			findViewById(R.id.tablerow_photo).setVisibility(View.VISIBLE);
		}

	}
	
	

	/**
	 * Asks the server for the contact's album and attention data by memberId; only a successful
	 * result reaches getAlbumSuccess.
	 */
	private void getAlbumAndAttention() {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.ALBUMAND_ATTENTION.order());

		params.put("memberId", contact.getMid());
        params.setHasCoId(false);
        if(StrUtil.notEmptyOrNull(contact.getCoId()))
            params.setmCoId(contact.getCoId());

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					getAlbumSuccess(resultEx);
				}
			}
		});
	}

	/**
	 * Shows the returned tags unless no-talk is set, saves the returned contact, starts the member
	 * and contact sync and queues a talk-state refresh. It then shows up to three album
	 * thumbnails.
	 */
	private void getAlbumSuccess(ResultEx resultEx) {

		EnterpriseContact info = resultEx
				.getDataObject(EnterpriseContact.class);

		if (info != null) {
			if (StrUtil.notEmptyOrNull(info.getTag())
					&& !bNoTalk) {

				tag = info.getTag();

				String tmp = BaseUtils.tagListToStr(tag);

				ViewUtils.setTextView(this, R.id.tvTag, tmp);
			} else {
				ViewUtils.setTextView(this, R.id.tvTag, "");
			}

			// 保存数据
			getDbUtil().save(info);
			ContactUtil.syncMembers();
			ContactUtil.syncContact(null);
			SytevioApplication.addRf(RefeshKey.TALK_STATE);

			List<AttachmentData> gFiles = AttachmentData.fromList(AttachmentData.class,info
					.getFileList());
			if (StrUtil.listNotNull(gFiles)) {

				int size = gFiles.size();

				// Only a count of exactly 1, 2 or 3 files fills the URL slots; any other count
				// leaves all three null, so every icon is hidden.
				String url1 = null, url2 = null, url3 = null;

				if (size == 1)
					url1 = gFiles.get(0).getUrl();
				else if (size == 2) {
					url1 = gFiles.get(0).getUrl();
					url2 = gFiles.get(1).getUrl();
				}

				else if (size == 3) {
					url1 = gFiles.get(0).getUrl();
					url2 = gFiles.get(1).getUrl();
					url3 = gFiles.get(2).getUrl();
				}

				// 相册缩略图
				if (StrUtil.notEmptyOrNull(url1)) {
					findViewById(R.id.ivIcon1).setVisibility(View.VISIBLE);
					getBitmapUtil().load(findViewById(R.id.ivIcon1), url1,
							EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL
									.value());
				} else {
					findViewById(R.id.ivIcon1).setVisibility(View.GONE);
				}

				if (StrUtil.notEmptyOrNull(url2)) {
					findViewById(R.id.ivIcon2).setVisibility(View.VISIBLE);
					getBitmapUtil().load(findViewById(R.id.ivIcon2), url2,
							EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL
									.value());
				} else {
					findViewById(R.id.ivIcon2).setVisibility(View.GONE);
				}

				if (StrUtil.notEmptyOrNull(url3)) {
					findViewById(R.id.ivIcon3).setVisibility(View.VISIBLE);
					getBitmapUtil().load(findViewById(R.id.ivIcon3), url3,
							EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL
									.value());
				} else {
					findViewById(R.id.ivIcon3).setVisibility(View.GONE);
				}

			}

		}

	}

	/**
	 * Opens the tag editor with the contact's sId, the current tag string and the company id.
	 */
	private void setTag() {
		Intent newIntent = new Intent(this, MemberAddTagActivity.class);
		newIntent.putExtra("KEY_BASE_DATA", new TagsMidData(contact.getsId(),
				tag));
        newIntent.putExtra("param_coid", contact.getCoId());
		startActivity(newIntent);
	}

	/**
	 * Holds the short-number view, set by setContactView only when the contact has a short number.
	 */
	private TextView tvNumber;// 保存短号
	/**
	 * Passed to the call and SMS helpers for the views with ids 10004 and 10005.
	 */
	private String photoNumber;

	/**
	 * Reads the short number as shown on screen and opens the dialer with it through a DIAL
	 * intent; nothing happens when the text is empty.
	 */
	public void callCornet() {

		String phoneNumber = tvNumber.getText().toString().trim();

		if (StrUtil.notEmptyOrNull(phoneNumber)) {
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + phoneNumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}

	@Override
	protected void onClickDo(View v) {

		// Not part of the else-if chain below, so the id checks still run after finish.
		if(v == sharedTitleView.getButtonLeft()){
            setResult(RESULT_OK);
			finish();
        }
		if (v.getId() == R.id.button_contact_send) {
			buttonSendClick();
		} else if (v.getId() == R.id.llMemberInfo) {
			Intent newIntent = new Intent(this, MemberDetailActivity.class);
			newIntent.putExtra("KEY_BASE_DATA", new MemberData(contact.getMid(),
					contact.getmName(), contact.getmLogo()));
			startActivity(newIntent);
		} else if (v.getId() == R.id.trTag) {
			setTag();
		} else if (v.getId() == R.id.tablerow_short_number
				|| v.getId() == R.id.tv_contact_short_number) {
			callCornet();
		} else if (v.getId() == R.id.button_contact_addfriend) {
			MemberAddSerAvtivity.joinDialog(this, contact.getsId());
		} else if (v.getId() == R.id.tablerow_photo) {
			photoClick();
		} else if (v.getId() == R.id.iv_avatar) {
			refreshUserHead();
		} else if (v.getId() == 10004) {
			DeviceUtil.goCallUI(this, photoNumber);
		} else if (v.getId() == 10005) {
			DeviceUtil.sms(this, photoNumber);
		} else if (v.getId() == R.id.topbanner_button_right) {
			// Shows the popup that the last initData call built.
			titlePopup.show(v);
		}
	}
	
	/**
	 * 刷新头像，以防使用的是旧数据
	 */
	public void refreshUserHead(){
		// Fetches fresh user info by mid and shows the logo full screen, or the placeholder
		// picture when the logo is empty. When the server logo differs (ignoring case) from the
		// stored one, the contact is saved and its company's contacts are synced. On a request
		// error the stored logo is shown instead.
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.GET_UNKNOWN_USER_INFO.order());
		params.put("oid", contact.getMid());
		UserService.getDataFromServer(params, new ServiceRequester() {
			
			@Override
			public void onResult(ResultEx resultEx) {
				if(resultEx.isSuccess()){
				UserInfoData tmpData = resultEx.getDataObject(UserInfoData.class);
					if(tmpData!=null){
						PictureUtil.viewPicture(ContactDetailActivity.this,
								StrUtil.isEmptyOrNull(tmpData.getmLogo())?"storage_people_picture":tmpData.getmLogo(),
										null);
						if(StrUtil.notEmptyOrNull(tmpData.getmLogo())
								&& !tmpData.getmLogo().equalsIgnoreCase(contact.getmLogo())){//修正不准确的头像
							SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
							contact.setmLogo(tmpData.getmLogo());
							dbUtil.save(contact,true);
							ContactUtil.syncContact(contact.getCoId());
						}
					}
				}
				
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);

				PictureUtil.viewPicture(
						ContactDetailActivity.this,
						StrUtil.isEmptyOrNull(contact.getmLogo()) ? "storage_people_picture"
								: contact.getmLogo(), null);
			}
		});
	}

	/**
	 * Passes the contact to XUtil.intoWbZone when one is present.
	 */
	private void photoClick() {

		if (contact != null)
			XUtil.intoWbZone(contact, ContactDetailActivity.this);
	}
	@Override
	public void onBackPressed() {
		// The result is set before super so the caller gets RESULT_OK.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}
	/**
	 * Opens the chat screen keyed by the contact's mid and closes this screen, so going back from
	 * the chat skips it.
	 */
	private void buttonSendClick() {
		Intent newIntent = new Intent(this, TalkActivity.class);
		newIntent.putExtra("friend_id", contact.getMid());
		startActivity(newIntent);
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is reloaded on every resume, so changes made in other screens show up when the user
		// returns.
		initData();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the analytics onResume call.
		MobclickAgent.onPause(this);
	}

}
