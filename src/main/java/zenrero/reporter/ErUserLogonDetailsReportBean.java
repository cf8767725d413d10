package zenrero.reporter;

import com.eg.EgReportInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The user logon details report (ErUserLogonDetailsReportC): every logon of the chosen components'
 * users over the period, from the logon test (eg_report.ini [USER_LOGON_DETAILS] Test, its
 * duration column Measure; CtxXcXDSLogonTest and LOGON_DURATION when not set), a measurement of a
 * user (info) with a duration (not negative) being one logon. processData gives the result map:
 * DETAILS, a row per logon (server "host:port", user, time, duration in seconds), slowest first;
 * DISTRIBUTION, the logons in each duration range (Ranges, "0-30,30-60,60-120,120-" seconds when
 * not set); TOP, the ten users of the longest average logon (user, average). rangeServerPairs
 * holds for each range the servers its logons came from, with their counts.
 */
public class ErUserLogonDetailsReportBean extends ErBasicBean {

	public static final String DETAILS = "DETAILS";
	public static final String DISTRIBUTION = "DISTRIBUTION";
	public static final String TOP = "TOP";
	private static final int TOP_COUNT = 10;

	public Object rangeServerPairs;
	public HashMap resultMap = new HashMap();

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private ErUtils erUtils = new ErUtils();
	private ErReqData erd;
	private ErReportPeriod period;

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		period = new ErReportPeriod(erd);
	}

	/** A scheduled or saved run: the parameters of the stored query string. */
	public void initRequest(HttpServletRequest request, Hashtable queryString) {
		initialize(queryString);
		erd = new ErReqData(queryString);
		period = new ErReportPeriod(erd);
	}

	public HashMap processData() {
		resultMap = new HashMap();
		ArrayList details = new ArrayList();
		Map distribution = new LinkedHashMap();
		Map pairs = new LinkedHashMap();
		rangeServerPairs = pairs;
		resultMap.put(DETAILS, details);
		resultMap.put(DISTRIBUTION, distribution);
		resultMap.put(TOP, new ArrayList());
		List ranges = ranges();
		for (int i = 0; i < ranges.size(); i++) {
			String label = ((String[]) ranges.get(i))[0];
			distribution.put(label, Integer.valueOf(0));
			pairs.put(label, new TreeMap());
		}
		if (period == null || !period.isSet()) {
			return resultMap;
		}
		String test = setting("Test", "CtxXcXDSLogonTest");
		String measure = setting("Measure", "LOGON_DURATION");
		String sql = "select info, msmt_time, " + measure + " from " + test + " where trgt_host = ? and port_no = ? and msmt_time >= ? and msmt_time <= ? and "
				+ measure + " >= 0";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map perUser = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		List rows = new ArrayList();
		List comps = ErReportPeriod.components(erd.userId, getParam("er_comptype"), getParams("er_component"));
		for (int i = 0; i < comps.size(); i++) {
			String[] hp = ErReportPeriod.hostPort((String) comps.get(i));
			String server = hp[0] + ":" + hp[1];
			for (Object[] row : ErDbRows.rows(sql, hp[0], hp[1], new Timestamp(period.start.getTime()), new Timestamp(period.end.getTime()))) {
				if (row[0] == null || row[2] == null) {
					continue;
				}
				String user = row[0].toString().startsWith("+") ? row[0].toString().substring(1) : row[0].toString();
				double duration = ((Number) row[2]).doubleValue();
				rows.add(new Object[] { Double.valueOf(duration),
						new String[] { server, user, row[1] instanceof Date ? format.format((Date) row[1]) : String.valueOf(row[1]), erUtils.round(duration, 2) } });
				double[] u = (double[]) perUser.get(user);
				if (u == null) {
					u = new double[2];
					perUser.put(user, u);
				}
				u[0] += duration;
				u[1]++;
				String range = rangeOf(ranges, duration);
				if (range != null) {
					distribution.put(range, Integer.valueOf(((Integer) distribution.get(range)).intValue() + 1));
					Map servers = (Map) pairs.get(range);
					Integer count = (Integer) servers.get(server);
					servers.put(server, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
				}
			}
		}
		Collections.sort(rows, (a, b) -> ((Double) ((Object[]) b)[0]).compareTo((Double) ((Object[]) a)[0]));
		for (int i = 0; i < rows.size(); i++) {
			details.add(((Object[]) rows.get(i))[1]);
		}
		List averages = new ArrayList();
		for (Object e : perUser.entrySet()) {
			double[] u = (double[]) ((Map.Entry) e).getValue();
			averages.add(new Object[] { Double.valueOf(u[0] / u[1]), ((Map.Entry) e).getKey() });
		}
		Collections.sort(averages, (a, b) -> ((Double) ((Object[]) b)[0]).compareTo((Double) ((Object[]) a)[0]));
		ArrayList top = (ArrayList) resultMap.get(TOP);
		for (int i = 0; i < averages.size() && i < TOP_COUNT; i++) {
			Object[] a = (Object[]) averages.get(i);
			top.add(new String[] { (String) a[1], erUtils.round(((Double) a[0]).doubleValue(), 2) });
		}
		return resultMap;
	}

	/** The ranges of the setting, each {label, low, high} (high -1: no upper bound). */
	private List ranges() {
		List ranges = new ArrayList();
		String[] parts = setting("Ranges", "0-30,30-60,60-120,120-").split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			int dash = p.indexOf("-");
			if (dash < 1) {
				continue;
			}
			String high = p.substring(dash + 1).trim();
			ranges.add(new String[] { p, p.substring(0, dash).trim(), high.length() == 0 ? "-1" : high });
		}
		return ranges;
	}

	/** The range a duration falls in: low inclusive, high exclusive. */
	private static String rangeOf(List ranges, double duration) {
		for (int i = 0; i < ranges.size(); i++) {
			String[] r = (String[]) ranges.get(i);
			double low = Double.parseDouble(r[1]);
			double high = Double.parseDouble(r[2]);
			if (duration >= low && (high < 0 || duration < high)) {
				return r[0];
			}
		}
		return null;
	}

	/**
	 * The chart parameters (ErChart) of resultMap: "distribution" the logons per duration range;
	 * otherwise ("Topgraph", or none) the top users' average logon, as horizontal bars. Null when
	 * the result holds nothing to draw.
	 */
	public HashMap generateGraphMap(String chartFor) {
		if (resultMap == null) {
			return null;
		}
		StringBuffer values = new StringBuffer();
		StringBuffer labels = new StringBuffer();
		int count = 0;
		HashMap chart = new HashMap();
		if ("distribution".equalsIgnoreCase(chartFor)) {
			Map distribution = (Map) resultMap.get(DISTRIBUTION);
			int total = 0;
			for (Object e : distribution == null ? new ArrayList() : distribution.entrySet()) {
				Map.Entry entry = (Map.Entry) e;
				values.append(count == 0 ? "" : ",").append(entry.getValue());
				labels.append(count == 0 ? "" : ",").append(entry.getKey());
				total += ((Integer) entry.getValue()).intValue();
				count++;
			}
			if (total == 0) {
				return null;
			}
			chart.put("rangeAxisLabel", "Logons");
			chart.put("barAlignment", "vertical");
		} else {
			List top = (List) resultMap.get(TOP);
			for (int i = 0; top != null && i < top.size(); i++) {
				String[] t = (String[]) top.get(i);
				values.append(count == 0 ? "" : ",").append(t[1]);
				labels.append(count == 0 ? "" : ",").append(t[0].replace(",", " "));
				count++;
			}
			if (count == 0) {
				return null;
			}
			chart.put("rangeAxisLabel", "Avg logon duration (secs)");
			chart.put("barAlignment", "horizontal");
		}
		chart.put("chart", "bar");
		chart.put("valueLabelsOn", "true");
		chart.put("barLabelsOn", "true");
		chart.put("seriesCount", "1");
		chart.put("sampleValues_0", values.toString());
		chart.put("barLabels", labels.toString());
		chart.put("visibleSamples", "0," + count);
		return chart;
	}

	private String setting(String key, String def) {
		String value = reportInfo.getValue("USER_LOGON_DETAILS", key);
		return (value == null || value.trim().length() == 0) ? def : value.trim();
	}
}
