/*
 * Holds one remind grid cell's title, time and container views for reuse.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.widget.LinearLayout;
import android.widget.TextView;

public class RemindViewHolder {
		
		public TextView tvTitle;
		public TextView tvTime;
		public LinearLayout lay_tv;
}
