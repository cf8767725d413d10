package com.eg.sla.dao;

import com.eg.EgDbInfo;
import com.eg.sla.Configuration;
import com.eg.sla.Helper;
import com.eg.sla.SLA;
import com.eg.sla.SLO;
import com.eg.sla.Util;
import com.eg.sla.periods.DisplayPeriod;
import com.eg.sla.periods.DisplayPeriodFactory;
import com.eg.sla.periods.Last24Hours;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import solmeRo.PoolManager;

/**
 * Reads the hourly SLA_REPORT rows that ReportTask writes and turns them into the JSON the SLA
 * dashboard shows: the compliance of an SLA, of its rules (SLOs) and of its components over a
 * display period, and its history by hour or day.
 *
 * The compliance of a rule is success*100/(success+failures) over its rows; that of an SLA or a
 * component the average of its rules' compliance weighted by the rules' weights, as in
 * ReportTaskDAO's summary. Counts made while a component was under maintenance are given apart
 * as maintenanceCompliance. Status: below the expected compliance "Violated", below the nearing
 * compliance "Nearing", else "Met"; without rows "No Data".
 *
 * A period is a DisplayPeriodFactory name; a missing one is the request's "period" parameter,
 * else the SLA's configured display period, else the last 24 hours. An unknown SLA or period
 * gives {"error": ...}.
 */
public class ReportDAO extends AbstractDAO {

	static final String MET = "Met", NEARING = "Nearing", VIOLATED = "Violated", NO_DATA = "No Data";
	static final String HOUR_FORMAT = "MM/dd/yyyy HH:mm", DAY_FORMAT = "MM/dd/yyyy";

	private HttpServletRequest request;

	public ReportDAO(HttpServletRequest request) {
		this.request = request;
	}

	/** One SLA_REPORT row. */
	static class Row {
		String rule, host, port, test, measure;
		Date time;
		double success, failures, maintenanceSuccess, maintenanceFailures;
	}

	/** Counts summed over rows. */
	static class Counts {
		double success, failures, maintenanceSuccess, maintenanceFailures;

		void add(Row row) {
			success += row.success;
			failures += row.failures;
			maintenanceSuccess += row.maintenanceSuccess;
			maintenanceFailures += row.maintenanceFailures;
		}
	}

	// ---------------------------------------------------------------- the SLAs as a whole

	public String getSLAList() {
		JSONArray list = new JSONArray();
		for (SLA sla : Helper.getInstance().getActiveSLAList())
			list.add(summary(sla, range(sla, null), readRows(sla, range(sla, null), null, null)));
		return list.toString();
	}

	public String getOverview() {
		JSONObject overview = new JSONObject();
		JSONArray slas = new JSONArray();
		Map<String, Integer> counts = statusCounts(slas);
		overview.put("total", slas.size());
		for (Map.Entry<String, Integer> count : counts.entrySet())
			overview.put(count.getKey(), count.getValue());
		overview.put("slas", slas);
		return overview.toString();
	}

	public String getStatus() {
		return JSONObject.fromObject(statusCounts(new JSONArray())).toString();
	}

	public String getGoal() {
		JSONArray goals = new JSONArray();
		for (SLA sla : Helper.getInstance().getActiveSLAList()) {
			DisplayPeriod range = range(sla, null);
			JSONObject summary = summary(sla, range, readRows(sla, range, null, null));
			JSONObject goal = new JSONObject();
			goal.put("name", sla.getName());
			goal.put("expectedCompliance", sla.getConfig().getExpectedCompliance());
			goal.put("nearingCompliance", sla.getConfig().getNearingCompliance());
			goal.put("compliance", summary.get("compliance"));
			goal.put("status", summary.get("status"));
			goals.add(goal);
		}
		return goals.toString();
	}

	/** The SLAs that are violated or nearing violation. */
	public String getAlerts() {
		JSONArray alerts = new JSONArray();
		JSONArray slas = new JSONArray();
		statusCounts(slas);
		for (int i = 0; i < slas.size(); i++) {
			String status = slas.getJSONObject(i).getString("status");
			if (VIOLATED.equals(status) || NEARING.equals(status))
				alerts.add(slas.get(i));
		}
		return alerts.toString();
	}

	// ---------------------------------------------------------------- one SLA

	public String getOverviewDetail(SLA sla) {
		return detail(sla, null, true, false);
	}

	public String getSLADetailsView(SLA sla) {
		return detail(sla, null, true, true);
	}

