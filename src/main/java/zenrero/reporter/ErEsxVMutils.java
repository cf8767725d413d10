package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgReportInfo;
import com.zenrero.User;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * Helpers of the virtualisation and other grouped reports: the groupings of a user's components
 * that a report offers (by component, zone, segment, service, and group when asked), the period
 * of a relative timeline, the measure settings of the virtual reports (eg_report.ini sections such
 * as VIRTUAL_CLUSTER and VIRTUAL_GUEST), rounding, and the report log (manager/logs/vm_log).
 * Components come as "host:port:Type".
 */
public class ErEsxVMutils {

	/** The value a report keeps for a measure it has no data for (the beans compare it with -5). */
	public final Float NOTAVAILABLE = Float.valueOf(-5);

	/** Whether the virtual reports write their log (eg_report.ini [MISC] VmLog = yes/true). */
	public boolean isVmLogEnable;

	/** The groupings offered include "Group" (tiers). */
	boolean needGroupTire;

	public ErEsxVMutils() {
		String v = new EgReportInfo("manager").getValue("MISC", "VmLog");
		isVmLogEnable = v != null && (v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("true"));
	}

	public void setNeedGroupTire(boolean need) {
		this.needGroupTire = need;
	}

	/** Appends a line to the report log, manager/logs/vm_log. */
	public static synchronized void logToTempFile(String msg) {
		try (PrintWriter out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/manager/logs/vm_log", true))) {
			out.println(msg);
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
		}
	}

	// ------------------------------------------------------------ groupings

	/**
	 * The groupings of the user's components of the given types: "Component" gives the list of
	 * them, "Zone", "Segment", "Service" (and "Group" when asked) each give a Hashtable of the
	 * grouping's names with their components. A String in place of the grouping source narrows the
	 * types to that one; a Hashtable gives the components (name to list) to group instead of the
	 * user's. includeSubZone "Yes" counts a sub zone's components in its zone; withEmpty keeps
	 * names with no components.
	 */
	public Hashtable getGroups(Object source, List types, User user, String userId, String includeSubZone, boolean withEmpty) {
		ErComponentsUtils comps = new ErComponentsUtils(userId);
		ArrayList wanted = types == null ? null : new ArrayList(types);
		if (source instanceof String) {
			wanted = new ArrayList();
			wanted.add(source);
		}
		Vector mine;
		if (source instanceof Hashtable) {
			LinkedHashSet all = new LinkedHashSet();
			for (Object v : ((Hashtable) source).values()) {
				if (v instanceof Collection)
					all.addAll((Collection) v);
			}
			mine = new Vector(all);
		} else {
			mine = comps.getUserComponents(wanted);
		}
		boolean sub = "Yes".equalsIgnoreCase(includeSubZone);
		Hashtable groups = new Hashtable();
		groups.put("Component", new ArrayList(mine));
		Hashtable zones = new Hashtable();
		for (Object z : comps.getUserZones(sub))
			put(zones, (String) z, comps.getZoneComponents((String) z, sub), mine, withEmpty);
		groups.put("Zone", zones);
		Hashtable segs = new Hashtable();
		for (Object s : comps.getUserSegments())
			put(segs, (String) s, comps.getSegmentComponents((String) s), mine, withEmpty);
		groups.put("Segment", segs);
		Hashtable servs = new Hashtable();
		for (Object s : comps.getUserServices(true))
			put(servs, (String) s, comps.getServiceComponents((String) s), mine, withEmpty);
		groups.put("Service", servs);
		if (needGroupTire) {
			Hashtable tiers = new Hashtable();
			List names = user == null ? new ArrayList() : user.getGroups();
			for (int i = 0; i < names.size(); i++)
				put(tiers, (String) names.get(i), (Collection) comps.getGroupComponents((String) names.get(i)), mine, withEmpty);
			groups.put("Group", tiers);
		}
		return groups;
	}

