package com.garterex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * Formats with the pattern in the default locale, e.g. ("dd.MM.yyyy", 0) gives "01.01.1970" in UTC.
	 */
	public static String getFormattedDateFromMillis(String pPattern, long pMillis) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
		// the device's default time zone.
		return new SimpleDateFormat(pPattern).format(new Date(pMillis));
	}

	/**
	 * Splits an event start, given as "yyyy-MM-dd HH:mm:ss", into { day, short month, year, weekday },
	 * e.g. "2023-11-14 22:00:00" gives { "14", "Nov", "2023", "Tuesday" }. Other text throws
	 * IllegalArgumentException.
	 */
	public static String[] getDateInfoArray(String pEventStartTime) {
		Date date;
		try {
			// Parsing and formatting both use the default time zone, so the day does not shift.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(pEventStartTime.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		// Month and weekday names follow the default locale.
		return new String[] { new SimpleDateFormat("dd").format(date), new SimpleDateFormat("MMM").format(date),
				new SimpleDateFormat("yyyy").format(date), new SimpleDateFormat("EEEE").format(date) };
	}

	/**
	 * Time from now to pMillis as relative text, e.g. "5 minutes ago" or "in 2 hours".
	 */
	public static String getRelativeDateTimeDiff(long pMillis) {
		// MINUTE_IN_MILLIS is the smallest unit counted, so seconds are never shown.
		return android.text.format.DateUtils.getRelativeTimeSpanString(pMillis, System.currentTimeMillis(),
				android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/**
	 * Time of day of a chat message, e.g. "14:05".
	 */
	public static String getTimeFromMillis(long pMillis) {
		return getFormattedDateFromMillis("HH:mm", pMillis);
	}
}
