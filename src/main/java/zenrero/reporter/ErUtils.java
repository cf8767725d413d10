package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Helpers shared by the reports: number rounding and the aggregates of a column of values
 * (values come as strings; blanks, "-" and other non-numbers are left out), the query strings
 * of saved and scheduled reports, the placeholder coding of special characters in request
 * values, and the time-zone offsets between the manager and the user.
 */
public class ErUtils {

	/** Where the report beans leave their temporary chart images and html for the PDF maker. */
	static String tempDir = EgInstallInfo.getInstallDir() + "/manager/temp";

	public ErUtils() {
	}

	// ---------------------------------------------------------------- numbers

	/** The value as a number, or null when it is none (null, blank, "-", text). */
	static Double toNumber(Object value) {
		if (value == null)
			return null;
		if (value instanceof Number)
			return Double.valueOf(((Number) value).doubleValue());
		String s = value.toString().trim();
		if (s.length() == 0)
			return null;
		try {
			double d = Double.parseDouble(s);
			if (Double.isNaN(d) || Double.isInfinite(d))
				return null;
			return Double.valueOf(d);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The numbers of the list, in order, skipping what is no number. */
	static List numbers(List values) {
		List result = new ArrayList();
		if (values == null)
			return result;
		for (int i = 0; i < values.size(); i++) {
			Double d = toNumber(values.get(i));
			if (d != null)
				result.add(d);
		}
		return result;
	}

	/** value rounded half-up to exactly places decimals: round(12.345, 2) gives "12.35", round(3, 2) "3.00". */
	public String round(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		return new BigDecimal(Double.toString(value)).setScale(Math.max(places, 0), RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * value rounded half-up to at most places decimals, trailing zeros dropped: roundOffDigit(12.50, 2)
	 * gives "12.5", roundOffDigit(3.0, 2) gives "3".
	 */
	public String roundOffDigit(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		BigDecimal bd = new BigDecimal(Double.toString(value)).setScale(Math.max(places, 0), RoundingMode.HALF_UP).stripTrailingZeros();
		if (bd.scale() < 0)
			bd = bd.setScale(0);
		return bd.toPlainString();
	}

	/** A chart value rounded like roundOffDigit; what is no number is given back as it came. */
	public String roundOffChart(String value, int places) {
		Double d = toNumber(value);
		if (d == null)
			return value;
		return roundOffDigit(d.doubleValue(), places);
	}

	/** The string as a number rounded half-up to places decimals; 0 when it is no number. */
	public static Double convertStrToDouble(String value, int places) {
		Double d = toNumber(value);
		if (d == null)
			return 0.0;
		return new BigDecimal(Double.toString(d.doubleValue())).setScale(Math.max(places, 0), RoundingMode.HALF_UP).doubleValue();
	}

	/** The average of the numbers of the list, rounded to 2 places; "0" when it holds none. */
	public String calculateAvg(List values) {
		List nums = numbers(values);
		if (nums.isEmpty())
			return "0";
		return round(sum(nums) / nums.size(), 2);
	}

	/** calculateAvg; with full set the average is given unrounded (for further arithmetic). */
	public String calculateAvg(ArrayList values, boolean full) {
		if (!full)
			return calculateAvg(values);
		List nums = numbers(values);
		if (nums.isEmpty())
			return "0";
		return String.valueOf(sum(nums) / nums.size());
	}

	/**
	 * The average of entries "sum<delim>count" (sums and counts of several hosts): the total sum
	 * over the total count, rounded to 2 places; "0" when the count is 0.
	 */
	public String calculateAvgBySum(ArrayList values, String delim) {
		double total = 0;
		double count = 0;
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				Object o = values.get(i);
				if (o == null)
					continue;
				String s = o.toString();
				int pos = s.indexOf(delim);
				if (pos < 0)
					continue;
				Double sm = toNumber(s.substring(0, pos));
				Double ct = toNumber(s.substring(pos + delim.length()));
				if (sm == null || ct == null)
					continue;
				total += sm.doubleValue();
				count += ct.doubleValue();
			}
		}
		if (count == 0)
			return "0";
		return round(total / count, 2);
	}

	/**
	 * The percentage (2 places) of the values that reach the critical value; "-" when the list
	 * holds no number or the critical value is none.
	 */
	public String calculateOccurancePer(ArrayList values, String critical) {
		List nums = numbers(values);
		Double limit = toNumber(critical);
		if (nums.isEmpty() || limit == null)
			return "-";
		int hits = 0;
		for (int i = 0; i < nums.size(); i++) {
			if (((Double) nums.get(i)).doubleValue() >= limit.doubleValue())
				hits++;
		}
		return round(hits * 100.0 / nums.size(), 2);
	}

	/**
	 * The index in the list of the given percentile: round(pct / 100 * size) - 1, as the capacity
	 * reports take it; -1 for an empty list or a percentile that is no number.
	 */
	public int calculatePercentileIndex(String percentile, ArrayList values) {
		Double pct = toNumber(percentile);
		if (pct == null || values == null || values.isEmpty())
			return -1;
		int index = (int) Math.round(pct.doubleValue() / 100 * values.size()) - 1;
		if (index >= values.size())
			index = values.size() - 1;
		return index;
	}

	/** The sum of the numbers of the list, rounded to 2 places; "0" when it holds none. */
	public String calculateSum(ArrayList values) {
		return round(sum(numbers(values)), 2);
	}

	private static double sum(List nums) {
		double total = 0;
		for (int i = 0; i < nums.size(); i++)
			total += ((Double) nums.get(i)).doubleValue();
		return total;
	}

	private static Double extreme(List values, boolean max) {
		List nums = numbers(values);
		if (nums.isEmpty())
			return null;
		double best = ((Double) nums.get(0)).doubleValue();
		for (int i = 1; i < nums.size(); i++) {
			double d = ((Double) nums.get(i)).doubleValue();
			if (max ? d > best : d < best)
				best = d;
		}
		return Double.valueOf(best);
	}

	/** The largest number of the list, as it reads (roundOffDigit to 4 places); "0" when none. */
	public String getMax(List values) {
		Double d = extreme(values, true);
		return d == null ? "0" : roundOffDigit(d.doubleValue(), 4);
	}

	/** The largest number of the list rounded to 2 places; "0" when none. */
	public String getMaximum(ArrayList values) {
		Double d = extreme(values, true);
		return d == null ? "0" : round(d.doubleValue(), 2);
	}

	/** getMaximum; with full set the largest value unrounded as a Double (null when none). */
	public Object getMaximum(ArrayList values, boolean full) {
		if (!full)
			return getMaximum(values);
		return extreme(values, true);
	}

	/** The smallest number of the list rounded to 2 places; "0" when none. */
	public String getMinimum(List values) {
		Double d = extreme(values, false);
		return d == null ? "0" : round(d.doubleValue(), 2);
	}

	/** getMinimum; with full set the smallest value unrounded as a Double (null when none). */
	public Object getMinimum(ArrayList values, boolean full) {
		if (!full)
			return getMinimum(values);
		return extreme(values, false);
	}

	// ---------------------------------------------------------------- strings

	/** StringUtils.egTokenizer: the literal-delimiter split that keeps empty tokens; null for no input. */
	public static ArrayList egTokenizer(String str, String delim) {
		return StringUtils.egTokenizer(str, delim);
	}

	/** Every literal occurrence of find replaced by replace. */
	public String findAndReplaceString(String source, String find, String replace) {
		return StringUtils.replace(source, find, replace);
	}

	/** Hides %, &amp;, #, + of a value that travels in a URL ("a&amp;b" gives "a|amp|b"). */
	public String specialCharEncode(String str) {
		return StringUtils.specialCharEncode(str);
	}

	/** Restores a value coded by specialCharEncode ("a|amp|b" gives "a&amp;b"). */
	public String specialCharDecode(String str) {
		return StringUtils.replaceWithSpecialCharDecode(str);
	}

	/** True for null, blank and "null" in any case. */
	public boolean isNullString(String str) {
		return str == null || str.trim().length() == 0 || str.trim().equalsIgnoreCase("null");
	}

	/** A value that goes into a quoted SQL literal: each single quote doubled. */
	public static String getEncodedValueForDB(String value) {
		if (value == null)
			return null;
		return StringUtils.replace(value, "'", "''");
	}

	/** The tokens of the delimited list as a Vector, blanks dropped and each trimmed. */
	public Vector putElementsInCollection(String list, String delim) {
		return new Vector(StringUtils.egTokenizer(list, delim, true, true, true));
	}

	/** True when info is one of the names to leave out (case ignored). */
	public boolean checkInfostoOmit(String info, ArrayList omitList) {
		if (info == null || omitList == null)
			return false;
		for (int i = 0; i < omitList.size(); i++) {
			Object o = omitList.get(i);
			if (o != null && info.trim().equalsIgnoreCase(o.toString().trim()))
				return true;
		}
		return false;
	}

	/**
	 * Rewrites each element from the pattern inFormat to outFormat. The patterns name the parts
	 * as $0, $1, ... with the literal text between them: formatString(v, "$0+$1", "$1") turns
	 * "domain+user" into "user". An element that does not fit inFormat stays as it is. The
	 * elements are rewritten in place and the same Vector is returned.
	 */
	public static Vector formatString(Vector values, String inFormat, String outFormat) {
		if (values == null || inFormat == null || outFormat == null)
			return values;
		// the literal separators between the placeholders of inFormat
		List seps = new ArrayList();
		List order = new ArrayList();
		int i = 0;
		StringBuilder lit = new StringBuilder();
		while (i < inFormat.length()) {
			char c = inFormat.charAt(i);
			if (c == '$' && i + 1 < inFormat.length() && Character.isDigit(inFormat.charAt(i + 1))) {
				int j = i + 1;
				while (j < inFormat.length() && Character.isDigit(inFormat.charAt(j)))
					j++;
				seps.add(lit.toString());
				lit.setLength(0);
				order.add(inFormat.substring(i + 1, j));
				i = j;
			} else {
				lit.append(c);
				i++;
			}
		}
		seps.add(lit.toString());
		for (int k = 0; k < values.size(); k++) {
			Object o = values.get(k);
			if (o == null)
				continue;
			String s = o.toString();
			String lead = (String) seps.get(0);
			if (!s.startsWith(lead))
				continue;
			int pos = lead.length();
			Map parts = new HashMap();
			boolean fits = true;
			for (int p = 0; p < order.size(); p++) {
				String next = (String) seps.get(p + 1);
				int end;
				if (next.length() == 0)
					end = (p == order.size() - 1) ? s.length() : pos;
				else
					end = s.indexOf(next, pos);
				if (end < 0) {
					fits = false;
					break;
				}
				parts.put(order.get(p), s.substring(pos, end));
				pos = end + next.length();
			}
			if (!fits || pos != s.length())
				continue;
			String out = outFormat;
			for (int p = order.size() - 1; p >= 0; p--) {
				String key = (String) order.get(p);
				out = StringUtils.replace(out, "$" + key, (String) parts.get(key));
			}
			values.set(k, out);
		}
		return values;
	}

	// ---------------------------------------------------------------- query strings

	/** The page at url asked with the session sessionId (";jsessionid=" before its query, unless url names a session), so that it shows the report that session holds. */
	public static String withSession(String url, String sessionId) {
		int query = url.indexOf('?') < 0 ? url.length() : url.indexOf('?');
		return url.indexOf(";jsessionid=") >= 0 ? url : url.substring(0, query) + ";jsessionid=" + sessionId + url.substring(query);
	}

	/**
	 * The map as a query string "k1=v1&amp;k2=v2", each value URL-encoded; a String[] or List
	 * value (a request's parameter map) gives one pair per element.
	 */
	public static String prepareQueryString(Map map) {
		StringBuilder sb = new StringBuilder();
		if (map == null)
			return "";
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String key = String.valueOf(e.getKey());
			Object val = e.getValue();
			List vals = new ArrayList();
			if (val instanceof String[]) {
				String[] arr = (String[]) val;
				for (int i = 0; i < arr.length; i++)
					vals.add(arr[i]);
			} else if (val instanceof List) {
				vals.addAll((List) val);
			} else {
				vals.add(val);
			}
			for (int i = 0; i < vals.size(); i++) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(encode(key)).append('=').append(encode(vals.get(i) == null ? "" : vals.get(i).toString()));
			}
		}
		return sb.toString();
	}