	public String getSLADetailsView(SLA sla, String sloName) {
		return detail(sla, sloName, false, true);
	}

	public String getRuleDetails(SLA sla, String ruleName) {
		return detail(sla, ruleName, false, true);
	}

	public String getSLADetail(SLA sla) {
		if (sla == null)
			return error("Unknown SLA");
		JSONObject detail = JSONObject.fromObject(detail(sla, null, false, true));
		Configuration config = sla.getConfig();
		SimpleDateFormat format = new SimpleDateFormat(HOUR_FORMAT);
		detail.put("startDate", config.getStartDate() == null ? "" : format.format(config.getStartDate()));
		detail.put("endDate", config.getEndDate() == null ? "" : format.format(config.getEndDate()));
		detail.put("displayPeriod", nonNull(config.getDisplayPeriod()));
		detail.put("ignoreMaintenancePeriod", config.isIgnoreMaintenancePeriod());
		detail.put("excludeWeekends", nonNull(config.getExcludeWeekends()));
		detail.put("weekDays", nonNull(config.getWeekDays()));
		detail.put("peakHours", nonNull(config.getPeekHours()));
		return detail.toString();
	}

	/** Each SLO of the SLA with its definition and compliance over the SLA's period. */
	public String getSLODetail(SLA sla) {
		if (sla == null)
			return error("Unknown SLA");
		DisplayPeriod range = range(sla, null);
		if (range == null)
			return error("Unknown period");
		return ruleRows(sla, readRows(sla, range, null, null)).toString();
	}

	public String getRulesWithData(SLA sla, String period) {
		if (sla == null)
			return error("Unknown SLA");
		DisplayPeriod range = range(sla, period);
		if (range == null)
			return error("Unknown period");
		JSONArray rules = ruleRows(sla, readRows(sla, range, null, null));
		JSONArray withData = new JSONArray();
		for (int i = 0; i < rules.size(); i++)
			if (!NO_DATA.equals(rules.getJSONObject(i).getString("status")))
				withData.add(rules.get(i));
		return withData.toString();
	}

	/**
	 * The components measured for the SLA, with their compliance. The second value is a period
	 * name (the dashboard's day filter; none means the SLA's period), or a rule of the SLA, whose
	 * components are given over the SLA's period, or else a component, whose rules are given.
	 */
	public String getComponentsWithData(SLA sla, String periodOrName) {
		if (sla == null)
			return error("Unknown SLA");
		if (!StringUtils.isNull(periodOrName) && DisplayPeriodFactory.getPeriod(periodOrName) == null) {
			if (sla.getEgSLAMetric(periodOrName) != null || sla.getEgSLAMetric(periodOrName + " ") != null) {
				DisplayPeriod range = range(sla, null);
				if (range == null)
					return error("Unknown period");
				return componentRows(sla, readRows(sla, range, periodOrName, null)).toString();
			}
			return getComponentsWithData(sla, periodOrName, null);
		}
		DisplayPeriod range = range(sla, periodOrName);
		if (range == null)
			return error("Unknown period");
		return componentRows(sla, readRows(sla, range, null, null)).toString();
	}

	/** The rules measured on one component over the period. */
	public String getComponentsWithData(SLA sla, String component, String period) {
		if (sla == null)
			return error("Unknown SLA");
		DisplayPeriod range = range(sla, period);
		if (range == null)
			return error("Unknown period");
		JSONArray rules = ruleRows(sla, readRows(sla, range, null, component));
		JSONArray withData = new JSONArray();
		for (int i = 0; i < rules.size(); i++)
			if (!NO_DATA.equals(rules.getJSONObject(i).getString("status")))
				withData.add(rules.get(i));
		return withData.toString();
	}

	public String getSLARule(String slaName, String ruleName) {
		SLA sla = Util.getSLA(slaName);
		if (sla == null)
			return error("Unknown SLA");
		SLO slo = sla.getEgSLAMetric(ruleName);
		if (slo == null)
			return error("Unknown rule");
		return sloDefinition(slo).toString();
	}

	public String getSLARulesConfigDetails(String slaName) {
		SLA sla = Util.getSLA(slaName);
		if (sla == null)
			return error("Unknown SLA");
		JSONObject config = JSONObject.fromObject(getSLADetail(sla));
		config.remove("rules");
		config.remove("components");
		JSONArray rules = new JSONArray();
		for (SLO slo : sla.getMetrics())
			rules.add(sloDefinition(slo));
		config.put("rules", rules);
		return config.toString();
	}

