package zenrero.reporter;

import com.eg.EgFormatInfo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The detailed diagnosis of a test's measure over a period, read from the test's diagnosis table
 * (<test>_DDD, or the table eg_format.ini [EXTERNAL_DD_TESTS_TABLE_MAPPING] names), for the server
 * dashboard's diagnosis views (ErServerDashboardModel) and their charts (ErFusionChartUtil). The
 * columns are those of eg_format.ini [DDD_TESTS], as EgDashBoardModel and EgServerDashBoardDAO
 * read them; a row is keyed by trgt_host, port_no, measure, info and msmt_time.
 *
 * A period's ends are given as a date ("MM/dd/yyyy"), a time and an am/pm: a time "HH:mm" or
 * "HH:mm:ss" on a 24-hour clock; "hh:mm" with "AM" or "PM"; or the hour apart in the am/pm's
 * place ("10" and "05:00" for 10:05:00). The site and the compare view's arguments are part of
 * no key of the table, nor is the aggregation.
 */
public class ErDiagnosisBean {

	static final String DATE_TIME = "MM/dd/yyyy HH:mm:ss";

	public ErDiagnosisBean() {
	}

	/**
	 * {the description of the measure's diagnosis, its key column}: the description is the
	 * measure followed by a colon and its columns comma-separated ("Processes:pid,args,cpu"), the
	 * key the first column. Null when the measure keeps no diagnosis.
	 */
	public String[] getDescription(String test, String measure) {
		String[] columns = new EgFormatInfo("manager").getFieldsForDDDTest(test, measure);
		if (columns == null || columns.length == 0)
			return null;
		return new String[] { measure + ":" + String.join(",", columns), columns[0] };
	}

	/**
	 * How many diagnoses (measurement times) the test's measure stored for the host (and port,
	 * "" for none) in the period, as text; "0" when none or the period can't be read.
	 */
	public String getDiagnosisDDCount(String host, String port, String site, String test, String measure, String ampm,
			String fromdate, String todate, String fromtime, String totime, String aggregation) {
		Date from = at(fromdate, ampm, fromtime);
		Date to = at(todate, ampm, totime);
		if (test == null || from == null || to == null)
			return "0";
		List values = new ArrayList();
		String where = where(host, port, measure, null, "", from, to, values);
		List<Object[]> rows = ErDbRows.rows("SELECT COUNT(DISTINCT msmt_time) FROM " + table(test, measure) + where,
				values.toArray());
		return rows.isEmpty() || rows.get(0)[0] == null ? "0" : rows.get(0)[0].toString();
	}

	/**
	 * The detailed diagnosis of the measure of the test on the host in the period, newest first:
	 * each measurement time ("MM/dd/yyyy HH:mm:ss") followed by the list of its rows (in sequence
	 * order). A row is the list of its column values when the test is listed in [DDD_TESTS], else
	 * the values joined with "~!~". columns names the columns to read (comma-separated; the
	 * test's [DDD_TESTS] columns when empty).
	 *
	 * A column list with sums or maxima ("Application_Name,sum(Util),Max(Util)"), or with the
	 * grouping columns before a "#" ("Application_Name#Application_Name,sum(Util),Max(Util)"), is
	 * read grouped over the whole period instead: one entry a group, its values joined with
	 * "eg2PIPE".
	 *
	 * descriptor: "NONE" for a test without descriptors (stored as "+"), "*name" for the
	 * descriptor stored as "+name", a stored descriptor as it is, "" for all. Under viewmode
	 * "Host_system" the port is not looked at. Empty when the test keeps no diagnosis or the
	 * period can't be read.
	 */
	public ArrayList getDiagnosisData(String host, String port, String site, String test, String measure,
			String descriptor, String fromdate, String todate, String fromampm, String toampm, String fromtime,
			String totime, String aggregation, String columns, String viewmode, String compserver, String comparemode,
			String mpamode) {
		ArrayList result = new ArrayList();
		EgFormatInfo format = new EgFormatInfo("manager");
		Date from = at(fromdate, fromampm, fromtime);
		Date to = at(todate, toampm, totime);
		if (test == null || from == null || to == null)
			return result;
		String select = columns;
		if (select == null || select.trim().length() == 0) {
			String[] fields = format.getFieldsForDDDTest(test, measure);
			if (fields == null || fields.length == 0)
				return result;
			select = String.join(",", fields);
		}
		String groupBy = null;
		if (select.indexOf("#") > -1) {
			groupBy = select.substring(0, select.indexOf("#"));
			select = select.substring(select.indexOf("#") + 1);
		} else if (select.indexOf("(") > -1) {
			groupBy = plainColumns(select);
		}
		String table = table(test, measure);
		List values = new ArrayList();
		String where = where(host, port, measure, descriptor, viewmode, from, to, values);

		if (groupBy != null) {
			List<Object[]> rows = ErDbRows.rows("SELECT " + select + " FROM " + table + where + " GROUP BY " + groupBy,
					values.toArray());
			for (Object[] row : rows) {
				StringBuffer line = new StringBuffer();
				for (int c = 0; c < row.length; c++)
					line.append(c > 0 ? "eg2PIPE" : "").append(text(row[c]));
				result.add(line.toString());
			}
			return result;
		}

		boolean asLists = format.getFieldsForDDDTest(test) != null;
		List<Object[]> rows = ErDbRows.rows("SELECT msmt_time, " + select + " FROM " + table + where
				+ " ORDER BY msmt_time DESC" + (format.isIgnoreSeqNo(table) ? "" : ", seq_no"), values.toArray());
		SimpleDateFormat out = new SimpleDateFormat(DATE_TIME);
		String label = null;
		ArrayList group = null;
		for (Object[] row : rows) {
			String time = out.format((Date) row[0]);
			if (!time.equals(label)) {
				label = time;
				group = new ArrayList();
				result.add(label);
				result.add(group);
			}
			ArrayList cells = new ArrayList();
			for (int c = 1; c < row.length; c++)
				cells.add(text(row[c]));
			group.add(asLists ? cells : String.join("~!~", cells));
		}
		return result;
	}

