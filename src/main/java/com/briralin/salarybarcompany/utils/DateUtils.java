/*
 * Formats epoch milliseconds as a date or as a date with hours and minutes, in the device's
 * default time zone; the String overloads parse first and return 未知 when parsing fails.
 */
package com.briralin.salarybarcompany.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * These two formatters are shared by every call, and SimpleDateFormat is not thread-safe, so
	 * calls must stay on one thread.
	 */
	private static SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static String getDateString(String l) {
		String time = "未知";
		try {
			// A null or non-numeric string such as abc throws here, and the method returns the 未知
			// fallback.
			long s = Long.parseLong(l);
			time = format1.format(new Date(s));
		} catch (NumberFormatException e) {
		}
		return time;
	}

	public static String getDateString(long l) {
		return format1.format(new Date(l));
	}

	public static String getDateTimeString(String l) {
		String time = "未知";
		try {
			long s = Long.parseLong(l);
			time = format2.format(new Date(s));
		} catch (NumberFormatException e) {
		}
		return time;
	}

	public static String getDateTimeString(long l) {
		return format2.format(new Date(l));
	}
}