	// ---------------------------------------------------------------- history

	public String getLast24HoursOfSLA(String slaName) {
		return last24Hours(slaName, null);
	}

	public String getLast24HoursOfSLA(String slaName, String ruleName) {
		return last24Hours(slaName, ruleName);
	}

	public String getLast24HoursOfSLO(String slaName, String sloName) {
		return last24Hours(slaName, sloName);
	}

	public String getDaywiseHistory(SLA sla) {
		return daywise(sla, null, null);
	}

	public String getDaywiseHistory(SLA sla, String period) {
		return daywise(sla, null, period);
	}

	public String getDaywiseHistory(SLA sla, SLO slo, String period) {
		return daywise(sla, slo == null ? null : slo.getRuleName(), period);
	}

	/** Day by day from "MM/dd/yyyy HH:mm" to "MM/dd/yyyy HH:mm" (period "any"). */
	public String getDaywiseHistory(SLA sla, String from, String to, String period) {
		return daywise(sla, null, anyPeriod(from, to));
	}

	public String getDaywiseHistory(SLA sla, SLO slo, String from, String to, String period) {
		return daywise(sla, slo == null ? null : slo.getRuleName(), anyPeriod(from, to));
	}

	public String getDaywiseSLOHistory(SLA sla, SLO slo) {
		return daywise(sla, slo == null ? null : slo.getRuleName(), null);
	}

	/** Day by day, one series per rule (only the given SLO's when there is one). */
	public String getDayAndRuleWiseHistory(SLA sla, SLO slo, String period) {
		if (sla == null)
			return error("Unknown SLA");
		DisplayPeriod range = range(sla, period);
		if (range == null)
			return error("Unknown period");
		List<Row> rows = readRows(sla, range, slo == null ? null : slo.getRuleName(), null);
		JSONArray rules = new JSONArray();
		for (SLO metric : sla.getMetrics()) {
			if (slo != null && !sameRule(metric.getRuleName(), slo.getRuleName()))
				continue;
			List<Row> ruleRows = new ArrayList<Row>();
			for (Row row : rows)
				if (sameRule(row.rule, metric.getRuleName()))
					ruleRows.add(row);
			JSONObject rule = new JSONObject();
			rule.put("rule", metric.getRuleName().trim());
			rule.put("data", series(sla, ruleRows, Calendar.DATE));
			rules.add(rule);
		}
		return rules.toString();
	}

	/**
	 * The hourly rows of the period, per rule and component; as CSV text (with a header line) when
	 * csv is set, for the dashboard's export.
	 */
	public String getHistory(SLA sla, String period, boolean csv) {
		return history(sla, null, period, csv);
	}

	public String getHistory(SLA sla, SLO slo, String period, boolean csv) {
		return history(sla, slo == null ? null : slo.getRuleName(), period, csv);
	}

	/** Hour by hour on one component over the SLA's period. */
	public String getGraphData(SLA sla, String server, String graphType) {
		return graph(sla, null, server, null);
	}

	/** Hour by hour for one rule; testMetric "test:measure", when given, keeps those rows only. */
	public String getGraphData(SLA sla, SLO slo, String testMetric, String graphType) {
		return graph(sla, slo, null, testMetric);
	}

	/** Hour by hour for one rule on one component. */
	public String getGraphData(SLA sla, SLO slo, String server, String graphType, boolean isRule) {
		return graph(sla, slo, server, null);
	}

	// ---------------------------------------------------------------- the work

