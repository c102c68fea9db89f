package cn.com.zentador.xinhaijiaoyu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers over the server's "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" strings.
 */
public class DateUtils {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static Date parse(String text) {
		try {
			// "yyyy-MM-dd" is ten characters, so any longer text is parsed as a datetime.
			if (text != null && text.length() > DATE.length()) {
				// A new formatter on each call, because SimpleDateFormat is not safe to share
				// between threads.
				return new SimpleDateFormat(DATETIME, Locale.CHINA).parse(text);
			}
			return new SimpleDateFormat(DATE, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	private static Calendar calendar(String text) {
		Calendar c = Calendar.getInstance();
		Date date = parse(text);
		// Text that is not a date leaves the calendar at the current time.
		if (date != null) {
			c.setTime(date);
		}
		return c;
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
	}

	/**
	 * The date n days after the given "yyyy-MM-dd" date (before it when n is negative).
	 */
	public static String nDaysAfterOneDateString(String date, int n) {
		// A date that cannot be parsed counts from today.
		Calendar c = calendar(date);
		c.add(Calendar.DAY_OF_MONTH, n);
		return new SimpleDateFormat(DATE, Locale.CHINA).format(c.getTime());
	}

	/**
	 * The day part, "yyyy-MM-dd", of a server date or datetime; text that is no date stays as it is.
	 */
	public static String DateString(String datetime) {
		Date date = parse(datetime);
		return date == null ? datetime : new SimpleDateFormat(DATE, Locale.CHINA).format(date);
	}

	public static String DateToWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting one indexes WEEK from 星期日.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getMyDate(String datetime) {
		return String.valueOf(calendar(datetime).get(Calendar.DAY_OF_MONTH));
	}

	public static String getMonth(String datetime) {
		// Calendar months start at 0.
		return String.valueOf(calendar(datetime).get(Calendar.MONTH) + 1);
	}

	/**
	 * Milliseconds of the datetime, 0 when it is no date.
	 */
	public static long getStringToDate(String datetime) {
		Date date = parse(datetime);
		return date == null ? 0 : date.getTime();
	}

	/**
	 * How long ago the datetime was: 刚刚, N分钟前, N小时前 or N天前.
	 */
	public static String getTimeDifference(String datetime) {
		// Text that is not a date counts as 0 milliseconds, giving days since the epoch. A future
		// time gives negative minutes and so 刚刚. 150 minutes gives 2小时前.
		long minutes = (System.currentTimeMillis() - getStringToDate(datetime)) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		}
		return minutes / (60 * 24) + "天前";
	}
}
