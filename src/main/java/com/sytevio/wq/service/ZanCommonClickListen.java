/*
 * Callback for a click carrying an id, a modify string, a BaseData object and a position.
 */
package com.sytevio.wq.service;

import com.sytevio.wq.data.BaseData;

public interface ZanCommonClickListen {
	public void onCommonClick(String id, String modify, BaseData changeObj,int position);
}
