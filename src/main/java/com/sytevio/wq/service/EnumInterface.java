/*
 * Contract exposing an order value and a string name via strName.
 */
package com.sytevio.wq.service;

public interface EnumInterface {

	int order();

	String strName();
}
