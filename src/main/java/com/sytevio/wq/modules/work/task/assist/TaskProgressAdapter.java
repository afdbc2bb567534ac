/*
 * Renders task progress rows with the progress cell layout. Each row is recycled through a
 * MsgListViewHolder kept in the view's tag, and the inherited setDatas and setPics fill the row.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.modules.assist.adapter.MsgListViewAdapter;
import com.sytevio.wq.modules.assist.adapter.MsgListViewHolder;

public abstract class TaskProgressAdapter extends MsgListViewAdapter {

	public TaskProgressAdapter(SharedTitleActivity ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        MsgListViewHolder msgHolder = null;

        // A new row is inflated once and its holder built and stored in the tag, so recycled rows
        // skip the view lookups.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(getCtx());
            convertView = mInflater.inflate(R.layout.cell_lv_newui_progress, null);
            msgHolder = MsgListViewUtils.getMsgHolder(convertView);
            convertView.setTag(msgHolder);
        } else {
            msgHolder = (MsgListViewHolder) convertView.getTag();
        }

        // Data is set before pictures on every call, whether the row is new or recycled.
        setDatas(position, msgHolder);

		setPics(position, msgHolder);

		return convertView;
	}
}
