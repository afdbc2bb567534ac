/*
 * Callback taking a BaseData list, float position, index and isReal.
 */
package com.sytevio.wq.service;

import com.sytevio.wq.data.BaseData;

import java.util.List;

public interface CallSaveInterface {
	void callSaveData(List<? extends BaseData> list, float position, int index, boolean isReal);

}
