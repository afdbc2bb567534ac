/*
 * Supplies rows for a list of progress replies: the constructor passes the items to the inherited
 * message-list adapter, and getView reuses or inflates a row before calling the inherited data,
 * picture and voice setters for that position.
 */
package com.sytevio.wq.modules.work.project.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.msglist.MsgListViewUtils;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.modules.assist.adapter.MsgListViewAdapter;
import com.sytevio.wq.modules.assist.adapter.MsgListViewHolder;

import java.util.List;

public abstract class ProgressReplyAdapter extends MsgListViewAdapter {

	public ProgressReplyAdapter(SharedTitleActivity context, List<? extends BaseData> progresses) {
		super(context);
		setItems(progresses);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MsgListViewHolder holder = null;
		// Without a recycled view, the row layout is inflated and its holder stored as the tag, so
		// later reuses read the holder back instead of rebuilding it.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(getCtx());
			convertView = mInflater.inflate(R.layout.cell_lv_project_progress_reply, null);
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
