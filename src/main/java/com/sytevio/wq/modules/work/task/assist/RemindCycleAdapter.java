/*
 * Abstract adapter for a single-choice list of cycle names. getView inflates cell_remind_cycle
 * when no recycled row is given and caches the label and radio button in a static holder kept as
 * the tag. It then writes the name and calls defultChecked, so the subclass decides the button's
 * state on every bind.
 */
package com.sytevio.wq.modules.work.task.assist;

import java.util.List;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sytevio.wq.R;

/**
 * 提醒周期的单选列表：每行一个周期名称和单选钮，选中哪一行由调用方在 defultChecked 里定
 */
public abstract class RemindCycleAdapter extends BaseAdapter {

	private Activity ctx;
	/**
	 * Held by reference, not copied, so changes to the caller's list appear after the next
	 * notifyDataSetChanged.
	 */
	private List<String> datas;

	public RemindCycleAdapter(Activity ctx, List<String> datas) {
		this.ctx = ctx;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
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
		RemindCycleViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_remind_cycle, null);
			holder = new RemindCycleViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rbRemind = (RadioButton) convertView.findViewById(R.id.rbRemind);
			convertView.setTag(holder);
		} else {
			holder = (RemindCycleViewHolder) convertView.getTag();
		}
		holder.tvName.setText(datas.get(position));
		// Runs on every bind. A recycled row keeps the last row's checked state unless
		// defultChecked sets the button each time.
		defultChecked(position, holder);
		return convertView;
	}

	public abstract void defultChecked(int position, RemindCycleViewHolder holder);

	public static class RemindCycleViewHolder {
		public TextView tvName;
		public RadioButton rbRemind;
	}
}
