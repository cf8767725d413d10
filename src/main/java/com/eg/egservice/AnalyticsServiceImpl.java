package com.eg.egservice;

import com.eg.EgDbInfo;
import com.eg.egservice.model.ErrorResponse;
import com.eg.egservice.util.CommonUtilities;
import com.eg.sla.timer.TimerFrequency;
import com.eg.sla.timer.TimerFrequencyFactory;
import com.zenrero.util.StringUtils;

import jakarta.ws.rs.core.Response;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import solmeRo.PoolManager;

import zenrero.reporter.ErComponentsUtils;

/**
 * The work behind the analytics and miscservice REST resources. Every call names its user (the
 * decoded "user" header) and most take a JSON body whose keys are read ignoring case:
 * componentName ("name:port" gives the port too), componentType, test, measure, info, timeline
 * ("<count> <unit>": minutes, hours, days, weeks or months back from now) or startDate and endDate
 * ("dd/MM/yyyy HH:mm"), count, priority. The answer is JSON: the data with 200, or an ErrorResponse
 * with 401 for an unknown user, 400 for a body that is not JSON or lacks a key the call needs, and
 * 500 when the work fails.
 *
 * Data: the current alarms (alarm), the closed and open problems (alarm_history_summary), the
 * layers' state changes (state_hist), the components (component_info), the tests run on them
 * (metatest), the applications (applicationhosts), the audit log (auditlog), the user's zones,
 * segments and services and their components (ErComponentsUtils), and each test's measurements in
 * the test's own table (EgDbInfo maps a measure to its column).
 */
public class AnalyticsServiceImpl {

	CommonUtilities util = new CommonUtilities();

	String internalErrorMsg = "Server Error. Please check /manager/logs/error_log or managererr_log  in the installation directory for more information.";

	static final String DATE_FORMAT = "dd/MM/yyyy HH:mm";

	/** The work of one call, on the body's keys and the connection. */
	interface Work {
		Object run(Map<String, String> input, Connection con) throws Exception;
	}

	/** A refusal with its HTTP status. */
	static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	// ---------------------------------------------------------------- alarms and problems

