/*
 * Checks whether text is empty, digits only, a mobile number, an ID number or a bank card number.
 * It also turns amounts into two-decimal text and masks IDs and names for display. The format
 * checks return false for null instead of throwing.
 */
package com.velnetor.tools.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串校验与金额格式化。
 */
public class StringUtil {

	private static final Pattern NUMBER = Pattern.compile("[0-9]+");
	private static final Pattern MOBILE = Pattern.compile("1[0-9]{10}");
	private static final Pattern ID_CARD = Pattern.compile("[0-9]{15}|[0-9]{17}[0-9Xx]");
	private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Not empty and not the text "null" that some servers send for a missing value.
	 */
	public static boolean isNotEmptyAndNull(String str) {
		// Text of only spaces passes, since it is not empty and trims to no "null"; " NULL "
		// fails.
		return isNotEmpty(str) && !"null".equalsIgnoreCase(str.trim());
	}

	/** Only digits. */
	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/** 11 digits starting with 1. */
	public static boolean isMobile(String str) {
		// Unlike isNumber and isIDCard, this trims first, so a number with spaces around it
		// passes.
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	/**
	 * 身份证号：15 位数字，或 18 位且第 18 位校验码正确（GB 11643）。
	 */
	public static boolean isIDCard(String str) {
		if (str == null || !ID_CARD.matcher(str).matches()) {
			return false;
		}
		if (str.length() == 15) {
			return true;
		}
		int sum = 0;
		// Each of the first 17 digits is multiplied by its weight and the products are summed; the
		// sum mod 11 picks the expected last character. Example: a 1 followed by sixteen zeros
		// sums to 7, so the 18th character must be ID_CHECK[7], '5'.
		for (int i = 0; i < 17; i++) {
			sum += (str.charAt(i) - '0') * ID_WEIGHT[i];
		}
		return Character.toUpperCase(str.charAt(17)) == ID_CHECK[sum % 11];
	}

	/**
	 * 银行卡号：16 到 19 位数字，Luhn 校验通过。
	 */
	public static boolean checkBankCard(String cardNo) {
		if (cardNo == null) {
			return false;
		}
		// Spaces are dropped first, so a card number typed in groups of four passes.
		String no = cardNo.replace(" ", "");
		if (!isNumber(no) || no.length() < 16 || no.length() > 19) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		// Starting from the rightmost digit, every second digit is doubled, and 9 is taken off
		// when the result is over 9: a 7 becomes 14, then 5.
		for (int i = no.length() - 1; i >= 0; i--) {
			int d = no.charAt(i) - '0';
			if (twice) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			twice = !twice;
		}
		return sum % 10 == 0;
	}

	/** Two decimals, half up: 12.5 gives "12.50". */
	public static String formatMoney(double money) {
		// Going through Double.toString keeps the short decimal form: 2.675 gives "2.68", where
		// new BigDecimal(2.675) would carry the binary value just below and round to "2.67".
		return new BigDecimal(Double.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** Two decimals, half up; text that is no number is returned as given. */
	public static String formatMoney(String money) {
		Double d = string2double(money);
		if (d == null) {
			return money;
		}
		return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * @return the number, or null when the text is empty or no number
	 */
	public static Double string2double(String str) {
		if (isEmpty(str)) {
			return null;
		}
		try {
			return Double.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 证件号打码：保留首尾各一位，例如 1**************X。
	 */
	public static String replace(String idNo) {
		// Two characters or fewer come back unchanged; "abc" gives "a*c".
		if (isEmpty(idNo) || idNo.length() <= 2) {
			return idNo;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(idNo.charAt(0));
		for (int i = 1; i < idNo.length() - 1; i++) {
			sb.append('*');
		}
		sb.append(idNo.charAt(idNo.length() - 1));
		return sb.toString();
	}

	/**
	 * 姓名打码：只显示最后一个字，例如 *三。
	 */
	public static String nameReplace(String name) {
		if (isEmpty(name) || name.length() < 2) {
			return name;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length() - 1; i++) {
			sb.append('*');
		}
		sb.append(name.charAt(name.length() - 1));
		return sb.toString();
	}

	/**
	 * 身份证号打码：保留前四位和后四位。
	 */
	public static String idCardReplace(String idNo) {
		// Eight characters or fewer come back unchanged; an 18-character number keeps 4, masks 10
		// and keeps 4.
		if (isEmpty(idNo) || idNo.length() <= 8) {
			return idNo;
		}
		StringBuilder sb = new StringBuilder(idNo.substring(0, 4));
		for (int i = 4; i < idNo.length() - 4; i++) {
			sb.append('*');
		}
		sb.append(idNo.substring(idNo.length() - 4));
		return sb.toString();
	}
}
