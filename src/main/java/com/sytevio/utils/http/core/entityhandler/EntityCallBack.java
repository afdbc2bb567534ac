/*
 * Progress callback that takes a total, a current amount and a finished flag.
 */
package com.sytevio.utils.http.core.entityhandler;

public interface EntityCallBack {
	void callBack(long count, long current, boolean over);
}
