package zenrero.reporter;

import com.eg.EgDbInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * What there is to report on: the measures of a test and their columns (EgDbInfo), and the infos
 * (descriptors) and measurement hosts that components report for a test (the METATEST table).
 * A component comes as "host:port" or "host:port:type".
 */
public class ErInfo {

	/** getMeasuresForTest: the measures by their names. */
	public static final int MEASURE_NAMES = 1;
	/** getMeasuresForTest: the measures by their table columns. */
	public static final int MEASURE_COLUMNS = 2;

	/** Lists come back sorted by name. */
	boolean sorted;

	public ErInfo() {
		this(false);
	}

	public ErInfo(boolean sorted) {
		this.sorted = sorted;
	}

	private Vector result(Collection c) {
		Vector v = new Vector();
		for (Object o : c) {
			if (o != null)
				v.add(o);
		}
		if (sorted)
			v.sort(String.CASE_INSENSITIVE_ORDER);
		return v;
	}

	/** "host:port" of a component given as "host:port" or "host:port:type". */
	static String componentName(String comp) {
		if (comp == null)
			return null;
		int first = comp.indexOf(':');
		int last = comp.lastIndexOf(':');
		if (first > -1 && last > first)
			return comp.substring(0, last);
		return comp;
	}

	/** The measures of the test: their names (MEASURE_NAMES) or their columns. */
	public Vector getMeasuresForTest(int form, String test) {
		EgDbInfo db = new EgDbInfo("manager");
		String[] list = form == MEASURE_NAMES ? db.getMeasurementsForTest(test) : db.getMeasurementColumnsForTest(test);
		List l = new ArrayList();
		if (list != null) {
			for (int i = 0; i < list.length; i++)
				l.add(list[i]);
		}
		return result(l);
	}

	/** The table columns of the named measures of the test, in their order. */
	public Vector getColumnNamesForTest(String test, Vector measures) {
		EgDbInfo db = new EgDbInfo("manager");
		Vector cols = new Vector();
		for (int i = 0; measures != null && i < measures.size(); i++) {
			String col = db.getColumnForMeasure(test, (String) measures.get(i));
			if (col != null)
				cols.add(col);
		}
		return cols;
	}

	/**
	 * The infos a component reports for the test; msmtHost "NULL" (or null) leaves the measurement
	 * host open, otherwise only the infos measured from that host count.
	 */
	public Vector getInfosForTest(String msmtHost, String test, String component) {
		String name = componentName(component);
		if (msmtHost == null || msmtHost.equalsIgnoreCase("NULL"))
			return result(ErDbRows.column("SELECT DISTINCT info FROM metatest WHERE comp_name = ? AND test_name = ?", name, test));
		return result(ErDbRows.column("SELECT DISTINCT info FROM metatest WHERE comp_name = ? AND test_name = ? AND msmt_host = ?", name, test,
				msmtHost));
	}

	/** The infos the component of that type reports for the test. */
	public Vector getInfosForGraph(String test, String compType, String compName) {
		return result(ErDbRows.column("SELECT DISTINCT info FROM metatest WHERE comp_name = ? AND comp_type = ? AND test_name = ?",
				componentName(compName), compType, test));
	}

	/** The hosts that measure the test for the component of that type. */
	public Vector getMsmtHostForGraph(String test, String compType, String compName) {
		return result(ErDbRows.column("SELECT DISTINCT msmt_host FROM metatest WHERE comp_name = ? AND comp_type = ? AND test_name = ?",
				componentName(compName), compType, test));
	}

	/** The hosts that measure the test for the component (any type). */
	public Vector getMsmtHostForTest(String test, String compType, String compName) {
		return getMsmtHostForGraph(test, compType, compName);
	}

	/**
	 * The tests of a quoted, comma-separated list ("'T1','T2'") for which some component has
	 * reported (METATEST): the virtual tests that there is something to show for.
	 */
	public Vector getTestForVirtual(String quotedTests) {
		LinkedHashSet found = new LinkedHashSet();
		ArrayList tests = unquote(quotedTests);
		for (int i = 0; i < tests.size(); i++) {
			if (!ErDbRows.rows("SELECT test_name FROM metatest WHERE test_name = ?", tests.get(i)).isEmpty())
				found.add(tests.get(i));
		}
		return result(found);
	}

