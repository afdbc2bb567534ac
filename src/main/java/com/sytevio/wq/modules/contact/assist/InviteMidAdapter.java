/*
 * Renders contact rows for InviteAddressActivity on top of SharedContactMidAdapter, in a normal
 * mode or an add-friend mode chosen by ctx.isAddFriend(). setData turns each item into a SelData,
 * using an EnterpriseContact as is or resolving a mid string through ContactUtil.getCMByMid with
 * the contact view's getCurCoId() value. In add-friend mode the contact's mobile number is looked
 * up in the activity's map of local contacts. The status found there decides the label, style and
 * enabled state of the action button, whose click opens either an SMS invite or a join dialog.
 * Both modes then call the parent's pinyin and check helpers.
 */
package com.sytevio.wq.modules.contact.assist;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.LocalContactData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.ContactView;
import com.sytevio.wq.modules.assist.adapter.SharedContactMidAdapter;
import com.sytevio.wq.modules.contact.InviteAddressActivity;
import com.sytevio.wq.modules.member.MemberAddSerAvtivity;

public class InviteMidAdapter extends SharedContactMidAdapter {

	private InviteAddressActivity ctx;

	public InviteMidAdapter(InviteAddressActivity ctx, ContactView contactView) {
		super(ctx, contactView);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder contactViewHolder = null;
		// The layout is picked only at inflation, so a recycled row keeps the layout it was built
		// with; both layouts are read through the same view ids.
		if (convertView == null) {
			if (ctx.isAddFriend()) { // 加好友的item
				convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_contact_large, null);
			} else {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_contact, null);
			}
			contactViewHolder = new ContactViewHolder();
			contactViewHolder.ivIcon = (PushCountView) convertView.findViewById(R.id.iv_contact);
			contactViewHolder.tvBanner = (TextView) convertView.findViewById(R.id.tv_asc_banner);
			contactViewHolder.tvContactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
			contactViewHolder.tvContactDep = (TextView) convertView.findViewById(R.id.tv_contact_dep);

			contactViewHolder.cbContact = (CheckBox) convertView.findViewById(R.id.cb_contact);
			contactViewHolder.ivArrow = (CommonImageView) convertView.findViewById(R.id.iv_arrow);
			contactViewHolder.vDv = convertView.findViewById(R.id.v_dv);
			contactViewHolder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
			// The count badge background is set once per inflated row and stays in place on reuse.
			contactViewHolder.ivIcon.getTvCount().setBackgroundResource(R.drawable.tab_unread_small_bg);

