/*
 * Adds nothing to ProjectProgressParams beyond a constructor forwarding itype.
 */
package com.sytevio.wq.data.net.work.project.param;

public class CCProjectProgressParams extends ProjectProgressParams{

	public CCProjectProgressParams(Integer itype) {
		super(itype);
	}


}
