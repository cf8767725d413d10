package com.zenrero.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a date-time string into its fields, following a date format and a time format, and
 * writes the fields back in another order and with another separator. Also holds two static
 * helpers: a parse to milliseconds and a duration in words.
 *
 * Formats are read as fields separated by non-letters: "MM/dd/yyyy" has the fields M, d and y,
 * "HH:mm:SS.t" the fields H, m, S and t. 'S' and 's' both stand for seconds.
 */
public class DateTimeTokenizer {

	private String dateFormat = "MM/dd/yyyy";
	private String timeFormat = "HH:mm:ss";
	private boolean yearAsYY = false;
	/** field letter to value, from the last setStartDateTime */
	private Map fields = new HashMap();

	public DateTimeTokenizer() {
	}

	public void setDateFormat(String format) {
		dateFormat = format;
	}

	public void setTimeFormat(String format) {
		timeFormat = format;
	}

	/**
	 * With yy set, years are written with their last two digits ("2026" gives "26").
	 */
	public void setYearAsYY(boolean yy) {
		yearAsYY = yy;
	}

	/**
	 * Reads "date time": the text before the first space in the date format, the rest in the time
	 * format. Missing fields stay empty.
	 */
	public void setStartDateTime(String dateTime) {
		fields = new HashMap();
		if (dateTime == null)
			return;
		dateTime = dateTime.trim();
		int space = dateTime.indexOf(' ');
		String datePart = space < 0 ? dateTime : dateTime.substring(0, space);
		String timePart = space < 0 ? "" : dateTime.substring(space + 1).trim();
		read(dateFormat, datePart);
		read(timeFormat, timePart);
	}

	private void read(String format, String value) {
		List names = split(format);
		List values = split(value);
		for (int i = 0; i < names.size() && i < values.size(); i++)
			fields.put(key((String) names.get(i)), values.get(i));
	}

	/** The date fields in the order of format, joined with separator. */
	public String getStartDateAsFormat(String format, String separator) {
		return write(format, separator);
	}

	/** The time fields in the order of format, joined with separator. */
	public String getStartTimeAsFormat(String format, String separator) {
		return write(format, separator);
	}

	private String write(String format, String separator) {
		List names = split(format);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			String value = (String) fields.get(key(name));
			if (value == null)
				value = "";
			if (key(name).equals("y")) {
				if (yearAsYY && value.length() > 2)
					value = value.substring(value.length() - 2);
			} else if (name.length() == 2 && value.length() == 1) {
				value = "0" + value;
			}
			if (i > 0)
				sb.append(separator);
			sb.append(value);
		}
		return sb.toString();
	}

	/** Runs of letters or digits of text, in order. */
	private static List split(String text) {
		List parts = new ArrayList();
		if (text == null)
			return parts;
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				part.append(c);
			} else if (part.length() > 0) {
				parts.add(part.toString());
				part.setLength(0);
			}
		}
		if (part.length() > 0)
			parts.add(part.toString());
		return parts;
	}

	private static String key(String name) {
		String k = name.substring(0, 1);
		return k.equals("S") ? "s" : k;
	}

	/**
	 * Parses value with the SimpleDateFormat pattern format into milliseconds; text that does not
	 * parse gives -1.
	 */
	public static long getTime(String value, String format) {
		try {
			return new SimpleDateFormat(format).parse(value).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * A duration in seconds in words, leaving out the leading zero units: 93784 gives
	 * "1 day 2 hrs 3 mins 4 secs", 65 gives "1 min 5 secs", 0 gives "0 secs".
	 */
	public static String getTimeDifference(long seconds) {
		long days = seconds / 86400;
		long hrs = (seconds % 86400) / 3600;
		long mins = (seconds % 3600) / 60;
		long secs = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0)
			sb.append(unit(days, "day"));
		if (days > 0 || hrs > 0)
			sb.append(unit(hrs, "hr"));
		if (days > 0 || hrs > 0 || mins > 0)
			sb.append(unit(mins, "min"));
		sb.append(unit(secs, "sec"));
		return sb.toString().trim();
	}

	private static String unit(long n, String name) {
		return n + " " + name + (n == 1 ? "" : "s") + " ";
	}
}