	/**
	 * A query string as a map of its parameters, names and values URL-decoded. A name given more
	 * than once maps to a String[] of its values, in order; otherwise to its String value.
	 * A leading "?" (or the URL before it) is skipped. Null or empty gives an empty map.
	 */
	public static HashMap parseQueryString(String query) {
		return parse(query, true);
	}

	/** parseQueryString of a query string whose values are already decoded: "+" and "%" stay. */
	public static HashMap parseDecodedQueryString(String query) {
		return parse(query, false);
	}

	private static HashMap parse(String query, boolean decode) {
		HashMap map = new HashMap();
		if (query == null)
			return map;
		int q = query.indexOf('?');
		if (q > -1)
			query = query.substring(q + 1);
		ArrayList pairs = StringUtils.egTokenizer(query, "&", true, true, false);
		for (int i = 0; i < pairs.size(); i++) {
			String pair = (String) pairs.get(i);
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String val = eq < 0 ? "" : pair.substring(eq + 1);
			if (decode) {
				key = decode(key);
				val = decode(val);
			}
			Object old = map.get(key);
			if (old == null) {
				map.put(key, val);
			} else if (old instanceof String[]) {
				String[] a = (String[]) old;
				String[] b = new String[a.length + 1];
				System.arraycopy(a, 0, b, 0, a.length);
				b[a.length] = val;
				map.put(key, b);
			} else {
				map.put(key, new String[] {(String) old, val});
			}
		}
		return map;
	}

