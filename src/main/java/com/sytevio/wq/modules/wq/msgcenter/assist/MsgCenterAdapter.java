/*
 * Turns a list of message records into rows of the cell_msgcenter layout. Each new row is inflated
 * once, and its child views are cached in a MsgCenterViewHolder stored as the row's tag. Recycled
 * rows reuse that holder. Every time a row is bound, the subclass hook setDatas runs first and
 * setPics second. Subclasses can call picsShow to show or hide a row's picture grid. The item list
 * is held by reference and swapped through setItems.
 */
package com.sytevio.wq.modules.wq.msgcenter.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.view.MoreTextView;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.List;

public abstract class MsgCenterAdapter extends BaseAdapter {

	/**
	 * Activity used as the context for inflating rows and for loading pictures into the grid.
	 */
	private SharedTitleActivity ctx;

	/**
	 * A null list makes the adapter report zero rows.
	 */
	private List<? extends BaseData> items;

	public MsgCenterAdapter(SharedTitleActivity ctx) {
		this.ctx = ctx;
	}

	/**
	 * The list is kept as given and the view is told to redraw. Passing null empties the list
	 * view.
	 */
	public void setItems(List<? extends BaseData> thirdMessages) {
		this.items = thirdMessages;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Position must lie within the list. Null is returned only when no list is set.
	 */
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	/**
	 * The id is just the row index, so it follows the position rather than the record when the
	 * list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(ctx);
		MsgCenterViewHolder holder;
		// Only a new row pays for inflation and view lookups. A recycled row must come from this
		// adapter, because its tag is cast back to the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_msgcenter, null);
			holder = new MsgCenterViewHolder();
			holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvMore = (MoreTextView) convertView.findViewById(R.id.tvMore);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvSuperContent = (TextView) convertView.findViewById(R.id.tvSuperContent);
			holder.ivHead = (CommonImageView) convertView.findViewById(R.id.ivHead);
			holder.ivSuperIcon = (CommonImageView) convertView.findViewById(R.id.ivSuperIcon);
			holder.ivSuperIconVideo = (CommonImageView) convertView.findViewById(R.id.ivSuperIconVideo);
			holder.llPicture = (LinearLayout) convertView.findViewById(R.id.ll_media_content);
			holder.gvPicture = (GridView) convertView.findViewById(R.id.gvPicture);
			convertView.setTag(holder);

		} else {
			holder = (MsgCenterViewHolder) convertView.getTag();
		}

		// Both hooks write into a holder that may still show an earlier row. Each hook must
		// therefore set or reset every view it touches.
		setDatas(position, holder);
		setPics(position, holder);

		return convertView;
	}

	/**
	 * @Description 显示图片
	 * @param position
	 * @param holder
	 * @param gFiles
	 */
	public void picsShow(int position, MsgCenterViewHolder holder, List<AttachmentData> gFiles) {
		// When the list passes StrUtil.listNotNull, the media block is shown and the grid is
		// filled. Otherwise the block is hidden, so a recycled row does not keep another record's
		// pictures.
		if (StrUtil.listNotNull(gFiles)) {
			ViewUtils.showView(holder.llPicture);
			PictureUtil.setPicView(ctx, holder.gvPicture, gFiles);
		} else {
			ViewUtils.hideView(holder.llPicture);
		}
	}

	/**
	 * Row views looked up once in getView and reused on every later bind of the same row.
	 */
	public class MsgCenterViewHolder {


        public TextView tvAuthor;

        public TextView tvContent;

        public MoreTextView tvMore;

        public CommonImageView ivAttach;

        public TextView tvAttachCount;

        public RelativeLayout rlAttach;

        public TextView tvTime;

        public TextView tvSuperContent;

        public CommonImageView ivHead;

        public CommonImageView ivSuperIcon;

        public CommonImageView ivSuperIconVideo;
        
        public LinearLayout llPicture;
        
		public GridView gvPicture;


	}

	/**
	 * Fills the text and image views for the record at position.
	 */
	public abstract void setDatas(int position, MsgCenterViewHolder holder);

	/**
	 * Fills the picture area for the record at position, typically through picsShow.
	 */
	public abstract void setPics(int position, MsgCenterViewHolder holder);

}
