/*
 * Holds a group row's add icon, title and count views for reuse.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;

public class GroupViewHolder {
	public CommonImageView ivAdd;
	public TextView tvGroupTitle;
	public TextView tvCount;
}