	/** The current alarms by priority, and their total. */
	public Response getAlarmCount(String user) {
		return answer("getAlarmCount", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				Map<String, Object> counts = new LinkedHashMap<String, Object>();
				int total = 0;
				for (Map<String, Object> row : query(con, "select priority, count(*) from alarm group by priority order by priority")) {
					List<Object> values = new ArrayList<Object>(row.values());
					counts.put(String.valueOf(values.get(0)), ((Number) values.get(1)).intValue());
					total += ((Number) values.get(1)).intValue();
				}
				counts.put("Total", total);
				return counts;
			}
		});
	}

	/** The current alarms, of one component, component type or priority when given. */
	public Response getAlerts(String user, String json) {
		return answer("getAlerts", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				StringBuilder sql = new StringBuilder("select alarm_id, comp_name, comp_type, layer_name, problem_desc, priority,"
						+ " msmt_time from alarm where 1=1");
				List<Object> params = new ArrayList<Object>();
				filter(sql, params, "comp_name", in.get("componentname"));
				filter(sql, params, "comp_type", in.get("componenttype"));
				filter(sql, params, "priority", in.get("priority"));
				sql.append(" order by msmt_time desc");
				return rename(query(con, sql.toString(), params.toArray()), "alarmId", "componentName", "componentType",
						"layer", "description", "priority", "startTime");
			}
		});
	}

	/** The problems that started within the timeline. */
	public Response getAlarmsHistory(String user, String json) {
		return answer("getAlarmsHistory", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				Date[] range = timeline(in);
				StringBuilder sql = new StringBuilder("select event_id, comp_name, comp_type, site_name, test_name, measure, info,"
						+ " event_severity, start_time, end_time from alarm_history_summary where start_time>=? and start_time<=?");
				List<Object> params = new ArrayList<Object>();
				params.add(new Timestamp(range[0].getTime()));
				params.add(new Timestamp(range[1].getTime()));
				filter(sql, params, "comp_name", in.get("componentname"));
				filter(sql, params, "comp_type", in.get("componenttype"));
				sql.append(" order by start_time");
				return rename(query(con, sql.toString(), params.toArray()), "eventId", "componentName", "componentType",
						"site", "test", "measure", "info", "severity", "startTime", "endTime");
			}
		});
	}

	/** The number of problems of the timeline by severity, test, layer, server type or server (api). */
	public Response getEventCount(String user, String json, String api) {
		return problems("getEventCount", user, json, api, "count");
	}

	/** The share (per cent) of the timeline's problems by severity, test, layer, server type or server. */
	public Response getProblemDistribution(String user, String json, String api) {
		return problems("getProblemDistribution", user, json, api, "distribution");
	}

	/** The minutes spent in problems within the timeline by severity, test, layer, server type or server. */
	public Response getProblemDuration(String user, String json, String api) {
		return problems("getProblemDuration", user, json, api, "duration");
	}

	/**
	 * The share (per cent) of the problems found before they became critical (Major or Minor), by
	 * layer, server type or server.
	 */
	public Response getProactiveProblemPercent(String user, String json, String api) {
		return problems("getProactiveProblemPercent", user, json, api, "proactive");
	}

	/** For each server, its problems of the timeline by severity. */
	public Response getServerListProblemDistribution(String user, String json) {
		return answer("getServerListProblemDistribution", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				Map<String, Map<String, Integer>> servers = new TreeMap<String, Map<String, Integer>>();
				for (Problem p : readProblems(con, timeline(in), in, false)) {
					if (!servers.containsKey(p.server))
						servers.put(p.server, new TreeMap<String, Integer>());
					Map<String, Integer> counts = servers.get(p.server);
					counts.put(p.severity, counts.containsKey(p.severity) ? counts.get(p.severity) + 1 : 1);
				}
				return servers;
			}
		});
	}

	/** Per component type: its components and its current alarms by priority. */
	public Response getInfraHealth(String user, String json) {
		return answer("getInfraHealth", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				Map<String, Map<String, Object>> types = new TreeMap<String, Map<String, Object>>();
				for (Map<String, Object> row : query(con, "select comp_type, count(*) from component_info group by comp_type")) {
					List<Object> v = new ArrayList<Object>(row.values());
					health(types, String.valueOf(v.get(0))).put("components", ((Number) v.get(1)).intValue());
				}
				for (Map<String, Object> row : query(con, "select comp_type, priority, count(*) from alarm group by comp_type, priority")) {
					List<Object> v = new ArrayList<Object>(row.values());
					health(types, String.valueOf(v.get(0))).put(String.valueOf(v.get(1)), ((Number) v.get(2)).intValue());
				}
				if (!StringUtils.isNull(in.get("componenttype")))
					types.keySet().retainAll(java.util.Collections.singleton(in.get("componenttype")));
				return types;
			}
		});
	}

	/** The changes recorded in the audit log within the timeline. */
	public Response getConfigurationChanges(String user, String json) {
		return answer("getConfigurationChanges", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				Date[] range = timeline(in);
				return rename(query(con, "select user_id, category, module, activity, description, previous_value, current_value,"
						+ " update_time from auditlog where update_time>=? and update_time<=? order by update_time",
						new Timestamp(range[0].getTime()), new Timestamp(range[1].getTime())),
						"user", "category", "module", "activity", "description", "previousValue", "currentValue", "time");
			}
		});
	}

	/** The number of audit-logged changes of each day of the timeline. */
	public Response getConfigurationChangesOverTime(String user, String json) {
		return answer("getConfigurationChangesOverTime", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				Date[] range = timeline(in);
				Map<String, Integer> days = new TreeMap<String, Integer>();
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
				for (Map<String, Object> row : query(con, "select update_time from auditlog where update_time>=? and update_time<=?",
						new Timestamp(range[0].getTime()), new Timestamp(range[1].getTime()))) {
					String key = day.format((Date) row.values().iterator().next());
					days.put(key, days.containsKey(key) ? days.get(key) + 1 : 1);
				}
				return days;
			}
		});
	}

	// ---------------------------------------------------------------- the estate

	/** The user's zones (every zone for a user with access to all components). */
	public Response getZones(String user) {
		return answer("getZones", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				return new ErComponentsUtils(in.get("user")).getUserZones();
			}
		});
	}

	public Response getSegments(String user) {
		return answer("getSegments", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				return new ErComponentsUtils(in.get("user")).getUserSegments();
			}
		});
	}

	public Response getServices(String user) {
		return answer("getServices", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				return new ErComponentsUtils(in.get("user")).getUserServices(true);
			}
		});
	}

	/** Each of the user's zones to its own components (without its sub zones'). */
	public Response getZoneMapping(String user) {
		return answer("getZoneMapping", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				ErComponentsUtils components = new ErComponentsUtils(in.get("user"));
				Map<String, Object> mapping = new TreeMap<String, Object>();
				for (Object zone : components.getUserZones())
					mapping.put(String.valueOf(zone), components.getZoneComponents(String.valueOf(zone), false));
				return mapping;
			}
		});
	}

	/** The components ("host:port:Type") of one of the user's zones (zoneName), its sub zones' too. */
	public Response getZoneDetails(String user, String json) {
		return answer("getZoneDetails", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "zonename");
				ErComponentsUtils components = new ErComponentsUtils(in.get("user"));
				if (!components.getUserZones().contains(in.get("zonename")))
					throw new Refusal(400, "Zone " + in.get("zonename") + " is not available for the user");
				return components.getZoneComponents(in.get("zonename"), true);
			}
		});
	}

	/** The components of one of the user's segments (segmentName). */
	public Response getSegmentDetails(String user, String json) {
		return answer("getSegmentDetails", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "segmentname");
				ErComponentsUtils components = new ErComponentsUtils(in.get("user"));
				if (!components.getUserSegments().contains(in.get("segmentname")))
					throw new Refusal(400, "Segment " + in.get("segmentname") + " is not available for the user");
				return components.getSegmentComponents(in.get("segmentname"));
			}
		});
	}

	/** The components of one of the user's services (serviceName). */
	public Response getServiceDetails(String user, String json) {
		return answer("getServiceDetails", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "servicename");
				ErComponentsUtils components = new ErComponentsUtils(in.get("user"));
				if (!components.getUserServices(true).contains(in.get("servicename")))
					throw new Refusal(400, "Service " + in.get("servicename") + " is not available for the user");
				return components.getServiceComponents(in.get("servicename"));
			}
		});
	}

	public Response getComponentsDetails(String user) {
		return answer("getComponentsDetails", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				return rename(query(con, "select comp_name, comp_type, comp_status, eg_uid from component_info order by comp_name"),
						"componentName", "componentType", "status", "uid");
			}
		});
	}

	/** Component type to its components. */
	public Response getComponentMapping(String user) {
		return answer("getComponentMapping", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				return group(query(con, "select comp_type, comp_name from component_info order by comp_type, comp_name"));
			}
		});
	}

	/** Component type to the tests run on its components. */
	public Response getTestMapping(String user) {
		return answer("getTestMapping", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				return group(query(con, "select distinct comp_type, test_name from metatest order by comp_type, test_name"));
			}
		});
	}

	/** Test to its measures (EgDbInfo's columns of the test). */
	public Response getMeasureMapping(String user) {
		return answer("getMeasureMapping", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				EgDbInfo dbInfo = new EgDbInfo("manager");
				Map<String, Object> mapping = new TreeMap<String, Object>();
				for (Object test : column(query(con, "select distinct test_name from metatest"))) {
					String[] measures = dbInfo.getMeasurementsForTest(String.valueOf(test));
					mapping.put(String.valueOf(test), measures == null ? new String[0] : measures);
				}
				return mapping;
			}
		});
	}

	/** Application to its hosts, tiers and technologies. */
	public Response getApplicationMapping(String user) {
		return answer("getApplicationMapping", user, null, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				Map<String, List<Object>> apps = new TreeMap<String, List<Object>>();
				for (Map<String, Object> row : rename(query(con, "select application_name, trgt_host, port_no, tier_name, tech_type"
						+ " from applicationhosts"), "application", "host", "port", "tier", "technology")) {
					String app = String.valueOf(row.remove("application"));
					if (!apps.containsKey(app))
						apps.put(app, new ArrayList<Object>());
					apps.get(app).add(row);
				}
				return apps;
			}
		});
	}

	// ---------------------------------------------------------------- measurements

	/** The latest value of a measure of a component, for each of its descriptors (info). */
	public Response getLiveMeasure(String user, String json) {
		return answer("getLiveMeasure", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "componentname", "test", "measure");
				Map<String, Object> live = new LinkedHashMap<String, Object>();
				for (Map<String, Object> row : measurements(con, in, new String[] { in.get("measure") }, null, true))
					live.putIfAbsent(String.valueOf(row.get("info")), row);
				return new ArrayList<Object>(live.values());
			}
		});
	}

	/** The latest values of all measures of a test of a component, for each descriptor. */
	public Response getLiveData(String user, String json) {
		return answer("getLiveData", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "componentname", "test");
				String[] measures = new EgDbInfo("manager").getMeasurementsForTest(in.get("test"));
				if (measures == null || measures.length == 0)
					throw new Refusal(400, "Test " + in.get("test") + " has no measures");
				Map<String, Object> live = new LinkedHashMap<String, Object>();
				for (Map<String, Object> row : measurements(con, in, measures, null, true))
					live.putIfAbsent(String.valueOf(row.get("info")), row);
				return new ArrayList<Object>(live.values());
			}
		});
	}

	/** The values of a measure of a component within the timeline, oldest first. */
	public Response getHistoricalData(String user, String json) {
		return answer("getHistoricalData", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "componentname", "test", "measure");
				return measurements(con, in, new String[] { in.get("measure") }, timeline(in), false);
			}
		});
	}

	/** The timeline's values of a measure as one series of [time, value] per descriptor. */
	public Response getMeasureGraph(String user, String json) {
		return answer("getMeasureGraph", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "componentname", "test", "measure");
				Map<String, List<Object[]>> series = new TreeMap<String, List<Object[]>>();
				for (Map<String, Object> row : measurements(con, in, new String[] { in.get("measure") }, timeline(in), false)) {
					String info = String.valueOf(row.get("info"));
					if (!series.containsKey(info))
						series.put(info, new ArrayList<Object[]>());
					series.get(info).add(new Object[] { row.get("time"), row.get(in.get("measure")) });
				}
				return series;
			}
		});
	}

	/**
	 * The count (10 unless given) components and descriptors with the highest latest value of a
	 * measure ("order": "asc" for the lowest).
	 */
	public Response getTopNData(String user, String json) {
		return answer("getTopNData", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "test", "measure");
				int count = StringUtils.isNull(in.get("count")) ? 10 : Integer.parseInt(in.get("count").trim());
				final String measure = in.get("measure");
				Map<String, Map<String, Object>> latest = new LinkedHashMap<String, Map<String, Object>>();
				for (Map<String, Object> row : measurements(con, in, new String[] { measure }, null, true)) {
					String key = row.get("componentName") + ":" + row.get("port") + ":" + row.get("info");
					if (!latest.containsKey(key) && row.get(measure) != null)
						latest.put(key, row);
				}
				List<Map<String, Object>> top = new ArrayList<Map<String, Object>>(latest.values());
				final boolean ascending = "asc".equalsIgnoreCase(in.get("order"));
				top.sort((a, b) -> {
					int c = Double.compare(((Number) a.get(measure)).doubleValue(), ((Number) b.get(measure)).doubleValue());
					return ascending ? c : -c;
				});
				return top.subList(0, Math.min(count, top.size()));
			}
		});
	}

	/** The last detailed diagnoses of a measure of a component. */
	public Response getDiagnosisData(String user, String json) {
		return answer("getDiagnosisData", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "componentname", "test", "measure");
				return rename(query(con, "select trgt_host, port_no, site_name, info, msmt_host, msmt_time from ddmeasure_last"
						+ " where trgt_host=? and test_name=? and measure=? order by msmt_time desc",
						in.get("componentname"), in.get("test"), in.get("measure")),
						"componentName", "port", "site", "info", "measurementHost", "time");
			}
		});
	}

	/** The rows of one select statement ("query"). */
	public Response getCustomQuery(String user, String json) {
		return answer("getCustomQuery", user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "query");
				String sql = in.get("query").trim();
				if (!sql.regionMatches(true, 0, "select ", 0, 7) || sql.indexOf(';') >= 0)
					throw new Refusal(400, "Only one select statement is allowed");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : query(con, sql)) {
					Map<String, Object> plain = new LinkedHashMap<String, Object>();
					for (Map.Entry<String, Object> e : row.entrySet())
						plain.put(e.getKey().substring(0, e.getKey().lastIndexOf('#')), e.getValue());
					rows.add(plain);
				}
				return rows;
			}
		});
	}

	/**
	 * The minimum, average and maximum of a measure of a component per hour (getHourlyTrend), day
	 * (getDailyTrend) or month (getMonthlyTrend) of the timeline.
	 */
	public Response getTrend(String user, String json, final String api) {
		return answer(api, user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				require(in, "componentname", "test", "measure");
				String measure = in.get("measure");
				String format = "getMonthlyTrend".equals(api) ? "yyyy-MM" : "getDailyTrend".equals(api) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:00";
				SimpleDateFormat bucket = new SimpleDateFormat(format);
				Map<String, double[]> trend = new TreeMap<String, double[]>();
				for (Map<String, Object> row : measurements(con, in, new String[] { measure }, timeline(in), false)) {
					if (!(row.get(measure) instanceof Number))
						continue;
					double value = ((Number) row.get(measure)).doubleValue();
					String key = bucket.format(new SimpleDateFormat(DATE_FORMAT).parse((String) row.get("time")));
					double[] t = trend.get(key);
					if (t == null)
						trend.put(key, new double[] { value, value, value, 1 });
					else {
						t[0] = Math.min(t[0], value);
						t[1] += value;
						t[2] = Math.max(t[2], value);
						t[3]++;
					}
				}
				List<Object> points = new ArrayList<Object>();
				for (Map.Entry<String, double[]> e : trend.entrySet()) {
					Map<String, Object> point = new LinkedHashMap<String, Object>();
					point.put("time", e.getKey());
					point.put("min", e.getValue()[0]);
					point.put("avg", Math.round(e.getValue()[1] / e.getValue()[3] * 100) / 100.0);
					point.put("max", e.getValue()[2]);
					points.add(point);
				}
				return points;
			}
		});
	}

	/** Per server: the share (per cent) of the timeline it spent without a critical problem. */
	public Response getUptimeForServers(String user, String json) {
		return uptime("getUptimeForServers", user, json, false);
	}

	/** As getUptimeForServers, for the components whose type names a virtual machine ("VM"). */
	public Response getUptimeForVMs(String user, String json) {
		return uptime("getUptimeForVMs", user, json, true);
	}

	// ---------------------------------------------------------------- the work

	/** One problem: its grouping fields, severity and span. */
	static class Problem {
		String test, layer, serverType, server, severity;
		long start, end;
	}

	private Response problems(String method, String user, String json, final String api, final String kind) {
		return answer(method, user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				Date[] range = timeline(in);
				String by = api == null ? "" : api.toLowerCase();
				boolean layer = by.contains("layer");
				Map<String, double[]> groups = new TreeMap<String, double[]>();
				double total = 0;
				for (Problem p : readProblems(con, range, in, layer)) {
					String key = layer ? p.layer : by.contains("servertype") ? p.serverType : by.contains("servername") ? p.server
							: by.contains("test") ? p.test : p.severity;
					double[] g = groups.get(key);
					if (g == null)
						groups.put(key, g = new double[3]);
					g[0]++;
					// the span within the timeline, in minutes
					g[1] += (Math.min(p.end, range[1].getTime()) - Math.max(p.start, range[0].getTime())) / 60000.0;
					if (!"critical".equalsIgnoreCase(p.severity))
						g[2]++;
					total++;
				}
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, double[]> e : groups.entrySet()) {
					double[] g = e.getValue();
					double value = "count".equals(kind) ? g[0] : "distribution".equals(kind) ? g[0] * 100 / total
							: "duration".equals(kind) ? g[1] : g[2] * 100 / g[0];
					result.put(e.getKey(), "count".equals(kind) ? (Object) (int) value : (Object) (Math.round(value * 100) / 100.0));
				}
				return result;
			}
		});
	}

	/**
	 * The problems open at some time of the range: the layers' state changes (state_hist, other
	 * than Normal) for layer grouping, else alarm_history_summary; an open problem lasts till now.
	 */
	private List<Problem> readProblems(Connection con, Date[] range, Map<String, String> in, boolean layer) throws Exception {
		List<Problem> problems = new ArrayList<Problem>();
		long now = System.currentTimeMillis();
		if (layer) {
			StringBuilder sql = new StringBuilder("select layer_name, comp_type, comp_name, priority, msmt_time_start, msmt_time_end"
					+ " from state_hist where msmt_time_start<=? and (msmt_time_end is null or msmt_time_end=0 or msmt_time_end>=?)");
			List<Object> params = new ArrayList<Object>();
			params.add(range[1].getTime());
			params.add(range[0].getTime());
			filter(sql, params, "comp_name", in.get("componentname"));
			filter(sql, params, "comp_type", in.get("componenttype"));
			for (Map<String, Object> row : query(con, sql.toString(), params.toArray())) {
				List<Object> v = new ArrayList<Object>(row.values());
				if ("normal".equalsIgnoreCase(String.valueOf(v.get(3))))
					continue;
				Problem p = new Problem();
				p.layer = String.valueOf(v.get(0));
				p.serverType = String.valueOf(v.get(1));
				p.server = String.valueOf(v.get(2));
				p.severity = String.valueOf(v.get(3));
				p.start = ((Number) v.get(4)).longValue();
				p.end = v.get(5) == null || ((Number) v.get(5)).longValue() == 0 ? now : ((Number) v.get(5)).longValue();
				problems.add(p);
			}
			return problems;
		}
		StringBuilder sql = new StringBuilder("select test_name, comp_type, comp_name, event_severity, start_time, end_time"
				+ " from alarm_history_summary where start_time<=? and (end_time is null or end_time>=?)");
		List<Object> params = new ArrayList<Object>();
		params.add(new Timestamp(range[1].getTime()));
		params.add(new Timestamp(range[0].getTime()));
		filter(sql, params, "comp_name", in.get("componentname"));
		filter(sql, params, "comp_type", in.get("componenttype"));
		for (Map<String, Object> row : query(con, sql.toString(), params.toArray())) {
			List<Object> v = new ArrayList<Object>(row.values());
			Problem p = new Problem();
			p.test = String.valueOf(v.get(0));
			p.serverType = String.valueOf(v.get(1));
			p.server = String.valueOf(v.get(2));
			p.severity = String.valueOf(v.get(3));
			p.start = ((Date) v.get(4)).getTime();
			p.end = v.get(5) == null ? now : ((Date) v.get(5)).getTime();
			problems.add(p);
		}
		return problems;
	}

	private Response uptime(String method, String user, String json, final boolean vms) {
		return answer(method, user, json, new Work() {
			public Object run(Map<String, String> in, Connection con) throws Exception {
				Date[] range = timeline(in);
				double span = range[1].getTime() - range[0].getTime();
				Map<String, Double> down = new TreeMap<String, Double>();
				for (Map<String, Object> row : query(con, "select comp_name, comp_type from component_info")) {
					List<Object> v = new ArrayList<Object>(row.values());
					if (vms == String.valueOf(v.get(1)).toUpperCase().contains("VM"))
						down.put(String.valueOf(v.get(0)), 0.0);
				}
				for (Problem p : readProblems(con, range, in, false)) {
					if (!"critical".equalsIgnoreCase(p.severity) || !down.containsKey(p.server))
						continue;
					down.put(p.server, down.get(p.server) + Math.min(p.end, range[1].getTime()) - Math.max(p.start, range[0].getTime()));
				}
				Map<String, Object> uptime = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, Double> e : down.entrySet())
					uptime.put(e.getKey(), Math.round(Math.max(0, 100 - e.getValue() * 100 / span) * 100) / 100.0);
				return uptime;
			}
		});
	}

	/**
	 * Rows of a test's table for a component (port, info when given) with the measures' values
	 * under the measures' names, newest first for live values, else oldest first within the range.
	 */
	private List<Map<String, Object>> measurements(Connection con, Map<String, String> in, String[] measures, Date[] range,
			boolean newestFirst) throws Exception {
		EgDbInfo dbInfo = new EgDbInfo("manager");
		String test = in.get("test");
		StringBuilder sql = new StringBuilder("select trgt_host, port_no, info, msmt_time");
		for (String measure : measures) {
			String column = dbInfo.getColumnForMeasure(test, measure);
			if (Arrays.stream(dbInfo.getMeasurementColumnsForTest(test)).noneMatch(column::equalsIgnoreCase))
				throw new Refusal(400, "Measure " + measure + " is not a measure of test " + test);
			sql.append(", ").append(column);
		}
		sql.append(" from ").append(EgDbInfo.getTableForTest(test)).append(" where 1=1");
		List<Object> params = new ArrayList<Object>();
		filter(sql, params, "trgt_host", in.get("componentname"));
		filter(sql, params, "port_no", in.get("port"));
		filter(sql, params, "info", in.get("info"));
		if (range != null) {
			sql.append(" and msmt_time>=? and msmt_time<=?");
			params.add(new Timestamp(range[0].getTime()));
			params.add(new Timestamp(range[1].getTime()));
		}
		sql.append(" order by msmt_time").append(newestFirst ? " desc" : "");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		for (Map<String, Object> row : query(con, sql.toString(), params.toArray())) {
			List<Object> v = new ArrayList<Object>(row.values());
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("componentName", v.get(0));
			entry.put("port", v.get(1));
			entry.put("info", v.get(2));
			entry.put("time", v.get(3) == null ? null : format.format((Date) v.get(3)));
			for (int i = 0; i < measures.length; i++)
				entry.put(measures[i], v.get(4 + i));
			rows.add(entry);
		}
		return rows;
	}

	/**
	 * Runs a call: checks the user against user_info, reads the body (when the call has one), does
	 * the work and writes the answer or the refusal.
	 */
	private Response answer(String method, String user, String json, Work work) {
		PoolManager pool = PoolManager.getInstance();
		Connection con = null;
		try {
			con = pool.getConnection(EgDbInfo.dbType);
			if (StringUtils.isNull(user) || query(con, "select user_id from user_info where user_id=?", user.trim()).isEmpty())
				throw new Refusal(401, "Invalid user");
			Map<String, String> input = new LinkedHashMap<String, String>();
			if (json != null) {
				if (!util.isValidJSON(json))
					throw new Refusal(400, "Bad Request. The request body is not a JSON object");
				Map<String, String> body = util.convertJsonToMap(json, "", true);
				if (body == null)
					throw new Refusal(400, "Bad Request. The request body is not a JSON object of text values");
				input.putAll(body);
				String component = input.get("componentname");
				if (component != null && component.indexOf(':') > 0) {
					input.put("componentname", component.substring(0, component.indexOf(':')));
					input.put("port", component.substring(component.indexOf(':') + 1));
				}
			}
			input.put("user", user.trim());
			return Response.status(Response.Status.OK).entity(util.ObjectToJsonString(work.run(input, con))).build();
		} catch (Refusal r) {
			return Response.status(r.code).entity(util.ObjectToJsonString(new ErrorResponse(r.code, r.getMessage()))).build();
		} catch (Exception e) {
			util.logToErrorFile("ERROR", "[EG REST API]  " + method + " : ", e.toString() + " " + util.getStackTraceAsString(e));
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
					.entity(util.ObjectToJsonString(new ErrorResponse(500, internalErrorMsg))).build();
		} finally {
			if (con != null)
				pool.freeConnection(EgDbInfo.dbType, con);
		}
	}

	/** The range of the body: timeline "<count> <unit>" back from now, or startDate..endDate. */
	static Date[] timeline(Map<String, String> in) throws Refusal {
		String timeline = in.get("timeline");
		Date now = new Date();
		if (!StringUtils.isNull(timeline)) {
			String[] parts = timeline.trim().split("\\s+");
			int count;
			try {
				count = Integer.parseInt(parts[0]);
			} catch (NumberFormatException e) {
				throw new Refusal(400, "Invalid Timeline. Provide a space between value and unit in Timeline");
			}
			if (parts.length < 2)
				throw new Refusal(400, "Invalid Timeline. Provide a space between value and unit in Timeline");
			if (parts[1].toLowerCase().startsWith("month")) {
				Calendar start = Calendar.getInstance();
				start.add(Calendar.MONTH, -count);
				return new Date[] { start.getTime(), now };
			}
			TimerFrequency unit = TimerFrequencyFactory.getTimerFrequency(parts[1]);
			if (unit == null)
				throw new Refusal(400, "Invalid Timeline. Unknown unit " + parts[1]);
			return new Date[] { new Date(now.getTime() - unit.compute(count)), now };
		}
		if (StringUtils.isNull(in.get("startdate")) || StringUtils.isNull(in.get("enddate")))
			throw new Refusal(400, "timeline, or startDate and endDate, is not provided");
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			format.setLenient(false);
			return new Date[] { format.parse(in.get("startdate").trim()), format.parse(in.get("enddate").trim()) };
		} catch (java.text.ParseException e) {
			throw new Refusal(400, "startDate and endDate must be given as " + DATE_FORMAT);
		}
	}

	private static void require(Map<String, String> in, String... keys) throws Refusal {
		for (String key : keys)
			if (StringUtils.isNull(in.get(key)))
				throw new Refusal(400, key + " is not provided");
	}

	private static void filter(StringBuilder sql, List<Object> params, String column, String value) {
		if (StringUtils.isNull(value))
			return;
		sql.append(" and ").append(column).append("=?");
		params.add(value.trim());
	}

	private static Map<String, Object> health(Map<String, Map<String, Object>> types, String type) {
		if (!types.containsKey(type))
			types.put(type, new LinkedHashMap<String, Object>());
		return types.get(type);
	}

	/** Rows of two columns as first column to the list of second-column values. */
	private static Map<String, List<Object>> group(List<Map<String, Object>> rows) {
		Map<String, List<Object>> groups = new TreeMap<String, List<Object>>();
		for (Map<String, Object> row : rows) {
			List<Object> v = new ArrayList<Object>(row.values());
			String key = String.valueOf(v.get(0));
			if (!groups.containsKey(key))
				groups.put(key, new ArrayList<Object>());
			groups.get(key).add(v.get(1));
		}
		return groups;
	}

	private static List<Object> column(List<Map<String, Object>> rows) {
		List<Object> values = new ArrayList<Object>();
		for (Map<String, Object> row : rows)
			values.add(row.values().iterator().next());
		return values;
	}

	/** The rows with their columns under the given names, in order; dates as "dd/MM/yyyy HH:mm". */
	private static List<Map<String, Object>> rename(List<Map<String, Object>> rows, String... names) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		List<Map<String, Object>> renamed = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			List<Object> v = new ArrayList<Object>(row.values());
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			for (int i = 0; i < names.length && i < v.size(); i++)
				entry.put(names[i], v.get(i) instanceof Date ? format.format((Date) v.get(i)) : v.get(i));
			renamed.add(entry);
		}
		return renamed;
	}

	/**
	 * The rows of a select, each as "label#position" to value (so that two columns of one label
	 * stay apart); timestamps as Dates.
	 */
	static List<Map<String, Object>> query(Connection con, String sql, Object... params) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (PreparedStatement statement = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				statement.setObject(i + 1, params[i]);
			try (ResultSet rs = statement.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int c = 1; c <= meta.getColumnCount(); c++) {
						Object value = rs.getObject(c);
						row.put(meta.getColumnLabel(c) + "#" + c, value instanceof Timestamp ? new Date(((Timestamp) value).getTime()) : value);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}
}
