/*
 * Single no-argument callback invoked through dismiss, returning nothing.
 */
package com.sytevio.wq.service;

public interface OnDismiss {
	public void dismiss();
}
