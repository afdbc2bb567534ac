/*
 * Single callback receiving a search string through partInAddClick.
 */
package com.sytevio.wq.service;

public interface PartInAddInterface {

	public void partInAddClick(String search);
}
