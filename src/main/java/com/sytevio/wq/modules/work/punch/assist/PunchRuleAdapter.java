/*
 * Lists attendance rules. Each row shows the rule name, a working-time summary, and the last
 * modifier's name when that member can be found among the current company's contacts. A row view
 * is inflated only when none is recycled, and its holder is kept as the view tag.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;
import com.sytevio.wq.modules.work.punch.data.PunchRule;

public class PunchRuleAdapter extends SharedWorkListAdapter<PunchRule> {

	public PunchRuleAdapter(SharedTitleActivity ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SharedWorkViewHolder holder = null;
		if (convertView != null) {
			holder = (SharedWorkViewHolder) convertView.getTag();
		} else {
			holder = new SharedWorkViewHolder();
			// Inflated with a null parent. The holder is tagged below so that the next reuse skips
			// the lookups.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_punch_rule, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_reused_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_reused_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		}

		this.setData(position, holder);

		return convertView;
	}

	@Override
	public void setData(int position, SharedWorkViewHolder holder) {

		PunchRule rule = this.getItem(position);

		if (rule != null) {

			holder.tvTitle.setText(rule.getName());
			String contentStr = "";
			// Attend type 2 joins four times, for example 09:00, 12:00, 13:00 and 18:00, into
			// "09:00-12:00  13:00-18:00". Any other type uses only btime and etime, giving
			// "09:00-18:00".
			if (rule.getAttendType() == 2) {
				contentStr = rule.getBtime() + "-" + rule.getOffTimeNoon() + "  "
						+ rule.getOnTimeNoon() + "-" + rule.getEtime();
			} else {
				contentStr = rule.getBtime() + "-" + rule.getEtime();
			}

			// The modifier suffix is added only when a member id is set and the contact lookup in
			// the current company returns a match.
			if (StrUtil.notEmptyOrNull(rule.getModifyMid())) {
				SelData selData = ContactUtil.getCMByMid(rule.getModifyMid(),
						SytevioApplication.getgMCoId(), false, true);
				if (selData != null) {
					contentStr += "  修改人:" + selData.getmName();
				}

			}
			holder.tvContent.setText(contentStr);
		}

	}
}
