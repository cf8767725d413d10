package zenrero.reporter;

import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.zenrero.User;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

/**
 * The user logon summary report (ErUserLogonSummaryReportC): the logons of the chosen components'
 * users over the period, from the logon test (eg_report.ini [USER_LOGON_SUMMARY] Test, its logon
 * duration column Measure; CtxXcXDSLogonTest and LOGON_DURATION when not set). Each measurement
 * of a user (the descriptor, info) with a duration (not negative) is one logon. The report holds
 * under SUMMARY the totals (logons, users, average and longest logon in seconds) and under USERS a
 * row per user (user, logons, average, longest), slowest average first.
 */
public class ErUserLogonSummaryBean extends ErBasicBean {

	public static final String SUMMARY = "SUMMARY";
	public static final String USERS = "USERS";

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private ErUtils erUtils = new ErUtils();
	private EgMappingInfo intlmap;
	private User loginUsrObj;
	private String userID;
	private ErReportPeriod period;
	private String comptype;
	private String[] components;
	private Map selectionDetails = new HashMap();

	public ErUserLogonSummaryBean(User loginUsrObj, String mappingLocale, String userID) {
		this.intlmap = new EgMappingInfo(mappingLocale);
		this.loginUsrObj = loginUsrObj;
		this.userID = userID;
	}

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		populateData(new ErReqData(request));
	}

	public void initRequest(Hashtable table) {
		initialize(table);
		populateData(new ErReqData(table));
	}

	private void populateData(ErReqData erd) {
		if (erd.userId == null) {
			erd.userId = userID;
		}
		period = new ErReportPeriod(erd);
		comptype = getParam("er_comptype");
		components = getParams("er_component");
		selectionDetails.put("comptype", comptype);
		selectionDetails.put("components", components);
		ErReportPeriod.putInto(selectionDetails, erd);
	}

	public Map getSelectionDetails() {
		return selectionDetails;
	}

	public Map getReportData() {
		Map result = new LinkedHashMap();
		List rows = new ArrayList();
		Map summary = new LinkedHashMap();
		result.put(SUMMARY, summary);
		result.put(USERS, rows);
		if (period == null || !period.isSet()) {
			return result;
		}
		String test = setting("Test", "CtxXcXDSLogonTest");
		String measure = setting("Measure", "LOGON_DURATION");
		String sql = "select info, count(*), sum(" + measure + "), max(" + measure + ") from " + test
				+ " where trgt_host = ? and port_no = ? and msmt_time >= ? and msmt_time <= ? and " + measure + " >= 0 group by info";
		// user -> {logons, sum, max}
		Map perUser = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		List comps = ErReportPeriod.components(userID, comptype, components);
		for (int i = 0; i < comps.size(); i++) {
			String[] hp = ErReportPeriod.hostPort((String) comps.get(i));
			for (Object[] row : ErDbRows.rows(sql, hp[0], hp[1], new Timestamp(period.start.getTime()), new Timestamp(period.end.getTime()))) {
				if (row[0] == null) {
					continue;
				}
				String user = row[0].toString().startsWith("+") ? row[0].toString().substring(1) : row[0].toString();
				double[] u = (double[]) perUser.get(user);
				if (u == null) {
					u = new double[3];
					perUser.put(user, u);
				}
				u[0] += ((Number) row[1]).doubleValue();
				u[1] += ((Number) row[2]).doubleValue();
				u[2] = Math.max(u[2], ((Number) row[3]).doubleValue());
			}
		}
		double logons = 0, sum = 0, max = 0;
		List averages = new ArrayList();
		for (Object e : perUser.entrySet()) {
			String user = (String) ((Map.Entry) e).getKey();
			double[] u = (double[]) ((Map.Entry) e).getValue();
			logons += u[0];
			sum += u[1];
			max = Math.max(max, u[2]);
			averages.add(new Object[] { Double.valueOf(u[1] / u[0]), new String[] { user, String.valueOf((long) u[0]),
					erUtils.round(u[1] / u[0], 2), erUtils.round(u[2], 2) } });
		}
		Collections.sort(averages, (a, b) -> ((Double) ((Object[]) b)[0]).compareTo((Double) ((Object[]) a)[0]));
		for (int i = 0; i < averages.size(); i++) {
			rows.add(((Object[]) averages.get(i))[1]);
		}
		summary.put("TOTAL_LOGONS", String.valueOf((long) logons));
		summary.put("UNIQUE_USERS", String.valueOf(perUser.size()));
		summary.put("AVG_LOGON_DURATION", logons == 0 ? "0" : erUtils.round(sum / logons, 2));
		summary.put("MAX_LOGON_DURATION", erUtils.round(max, 2));
		return result;
	}

	private String setting(String key, String def) {
		String value = reportInfo.getValue("USER_LOGON_SUMMARY", key);
		return (value == null || value.trim().length() == 0) ? def : value.trim();
	}

	/** The report as CSV rows (Vectors of text): the period, the totals, then a row per user. */
	public List createDataForCSV(Map reportData, Map selection) {
		Map summary = reportData == null ? null : (Map) reportData.get(SUMMARY);
		List rows = reportData == null ? null : (List) reportData.get(USERS);
		return ErSummaryCsv.rows(selection,
				new String[] { "Total logons", "Unique users", "Avg logon duration (secs)", "Max logon duration (secs)" }, summary,
				new String[] { "TOTAL_LOGONS", "UNIQUE_USERS", "AVG_LOGON_DURATION", "MAX_LOGON_DURATION" },
				new String[] { "User", "Logons", "Avg logon duration (secs)", "Max logon duration (secs)" }, rows);
	}

	/** The background-report notice: the message, the link to the list of generated reports, the status. */
	public JSONObject prepareBackgroundURL(String bgString, String isResulDuplcate) {
		return ErBackgroundLink.inUserLanguage("UserLogonSummary", bgString, isResulDuplcate, userID, intlmap);
	}
}