	private static String encode(String s) {
		try {
			return EgURLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String decode(String s) {
		try {
			return EgURLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- time

	/** The time zone of the manager (its install setting). */
	public String getMgrTimeZoneId() {
		return EgInstallInfo.timeZoneId;
	}

	static boolean isDefaultZone(String zone) {
		return zone == null || zone.trim().length() == 0 || zone.equalsIgnoreCase("Default") || zone.equalsIgnoreCase("null");
	}

	/**
	 * The manager's offset from UTC minus the user's, in milliseconds, at hour:minute of today (so
	 * that summer time counts as it is then). The report beans subtract it from the manager-time
	 * measure times to show them in the user's zone. 0 for the "Default" zone (the manager's).
	 */
	public long calculateTimeDifference(String userTimeZone, String hour, String minute) {
		if (isDefaultZone(userTimeZone))
			return 0;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(getMgrTimeZoneId()));
		try {
			if (hour != null && hour.trim().length() > 0)
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.trim()));
			if (minute != null && minute.trim().length() > 0)
				cal.set(Calendar.MINUTE, Integer.parseInt(minute.trim()));
		} catch (NumberFormatException e) {
			// the time of now stands
		}
		long at = cal.getTimeInMillis();
		TimeZone mgr = TimeZone.getTimeZone(getMgrTimeZoneId());
		TimeZone usr = TimeZone.getTimeZone(userTimeZone.trim());
		return (long) mgr.getOffset(at) - usr.getOffset(at);
	}

	/**
	 * The offset in minutes that the timeline charts add to the manager-time points to show the
	 * user's time: the user's zone offset minus the manager's, now. "0" when the user keeps the
	 * manager's zone ("Default"). userFormat is the user's date format, which does not change it.
	 */
	public String getTimeZoneOffSetValue(String userFormat, String userTimeZone) {
		if (isDefaultZone(userTimeZone))
			return "0";
		return String.valueOf(-calculateTimeDifference(userTimeZone, null, null) / 60000L);
	}

	/** The days of the month before this one: a timeline of one month spans that many days. */
	public static int getMaxDaysInMonth() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, -1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The days from the same date months calendar months back to the date given ("MM/dd/yyyy",
	 * optionally with a time): getTotalDays("03/15/2024 10:00", 1) gives 29.
	 */
	public static int getTotalDays(String date, int months) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("MM/dd/yyyy").parse(date));
		} catch (Exception e) {
			// today
		}
		cal.set(Calendar.HOUR_OF_DAY, 12);
		long end = cal.getTimeInMillis();
		cal.add(Calendar.MONTH, -months);
		return (int) Math.round((end - cal.getTimeInMillis()) / 86400000.0);
	}

	/** True when both dates (the user's date format or "MM/dd/yyyy") lie in the same month of the same year. */
	public boolean isInsameMonth(String startDate, String endDate) {
		Date st = parseAnyDate(startDate);
		Date en = parseAnyDate(endDate);
		if (st == null || en == null)
			return false;
		Calendar a = Calendar.getInstance();
		a.setTime(st);
		Calendar b = Calendar.getInstance();
		b.setTime(en);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	private static final String[] DATE_FORMATS = {"MM/dd/yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "MMM dd, yyyy", "dd-MMM-yyyy", "yyyy-MM-dd", "MM-dd-yyyy", "dd-MM-yyyy"};

	static Date parseAnyDate(String date) {
		if (date == null)
			return null;
		for (int i = 0; i < DATE_FORMATS.length; i++) {
			SimpleDateFormat f = new SimpleDateFormat(DATE_FORMATS[i]);
			f.setLenient(false);
			try {
				return f.parse(date.trim());
			} catch (Exception e) {
				// next format
			}
		}
		return null;
	}

	/**
	 * Whether the timeline axes of a period within one month show the day alone
	 * (eg_ui.ini [REPORTER_GRAPH_PARAMS] DisplayDateOnly = Yes/true).
	 */
	public boolean isDispDateonly() {
		String v = IniUI.getInstance().getValue("REPORTER_GRAPH_PARAMS", "DisplayDateOnly");
		return v != null && (v.trim().equalsIgnoreCase("yes") || v.trim().equalsIgnoreCase("true"));
	}

	/**
	 * The axis label of a timeline: "&lt;label&gt; (&lt;from&gt; hh:mm to &lt;to&gt; hh:mm)", with the
	 * unit after it in brackets when one is given.
	 */
	public String getXAxisLabel(String label, String fromDate, String toDate, String startHr, String endHr,
			String startMin, String endMin, String unit) {
		StringBuilder sb = new StringBuilder();
		sb.append(label == null ? "" : label).append(" (").append(fromDate).append(' ').append(two(startHr)).append(':')
				.append(two(startMin)).append(" to ").append(toDate).append(' ').append(two(endHr)).append(':').append(two(endMin))
				.append(')');
		if (unit != null && unit.trim().length() > 0)
			sb.append(" (").append(unit.trim()).append(')');
		return sb.toString();
	}

	private static String two(String s) {
		if (s == null || s.trim().length() == 0)
			return "00";
		s = s.trim();
		return s.length() == 1 ? "0" + s : s;
	}

	/** A duration in seconds as "1 day 2 hrs 3 mins 4 secs", leaving out the parts that are 0. */
	public String getDateDifferenceString(long seconds) {
		long days = seconds / 86400;
		long rest = seconds % 86400;
		StringBuilder sb = new StringBuilder();
		if (days > 0)
			sb.append(days).append(days == 1 ? " day" : " days");
		appendHms(sb, rest);
		return sb.length() == 0 ? "0 secs" : sb.toString().trim();
	}

	/** A duration in seconds as hours, minutes and seconds: 93784 gives "26 hrs 3 mins 4 secs". */
	public String getDateDifferenceStringAsHour(long seconds) {
		StringBuilder sb = new StringBuilder();
		appendHms(sb, seconds);
		return sb.length() == 0 ? "0 secs" : sb.toString().trim();
	}

	private static void appendHms(StringBuilder sb, long seconds) {
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		if (h > 0)
			sb.append(' ').append(h).append(h == 1 ? " hr" : " hrs");
		if (m > 0)
			sb.append(' ').append(m).append(m == 1 ? " min" : " mins");
		if (s > 0)
			sb.append(' ').append(s).append(s == 1 ? " sec" : " secs");
	}

	// ---------------------------------------------------------------- files

	/** Deletes the temporary files (chart images, html) left in manager/temp by a PDF's making. */
	public static void deleteAllTempFile() {
		File dir = new File(tempDir);
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile())
				files[i].delete();
		}
	}
}
