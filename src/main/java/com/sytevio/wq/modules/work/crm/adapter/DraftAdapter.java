/*
 * Draft list rows reuse the setting-row adapter, and the subclass fills the title and content.
 */
package com.sytevio.wq.modules.work.crm.adapter;

import android.app.Activity;

import com.sytevio.wq.modules.assist.SettingRowAdapter;

/**
 * 草稿列表（未发出的拜访、签到）的行，标题与内容由调用方在 setData 里填
 */
public abstract class DraftAdapter extends SettingRowAdapter {

	public DraftAdapter(Activity ctx) {
		super(ctx);
	}
}
