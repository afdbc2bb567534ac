package com.sytevio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clock readings and the date texts the screens show. Times are epoch milliseconds; "String"
 * time arguments are such milliseconds written as decimal text.
 */
public class TimeUtils {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	private static long parseLong(String time) {
		return Long.parseLong(time.trim());
	}

	// ------------------------------------------------------------------ clock

	/** Now. */
	public static long getLongTime() {
		return System.currentTimeMillis();
	}

	/** Now. */
	public static long getTimeLong() {
		return System.currentTimeMillis();
	}

	/** Now, as decimal text. */
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** Midnight at the start of today. */
	public static long getDayStart() {
		return getTimesMorning(System.currentTimeMillis());
	}

	/** Midnight at the start of today. */
	public static long getTimesMorning() {
		return getTimesMorning(System.currentTimeMillis());
	}

	/** Midnight at the start of today. */
	public static long getTimesmorning() {
		return getTimesMorning(System.currentTimeMillis());
	}

	/** Midnight at the start of the day of the given time. */
	public static long getTimesMorning(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** Midnight at the start of today. */
	public static long getYMDTimeLong() {
		return getTimesMorning();
	}

	/** Midnight at the start of a day written yyyy-MM-dd (any time after it is ignored). */
	public static long getYMDTimeLong(String ymd) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(ymd.trim()).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a yyyy-MM-dd date: " + ymd, e);
		}
	}

	/** Midnight at the start of the day of the given time; null stays null. */
	public static Long getYMDTimeLong(Long time) {
		return time == null ? null : getTimesMorning(time);
	}

	/** The last millisecond of the day that is n days after today (0 = today). */
	public static long getDayOver(int n) {
		return getTimesMorning() + (n + 1) * DAY - 1;
	}

	/** Midnight at the start of the first day of this month. */
	public static long getTimeMonthBegin() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(getTimesMorning());
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTimeInMillis();
	}

	public static int getCurYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** This month, 1 to 12. */
	public static int getCurMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * A date written as shown on screen: yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd; a
	 * label still empty gives now (the project forms seed their end date before the start is shown).
	 */
	public static Date dateFromString(String str) {
		if (str == null || str.trim().length() == 0) {
			return new Date();
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
				sdf.setLenient(false);
				return sdf.parse(str.trim());
			} catch (ParseException e) {
				// next pattern
			}
		}
		throw new IllegalArgumentException("not a date: " + str);
	}

	// ------------------------------------------------------------------ texts of now

	/** Today, yyyy-MM-dd. */
	public static String getDate() {
		return format("yyyy-MM-dd", System.currentTimeMillis());
	}

	/** Today, yyyy-MM-dd. */
	public static String getToDay() {
		return format("yyyy-MM-dd", System.currentTimeMillis());
	}

	/** Today, yyyy-MM-dd. */
	public static String getDateYDM() {
		return format("yyyy-MM-dd", System.currentTimeMillis());
	}

	/** Now as HH:mm. */
	public static String getTimeHS() {
		return format("HH:mm", System.currentTimeMillis());
	}

	/** Now as a file name part, yyyyMMddHHmmss. */
	public static String getFileSaveTime() {
		return format("yyyyMMddHHmmss", System.currentTimeMillis());
	}

	/** Today with its weekday, e.g. 2024年05月12日 星期日. */
	public static String getelDate() {
		return getelDate(new Date());
	}

	public static String getelDate(Date date) {
		return format("yyyy年MM月dd日 EEEE", date.getTime());
	}

	// ------------------------------------------------------------------ texts of a time

	/** yyyy-MM-dd HH:mm */
	public static String getDateFromLong(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** yyyy-MM-dd */
	public static String getDateYMDFromLong(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** MM-dd HH:mm */
	public static String getDateMDHMFromLong(long time) {
		return format("MM-dd HH:mm", time);
	}

	/** MM-dd HH:mm of a time given as text. */
	public static String getDateMDHM(String time) {
		return format("MM-dd HH:mm", parseLong(time));
	}

	/** MM月dd日 HH:mm of a time given as text. */
	public static String getDateMDHMChinese(String time) {
		return format("MM月dd日 HH:mm", parseLong(time));
	}

	/** HH:mm */
	public static String getDateHMFromLong(long time) {
		return format("HH:mm", time);
	}

	/** HH:mm */
	public static String getDateHM(Long time) {
		return format("HH:mm", time);
	}

	/** HH:mm */
	public static String getTimeHM(Long time) {
		return format("HH:mm", time);
	}

	/** HH:mm */
	public static String getTimeFromLong(Long time) {
		return format("HH:mm", time);
	}

	/** HH:mm:ss */
	public static String getTimeHms(Date date) {
		return format("HH:mm:ss", date.getTime());
	}

	/** yyyy-MM-dd of a time given as text. */
	public static String getTimeYMD(String time) {
		return format("yyyy-MM-dd", parseLong(time));
	}

	/** yyyy-MM-dd of a time given as text (same form as getDate, so the two compare). */
	public static String getBirthdayYMD(String time) {
		return format("yyyy-MM-dd", parseLong(time));
	}

	/** yyyy-MM-dd HH:mm of a time given as text. */
	public static String getTimeYMDHM(String time) {
		return format("yyyy-MM-dd HH:mm", parseLong(time));
	}

	/** MM月dd日 of a time given as text. */
	public static String getTimeMD(String time) {
		return format("MM月dd日", parseLong(time));
	}

	/** yyyy-MM-dd */
	public static String getDateYDM(Date date) {
		return format("yyyy-MM-dd", date.getTime());
	}

	/** MM-dd */
	public static String getMDDate(Date date) {
		return format("MM-dd", date.getTime());
	}

	/** MM-dd HH:mm */
	public static String getTimeMDHM(Date date) {
		return format("MM-dd HH:mm", date.getTime());
	}

	/** MM月dd日 */
	public static String getDateMDChineseFromLong(long time) {
		return format("MM月dd日", time);
	}

	/** yyyy年MM月dd日 */
	public static String getDateYMDChineseFromLong(long time) {
		return format("yyyy年MM月dd日", time);
	}

	/** MM月dd日 with the weekday, e.g. 05月12日 星期日. */
	public static String getDateMDEFromLong(Long time) {
		return format("MM月dd日 EEEE", time);
	}

	/** The month, e.g. 5月. */
	public static String getDateMonth(long time) {
		return format("M月", time);
	}

	/** The day of the month, two digits. */
	public static String getDateDay(long time) {
		return format("dd", time);
	}

	/** The weekday, e.g. 星期日. */
	public static String getDateWeek(Long time) {
		return format("EEEE", time);
	}

	/** The weekday, e.g. 星期日. */
	public static String getDateWeekChineseFromLong(long time) {
		return format("EEEE", time);
	}

	/** yyyy-MM-dd HH:mm:ss of the calendar's time. */
	public static String getCalendarStr(Calendar calendar) {
		return format("yyyy-MM-dd HH:mm:ss", calendar.getTimeInMillis());
	}

	/**
	 * A time given as text, shown relative to today: HH:mm today, 昨天 yesterday, MM-dd within
	 * this year, yyyy-MM-dd before. With bShowTime the day forms get " HH:mm" as well.
	 */
	public static String getChineseShow(String time, boolean bShowTime) {
		// a message not sent yet has no send time ("null"): nothing is shown
		if (time == null || !time.trim().matches("-?[0-9]+")) {
			return "";
		}
		long t = parseLong(time);
		long today = getTimesMorning();
		String hm = format("HH:mm", t);
		String day;
		if (t >= today && t < today + DAY) {
			return hm;
		} else if (t >= today - DAY && t < today) {
			day = "昨天";
		} else if (format("yyyy", t).equals(format("yyyy", today))) {
			day = format("MM-dd", t);
		} else {
			day = format("yyyy-MM-dd", t);
		}
		return bShowTime ? day + " " + hm : day;
	}

	/** A creation time given as text, shown as getChineseShow with the time of day. */
	public static String getDisplayDateShow(String time) {
		return getChineseShow(time, true);
	}
}
