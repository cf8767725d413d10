package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgReportInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The guest report of the virtual servers (ErEsxServerReportC without er_report): the figures of
 * the guests (virtual machines) of each chosen server over the period.
 *
 * The servers are those of the type er_comptype chosen by component, zone, segment or service
 * (select_group, select_groupName, as the server report chooses them). The measures are the
 * type's eg_report.ini [VIRTUAL_GUEST] &lt;type&gt; ("test:measure" pairs); each test's table holds a
 * row per guest (INFO "+guest") and measurement.
 * <ul>
 * <li>getEsxVMGuestReportforComponents(): server ("host:port:Type") -&gt; guest -&gt; "test:measure" -&gt;
 * average of the guest in the period; hashAvg: server -&gt; "test:measure" -&gt; the average of its
 * guests' averages; grapMeasureDataMap: each server's goodness in the period.</li>
 * <li>generateGraphMap(type): the guests' averages of each measure as a top chart, or ("distribution")
 * as a distribution chart whose ranges are in rangeServerPairs (ErEsxVMGraphsBean).</li>
 * </ul>
 */
public class ErEsxVMGuestReportBean {

	private static final String SUBJECT = "VIRTUAL_GUEST";

	public HashMap hashAvg = new HashMap();
	public Hashtable rangeServerPairs = new Hashtable();
	public Object grapMeasureDataMap = new HashMap();

	private HashMap graphMap = new HashMap();
	private HashMap params = new HashMap();
	private HashMap report = null;

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgDbInfo dbInfo = new EgDbInfo("manager");
	private ErEsxVMutils esxUtils = new ErEsxVMutils();
	private ErUtils erUtils = new ErUtils();

	private String userId, compType, group, groupName, includeSubZone;
	private String[] chosen;
	private ErReportPeriod period;

	public ErEsxVMGuestReportBean(HttpServletRequest request) {
		userId = request.getParameter("userID");
		if (userId == null) {
			userId = request.getParameter("eruserid");
		}
		compType = request.getParameter("er_comptype");
		group = request.getParameter("select_group");
		includeSubZone = request.getParameter("includeSubZone");
		if ("Component".equalsIgnoreCase(group)) {
			chosen = request.getParameterValues("select_groupName");
		} else {
			groupName = request.getParameter("select_groupName");
		}
		ErReqData erd = new ErReqData(request);
		if (erd.userId == null) {
			erd.userId = userId;
		}
		period = new ErReportPeriod(erd);
		String[] kept = { "er_showby", "forpdf", "disabletitle" };
		for (int i = 0; i < kept.length; i++) {
			if (request.getParameter(kept[i]) != null) {
				params.put(kept[i], request.getParameter(kept[i]));
			}
		}
	}

	/** The chosen servers as "host:port:Type". */
	private List servers() {
		ArrayList types = new ArrayList();
		types.add(compType);
		ArrayList comps = esxUtils.getChosenGroupComponents(types, groupName, group, userId, includeSubZone, chosen);
		List result = new ArrayList();
		for (int i = 0; i < comps.size(); i++) {
			String c = (String) comps.get(i);
			if (c.endsWith(":" + compType) && !result.contains(c)) {
				result.add(c);
			}
		}
		return result;
	}

	public HashMap getEsxVMGuestReportforComponents() {
		if (report != null) {
			return report;
		}
		report = new HashMap();
		graphMap = new HashMap();
		HashMap computeMeasure = new HashMap();
		HashMap computeUnit = new HashMap();
		HashMap goodness = (HashMap) grapMeasureDataMap;
		if (compType == null || !period.isSet()) {
			return report;
		}
		ArrayList tests = reportInfo.getTestForComponent(compType, SUBJECT);
		List servers = servers();
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		for (int s = 0; s < servers.size(); s++) {
			String server = (String) servers.get(s);
			String[] hp = ErReportPeriod.hostPort(server);
			HashMap guests = new HashMap();
			HashMap serverAvg = new HashMap();
			for (int t = 0; t < tests.size(); t++) {
				String testMeasure = (String) tests.get(t);
				if (testMeasure.indexOf(":") < 0) {
					continue;
				}
				String test = testMeasure.substring(0, testMeasure.indexOf(":"));
				String measure = testMeasure.substring(testMeasure.indexOf(":") + 1);
				String column = dbInfo.getColumnForMeasure(test, measure);
				String sql = "select INFO, avg(" + column + ") from " + test
						+ " where TRGT_HOST = ? and PORT_NO = ? and MSMT_TIME >= ? and MSMT_TIME <= ? and " + column + " >= 0 group by INFO order by INFO";
				ArrayList avgs = new ArrayList();
				Vector entries = (Vector) graphMap.get(test + "/" + measure);
				if (entries == null) {
					entries = new Vector();
					graphMap.put(test + "/" + measure, entries);
					computeMeasure.put(test + "/" + measure, "Avg");
					computeUnit.put(test + "/" + measure, "");
				}
				for (Object[] row : ErDbRows.rows(sql, hp[0], hp[1], new Timestamp(period.start.getTime()), new Timestamp(period.end.getTime()))) {
					if (!(row[1] instanceof Number)) {
						continue;
					}
					String guest = row[0] == null ? "" : row[0].toString();
					guest = guest.startsWith("+") ? guest.substring(1) : guest;
					double avg = ((Number) row[1]).doubleValue();
					HashMap values = (HashMap) guests.get(guest);
					if (values == null) {
						values = new HashMap();
						guests.put(guest, values);
					}
					values.put(testMeasure, erUtils.round(avg, 2));
					avgs.add(String.valueOf(avg));
					Vector entry = new Vector();
					entry.add(guest + " (" + hp[0] + ")");
					entry.add(Float.valueOf((float) avg));
					entries.add(entry);
				}
				if (!avgs.isEmpty()) {
					serverAvg.put(testMeasure, erUtils.calculateAvg(avgs));
				}
			}
			report.put(server, guests);
			hashAvg.put(server, serverAvg);
			goodness.put(server, esxUtils.findGoodness(fmt.format(period.start), fmt.format(period.end), server));
		}
		params.put("computeMeasure", computeMeasure);
		params.put("computeUnit", computeUnit);
		return report;
	}

	/** The guests' chart: "distribution" for the distribution of their averages, else the top ones. */
	public HashMap generateGraphMap(String chartType) {
		getEsxVMGuestReportforComponents();
		ErEsxVMGraphsBean bean = new ErEsxVMGraphsBean(userId, graphMap, params);
		if (chartType != null && chartType.equals("distribution")) {
			HashMap chart = bean.distributionGraphData();
			rangeServerPairs = bean.rangeServerPairs;
			return chart;
		}
		return bean.collectChartDataImage();
	}
}
