/*
 * Base list adapter for a conversation view that sorts each message into one of ten cell layouts
 * and hands the filling of each cell to a TalkShowHandler. Subclasses supply the message list and
 * per-position data such as isFriend, getMid and getAttData. getItemViewType classifies an item
 * through TalkDataHandler, and getView inflates the matching layout once and caches its views in a
 * TalkListViewHolder. The show handler then binds that holder on every getView call. The show
 * handler and the played set are built on first access through their getters.
 */
package com.sytevio.wq.modules.assist.talk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.TalkMaskImage;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.modules.assist.activity.SharedTalkActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract public class CommonTalkAdapter<T extends BaseData> extends BaseAdapter {

	public abstract List<T> getItems();
	
	public abstract void setItems(ArrayList<T> items);

	/**
	 * Null until getPlayedSet first runs, so code reading this field directly can see null.
	 */
	protected Set<T> playedSet;

	protected SharedTalkActivity<T> ctx;

	/**
	 * Built lazily by getShowHandler with the activity and this adapter, and reused for every row
	 * after that.
	 */
	private TalkShowHandler<T> showHandler;

	public CommonTalkAdapter(SharedTalkActivity<T> ctx) {
		this.ctx = ctx;
	}

	public TalkShowHandler<T> getShowHandler() {
		if (showHandler == null) {
			showHandler = new TalkShowHandler<T>(ctx, this);
		}
		return showHandler;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the ten codes 0–9 that getItemViewType returns; the list keeps recycled views
		// per type, so a code at or above this count would be out of range.
		return 10;
	}

	@Override
	public int getCount() {
		// A side effect runs on every call: when the list holds exactly one item, the activity is
		// told to show that item's time.
		int countInt = (getItems() == null ? 0 : getItems().size());

		if (countInt == 1) {
			T entity = getItems().get(0);
			ctx.setShowTime(entity, true);
		}

		return countInt;
	}

	@Override
	public T getItem(int position) {
		// Returns null when no list is set; a position outside the list throws from List.get.
		return getItems() == null ? null : getItems().get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// 获取数据
		T entity = getItem(position);
		int result = 0;

		// The checks run in order (link or read, then file, then hb, then voice, then plain), so
		// an item that matches several tests gets the first match. Even codes are "to" layouts and
		// odd codes are "from" layouts; for example, a voice item from a friend gives 3, which
		// getView maps to cell_chatting_from_voice.
		if (TalkDataHandler.isLink(entity) || TalkDataHandler.isRead(entity)) {
			result = isFriend(position) ? 5 : 4;
		} else if (TalkDataHandler.isFile(entity)) {
			result = isFriend(position) ? 7 : 6;
		} else if (TalkDataHandler.isHb(entity)) {
			result = isFriend(position) ? 9 : 8;
		} else {
			if (TalkDataHandler.isVoice(entity)) {
				result = isFriend(position) ? 3 : 2;
			} else {
				result = isFriend(position) ? 1 : 0;
			}
		}

		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 取得一个listItemView
		TalkListViewHolder holder = null;
		// A layout is inflated only when no view is recycled. Because views are reused per type, a
		// recycled view already has the right layout and carries its holder in its tag.
		if (convertView == null) {
			holder = new TalkListViewHolder();

			int type = getItemViewType(position);
			LayoutInflater listContainer = LayoutInflater.from(ctx);
			// Each code selects one layout; the default branch leaves convertView null, so the
			// lookups below rely on getItemViewType staying within 0–9.
			switch (type) {
			case 0:
				convertView = listContainer.inflate(R.layout.cell_chatting_to_new, null);
				break;
			case 1:
				convertView = listContainer.inflate(R.layout.cell_chatting_from_new, null);
				break;
			case 2:
				convertView = listContainer.inflate(R.layout.cell_chatting_to_voice, null);
				break;
			case 3:
				convertView = listContainer.inflate(R.layout.cell_chatting_from_voice, null);
				break;
			case 4:
				convertView = listContainer.inflate(R.layout.cell_chatting_to_links, null);
				break;
			case 5:
				convertView = listContainer.inflate(R.layout.cell_chatting_from_links, null);
				break;
			case 6:
				convertView = listContainer.inflate(R.layout.cell_chatting_to_file, null);
				break;
			case 7:
				convertView = listContainer.inflate(R.layout.cell_chatting_from_file, null);
				break;
			case 8:
				convertView = listContainer.inflate(R.layout.cell_chatting_to_hb, null);
				break;
			case 9:
				convertView = listContainer.inflate(R.layout.cell_chatting_from_hb, null);
				break;
			default:
				break;
			}

			// Every holder field is looked up in every layout; a field whose id is missing from
			// the inflated layout stays null, such as file fields in a voice cell.
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvSystemDy = (TextView) convertView.findViewById(R.id.tv_system_dy);
			holder.ivAvatar = (CommonImageView) convertView.findViewById(R.id.ivAvatar);
			holder.vRealContent = convertView.findViewById(R.id.rl_real_content);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivImage = (TalkMaskImage) convertView.findViewById(R.id.ivImage);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.ivVideoPlay = (CommonImageView) convertView.findViewById(R.id.iv_video_play);
			holder.tvLoc = (TextView) convertView.findViewById(R.id.tv_loc_text);
			holder.tvVideoStatus = (TextView) convertView.findViewById(R.id.tvVideoStatus);

			holder.tvSecond = (TextView) convertView.findViewById(R.id.tvSecond);
			holder.ivUnRead = (CommonImageView) convertView.findViewById(R.id.ivUnRead);
			holder.vContent = convertView.findViewById(R.id.rl_content);
			holder.pbProgress = (ProgressBar) convertView.findViewById(R.id.pbProgress);
			holder.prSending = (ProgressBar) convertView.findViewById(R.id.pr_sending);

			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			holder.ivState = (CommonImageView) convertView.findViewById(R.id.ivState);

			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

			holder.tvLinkText = (TextView) convertView.findViewById(R.id.tvLinkText);
			holder.tvReadShow = (TextView) convertView.findViewById(R.id.tvReadShow);

			holder.tvFileSize = (TextView) convertView.findViewById(R.id.tvFileSize);
			holder.tvFileStatus = (TextView) convertView.findViewById(R.id.tvFileStatus);

			// Storing the holder lets the recycled branch skip all of these lookups.
			convertView.setTag(holder);
		} else {
			holder = (TalkListViewHolder) convertView.getTag();
		}
		// Binding runs for both new and recycled views, so whatever showContents sets must cover
		// the current position fully, or values left from an earlier row would remain.
		getShowHandler().showContents(position, holder);
		return convertView;
	}

	abstract protected boolean isFriend(int position);

	/**
	 * Shows a dialog with the back_tips text and a single confirm button that only dismisses it;
	 * no other action follows.
	 */
	protected void showBackDlg() {
		Dialog backMsgDialog = DialogUtil.initCommonDialog(ctx, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, ctx.getString(R.string.back_tips), null, ctx.getString(R.string.dialog_confirm), null);
		backMsgDialog.show();
	}

	/**
	 * Does nothing here; a subclass can override it to handle a long press on an avatar.
	 */
	protected void iconLongClick(int position, String mid, ImageView ivAvatar) {
	}

	protected abstract String getMid(int position);

	protected abstract String getCoId();

	protected abstract AttachmentData getAttData(int position);

	protected abstract void backMsgDo(int position);

	public abstract void backMsgSuccess(int position);

	protected abstract boolean showStatus();

	public Set<T> getPlayedSet() {
		// Created on first call and then returned every time, so all callers share one set.
		if (playedSet == null) {
			playedSet = new HashSet<T>();
		}
		return playedSet;
	}
}
