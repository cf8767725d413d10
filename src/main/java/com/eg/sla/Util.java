package com.eg.sla;

import com.eg.EgDateInfo;
import com.eg.EgMaintenanceInfo;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Reads the SLAs out of eg_SLA.ini and answers the questions the SLA engine asks of them.
 *
 * eg_SLA.ini layout (one key per SLA name in each section):
 * <pre>
 * [SLA_COMPUTE_FREQUENCY]
 * threadFrequency=1 Hour
 * [SLA_Metrics_Mapping]
 * Gold=Availability|Uptime:Availability|EQ|100:1,Latency|Http:Response_time|LT|2:2
 * [SLA_Configuration]
 * Gold=ExpectedCompliance=99#NearingCompliance=99.5#StartDate=01/01/2026 00:00#EndDate=#DisplayPeriod=Last 7 Days#IgnoreMaintenancePeriod=false#ExcludeWeekends=false#WeekDays=#PeakHours=#IgnoreNAValues=true#IgnoreUnknownValues=true
 * [SLA_Associated_Servers]
 * Gold=Web:h1:80^#^Availability^Latency,Web:h2:80^#^Latency
 * [SLA_Excluded_Descriptions]
 * Gold=Http:h1:80$All desc
 * </pre>
 * Mapping entries are "rule|test:measure|condition|value:weight"; dates are "MM/dd/yyyy HH:mm" and
 * an empty end date leaves the SLA open.
 */
public class Util {

