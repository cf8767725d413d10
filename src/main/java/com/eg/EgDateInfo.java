package com.eg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The manager's clock and its date strings. All strings are written and read in the manager's
 * own time zone (getRealTimeZone).
 * <ul>
 * <li>"dd/MM/yyyy HH:mm:ss" (day first, 24-hour clock) is the manager's date string: log lines,
 * the times stored in the database (SQL Server style 103) and the strings callers cut at the first
 * space or parse back with egetUTCDate(String).</li>
 * <li>"MM/dd/yyyy HH:mm:ss" (month first) is the US string of egetDateUS, used for audit and
 * acknowledgement times.</li>
 * </ul>
 * Times as numbers are milliseconds since 1970-01-01 UTC.
 */
public class EgDateInfo {

	/** The manager's date string: day first. */
	static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
	/** The US date string: month first. */
	static final String US_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/** The date part of the US string, when no time follows. */
	static final String US_DAY_FORMAT = "MM/dd/yyyy";

	/**
	 * The time zone of the machine when the manager started (set with -Duser.timezone). Kept
	 * apart from the JVM default, which code may change later (EgDbServlet puts it back).
	 */
	private static final TimeZone realTimeZone = TimeZone.getDefault();

	/** The locale of the date strings; EgDbServlet sets it at start. */
	private static Locale locale = Locale.getDefault();

	public EgDateInfo() {
	}

	/**
	 * Sets the locale that every later date string is written in.
	 */
	public EgDateInfo(Locale dateLocale) {
		if (dateLocale != null)
			locale = dateLocale;
	}

	/**
	 * The manager's time zone: the machine's zone at start.
	 */
	public static TimeZone getRealTimeZone() {
		return (TimeZone) realTimeZone.clone();
	}

	/**
	 * The JVM's current default time zone.
	 */
	public static TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}

	private static SimpleDateFormat formatter(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		sdf.setTimeZone(realTimeZone);
		sdf.setLenient(false);
		return sdf;
	}

	/**
	 * Now, as "dd/MM/yyyy HH:mm:ss".
	 */
	public String egetDate() {
		return egetDate(false);
	}

	/**
	 * Now, as "MM/dd/yyyy HH:mm:ss" when us is set, else as "dd/MM/yyyy HH:mm:ss".
	 */
	public String egetDate(boolean us) {
		return formatter(us ? US_DATE_FORMAT : DATE_FORMAT).format(new Date());
	}

	/**
	 * The given time as "dd/MM/yyyy HH:mm:ss".
	 */
	public String egetDate(long time) {
		return formatter(DATE_FORMAT).format(new Date(time));
	}

	/**
	 * The given date as "dd/MM/yyyy HH:mm:ss".
	 */
	public String egetDate(Date date) {
		return formatter(DATE_FORMAT).format(date);
	}

	/**
	 * Now, as "MM/dd/yyyy HH:mm:ss".
	 */
	public String egetDateUS() {
		return egetDate(true);
	}

	/**
	 * The given time as "MM/dd/yyyy HH:mm:ss".
	 */
	public String egetDateUS(long time) {
		return formatter(US_DATE_FORMAT).format(new Date(time));
	}

	/**
	 * Reads a US date, "MM/dd/yyyy HH:mm:ss" or a bare "MM/dd/yyyy" (midnight). Text that is
	 * neither gives null.
	 */
	public Date egetDateUS(String date) {
		if (date == null)
			return null;
		date = date.trim();
		try {
			return formatter(US_DATE_FORMAT).parse(date);
		} catch (ParseException e) {
			try {
				return formatter(US_DAY_FORMAT).parse(date);
			} catch (ParseException e2) {
				return null;
			}
		}
	}

	/**
	 * Now, as a Date.
	 */
	public Date egetRealDate() {
		return new Date();
	}

	/**
	 * Seconds since midnight of today in the manager's time zone (0 to 86399).
	 */
	public long egetSecsThisDay() {
		Calendar cal = Calendar.getInstance(realTimeZone, locale);
		return cal.get(Calendar.HOUR_OF_DAY) * 3600L + cal.get(Calendar.MINUTE) * 60L + cal.get(Calendar.SECOND);
	}

	/**
	 * Now, in milliseconds.
	 */
	public long egetUTCDate() {
		return System.currentTimeMillis();
	}

	/**
	 * Now, in milliseconds; with wholeSeconds set, cut to the second, the precision of the date
	 * strings, so that egetUTCDate(egetDate(t)) gives t back.
	 */
	public long egetUTCDate(boolean wholeSeconds) {
		long now = System.currentTimeMillis();
		return wholeSeconds ? now - Math.floorMod(now, 1000L) : now;
	}

	/**
	 * Reads a manager date string "dd/MM/yyyy HH:mm:ss" (as egetDate writes it) back into
	 * milliseconds. Text that does not parse gives -1.
	 */
	public long egetUTCDate(String date) {
		if (date == null)
			return -1;
		try {
			return formatter(DATE_FORMAT).parse(date.trim()).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}
}
