package com.sytevio.wq.modules.work.crm.adapter;

import android.app.Activity;

import com.sytevio.wq.modules.assist.SettingRowAdapter;

/**
 * 管理员列表（客户管理员、考勤管理员等）的行：头像、姓名、管理范围，由调用方在 setData 里填
 */
public abstract class CustomerManageRowAdapter extends SettingRowAdapter {

	public CustomerManageRowAdapter(Activity ctx) {
		super(ctx);
	}
}
