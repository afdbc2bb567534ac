package com.sytevio.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text (pinyin4j), used to sort and index names.
 */
public class PinyinUtil {

	/**
	 * Each Chinese character becomes its first reading in lower case without tone (ü as v), the
	 * readings joined by separator; other characters are kept as they are. E.g. "张三a" with ""
	 * gives "zhangsana". Null gives null.
	 */
	public static String hanziToPinyin(String hanzi, String separator) {
		if (hanzi == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		boolean lastPinyin = false;
		for (char c : hanzi.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			if (readings != null && readings.length > 0) {
				if (lastPinyin && separator != null) {
					sb.append(separator);
				}
				sb.append(readings[0]);
				lastPinyin = true;
			} else {
				sb.append(c);
				lastPinyin = false;
			}
		}
		return sb.toString();
	}
}
