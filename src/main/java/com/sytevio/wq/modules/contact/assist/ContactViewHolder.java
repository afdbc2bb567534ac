/*
 * Caches the child views of a contact list row, including checkbox, department and name text,
 * banner, divider, icon, arrow, add button and role icon.
 */
package com.sytevio.wq.modules.contact.assist;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.component.view.PushCountView;

public class ContactViewHolder {
	public CheckBox cbContact;

	public TextView tvContactDep;

	public TextView tvContactName;

	public TextView tvBanner;

	public View vDv;

	public PushCountView ivIcon;
	public CommonImageView ivArrow;
	public Button btnAdd;
	public ImageView ivRole;	// 权限图标 (admin roles)

}