			convertView.setTag(contactViewHolder);
		} else {
			contactViewHolder = (ContactViewHolder) convertView.getTag();
		}
		setData(position, contactViewHolder);
		return convertView;
	}

	@Override
	protected void setData(int position, ContactViewHolder ch) {
		Object obj = getItem(position);
		SelData con = null;
		// Items that are neither an EnterpriseContact nor a String leave con null, and
		// showEntepriseDatas then changes nothing, so a recycled row keeps its old content.
		if (obj instanceof EnterpriseContact) {
			con = (EnterpriseContact) obj;
		} else if (obj instanceof String) {
			con = ContactUtil.getCMByMid((String) obj, this.getContactView().getCurCoId());
		}
		showEntepriseDatas(position, ch, con);
	}

	private void showEntepriseDatas(int position, ContactViewHolder ch, final SelData contact) {

		if (contact != null) {
			ch.tvContactName.setText(contact.getmName());
			// Count and icon are reset to defaults before any logo load, because a recycled row
			// may still hold the previous contact's picture.
			ch.ivIcon.setCount("0");
			ch.ivIcon.getIvIcon().setImageResource(R.drawable.people);

			if (ctx.isAddFriend()) {
				// The local contacts map is keyed by mobile number; a miss falls through to the
				// invite styling in the else branch.
				final LocalContactData localData = ctx.getInSytevioContacts().get(contact.getMobile());
				LocalContactData fData = null;
				if (localData != null) {
					fData = localData;
					ViewUtils.showView(ch.tvContactDep);
					ch.tvContactDep.setText(ctx.getString(R.string.sytevio_str_dot) + localData.getName());
					if (StrUtil.notEmptyOrNull(localData.getmLogo()))
						ctx.getBitmapUtil().load(ch.ivIcon.getIvIcon(), localData.getmLogo(),
								EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());

					// Non-actionable states (waiting, already friend) right-align a grey label,
					// drop the right padding, clear the background and disable the button.
					// Actionable states centre the label, add 25dp right padding via XUtil.dip2px
					// and enable it. A status matching none of these branches leaves the button as
					// the recycled row had it.
					if (localData.getfStatus() == WorkEnum.LocalContactEnum.IN_REQ.value()) {
						ch.btnAdd.setText("等待验证");
						ch.btnAdd.setGravity(Gravity.RIGHT);
						ch.btnAdd.setPadding(ch.btnAdd.getPaddingLeft(), ch.btnAdd.getPaddingTop(), 0,
								ch.btnAdd.getPaddingBottom());
						ch.btnAdd.setTextColor(ctx.getResources().getColor(R.color.grey));
						ch.btnAdd.setEnabled(false);
						ch.btnAdd.setBackgroundResource(android.R.color.transparent);

					} else if (localData.getfStatus() == WorkEnum.LocalContactEnum.REQED.value()) {
						ch.btnAdd.setText("接受");
						ch.btnAdd.setPadding(ch.btnAdd.getPaddingLeft(), ch.btnAdd.getPaddingTop(), XUtil.dip2px(25.0F),
								ch.btnAdd.getPaddingBottom());
						ch.btnAdd.setTextColor(ctx.getResources().getColor(R.color.white));
						ch.btnAdd.setEnabled(true);
						ch.btnAdd.setGravity(Gravity.CENTER);
						ch.btnAdd.setBackgroundResource(R.drawable.btn_new_blue);

					} else if (localData.getfStatus() == WorkEnum.LocalContactEnum.IS_FRIEND.value()) {
						ch.btnAdd.setText("已添加");
						ch.btnAdd.setTextColor(ctx.getResources().getColor(R.color.grey));
						ch.btnAdd.setGravity(Gravity.RIGHT);
						ch.btnAdd.setEnabled(false);
						ch.btnAdd.setBackgroundResource(android.R.color.transparent);
						ch.btnAdd.setPadding(ch.btnAdd.getPaddingLeft(), ch.btnAdd.getPaddingTop(), 0,
								ch.btnAdd.getPaddingBottom());
					}

					// 不是好友状态
					else if (localData.getfStatus() == WorkEnum.LocalContactEnum.NOT_REQ.value()
							|| localData.getfStatus() == WorkEnum.LocalContactEnum.IS_BLOCK.value()) {
						ch.btnAdd.setText("添加");
						ch.btnAdd.setPadding(ch.btnAdd.getPaddingLeft(), ch.btnAdd.getPaddingTop(), XUtil.dip2px(25.0F),
								ch.btnAdd.getPaddingBottom());
						ch.btnAdd.setTextColor(ctx.getResources().getColor(R.color.white));
						ch.btnAdd.setEnabled(true);
						ch.btnAdd.setGravity(Gravity.CENTER);
						ch.btnAdd.setBackgroundResource(R.drawable.btn_new_blue);

					} else if (localData.getfStatus() == WorkEnum.LocalContactEnum.NOT_IN_SYTEVIO.value()) {
						ch.btnAdd.setText("邀请");
						ch.btnAdd.setPadding(ch.btnAdd.getPaddingLeft(), ch.btnAdd.getPaddingTop(), XUtil.dip2px(25.0F),
								ch.btnAdd.getPaddingBottom());
						ch.btnAdd.setTextColor(ctx.getResources().getColor(R.color.black));
						ch.btnAdd.setEnabled(true);
						ch.btnAdd.setGravity(Gravity.CENTER);
						ch.btnAdd.setBackgroundResource(R.drawable.btn_new_grey);
					}

				} else {
					// With no local entry for this mobile, the second text line is hidden and the
					// row offers only an SMS invite.
					ViewUtils.hideView(ch.tvContactDep);

					ch.btnAdd.setText("邀请");
					ch.btnAdd.setPadding(ch.btnAdd.getPaddingLeft(), ch.btnAdd.getPaddingTop(), XUtil.dip2px(25.0F),
							ch.btnAdd.getPaddingBottom());
					ch.btnAdd.setTextColor(ctx.getResources().getColor(R.color.black));
					ch.btnAdd.setEnabled(true);
					ch.btnAdd.setGravity(Gravity.CENTER);
					ch.btnAdd.setBackgroundResource(R.drawable.btn_new_grey);
				}
				ViewUtils.showView(ch.btnAdd);

				// fData is null only when there was no local entry, and then the label is always
				// 邀请, so the 添加 branch below always gets a non-null fData_.
				final LocalContactData fData_ = fData;
				ch.btnAdd.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The action is chosen from the button's current label, so it follows what
						// this bind rendered; other labels such as 接受 trigger nothing here.
						if (v instanceof Button) {

							if (((Button) v).getText().toString().equalsIgnoreCase("邀请")) {

								// The invite text is the invite_pre string followed by the
								// logged-in user's mNo. ACTION_SENDTO with an smsto: URI addresses
								// the contact's mobile, and sms_body pre-fills the message.
								String inviteStr = ctx.getString(R.string.invite_pre) + ctx.getLoginUser().getmNo();
								Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
								sendIntent.setData(Uri.parse("smsto:" + contact.getMobile()));
								sendIntent.putExtra("sms_body", inviteStr);
								ctx.startActivity(sendIntent);

							} else if (((Button) v).getText().toString().equalsIgnoreCase("添加")) {
								// Passes the local entry's mobile mid to the join dialog.
								MemberAddSerAvtivity.joinDialog(ctx, fData_.getMobileMid());
							}
						}
					}
				});

			} else {
				ViewUtils.hideView(ch.tvContactDep);
				ViewUtils.hideView(ch.btnAdd);
			}

			showPinyin(position, ch, contact);
			showCheck(ch, contact);
			// The button is shown again after the parent helpers run, so in add-friend mode it
			// ends up visible whatever those calls changed.
			if(ctx.isAddFriend()){
				ViewUtils.showView(ch.btnAdd);
			}
		}
	}

	@Override
	public boolean wantShow(SelData contact) {
		return showCheck && !contact.isbHead();
	}

}
