/*
 * Feeds a grid of chat background choices from a list of strings, inflating cell_gv_talk_bg cells
 * that hold a thumbnail image and a selection overlay. For each cell, getView reuses or builds a
 * view holder, and the private setDatas fills in a thumbnail by position. It then passes the
 * holder and that position's string to the abstract setChecked, so a subclass decides how the
 * selection is shown.
 */
package com.sytevio.wq.modules.setting.assist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class TalkBackgroundAdapter extends BaseAdapter {
	
	private Context ctx;
	/**
	 * The list is created here and never replaced, so getCount and getItem need no null check.
	 */
	List<String> datas = new ArrayList<String>();
	public TalkBackgroundAdapter(Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Appends the given strings to the current list rather than replacing it, so calling this
	 * twice with the same list shows each entry twice. Null is ignored.
	 */
	public void setDatas(List<String> datas) {
		if (datas != null) {
			this.datas.addAll(datas);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so changes made through it show up on the next
	 * redraw.
	 */
	public List<String> getDatas(){
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TalkBackgroundViewHolder holder;

		if (null != convertView) {
			holder = (TalkBackgroundViewHolder) convertView.getTag();
		} else {
			holder = new TalkBackgroundViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_gv_talk_bg, null);
			holder.ivTalkBg = (CommonImageView) convertView.findViewById(R.id.iv_talk_bg);
			holder.llSelected = (LinearLayout) convertView.findViewById(R.id.ll_selected);
			convertView.setTag(holder);
		}
		
		setDatas(position, holder);

		return convertView;
	}
	
	/**
	 * The thumbnail comes from position, not from the string: 0 gets the default drawable and 1
	 * and 2 get fixed drawables, while higher positions get no image here. A null entry skips both
	 * the image and setChecked.
	 */
	private void setDatas(int position, TalkBackgroundViewHolder holder) {
		if (datas != null) {
			String data = datas.get(position);

			if (data != null) {
				try {
					if (position == 0) {
						Bitmap bitmap = BitmapFactory.decodeResource(SytevioApplication.ctx.getResources(), R.drawable.chat_bg_thumb_default);
						try {
							holder.ivTalkBg.setImageBitmap(bitmap);
						} catch (Exception e) {
							CheckedExceptionHandler.handleException(e);
						}

					} else if(position == 1) {
						Bitmap bitmap = BitmapFactory.decodeResource(SytevioApplication.ctx.getResources(), R.drawable.chat_bg_thumb_01);
						holder.ivTalkBg.setImageBitmap(bitmap);
					} else if(position == 2) {
						Bitmap bitmap = BitmapFactory.decodeResource(SytevioApplication.ctx.getResources(), R.drawable.chat_bg_thumb_02);
						holder.ivTalkBg.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
					CheckedExceptionHandler.handleException(e);
				}
				setChecked(holder,data);
			}
		}
	}
	
	/**
	 * Subclasses compare picture with their current choice and mark holder, for example through
	 * llSelected.
	 */
	public abstract void setChecked(TalkBackgroundViewHolder holder,String picture);

	public class TalkBackgroundViewHolder {
	    public CommonImageView ivTalkBg;
	    public LinearLayout llSelected;
	   
	}

}
