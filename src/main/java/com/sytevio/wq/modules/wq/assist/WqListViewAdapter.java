/*
 * Adapter that turns TalkListData rows into cell_lv_wq views. getView reuses a recycled view and
 * its holder tag, then setData fills in the title, content and time. setData chooses the icon by
 * business type and asks unReadCount for the badge number; both query the activity's database on
 * every bind. typeIcon maps summary types to drawables, and showOnePic loads them through the same
 * bitmap loader used for avatars.
 */
package com.sytevio.wq.modules.wq.assist;

import java.util.ArrayList;
import java.util.List;

import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.work.discuss.assist.DiscussShowHandle;

/**
 * 会话列表的行：头像（单聊为对方头像，会议为会议头像，汇总行为类型图标）、标题、最后一条内容、
 * 时间和未读数。bShowCount 为 false 时（转发选择会话）不显示未读数。
 */
public class WqListViewAdapter extends BaseAdapter {

	private SharedTitleActivity ctx;

	/**
	 * False for lists that should hide the badge; it is read only in setData.
	 */
	private boolean bShowCount = true;

	/**
	 * Never null: it starts empty and setItems replaces null with a new empty list, so getCount
	 * and getItem need no null check.
	 */
	private List<TalkListData> items = new ArrayList<TalkListData>();

	public WqListViewAdapter(SharedTitleActivity ctx) {
		this.ctx = ctx;
	}

	public WqListViewAdapter(SharedTitleActivity ctx, boolean bShowCount) {
		this.ctx = ctx;
		this.bShowCount = bShowCount;
	}

	public void setItems(List<TalkListData> items) {
		// A non-null list is kept by reference, so the activity's talkLists and these rows are the
		// same object.
		this.items = items != null ? items : new ArrayList<TalkListData>();
		notifyDataSetChanged();
	}

	public List<TalkListData> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TalkListData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WqLVViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_wq, null);
			holder = new WqLVViewHolder();
			holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.pushView = (PushCountView) convertView.findViewById(R.id.pv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivbSilence = (CommonImageView) convertView.findViewById(R.id.iv_silence);
			holder.ivMsgSending = (CommonImageView) convertView.findViewById(R.id.iv_msg_sending);
			convertView.setTag(holder);
		} else {
			holder = (WqLVViewHolder) convertView.getTag();
		}
		setData(getItem(position), holder);
		return convertView;
	}

	private void setData(TalkListData data, WqLVViewHolder holder) {
		holder.tvTitle.setText(data.getTitle());
		// Empty or null content and time become blank text, so a recycled row never keeps old
		// values.
		holder.tvContent.setText(StrUtil.notEmptyOrNull(data.getContent()) ? data.getContent() : "");
		holder.tvTime.setText(StrUtil.notEmptyOrNull(data.getTime()) ? TimeUtils.getDisplayDateShow(data.getTime()) : "");
		// Both marks are hidden on every bind, so each row starts with them off.
		holder.ivbSilence.setVisibility(View.GONE);
		holder.ivMsgSending.setVisibility(View.GONE);

		// A null type falls back to NONE, which sends the row to the type-icon branch.
		int type = data.getBusiness_type() != null ? data.getBusiness_type() : EnumDataTwo.MsgBusinessType.NONE.value();
		if (type == EnumDataTwo.MsgBusinessType.TALK.value()) {
			SelData contact = null;
			SytevioDbUtil dbUtil = ctx.getDbUtil();
			if (dbUtil != null) {
				// The mid passes through sqlEscapeString, which wraps it in quotes and doubles any
				// inner quote, so O'B becomes 'O''B' in the clause. The status = 1 condition is
				// part of the match.
				contact = dbUtil.findByWhere(EnterpriseContact.class,
						"mid = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.getBusiness_id())) + " and status = 1");
			}
			// With no matching contact, or a contact without a logo, the default person icon is
			// shown.
			if (contact != null && StrUtil.notEmptyOrNull(contact.getmLogo())) {
				ctx.getBitmapUtil().load(holder.pushView.getIvIcon(), contact.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				holder.pushView.setIcon(GlobalUtil.getPeopleRes(ctx));
			}
		} else if (type == EnumDataTwo.MsgBusinessType.DISCUSS.value()) {
			DiscussShowHandle.showIcon(holder.pushView.getIvIcon(), data.getBusiness_id());
		} else {
			showOnePic(holder, typeIcon(type));
		}

		// The badge shows only a positive count. A count of 0, or the no-badge mode, hides it, so
		// a recycled row loses a stale number.
		int count = bShowCount ? unReadCount(data, type) : 0;
		if (count > 0) {
			holder.pushView.setCount(String.valueOf(count));
		} else {
			holder.pushView.hideCountView();
		}
	}

	/**
	 * 未读数：单聊、会议为该会话未读的消息，汇总行为该类型未读的消息中心条目
	 */
	private int unReadCount(TalkListData data, int type) {
		SytevioDbUtil dbUtil = ctx.getDbUtil();
		// No database means no badge.
		if (dbUtil == null) {
			return 0;
		}
		// Single chats and meetings count MsgData rows that have readed = 1 for the conversation's
		// id; all other types defer to BaseUtils.
		if (type == EnumDataTwo.MsgBusinessType.TALK.value() || type == EnumDataTwo.MsgBusinessType.DISCUSS.value()) {
			return dbUtil.findCountBySql(MsgData.class,
					"readed = 1 and friend_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.getBusiness_id())));
		}
		return com.sytevio.wq.component.utils.BaseUtils.msgListUnReadCount(type, null);
	}

	private int typeIcon(int type) {
		if (type == EnumDataTwo.MsgBusinessType.NOTICE.value()) {
			return R.drawable.icon_announcement_132;
		} else if (type == EnumDataTwo.MsgBusinessType.TASK.value()) {
			return R.drawable.icon_assignment_132;
		} else if (type == EnumDataTwo.MsgBusinessType.PROJECT.value()) {
			return R.drawable.icon_project_132;
		} else if (type == EnumDataTwo.MsgBusinessType.CC_PROJECT.value()) {
			return R.drawable.icon_projectconsulting_132;
		} else if (type == EnumDataTwo.MsgBusinessType.INVITE.value()) {
			return R.drawable.icon_invite_132;
		} else if (type == EnumDataTwo.MsgBusinessType.MC_VISIT.value()) {
			return R.drawable.icon_crm;
		} else if (type == EnumDataTwo.MsgBusinessType.APPROVAL.value()) {
			return R.drawable.icon_shenpi_132;
		} else if (type == EnumDataTwo.MsgBusinessType.PUNCH_RANK.value()) {
			return R.drawable.icon_dkph;
		} else if (type == EnumDataTwo.MsgBusinessType.HB_MSG.value()
				|| type == EnumDataTwo.MsgBusinessType.HB_REMOVE_MSG.value()
				|| type == EnumDataTwo.MsgBusinessType.HB_COME_MSG.value()) {
			return R.drawable.icon_wdqbmsg;
		}
		// Any type not listed above gets the generic message icon.
		return R.drawable.icon_message_132;
	}

	private void showOnePic(WqLVViewHolder holder, int imageId) {
		ctx.getBitmapUtil().load(holder.pushView.getIvIcon(), ImageDownloader.Scheme.DRAWABLE.wrap("" + imageId), null);
	}
}
