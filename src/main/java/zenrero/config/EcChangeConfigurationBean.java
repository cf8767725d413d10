package zenrero.config;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;

import zenrero.EgDBConnectUI;

import com.zenrero.config.TimeLineBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * The configuration changes of a report: for each chosen component, each of its configuration
 * tests' snapshots (the rows a run of the test wrote, one per descriptor, in the test's table) is
 * compared with the one before it, and every measure whose value changed within the report's
 * period is a change. A descriptor that appears is a change of each of its measures from
 * "##NEW##" (its key is marked EcUtils.NEW_INFO); one that goes is a change to "##R##".
 * <p>
 * The report's settings (the query map): ec_test (tests, comma separated, or "-1" for all the
 * configuration tests of each component's type), ec_timeline with its dates (TimeLineBean; "Any"
 * for the dates given), ec_changetype ("Latest" keeps only the last change of each measure).
 * <p>
 * The answer: component ("name:port:type", port "NULL" when none) to test to descriptor to
 * measure to its changes, each [date "MM/dd/yyyy HH:mm:ss", previous value, present value]; and
 * under "Change By Date" every change as [date, component, test, descriptor, measure, previous,
 * present], newest first.
 */
public class EcChangeConfigurationBean
{
	public static final String CHANGE_BY_DATE = "Change By Date";

	static final String NEW = "##NEW##";

	static final String REMOVED = "##R##";

	private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	private final Map queryMap;

	private final boolean hasAllComponentAccess;

	/** Component type to its chosen components ("name:port"). */
	private TreeMap components = new TreeMap();

	/** The hosts the user may see (when not all), as keys. */
	private Map hostAgentsMapping = null;

	public EcChangeConfigurationBean(Map queryMap, boolean hasAllComponentAccess)
	{
		this.queryMap = queryMap;
		this.hasAllComponentAccess = hasAllComponentAccess;
	}

	public void setTreeMap(TreeMap components)
	{
		this.components = components == null ? new TreeMap() : components;
	}

	public void setHostAgentsMapping(Map hostAgentsMapping)
	{
		this.hostAgentsMapping = hostAgentsMapping;
	}