	private static void put(Hashtable table, String name, Collection members, Collection mine, boolean withEmpty) {
		ArrayList kept = new ArrayList();
		for (Object m : members) {
			if (mine.contains(m))
				kept.add(m);
		}
		if (name != null && (withEmpty || !kept.isEmpty()))
			table.put(name, kept);
	}

	/** The groupings that have something to show, in the order Component, Zone, Segment, Service, Group. */
	public ArrayList getOptions(Hashtable groups) {
		ArrayList options = new ArrayList();
		String[] order = {"Component", "Zone", "Segment", "Service", "Group"};
		for (int i = 0; groups != null && i < order.length; i++) {
			Object g = groups.get(order[i]);
			if (g instanceof Collection ? !((Collection) g).isEmpty() : g != null && !((Hashtable) g).isEmpty())
				options.add(order[i]);
		}
		return options;
	}

	/** The names of a grouping (zones, segments, ...), sorted; empty for "Component". */
	public List getGroupsName(Hashtable groups, String option) {
		List names = new ArrayList();
		Object g = groups == null || option == null ? null : groups.get(option);
		if (g instanceof Hashtable) {
			names.addAll(((Hashtable) g).keySet());
			names.sort(String.CASE_INSENSITIVE_ORDER);
		}
		return names;
	}

	/** The components of one name of a grouping; with no name (or "Component") all of the grouping's. */
	public ArrayList getComponentForGroup(Hashtable groups, String option, String name) {
		if (groups == null)
			return new ArrayList();
		if (option == null || option.equalsIgnoreCase("Component"))
			return new ArrayList((Collection) groups.get("Component"));
		Object g = groups.get(option);
		if (!(g instanceof Hashtable))
			return new ArrayList();
		if (name == null) {
			LinkedHashSet all = new LinkedHashSet();
			for (Object v : ((Hashtable) g).values())
				all.addAll((Collection) v);
			return new ArrayList(all);
		}
		Object list = ((Hashtable) g).get(name);
		return list == null ? new ArrayList() : new ArrayList((Collection) list);
	}

