package com.sytevio.wq.modules.assist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表: rows of the message-list cell (cell_lv_msglist, holder from MsgListViewUtils); the
 * screen fills each row in setDatas, its pictures in setPics and its voice in setVoice.
 */
public abstract class MsgListViewAdapter extends BaseAdapter {

	/**
	 * The cell holder as its subclasses and screens name it (MsgListViewAdapter.MsgListViewHolder);
	 * it is the message-list holder itself.
	 */
	public static class MsgListViewHolder extends com.sytevio.wq.modules.assist.adapter.MsgListViewHolder {
		/** The resend / delete choice of a cell whose send failed. */
		public LinearLayout llSendErrorPop;
		/** The place row of a cell. */
		public LinearLayout llmap;
		/** The media block (pictures and attachments) of a cell. */
		public LinearLayout llPicture;
	}

	private final SharedTitleActivity ctx;
	private List<BaseData> items = new ArrayList<BaseData>();

	public MsgListViewAdapter(SharedTitleActivity ctx) {
		this.ctx = ctx;
	}

	public MsgListViewAdapter(SharedTitleActivity ctx, List<? extends BaseData> items) {
		this(ctx);
		setItems(items);
	}

	public abstract void setDatas(int position, MsgListViewHolder holder);

	/** The row's pictures (nothing by default). */
	public void setPics(int position, MsgListViewHolder holder) {
	}

	/** The row's voice (nothing by default). */
	public void setVoice(int position, MsgListViewHolder holder) {
	}

	/**
	 * The cell's media: pictures in its picture grid, other files as its attachment count.
	 */
	public void picsVideoShow(int position, MsgListViewHolder holder, List<AttachmentData> files) {
		List<AttachmentData> pics = new ArrayList<AttachmentData>();
		List<AttachmentData> others = new ArrayList<AttachmentData>();
		if (files != null) {
			for (AttachmentData file : files) {
				if (GlobalUtil.isShowPic(file)) {
					pics.add(file);
				} else {
					others.add(file);
				}
			}
		}
		MsgListViewUtils.setCellMedia(ctx, holder, others, pics);
	}

	public SharedTitleActivity getCtx() {
		return ctx;
	}

	@SuppressWarnings("unchecked")
	public void setItems(List<? extends BaseData> items) {
		this.items = items != null ? (List<BaseData>) items : new ArrayList<BaseData>();
		notifyDataSetChanged();
	}

	public List<BaseData> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_msglist, parent, false);
			holder = MsgListViewUtils.getMsgHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MsgListViewHolder) convertView.getTag();
		}
		setDatas(position, holder);
		setPics(position, holder);
		setVoice(position, holder);
		return convertView;
	}
}
