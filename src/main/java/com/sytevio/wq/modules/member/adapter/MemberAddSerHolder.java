/*
 * Search row holder that adds an add button to the shared holder.
 */
package com.sytevio.wq.modules.member.adapter;

import android.widget.Button;

import com.sytevio.wq.component.activity.assist.SharedSearchHolder;

public class MemberAddSerHolder extends SharedSearchHolder{

	public Button btnAdd;
}
