/*
 * Declares a one-method callback that hands implementers a single string.
 */
package com.sytevio.wq.component.sys;

public interface HbClickListen {

	void onhbClick(String str);

}
