package com.sytevio.utils;

import java.util.regex.Pattern;

/**
 * Regular expression checks.
 */
public class RegexUtil {

	/** True when the whole text matches the expression; null text gives false. */
	public static boolean matchString(String text, String regex) {
		return text != null && Pattern.matches(regex, text);
	}
}
