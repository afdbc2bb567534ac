package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * Stands in for GeTui's GTTransmitMessage: a pass-through ("transmission") message and its payload,
 * as GeTui hands it to the app's GTIntentService.
 */
public class GTTransmitMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final byte[] payload;

	public GTTransmitMessage(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}
}
