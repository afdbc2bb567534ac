package com.sytevio.wq.data.eventbus;

import android.content.Intent;
import android.os.Bundle;

/**
 * An EventBus event asking screens to refresh. type is an EnumDataTwo.RefreshEnum value (or a push
 * type); bundle, intent and punchType carry what the refresh needs.
 */
public class RefreshEvent {

	public int type;
	public Bundle bundle;
	public Intent intent;
	public Integer punchType;

	public RefreshEvent(int type) {
		this.type = type;
	}

	/**
	 * A punch to make again, of the given punch type.
	 */
	public RefreshEvent(int type, int punchType) {
		this.type = type;
		this.punchType = punchType;
	}

	public RefreshEvent(int type, Bundle bundle) {
		this.type = type;
		this.bundle = bundle;
	}

	public RefreshEvent(int type, Bundle bundle, Intent intent) {
		this.type = type;
		this.bundle = bundle;
		this.intent = intent;
	}
}
