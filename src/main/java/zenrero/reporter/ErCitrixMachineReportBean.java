package zenrero.reporter;

import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.zenrero.User;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONObject;

/**
 * The Citrix machine report (ErCitrixMachineReportC): how the machines of the chosen delivery
 * controllers did over the period, from the machine test (eg_report.ini [CITRIX_MACHINE_REPORT]
 * Test; CtxXcXDSBrMachTest when not set), whose descriptor (info) is the machine, with its load
 * index (LoadMeasure, LOAD_INDEX), its sessions (SessionMeasure, SESSIONS) and whether it was
 * registered (RegisteredMeasure, REGISTERED: 1 or 0). The report holds under MACHINES a row per
 * machine (machine, average load index, most sessions, registered % of its measurements),
 * busiest first, and under SUMMARY the machines, the machines not always registered and the
 * average load index.
 */
public class ErCitrixMachineReportBean extends ErBasicBean {

	public static final String SUMMARY = "SUMMARY";
	public static final String MACHINES = "MACHINES";

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private ErUtils erUtils = new ErUtils();
	private EgMappingInfo intlmap;
	private User loginUsrObj;
	private String userID;
	private ErReportPeriod period;
	private String comptype;
	private String[] components;
	private Map selectionDetails = new HashMap();

	public ErCitrixMachineReportBean(User loginUsrObj, String mappingLocale, String userID) {
		this.intlmap = new EgMappingInfo(mappingLocale);
		this.loginUsrObj = loginUsrObj;
		this.userID = userID;
	}

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		ErReqData erd = new ErReqData(request);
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
		result.put(MACHINES, rows);
		if (period == null || !period.isSet()) {
			return result;
		}
		String test = setting("Test", "CtxXcXDSBrMachTest");
		String load = setting("LoadMeasure", "LOAD_INDEX");
		String sessions = setting("SessionMeasure", "SESSIONS");
		String registered = setting("RegisteredMeasure", "REGISTERED");
		String sql = "select info, count(*), sum(case when " + load + " >= 0 then " + load + " else 0 end), sum(case when " + load
				+ " >= 0 then 1 else 0 end), max(" + sessions + "), sum(case when " + registered + " = 1 then 1 else 0 end) from " + test
				+ " where trgt_host = ? and port_no = ? and msmt_time >= ? and msmt_time <= ? group by info";
		// machine -> {measurements, load sum, load count, most sessions, registered}
		Map perMachine = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		List comps = ErReportPeriod.components(userID, comptype, components);
		for (int i = 0; i < comps.size(); i++) {
			String[] hp = ErReportPeriod.hostPort((String) comps.get(i));
			for (Object[] row : ErDbRows.rows(sql, hp[0], hp[1], new Timestamp(period.start.getTime()), new Timestamp(period.end.getTime()))) {
				if (row[0] == null) {
					continue;
				}
				String machine = row[0].toString().startsWith("+") ? row[0].toString().substring(1) : row[0].toString();
				double[] m = (double[]) perMachine.get(machine);
				if (m == null) {
					m = new double[5];
					perMachine.put(machine, m);
				}
				for (int c = 0; c < 5; c++) {
					double v = row[c + 1] == null ? 0 : ((Number) row[c + 1]).doubleValue();
					m[c] = c == 3 ? Math.max(m[c], v) : m[c] + v;
				}
			}
		}
		double loadSum = 0, loadCount = 0;
		int notRegistered = 0;
		List ranked = new ArrayList();
		for (Object e : perMachine.entrySet()) {
			String machine = (String) ((Map.Entry) e).getKey();
			double[] m = (double[]) ((Map.Entry) e).getValue();
			loadSum += m[1];
			loadCount += m[2];
			if (m[4] < m[0]) {
				notRegistered++;
			}
			double avgLoad = m[2] == 0 ? 0 : m[1] / m[2];
			ranked.add(new Object[] { Double.valueOf(avgLoad), new String[] { machine, erUtils.round(avgLoad, 2), String.valueOf((long) m[3]),
					erUtils.round(m[0] == 0 ? 0 : 100 * m[4] / m[0], 2) } });
		}
		Collections.sort(ranked, (a, b) -> ((Double) ((Object[]) b)[0]).compareTo((Double) ((Object[]) a)[0]));
		for (int i = 0; i < ranked.size(); i++) {
			rows.add(((Object[]) ranked.get(i))[1]);
		}
		summary.put("TOTAL_MACHINES", String.valueOf(perMachine.size()));
		summary.put("NOT_ALWAYS_REGISTERED", String.valueOf(notRegistered));
		summary.put("AVG_LOAD_INDEX", loadCount == 0 ? "0" : erUtils.round(loadSum / loadCount, 2));
		return result;
	}

	private String setting(String key, String def) {
		String value = reportInfo.getValue("CITRIX_MACHINE_REPORT", key);
		return (value == null || value.trim().length() == 0) ? def : value.trim();
	}

	/** The report as CSV rows (Vectors of text): the period, the totals, then a row per machine. */
	public List createDataForCSV(Map reportData, Map selection) {
		Map summary = reportData == null ? null : (Map) reportData.get(SUMMARY);
		List rows = reportData == null ? null : (List) reportData.get(MACHINES);
		return ErSummaryCsv.rows(selection,
				new String[] { "Machines", "Not always registered", "Avg load index" }, summary,
				new String[] { "TOTAL_MACHINES", "NOT_ALWAYS_REGISTERED", "AVG_LOAD_INDEX" },
				new String[] { "Machine", "Avg load index", "Max sessions", "Registered (%)" }, rows);
	}

	/** The background-report notice: the message, the link to the list of generated reports, the status. */
	public JSONObject prepareBackgroundURL(String bgString, String isResulDuplcate) {
		return ErBackgroundLink.inUserLanguage("CitrixMachineReport", bgString, isResulDuplcate, userID, intlmap);
	}
}