	private Map<String, Integer> statusCounts(JSONArray slas) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		counts.put(MET, 0);
		counts.put(NEARING, 0);
		counts.put(VIOLATED, 0);
		counts.put(NO_DATA, 0);
		for (SLA sla : Helper.getInstance().getActiveSLAList()) {
			DisplayPeriod range = range(sla, null);
			if (range == null)
				continue;
			JSONObject summary = summary(sla, range, readRows(sla, range, null, null));
			slas.add(summary);
			String status = summary.getString("status");
			counts.put(status, counts.get(status) + 1);
		}
		return counts;
	}

	private String detail(SLA sla, String ruleName, boolean withRules, boolean withComponents) {
		if (sla == null)
			return error("Unknown SLA");
		DisplayPeriod range = range(sla, null);
		if (range == null)
			return error("Unknown period");
		if (ruleName != null && sla.getEgSLAMetric(ruleName) == null && sla.getEgSLAMetric(ruleName + " ") == null)
			return error("Unknown rule");
		List<Row> rows = readRows(sla, range, ruleName, null);
		JSONObject detail = summary(sla, range, rows);
		if (ruleName != null)
			detail.put("rule", ruleName.trim());
		if (withRules)
			detail.put("rules", ruleRows(sla, rows));
		if (withComponents)
			detail.put("components", componentRows(sla, rows));
		return detail.toString();
	}

	private String last24Hours(String slaName, String ruleName) {
		SLA sla = Util.getSLA(slaName);
		if (sla == null)
			return error("Unknown SLA");
		DisplayPeriod range = new Last24Hours().get(System.currentTimeMillis());
		return series(sla, readRows(sla, range, ruleName, null), Calendar.HOUR_OF_DAY).toString();
	}

	private String daywise(SLA sla, String ruleName, String period) {
		if (sla == null)
			return error("Unknown SLA");
		DisplayPeriod range = range(sla, period);
		if (range == null)
			return error("Unknown period");
		return series(sla, readRows(sla, range, ruleName, null), Calendar.DATE).toString();
	}

	private String graph(SLA sla, SLO slo, String server, String testMetric) {
		if (sla == null)
			return error("Unknown SLA");
		DisplayPeriod range = range(sla, null);
		if (range == null)
			return error("Unknown period");
		List<Row> rows = readRows(sla, range, slo == null ? null : slo.getRuleName(), server);
		if (!StringUtils.isNull(testMetric) && testMetric.indexOf(':') > 0) {
			String test = testMetric.substring(0, testMetric.indexOf(':'));
			String measure = testMetric.substring(testMetric.indexOf(':') + 1);
			List<Row> kept = new ArrayList<Row>();
			for (Row row : rows)
				if (test.equalsIgnoreCase(row.test) && measure.equalsIgnoreCase(row.measure))
					kept.add(row);
			rows = kept;
		}
		return series(sla, rows, Calendar.HOUR_OF_DAY).toString();
	}

	private String history(SLA sla, String ruleName, String period, boolean csv) {
		if (sla == null)
			return error("Unknown SLA");
		DisplayPeriod range = range(sla, period);
		if (range == null)
			return error("Unknown period");
		SimpleDateFormat format = new SimpleDateFormat(HOUR_FORMAT);
		JSONArray history = new JSONArray();
		StringBuilder text = new StringBuilder("Time,Rule,Component,Port,Test,Measure,Success,Failures,Maintenance Success,Maintenance Failures,Compliance\n");
		for (Row row : readRows(sla, range, ruleName, null)) {
			Double compliance = percentage(row.success, row.failures);
			if (csv) {
				text.append(format.format(row.time)).append(',').append(csvField(row.rule.trim())).append(',')
					.append(csvField(row.host)).append(',').append(csvField(row.port)).append(',')
					.append(csvField(row.test)).append(',').append(csvField(row.measure)).append(',')
					.append((long) row.success).append(',').append((long) row.failures).append(',')
					.append((long) row.maintenanceSuccess).append(',').append((long) row.maintenanceFailures).append(',')
					.append(compliance == null ? "" : round(compliance)).append('\n');
				continue;
			}
			JSONObject entry = new JSONObject();
			entry.put("time", format.format(row.time));
			entry.put("rule", row.rule.trim());
			entry.put("component", row.host);
			entry.put("port", row.port);
			entry.put("test", row.test);
			entry.put("measure", row.measure);
			entry.put("success", (long) row.success);
			entry.put("failures", (long) row.failures);
			entry.put("maintenanceSuccess", (long) row.maintenanceSuccess);
			entry.put("maintenanceFailures", (long) row.maintenanceFailures);
			entry.put("compliance", compliance == null ? "-" : (Object) round(compliance));
			history.add(entry);
		}
		return csv ? text.toString() : history.toString();
	}

	/** The name, period, goals, compliance and status of an SLA over the rows. */
	private JSONObject summary(SLA sla, DisplayPeriod range, List<Row> rows) {
		JSONObject summary = new JSONObject();
		SimpleDateFormat format = new SimpleDateFormat(HOUR_FORMAT);
		Configuration config = sla.getConfig();
		summary.put("name", sla.getName());
		summary.put("active", sla.isActive());
		if (range != null) {
			summary.put("from", format.format(range.getStartDate()));
			summary.put("to", format.format(range.getEndDate()));
		}
		summary.put("expectedCompliance", config.getExpectedCompliance());
		summary.put("nearingCompliance", config.getNearingCompliance());
		Double compliance = compliance(sla, rows, false);
		Double maintenance = compliance(sla, rows, true);
		summary.put("compliance", compliance == null ? "-" : (Object) round(compliance));
		summary.put("maintenanceCompliance", maintenance == null ? "-" : (Object) round(maintenance));
		summary.put("status", status(sla, compliance));
		return summary;
	}

	/** Each SLO of the SLA with its compliance over the rows. */
	private JSONArray ruleRows(SLA sla, List<Row> rows) {
		JSONArray rules = new JSONArray();
		for (SLO slo : sla.getMetrics()) {
			Counts counts = new Counts();
			boolean found = false;
			for (Row row : rows) {
				if (sameRule(row.rule, slo.getRuleName())) {
					counts.add(row);
					found = true;
				}
			}
			JSONObject rule = sloDefinition(slo);
			Double compliance = found ? percentage(counts.success, counts.failures) : null;
			rule.put("success", (long) counts.success);
			rule.put("failures", (long) counts.failures);
			rule.put("compliance", compliance == null ? "-" : (Object) round(compliance));
			rule.put("status", status(sla, compliance));
			rules.add(rule);
		}
		return rules;
	}

	/** Each component (host:port) in the rows with its weighted compliance. */
	private JSONArray componentRows(SLA sla, List<Row> rows) {
		Map<String, List<Row>> byComponent = new TreeMap<String, List<Row>>();
		for (Row row : rows) {
			String key = row.host + ":" + row.port;
			if (!byComponent.containsKey(key))
				byComponent.put(key, new ArrayList<Row>());
			byComponent.get(key).add(row);
		}
		JSONArray components = new JSONArray();
		for (List<Row> componentRows : byComponent.values()) {
			JSONObject component = new JSONObject();
			component.put("component", componentRows.get(0).host);
			component.put("port", componentRows.get(0).port);
			Double compliance = compliance(sla, componentRows, false);
			component.put("compliance", compliance == null ? "-" : (Object) round(compliance));
			component.put("status", status(sla, compliance));
			components.add(component);
		}
		return components;
	}

	/** The weighted compliance of the rows per hour or per day (a Calendar field), oldest first. */
	private JSONArray series(SLA sla, List<Row> rows, int bucket) {
		Map<Long, List<Row>> buckets = new TreeMap<Long, List<Row>>();
		Calendar calendar = Calendar.getInstance();
		for (Row row : rows) {
			calendar.setTime(row.time);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			if (bucket == Calendar.DATE)
				calendar.set(Calendar.HOUR_OF_DAY, 0);
			Long key = calendar.getTimeInMillis();
			if (!buckets.containsKey(key))
				buckets.put(key, new ArrayList<Row>());
			buckets.get(key).add(row);
		}
		SimpleDateFormat format = new SimpleDateFormat(bucket == Calendar.DATE ? DAY_FORMAT : HOUR_FORMAT);
		JSONArray series = new JSONArray();
		for (Map.Entry<Long, List<Row>> entry : buckets.entrySet()) {
			JSONObject point = new JSONObject();
			Double compliance = compliance(sla, entry.getValue(), false);
			point.put("time", format.format(new Date(entry.getKey())));
			point.put("compliance", compliance == null ? "-" : (Object) round(compliance));
			point.put("status", status(sla, compliance));
			series.add(point);
		}
		return series;
	}

	/**
	 * The average of the rules' compliance over the rows weighted by the rules' weights (weight 1
	 * for a rule the SLA no longer has); null when no rule has a count.
	 */
	private Double compliance(SLA sla, List<Row> rows, boolean maintenance) {
		Map<String, Counts> byRule = new LinkedHashMap<String, Counts>();
		for (Row row : rows) {
			String rule = row.rule.trim().toLowerCase();
			if (!byRule.containsKey(rule))
				byRule.put(rule, new Counts());
			byRule.get(rule).add(row);
		}
		double weighted = 0, weights = 0;
		for (Map.Entry<String, Counts> entry : byRule.entrySet()) {
			Counts counts = entry.getValue();
			Double percentage = maintenance ? percentage(counts.maintenanceSuccess, counts.maintenanceFailures)
					: percentage(counts.success, counts.failures);
			if (percentage == null)
				continue;
			double weight = 1;
			for (SLO slo : sla.getMetrics())
				if (sameRule(slo.getRuleName(), entry.getKey()))
					weight = slo.getWeight();
			weighted += percentage * weight;
			weights += weight;
		}
		if (weights == 0)
			return null;
		return weighted / weights;
	}

	private static Double percentage(double success, double failures) {
		if (success + failures == 0)
			return null;
		return success * 100 / (success + failures);
	}

	private String status(SLA sla, Double compliance) {
		if (compliance == null)
			return NO_DATA;
		if (compliance < sla.getConfig().getExpectedCompliance())
			return VIOLATED;
		if (compliance < sla.getConfig().getNearingCompliance())
			return NEARING;
		return MET;
	}

	private JSONObject sloDefinition(SLO slo) {
		JSONObject rule = new JSONObject();
		rule.put("rule", slo.getRuleName().trim());
		rule.put("test", slo.getTestName());
		rule.put("measure", slo.getSli().getMetricName());
		rule.put("condition", slo.getSli().getCondition());
		rule.put("value", slo.getSli().getValue());
		rule.put("weight", slo.getWeight());
		return rule;
	}

	/**
	 * The range of the period name: when none is given, the request's "period" parameter, else
	 * the SLA's display period, else the last 24 hours. Null for an unknown name.
	 */
	private DisplayPeriod range(SLA sla, String period) {
		if (StringUtils.isNull(period) && request != null)
			period = request.getParameter("period");
		if (StringUtils.isNull(period) && sla != null && sla.getConfig() != null)
			period = sla.getConfig().getDisplayPeriod();
		if (StringUtils.isNull(period))
			period = Last24Hours.DISPLAY;
		return DisplayPeriodFactory.getDisplayPeriod(period);
	}

	/** The period name DisplayPeriodFactory reads as from..to ("MM/dd/yyyy HH:mm" each). */
	private static String anyPeriod(String from, String to) {
		return "Any#" + from + "#" + to;
	}

	/**
	 * The SLA's SLA_REPORT rows measured within the range, oldest first, of one rule and one
	 * component (trgt_host) when they are given. An error leaves the rows read so far.
	 */
	List<Row> readRows(SLA sla, DisplayPeriod range, String ruleName, String host) {
		List<Row> rows = new ArrayList<Row>();
		if (sla == null || range == null)
			return rows;
		StringBuilder query = new StringBuilder("select rule_name, trgt_host, port_no, test, measure, msmt_time, success, failures,"
				+ " maintenance_success, maintenance_failures from sla_report where sla_name=? and msmt_time>=? and msmt_time<=?");
		if (host != null)
			query.append(" and trgt_host=?");
		query.append(" order by msmt_time");
		PoolManager pool = PoolManager.getInstance();
		Connection con = pool.getConnection(EgDbInfo.dbType);
		if (con == null)
			return rows;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = con.prepareStatement(query.toString());
			statement.setString(1, sla.getName());
			statement.setTimestamp(2, new Timestamp(range.getStartDate().getTime()));
			statement.setTimestamp(3, new Timestamp(range.getEndDate().getTime()));
			if (host != null)
				statement.setString(4, host);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				Row row = new Row();
				row.rule = nonNull(resultSet.getString(1));
				// ReportTask keeps the rule name as the ini gives it, so rules match trimmed and
				// ignoring case.
				if (ruleName != null && !sameRule(row.rule, ruleName))
					continue;
				row.host = resultSet.getString(2);
				row.port = resultSet.getString(3);
				row.test = resultSet.getString(4);
				row.measure = resultSet.getString(5);
				row.time = resultSet.getTimestamp(6);
				row.success = resultSet.getDouble(7);
				row.failures = resultSet.getDouble(8);
				row.maintenanceSuccess = resultSet.getDouble(9);
				row.maintenanceFailures = resultSet.getDouble(10);
				rows.add(row);
			}
		} catch (Exception e) {
			Throwable j = new Throwable(query.toString(), e);
			j.printStackTrace();
		} finally {
			closeResultSet(resultSet);
			closeStmt(statement);
			pool.freeConnection(EgDbInfo.dbType, con);
		}
		return rows;
	}

	private static boolean sameRule(String one, String other) {
		return one != null && other != null && one.trim().equalsIgnoreCase(other.trim());
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static String csvField(String value) {
		if (value == null)
			return "";
		if (value.indexOf(',') < 0 && value.indexOf('"') < 0)
			return value;
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	private static String error(String message) {
		JSONObject error = new JSONObject();
		error.put("error", message);
		return error.toString();
	}
}
