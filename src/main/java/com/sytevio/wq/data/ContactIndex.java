package com.sytevio.wq.data;

import com.sytevio.utils.annotation.sqlite.Id;

/**
 * Where a letter of the contact index starts in a company's contact list.
 */
public class ContactIndex extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer position;
	@Id
	private Integer id;
	private Integer letter;


	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
}
