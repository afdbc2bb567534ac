package com.ta.utdid2.android.utils;

/**
 * Stands in for Alibaba utdid's StringUtils: only the empty-string check.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() <= 0;
	}
}
