package zenrero.reporter;

import com.eg.EgReportInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The user logon details report of Horizon pods and View connection servers
 * (ErUserLogonDetailsReportC): the logons of the users of the chosen servers over the period, from
 * the Horizon logon test (eg_report.ini [USER_LOGON_DETAILS_HORIZON] Test, its duration column
 * Measure; HznLogonTest and LOGON_DURATION when not set), each measurement of a user (info) with a
 * duration (not negative) being one logon. The answer: "data", a row per user and server (user,
 * server "host:port", logons, average and longest logon in seconds), slowest average first, and
 * "summary" (logons, users, average logon).
 */
public class ErUserLogonDetailsHorizonBean extends ErBasicBean {

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private ErUtils erUtils = new ErUtils();
	private ErReqData erd;
	private ErReportPeriod period;

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		period = new ErReportPeriod(erd);
	}

	public void initRequest(Hashtable table) {
		initialize(table);
		erd = new ErReqData(table);
		period = new ErReportPeriod(erd);
	}

	public JSONObject processData() {
		JSONObject result = new JSONObject();
		JSONArray data = new JSONArray();
		double logons = 0, sum = 0;
		TreeMap users = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		if (period != null && period.isSet()) {
			String test = setting("Test", "HznLogonTest");
			String measure = setting("Measure", "LOGON_DURATION");
			String sql = "select info, count(*), sum(" + measure + "), max(" + measure + ") from " + test
					+ " where trgt_host = ? and port_no = ? and msmt_time >= ? and msmt_time <= ? and " + measure + " >= 0 group by info";
			List rows = new ArrayList();
			List comps = ErReportPeriod.components(erd.userId, getParam("er_comptype"), getParams("er_component"));
			for (int i = 0; i < comps.size(); i++) {
				String[] hp = ErReportPeriod.hostPort((String) comps.get(i));
				for (Object[] row : ErDbRows.rows(sql, hp[0], hp[1], new Timestamp(period.start.getTime()), new Timestamp(period.end.getTime()))) {
					if (row[0] == null) {
						continue;
					}
					String user = row[0].toString().startsWith("+") ? row[0].toString().substring(1) : row[0].toString();
					double count = ((Number) row[1]).doubleValue();
					double total = ((Number) row[2]).doubleValue();
					logons += count;
					sum += total;
					users.put(user, user);
					JSONObject r = new JSONObject();
					r.put("user", user);
					r.put("server", hp[0] + ":" + hp[1]);
					r.put("logons", String.valueOf((long) count));
					r.put("avgLogonDuration", erUtils.round(total / count, 2));
					r.put("maxLogonDuration", erUtils.round(((Number) row[3]).doubleValue(), 2));
					rows.add(new Object[] { Double.valueOf(total / count), r });
				}
			}
			Collections.sort(rows, (a, b) -> ((Double) ((Object[]) b)[0]).compareTo((Double) ((Object[]) a)[0]));
			for (int i = 0; i < rows.size(); i++) {
				data.add(((Object[]) rows.get(i))[1]);
			}
		}
		JSONObject summary = new JSONObject();
		summary.put("totalLogons", String.valueOf((long) logons));
		summary.put("uniqueUsers", String.valueOf(users.size()));
		summary.put("avgLogonDuration", logons == 0 ? "0" : erUtils.round(sum / logons, 2));
		result.put("data", data);
		result.put("summary", summary);
		return result;
	}

	private String setting(String key, String def) {
		String value = reportInfo.getValue("USER_LOGON_DETAILS_HORIZON", key);
		return (value == null || value.trim().length() == 0) ? def : value.trim();
	}
}
