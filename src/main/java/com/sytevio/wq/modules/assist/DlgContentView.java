package com.sytevio.wq.modules.assist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.wq.component.utils.XUtil;

import java.util.List;

/**
 * 操作面板 of a work item (task, project, discussion...): a row of operations and a row of state
 * changes; a tap hands the item's action id to doClick.
 */
public abstract class DlgContentView extends LinearLayout {

	public DlgContentView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
	}

	/** The item with this action id was tapped. */
	public abstract void doClick(int actionId);

	/** Lays out the operations, then the state changes (either may be empty). */
	public void initWorkOpInfo(List<ActionItem> ops, List<ActionItem> changes) {
		removeAllViews();
		addGroup(ops);
		if (StrUtil.listNotNull(ops) && StrUtil.listNotNull(changes)) {
			View line = new View(getContext());
			line.setBackgroundColor(0xFFDDDDDD);
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		}
		addGroup(changes);
	}

	private void addGroup(List<ActionItem> items) {
		if (!StrUtil.listNotNull(items)) {
			return;
		}
		LinearLayout row = null;
		for (int i = 0; i < items.size(); i++) {
			if (i % 4 == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final ActionItem item = items.get(i);
			TextView tv = new TextView(getContext());
			tv.setText(item.getTitle());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			int pad = XUtil.dip2px(14);
			tv.setPadding(0, pad, 0, pad);
			if (item.getIcon() != null) {
				item.getIcon().setBounds(0, 0, XUtil.dip2px(32), XUtil.dip2px(32));
				tv.setCompoundDrawables(null, item.getIcon(), null, null);
			}
			tv.setTextColor(item.isSelected() ? 0xFF2E9BE6 : 0xFF333333);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doClick(item.getActionId());
				}
			});
			row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		int rest = items.size() % 4;
		if (rest != 0) {
			for (int i = rest; i < 4; i++) {
				row.addView(new View(getContext()), new LayoutParams(0, 1, 1));
			}
		}
	}
}
