/*
 * Pairs a ring's name and uri with a checked flag; the two-argument constructor sets only name and
 * uri and leaves checked false, so a newly built ring starts unchecked.
 */
package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

/**
 * A notification ring: its name and uri.
 */
public class RingData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String name;
	private String uri;
	/**
	 * A primitive boolean, so it defaults to false and can never be null, unlike the two String
	 * fields.
	 */
	private boolean checked;

	public RingData() {
	}

	public RingData(String name, String uri) {
		this.name = name;
		this.uri = uri;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
