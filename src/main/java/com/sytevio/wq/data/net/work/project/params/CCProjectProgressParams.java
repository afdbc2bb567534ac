/*
 * Adds no fields to ProjectProgressParams and only forwards itype to the parent constructor.
 */
package com.sytevio.wq.data.net.work.project.params;

public class CCProjectProgressParams extends ProjectProgressParams {

	public CCProjectProgressParams(Integer itype) {
		super(itype);
	}
}
