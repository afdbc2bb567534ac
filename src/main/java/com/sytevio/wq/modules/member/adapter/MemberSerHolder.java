/*
 * View holder that extends the shared search holder with the section header, spacer, "more" entry
 * and content layout views used by sectioned search rows.
 */
package com.sytevio.wq.modules.member.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.wq.component.activity.assist.SharedSearchHolder;

public class MemberSerHolder extends SharedSearchHolder{

	public TextView tvCodeName;
	public TextView tvSearchMore;
	public TextView tvSearchHeader; // 搜索标题 成员或企业
	public LinearLayout llSerHeader;
	public TextView tvBlank;
	public LinearLayout llSearContent; // 搜索内容布局
	public TextView tvMessage;
	public LinearLayout llSerachNet;
	
}
