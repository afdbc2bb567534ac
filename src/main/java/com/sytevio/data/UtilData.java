package com.sytevio.data;

import java.io.Serializable;

/**
 * Root of every bean the utils layer stores, searches or carries (BaseData, DownloadPress).
 */
public class UtilData implements Serializable {

	private static final long serialVersionUID = 1L;

}
