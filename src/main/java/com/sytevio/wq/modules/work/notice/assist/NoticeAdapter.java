/*
 * Shows a list of NoticeData items in an Android list view, inflating a cell_notice row per item
 * and caching its time, image, title and summary views in a NoticeViewHolder stored as the row's
 * tag. getView reuses a recycled row's holder when the list passes one in, then hands the position
 * and holder to the subclass's setDatas, which fills the row. setItems swaps the backing list and
 * triggers a redraw. Until it gets a non-null list, the adapter reports zero rows.
 */
package com.sytevio.wq.modules.work.notice.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.notice.NoticeData;

import java.util.List;

public abstract class NoticeAdapter extends BaseAdapter {
	
	private List<NoticeData> items;
	private Context ctx;
	public NoticeAdapter(Context ctx) {
		super();
		this.ctx = ctx;
	}
	
	/**
	 * A null argument is ignored, so the current list and its rows stay as they were. The list is
	 * held by reference, not copied, so the caller and the adapter share it.
	 */
	public void setItems(List<NoticeData> items) {
		if (items != null) {
			this.items = items;
			this.notifyDataSetChanged();
		}
	}

	@Override
 	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return items != null ? items.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return items != null ? i : 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		NoticeViewHolder viewHolder;
		// A null convertView means there is no recycled row to reuse, so a fresh row is inflated
		// and its children are looked up once. Storing the holder as the tag lets later reuses
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_notice,
					null);
			viewHolder = new NoticeViewHolder();
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.notice_item_tv_show_time);
			viewHolder.iv_icon = (CommonImageView) convertView
					.findViewById(R.id.notice_item_iv_pic);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.notice_item_tv_title);
			viewHolder.tv_summary = (TextView) convertView
					.findViewById(R.id.notice_item_tv_summary);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NoticeViewHolder) convertView.getTag();
		}
		// Filling the row is left to the subclass. The index i points into the current items list.
		setDatas(i, viewHolder);
		return convertView;
	}

	
	private void setData(int i, NoticeViewHolder viewHolder) {
		NoticeData noticeData = items.get(i);
		if (noticeData != null) {
			if (StrUtil.notEmptyOrNull(noticeData.getListShowTime())) {
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setText(noticeData.getListShowTime());
			} else {
				viewHolder.tv_time.setVisibility(View.GONE);
			}
			if (StrUtil.notEmptyOrNull(noticeData.getTitle())) {
				viewHolder.tv_title.setVisibility(View.VISIBLE);
				viewHolder.tv_title.setText(noticeData.getTitle());
			}else{
				viewHolder.tv_title.setVisibility(View.GONE);
			}
			if (StrUtil.notEmptyOrNull(noticeData.getSummary())) {
				viewHolder.tv_summary.setVisibility(View.VISIBLE);
				viewHolder.tv_summary.setText(noticeData.getSummary());
			}else{
				viewHolder.tv_summary.setVisibility(View.GONE);
			}

			if (!StrUtil.isEmptyOrNull(noticeData.getImgUrl())) {
				viewHolder.iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				SytevioApplication.getInstance().getBitmapUtil()
				.load(viewHolder.iv_icon, noticeData.getImgUrl(), EnumData.ImageThumbTypeEnums.THUMB_MIDDLE.value());
			} else {
				viewHolder.iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewHolder.iv_icon.setImageResource(R.drawable.notice_default_bg);
			}
		}
	}
	
	/**
	 * Called on every getView for both new and recycled rows. An implementation should therefore
	 * set every view it uses, or a recycled row keeps content from the item it showed before.
	 */
	public abstract void setDatas(int i, NoticeViewHolder viewHolder);
	
	/**
	 * Plain holder for one row's child views, filled once when the row is inflated.
	 */
	public class NoticeViewHolder {

		public TextView tv_time;
		public CommonImageView iv_icon;
		public TextView tv_title;
		public TextView tv_summary;
	}

}
