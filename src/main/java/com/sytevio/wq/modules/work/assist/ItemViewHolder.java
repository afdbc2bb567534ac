/*
 * Holds a list row's push-count and text views so adapters can reuse them.
 */
package com.sytevio.wq.modules.work.assist;

import android.widget.TextView;

import com.sytevio.wq.component.view.PushCountView;

@SuppressWarnings("hiding")
public class ItemViewHolder<T> {
	public PushCountView pushView;
	public TextView tvTitle;
	public TextView tvBlank;
}