	/**
	 * The components ("host:port:type") whose infos of the test belong to the workgroup: infos
	 * that read "workgroup:application". With withType false the names alone ("host:port").
	 */
	public Collection getServersForWorkGroup(String test, String workgroup, boolean withType) {
		LinkedHashSet servers = new LinkedHashSet();
		for (Object[] row : ErDbRows.rows("SELECT DISTINCT comp_name, comp_type, info FROM metatest WHERE test_name = ?", test)) {
			String info = row[2] == null ? "" : row[2].toString();
			if (workgroupOf(info).equalsIgnoreCase(workgroup))
				servers.add(withType ? row[0] + ":" + row[1] : String.valueOf(row[0]));
		}
		return result(servers);
	}

	/** The applications of the workgroup on the component: the infos "workgroup:application" of the test. */
	public ArrayList getApplicationForWorkgroup(String test, String workgroup, String component) {
		ArrayList apps = new ArrayList();
		ArrayList infos = ErDbRows.column("SELECT DISTINCT info FROM metatest WHERE test_name = ? AND comp_name = ?", test, componentName(component));
		for (int i = 0; i < infos.size(); i++) {
			String info = (String) infos.get(i);
			if (info != null && workgroupOf(info).equalsIgnoreCase(workgroup) && !apps.contains(info))
				apps.add(info);
		}
		return apps;
	}

	private static String workgroupOf(String info) {
		int pos = info.indexOf(':');
		return pos < 0 ? info : info.substring(0, pos);
	}

	/**
	 * The distinct values of a column over the tables (a test's table, or METATEST), under the
	 * condition given (an SQL condition the report builds, or null), sorted when asked, at most
	 * limit values (0 for all). The other parameters (components, period, hours, weekends, order)
	 * narrow the reports' own queries and are not read here.
	 */
	public Vector getDistinctDataForReport(ArrayList tables, String column, Object components, boolean sort, int limit, String condition,
			Object startTime, Object endTime, Object fromHour, Object toHour, String weekends, Object order) {
		LinkedHashSet values = new LinkedHashSet();
		for (int i = 0; tables != null && i < tables.size(); i++) {
			String table = (String) tables.get(i);
			if (!isName(table) || !isName(column))
				continue;
			String sql = "SELECT DISTINCT " + column + " FROM " + table;
			if (condition != null && condition.trim().length() > 0)
				sql += " WHERE " + condition;
			values.addAll(ErDbRows.column(sql));
		}
		Vector v = new Vector();
		for (Object o : values) {
			if (o != null)
				v.add(o);
		}
		if (sort || sorted)
			v.sort(String.CASE_INSENSITIVE_ORDER);
		if (limit > 0 && v.size() > limit)
			v.setSize(limit);
		return v;
	}

	private static boolean isName(String s) {
		return s != null && s.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	/** True when the info is one of the allowed infos; an entry may hold "*" for any text. */
	public static boolean infoCheck(ArrayList allowed, String info) {
		if (allowed == null || info == null)
			return false;
		for (int i = 0; i < allowed.size(); i++) {
			Object o = allowed.get(i);
			if (o == null)
				continue;
			String pattern = o.toString().trim().toLowerCase();
			if (pattern.equals(info) || info.matches(globToRegex(pattern)))
				return true;
		}
		return false;
	}

	private static String globToRegex(String glob) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < glob.length(); i++) {
			char c = glob.charAt(i);
			if (c == '*')
				sb.append(".*");
			else
				sb.append(java.util.regex.Pattern.quote(String.valueOf(c)));
		}
		return sb.toString();
	}

	/** Splits a quoted list "'a','b'" into its names. */
	static ArrayList unquote(String quoted) {
			ArrayList names = new ArrayList();
			ArrayList parts = ErUtils.egTokenizer(quoted, ",");
			for (int i = 0; parts != null && i < parts.size(); i++) {
				String p = ((String) parts.get(i)).trim();
				if (p.startsWith("'") && p.endsWith("'") && p.length() >= 2)
					p = p.substring(1, p.length() - 1);
				if (p.length() > 0)
					names.add(p);
			}
			return names;
	}
}
