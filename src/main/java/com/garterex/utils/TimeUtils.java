package com.garterex.utils;

public class TimeUtils {

	/**
	 * Splits a length in seconds into two-digit { hours, minutes, seconds }, e.g. 65 gives
	 * { "00", "01", "05" }.
	 */
	public static String[] getTimeFormatted(int pSeconds) {
		// Hours are not capped at 24. For example, 90000 gives { "25", "00", "00" }.
		return new String[] { String.format("%02d", pSeconds / 3600), String.format("%02d", (pSeconds % 3600) / 60),
				String.format("%02d", pSeconds % 60) };
	}

	/**
	 * A duration in days, hours and minutes, e.g. "2d 3h 5m" or "5m". Under a minute it is the
	 * seconds, e.g. "45s"; only that form contains an "s".
	 */
	public static String millisToLongDHMS(long pMillis) {
		// Negative durations count as "0s".
		long seconds = Math.max(pMillis, 0) / 1000;
		if (seconds < 60) {
			return seconds + "s";
		}
		// Leftover seconds are dropped. For example, 125 s gives "2m".
		long days = seconds / 86400;
		long hours = (seconds % 86400) / 3600;
		long minutes = (seconds % 3600) / 60;
		StringBuilder builder = new StringBuilder();
		if (days > 0) {
			builder.append(days).append("d ");
		}
		if (hours > 0) {
			builder.append(hours).append("h ");
		}
		if (minutes > 0) {
			builder.append(minutes).append("m");
		}
		// trim removes the space left after "d" or "h" when no later unit follows. For example,
		// 86400000 gives "1d".
		return builder.toString().trim();
	}
}