	public TreeMap getChangeConfigurationData() throws Exception
	{
		String timeline = first(queryMap.get("ec_timeline"));
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Timestamp start = null;
		Timestamp end = new Timestamp(System.currentTimeMillis());
		if (timeline != null)
		{
			TimeLineBean period = new TimeLineBean(queryMap);
			start = new Timestamp(format.parse(period.getStartDateTime()).getTime());
			end = new Timestamp(format.parse(period.getEndDateTime()).getTime());
		}
		boolean latestOnly = "Latest".equalsIgnoreCase(first(queryMap.get("ec_changetype")));
		List chosenTests = tests(first(queryMap.get("ec_test")));

		TreeMap result = new TreeMap();
		ArrayList byDate = new ArrayList();
		EgSpecsInfo specs = new EgSpecsInfo("manager");
		EgDbInfo dbInfo = new EgDbInfo("manager");
		EgDBConnectUI db = new EgDBConnectUI();
		Connection con = db.getConnection();
		if (con == null)
			throw new Exception("[EcChangeConfigurationBean] no database connection");
		try
		{
			Iterator types = components.keySet().iterator();
			while (types.hasNext())
			{
				String type = (String) types.next();
				List tests = chosenTests != null ? chosenTests : specs.getEnabledTests(type, true);
				List names = (List) components.get(type);
				for (int c = 0; names != null && c < names.size(); c++)
				{
					String nameAndPort = (String) names.get(c);
					int colon = nameAndPort.lastIndexOf(':');
					String host = colon < 0 ? nameAndPort : nameAndPort.substring(0, colon);
					String port = colon < 0 || nameAndPort.substring(colon + 1).length() == 0 ? "NULL" : nameAndPort.substring(colon + 1);
					if (!hasAllComponentAccess && (hostAgentsMapping == null || !hostAgentsMapping.containsKey(host)))
						continue;
					String component = host + ":" + port + ":" + type;
					for (int t = 0; t < tests.size(); t++)
					{
						String test = (String) tests.get(t);
						if (!isTableName(test) || !EgInstallInfo.isConfigTest(test))
							continue;
						List changes = changes(con, dbInfo, test, host, port, start, end, latestOnly);
						for (int i = 0; i < changes.size(); i++)
						{
							Object[] ch = (Object[]) changes.get(i);
							String date = format.format((Timestamp) ch[0]);
							TreeMap byTest = (TreeMap) result.computeIfAbsent(component, k -> new TreeMap());
							TreeMap byInfo = (TreeMap) byTest.computeIfAbsent(test, k -> new TreeMap());
							TreeMap byMeasure = (TreeMap) byInfo.computeIfAbsent(ch[1], k -> new TreeMap());
							ArrayList list = (ArrayList) byMeasure.computeIfAbsent(ch[2], k -> new ArrayList());
							list.add(new ArrayList(List.of(date, ch[3], ch[4])));
							ArrayList row = new ArrayList(List.of(date, component, test, ch[1], ch[2], ch[3], ch[4]));
							row.add(ch[0]);
							byDate.add(row);
						}
					}
				}
			}
		}
		finally
		{
			db.releaseConnection();
		}
		Collections.sort(byDate, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return ((Timestamp) ((List) b).get(7)).compareTo((Timestamp) ((List) a).get(7));
			}
		});
		for (int i = 0; i < byDate.size(); i++)
			((List) byDate.get(i)).remove(7);
		result.put(CHANGE_BY_DATE, byDate);
		return result;
	}

	/**
	 * The changes of one component's test up to end, those from start on, each {time, descriptor,
	 * measure, previous, present} in time order.
	 */
	private static List changes(Connection con, EgDbInfo dbInfo, String test, String host, String port,
			Timestamp start, Timestamp end, boolean latestOnly) throws Exception
	{
		String table = EgDbInfo.getTableForTest(test);
		String[] measures = dbInfo.getColumnNamesForTest(table);
		List changes = new ArrayList();
		if (measures.length == 0)
			return changes;
		StringBuilder sql = new StringBuilder("select msmt_time, info");
		for (int i = 0; i < measures.length; i++)
			sql.append(", ").append(measures[i]);
		sql.append(" from ").append(table).append(" where trgt_host = ? and port_no = ? and msmt_time <= ? order by msmt_time");

		// the snapshots in time order: time -> descriptor -> measure -> value
		LinkedHashMap snapshots = new LinkedHashMap();
		try (PreparedStatement ps = con.prepareStatement(sql.toString()))
		{
			ps.setString(1, host);
			ps.setString(2, port);
			ps.setTimestamp(3, end);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					Timestamp time = rs.getTimestamp(1);
					String info = rs.getString(2);
					if (info == null || info.trim().length() == 0)
						info = "+";
					LinkedHashMap values = new LinkedHashMap();
					for (int i = 0; i < measures.length; i++)
					{
						String v = rs.getString(3 + i);
						values.put(measures[i], v == null ? "" : v.trim());
					}
					((Map) snapshots.computeIfAbsent(time, k -> new LinkedHashMap())).put(info, values);
				}
			}
		}

		Map before = null;
		Iterator it = snapshots.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			Timestamp time = (Timestamp) e.getKey();
			Map now = (Map) e.getValue();
			if (before != null && (start == null || !time.before(start)))
				compare(time, before, now, changes);
			before = now;
		}
		if (latestOnly)
		{
			LinkedHashMap last = new LinkedHashMap();
			for (int i = 0; i < changes.size(); i++)
			{
				Object[] ch = (Object[]) changes.get(i);
				String key = ((String) ch[1]).replace(EcUtils.NEW_INFO, "") + "\u0000" + ch[2];
				last.remove(key);
				last.put(key, ch);
			}
			changes = new ArrayList(last.values());
		}
		return changes;
	}

	private static void compare(Timestamp time, Map before, Map now, List changes)
	{
		Iterator infos = now.keySet().iterator();
		while (infos.hasNext())
		{
			String info = (String) infos.next();
			Map values = (Map) now.get(info);
			Map old = (Map) before.get(info);
			Iterator measures = values.keySet().iterator();
			while (measures.hasNext())
			{
				String measure = (String) measures.next();
				String value = (String) values.get(measure);
				if (old == null)
					changes.add(new Object[] { time, EcUtils.NEW_INFO + info, measure, NEW, value });
				else if (!value.equals(old.get(measure)))
					changes.add(new Object[] { time, info, measure, (String) old.get(measure), value });
			}
		}
		Iterator gone = before.keySet().iterator();
		while (gone.hasNext())
		{
			String info = (String) gone.next();
			if (now.containsKey(info))
				continue;
			Map values = (Map) before.get(info);
			Iterator measures = values.keySet().iterator();
			while (measures.hasNext())
			{
				String measure = (String) measures.next();
				changes.add(new Object[] { time, info, measure, (String) values.get(measure), REMOVED });
			}
		}
	}

	/** The tests asked for: null for all ("-1" or none). */
	private static List tests(String asked)
	{
		if (asked == null || asked.trim().length() == 0 || asked.trim().equals("-1"))
			return null;
		List tests = new ArrayList();
		StringTokenizer st = new StringTokenizer(asked, ",");
		while (st.hasMoreTokens())
			tests.add(st.nextToken().trim());
		return tests;
	}

	private static boolean isTableName(String s)
	{
		return s != null && s.matches("[A-Za-z][A-Za-z0-9_]*");
	}

	private static String first(Object v)
	{
		if (v instanceof String[])
			return ((String[]) v).length == 0 ? null : ((String[]) v)[0];
		return v == null ? null : v.toString();
	}
}