	/** A value as text: "" for none, a decimal in plain digits ("40", not "4E+1"). */
	private static String text(Object value) {
		if (value == null)
			return "";
		if (value instanceof java.math.BigDecimal)
			return ((java.math.BigDecimal) value).toPlainString();
		return value.toString();
	}

	/** The columns of a select list that are no function of others (no parenthesis). */
	private static String plainColumns(String select) {
		StringBuffer plain = new StringBuffer();
		StringTokenizer st = new StringTokenizer(select, ",");
		while (st.hasMoreTokens()) {
			String col = st.nextToken().trim();
			if (col.length() > 0 && col.indexOf("(") == -1 && col.indexOf(")") == -1)
				plain.append(plain.length() > 0 ? "," : "").append(col);
		}
		return plain.toString();
	}

	private static String table(String test, String measure) {
		String table = new EgFormatInfo("manager").getExternalDDTableName(test, measure);
		return table != null ? table : test + "_DDD";
	}

	/** The WHERE clause of the host's diagnoses of the measure in the period; its values go to values. */
	private static String where(String host, String port, String measure, String descriptor, String viewmode,
			Date from, Date to, List values) {
		StringBuffer where = new StringBuffer(" WHERE trgt_host = ?");
		values.add(host);
		if (viewmode == null || !viewmode.equalsIgnoreCase("Host_system")) {
			where.append(" AND port_no = ?");
			values.add(port == null || port.length() == 0 ? "NULL" : port);
		}
		where.append(" AND measure = ?");
		values.add(measure);
		if (descriptor != null && descriptor.trim().length() > 0) {
			where.append(" AND info = ?");
			if (descriptor.equals("NONE"))
				values.add("+");
			else
				values.add(descriptor.startsWith("*") ? "+" + descriptor.substring(1) : descriptor);
		}
		where.append(" AND msmt_time >= ? AND msmt_time <= ?");
		values.add(new Timestamp(from.getTime()));
		values.add(new Timestamp(to.getTime()));
		return where.toString();
	}

	/** The date and time of a period's end (see the class comment); null when it can't be read. */
	static Date at(String date, String ampm, String time) {
		if (date == null || date.trim().length() == 0)
			return null;
		String t = time == null ? "" : time.trim();
		String a = ampm == null ? "" : ampm.trim();
		boolean twelve = a.equalsIgnoreCase("AM") || a.equalsIgnoreCase("PM");
		if (!twelve && a.matches("\\d{1,2}"))
			t = a + ":" + t;
		if (t.length() == 0)
			t = "00:00";
		else if (t.indexOf(":") == -1)
			t = t + ":00";
		boolean seconds = t.indexOf(":") != t.lastIndexOf(":");
		String pattern = "MM/dd/yyyy " + (twelve ? "hh" : "HH") + (seconds ? ":mm:ss" : ":mm") + (twelve ? " a" : "");
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
			f.setLenient(false);
			return f.parse(date.trim() + " " + t + (twelve ? " " + a.toUpperCase() : ""));
		} catch (Exception e) {
			return null;
		}
	}
}