	/** The packages whose classes write to the SLA debug log (com.eg.log.Logger). */
	public static final Set<String> SLA_PACKAGES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			"com.eg.sla", "com.eg.sla.dao", "com.eg.sla.operators", "com.eg.sla.periods", "com.eg.sla.timer")));

	static final String METRICS = "SLA_Metrics_Mapping";
	static final String CONFIGURATION = "SLA_Configuration";
	static final String SERVERS = "SLA_Associated_Servers";
	static final String EXCLUDED = "SLA_Excluded_Descriptions";
	static final String DATE_FORMAT = "MM/dd/yyyy HH:mm";

	/**
	 * The SLA of that name among the active SLAs, or null when there is none.
	 */
	public static SLA getSLA(String name) {
		if (name == null)
			return null;
		for (SLA sla : Helper.getInstance().getActiveSLAList()) {
			if (sla.getName().equals(name.trim()))
				return sla;
		}
		return null;
	}

	/**
	 * The metric rows (sla_name, rule_name, weight, test_name, metric_name, condition, value) of
	 * every SLA in force now, as one select joined with UNION ALL.
	 */
	public static String getSLAMetricTableQuery() {
		StringBuilder query = new StringBuilder();
		for (SLA sla : Helper.getInstance().getActiveSLAList()) {
			if (!sla.isActive() || sla.getMetrics().isEmpty())
				continue;
			if (query.length() > 0)
				query.append(" UNION ALL ");
			query.append(sla.getSLAMetricTableQuery());
		}
		return query.toString();
	}

	/**
	 * Whether now lies between the SLA's start and end dates; a missing date leaves that side open.
	 */
	public static boolean isSLAActive(SLA sla) {
		Configuration config = sla.getConfig();
		if (config == null)
			return false;
		Date now = new Date();
		if (config.getStartDate() != null && now.before(config.getStartDate()))
			return false;
		if (config.getEndDate() != null && now.after(config.getEndDate()))
			return false;
		return true;
	}

	/**
	 * Whether the component, "host" or "host:port", is in a maintenance window of the manager's
	 * eg_maintenance.ini now.
	 */
	public static boolean isUnderMaintenance(String component) {
		String now = new EgDateInfo().egetDate(System.currentTimeMillis());
		EgMaintenanceInfo maintenance = new EgMaintenanceInfo("manager");
		int colon = component.lastIndexOf(':');
		if (colon < 0)
			return maintenance.isItMaintenanceTime(now, component, "", "", true);
		// A non-empty type makes the window lookup go by "host:port".
		return maintenance.isItMaintenanceTime(now, component.substring(0, colon), "server",
				component.substring(colon + 1), true);
	}

	/**
	 * Builds one SLA for each key of [SLA_Metrics_Mapping], with its metrics, configuration,
	 * associated servers and excluded descriptions. Entries that cannot be read are left out.
	 */
	public static List<SLA> parseSLAIni(IniFile ini) {
		List<SLA> slaList = new ArrayList<SLA>();
		String[] names = ini.getVariables(METRICS);
		if (names == null)
			return slaList;
		for (String name : names) {
			SLA sla = new SLA();
			sla.setName(name.trim());
			StringTokenizer rules = new StringTokenizer(nonNull(ini.getValue(METRICS, name)), ",");
			while (rules.hasMoreTokens()) {
				SLO slo = parseSLO(rules.nextToken().trim());
				if (slo != null)
					sla.addMetric(slo);
			}

			Configuration config = new Configuration();
			Misc misc = new Misc();
			String settings = nonNull(ini.getValue(CONFIGURATION, name));
			for (String setting : settings.split("#")) {
				int eq = setting.indexOf('=');
				if (eq < 0)
					continue;
				String key = setting.substring(0, eq).trim();
				String value = setting.substring(eq + 1).trim();
				try {
					if (key.equalsIgnoreCase("ExpectedCompliance"))
						config.setExpectedCompliance(Double.parseDouble(value));
					else if (key.equalsIgnoreCase("NearingCompliance"))
						config.setNearingCompliance(Double.parseDouble(value));
					else if (key.equalsIgnoreCase("StartDate"))
						config.setStartDate(parseDate(value));
					else if (key.equalsIgnoreCase("EndDate"))
						config.setEndDate(parseDate(value));
					else if (key.equalsIgnoreCase("DisplayPeriod"))
						config.setDisplayPeriod(value);
					else if (key.equalsIgnoreCase("IgnoreMaintenancePeriod"))
						config.setIgnoreMaintenancePeriod(Boolean.parseBoolean(value));
					else if (key.equalsIgnoreCase("ExcludeWeekends"))
						config.setExcludeWeekends(value);
					else if (key.equalsIgnoreCase("WeekDays"))
						config.setWeekDays(value);
					else if (key.equalsIgnoreCase("PeakHours"))
						config.setPeekHours(value);
					else if (key.equalsIgnoreCase("IgnoreNAValues"))
						misc.setIgnoreNAValues(Boolean.parseBoolean(value));
					else if (key.equalsIgnoreCase("IgnoreUnknownValues"))
						misc.setIgnoreUnknownValues(Boolean.parseBoolean(value));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			sla.setConfig(config);

			Associations associations = new Associations();
			for (String row : nonNull(ini.getValue(SERVERS, name)).split(",")) {
				row = row.trim();
				// A row "type:host:port^#^rule1^rule2" needs the "^#^" and two ':' before it.
				int sep = row.indexOf("^#^");
				if (sep < 0 || row.substring(0, sep).split(":").length < 3)
					continue;
				associations.add(row);
				if (associations.getType() == null)
					associations.setType(row.substring(0, row.indexOf(':')));
			}
			sla.setAssociatedServers(associations);

			for (String desc : nonNull(ini.getValue(EXCLUDED, name)).split(",")) {
				desc = desc.trim();
				// "test:host:port$desc"
				if (desc.indexOf(':') > 0 && desc.indexOf('$') > desc.indexOf(':'))
					misc.add(desc);
			}
			sla.setMisc(misc);
			slaList.add(sla);
		}
		return slaList;
	}

	/** "rule|test:measure|condition|value:weight"; null when the entry lacks a part or a number. */
	static SLO parseSLO(String entry) {
		String[] parts = entry.split("\\|");
		if (parts.length < 4 || parts[1].indexOf(':') < 0)
			return null;
		SLO slo = new SLO();
		slo.setRuleName(parts[0]);
		slo.setTestName(parts[1].substring(0, parts[1].indexOf(':')).trim());
		SLO.SLI sli = new SLO.SLI();
		sli.setMetricName(parts[1].substring(parts[1].indexOf(':') + 1).trim());
		sli.setCondition(parts[2].trim());
		String valueWeight = parts[3].trim();
		int colon = valueWeight.indexOf(':');
		if (colon < 0)
			return null;
		try {
			sli.setValue(Double.parseDouble(valueWeight.substring(0, colon)));
			slo.setWeight(Double.parseDouble(valueWeight.substring(colon + 1)));
		} catch (NumberFormatException e) {
			return null;
		}
		slo.setSli(sli);
		return slo;
	}

	private static Date parseDate(String value) {
		if (StringUtils.isNull(value))
			return null;
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
