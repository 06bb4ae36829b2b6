package it.quamezo.util;

import java.util.Date;

/**
 * Date formatter with a java.text.SimpleDateFormat pattern that also takes a time in milliseconds
 * and gives "" for a missing (null) date, so a bean's empty date column prints as blank.
 */
public class SimpleDateFormat {
	private final java.text.SimpleDateFormat df;

	public SimpleDateFormat(String pattern) {
		df = new java.text.SimpleDateFormat(pattern);
	}

	/** Formats a Date, java.sql.Date, Time or Timestamp; null gives "". */
	public String format(Date d) {
		return d == null ? "" : df.format(d);
	}

	/** Formats a time given as milliseconds since 1970-01-01 UTC. */
	public String format(long millis) {
		return df.format(new Date(millis));
	}
}
