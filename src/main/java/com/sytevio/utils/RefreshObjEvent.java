package com.sytevio.utils;

import com.sytevio.data.UtilData;

/**
 * EventBus event carrying an object: type -12 is a download's state (a DownloadPress), -13 asks
 * for the discussion avatars to be redrawn.
 */
public class RefreshObjEvent {

	public int type;

	private UtilData obj;

	public RefreshObjEvent(int type, UtilData obj) {
		this.type = type;
		this.obj = obj;
	}

	public UtilData getObj() {
		return obj;
	}
}