	/**
	 * The components chosen for a report: those named (chosen, when given and not "All"), else the
	 * user's components of the types in the zone, segment or service chosen (kind, name), else all
	 * the user's components of the types.
	 */
	public ArrayList getChosenGroupComponents(ArrayList types, String groupName, String kind, String userId, String includeSubZone,
			String[] chosen) {
		if (chosen != null && chosen.length > 0 && !chosen[0].equalsIgnoreCase("All") && !chosen[0].equalsIgnoreCase("--All--")) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < chosen.length; i++)
				list.add(chosen[i]);
			return list;
		}
		ErComponentsUtils comps = new ErComponentsUtils(userId);
		if (groupName != null && kind != null && !groupName.equals("-1")) {
			if (kind.equalsIgnoreCase("Zone"))
				return new ArrayList(comps.getZoneComponents(groupName, "Yes".equalsIgnoreCase(includeSubZone), types));
			if (kind.equalsIgnoreCase("Segment"))
				return new ArrayList(comps.getSegmentComponents(groupName, types));
			if (kind.equalsIgnoreCase("Service"))
				return new ArrayList(comps.getServiceComponents(groupName, types));
		}
		return new ArrayList(comps.getUserComponents(types));
	}

	/**
	 * The user's components of a type ("All ComponentTypes" for the types of the product type's
	 * eg_report.ini section), as "Type:host:port".
	 */
	public ArrayList getEsxElements(User user, String compType, String option, boolean withEmpty, String productType) {
		ArrayList types = new ArrayList();
		if (compType != null && compType.equalsIgnoreCase("All ComponentTypes") && productType != null)
			types.addAll(new EgReportInfo("manager").getComponent(productType, false));
		else if (compType != null)
			types.add(compType);
		ErComponentsUtils comps = new ErComponentsUtils(user == null ? null : user.getLoginID());
		return new ArrayList(comps.getTypeModifyComponents(comps.getUserComponents(types), ErComponentsUtils.TYPE_FIRST));
	}

	// ------------------------------------------------------------ period

	/**
	 * The period of a relative timeline ending now: dbstartdate, dbenddate ("MM/dd/yyyy"),
	 * startHour, endHour, startMin, endMin, startSec, endSec. From trend data (trend "Yes", kept
	 * by the hour) both ends fall on the hour.
	 */
	public HashMap getDateTime(String timeline, String trend) {
		Date now = new Date();
		if ("Yes".equalsIgnoreCase(trend))
			now = new Date(now.getTime() - now.getTime() % 3600000L);
		Date start = ErReqData.timelineStart(timeline, now);
		if (start == null)
			start = now;
		HashMap map = new HashMap();
		SimpleDateFormat d = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat h = new SimpleDateFormat("HH");
		SimpleDateFormat m = new SimpleDateFormat("mm");
		SimpleDateFormat s = new SimpleDateFormat("ss");
		map.put("dbstartdate", d.format(start));
		map.put("dbenddate", d.format(now));
		map.put("startHour", h.format(start));
		map.put("endHour", h.format(now));
		map.put("startMin", m.format(start));
		map.put("endMin", m.format(now));
		map.put("startSec", s.format(start));
		map.put("endSec", s.format(now));
		return map;
	}

	// ------------------------------------------------------------ measures and settings

	private static String setting(String subject, String key) {
		return new EgReportInfo("manager").getValue(subject, key);
	}

	private static ArrayList list(String value) {
		ArrayList l = com.zenrero.util.StringUtils.egTokenizer(value, ",", true, true, true);
		return l == null ? new ArrayList() : l;
	}

	/** The decimals a measure of the table shows (eg_report.ini [ROUND_OFF] table:measure, else 2). */
	private static int places(String table, String measure) {
		String v = setting("ROUND_OFF", table + ":" + measure);
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return 2;
		}
	}

	/** The value rounded to the measure's decimals, as a Float; null for no value. */
	public Object getRoundOf(String table, String measure, Float value) {
		if (value == null)
			return null;
		return Float.valueOf(new BigDecimal(Float.toString(value.floatValue())).setScale(places(table, measure), RoundingMode.HALF_UP).floatValue());
	}

	/** getRoundOf of a value given as text, as text (its callers hold it as a String); null when it is no number. */
	public Object getRoundOf(String table, String measure, String value) {
		try {
			return String.valueOf(getRoundOf(table, measure, Float.valueOf(value.trim())));
		} catch (Exception e) {
			return null;
		}
	}

	/** "test:component:measure" of the cluster report of the type ([subject] type). */
	public String getTestMeasureCluster(String compType, String subject) {
		return text(setting(subject, compType));
	}

	/** "component:measure" of the type's resource pools of the kind ([subject] type_kind). */
	public String getResourcePoolTestMeasure(String compType, String subject, String kind) {
		return text(setting(subject, compType + "_" + kind));
	}

	/** "test:component:measure" of the type's cluster resource pools ([subject] type_ClusterResourcePools). */
	public String getClusterresourcePools(String compType, String subject) {
		return text(setting(subject, compType + "_ClusterResourcePools"));
	}

	/** The measure that counts the type's virtual machines ([subject] type_Count). */
	public String getCountTestforCompType(String subject, String compType) {
		return text(setting(subject, compType + "_Count"));
	}

	/** The measure groups of the report ([subject] Groups, comma separated). */
	public ArrayList getGroupNames(String subject) {
		return list(setting(subject, "Groups"));
	}

	/** The measures of a group of the type's report ([subject] type_group). */
	public ArrayList getrequiredMeasureList(String compType, String subject, String group) {
		return list(setting(subject, compType + "_" + group));
	}

	/** The measures of a group (measure type) of the type's report. */
	public ArrayList getVCGroupMeasure(String group, String subject, String compType) {
		return getrequiredMeasureList(compType, subject, group);
	}

	/** Whether the measure is the type's powered-on measure ([VIRTUAL_GUEST] type_PoweredOnMeasure). */
	public boolean isPoweredONMeasure(String compType, String measure) {
		String v = setting("VIRTUAL_GUEST", compType + "_PoweredOnMeasure");
		return v != null && measure != null && v.equalsIgnoreCase(measure.trim());
	}

	/** Whether the test's measure is kept in seconds and shown in milliseconds ([SEC_TO_MSEC] test). */
	public boolean issecTOmsec(String test, String measure) {
		ArrayList measures = list(setting("SEC_TO_MSEC", test));
		for (int i = 0; i < measures.size(); i++) {
			if (((String) measures.get(i)).equalsIgnoreCase(measure))
				return true;
		}
		return false;
	}

	/**
	 * The server types a virtual center type manages (eg_report.ini [VIRTUAL_CENTER] type_ServerTypes, comma separated).
	 * The virtual center reports' settings are kept there; eg_services.ini [VIRTUAL_CENTER] lists the vCenter hosts
	 * that discovery (EgDiscoveryManager) reaches.
	 */
	public String[] getVCEsxComponentType(String compType) {
		ArrayList l = list(setting("VIRTUAL_CENTER", compType + "_ServerTypes"));
		return (String[]) l.toArray(new String[l.size()]);
	}

	/**
	 * The hosts of a virtual center: the components of its server types that the user has, each
	 * ("host:port:Type") with its host name.
	 */
	public HashMap getEsxHostForVC(String compType, String userId, String compName, String component, String subject) {
		HashMap map = new HashMap();
		ArrayList types = new ArrayList();
		String[] t = getVCEsxComponentType(compType);
		for (int i = 0; i < t.length; i++)
			types.add(t[i]);
		Vector comps = new ErComponentsUtils(userId).getUserComponents(types);
		for (int i = 0; i < comps.size(); i++) {
			String c = (String) comps.get(i);
			map.put(c, c.substring(0, c.indexOf(':') < 0 ? c.length() : c.indexOf(':')));
		}
		return map;
	}

	/**
	 * The goodness of a component ("host:port:Type") over the period (manager time, "MM/dd/yyyy
	 * HH:mm:ss" or ms): the share in percent of the period that it spent without a problem
	 * (STATE_HIST), to 2 places; "100" without any.
	 */
	public String findGoodness(String start, String end, String component) {
		long st = toMillis(start);
		long en = toMillis(end);
		if (en <= st)
			return "-";
		int pos = component.lastIndexOf(':');
		String name = pos < 0 ? component : component.substring(0, pos);
		String type = pos < 0 ? "" : component.substring(pos + 1);
		long bad = 0;
		for (Object[] row : ErDbRows.rows("SELECT msmt_time_start, msmt_time_end FROM state_hist WHERE comp_name = ? AND comp_type = ?"
				+ " AND msmt_time_start < ? AND (msmt_time_end IS NULL OR msmt_time_end = 0 OR msmt_time_end > ?)", name, type, en, st)) {
			long a = Math.max(st, ((Number) row[0]).longValue());
			long b = row[1] == null || ((Number) row[1]).longValue() == 0 ? en : Math.min(en, ((Number) row[1]).longValue());
			if (b > a)
				bad += b - a;
		}
		return new ErUtils().roundOffDigit(100.0 * (en - st - Math.min(bad, en - st)) / (en - st), 2);
	}

	private static long toMillis(String t) {
		if (t == null)
			return 0;
		try {
			return Long.parseLong(t.trim());
		} catch (NumberFormatException e) {
			// a date
		}
		String[] formats = {"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "dd/MM/yyyy HH:mm:ss"};
		for (int i = 0; i < formats.length; i++) {
			try {
				return new SimpleDateFormat(formats[i]).parse(t.trim()).getTime();
			} catch (Exception e) {
				// next
			}
		}
		return 0;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
